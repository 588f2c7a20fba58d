package com.ralreno.oncon.barcode.core;

import android.app.Activity;

// SKELETON: to be written (issue 3/8)
public class CaptureActivity extends Activity {
}
