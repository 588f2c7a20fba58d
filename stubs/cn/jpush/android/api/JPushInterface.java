package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in for the JPush Android push client, which no registry serves. It keeps the tags and the
 * resume state it is given; a run can have it deliver a notification that the user opens.
 */
public class JPushInterface {
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
	public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";

	private static Set<String> tags = new LinkedHashSet<String>();
	private static Context resumed;

	public static void onResume(Context context) {
		resumed = context;
	}

	public static void onPause(Context context) {
		if (resumed == context)
			resumed = null;
	}

	/**
	 * The tags only replace a local set here and the context is ignored; JPush itself sends tags
	 * to its push server.
	 */
	public static void setTags(Context context, Set<String> newTags) {
		tags = new LinkedHashSet<String>(newTags);
	}

	public static Set<String> getTags() {
		return Collections.unmodifiableSet(tags);
	}

	public static Context getResumed() {
		return resumed;
	}

	/**
	 * The user opens a notification with this title and extras (JSON): the client broadcasts it to
	 * the app's receiver, as the real client does.
	 */
	public static void openNotification(Context context, String title, String extras) {
		Intent intent = new Intent(ACTION_NOTIFICATION_OPENED);
		intent.addCategory(context.getPackageName());
		intent.setPackage(context.getPackageName());
		intent.putExtra(EXTRA_NOTIFICATION_TITLE, title);
		intent.putExtra(EXTRA_EXTRA, extras);
		context.sendBroadcast(intent);
	}
}
