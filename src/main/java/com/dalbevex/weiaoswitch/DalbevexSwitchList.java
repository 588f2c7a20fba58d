/*
 * Keeps the switches in a plain array that is replaced by a new array when switches are added or
 * removed, plus a current index that is only stored and returned.
 */
package com.dalbevex.weiaoswitch;

import java.io.Serializable;
import java.util.Arrays;

public class DalbevexSwitchList implements Serializable {
	
	private DalbevexSwitch[] DalbevexSwitchs;
	private int current = 0;

	/**
	 * Grows the array by one slot per call, so adding n switches copies it n times; duplicates are
	 * not checked.
	 */
	public void addSwitch(DalbevexSwitch c) {
		if (DalbevexSwitchs == null) {
			DalbevexSwitchs = new DalbevexSwitch[1];
			DalbevexSwitchs[0] = c;
		} else {
			DalbevexSwitch[] c_tmp = new DalbevexSwitch[DalbevexSwitchs.length + 1];
			System.arraycopy(DalbevexSwitchs, 0, c_tmp, 0, DalbevexSwitchs.length);
			c_tmp[DalbevexSwitchs.length] = c;
			DalbevexSwitchs = c_tmp.clone();
		}
	}

	/**
	 * Keeps every non-null entry whose serial differs from c's, so all entries with that serial
	 * and any null entries are dropped; the return value is always 0.
	 */
	public int removeSwitch(DalbevexSwitch c) {
		int isexist = 0;

		if (DalbevexSwitchs != null) {
			DalbevexSwitch[] c_temp = new DalbevexSwitch[DalbevexSwitchs.length];

			int n = 0;
			for (int i = 0; i < DalbevexSwitchs.length; i++) {
				if ((DalbevexSwitchs[i] != null)
						&& (!DalbevexSwitchs[i].getSerial().equals(c.getSerial()))) {

					try {
						c_temp[n++] = DalbevexSwitchs[i];
					} catch (Exception e) {
						DalbevexSwitchs = null;
						return 0;
					}
				}
			}
			DalbevexSwitchs = Arrays.copyOf(c_temp, n);
		}
		return isexist;

	}
	public void removeSwitch(int index) {
		// An out-of-range index or a list that is still null leaves the array unchanged.
		if (DalbevexSwitchs != null && index >= 0 && index < DalbevexSwitchs.length) {
			DalbevexSwitch[] c_temp = new DalbevexSwitch[DalbevexSwitchs.length - 1];

			int n = 0;
			for (int i = 0; i < DalbevexSwitchs.length; i++) {
				if (i!=index) {
					try {
						c_temp[n++] = DalbevexSwitchs[i];
					} catch (Exception e) {
						DalbevexSwitchs = null;
						return ;
					}
				}
			}
			DalbevexSwitchs = c_temp.clone();
		}

	}

	/**
	 * Returns the live array, which is null until the first add.
	 */
	public DalbevexSwitch[] getSwitchs() {
		return DalbevexSwitchs;
	}
	
	/**
	 * Returns null for an out-of-range index or before anything has been added.
	 */
	public DalbevexSwitch getSwitch(int index) {
		DalbevexSwitch ws = null;
		try {
			ws = DalbevexSwitchs[index];
		} catch (Exception E) {

		}
		return ws;
	}

	// 判断序列号是否为本机控制器
	public boolean isControler(String wcs) {
		// A null array, or a switch without a controller before a match is found, ends in the
		// caught exception and a false result.
		try {
			for (DalbevexSwitch wc : DalbevexSwitchs) {
				if (wc.getCleaner().getSerial().equals(wcs)) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * @return the current
	 */
	public int getCurrent() {
		return current;
	}

	/**
	 * @param current
	 *            the current to set
	 */
	public void setCurrent(int current) {
		this.current = current;
	}
}
