/*
 * Callback through which UpDataCheck reports its result as a number.
 */
package com.dalbevex.smartfamily;

public interface ReloadViewInterface {
	/**
	 * UpDataCheck passes 2 when an update URL arrived and 1 when it did not.
	 */
	public void reloadView(int index);
}
