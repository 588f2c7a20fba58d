/*
 * Device type used by TelevisionTopView: it sets its child type and turns a command slot into a
 * send packet.
 */
package com.dalbevex.devices;

import com.dalbevex.cleaner.Cleaner;
import com.dalbevex.controler.DalbevexControler;
import com.dalbevex.smartfamily.GlobalVal;

import java.io.Serializable;

public class TelevisionTop extends DalbevexControler implements Serializable{
	
	public TelevisionTop(String name,byte[] mac,Cleaner cleaner) {
		super(name,mac,cleaner);
		ChildType=GlobalVal.DEVICETYPE_TELEVISIONTOP;
	}
	
	
	public byte[] getSendCode(int type) {
		
		/*
		 * sends 内容为 MAC地址+指令库中对应的指令（每条500个Byte）
		 */
		int datalen=500;
		byte[] sends=new byte[MACAddress.length+datalen];
		byte[] code=controlerSend.getAllCode();
		System.arraycopy(MACAddress, 0, sends, 0, MACAddress.length);//拼接
		// The packet is the MAC address followed by the slot's 500-byte block, written from
		// position 8. Slot 19 reads from 9500, and a read past the end of the table returns null.
		int offset=type*datalen;
		try {
			System.arraycopy(code, offset, sends, 8, datalen);
		} catch (Exception e) {
			sends=null;
		}
		return sends;
	}
	
	@Override
	public void setChildType() {
		ChildType=GlobalVal.DEVICETYPE_TELEVISIONTOP;
	}
	
}
