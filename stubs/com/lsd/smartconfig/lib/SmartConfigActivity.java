package com.lsd.smartconfig.lib;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Stand-in for the smart-config library's activity (com.lsd.smartconfig.lib): it sends the name
 * and password of the phone's Wi-Fi to a new device waiting for them and reports the device that
 * joins, or the timeout. Here it also plays that device, the new hub of the relay stand-in's data
 * file (its "newhub" line): the hub joins when it is given the name and password of its network,
 * and reports its MAC after a short configuring step; otherwise nothing reports and the timeout
 * comes.
 */
public abstract class SmartConfigActivity extends Activity {
	private static final String HUB_FILE = "stubs/relay/relay.txt";
	/** How long the hub takes to join its network and report, in ms. */
	private static final int HUB_CONFIG_TIME = 3000;
	protected int SMART_CONFIG_TIMEOUT = 60000;
	protected String TIP_CONFIGURING_DEVICE, TIP_DEVICE_CONFIG_SUCCESS, TIP_WIFI_NOT_CONNECTED;
	protected Button connectBtn;
	protected TextView ssidEt;
	protected EditText pwdEt;
	protected CheckBox showPwd;
	protected RadioGroup deviceCountGroup;
	/** 1 while the single-device choice, checked in the layout, holds. */
	protected int deviceCountMode = 1;
	protected ConfigStatus configStatus;
	private final Handler handler = new Handler();

	protected abstract void onSingleConfigTimeout();

	protected abstract void onSuccess(ConfigStatus status);

	protected abstract void renderView(Bundle savedInstanceState);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		renderView(savedInstanceState);
		showPwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton button, boolean checked) {
				pwdEt.setInputType(InputType.TYPE_CLASS_TEXT | (checked
						? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
						: InputType.TYPE_TEXT_VARIATION_PASSWORD));
			}
		});
		connectBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startConfig();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		ssidEt.setText(wifiSsid());
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/** The name of the Wi-Fi network the phone is on, null when it is on none. */
	private String wifiSsid() {
		NetworkInfo wifi = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE))
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (wifi == null || !wifi.isConnected())
			return null;
		String ssid = ((WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE))
				.getConnectionInfo().getSSID();
		return ssid.replace("\"", "");
	}

	private void startConfig() {
		String ssid = wifiSsid();
		if (ssid == null) {
			Toast.makeText(this, TIP_WIFI_NOT_CONNECTED, Toast.LENGTH_LONG).show();
			return;
		}
		Toast.makeText(this, TIP_CONFIGURING_DEVICE, Toast.LENGTH_SHORT).show();
		handler.removeCallbacksAndMessages(null);
		final String mac = hubJoining(ssid, pwdEt.getText().toString());
		if (mac != null) {
			handler.postDelayed(new Runnable() {
				public void run() {
					handler.removeCallbacksAndMessages(null);
					configStatus = new ConfigStatus();
					configStatus.mac = mac;
					onSuccess(configStatus);
				}
			}, HUB_CONFIG_TIME);
		}
		handler.postDelayed(new Runnable() {
			public void run() {
				onSingleConfigTimeout();
			}
		}, SMART_CONFIG_TIMEOUT);
	}

	/** The hub's side: its MAC when the network it hears is its own, else null (it stays out). */
	private static String hubJoining(String ssid, String password) {
		try {
			for (String line : Files.readAllLines(Paths.get(HUB_FILE))) {
				String[] f = line.trim().split("\\s+");
				if (f[0].equals("newhub") && f[2].equals(ssid) && f[3].equals(password))
					return f[1];
			}
		} catch (IOException e) {
		}
		return null;
	}
}
