/*
 * Learnt-remote device with a user-editable list of button labels, seven by default. getSendCode
 * turns a button index into a packet made of the MAC address plus that index's 500-byte block from
 * controlerSend's code table. getQRCodeImage packs the device, cleaner and label data into a QR
 * bitmap.
 */
package com.dalbevex.devices;

import android.graphics.Bitmap;

import com.ralreno.oncon.barcode.core.CreateQRImageTest;
import com.dalbevex.cleaner.Cleaner;
import com.dalbevex.controler.DalbevexControler;
import com.dalbevex.file.SPControl;
import com.dalbevex.smartfamily.GlobalVal;

import java.io.Serializable;

public class OtherControl extends DalbevexControler implements Serializable{
	private String[] buttonName=new String[7];
	public OtherControl(String name,byte[] mac,Cleaner cleaner) {
		super(name,mac,cleaner);
		ChildType=GlobalVal.DEVICETYPE_OTHECONTROLER;
		
		// Default labels are the prefix plus the index, which gives 按键0 through 按键6.
		for(int i=0;i<buttonName.length;i++)
		{
			buttonName[i]="按键"+String.valueOf(i);
		}
	}
	
	public byte[] getSendCode(int type) {
		
		/*
		 * sends 内容为 MAC地址+指令库中对应的指令（每条500个Byte）
		 */
		int datalen=500;
		byte[] sends=new byte[MACAddress.length+datalen];
		byte[] code=controlerSend.getAllCode();
		System.arraycopy(MACAddress, 0, sends, 0, MACAddress.length);//拼接
		// Block n starts at n*500, so index 2 copies bytes 1000 to 1499 into sends from position
		// 8. If the table is shorter, arraycopy throws and the method returns null instead.
		int offset=type*datalen;
		try {
			System.arraycopy(code, offset, sends, 8, datalen);
		} catch (Exception e) {
			sends=null;
		}
		return sends;
	}
	public int getButtonCount()
	{
		return buttonName.length;
	}
	public String[] getButtonName()
	{
		return buttonName;
	}
	
	public String getChannelName(int which)
	{
		if (which<0||which>=buttonName.length) {
			return "";
		}else{
			return buttonName[which];
		}
	}
	/**
	 * Stores the caller's array itself, so later changes the caller makes to that array show up
	 * here.
	 */
	public void setButtonName(String[] value)
	{
		this.buttonName=value;
	}
	public void setButtonName(String value,int which)
	{
		if (which>=0&&which<buttonName.length) {
			buttonName[which]=value;
		}
		
	}
	public void addButton(String name)
	{
		String[] temp=new String[buttonName.length+1];
		System.arraycopy(buttonName, 0, temp, 0, buttonName.length);
		temp[buttonName.length]=name;
		this.buttonName=temp.clone();
	}
	
	@Override
	public void setChildType() {
		ChildType=GlobalVal.DEVICETYPE_OTHECONTROLER;
	}
	
	@Override
	public Bitmap getQRCodeImage() {
		CreateQRImageTest cqit=new CreateQRImageTest();
		// Semicolon-separated fields led by "DALBEVEX", passed through SPControl.stringCry before QR
		// encoding.
		String dataStr="DALBEVEX;"+getCleaner().getSerial()+";"+getCleaner().getPSW()+";"+getButtonNames()
				+";"+this.Name+";"+this.getCleaner().getName()+";"+this.ProductName+";"+this.CodeFilename+";"
				+this.getTypeString(1)+";"+this.getStringFromMac(this.MACAddress);
		String strtemp=SPControl.stringCry(dataStr);
		Bitmap bitmap=cqit.createQRImage(strtemp);
		return bitmap;
	}
	/**
	 * Joins the labels with @ and adds no trailing separator: {A,B,C} gives A@B@C. The method
	 * expects at least one label.
	 */
	private String getButtonNames()
	{
		String names="";
		for(int i=0;i<this.buttonName.length-1;i++)
		{
			names+=buttonName[i]+"@";
		}
		names+=buttonName[buttonName.length-1];
		return names;
	}
}
