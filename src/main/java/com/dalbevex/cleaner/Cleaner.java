/*
 * Holds one air cleaner's identity (name, serial, password, position) and its live state, and can
 * be serialized for Intent extras. Setters for readings ignore values outside their range and keep
 * the old value. Powering off or disconnecting resets the state to defaults. The entry can also be
 * encoded as a QR bitmap for sharing.
 */
package com.dalbevex.cleaner;

import android.graphics.Bitmap;

import com.ralreno.oncon.barcode.core.CreateQRImageTest;
import com.dalbevex.file.SPControl;
import com.dalbevex.smartfamily.GlobalVal;

import java.io.Serializable;

public class Cleaner implements Serializable{
	
	private int pm25;
	//温度,摄氏度
	private int temperature;
	//湿度,百分比
	private int humidity;
	//开机
	private boolean ispoweron;
	
	private boolean islock;
	//防盗
	private boolean isthefton;
	
	private boolean ispdpon;
	//风模式
	private WindMode windmode;
	//定时
	private int timing;
	//安放位置
	private String position;
	//是否播放音乐
	private boolean isplay;
	//是否已连接
	private boolean connended;
	
	private String serial;
	
	private String password;
	
	private String name;
	
	/**
	 * Wind mode starts as STOP, and the numeric and boolean state starts at Java defaults of 0 and
	 * false.
	 */
	public Cleaner(String CleanerName,String CleanerSerial,String CleanerPassword){
		name = CleanerName;
		serial = CleanerSerial;
		password = CleanerPassword;
		windmode = WindMode.WINDMODE_STOP;

	}
	
	public void setName(String tName){
		if(tName.length()>0 ){
			name = tName;
		}
	}
	public String getName(){
		return name;
	}
	
	public void setPSW(String psw){
		if(psw.length() > 0){
			password = psw;
		}
	}
	public String getPSW(){
		return password;
	}
	
	public String getSerial(){
		return serial;
	}
	
	public void setPM25(int value){
		// Accepts 0 to 499. A value of 500 is ignored and the previous reading stays.
		if(value< 500 && value>= 0 ){
			pm25 = value;
		}
	}
	public int getPM25(){
		return pm25;
	}
	
	public void setTemperature(int value){
		// Accepts -100 to 99 degrees.
		if(value < 100 && value >= -100){
			temperature = value;
		}
	}
	public int getTemperature(){
		return temperature;
	}
	
	public void setHumidity(int value){
		// Accepts 0 to 99, so a reading of 100 is ignored.
		if(value< 100 && value >= 0){
			humidity = value;
		}
	}
	public int getHumidity(){
		return humidity;
	}
	
	public void setPower(boolean value){
		ispoweron = value;
		// Only powering off touches other fields: readings go to 0, lock goes on, wind stops, the
		// timer clears and every flag goes off.
		if(!value){
			setPM25(0);
			setHumidity(0);
			setTemperature(0);
			setLock(true);
			setWindMode(WindMode.WINDMODE_STOP);
			setTiming(0);
			setTheft(false);
			setPDP(false);
			setPlay(false);
		}
	}
	public boolean isPowerON(){
		return ispoweron;
	}
	
	public void setLock(boolean value){
		islock = value;
	}
	public boolean isLock(){
		return islock;
	}
	
	public void setTheft(boolean value){
		isthefton = value;
	}
	public boolean isTheftON(){
		return isthefton;
	}
	
	public void setPDP(boolean value){
		ispdpon = value;
	}
	public boolean isPDPON(){
		return ispdpon;
	}
	
	public void setWindMode(WindMode value){
		windmode = value;
	}
	
	/**
	 * Type 1 turns AUTO into an actual speed using the same PM2.5 thresholds as getLevel; for
	 * example, 80 gives STRONG. Every other type returns the stored mode unchanged.
	 */
	public WindMode getWindMode(int type) {
		WindMode wm;
		switch (type) {
		case 1: {// 自动模式按PM2.5换算成实际风力
			if (WindMode.WINDMODE_AUTO.equals(windmode)) {
				if (getPM25() < 35) {
					wm = WindMode.WINDMODE_NOISELESS;
				} else if (getPM25() < 75) {
					wm = WindMode.WINDMODE_NORMAL;
				} else if (getPM25() < 150) {
					wm = WindMode.WINDMODE_STRONG;
				} else {
					wm = WindMode.WINDMODE_ULTRASTRONG;
				}
			} else {
				wm = windmode;
			}
		}
			break;
		default:
			wm = windmode;
			break;
		}

		return wm;
	}
	
	public void setTiming(int value){timing = value;}
	public int getTiming(){return timing;}
	public void setPlay(boolean value){isplay = value;}
	public boolean getPlay(){return isplay;}
	
	public Bitmap getQRCodeImage(){
		CreateQRImageTest cqit = new CreateQRImageTest();
		// The fields are joined by semicolons in this order: serial, password, position (a null
		// position becomes "null"), the name twice, two blank fields, the device type and the
		// comma-joined bytes. The string goes through SPControl.stringCry before it is encoded.
		String dataStr = "DALBEVEX;" + getSerial() + ";" + getPSW() + ";"
				+ getPosition() + ";" + getName() + ";" + getName() + "; ; ;"
				+ String.valueOf(GlobalVal.DEVICETYPE_AIRCLEANER)+";"+getStringFromMac(new byte[8]);
					String strtemp = SPControl.stringCry(dataStr);
					Bitmap bitmap = cqit.createQRImage(strtemp);
				return bitmap;
	}
	
	/**
	 * Writes each byte as unsigned 0 to 255 and joins them with commas; for example, {1, -1} gives
	 * "1,255".
	 */
	protected String getStringFromMac(byte[] mac){
	    	String macstring = new String();
	    	for(byte b : mac){
	    		if(!macstring.isEmpty()){
		    		macstring += ",";
		    	}
	    		macstring += String.valueOf(b & 0xff);
	    	}
	    	return macstring;
	 }
	
	 /**
	  * Gives 0 below 35, 1 below 75, 2 below 150 and 3 otherwise.
	  */
	 public int getLevel(){
		 if(pm25 < 35){
			 return 0;
		 }else if(pm25 < 75 ){
			 return 1;
		 }else if(pm25 < 150 ){
			 return 2;
		 }else{
			 return 3;
		 }
	 }
	
	public boolean isConnended() {
		return connended;
	}

	public void setConnended(boolean connended) {
		this.connended = connended;
		// A disconnected cleaner is also treated as powered off, which resets its state.
		if(!connended){
			setPower(false);
		}
	}
	public void initCleaner(){
		setPower(false);
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}
	public enum WindMode{
		WINDMODE_STOP
		,WINDMODE_NOISELESS//静音
		,WINDMODE_NORMAL//普通
		,WINDMODE_STRONG//强力
		,WINDMODE_ULTRASTRONG//超强
		,WINDMODE_AUTO//自动
	}
}
