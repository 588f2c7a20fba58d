/*
 * Holds one gas-valve entry: a name, the MAC bytes, a serial string derived from those bytes, a
 * linked Cleaner, and plain open, connected, info-count and state values. getQRCodeImage joins
 * fields of the cleaner and of this entry into one semicolon-separated string. It passes that
 * string through SPControl.stringCry and renders the result with CreateQRImageTest. The class is
 * Serializable so GasInfoActivity can receive it as an Intent extra.
 */
package com.dalbevex.gas;

import android.graphics.Bitmap;

import com.ralreno.oncon.barcode.core.CreateQRImageTest;
import com.dalbevex.cleaner.Cleaner;
import com.dalbevex.file.SPControl;
import com.dalbevex.smartfamily.GlobalVal;

import java.io.Serializable;
import java.util.Arrays;

public class DalbevexGas implements Serializable
{
	private boolean isOpen;
	private byte[] mMac;
	private String mName, mSerial, mPosition;
	private Cleaner cleaner;		
	//初始化
	public DalbevexGas (String name, byte[] mac, Cleaner c)
	{
		mName = name;
		mMac = mac;
		// The serial is Arrays.toString of the signed bytes, so {1, -1} gives "[1, -1]".
		// DalbevexGasList matches and removes entries by this string.
		mSerial = Arrays.toString(mac);
		this.cleaner = c;
	}
	//更改名称
	public void changeName(String n)
	{
		try{
			mName = n;
		}
		catch (Exception e)
		{
			
		}
	}
	public String getName()
	{
		return mName;
	}
	public String getSerial()
	{
		return mSerial;
	}
	public Cleaner getCleaner()
	{
		return cleaner;
	}
	public byte[] getMACAddress()
	{
		return mMac;
	}
	private boolean connected;
	public boolean isConnected()
	{
		return connected;
	}
	public void setConnected(boolean flag)
	{
		connected =flag;
	}
	//获取二维码图片
	public Bitmap getQRCodeImage()
	{
		CreateQRImageTest cqit = new CreateQRImageTest();
		// Nine fields are joined by ";" in a fixed order that a reader of the code must follow,
		// ending with the MAC in decimal. A null cleaner throws NullPointerException here.
		String str = "DALBEVEX"+";"+cleaner.getSerial()+";"+cleaner.getPSW()+";"
				+cleaner.getPosition()+";"+getName()+";"+getCleaner().getName()
				+";"+"1"+";"+" "+";"+GlobalVal.DEVICETYPE_GAS+";"+getStringFromMac(this.mMac);
		String strtemp = SPControl.stringCry(str);
		Bitmap bitmap = cqit.createQRImage(strtemp);
		return bitmap;
	}
	protected String getStringFromMac(byte[] mac){
		String macstring = new String();
		// The mask prints each byte unsigned from 0 to 255, and a comma goes before every value
		// but the first. So {10, -1} gives "10,255", and an empty array gives "".
		for(byte b : mac){
			if(!macstring.isEmpty()){
				macstring+=",";
			}		
			macstring+=String.valueOf(b & 0xFF);	
		}
		return macstring;
	}
	public boolean isOpen() {
		return isOpen;
	}
	public void setOpen(boolean isOpen) {
		this.isOpen = isOpen;
	}
	public int getInfoNum() {
		return infoNum;
	}
	public void setInfoNum(int infoNum) {
		this.infoNum = infoNum;
	}
	private int infoNum;
	private int mState;
	
	public int getmState() {
		return mState;
	}
	public void setmState(int mState) {
		this.mState = mState;
	}
	public void cleanState()
	{
		this.mState = 0;
	}
}
