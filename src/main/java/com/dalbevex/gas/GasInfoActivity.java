/*
 * Full-screen, title-less screen that shows the QR code of a DalbevexGas passed as the "Gas"
 * Serializable extra, with a fixed instruction text below it. A tap anywhere on the root layout
 * closes the screen with an alpha exit animation.
 */
package com.dalbevex.gas;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalbevex.smartfamily.R;

public class GasInfoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Android requires requestWindowFeature to run before setContentView; called later, it
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.info_layout);
        
        Intent intent = getIntent();
        DalbevexGas gas = null;
        if(intent != null)
        	gas = (DalbevexGas) intent.getSerializableExtra("Gas");
		
        ImageView imageView = (ImageView)this.findViewById(R.id.qrimageshow);
        // Without a "Gas" extra the image view keeps whatever the layout gives it.
        if(gas != null){
        	imageView.setImageBitmap(gas.getQRCodeImage());
        }
		
        TextView textView = (TextView)findViewById(R.id.textView2);
        textView.setText("    用手机扫描此二维码即可添加并控制燃气阀。");
        RelativeLayout rootView = (RelativeLayout)findViewById(R.id.rootview);
        rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		        GasInfoActivity.this.finish();
		        // The enter animation is 0 and R.anim.alpha plays on exit; the call takes effect
		        // only right after finish.
		        GasInfoActivity.this.overridePendingTransition(0,R.anim.alpha);
			}
		});
	}


}
