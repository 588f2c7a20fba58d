package com.dalbevex.ipcam;

import android.app.Activity;

// SKELETON: to be written (issue 3/11)
public class IpcamClientActivity extends Activity {
}
