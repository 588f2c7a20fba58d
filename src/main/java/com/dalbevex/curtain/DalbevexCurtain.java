/*
 * Holds one curtain's name, MAC bytes, open and connected flags and owning Cleaner, and builds
 * byte commands and a QR image for it. getCommendByte puts eight MAC bytes and "POWER" through
 * GlobalVal.changeData, then appends a channel payload whose shape depends on getCurtainType.
 * getQRCodeImage joins cleaner and curtain fields with semicolons, passes them through
 * SPControl.stringCry and renders the result.
 */
package com.dalbevex.curtain;

import android.graphics.Bitmap;

import com.ralreno.oncon.barcode.core.CreateQRImageTest;
import com.dalbevex.cleaner.Cleaner;
import com.dalbevex.file.SPControl;
import com.dalbevex.network.CommendList;
import com.dalbevex.smartfamily.GlobalVal;

import java.io.Serializable;
import java.util.Arrays;

public class DalbevexCurtain implements Serializable{
	private String mName;
	private boolean isOpen;
	private boolean connected;
	private byte[] mMac;
	private String mSerial;
	private String mPosition;
	private Cleaner cleaner;
	
	public DalbevexCurtain(String name,byte[] mac,Cleaner c){
		mName=name;
		mMac=mac;
		// The serial is the array's text form, e.g. bytes {1,2} give "[1, 2]"; DalbevexCurtainList
		// removes curtains by matching it.
		mSerial=Arrays.toString(mac);
		cleaner = c;
	}
	
	public int getCurtainType(){
		try
	    {
			// Type 0 when the first five bytes are 64,0,0,0,0, else 1; a null or shorter MAC
			// throws here and also falls back to 0.
			if(mMac[0]==64 && mMac[1]==0 && mMac[2]==0 && mMac[3]==0 && mMac[4]==0)
				return 0;
			return 1;
	    }
	    catch (Exception e)
	    {
	    	
	    }
		return 0;
	}
	
	public void changeName(String name) {
		try
		{
			mName = name;
		}
		catch (Exception e)
		{
		
		}
	}
	
	public String getName(){
		return mName;
	}
	
	public String getTypeString(){
		return "12";
	}
	
	public String getSerial(){
		return mSerial;
	}

	public Cleaner getCleaner() {
		return cleaner;
	}

	public byte[] getMACAddress(){
		return mMac;
	}
	
	public boolean isConnected() {
		return connected;
	}

	public void setConnected(boolean connected) {
		this.connected = connected;
	}
	
	public byte[] getCommendByte(byte[] mac,byte channnel,byte pow){
		byte[] mmac=new byte[13];
		byte[] bs=null;
		if(mac==null)
			return null;
		// mac needs at least eight bytes; together with the five bytes of "POWER" they fill all
		// 13.
		System.arraycopy(mac, 0, mmac, 0, 8);
		System.arraycopy("POWER".getBytes(), 0, mmac, 8, "POWER".length());
		byte[] tempmac=GlobalVal.changeData(mmac);
		if(getCurtainType()==1)
		{
			byte[] td=new byte[4];;
			// Channels 2, 3 and 4 give 0x11, 0x12 and 0x13; any other channel leaves the first two
			// bytes zero.
			switch(channnel)
			{
			case 2:td[0]=0x11;td[1]=0x00;break;
			case 3:td[0]=0x12;td[1]=0x00;break;
			case 4:td[0]=0x13;td[1]=0x00;break;
			}
			td[2]=0x0D;td[3]=0x0A;
			bs= CommendList.addData("okZB".getBytes(),tempmac,td);
		}
		else
		{
			byte[] td ={channnel,0x0D,0x0A};
			bs= CommendList.addData("okLF".getBytes(),tempmac,td);
		}
		return bs;
	}
	
	public Bitmap getQRCodeImage()
	{
		CreateQRImageTest cqit = new CreateQRImageTest();
		String dataStr = "DALBEVEX;"+cleaner.getSerial()+";"+cleaner.getPSW()+";"+cleaner.getPosition()+";"+getName()+";"+getCleaner().getName()+";1; ;"+GlobalVal.DEVICETYPE_CURTAIN+";"+getStringFromMac(mMac);
		String strtemp= SPControl.stringCry(dataStr);
		Bitmap bitmap = cqit.createQRImage(strtemp);
		return bitmap;
	}
	
	protected String getStringFromMac(byte[] mac) {
		String macstring=new String();
		for(int bs :mac)
		{
			if(!macstring.isEmpty())
				macstring+=",";
			// Masking undoes the sign extension from byte to int, so a byte of -1 is written as
			// 255.
			macstring+=(bs&0x00FF);
		}
		return macstring;
	}

	public boolean isOpen() {
		return isOpen;
	}

	public void setOpen(boolean isOpen) {
		this.isOpen = isOpen;
	}
	
}
