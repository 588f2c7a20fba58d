/*
 * Models an air conditioner's Power, Mode, OtherMode, Wind, WindSpeed, Temperate and Ting on top
 * of DalbevexControler, and picks the stored 500-byte code block that matches that state. Each
 * setter changes a field, several wrapping round a fixed range, then calls valuechange.ValueChange
 * when a listener is set so a view can redraw. getSendCode copies MACAddress followed by one block
 * from controlerSend.getAllCode, at an offset derived from the fields. Temperate starts at 26 and
 * the setters keep it within 17..30.
 */
package com.dalbevex.devices;

import com.dalbevex.cleaner.Cleaner;
import com.dalbevex.controler.DalbevexControler;
import com.dalbevex.smartfamily.GlobalVal;

import java.io.Serializable;
import java.util.Date;

public class AirCondition extends DalbevexControler implements Serializable{

	private boolean Power;
	/**
	 * Cycling setters keep WindSpeed in 0..3, Mode and Wind in 0..1, OtherMode in 0..4 and Ting in
	 * 0..2; the int setters for mode, wind and speed store any value, and the label getters then
	 * return null.
	 */
	private int WindSpeed,Temperate,Mode,Wind,Ting,OtherMode;
	private Date endDate;
	public AirCondition(String name, byte[] mac,Cleaner c) {
		super(name, mac,c);
		ChildType = GlobalVal.DEVICETYPE_AIRCONDITION;
		Temperate=26;
	}

	
	public int getOtherMode() {
		return OtherMode;
	}	
	
	public String getOtherModeString() {
		String s=null;
		switch(OtherMode)
		{
			case 0:s="自动";break;
			case 1:s="冷气";break;
			case 2:s="除湿";break;
			case 3:s="送风";break;
			case 4:s="暖气";break;
		}
		return s;
	}	
	
	
	public void setOtherMode() {
		OtherMode ++;
		if(OtherMode>=5)
			OtherMode=0;
		
		// Each new OtherMode also resets Wind and WindSpeed; modes 1, 3 and 4 set Temperate to 24,
		// and modes 1 and 4 force Mode to 0 and 1.
		switch(OtherMode)
		{
			case 0:
				WindSpeed=0;
				Wind=1;
				break;
			case 1:
				WindSpeed=0;
				Wind=1;
				Temperate=24;
				Mode=0;
				break;
			case 2:
				WindSpeed=1;
				Wind=1;
				break;
			case 3:
				WindSpeed=1;
				Wind=1;
				Temperate=24;
				break;
			case 4:
				WindSpeed=1;
				Wind=1;
				Temperate=24;
				Mode=1;
				break;
		}
		
		if(valuechange!=null)
		{
			valuechange.ValueChange();
		}		
	}	
	
	public int getMode() {
		return Mode;
	}	
	public String getModeString() {
		String s=null;
		switch(Mode)
		{
			case 0:s="制冷";break;
			case 1:s="制热";break;
		}
		return s;
	}	
	public void setMode() {
		Mode ++;
		if(Mode>=2)
			Mode=0;
		if(valuechange!=null)
		{
			valuechange.ValueChange();
		}
		
	}
	
	public void setMode(int n) {
		Mode =n;
		if(valuechange!=null)
		{
			valuechange.ValueChange();
		}
	}
	
	public boolean isPower() {
		return Power;
	}

	public void setPower(boolean power) {
		Power = power;
		if(valuechange!=null)
		{
			valuechange.ValueChange();
		}
	}

	public int getWindSpeed() {
		return WindSpeed;
	}
	
	public String getSpeedString() {
		String s=null;
		switch(WindSpeed)
		{
			case 0:s="自动风";break;
			case 1:s="低速";break;
			case 2:s="中速";break;
			case 3:s="高速";break;
		}
		return s;
	}
	
	public void setWindSpeed(int n) {
		WindSpeed =n;
		if(valuechange!=null)
		{
			valuechange.ValueChange();
		}
	}
	
	public void setWindSpeedUp() {
		WindSpeed ++;
		if(WindSpeed>=4)
			WindSpeed=0;
		if(valuechange!=null)
		{
			valuechange.ValueChange();
		}
	}
	
	public void setWindSpeedDown() {
		WindSpeed --;
		if(WindSpeed<0)
			WindSpeed=3;
		
		if(valuechange!=null)
		{
			valuechange.ValueChange();
		}
	}
	
	
	public int getWind() {
		return Wind;
	}	
	
