/*
 * Activity that only shows the personal settings layout.
 */
package com.dalbevex.smartfamily;

import android.app.Activity;
import android.os.Bundle;

public class PersonalSetActivity extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personalset_layout);
	}
}
