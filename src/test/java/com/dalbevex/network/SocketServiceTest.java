/*
 * Checks SocketService's handler reports against a real local server socket. Code 2 comes on
 * connect, and code 1 carries the received bytes in obj with their count in arg1. Code 3 comes
 * when the connection ends, and code 4 when it can't connect. Disconnecting sends "okEX\r\n"
 * before closing.
 */
package com.dalbevex.network;

import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dalbevex.AppRun;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SocketServiceTest {
	private final List<Message> got = new ArrayList<Message>();
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			// The looper recycles a message after handleMessage returns, so a copy is kept.
			got.add(Message.obtain(msg));
		}
	};

	@Test
	public void reportsConnectDataAndSendsExitBeforeClosing() throws Exception {
		// SocketService connects to port 41124 here, and a backlog of 1 suffices for its single
		// client.
		try (ServerSocket server = new ServerSocket(41124, 1, InetAddress.getByName("127.0.0.3"))) {
			// The no-argument connect uses CommendList.IPADDRESS, which is restored in finally.
			CommendList.IPADDRESS = "127.0.0.3";
			SocketService service = new SocketService(handler);
			service.SocketConnect();
			Socket peer = server.accept();
			AppRun.waitFor(3000, () -> got.size() == 1);
			assertEquals(2, got.get(0).what);

			peer.getOutputStream().write("AN+ENY\r\n".getBytes());
			AppRun.waitFor(3000, () -> got.size() == 2);
			assertEquals(1, got.get(1).what);
			assertEquals("AN+ENY\r\n", new String((byte[]) got.get(1).obj, 0, got.get(1).arg1));

			service.SocketDisconnect();
			AppRun.waitFor(3000, () -> got.size() == 3);
			assertEquals(3, got.get(2).what);
			InputStream in = peer.getInputStream();
			byte[] exit = new byte[6];
			// readNBytes blocks until six bytes arrive or the stream ends, so a smaller count
			// means the exit frame was cut short.
			assertEquals(6, in.readNBytes(exit, 0, 6));
			assertEquals("okEX\r\n", new String(exit));
		} finally {
			CommendList.IPADDRESS = "127.0.0.1";
		}
	}

	@Test
	public void aConnectionTheServerClosesReportsThree() throws Exception {
		try (ServerSocket server = new ServerSocket(41124, 1, InetAddress.getByName("127.0.0.3"))) {
			new SocketService(handler).SocketConnect("127.0.0.3");
			server.accept().close();
			AppRun.waitFor(3000, () -> got.size() == 2);
			assertEquals(2, got.get(0).what);
			assertEquals(3, got.get(1).what);
		}
	}

	@Test
	public void refusedConnectionReportsFour() {
		new SocketService(handler).SocketConnect("127.0.0.4");
		AppRun.waitFor(3000, () -> got.size() == 1);
		assertEquals(4, got.get(0).what);
	}
}
