/*
 * Serializable list of controllers backed by an array. The array is reallocated and copied on
 * every add or remove. Entries are matched by getSerial, and removal reports how many remaining
 * entries share the removed one's code file. current stores a selected index for the screen that
 * receives the list.
 */
package com.dalbevex.controler;

import java.io.Serializable;
import java.util.Arrays;

/**
 * @Description 遥控器列表类
 */
public class ControlerList implements Serializable {
	private DalbevexControler[] controlers;
	/**
	 * Set by the caller; ControlerActivity stores a one-based row position here.
	 */
	private int current = 0;
	public void addControler(DalbevexControler c) {
		if(controlers == null){
			controlers = new DalbevexControler[1];
			controlers[0] = c;
		}else{
			DalbevexControler[] c_tmp = new DalbevexControler[controlers.length+1];
			System.arraycopy(controlers, 0, c_tmp, 0, controlers.length);
			c_tmp[controlers.length] = c;
			controlers = c_tmp.clone();
		}
	}
	/**
	 * With over set to true, the first entry with the same serial is replaced in place; otherwise
	 * the new entry is appended. Example: with serials [A,B], adding B with over true keeps length
	 * 2, while over false gives length 3.
	 */
	public void addControler(DalbevexControler c,boolean over){
		boolean isexist = false;
		if(controlers == null){
			controlers = new DalbevexControler[1];
			controlers[0] = c;
		}else{
			if(over){
				for (int i = 0;i < controlers.length;i ++) {
					if(controlers[i].getSerial().equals(c.getSerial())){
						controlers[i] = c;
						isexist = true;
						break;
					}
				}
			}
			if(!isexist){
				DalbevexControler[] c_tmp = new DalbevexControler[controlers.length+1];
				System.arraycopy(controlers, 0, c_tmp, 0, controlers.length);
				c_tmp[controlers.length] = c;
				controlers = c_tmp.clone();
			}
		}
	}
	/**
	 * Drops every entry with c's serial, and any null entries, and counts the survivors that use
	 * c's code filename. Example: [A(f1), B(f1), C(f2)] with c=A leaves [B, C] and returns 1.
	 */
	public int removeControler(DalbevexControler c){
		int isexist = 0;
		if(controlers != null){
			DalbevexControler[] c_temp = new DalbevexControler[controlers.length];
			String codename = c.getCodeFilename();
			int n = 0;
			for (int i = 0;i < controlers.length;i ++) {
				if(controlers[i] == null)continue;
				if(controlers[i].getSerial().equals(c.getSerial()))continue;
				try {
					c_temp[n++] = controlers[i];
					if(codename.equals(controlers[i].getCodeFilename()))isexist ++;
				} catch (Exception e) {
					controlers = null;
					return 0;
				}
			}
			// Trims the array to the n entries that were kept.
			controlers = Arrays.copyOf(c_temp, n);
		}
		return isexist;
	}
	/**
	 * Removes by index. An index that is out of range, or a null array, leaves the list unchanged.
	 */
	public void removeControler(int index){
		if(controlers != null && index >= 0 && index < controlers.length){
			DalbevexControler[] c_temp = new DalbevexControler[controlers.length-1];
			int n = 0;
			for (int i = 0;i < controlers.length;i ++) {
				if(i == index)continue;
				try {
					c_temp[n++] = controlers[i];
				} catch (Exception e) {
					controlers = null;
					return;
				}
			}
			controlers = c_temp.clone();
		}
	}
	public DalbevexControler[] getControlers() {
		return controlers;
	}
	/**
	 * Returns null for a null array or an index that is out of range.
	 */
	public DalbevexControler getControler(int index) {
		DalbevexControler controler = null;
		try {
			controler = controlers[index];
		} catch (Exception e) {
		}
		return controler;
	}

	/**
	 * Returns true if any controller's cleaner serial equals wcs. An exception ends the search and
	 * returns false.
	 */
	public boolean isControler(String wcs){
		boolean isControler = false;
		try {
			for(DalbevexControler wc: controlers){
				if(wc.getCleaner().getSerial().equals(wcs))return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isControler;
	}
	public int getCurrent() {
		return current;
	}
	public void setCurrent(int current) {
		this.current = current;
	}
}
