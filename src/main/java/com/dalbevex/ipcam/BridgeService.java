/*
 * Registers itself with NativeCaller as the callback context on create and clears it on destroy.
 * CallBack_PPPPMsgNotify forwards each report to the listener last set through
 * setIpcamClientInterface, or drops the report when none is set.
 */
package com.dalbevex.ipcam;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import vstc2.nativecaller.NativeCaller;

/**
 * Started by MainActivity for the app's lifetime: it is the camera library's callback context,
 * and relays the library's reports to the camera list.
 */
public class BridgeService extends Service {
	/**
	 * Static, so the listener does not depend on any service instance; only one is held at a time,
	 * and each set replaces the last.
	 */
	private static IpcamClientInterface ipcamClientInterface;

	public static void setIpcamClientInterface(IpcamClientInterface ipcamClient) {
		ipcamClientInterface = ipcamClient;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		NativeCaller.PPPPSetCallbackContext(this);
	}

	@Override
	public void onDestroy() {
		NativeCaller.PPPPSetCallbackContext(null);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/** Called by the camera library, on its own thread. */
	public void CallBack_PPPPMsgNotify(String did, int msgType, int param) {
		// Copied to a local first, because the UI thread may clear the field between the null
		// check and the call.
		IpcamClientInterface ipcamClient = ipcamClientInterface;
		if (ipcamClient != null)
			ipcamClient.BSMsgNotifyData(did, msgType, param);
	}

	public interface IpcamClientInterface {
		void BSMsgNotifyData(String did, int type, int param);
	}
}
