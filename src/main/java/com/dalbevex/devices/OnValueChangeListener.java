/*
 * Callback that device views register through setOnValueChange to rerun refresh.
 */
package com.dalbevex.devices;

public interface OnValueChangeListener {
	/**
	 * 值改变的回调。
	 */
	void ValueChange();
}
