/*
 * A FrameLayout that fills itself with the find_layout views when built and keeps the context it
 * was given.
 */
package com.dalbevex.smartfamily;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

public class FindPagerView extends FrameLayout
{
	private Context myContext;

	public FindPagerView(Context context) 
	{
		super(context);
		
	    myContext = context;

		LayoutInflater inflater = LayoutInflater.from(context);
	    inflater.inflate(R.layout.find_layout, this);	    
	}
}
