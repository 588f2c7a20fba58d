package com.dalbevex.network;

import android.app.Activity;

// SKELETON: to be written (issue 3/11)
public class DeviceSetActivity extends Activity {
}
