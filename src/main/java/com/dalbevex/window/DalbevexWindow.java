/*
 * Models a window device paired with a Cleaner: it keeps the window's name, its MAC bytes, a
 * serial derived from those bytes, and connected and open flags. getQRCodeImage builds a
 * semicolon-separated record from the cleaner's serial, password and position, the window and
 * cleaner names, a fixed "1", a blank field, the window device type and the MAC written as decimal
 * numbers. It passes that record through SPControl.stringCry and renders the result as a QR
 * bitmap. The nested OneSwitch class holds a named switch's power flag and its start and end time
 * strings.
 */
package com.dalbevex.window;

import android.graphics.Bitmap;

import com.ralreno.oncon.barcode.core.CreateQRImageTest;
import com.dalbevex.cleaner.Cleaner;
import com.dalbevex.file.SPControl;
import com.dalbevex.smartfamily.GlobalVal;

import java.io.Serializable;
import java.util.Arrays;

public class DalbevexWindow implements Serializable {
	private String mName;
	private String mSerial;
	private byte[] mMac;
	private Cleaner cleaner;
	public DalbevexWindow(String name, byte[] mac, Cleaner c) {
		mName = name;
        mMac = mac;
        // The serial is Arrays.toString of the MAC, so {1, 2} gives "[1, 2]". Windows with equal
        // MAC bytes therefore share a serial, and DalbevexWindowList matches windows for removal
        // by this value.
        mSerial = Arrays.toString(mac);
        cleaner = c;
    }

	public void changeName(String name) {
		try {
			mName = name;
		} catch (Exception e) {
		}
	}

	public String getName() {
		return mName;
	}

	public String getTypeString() {
		return "11";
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

	private boolean connected;
	
	public boolean isConnected() {
		return connected;
	}

	public void setConnected(boolean connected) {
		this.connected = connected;
	}

	public static class OneSwitch implements Serializable {
		private String mName;
		private boolean mPower;
		public OneSwitch(final String name) {
			mName = name;
			// A new switch starts powered off, with no start or end time.
			mPower = false;
			mStart =  null;
			mEnd =  null;
		}

		public String getName() {
			return mName;
		}

		public void setName(final String name) {
			mName = name;
		}

		private String mStart;
		public void setStartTime(String time) {
			mStart = time;
		}

		public String getStartTime() {
			return mStart;
		}

		private String mEnd;
		public void setEndTime(String time) {
			mEnd = time;
		}

		public String getEndTime() {
			return mEnd;
		}

		public void setPower(boolean b) {
			mPower = b;
		}

		public boolean isPower() {
			return mPower;
		}

	}

	  public Bitmap getQRCodeImage() {
			CreateQRImageTest cqit = new CreateQRImageTest();
			// Both cleaner and mMac must be non-null here, because the cleaner is dereferenced
			// directly and getStringFromMac iterates over the MAC.
			String dataStr = "DALBEVEX;"+cleaner.getSerial()+";"+cleaner.getPSW()+";"+cleaner.getPosition()+";"+getName()+";"
					+getCleaner().getName()+";"+"1;"
							 +" ;"+GlobalVal.DEVICETYPE_WINDOW+";"+getStringFromMac(mMac);
					 String strtemp = SPControl.stringCry(dataStr);
					 
					 Bitmap bitmap = cqit.createQRImage(strtemp);
			return bitmap;
}
		
		protected String getStringFromMac(byte[] mac) {
		String macstring = new String();
		for (byte b : mac) {
			if (!macstring.isEmpty()) {
				macstring = macstring + ",";
			}
			// Masking with 0xFF yields the unsigned value, so {-1, 16} becomes "255,16". An empty
			// array yields "".
			macstring = macstring + String.valueOf((b&0x000000FF));
		}
		return macstring;
	}
		
	private String mPosition;
	private boolean isOpen;

	public boolean isOpen() {
		return isOpen;
	}

	public void setOpen(boolean isopen) {
		this.isOpen = isopen;
	}
}
