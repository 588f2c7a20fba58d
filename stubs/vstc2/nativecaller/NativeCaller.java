package vstc2.nativecaller;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/**
 * Stand-in for the native IP camera library (its JNI class vstc2.nativecaller.NativeCaller). It
 * loads no native library: it plays the cameras of cameras.txt beside this file itself. As the
 * library does, it reports to the callback context the app hands it (BridgeService) by calling
 * its CallBack_PPPPMsgNotify(String did, int msgType, int param) from its own thread; msgType 0
 * is a P2P status, param one of the library's status codes below.
 */
public class NativeCaller {
	private static final String CAMERA_FILE = "stubs/vstc2/nativecaller/cameras.txt";
	private static final int MSG_NOTIFY_TYPE_PPPP_STATUS = 0;
	private static final int PPPP_STATUS_CONNECTING = 0;
	private static final int PPPP_STATUS_ON_LINE = 2;
	private static final int PPPP_STATUS_CONNECT_FAILED = 3;
	private static final int PPPP_STATUS_INVALID_ID = 5;
	private static final int PPPP_STATUS_CONNECT_ERRER = 8;
	private static volatile String server;
	private static volatile Object context;

	/** Joins the P2P server named by the setting value; 1 once joined. */
	public static int PPPPInitial(String svr) {
		server = svr;
		return 1;
	}

	/** 1 when the P2P server is joined, else 0. */
	public static int PPPPNetworkDetect() {
		return server == null ? 0 : 1;
	}

	/** The object whose CallBack_ methods receive the library's reports; null for none. */
	public static void PPPPSetCallbackContext(Object ctx) {
		context = ctx;
	}

	/** Connects to a camera by its id; the outcome comes as status reports. */
	public static int StartPPPP(final String did, final String user, final String pwd) {
		new Thread() {
			public void run() {
				notifyStatus(did, PPPP_STATUS_CONNECTING);
				notifyStatus(did, connect(did, user, pwd));
			}
		}.start();
		return 1;
	}

	/** The camera's side of a connection: online, wrong user or password, or no such id. */
	private static int connect(String did, String user, String pwd) {
		if (server == null)
			return PPPP_STATUS_CONNECT_FAILED;
		List<String> lines;
		try {
			lines = Files.readAllLines(Paths.get(CAMERA_FILE));
		} catch (IOException e) {
			return PPPP_STATUS_CONNECT_FAILED;
		}
		for (String line : lines) {
			String[] f = line.trim().split("\\s+");
			if (f.length == 4 && f[0].equals(server) && f[1].equalsIgnoreCase(did))
				return f[2].equals(user) && f[3].equals(pwd) ? PPPP_STATUS_ON_LINE
						: PPPP_STATUS_CONNECT_ERRER;
		}
		return PPPP_STATUS_INVALID_ID;
	}

	private static void notifyStatus(String did, int status) {
		Object ctx = context;
		if (ctx == null)
			return;
		try {
			ctx.getClass().getMethod("CallBack_PPPPMsgNotify", String.class, int.class, int.class)
					.invoke(ctx, did, MSG_NOTIFY_TYPE_PPPP_STATUS, status);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
