/*
 * Screen for an OtherControl. A grid shows one cell per button label plus a trailing add cell,
 * next to a battery bar. Tapping a label cell sends that index's code, or asks for a reconnect
 * when the device is disconnected; tapping the add cell appends a label. Long-pressing a cell
 * opens a rename dialog. Every add or rename rebuilds the grid with loadInfoView and then persists
 * the device list through saveControler.
 */
package com.dalbevex.devices;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.dalbevex.controler.ControlerInterface;
import com.dalbevex.controler.DalbevexControlerView;
import com.dalbevex.file.SPControl;
import com.dalbevex.smartfamily.MainActivity;
import com.dalbevex.smartfamily.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OtherControlView extends DalbevexControlerView{
	private GridView gridview1;
	private TextView BTValueShow;
	private TextView titleText;
	private SimpleAdapter buttonAdapter;
	List<Map<String, Object>> data;
	private OtherControl othercontrol;
	private Context mycontext;
	
	
	
	@Override
	public void autoSendPower() {
		
	}

	public OtherControlView(Context context,OtherControl oc){
		super(context);
		mycontext=context;
		LayoutInflater.from(context).inflate(R.layout.othercontroler_layout, this);
		othercontrol=oc;

		gridview1=(GridView) findViewById(R.id.gridView1);
		BTValueShow=(TextView) findViewById(R.id.btvalue);

		titleText=(TextView) findViewById(R.id.controltitle);

		titleText.setText(othercontrol.getName());


		gridview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				//最后一项为添加按键
				if(arg2>=othercontrol.getButtonCount())
				{
					othercontrol.addButton("按键"+String.valueOf(othercontrol.getButtonCount()));
					loadInfoView();
					saveControler();
				}else{
					if (othercontrol.isConnected()) {
						//  发送指令
						othercontrol.controlerSend.sendCommend(othercontrol.getSendCode(arg2));
					}else{
						othercontrol.controlerSend.callbackConnect();
					}
				}
			}
		});
		gridview1.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				final EditText username=new EditText(mycontext);
				username.setSingleLine();
				// Long-pressing the add cell shows an empty hint, because getChannelName returns
				// an empty string for an out-of-range index. setButtonName then ignores that
				// index, so nothing is renamed.
				username.setHint(othercontrol.getChannelName(arg2));
				// The position is stored on the EditText tag as a string and parsed back in the OK
				// handler.
				username.setTag(String.valueOf(arg2));
				AlertDialog.Builder dialog=new AlertDialog.Builder(mycontext);
				dialog.setTitle("修改名字");
				dialog.setMessage("请输入名字");
				dialog.setView(username);
				dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Empty input leaves the label, the grid and the saved data unchanged.
						if (username.getText().toString().length()>0) {
							String tname=username.getText().toString();
							othercontrol.setButtonName(tname, Integer.parseInt((String) username.getTag()));
							loadInfoView();
							saveControler();
						}
					}
				});
				dialog.setNegativeButton("取消",null);
				dialog.create().show();
				return true;
			}
		});
		loadInfoView();
		refresh();
		

		
	}


	
	private void sendCMD(int index)
	{
		othercontrol.controlerSend.sendCommend(othercontrol.getSendCode(index));
	}
	

	
	
	

	
	
	//显示页面和控件的初始化
	private void loadInfoView()
	{
		// Rebuilds the adapter from scratch. With seven labels the grid gets eight cells, and the
		// last one holds the add icon and an empty name, which is what the click handler's
		// position test relies on.
		String[] buttons=othercontrol.getButtonName();
		data=new ArrayList<Map<String,Object>>();
		
		for(int i=0;i<buttons.length;i++)
		{
			Map<String, Object> item=new HashMap<String, Object>();
			item.put("Name", buttons[i]);
			item.put("icon", R.drawable.controlerbuttonbg);
			data.add(item);
		}
		Map<String, Object> item=new HashMap<String, Object>();
		item.put("Name", "");
		item.put("icon", R.drawable.typeaddicon);
		data.add(item);
		buttonAdapter=new SimpleAdapter(mycontext, data, R.layout.othercontroler_item, 
				new String[]{"Name","icon"},
				new int[]{R.id.textView1,R.id.imageView1});
		gridview1.setAdapter(buttonAdapter);
		
		
	}
	
	
	

	//刷新电量显示
	public void refresh()
	{

		// A level of 15 becomes 0.15 and turns the bar red, while a level of 50 gives 0.5 and
		// turns it green. The bar animates its height from the old level, anchored at its bottom
		// edge.
		float bv=(float) (othercontrol.getBTValue()/100.0);
		float obv=(float) (othercontrol.getOBTValue()/100.0);
		if (bv<0.2) {
			BTValueShow.setBackgroundColor(Color.RED);
		}else{
			BTValueShow.setBackgroundColor(Color.GREEN);
		}
		ScaleAnimation animation_scale=new ScaleAnimation(1f, 1f, obv, bv,Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 1.0f);
		animation_scale.setDuration(100);
		animation_scale.setFillAfter(true);
		BTValueShow.startAnimation(animation_scale);
	}
	

	
	
	/**
	 * 
	 * 把设备存储到手机缓存中
	 */
	private void saveControler()
	{
		// Saving is skipped when the main activity or its controller list is absent, so the change
		// stays in memory only.
		if (MainActivity.instance!=null) {
			if(MainActivity.instance.myControlers!=null)
			{
				//更新添加一个控制器，存储时暂时去掉controlerSend
				ControlerInterface controlertemp=othercontrol.controlerSend;
				// The device is stored with controlerSend set to null, and the field is restored
				// only after addControler and saveClass both return.
				othercontrol.controlerSend=null;
				MainActivity.instance.myControlers.addControler(othercontrol,true);
				SPControl.saveClass(MainActivity.instance, MainActivity.instance.myControlers, SPControl.SAVETYPE_CONTROLER);
				othercontrol.controlerSend=controlertemp;
			}
		}
	}
	

	
	
	
	
}
