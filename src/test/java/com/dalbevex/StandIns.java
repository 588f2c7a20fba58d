package com.dalbevex;

import com.dalbevex.network.CommendList;

import relay.RelayStandIn;
import web.WebStandIn;

/**
 * Starts the stand-ins of stubs/ once per JVM on 127.0.0.1 and points the app at them.
 */
public class StandIns {
	public static final int WEB_PORT = 41180;
	public static RelayStandIn relay;
	private static boolean started;

	public static synchronized void start() throws Exception {
		CommendList.IPADDRESS = "127.0.0.1";
		CommendList.SETIPADDR = "127.0.0.2";
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(WEB_PORT));
		if (started)
			return;
		relay = RelayStandIn.start("127.0.0.1", 41124);
		WebStandIn.start(WEB_PORT);
		started = true;
	}
}
