/*
 * Shows a fixed list of help topics and opens HelpContextActivity for the one tapped, passing its
 * title and position as "HelpName" and "HelpIndex". reloadMenu builds the rows from helpRootText
 * in array order, so a tapped position is also the index of its title.
 */
package com.dalbevex.smartfamily;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HelpActivity extends Activity 
{
	/**
	 * Holds this activity so the click listener can use it as the Context for the Intent.
	 */
	private HelpActivity instance;
	private ListView helpList;
	
	private final String[] helpRootText = new String[] { "概述", "启动系统", "配置主控", "添加设备",
						"控制设备", "管理设备",};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_layout);
		
		instance = this;
		helpList = (ListView) findViewById(R.id.listView1);
		helpList.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{
				Intent childIntent = new Intent(instance, HelpContextActivity.class);
				childIntent.putExtra("HelpName", helpRootText[position]);
				childIntent.putExtra("HelpIndex", position);
				instance.startActivity(childIntent);					
			}
			
		});
		reloadMenu();
	}
	
	public void reloadMenu()
	{
		List<HashMap<String,Object>> data = new ArrayList<HashMap<String,Object>>();   
		for(int i = 0;i<helpRootText.length;i++){
			//新建一个HashMap来存放一个list数据   
			HashMap<String,Object> item = new HashMap<String,Object>();   
			item.put("Name", helpRootText[i]);      
			//将数据存入data   
			data.add(item);   
		}	
		
		// Each row is a map whose "Name" value is shown in textView1 of the helplist_item layout.
		SimpleAdapter userAdapter = new SimpleAdapter(this,data,R.layout.helplist_item, new String[] { "Name" }, new int[] { R.id.textView1 });   
		//为helpList设置userAdapter   
		helpList.setAdapter(userAdapter); 
	}
}
