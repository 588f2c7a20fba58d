/*
 * Holds one switch device: its name, an address, the main control device it belongs to, a type,
 * and one OneSwitch per channel. Each OneSwitch records that channel's name, power flag, start and
 * end strings and button state. The per-channel setters take a channel index and swallow any
 * exception from a bad index or a missing channel array, while getPower and getState do not catch
 * them. getQRCodeImage packs the device's and its controller's details into a semicolon-separated
 * string, passes it through SPControl.stringCry and renders it as a QR code bitmap.
 */
package com.dalbevex.weiaoswitch;

import android.graphics.Bitmap;

import com.ralreno.oncon.barcode.core.CreateQRImageTest;
import com.dalbevex.cleaner.Cleaner;
import com.dalbevex.file.SPControl;
import com.dalbevex.smartfamily.GlobalVal;

import java.io.Serializable;
import java.util.Arrays;

/**
 * 开关类。
 */
public class DalbevexSwitch implements Serializable {
	/**
	 * Serializable like the outer class, so channel state travels with a switch when it is saved
	 * or passed in an Intent.
	 */
	static public class OneSwitch implements Serializable {
		private String mName;
		private boolean mPower;
		private String mStart, mEnd;
		private byte mButtonState;

		public OneSwitch(String name) {
			this.mName = name;
			this.mPower = false;// 默认没开电源。
			this.mStart = null;
			this.mEnd = null;
		}

		/**
		 * @return the mName
		 */
		public String getName() {
			return mName;
		}

		/**
		 * @param mName
		 *            the mName to set
		 */
		public void setName(String mName) {
			this.mName = mName;
		}

		/**
		 * @param start
		 *            the start time to set
		 */
		public void setStartTime(String start) {
			this.mStart = start;
		}

		/**
		 * @return the start time
		 */
		public String getStartTime() {
			return mStart;
		}

		/**
		 * @param end
		 *            the end time to set
		 */
		public void setEndTime(String end) {
			this.mEnd = end;
		}

		/**
		 * @return the end time
		 */
		public String getEndTime() {
			return mEnd;
		}

		/**
		 * @param power
		 *            the Power to set
		 */
		public void setPower(boolean power) {
			this.mPower = power;
		}

		/**
		 * @return the Power
		 */
		public boolean isPower() {
			return mPower;
		}
		public byte getButtonState() {
			return mButtonState;
		}

		public void setButtonState(byte mButtonState) {
			this.mButtonState = mButtonState;
		}

	}
	private boolean connected;
	private Cleaner cleaner;
	private OneSwitch mSwitchs[];
	private String mPosition;
	private byte mMac[];
	private String mSerial;
	private String mName;
	private int mType;

	private int lightType;

	/**
	 * Returns 0 when the first five address bytes are 0x80,0,0,0,0, the prefix AddSwitchActivity
	 * writes. It also returns 0 when the address is null or shorter than five bytes, because the
	 * exception is caught. Any other address gives 1.
	 */
	public int getLightType() {
		try {
			if ((mMac[0] == (byte) 0x80) && (mMac[1] == 0x0) && (mMac[2] == 0)
					&& (mMac[3] == 0) && (mMac[4] == 0)) {
				return 0;
			}
		} catch (Exception E) {
			return 0;
		}
		return 1;
	}

	public DalbevexSwitch(String name, byte mac[], Cleaner c, int channelCount,
			int type) {
		mName = name;
		mMac = mac;
		// DalbevexSwitchList matches entries by this value.
		mSerial = Arrays.toString(mac);
		cleaner = c;
		// A channel count of 0 or less leaves mSwitchs null, and getChannelCount then throws;
		// channels are named with their index, starting at 0.
		if (channelCount > 0) {
			// 指定通道数开关。
			mSwitchs = new OneSwitch[channelCount];
			for (int i = 0; i < channelCount; i++) {
				mSwitchs[i] = new OneSwitch("通道" + String.valueOf(i));
			}
		}
		mType = type;
	}

