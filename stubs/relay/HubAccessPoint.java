package relay;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Stand-in of the new hub of relay.txt (its "newhub" line) in its own access-point mode: the phone
 * joins the hub's Wi-Fi and reaches the hub itself at its address (the app's
 * CommendList.SETIPADDR), TCP port 41124, one line served by each instance. The hub ends its lines
 * in "\r". "okAT:<name>:<password>" gives it the home network: it joins it when they are those of
 * its network and answers "AN+AT"; "okEX" ends the line; other lines get no answer.
 */
public class HubAccessPoint implements Runnable {
	private final Socket socket;

	public HubAccessPoint(Socket socket) {
		this.socket = socket;
	}

	public void run() {
		try (Socket s = socket) {
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
			OutputStream out = s.getOutputStream();
			String line;
			while ((line = in.readLine()) != null && !line.equals("okEX")) {
				String[] f = line.split(":", 3);
				if (f.length == 3 && f[0].equals("okAT") && joins(f[1], f[2])) {
					out.write("AN+AT\r".getBytes(StandardCharsets.UTF_8));
					out.flush();
				}
			}
		} catch (IOException e) {
		}
	}

	/** Whether the hub can join the network of that name with that password. */
	private static boolean joins(String ssid, String password) throws IOException {
		for (String line : Files.readAllLines(Paths.get(RelayStandIn.DATA), StandardCharsets.UTF_8)) {
			String[] f = line.trim().split("\\s+");
			if (f[0].equals("newhub") && f[2].equals(ssid) && f[3].equals(password))
				return true;
		}
		return false;
	}
}
