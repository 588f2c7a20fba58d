/*
 * Lets the user choose an air-conditioner setting for a scene mode and returns the encoded command
 * to the mode editor. It finds its row in AddModeActivity's list through the Index extra, then
 * finds the controller through that row's own Index. It loads the controller's code table in the
 * background and opens a download screen through the handler when loading fails. Confirming either
 * powers off or sets the mode and temperature, builds the command with changeCode, and finishes
 * with result code 1 and the extras result, Info and Serial.
 */
package com.dalbevex.mode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dalbevex.controler.ControlerInterface;
import com.dalbevex.controler.DownLoadActivity;
import com.dalbevex.devices.AirCondition;
import com.dalbevex.file.FileControl;
import com.dalbevex.network.CommendList;
import com.dalbevex.smartfamily.MainActivity;
import com.dalbevex.smartfamily.R;

import java.util.HashMap;

public class AirConditionSetActivity extends Activity implements
		ControlerInterface {
	private HashMap<String, Object> item;
	private TextView infoText;
	private EditText tempText;
	private RadioGroup radiogroup1;
	private RadioGroup radiogroup2;	
	private Button okButton;
	private Button cencelButton;
	private AirCondition myControler;
	private AirConditionSetActivity instance;
	private byte[] allCode;
	private byte[] savecode;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.airconditionset_layout);
		instance = this;
		Intent intent = getIntent();
		if (intent != null) {
			// Needs AddModeActivity.instance and MainActivity.instance to be set; the row's Index
			// is the position within the controller group, not the list position.
			item = AddModeActivity.instance.deviceData.get(intent.getIntExtra(
					"Index", 0));
			myControler = (AirCondition) MainActivity.instance.myControlers
					.getControler(Integer.parseInt((String) item.get("Index")));
		}
		if (myControler != null) {
			// The code table loads on a worker thread. This screen is registered as the
			// controller's sender until it is destroyed.
			loadAllCode(myControler.getCodeFilename());
			myControler.controlerSend = instance;
		}
		infoText = (TextView) findViewById(R.id.textView1);
		tempText = (EditText) findViewById(R.id.editText1);
		radiogroup1 = (RadioGroup) findViewById(R.id.radioGroup1);
		radiogroup2 = (RadioGroup) findViewById(R.id.radioGroup2);
		okButton = (Button) findViewById(R.id.button1);
		okButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				String info="";
				// radio1 means power off; getSendCode is asked with 1 here and with 2 for a
				// temperature setting.
				if(radiogroup1.getCheckedRadioButtonId()==R.id.radio1){
					myControler.setPower(false);
					info="关闭";
					savecode = changeCode(myControler.getSendCode(true,1));
				}else{
					if(tempText.getText().toString().equals("")){
						Toast.makeText(instance, "请输入温度。", Toast.LENGTH_LONG).show();
					}else{
						int tempVal=Integer.parseInt(tempText.getText().toString());
						// Accepts 17 to 30 inclusive; a value outside that range, or empty input,
						// leaves savecode null, so the screen stays open.
						if((tempVal>16)&&(tempVal<=30)){
							info=info+String.valueOf(tempVal);
							if(radiogroup2.getCheckedRadioButtonId()==R.id.radio10){
								myControler.setMode(0);
								info=info+"℃  制冷";
							}else{
								myControler.setMode(1);
								info=info+"℃  制热";
							}
							myControler.setTemperate(tempVal);
							savecode = changeCode(myControler.getSendCode(true,2));
						}else{
							Toast.makeText(instance, "温度在17到30之间。", Toast.LENGTH_LONG).show();
						}
					}
				}
				//返回
				if(savecode!=null){
					Intent resultIntent=new Intent();
					resultIntent.putExtra("result", savecode);
					resultIntent.putExtra("Info", info);
					// AddModeActivity rejects results whose serial differs from the first one it
					// accepted.
					resultIntent.putExtra("Serial", myControler.getCleaner().getSerial());
					instance.setResult(1, resultIntent);
					instance.finish();
				}
			}

		});
		cencelButton = (Button) findViewById(R.id.button2);
		cencelButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				finish();
			}

		});

	}

	@Override
	protected void onDestroy() {
		// Unregisters this screen so the controller no longer refers to it once it is gone.
		if (myControler != null)
			myControler.controlerSend = null;
		super.onDestroy();
	}

	/**
	 * Frames a raw command. The first 8 bytes plus IRP form the escaped address part, and the rest
	 * is escaped separately. Both parts go, between okZB and CRLF, to CommendList.addData. data
	 * must hold at least 8 bytes, or the copy throws.
	 */
	private byte[] changeCode(byte[] data) {
		byte[] bs;
		if (data == null) {
			bs = null;
		} else {
			byte[] mmac = new byte[11];
			System.arraycopy(data, 0, mmac, 0, 8);
			mmac[8] = (byte) 'I';
			mmac[9] = (byte) 'R';
			mmac[10] = (byte) 'P';
			byte[] tempmac = changeData(mmac);
			byte[] td = new byte[data.length - 8];
			System.arraycopy(data, 8, td, 0, data.length - 8);
			byte[] tempdata = changeData(td);
			bs = CommendList.addData("okZB".getBytes(), tempmac, tempdata,
					"\r\n".getBytes());
		}
		return bs;
	}

	// Escapes '+' and '\n' bytes by inserting a '~' before each of them.
	private byte[] changeData(byte[] data) {
		// tempindex tracks where data[k] now sits in the growing copy; each escape adds one byte,
		// so tempindex steps twice. For example, a+b becomes a~+b.
		byte[] tempdata2 = data.clone();
		int tempindex = 0;
		for (int k = 0; k < data.length; k++) {

			if ((data[k] == '+') || (data[k] == '\n')) {

				byte[] tempdata3 = new byte[tempdata2.length + 1];
				System.arraycopy(tempdata2, 0, tempdata3, 0, tempindex);

				tempdata3[tempindex] = '~';
				System.arraycopy(tempdata2, tempindex, tempdata3,
						tempindex + 1, tempdata2.length - tempindex);
				tempdata2 = tempdata3.clone();

				tempindex++;
			}
			tempindex++;
		}
		return tempdata2;
	}
	
	public void callbackConnect() {

	}

	public void sendCommend(byte[] data) {

	}

	/**
	 * Null until the worker thread has loaded the table, and it stays null if loading failed.
	 */
	public byte[] getAllCode() {
		return allCode;
	}

	private void loadAllCode(String filename) {
		final String myname = filename;
		new Thread() {
			public void run() {
				// allCode is written from the worker thread; only a failed load posts what 10 back
				// to the main thread.
				allCode = FileControl.loadAllCode(myname);
				if (allCode == null) {
					Message msg = new Message();
					msg.what = 10;
					msg.obj = myname;
					mHandler.sendMessage(msg);
				}
			}
		}.start();
	}

	public Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 10 opens DownLoadActivity and hands it this controller and this handler; 11 retries
			// the load; 12 reports that no code was found. Only 10 is sent within this class.
			if (msg.what == 10) {
				Intent intent = new Intent(instance, DownLoadActivity.class);
				startActivity(intent);
				DownLoadActivity.controler = myControler;
				DownLoadActivity.myHandle = mHandler;
			} else if (msg.what == 11) {
				loadAllCode(myControler.getCodeFilename());
			} else if (msg.what == 12) {
				Toast.makeText(instance, "未找到编码。", Toast.LENGTH_LONG).show();
			}

		}

	};

}
