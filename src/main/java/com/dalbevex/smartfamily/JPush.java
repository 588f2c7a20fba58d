/*
 * Hands tags to the push client with the context given at construction; the single-tag form wraps
 * its tag in an immutable one-element set and goes through the set form.
 */
package com.dalbevex.smartfamily;

import android.content.Context;

import java.util.Collections;
import java.util.Set;

import cn.jpush.android.api.JPushInterface;

/**
 * Sets the push tags of this phone: the serials of its hubs, or "NODEVICES".
 */
public class JPush {
	private Context context;

	public JPush(Context context) {
		this.context = context;
	}

	public void setTag(Set<String> tags) {
		JPushInterface.setTags(context, tags);
	}

	public void setTag(String tag) {
		setTag(Collections.singleton(tag));
	}
}
