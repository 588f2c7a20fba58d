package vstc2.nativecaller;

// SKELETON: stand-in for the native camera library (issue 11)
public class NativeCaller {
	public static int PPPPInitial(String server) {
		return 0;
	}

	public static int PPPPNetworkDetect() {
		return 0;
	}
}
