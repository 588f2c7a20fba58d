/*
 * UI base for a device controller, which subclasses must be able to trigger to send a power code.
 */
package com.dalbevex.controler;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * 控制器界面
 * 
 * @Description:This Class show the UI
 */
public abstract class DalbevexControlerView extends FrameLayout {

	public DalbevexControlerView(Context context) {
		super(context);
	}

	public abstract void autoSendPower();
}
