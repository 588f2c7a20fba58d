/*
 * Screen for adding a curtain device: it lists the controller devices, takes a name and a numeric
 * ID, and appends a new DalbevexCurtain to the curtain list shared with MainActivity, then saves
 * that list and closes. onCreate wires up the list and the buttons, and loadDevicesView fills the
 * list. A row click stores its position in currentselect. MySimpleAdapter reads that position to
 * draw the selection icon, and the add handler maps it through showlist to a Cleaner. If the
 * controller list cannot be loaded, the screen shows a message and finishes.
 */
package com.dalbevex.curtain;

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
import android.widget.Toast;

import com.dalbevex.cleaner.Cleaner;
import com.dalbevex.file.SPControl;
import com.dalbevex.smartfamily.MainActivity;
import com.dalbevex.smartfamily.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddCurtainActivity extends Activity {

	private Button addButton;
	private Button cencelButton;
	private AddCurtainActivity instance;
	private EditText inputName;
	private EditText inputID;
	private DalbevexCurtainList myCurtains;
	private String deviceID_String;
	private ListView mainListView;
	private Cleaner[] cleaners;
	private MySimpleAdapter adapter;
	/**
	 * -1 means no row chosen; the add handler relies on showlist[-1] throwing
	 * ArrayIndexOutOfBoundsException to show the choose-controller message.
	 */
	private int currentselect=-1;
	/**
	 * Maps a visible row position to its index in cleaners; only the first counter slots are
	 * filled.
	 */
	private int[] showlist;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addcurtain_layout);
		instance = this;
		if(MainActivity.instance!=null){
			// Sharing MainActivity's list lets the saved curtain appear there too; if none exists,
			// the add handler creates a fresh list.
			myCurtains= MainActivity.instance.myCurtains;
        }
		Intent intent=this.getIntent();
		if(intent!=null)
		{
			deviceID_String=intent.getStringExtra("ID");
		}
		
		mainListView=(ListView)findViewById(R.id.listView1);
		mainListView.setOnItemClickListener(new ListView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				
					currentselect=arg2;
					// Invalidating redraws every row, so getView moves the select_on icon to the
					// new row.
					adapter.notifyDataSetInvalidated();
			}
		});
		
		addButton= (Button) findViewById(R.id.button1);
		addButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				String iName;
				// An empty name falls back to the hint text.
				if(inputName.getText().toString().length()>0)
				{
					iName=inputName.getText().toString();
					// A leading "." marks a controller in loadDevicesView, so curtain names may
					// not use it.
					if(iName.startsWith("."))
					{
						Toast.makeText(instance, "名字请不要使用.\\&字符。", Toast.LENGTH_SHORT).show();
						return;
					}
				}
				else
					iName=inputName.getHint().toString();
				try{

				Cleaner mycleaner=cleaners[showlist[currentselect]];

					if(myCurtains==null)
					myCurtains = new DalbevexCurtainList();
					int id=Integer.parseInt(inputID.getText().toString());

					// The accepted range is 0 to 4095, which fits in 12 bits.
					if(id<0||id>4095)
					{
						Toast.makeText(instance, "请正确输入ID号。",Toast.LENGTH_SHORT).show();
					}
					else
					{
						// The first byte is 0x40, bytes 1 to 4 are zero, and the last three hold
						// the id big-endian; for example, id 300 (0x12C) gives 0x00, 0x01, 0x2C,
						// and byte 5 is always 0 within the allowed range.
						byte[] zigID=new byte[8];
						zigID[0]=0x40;
						zigID[1]=0x00;
						zigID[2]=0x00;
						zigID[3]=0x00;
						zigID[4]=0x00;
						zigID[5]=(byte)((0x0F0000&id)>>16);
						zigID[6]=(byte)((0x00FF00&id)>>8);
						zigID[7]=(byte)((0x0000FF&id));
						DalbevexCurtain weiaocurtain = new DalbevexCurtain(iName,zigID,mycleaner);
						myCurtains.addCurtain(weiaocurtain);
						// The list is saved before finish so that the new curtain persists.
						SPControl.saveClass(instance,myCurtains,SPControl.SAVETYPE_CURTAIN);
						finish();
					}
				}catch (ArrayIndexOutOfBoundsException e)
					{
						Toast.makeText(instance, "请选择主控设备。", Toast.LENGTH_LONG).show();

					}catch (NumberFormatException e)
					{
						Toast.makeText(instance, "请正确输入ID号。",Toast.LENGTH_SHORT).show();
					}
			}
		});
		
		cencelButton= (Button) findViewById(R.id.button2);
		cencelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		// The click handlers above read inputID and inputName only on a click, which comes after
		// these assignments.
		inputID=(EditText)findViewById(R.id.editText1);
		if(deviceID_String!=null)
		{
			inputID.setText(deviceID_String);
			// An ID passed in through the intent's "ID" extra is locked against editing.
			inputID.setEnabled(false);
		}
		inputName=(EditText)findViewById(R.id.editText3);
		loadDevicesView();
	}
	
	private void loadDevicesView() {
		try{
			MainActivity.instance.loadCleaners();
			// 首先需要一个主控器，如果主控为空，关闭这个界面并且提醒添加主控。
				cleaners= MainActivity.instance.myCleaners.getCleaners();
			
			List<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
			// The array is sized for all cleaners, though only controllers get recorded.
			showlist=new int[cleaners.length];
			int counter=0;
			for(int i=0;i<cleaners.length;i++)
			{
				Cleaner c = cleaners[i];
				//只有.开头的才是主控。
				if(c.getName().startsWith("."))
				{
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("Name", c.getName()); // 标题文字
				listItem.add(map);
				
				showlist[counter]=i;
				counter++;
				}
			}
			adapter = new MySimpleAdapter(this, listItem,R.layout.menuitem,

					new String[] { "Name"}, new int[] { R.id.menu_name,});
			mainListView.setAdapter(adapter);
		}catch(Exception e)
		{
			// Any failure ends the screen, including a missing MainActivity instance or controller
			// list.
			Toast.makeText(this, "没有找到主控设备，请先添加主控再添加开关。", Toast.LENGTH_LONG).show();
			finish();
		}
	}
	class MySimpleAdapter extends SimpleAdapter {

        public MySimpleAdapter(Context context,
                List<? extends Map<String, ?>> data, int resource,
                String[] from, int[] to) {
            super(context, data, resource, from, to);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            ImageView iv = (ImageView) view.findViewById(R.id.menu_icon);
            if (position == currentselect) {
                iv.setImageResource(R.drawable.select_on);
               }else
               iv.setImageResource(R.drawable.select_off);
            return view;
        }

    }
}