	/**
	 * 
	 * @return 获取开关的通道数
	 */
	public int getChannelCount() {
		return mSwitchs.length;
	}

	/**
	 * 设置开关的电源
	 * 
	 * @param which
	 * @param b
	 */
	public void setPower(int which, boolean b) {
		try {
			mSwitchs[which].setPower(b);
		} catch (Exception E) {

		}
	}

	/**
	 * 获取开关电源状态
	 * 
	 * @param which
	 * @return
	 */
	public boolean getPower(int which) {
		return mSwitchs[which].isPower();
	}
	
	public void setState(int which,byte n) {
		try {
			mSwitchs[which].setButtonState(n);
		} catch (Exception E) {

		}
	}
	/**
	 * Resets every channel's button state to 0; a null channel array ends in the caught exception.
	 */
	public void cleanState() {
		try {
			for (int i=0;i<mSwitchs.length;i++) {
				mSwitchs[i].setButtonState((byte)0);
			}
		} catch (Exception E) {

		}
	}
	public byte getState(int which) {
		return mSwitchs[which].getButtonState();
	}

	/**
	 * A negative index renames the switch itself rather than a channel.
	 */
	public void changeName(int whitch, String name) {
		try {
			if (whitch >= 0)
				mSwitchs[whitch].setName(name);
			else
				mName = name;
		} catch (Exception E) {

		}
	}

	public String getName() {
		return mName;
	}

	public String getTypeString() {
		return "10";
	}

	public String getSerial() {
		return mSerial;
	}

	public Cleaner getCleaner() {
		return cleaner;
	}

	public byte[] getMACAddress() {
		return mMac;
	}

	/**
	 * @return the connected
	 */
	public boolean isConnected() {
		return connected;
	}

	/**
	 * @param connected
	 *            the connected to set
	 */
	public void setConnected(boolean connected) {
		this.connected = connected;
	}

	public Bitmap getQRCodeImage() {
		CreateQRImageTest cqit = new CreateQRImageTest();

		String strtemp;

		String dataStr = null;
		// Both branches build the same fields and differ only in the type number written before
		// the address; any other mType leaves dataStr null.
		if (mType == GlobalVal.DEVICETYPE_SWITCH) {
			dataStr = "DALBEVEX;" + cleaner.getSerial() + ";" + cleaner.getPSW()
					+ ";" + cleaner.getPosition() + ";" + getName() + ";"
					+ getCleaner().getName() + ";"
					+ String.valueOf(mSwitchs.length) + "; ;"
					+ String.valueOf(GlobalVal.DEVICETYPE_SWITCH) + ";"
					+ getStringFromMac(mMac);
		} else if (mType == GlobalVal.DEVICETYPE_LIGHT) {
			dataStr = "DALBEVEX;" + cleaner.getSerial() + ";" + cleaner.getPSW()
					+ ";" + cleaner.getPosition() + ";" + getName() + ";"
					+ getCleaner().getName() + ";"
					+ String.valueOf(mSwitchs.length) + "; ;"
					+ String.valueOf(GlobalVal.DEVICETYPE_LIGHT) + ";"
					+ getStringFromMac(mMac);
		}
		strtemp = SPControl.stringCry(dataStr);

		Bitmap bitmap = cqit.createQRImage(strtemp);

		return bitmap;
	}

	/**
	 * Writes each byte as an unsigned decimal separated by commas, e.g. {-128, 0, 0, 0, 0, 0, 1,
	 * 44} becomes "128,0,0,0,0,0,1,44".
	 */
	protected String getStringFromMac(byte[] mac) {
		String macstring = new String();
		for (byte b : mac) {
			if (!macstring.isEmpty())
				macstring = macstring + ",";
			macstring = macstring + String.valueOf(b & 0xff);
		}
		return macstring;
	}

	public int getmType() {
		return mType;
	}

}
