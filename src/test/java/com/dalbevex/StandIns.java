/*
 * Starts the relay and web servers only on the first call in the JVM, while every call points the
 * app's server addresses at the loopback and sends HTTP through the web server as a proxy.
 */
package com.dalbevex;

import com.dalbevex.network.CommendList;

import relay.RelayStandIn;
import web.WebStandIn;

/**
 * Starts the stand-ins of stubs/ once per JVM on 127.0.0.1 and points the app at them.
 */
public class StandIns {
	public static RelayStandIn relay;
	private static int webPort;

	public static synchronized void start() throws Exception {
		CommendList.IPADDRESS = "127.0.0.1";
		CommendList.SETIPADDR = "127.0.0.2";
		// webPort stays 0 until the first start, so later calls reuse the servers already running.
		if (webPort == 0) {
			relay = RelayStandIn.start("127.0.0.1", 41124);
			webPort = WebStandIn.start(0).getAddress().getPort();
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(webPort));
	}
}
