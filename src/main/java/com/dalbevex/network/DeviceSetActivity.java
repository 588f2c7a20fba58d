/*
 * The form's OK connects a SocketService to CommendList.SETIPADDR. On message 2 it sends the
 * network name and password in one line. The hub's GETWIFISET reply closes the socket and flips to
 * the result page. Message 4 shows a failure toast and leaves the form on screen.
 */
package com.dalbevex.network;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.dalbevex.smartfamily.R;

/**
 * Setting up a hub, on three pages: the choice (setview1) between the Wi-Fi set-up
 * (WifiSmartLink) and the set-up in the hub's own access-point mode; the latter's form
 * (setview2): the home network's name and password, sent to the hub at CommendList.SETIPADDR;
 * and its result (setview3).
 */
public class DeviceSetActivity extends Activity {
	private ViewFlipper pages;
	private EditText wifiname, wifipsd;

	/** The hub answers GETWIFISET once it has the network; its lines end in "\r". */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// Decoded with the default charset. Lines are split on CR LF when connected to
				// CommendList.IPADDRESS, and on CR alone otherwise.
				String readBuf = new String((byte[]) msg.obj, 0, msg.arg1);
				String[] recmd;
				if (socketservice.sIP.equals(CommendList.IPADDRESS))
					recmd = readBuf.split("\r\n");
				else
					recmd = readBuf.split("\r");
				for (String cmd : recmd) {
					if (cmd.equals(CommendList.GETWIFISET)) {
						// Closing before the page flip ends the exchange; this screen does not use
						// the socket again.
						socketservice.SocketDisconnect();
						pages.setDisplayedChild(2);
						Toast.makeText(DeviceSetActivity.this, R.string.wifi_set_success, Toast.LENGTH_SHORT).show();
					}
				}
			} else if (msg.what == 2) {
				socketservice.SocketSend(("okAT:" + wifiname.getText() + ":" + wifipsd.getText() + "\r\n").getBytes());
			} else if (msg.what == 4) {
				Toast.makeText(DeviceSetActivity.this, R.string.wifi_set_failed, Toast.LENGTH_SHORT).show();
			}
		}
	};
	/**
	 * mHandler is declared above this field, so it is already assigned when the service is built
	 * here.
	 */
	private SocketService socketservice = new SocketService(mHandler);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.deviceset_layout);
		pages = (ViewFlipper) findViewById(R.id.vPager);
		wifiname = (EditText) findViewById(R.id.wifiname);
		wifipsd = (EditText) findViewById(R.id.wifipsd);
		findViewById(R.id.btn1).setOnClickListener(click);
		findViewById(R.id.btn2).setOnClickListener(click);
		findViewById(R.id.okbtn).setOnClickListener(click);
		findViewById(R.id.cencelbtn).setOnClickListener(click);
		findViewById(R.id.setingbtn).setOnClickListener(click);
	}

	private View.OnClickListener click = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn1:
				startActivity(new Intent(DeviceSetActivity.this, WifiSmartLink.class));
				break;
			case R.id.btn2:
				pages.setDisplayedChild(1);
				break;
			case R.id.okbtn:
				// The form's text is read only when message 2 arrives, so edits made while
				// connecting are what gets sent.
				socketservice.SocketConnect(CommendList.SETIPADDR);
				break;
			case R.id.cencelbtn:
				pages.setDisplayedChild(0);
				break;
			case R.id.setingbtn:
				finish();
				break;
			}
		}
	};
}
