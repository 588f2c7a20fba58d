package com.lsd.smartconfig.lib;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

// SKELETON: stand-in for the smart-config library (issue 11)
public abstract class SmartConfigActivity extends Activity {
	protected int SMART_CONFIG_TIMEOUT;
	protected String TIP_CONFIGURING_DEVICE, TIP_DEVICE_CONFIG_SUCCESS, TIP_WIFI_NOT_CONNECTED;
	protected Button connectBtn;
	protected TextView ssidEt;
	protected EditText pwdEt;
	protected CheckBox showPwd;
	protected RadioGroup deviceCountGroup;
	protected int deviceCountMode;
	protected ConfigStatus configStatus;

	protected abstract void onSingleConfigTimeout();

	protected abstract void onSuccess(ConfigStatus status);

	protected abstract void renderView(Bundle savedInstanceState);
}
