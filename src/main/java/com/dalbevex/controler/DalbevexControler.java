/*
 * Abstract base for a paired device controller: it holds the device identity (name, MAC, serial,
 * code file, product name, position), the cleaner it belongs to, and a level value that remembers
 * its previous value. Changes to the level or to the connection state are reported to an optional
 * listener. Subclasses must implement setChildType so that ChildType is filled in. getQRCodeImage
 * packs all of this into one encoded string and renders it as a QR bitmap.
 */
package com.dalbevex.controler;

import android.graphics.Bitmap;

import com.ralreno.oncon.barcode.core.CreateQRImageTest;
import com.dalbevex.cleaner.Cleaner;
import com.dalbevex.devices.OnValueChangeListener;
import com.dalbevex.file.SPControl;
import com.dalbevex.smartfamily.GlobalVal;

import java.io.Serializable;

/**
 * 控制器基类
 * 
 * @Description:This Class can run the children controller
 */
public abstract class DalbevexControler implements Serializable {
	protected String Name;
	protected Cleaner cleaner;
	protected String Serial;
	protected byte[] MACAddress;
	protected String CodeFilename;
	protected String ProductName;
	/**
	 * Transient, like controlerSend, so after deserialization it is null; the null checks below
	 * then skip notification until a listener is attached again.
	 */
	protected transient OnValueChangeListener valuechange;
	protected int mBTValue;
	protected int mOBTValue;

	protected int ChildType;

	// 位置
	protected String Position;

	public transient ControlerInterface controlerSend;

	public enum ControlerType {
		AIRCONDITION, TV, TVTOP, OTHER,
	}

	public DalbevexControler(String name, byte[] mac, Cleaner cleaner) {
		this.Name = name;
		MACAddress = mac;
		Serial = mac.toString();
		this.cleaner = cleaner;
	}

	/**
	 * Only the upper bound is clamped, so 150 becomes 100 while negative values pass through
	 * unchanged. The old value is saved before it is overwritten, so getOBTValue returns the value
	 * from before the most recent call.
	 */
	public void setBTValue(int value) {
		if (value >= 100) {
			value = 100;
		}
		mOBTValue = mBTValue;
		mBTValue = value;
		if (valuechange != null) {
			valuechange.ValueChange();
		}
	}

	public int getBTValue() {
		return mBTValue;
	}

	public int getOBTValue() {
		return mOBTValue;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		this.Name = name;
	}

	public String getSerial() {
		return Serial;
	}

	public Object getObject() {
		return this;
	}

	public Cleaner getCleaner() {
		return cleaner;
	}

	public String getCodeFilename() {
		return CodeFilename;
	}

	public void setCodeFilename(String codeFilename) {
		CodeFilename = codeFilename;
	}

	// 设置在线状态
	public void setConnected(boolean connected) {
		// Connection state is stored on the cleaner, not on this object; isConnected reads it back
		// from there.
		this.cleaner.setConnended(connected);
		if (valuechange != null) {
			valuechange.ValueChange();
		}
	}

	public boolean isConnected() {
		return cleaner.isConnended();
	}

	public int getChildType() {
		return ChildType;
	}

	public abstract void setChildType();

	/**
	 * setChildType runs first so ChildType is current. With type 0 the result is a Chinese label
	 * (air conditioner, TV, set-top box, other), and any unknown type also maps to "other". Any
	 * other type value returns the numeric code as text.
	 */
	public String getTypeString(int type) {
		setChildType();
		if (type == 0) {
			if (GlobalVal.DEVICETYPE_AIRCONDITION == ChildType) {
				return "空调";
			} else if (GlobalVal.DEVICETYPE_TELEVISION == ChildType) {
				return "电视";
			} else if (GlobalVal.DEVICETYPE_TELEVISIONTOP == ChildType) {
				return "机顶盒";
			} else if (GlobalVal.DEVICETYPE_OTHECONTROLER == ChildType) {
				return "其他";
			} else {
				return "其他";
			}
		} else {
			return String.valueOf(ChildType);
		}
	}

	public void setOnValueChange(OnValueChangeListener l) {
		this.valuechange = l;
	}

	public String getProductName() {
		return ProductName;
	}

	public void setProductName(String productName) {
		ProductName = productName;
	}

	public byte[] getMACAddress() {
		return MACAddress;
	}

	public String getPosition() {
		return Position;
	}

	public void setPosition(String position) {
		this.Position = position;
	}

	public Bitmap getQRCodeImage() {
		CreateQRImageTest cqit = new CreateQRImageTest();
		// DALBEVEX;restionnetID;restionnetPSW;
		String dataStr = "DALBEVEX;" + getCleaner().getSerial() + ";"
				+ getCleaner().getPSW() + ";" + getPosition() + ";" + Name
				+ ";" + getCleaner().getName() + ";" + ProductName + ";"
				+ CodeFilename + ";" + getTypeString(1) + ";"
				+ getStringFromMac(MACAddress);
		String strtemp = SPControl.stringCry(dataStr);
		Bitmap bitmap = cqit.createQRImage(strtemp);
		return bitmap;
	}

	protected String getStringFromMac(byte[] mac) {
		String macstring = new String();
		// Each byte is masked to 0–255 and printed in decimal, with commas between bytes. For
		// example, {0x1A, (byte)0xF0} gives "26,240", and an empty array gives "".
		for (byte b : mac) {
			if (!macstring.isEmpty()) {
				macstring += ",";
			}
			macstring += String.valueOf(b & 0xff);
		}
		return macstring;
	}

}
