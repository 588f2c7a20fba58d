/*
 * Shows up to five on/off radio groups for one device chosen in AddModeActivity and returns the
 * chosen states as command byte arrays. initView finds the device by type in MainActivity's
 * switch, window or curtain list. It records the device's MAC, serial and channel count, and hides
 * the radio groups above that count. The OK listener builds one extra per shown channel, through
 * the curtain's getCommendByte or through sendCommend, and returns them with result code 2.
 * findView must run before initView, because initView hides the groups that findView looks up.
 */
package com.dalbevex.mode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dalbevex.curtain.DalbevexCurtain;
import com.dalbevex.network.CommendList;
import com.dalbevex.smartfamily.GlobalVal;
import com.dalbevex.smartfamily.MainActivity;
import com.dalbevex.smartfamily.R;
import com.dalbevex.weiaoswitch.DalbevexSwitch;
import com.dalbevex.window.DalbevexWindow;

import java.util.HashMap;

/**
 * 其它设置
 */
public class OtherSetActivity extends Activity {

	private RadioGroup radiogroup1, radiogroup2, radiogroup3, radiogroup4,
			radiogroup5;
	/**
	 * Stays 5 when no device type matches or the lookup returns null, so all five groups stay
	 * shown and the OK handler reads all five.
	 */
	private int channelcount = 5;
	private HashMap<String, Object> item;
	private TextView infoTxt;
	private Button cencelButton, okButton;
	private OtherSetActivity instance;
	/**
	 * 1 for a switch, 2 for a window, 3 for a curtain. It stays 0 when nothing matched, and those
	 * clicks then take the sendCommend path.
	 */
	private int addtype;
	DalbevexCurtain dalbevexCurtain;
	/**
	 * Null when no device matched; sendCommend then returns null, so each result extra is null.
	 */
	private byte[] macaddress;
	/**
	 * Serial returned by the matched device's getCleaner(), sent back as the "Serial" extra.
	 */
	private String mainconnect;;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.otherset_layout);
		instance = this;

		findView();
		initView();
	}

	private void initView() {
		Intent intent = getIntent();
		if (intent != null) {
			// Needs AddModeActivity.instance and MainActivity.instance to be set. The "Index"
			// extra selects the row, and the row's own "Index" string, parsed as an int, selects
			// the device.
			item = AddModeActivity.instance.deviceData
					.get(intent.getIntExtra("Index", 0));
			String devicetype = (String) item.get("Type");
			if (devicetype != null
					&& devicetype
							.equals(String.valueOf(GlobalVal.DEVICETYPE_SWITCH))) {
				DalbevexSwitch ws = MainActivity.instance.mySwitchs
						.getSwitch(Integer.parseInt((String) item.get("Index")));
				if (ws != null) {
					macaddress = ws.getMACAddress();
					mainconnect = ws.getCleaner().getSerial();
					channelcount = ws.getChannelCount();
					addtype = 1;
				}

			} else if (devicetype != null
					&& devicetype
							.equals(String.valueOf(GlobalVal.DEVICETYPE_WINDOW))) {
				DalbevexWindow ww = MainActivity.instance.myWindows
						.getWindow(Integer.parseInt((String) item.get("Index")));
				if (ww != null) {
					macaddress = ww.getMACAddress();
					mainconnect = ww.getCleaner().getSerial();
					channelcount = 1;
					addtype = 2;
				}

			} else if (devicetype != null
					&& devicetype
							.equals(String.valueOf(GlobalVal.DEVICETYPE_CURTAIN))) {
				DalbevexCurtain wc = MainActivity.instance.myCurtains
						.getCurtain(Integer.parseInt((String) item.get("Index")));
				if (wc != null) {
					macaddress = wc.getMACAddress();
					mainconnect = wc.getCleaner().getSerial();
					channelcount = 1;
					// addtype 3 is only set together with dalbevexCurtain, so the curtain branches in
					// the click handler never see it null.
					addtype = 3;
					dalbevexCurtain = wc;
				}

			}
			// Hides groups from the top down: a count of 3 hides groups 4 and 5. Group 1 is never
			// hidden.
			if (channelcount < 5)
				radiogroup5.setVisibility(View.GONE);
			if (channelcount < 4)
				radiogroup4.setVisibility(View.GONE);
			if (channelcount < 3)
				radiogroup3.setVisibility(View.GONE);
			if (channelcount < 2)
				radiogroup2.setVisibility(View.GONE);
		}

	}

	private void findView() {
		infoTxt = (TextView) findViewById(R.id.textView1);
		radiogroup1 = (RadioGroup) findViewById(R.id.radioGroup1);
		radiogroup2 = (RadioGroup) findViewById(R.id.RadioGroup01);
		radiogroup3 = (RadioGroup) findViewById(R.id.RadioGroup02);
		radiogroup4 = (RadioGroup) findViewById(R.id.RadioGroup03);
		radiogroup5 = (RadioGroup) findViewById(R.id.RadioGroup04);
		cencelButton = (Button) findViewById(R.id.button2);
		cencelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Finishes without setResult, so the caller gets the default canceled result.
				finish();
			}
		});
		okButton = (Button) findViewById(R.id.button1);
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String info = new String("");
				Intent resultIntent = new Intent();
				// Each block maps the first button of its group to on ("开"), and anything else,
				// including no selection, to off ("关"). Off commands use the channel index plus
				// 0x08, so channel 3 sends 0x02 for on and 0x0a for off. A curtain instead passes
				// 4 for on and 2 for off to getCommendByte.
				if (channelcount > 0) {
					if (radiogroup1.getCheckedRadioButtonId() == R.id.radio0) {
						if (addtype == 3)
							resultIntent
									.putExtra("result1", dalbevexCurtain
											.getCommendByte(macaddress,
													(byte) 4, (byte) 0x00));
						else
							resultIntent.putExtra("result1", sendCommend(
									macaddress, (byte) 0x00, (byte) 00));
						info += "开";
					} else {
						if (addtype == 3)
							resultIntent
									.putExtra("result1", dalbevexCurtain
											.getCommendByte(macaddress,
													(byte) 2, (byte) 0x00));
						else
							resultIntent.putExtra("result1", sendCommend(
									macaddress, (byte) 0x08, (byte) 00));
						info += "关";
					}
				}
				if (channelcount > 1) {
					if (radiogroup2.getCheckedRadioButtonId() == R.id.RadioButton02) {
						if (addtype == 3)
							resultIntent
									.putExtra("result2", dalbevexCurtain
											.getCommendByte(macaddress,
													(byte) 4, (byte) 0x00));
						else
							resultIntent.putExtra("result2", sendCommend(
									macaddress, (byte) 0x01, (byte) 00));
						info += "  开";
					} else {
						if (addtype == 3)
							resultIntent
									.putExtra("result2", dalbevexCurtain
											.getCommendByte(macaddress,
													(byte) 2, (byte) 0x00));
						else
							resultIntent.putExtra("result2", sendCommend(
									macaddress, (byte) 0x09, (byte) 00));
						info += "  关";
					}
				}
				if (channelcount > 2) {
					if (radiogroup3.getCheckedRadioButtonId() == R.id.RadioButton04) {
						if (addtype == 3)
							resultIntent
									.putExtra("result3", dalbevexCurtain
											.getCommendByte(macaddress,
													(byte) 4, (byte) 0x00));
						else
							resultIntent.putExtra("result3", sendCommend(
									macaddress, (byte) 0x02, (byte) 00));
						info += "  开";
					} else {
						if (addtype == 3)
							resultIntent
									.putExtra("result3", dalbevexCurtain
											.getCommendByte(macaddress,
													(byte) 2, (byte) 0x00));
						else
							resultIntent.putExtra("result3", sendCommend(
									macaddress, (byte) 0x0a, (byte) 00));
						info += "  关";
					}
				}
				if (channelcount > 3) {
					if (radiogroup4.getCheckedRadioButtonId() == R.id.RadioButton06) {
						if (addtype == 3)
							resultIntent
									.putExtra("result4", dalbevexCurtain
											.getCommendByte(macaddress,
													(byte) 4, (byte) 0x00));
						else
							resultIntent.putExtra("result4", sendCommend(
									macaddress, (byte) 0x03, (byte) 00));
						info += "  开";
					} else {
						if (addtype == 3)
							resultIntent
									.putExtra("result4", dalbevexCurtain
											.getCommendByte(macaddress,
													(byte) 2, (byte) 0x00));
						else
							resultIntent.putExtra("result4", sendCommend(
									macaddress, (byte) 0x0b, (byte) 00));
						info += "  关";
					}
				}
				if (channelcount > 4) {
					if (radiogroup5.getCheckedRadioButtonId() == R.id.RadioButton08) {
						if (addtype == 3)
							resultIntent
									.putExtra("result5", dalbevexCurtain
											.getCommendByte(macaddress,
													(byte) 4, (byte) 0x00));
						else
							resultIntent.putExtra("result5", sendCommend(
									macaddress, (byte) 0x04, (byte) 00));
						info += "  开";
					} else {
						if (addtype == 3)
							resultIntent
									.putExtra("result5", dalbevexCurtain
											.getCommendByte(macaddress,
													(byte) 2, (byte) 0x00));
						else
							resultIntent.putExtra("result5", sendCommend(
									macaddress, (byte) 0x0c, (byte) 00));
						info += "  关";
					};
				}
				// Info joins the labels with two spaces, for example "开  关" for two channels.
				resultIntent.putExtra("Info", info);
				resultIntent.putExtra("Serial", mainconnect);
				instance.setResult(2, resultIntent);
				instance.finish();

			}
		});
	}

	/**
	 * Builds one power command: the escaped MAC and POWER block plus a channel trailer go to
	 * CommendList.addData behind a prefix chosen from the MAC. The pow argument is not used.
	 */
	public byte[] sendCommend(byte[] mac, byte channnel, byte pow) {
		byte[] mmac = new byte[13];
		byte[] bs = null;
		if (mac == null)
			return bs;
		// mac needs at least 8 bytes or arraycopy throws. The 8 MAC bytes and the 5 bytes of POWER
		// fill the 13-byte buffer exactly.
		System.arraycopy(mac, 0, mmac, 0, 8);
		System.arraycopy("POWER".getBytes(), 0, mmac, 8, "POWER".length());
		// Escaping can make the buffer longer than 13 bytes, one byte for each '+' or '\n' in the
		// MAC.
		mmac = changeData(mmac);
		// The channel byte is followed by a carriage return and a line feed.
		byte[] td = new byte[] { channnel, 0x0d, 0x0a };
		// Only MAC bytes 1 to 4 decide the prefix; byte 0 and bytes 5 to 7 are not checked.
		if (mac[1] == 0x00 && mac[2] == 0x00 && mac[3] == 0x00
				&& mac[4] == 0x00)
			bs = (CommendList.addData("okLF".getBytes(), mmac, td));
		else
			bs = (CommendList.addData("okZB".getBytes(), mmac, td));
		return bs;
	}

	// Escapes '+' and '\n' by inserting a '~' before each of them
	private byte[] changeData(byte[] data) {
		// tempindex tracks where the current byte now sits in the growing copy. On a match it
		// inserts '~' there, shifts the rest right and steps past both the tilde and the byte. For
		// {A,'+',B} the copy becomes {A,'~','+',B}, of length 4. Empty input returns an empty
		// copy.
		byte[] tempdata2 = data.clone();
		int tempindex = 0;
		for (int k = 0; k < data.length; k++) {
			if (data[k] == '+' || data[k] == '\n') {
				byte[] tempdata3 = new byte[tempdata2.length + 1];
				System.arraycopy(tempdata2, 0, tempdata3, 0, tempindex);
				tempdata3[tempindex] = '~';
				System.arraycopy(tempdata2, tempindex, tempdata3, tempindex + 1,
						tempdata2.length - tempindex);
				tempdata2 = tempdata3.clone();
				tempindex++;
			}
			tempindex++;
		}
		return tempdata2;
	}
}
