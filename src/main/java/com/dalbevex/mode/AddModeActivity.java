/*
 * Builds a new scene mode from the home's devices and stores it with the mode list. Rows are
 * collected from MainActivity's device groups into maps shown by the adapter. Tapping a supported
 * row opens a settings screen, using the row position as the request code. Each returned command
 * is added to a ModeClass under a key derived from that position. The first accepted result fixes
 * the main-controller serial that later results must match, and confirming names the mode and
 * saves it.
 */
package com.dalbevex.mode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.dalbevex.cleaner.Cleaner;
import com.dalbevex.controler.DalbevexControler;
import com.dalbevex.curtain.DalbevexCurtain;
import com.dalbevex.file.SPControl;
import com.dalbevex.smartfamily.GlobalVal;
import com.dalbevex.smartfamily.MainActivity;
import com.dalbevex.smartfamily.R;
import com.dalbevex.weiaoswitch.DalbevexSwitch;
import com.dalbevex.window.DalbevexWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddModeActivity extends Activity {
	private EditText nameTxt;
	private ListView deviceList;
	private Button okButton;
	private Button cencelButton;
	/**
	 * One map per list row with keys Name, Icon, Type, Index and Select, plus Info once a setting
	 * is accepted; the row position doubles as the request code for its settings screen.
	 */
	public List<HashMap<String, Object>> deviceData;	
	private DeviceListAdapter adapter;
	/**
	 * Collects the encoded commands of this mode; it is created in onCreate, before any result can
	 * arrive.
	 */
	private ModeClass modeclass;
	/**
	 * Serial of the main controller shared by every accepted device; it stays null until the first
	 * result is accepted, and it is the serial saved with the mode.
	 */
	private String mainserial;	
	
	/**
	 * Set in onCreate so the settings screens can reach deviceData and the listeners have a
	 * context for their toasts.
	 */
	public static AddModeActivity instance=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mode_add_layout);
		instance=this;		
		modeclass=new ModeClass();
		nameTxt=(EditText)findViewById(R.id.editText1);
		deviceList=(ListView)findViewById(R.id.listView1);
		deviceList.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// arg2 is the row position, which matches the deviceData index because the adapter
				// is built over that same list.
				HashMap<String,Object> item=deviceData.get(arg2);				
				// Type holds the device-type constant as a string, so the constants are compared
				// as strings; rows of these four types are refused with a toast.
				if(String.valueOf(GlobalVal.DEVICETYPE_AIRCLEANER).equals(item.get("Type"))
						||String.valueOf(GlobalVal.DEVICETYPE_TELEVISION).equals(item.get("Type"))
						||String.valueOf(GlobalVal.DEVICETYPE_TELEVISIONTOP).equals(item.get("Type"))
						||String.valueOf(GlobalVal.DEVICETYPE_OTHECONTROLER).equals(item.get("Type"))){
					Toast.makeText(instance, "该类设备暂时无法加入情景模式。", Toast.LENGTH_LONG).show();
				}else{
					// Air conditioners get their own settings screen, which answers with result
					// code 1; every other accepted type goes to OtherSetActivity.
					if(String.valueOf(GlobalVal.DEVICETYPE_AIRCONDITION).equals(item.get("Type"))){
						Intent intent=new Intent(instance, AirConditionSetActivity.class);
						intent.putExtra("Index", arg2);
						intent.putExtra("Type", (String)item.get("Type"));
						// The position is passed both as the Index extra and as the request code,
						// so onActivityResult can find the row again.
						instance.startActivityForResult(intent, arg2);
					}else{
						Intent intent=new Intent(instance, OtherSetActivity.class);
						intent.putExtra("Index", arg2);
						intent.putExtra("Type", (String)item.get("Type"));
						instance.startActivityForResult(intent, arg2);
					}
				}
				
			}
			
		});
		okButton=(Button)findViewById(R.id.button1);
		okButton.setOnClickListener(new View.OnClickListener(){

			public void onClick(View arg0) {
				String name;
				// An empty name falls back to a default mode name.
				if(nameTxt.getText().toString().equals("")){
					name="情景模式";
				}else{
					name=nameTxt.getText().toString();
				}
				// mainserial is still null here if no device setting was accepted.
				saveMode(name, mainserial);
				finish();
			}
			
		});
		cencelButton=(Button)findViewById(R.id.button2);
		cencelButton.setOnClickListener(new View.OnClickListener(){

			public void onClick(View arg0) {
				finish();
			}
			
		});
		// Rows must exist before initList, since the adapter is built over deviceData.
		getAllDevice();
		initList();
	}
	
	@Override
	protected void onResume() {
		// When returning from a settings screen, onActivityResult runs before onResume, so
		// invalidating here redraws the rows with their new Select and Info values.
		adapter.notifyDataSetInvalidated();
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 1 carries one command under result, stored with the row position as key; for
		// example, row 2 gives key "2".
		if(resultCode==1){
			if(data!=null){
				HashMap<String,Object> map=deviceData.get(requestCode);
				String strtemp=data.getStringExtra("Serial");
				// A result is accepted only when no serial is fixed yet or it matches the fixed
				// one; a rejected result leaves the row and the mode unchanged.
				if((mainserial==null)||(strtemp.equals(mainserial))){
					mainserial=strtemp;
					map.put("Info", data.getCharSequenceExtra("Info"));
					map.put("Select", true);
					byte[] b=data.getByteArrayExtra("result");
					// Choosing the same row again replaces its earlier command, because addData
					// puts it under the same key.
					modeclass.addData(b, String.valueOf(requestCode));
				}else{
					//提示不一致
					Toast.makeText(instance, "不同主控不能添加同一情景模式。", Toast.LENGTH_LONG).show();
				}
			}
		}else if(resultCode==2){
			// Result code 2 carries up to five commands, result1 to result5, each stored under the
			// row position plus 100 times its number; for row 3, result2 lands under key "203".
			// Missing extras are skipped.
			if(data!=null){
				HashMap<String,Object> map=deviceData.get(requestCode);
				String strtemp=data.getStringExtra("Serial");
				if((mainserial==null)||(strtemp.equals(mainserial))){
					map.put("Info", data.getCharSequenceExtra("Info"));
					mainserial=strtemp;
					map.put("Select", true);
					byte[] b1=data.getByteArrayExtra("result1");
					if(b1!=null){
						modeclass.addData(b1, String.valueOf(requestCode+100));
					}
					byte[] b2=data.getByteArrayExtra("result2");
					if(b2!=null){
						modeclass.addData(b2, String.valueOf(requestCode+200));
					}
					byte[] b3=data.getByteArrayExtra("result3");
					if(b3!=null){
						modeclass.addData(b3, String.valueOf(requestCode+300));
					}
					byte[] b4=data.getByteArrayExtra("result4");
					if(b4!=null){
						modeclass.addData(b4, String.valueOf(requestCode+400));
					}
					byte[] b5=data.getByteArrayExtra("result5");
					if(b5!=null){
						modeclass.addData(b5, String.valueOf(requestCode+500));
					}
				}else{
					//提示不一致
					Toast.makeText(instance, "不同主控不能添加统一情景模式。", Toast.LENGTH_LONG).show();
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Names the mode built so far, appends it to MainActivity's mode list (creating the list if it
	 * is absent), or to the stored list when there is no MainActivity, then persists the whole list.
	 */
	private void saveMode(String name,String serial){
		// onCreate already created modeclass, so the else branch is taken and the collected
		// commands are kept while the name and serial are set.
		if(modeclass==null){
			modeclass=new ModeClass(name, serial);
		}else{
			modeclass.setName(name);
			modeclass.setSerial(serial);
		}
		// When MainActivity is alive, its in-memory list is updated and then saved below, so the
		// shown list and the stored one match.
		if((MainActivity.instance!=null)&&(MainActivity.instance.myModes!=null)){
			MainActivity.instance.myModes.addModeClass(modeclass);
		}else{
			if(MainActivity.instance!=null){
				MainActivity.instance.myModes=new ModesControl();
				MainActivity.instance.myModes.addModeClass(modeclass);
			}else{
				// Without MainActivity, the stored list is read, extended and written back
				// directly; the return skips the save below, which reads MainActivity.instance.
				ModesControl modes=(ModesControl)SPControl.getClass(this, SPControl.SAVETYPE_MODE);
				if(modes==null)modes=new ModesControl();
				modes.addModeClass(modeclass);
				SPControl.saveClass(this, modes, SPControl.SAVETYPE_MODE);
				return;
			}
		}
		SPControl.saveClass(this, MainActivity.instance.myModes, SPControl.SAVETYPE_MODE);
	}
	
	//设置列表
	private void initList(){		
		// SimpleAdapter binds only Name and Icon; the selection mark and the Info text are filled
		// in by DeviceListAdapter.getView.
		adapter=new DeviceListAdapter(this, deviceData, R.layout.mode_add_itemt, 
				new String[]{"Name", "Icon"}, new int[] { R.id.textView1, R.id.imageView2 });
		deviceList.setAdapter(adapter);	
		
	}
	
	/**
	 * Fills deviceData in a fixed order: cleaners, controllers, switches, windows, curtains. A
	 * group is skipped when MainActivity or that group is absent. Index is the position within its
	 * own group, not in the list; with two cleaners, for example, the first controller is row 2
	 * but has Index "0".
	 */
	private void getAllDevice(){
		deviceData=new ArrayList<HashMap<String, Object>>();
		HashMap<String,Object> map;
		int k=0;
		if((MainActivity.instance!=null)&&(MainActivity.instance.myCleaners!=null)){
			Cleaner[] tempCleaner=MainActivity.instance.myCleaners.getCleaners();
			for(int i=0;i<tempCleaner.length;i++){
				map=new HashMap<String, Object>();
				map.put("Name", tempCleaner[i].getName());
				map.put("Icon", R.drawable.ic_cleaner);
				map.put("Type", String.valueOf(GlobalVal.DEVICETYPE_AIRCLEANER));
				map.put("Index", String.valueOf(i));
				map.put("Select", false);
				deviceData.add(map);
				k++;
			}
		}
		if((MainActivity.instance!=null)&&(MainActivity.instance.myControlers!=null)){
			DalbevexControler[] tempControler=MainActivity.instance.myControlers.getControlers();
			for(int i=0;i<tempControler.length;i++){
				map=new HashMap<String, Object>();
				map.put("Name", tempControler[i].getName());
				map.put("Icon", R.drawable.ic_condition);
				// Controllers take their type from the child type, so rows of this group may go to
				// either settings screen or be refused, depending on that value.
				map.put("Type", String.valueOf(tempControler[i].getChildType()));
				map.put("Index", String.valueOf(i));
				map.put("Select", false);
				deviceData.add(map);
				k++;
			}
		}	
		if((MainActivity.instance!=null)&&(MainActivity.instance.mySwitchs!=null)){
			DalbevexSwitch[] tempSwitch=MainActivity.instance.mySwitchs.getSwitchs();
			for(int i=0;i<tempSwitch.length;i++){
				map=new HashMap<String, Object>();
				map.put("Name", tempSwitch[i].getName());
				map.put("Icon", R.drawable.ic_light);
				map.put("Type", String.valueOf(GlobalVal.DEVICETYPE_SWITCH));
				map.put("Index", String.valueOf(i));
				map.put("Select", false);
				deviceData.add(map);
				k++;
			}
		}
		if((MainActivity.instance!=null)&&(MainActivity.instance.myWindows!=null)){
			DalbevexWindow[] tempWindow=MainActivity.instance.myWindows.getWindows();
			for(int i=0;i<tempWindow.length;i++){
				map=new HashMap<String, Object>();
				map.put("Name", tempWindow[i].getName());
				map.put("Icon", R.drawable.ic_window);
				map.put("Type", String.valueOf(GlobalVal.DEVICETYPE_WINDOW));
				map.put("Index", String.valueOf(i));
				map.put("Select", false);
				deviceData.add(map);
				k++;
			}
		}
		if((MainActivity.instance!=null)&&(MainActivity.instance.myCurtains!=null)){
			DalbevexCurtain[] tempCurtain=MainActivity.instance.myCurtains.getCurtains();
			for(int i=0;i<tempCurtain.length;i++){
				map=new HashMap<String, Object>();
				map.put("Name", tempCurtain[i].getName());
				map.put("Icon", R.drawable.ic_curtain);
				map.put("Type", String.valueOf(GlobalVal.DEVICETYPE_CURTAIN));
				map.put("Index", String.valueOf(i));
				map.put("Select", false);
				deviceData.add(map);
				k++;
			}
		}
	}
	
	/**
	 * Adds the selection mark and status text to each row; mydata is the same list as deviceData,
	 * so changes made in onActivityResult show once the list is invalidated.
	 */
	public class DeviceListAdapter extends SimpleAdapter{
		List<? extends Map<String, ?>> mydata;
		public DeviceListAdapter(Context context,
				List<? extends Map<String, ?>> data, int resource,
				String[] from, int[] to) {
			super(context, data, resource, from, to);
			mydata=data;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view=super.getView(position, convertView, parent);
			
			ImageView selectImg=(ImageView)view.findViewById(R.id.imageView1);
			TextView infoTxt=(TextView)view.findViewById(R.id.textView2);			
			// getAllDevice gives every row a Boolean Select, so this cast and unboxing hold for
			// all rows.
			if((Boolean)mydata.get(position).get("Select")){
				selectImg.setImageResource(R.drawable.tingselect1);				
				infoTxt.setText((CharSequence)mydata.get(position).get("Info"));
			}else{
				selectImg.setImageResource(R.drawable.tingselect);
				infoTxt.setText("未加入情景模式。");
			}
			
			return view;
		}
	}

}
