package relay;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Part of the relay stand-in (RelayStandIn): a hub's scan for child devices, which the app asks for
 * with "ADJ" in a child frame (AddChildActivity). The devices listed for that hub in
 * stubs/relay/scan.txt answer it, each with its MAC and "AN+MAC".
 */
class RemoteScan {
	static final String DATA = "stubs/relay/scan.txt";

	/** The MACs of the devices that answer a scan of hub h. */
	static List<byte[]> children(Map<String, ?> hubs, Object h) {
		List<byte[]> macs = new ArrayList<byte[]>();
		try {
			for (String s : Files.readAllLines(Paths.get(DATA), StandardCharsets.UTF_8)) {
				String[] f = s.trim().split("\\s+");
				if (f[0].equals("scan") && hubs.get(f[1]) == h) {
					String[] b = f[2].split(",");
					byte[] mac = new byte[8];
					for (int i = 0; i < 8; i++)
						mac[i] = (byte) Integer.parseInt(b[i]);
					macs.add(mac);
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return macs;
	}
}
