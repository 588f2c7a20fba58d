/*
 * Shows a home alarm dialog when opened from a JPush notification, taking the message from the
 * "type" field of the notification's JSON extra. The text starts at the tenth character of that
 * field; a JSON error is logged and leaves the message empty. Confirming opens WecomeActivity in a
 * new cleared task and closes this one.
 */
package com.dalbevex.smartfamily;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class TestActivity extends Activity{
	private TestActivity instance;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept so the dialog button's listener can start WecomeActivity from this activity.
		instance = this;
		TextView tv = new TextView(this);
        tv.setText("");
		Intent intent = getIntent();
		if (null != intent)  
        {  
            Bundle bundle = getIntent().getExtras();  
            bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);  
            String jsonExtra = bundle.getString(JPushInterface.EXTRA_EXTRA);  					
            String type = "";
            try {
					JSONObject json = new JSONObject(jsonExtra);
					if(json!=null)
							if(json.getString("type")!=null)
									type= json.getString("type").substring(10);
				} catch (JSONException e) {
					e.printStackTrace();
				}
            tv.setText("");
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);  
            dialog.setTitle("家居警报");  

            dialog.setMessage(type);
            dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(instance,WecomeActivity.class);
					// NEW_TASK with CLEAR_TOP starts WecomeActivity fresh even when the app was
					// not running.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TOP);
					instance.startActivity(intent);
					TestActivity.this.finish();
				}
			});
            dialog.create().show(); 
        }
		// Adds the empty full-screen text view behind the dialog.
		this.addContentView(tv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,  
                ViewGroup.LayoutParams.FILL_PARENT));
	}
}
