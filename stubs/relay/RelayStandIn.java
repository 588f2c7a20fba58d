package relay;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

// SKELETON: stand-in of the relay server and its devices (issue 4)
public class RelayStandIn {
	private ServerSocket server;

	public static RelayStandIn start(String host, int port) throws IOException {
		RelayStandIn relay = new RelayStandIn();
		relay.server = new ServerSocket(port, 50, InetAddress.getByName(host));
		HubAccessPoint.start("127.0.0.2", port);
		return relay;
	}
}
