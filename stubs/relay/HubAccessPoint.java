package relay;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Stand-in of a new hub in its own access-point mode: the phone joins the hub's Wi-Fi and reaches
 * the hub itself at its address (the app's CommendList.SETIPADDR), TCP port 41124. The hub ends
 * its lines in "\r". "okAT:<name>:<password>" gives it the home network to join: it keeps both
 * and answers "AN+AT"; "okEX" ends the line; other lines get no answer.
 */
public class HubAccessPoint {
	/** The home network the hub was last given, null before. */
	public static volatile String ssid, password;

	public static void start(String host, int port) throws IOException {
		final ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName(host));
		Thread accept = new Thread() {
			public void run() {
				while (true) {
					try {
						final Socket socket = server.accept();
						new Thread() {
							public void run() {
								serve(socket);
							}
						}.start();
					} catch (IOException e) {
						return;
					}
				}
			}
		};
		accept.setDaemon(true);
		accept.start();
	}

	private static void serve(Socket socket) {
		try (Socket s = socket) {
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
			OutputStream out = s.getOutputStream();
			String line;
			while ((line = in.readLine()) != null && !line.equals("okEX")) {
				String[] f = line.split(":", 3);
				if (f.length == 3 && f[0].equals("okAT")) {
					ssid = f[1];
					password = f[2];
					out.write("AN+AT\r".getBytes("UTF-8"));
					out.flush();
				}
			}
		} catch (IOException e) {
		}
	}
}
