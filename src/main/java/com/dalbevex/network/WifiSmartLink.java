/*
 * Runs the smart-config screen from a library base activity. renderView sets a 30-second timeout,
 * the tip strings, the layout and the widgets the base class uses. A radio group records whether
 * one device is being set up. When setup succeeds in single mode, the configured MAC is stored as
 * a new Cleaner in MainActivity's shared list and saved, and the app moves on to AddChildActivity.
 */
package com.dalbevex.network;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lsd.smartconfig.lib.ConfigStatus;
import com.lsd.smartconfig.lib.SmartConfigActivity;
import com.dalbevex.cleaner.Cleaner;
import com.dalbevex.cleaner.CleanersControl;
import com.dalbevex.controler.AddChildActivity;
import com.dalbevex.file.SPControl;
import com.dalbevex.smartfamily.MainActivity;
import com.dalbevex.smartfamily.R;

public class WifiSmartLink extends SmartConfigActivity {
	private WifiSmartLink instance = this;
	private String devserial;
	@Override
	protected void onSingleConfigTimeout() {
        Toast.makeText(instance, instance.getString(R.string.tip_timeout), Toast.LENGTH_LONG).show();
	}

	@Override
	protected void onSuccess(ConfigStatus status) {

        // Only mode 1, the single-device button, records a device. Mode -1 reports this success
        // with the timeout tip.
        if(instance.deviceCountMode == 1) {
            Toast.makeText(instance, String.format(instance.getString(R.string.tip_device_config_success), configStatus.mac), Toast.LENGTH_SHORT).show();
			devserial = configStatus.mac;
			if(MainActivity.instance.myCleaners==null)
			MainActivity.instance.myCleaners = new CleanersControl();
	    	// The entry gets the fixed name ".mainControl", and the MAC serves as both its serial
	    	// and its password.
	    	String tname = ".mainControl";
	    	String tserial = devserial;
	    	String tpsw = devserial;
	    	Cleaner c = new Cleaner(tname,tserial,tpsw);
	    	MainActivity.instance.myCleaners.addCleaner(c,true);
	    	SPControl.saveClass(MainActivity.instance,MainActivity.instance.myCleaners,SPControl.SAVETYPE_CLEANER);
			Intent childIntent = new Intent(MainActivity.instance,AddChildActivity.class);
			childIntent.putExtra("ViewPager", 2);
			// An 8-byte array, left as allocated, goes as "MAC", with the device MAC as "Center"
			// and page 2 as "ViewPager".
			byte [] childmac = new byte[8];
			childIntent.putExtra("MAC", childmac);
			childIntent.putExtra("Center", tserial);
			startActivity(childIntent);
			// Closing this screen keeps Back from returning to configuration after the device has
			// been added.
			finish();
        } else if(instance.deviceCountMode == -1) {
            Toast.makeText(instance, instance.getString(R.string.tip_timeout), Toast.LENGTH_LONG).show();
        }
	}

	@Override
	protected void renderView(Bundle savedInstanceState) {
        // 30000 ms is 30 s. These inherited fields are set before the layout and listeners are
        // created.
        SMART_CONFIG_TIMEOUT = 30000;
        TIP_CONFIGURING_DEVICE =instance.getString(R.string.tip_configuring_device);
        TIP_DEVICE_CONFIG_SUCCESS =instance.getString(R.string.tip_device_config_success);
        TIP_WIFI_NOT_CONNECTED = instance.getString(R.string.tip_wifi_not_connected);
		setContentView(R.layout.smart_config);

		connectBtn = ((Button)findViewById(R.id.connect));
        ssidEt = ((TextView)findViewById(R.id.ssid));
        pwdEt = ((EditText)findViewById(R.id.pwd));
        showPwd = (CheckBox) findViewById(R.id.showPwd);

        deviceCountGroup = (RadioGroup) findViewById(R.id.deviceCountGroup);
        deviceCountGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Any checked id other than the single button gives -1. Until the user picks a
                    // button, the value comes from the base class.
                    if (checkedId == R.id.deviceCountSingle) {
                        instance.deviceCountMode = 1;
                    } else {
                        instance.deviceCountMode = -1;
                    }
                }

            });
	}

}
