package com.dalbevex.ipcam;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

// SKELETON: to be written (issue 3/11)
public class BridgeService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