	public String getWindString() {
		String s=null;
		switch(Wind)
		{
			case 0:s="定风";break;
			case 1:s="扫风";break;
		}
		return s;
	}	
	
	public void setWind() {
		Wind ++;
		if(Wind>=2)
			Wind=0;
		if(valuechange!=null)
		{
			valuechange.ValueChange();
		}
	}
	
	public void setWind(int n) {
		Wind =n;
		if(valuechange!=null)
		{
			valuechange.ValueChange();
		}
	}
	
	public int getTemperate() {
		return Temperate;
	}
	
	public String getTemperateString() {
		return String.format("%d℃",Temperate);
	}
	
	public void setTemperate(int temp) {
		// Out-of-range values are ignored, yet the listener is still notified.
		if(temp<=30&&temp>=17)
			Temperate = temp;
		if(valuechange!=null)
		{
			valuechange.ValueChange();
		}
	}
	
	public void setTemperateUp() {
		if(Temperate<30)
			Temperate ++;
		if(valuechange!=null)
		{
			valuechange.ValueChange();
		}
	}
	
	public void setTemperateDown() {
		if(Temperate>17)
			Temperate --;
		if(valuechange!=null)
		{
			valuechange.ValueChange();
		}
	}
	
	public void setCurrentTime()
	{
		if(valuechange!=null)
		{
			valuechange.ValueChange();
		}
	}
	
	public int getTing() {
		return Ting;
	}
	
	public String getTingString() {
		String s;
		if(Ting==0)
			s="不定时";
		else
		{
			// Whole minutes left, e.g. 7,199,999 ms gives 119; once the end time passes, Ting
			// resets to 0, which also notifies the listener.
			long detal=0;
			Date nowDate = new Date(System.currentTimeMillis());
			if(endDate!=null)
			{
				detal =endDate.getTime()-nowDate.getTime();
				if(detal<=0)
				{
					setTing(0);
					return "不定时";
				}
			}
			s=String.valueOf(detal/60000)+"分钟";
		}
		return s;
	}
	
	
	/**
	 * Ting 0 clears the end time. Ting 1 and 2 set it 2 and 5 hours (in milliseconds) from now. Any
	 * other value leaves the end time at now.
	 */
	public void setTing(int t) {
		Ting=t;
		endDate = new Date(System.currentTimeMillis());
		switch(Ting)
		{
		case 0:endDate = null;break;
		case 1:endDate.setTime(endDate.getTime()+7200000);break;
		case 2:endDate.setTime(endDate.getTime()+18000000);break;
		}
		if(valuechange!=null)
		{
			valuechange.ValueChange();
		}
	}
	
	public void setTing() {
		// Cycles 0, 1, 2, 0, each step restarting the end time from now.
		int t = getTing();
		t ++;
		if(t>=3)
			t=0;
		setTing(t);
		
	}

	@Override
	public byte[] getMACAddress() {
		return MACAddress;
	}


	public void setMACAddress(byte[] mACAddress) {
		MACAddress = mACAddress;
	}
	
	public byte[] getSendCode(boolean isbit,int type) {
		// The code block is written at index 8, so the layout assumes an eight-byte MACAddress;
		// with a shorter one the copy overflows and null is returned.
		byte[] sends = new byte[500+MACAddress.length];;
		int datalen=500;
		byte[] code = controlerSend.getAllCode();
		System.arraycopy(MACAddress,0, sends, 0, MACAddress.length);
		int offset=0;
		if(isbit){
			switch(type)
			{
			// Power on picks block 0, off picks block 1.
			case 1:
				if(Power)
					offset = 0*datalen;
				else
					offset = 1*datalen;
				break;
			case 2:
				// Example: Mode 1, Wind 1, WindSpeed 2, Temperate 26 gives block 112+56+28+16 =
				// 212, so offset 106000.
				offset=(Mode*112+Wind*56+WindSpeed*14+(Temperate-10))*datalen;
				break;
			case 3:
				// OtherMode 0..4 picks blocks 2..6; any other type with isbit keeps offset 0.
				offset = (2+OtherMode)*datalen;
				break;
			
			}
		}
		else{
			// Without isbit, type is the block number itself.
			offset = type*datalen;
		}
		
		try
		{
			// An offset past the end of the stored codes throws, and null is returned.
			System.arraycopy(code,offset, sends, 8, datalen);
		}
		catch (Exception e)
		{
			sends = null;
		}
		return sends;
	}


	@Override
	public void setChildType() {
		ChildType = GlobalVal.DEVICETYPE_AIRCONDITION;
	}
}
