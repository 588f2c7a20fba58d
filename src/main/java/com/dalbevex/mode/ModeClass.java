/*
 * Holds one scene mode: a name, the serial of its main controller and its encoded commands keyed
 * by string, where adding under an existing key replaces that command.
 */
package com.dalbevex.mode;

import java.io.Serializable;
import java.util.HashMap;

public class ModeClass implements Serializable {
	private String Name;
	private String Serial;
	private HashMap<String, Object> Data;
	
	public ModeClass(){
		setName("");
		setSerial("");
		Data=new HashMap<String, Object>();
	}
	
	public ModeClass(String name,String serial){		
		setName(name);
		setSerial(serial);
		Data=new HashMap<String, Object>();
	}
	
	public void addData(byte[] d,String key){
		Data.put(key, d);
	}
	
	public void removeData(String key){
		Data.remove(key);
	}
	
	/**
	 * The order follows the HashMap, not the order of adding.
	 */
	public Object[] getDatas(){
		return Data.values().toArray();
	}
	
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getSerial() {
		return Serial;
	}
	public void setSerial(String serial) {
		Serial = serial;
	}

}
