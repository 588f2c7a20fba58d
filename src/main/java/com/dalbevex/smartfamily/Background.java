/*
 * Draws the app background, chosen by WecomeActivity's static bgfilename. "bg" picks the bundled
 * drawable. Any other name is loaded through FileControl, with a fallback to that drawable when
 * loading returns null. The image is stretched to the view's size on each draw.
 */
package com.dalbevex.smartfamily;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dalbevex.file.FileControl;

public class Background extends ImageView {
	private Context myContext;
	public Background(Context context, AttributeSet attrs) {
        super(context, attrs);
        myContext = context;
    }
	@Override
	protected void onDraw(Canvas canvas) {
	    String bgfilename = WecomeActivity.bgfilename;
		Bitmap mBitmap ;
		Paint mPaint = new Paint();
		Bitmap imageBitmap;
		// A null name starts the package's launch intent and draws nothing for this frame.
		if(bgfilename==null)
		{
			Intent i = myContext.getPackageManager().   
					getLaunchIntentForPackage("com.dalbevex.smartfamily");  
					myContext.startActivity(i);  
					return;
		}
		if(bgfilename.equals("bg")){
			imageBitmap = BitmapFactory.decodeResource(myContext.getResources(), R.drawable.bg);
		}else{
			imageBitmap = FileControl.getLoacalBitmap(bgfilename);
			if(imageBitmap == null)
			imageBitmap = BitmapFactory.decodeResource(myContext.getResources(), R.drawable.bg);
		}
	 	// Each draw creates a new bitmap at exactly the view's width and height, so the aspect
	 	// ratio is not kept.
	 	mBitmap = Bitmap.createScaledBitmap(imageBitmap , this.getWidth(), this.getHeight(), true );
	 	canvas.drawBitmap(mBitmap, 0, 0, mPaint);
	}
}
