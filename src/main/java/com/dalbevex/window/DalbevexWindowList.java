/*
 * Keeps an ordered array of DalbevexWindow together with a current-index value. The array stays
 * null until the first add, and each add or remove swaps in a new array sized exactly to its
 * contents. getWindows returns that backing array, which may be null.
 */
package com.dalbevex.window;

import java.io.Serializable;
import java.util.Arrays;

public class DalbevexWindowList implements Serializable {
	private DalbevexWindow DalbevexWindows[];
	private int current = 0;
	public void addWindow(DalbevexWindow c) {
		if (DalbevexWindows==null) {
			DalbevexWindows = new DalbevexWindow[1];
			DalbevexWindows[0] = c;
		} else {
			// Grows the array by one slot and copies the existing entries first, so insertion
			// order is kept.
			DalbevexWindow[] c_tmp = new DalbevexWindow[DalbevexWindows.length+1];
			System.arraycopy(DalbevexWindows, 0, c_tmp, 0, DalbevexWindows.length);
			c_tmp[DalbevexWindows.length] = c;
			DalbevexWindows = c_tmp.clone();
		}
	}
	
	/**
	 * Drops every entry whose serial equals c's and skips null slots, so c must be non-null. The
	 * return value is always 0.
	 */
	public int removeWindow(DalbevexWindow c) {
		int isexist=0;
		if (DalbevexWindows!=null) {
			DalbevexWindow[] c_temp = new DalbevexWindow[DalbevexWindows.length];
			int n=0;
			for (int i=0; i<DalbevexWindows.length;i++) {
				if (DalbevexWindows[i]==null) continue;
				if (!DalbevexWindows[i].getSerial().equals(c.getSerial())) {
					try{
						c_temp[n++] = DalbevexWindows[i];
					}catch(Exception e){
						DalbevexWindows=null;
						return 0;
					}
				}
			}
			DalbevexWindows = Arrays.copyOf(c_temp, n);
		}
		return isexist;
	}
	
	public void removeWindow(int index) {
		if (DalbevexWindows!=null && index >= 0 && index < DalbevexWindows.length) {
			// Removing the only element leaves an empty array rather than null.
			DalbevexWindow[] c_temp = new DalbevexWindow[DalbevexWindows.length-1];
			int n=0;
			for (int i=0; i<DalbevexWindows.length;i++) {
				if (i!=index)
					try{
						c_temp[n++] = DalbevexWindows[i];
					}catch(Exception e){
						DalbevexWindows=null;
						return ;
					}
			}
			DalbevexWindows = c_temp.clone();
		}
	}
	
	public DalbevexWindow[] getWindows() {
		return DalbevexWindows;
	}
	
	/**
	 * A null array or an out-of-range index makes the swallowed exception return null.
	 */
	public DalbevexWindow getWindow(final int index) {
		DalbevexWindow window=null;
		try {
			window = DalbevexWindows[index];
		} catch(Exception e) {
		}
		return window;
	}
	
	/**
	 * Returns true if any window's cleaner serial equals wcs. A null array or null cleaner throws
	 * and ends the search with false.
	 */
	public boolean isControler(final String wcs) {
		try {
			for (final DalbevexWindow wc : DalbevexWindows) {
				if (wc.getCleaner().getSerial().equals(wcs))
					return true;
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		return false;
	}

	public int getCurrent() {
		return current;
	}

	/**
	 * The value is not checked against the array length.
	 */
	public void setCurrent(int current) {
		this.current = current;
	}
}
