/*
 * Shows the air cleaners kept by MainActivity as a list and runs the actions on each entry. Each
 * row has an edit strip that one row at a time can open, and its buttons view, rename, share,
 * delete or connect the entry. Every control carries a ButtonFlage tag, so one listener serves all
 * controls and stores the chosen entry in mycleaner. Rename and delete save through SPControl and
 * then call onResume, which rebuilds the whole list from MainActivity.instance.
 */
package com.dalbevex.cleaner;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.ralreno.oncon.barcode.core.CaptureActivity;
import com.dalbevex.controler.AddChildActivity;
import com.dalbevex.file.SPControl;
import com.dalbevex.menuview.MenuView;
import com.dalbevex.network.SocketService;
import com.dalbevex.smartfamily.MainActivity;
import com.dalbevex.smartfamily.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AirCleanerActivity extends Activity{

	/**
	 * Built in onCreate together with socketservice, and each of the two is given a reference to
	 * the other.
	 */
	private MyHandler myHandler;
	public SocketService socketservice;
	
	/**
	 * Set in onCreate and used as the Context by the adapter, the listeners and the dialogs.
	 */
	public static AirCleanerActivity instance;
	private MenuView menuview;
	private ListView DeviceList;
	
	private CleanerListAdapter adapter;
	/**
	 * List position of the row whose edit strip is open, or -1 when none is open; onResume resets
	 * it to -1.
	 */
	private int selectFlage;
	private ButtonFlage buttonflage;
	private CleanersControl myCleaners;
	/**
	 * Maps a visible row to an index in the cleaners array, because hidden entries are skipped.
	 * For example, names "A", ".b", "C" give [0, 2, 0], so row 1 maps to index 2. Slots past the
	 * last visible row stay unused.
	 */
	private int[] showlist;
	//当前操作的Cleaner
	public Cleaner mycleaner;
	
	//ListAdapter 函数
	public class CleanerListAdapter extends SimpleAdapter{
		public CleanerListAdapter(Context context,
				List<? extends Map<String, ?>> data, int resource,
				String[] from, int[] to) {
			super(context, data, resource, from, to);
		}

		@Override
		public View getView(int position,View convertView,ViewGroup parent){
			// super.getView may return a recycled view, so the edit strip state, tags and
			// listeners are set again on every call.
			View view = super.getView(position, convertView, parent);
			final int currentPos = position;
			LinearLayout editView = (LinearLayout)view.findViewById(R.id.edit_view);
			ImageButton ib = (ImageButton)view.findViewById(R.id.item_edit);
			ib.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// Tapping the open row's button closes it, and tapping another row opens that
					// one. The redraw from notifyDataSetChanged then closes the row that was open
					// before.
					if(selectFlage == currentPos){
						selectFlage = -1;
					}else{
						selectFlage = currentPos;
					}
					adapter.notifyDataSetChanged();
				}
			});
			if(selectFlage == position){
				editView.setVisibility(View.VISIBLE);
				Animation animation = AnimationUtils.loadAnimation(
						instance, R.anim.editup);
				animation.setFillAfter(true);
				ib.startAnimation(animation);
			}else{
				// The close animation plays only when this view was showing its strip, so rows
				// that are already closed do not replay editdown on each redraw.
				if(editView.getVisibility()==View.VISIBLE){
					editView.setVisibility(View.GONE);
					Animation animation = AnimationUtils.loadAnimation(
							instance, R.anim.editdown);
					animation.setFillAfter(true);
					ib.startAnimation(animation);
				}
			}
			TextView it = (TextView)view.findViewById(R.id.item_name);
			// Action codes read by UserListItemClick: 1 opens the detail view, 2 renames, 3 shows
			// the share QR, 4 deletes and 5 connects. The text and the image for connecting both
			// use 5.
			it.setTag(new ButtonFlage(1, position));
			it.setOnClickListener(UserListItemClick);
			TextView tv = (TextView)view.findViewById(R.id.connect_edit);
			tv.setTag(new ButtonFlage(5, position));
			tv.setOnClickListener(UserListItemClick);
			ImageView connectBtn = (ImageView)view.findViewById(R.id.connect_img);
			connectBtn.setTag(new ButtonFlage(5, position));
			connectBtn.setOnClickListener(UserListItemClick);
			ImageView modifyBtn = (ImageView)view.findViewById(R.id.modify_img);
			modifyBtn.setTag(new ButtonFlage(2, position));
			modifyBtn.setOnClickListener(UserListItemClick);
			ImageView shareBtn = (ImageView)view.findViewById(R.id.share_img);
			shareBtn.setTag(new ButtonFlage(3, position));
			shareBtn.setOnClickListener(UserListItemClick);
			ImageView deleteBtn = (ImageView)view.findViewById(R.id.delete_img);
			deleteBtn.setTag(new ButtonFlage(4, position));
			deleteBtn.setOnClickListener(UserListItemClick);
			
			return view;
		}
	}
	
	private View.OnClickListener UserListItemClick = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			buttonflage = (ButtonFlage)v.getTag();
			// Every tag set in getView uses a code from 1 to 5, so mycleaner is always resolved
			// before the switch runs. The lookup goes through showlist and not the raw row
			// position.
			if(buttonflage.type < 6){
				mycleaner = myCleaners.getCleaner(showlist[buttonflage.position]);
			}
			switch(buttonflage.type){
			case 1:
				{
					// No extra is passed here; the chosen entry stays in the public mycleaner
					// field.
					Intent intent = new Intent(instance, CleanerViewActivity.class);
					startActivity(intent);
					AirCleanerActivity.this.overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);				
				}
				break;
			case 2:
				{
					final EditText username = new EditText(instance);
					username.setSingleLine();
					username.setHint(mycleaner.getName());
					AlertDialog.Builder dialog = new AlertDialog.Builder(instance);
					dialog.setTitle("修改名字");
					dialog.setMessage("请输入名字");
					dialog.setView(username);
					dialog.setPositiveButton("确定",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Empty input closes the dialog without any change.
							if (username.getText().toString().length() > 0) {
								if(myCleaners == null){
									myCleaners = new CleanersControl();
								}
								String tname = username.getText().toString();
								mycleaner.setName(tname);
								// With the flag true, the stored entry that has the same serial is
								// overwritten. If no entry has that serial, the cleaner is
								// appended.
								myCleaners.addCleaner(mycleaner, true);
								SPControl.saveClass(instance, myCleaners, SPControl.SAVETYPE_CLEANER);
								Toast.makeText(instance, "重命名成功。", Toast.LENGTH_LONG).show();
								// Called directly so the list is reloaded and redrawn with the new
								// name.
								onResume();
							}
						}
					});
					dialog.setNegativeButton("取消", null);
					dialog.create().show();
				}
				break;
			case 3:
				{
					Intent intent = new Intent(instance, CleanerInfoActivity.class);
					intent.putExtra("Cleaner", mycleaner);
					startActivity(intent);
				}
				break;
			case 4:
				{
					AlertDialog.Builder dialog = new AlertDialog.Builder(instance);
					dialog.setTitle("提示");
					dialog.setMessage("是否删除空气净化器："+ mycleaner.getName()+".");
					
					dialog.setPositiveButton("确定",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Drops every stored entry with this serial, then saves the result.
							myCleaners.removeCleaner(mycleaner.getSerial());
							SPControl.saveClass(instance, myCleaners, SPControl.SAVETYPE_CLEANER);
							onResume();
						}
					});
					dialog.setNegativeButton("取消", null);
					dialog.create().show();
				}
				break;
			case 5:
				{
					// Uses MainActivity.instance as the Context. It passes page 2 as "ViewPager",
					// an 8-byte array as "MAC" and this cleaner's serial as "Center".
					Intent childIntent = new Intent(MainActivity.instance, AddChildActivity.class);
					childIntent.putExtra("ViewPager", 2);
					byte[] mac = new byte[8];
					childIntent.putExtra("MAC", mac);
					childIntent.putExtra("Center", mycleaner.getSerial());
					startActivity(childIntent);
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cleanerlist_layout);
		instance = this;
		
		menuview = (MenuView)findViewById(R.id.menuView1);
		menuview.setToolButtonClickListener(toolBarClick);
		menuview.setTool(new int[]{R.drawable.add_icon,R.drawable.scan_icon}, new String[]{"添加","扫描"});
		DeviceList = (ListView)findViewById(R.id.listView1);
		
		myHandler = new MyHandler(instance);
		socketservice = new SocketService(myHandler);
		myHandler.setSocketservice(socketservice);
			
	}
	
	@Override
	protected void onResume() {
		// loadDevicesView reads MainActivity.instance, so without it the app's launch intent is
		// started and this screen finishes.
		if(MainActivity.instance == null){
			Intent LaunchIntent = getPackageManager()
                    .getLaunchIntentForPackage("com.dalbevex.smartfamily");
			startActivity(LaunchIntent);
			finish();
			super.onResume();
			return;
		}
		selectFlage = -1;
		loadDevicesView();
		super.onResume();
	}
	//生成设备列表
	private void loadDevicesView(){
		// myCleaners then points to the same object MainActivity holds, so changes made here are
		// seen there too.
		MainActivity.instance.loadCleaners();
		myCleaners = MainActivity.instance.myCleaners;
		// When there is no list, the previous adapter and rows stay in place.
		if (myCleaners != null) {
			Cleaner[] cleaners = myCleaners.getCleaners();
			showlist = new int[cleaners.length];
			List<HashMap<String,Object>> data = new ArrayList<HashMap<String,Object>>();
			int index = 0;
			for(int i=0;i<cleaners.length;i++){
				Cleaner c = cleaners[i];	
				// Entries whose names start with "." are kept but not shown.
				if(!c.getName().startsWith(".")){
					HashMap<String, Object> item = new HashMap<String, Object>();
					item.put("Name",c.getName());
					data.add(item);
					showlist[index++] = i;
				}
			}
			adapter = new CleanerListAdapter(this, data , 
					R.layout.deviceitem, new String[] { "Name" },
					new int[] { R.id.item_name});

			DeviceList.setAdapter(adapter);
		}
	}
	private View.OnClickListener toolBarClick=new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			menuview.setShow(false);
			// Tag 1 opens the barcode scanner with request code 1, and tag 2 opens
			// AddChildActivity.
			switch((Integer)v.getTag()){
			case 1:
				{
					Intent intent = new Intent(instance, CaptureActivity.class);
					startActivityForResult(intent,1);
				}
				break;
			case 2:
				{
					// Adding a child requires at least one cleaner, both in the local reference
					// and in MainActivity's list.
					if(myCleaners == null || myCleaners.getCleaners().length <1){
						Toast.makeText(instance, "请先配置或扫描二维码添加。", Toast.LENGTH_LONG).show();
						break;
					}
					if(MainActivity.instance.myCleaners.getCleaners().length<1){
						Toast.makeText(instance, "请先配置或扫描二维码添加。", Toast.LENGTH_LONG).show();
						break;
					}
					Intent intent = new Intent(instance, AddChildActivity.class);
					startActivity(intent);
				}
				break;
			}
		}
	};
	public MyHandler getMyHandler(){
		return myHandler;
	}
	/**
	 * Tag pairing an action code with the row position it was created for.
	 */
	private class ButtonFlage{
		public int type;
		public int position;
		ButtonFlage(int ttype,int pposition){
			type = ttype;
			position = pposition;
		}
	}
}
