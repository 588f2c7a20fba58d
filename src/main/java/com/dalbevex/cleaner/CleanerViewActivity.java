package com.dalbevex.cleaner;

import android.app.Activity;

// SKELETON: to be written (issue 3/4)
public class CleanerViewActivity extends Activity {
}
