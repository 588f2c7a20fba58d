package relay;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Part of the relay server's stand-in (RelayStandIn): keeps every frame that the relay reads from
 * the app, in the order read and as sent (without its CR LF end), so that a run can read back what
 * reached the relay, e.g. the frames of a scene mode.
 */
public class FrameLog {
	private static final List<byte[]> FRAMES = Collections.synchronizedList(new ArrayList<byte[]>());

	static void add(byte[] frame) {
		FRAMES.add(frame.clone());
	}

	/** The frames read so far by the relay of this JVM, whichever class loader started it. */
	@SuppressWarnings("unchecked")
	public static List<byte[]> frames() {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			ClassLoader loader = t.getClass().getClassLoader();
			if (t.getName().equals("relay-stand-in:127.0.0.1:41124") && loader != FrameLog.class.getClassLoader())
				try {
					return (List<byte[]>) loader.loadClass(FrameLog.class.getName()).getMethod("frames").invoke(null);
				} catch (ReflectiveOperationException e) {
					throw new IllegalStateException(e);
				}
		}
		synchronized (FRAMES) {
			return new ArrayList<byte[]>(FRAMES);
		}
	}
}
