/*
 * Reacts only to the notification-opened action and ignores every other broadcast the push client
 * sends.
 */
package com.dalbevex.smartfamily;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

/**
 * The push client's broadcasts: a tapped notification opens TestActivity with the notification's
 * extras.
 */
public class PushReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Intent i = new Intent(context, TestActivity.class);
			i.putExtras(intent.getExtras());
			// A receiver has no task of its own, so starting an activity from its context needs
			// FLAG_ACTIVITY_NEW_TASK; CLEAR_TOP brings an existing TestActivity up and closes the
			// screens above it.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(i);
		}
	}
}
