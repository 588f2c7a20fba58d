/*
 * Custom Android view that combines a row of up to four tool buttons with a slide-out menu list
 * hosted in a DefinedScrollView. The constructor inflates the layout, looks up the child views,
 * wires click handlers, loads menu labels from a string array and builds the list through
 * reloadView. Moving between the two scroll screens is done through snapToScreen: the more button
 * and setShow(true) go to screen 1, while tapping the menu background, picking a menu item or
 * setShow(false) go to screen 0. Menu rows pair each label with an icon by index, and the last
 * row's trailing image shows whether an update is available.
 */
package com.dalbevex.menuview;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.dalbevex.network.DeviceSetActivity;
import com.dalbevex.smartfamily.AboutMeActivity;
import com.dalbevex.smartfamily.FeedBackActivity;
import com.dalbevex.smartfamily.HelpActivity;
import com.dalbevex.smartfamily.R;
import com.dalbevex.smartfamily.ReloadViewInterface;
import com.dalbevex.smartfamily.RepairActivity;
import com.dalbevex.smartfamily.WecomeActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MenuView extends FrameLayout implements ReloadViewInterface
{
	private Context myContext;
	private String[] menuItemText;
	/**
	 * Icons are matched to menu labels by index; the array's length of 5 also decides which row
	 * gets the update flag and limits the icon lookup in reloadView.
	 */
	private final int[]  menuItemIcon= new int[]{R.drawable.set_icon,R.drawable.repair_icon,
			R.drawable.advice_icon,R.drawable.help_icon,R.drawable.ame_icon};
	private ImageView MyTool1;
	private ImageView MyTool2;
	private ImageView MyTool3;
	private ImageView MyTool4;
	private TextView MyToolName1;
	private TextView MyToolName2;  
	private TextView MyToolName3;
	private TextView MyToolName4;
	private TextView MenuBG;
	private ImageView MoreTool;
	private ImageView MoreItem;
	private LinearLayout MyToolBar;
	private ListView MyMenuList; 
	private DefinedScrollView  ScrollView; 
	public MenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		myContext=context;
		LayoutInflater.from(context).inflate(R.layout.menuview_layout, this);
		ToolIconClick tic=new ToolIconClick();
		MyToolBar=(LinearLayout)findViewById(R.id.toolbar1);
		MyTool1=(ImageView)findViewById(R.id.toolicon1);
		MyToolName1=(TextView)findViewById(R.id.toolname1);
		MyTool2=(ImageView)findViewById(R.id.toolicon2);
		MyToolName2=(TextView)findViewById(R.id.toolname2);
		MyTool3=(ImageView)findViewById(R.id.toolicon3);
		MyToolName3=(TextView)findViewById(R.id.toolname3);
		MyTool4=(ImageView)findViewById(R.id.toolicon4);
		MyToolName4=(TextView)findViewById(R.id.toolname4);
		MoreTool=(ImageView)findViewById(R.id.more_btn);
		MyMenuList=(ListView)findViewById(R.id.menulist);
		MyMenuList.setDivider(null);
		MyMenuList.setOnItemClickListener(new MenuListItemClick());   
		// Looks up the same more_btn view as MoreTool, so both fields refer to one ImageView.
		MoreItem=(ImageView)findViewById(R.id.more_btn);
		MoreItem.setOnClickListener(tic);
		
		ScrollView=(DefinedScrollView)findViewById(R.id.definedScrollView1);
		// The menu background is searched inside the scroll view's first child; if that child has
		// no menubg view, the lookup returns null and the next line throws.
		MenuBG=(TextView)ScrollView.getChildAt(0).findViewById(R.id.menubg);
		MenuBG.setOnClickListener(tic);
		// The labels must be loaded before reloadView(0), which returns without building the list
		// while menuItemText is null.
		menuItemText=getResources().getStringArray(R.array.menuarray);				
		this.reloadView(0);    
	}
	/**
	 * Gives all four tool icons one listener and tags them 1 to 4 as Integers, so the listener can
	 * tell them apart through getTag().
	 */
	public void setToolButtonClickListener(View.OnClickListener lISTENER)
	{     
		MyTool1.setTag(1);
		MyTool1.setOnClickListener(lISTENER);
		MyTool2.setTag(2);
		MyTool2.setOnClickListener(lISTENER);
		MyTool3.setTag(3);
		MyTool3.setOnClickListener(lISTENER);
		MyTool4.setTag(4);
		MyTool4.setOnClickListener(lISTENER);
	}
	/**
	 * Passing true rebuilds the menu adapter first, so the update flag on the last row is read
	 * again each time the menu opens, then shows screen 1; passing false returns to screen 0.
	 */
	public void setShow(Boolean flage)
	{
		if(flage)
		{	
			this.reloadView(0);
			ScrollView.snapToScreen(1);
		}else {
		    ScrollView.snapToScreen(0);
		}
	}
	/**
	 * True hides the toolbar with INVISIBLE, which keeps its space in the layout, and tints
	 * imageView1 a translucent black; false shows the toolbar again and restores the menubg
	 * drawable.
	 */
	public void setBackground(boolean flage)
	{
		ImageView iv=(ImageView)findViewById(R.id.imageView1);
		if(flage)
		{
			MyToolBar.setVisibility(View.INVISIBLE);
			iv.setBackgroundColor(0x35000000);
		}else {
			MyToolBar.setVisibility(View.VISIBLE);
			iv.setBackgroundResource(R.drawable.menubg);
		}
	}
	/**
	 * Fills the four tool slots from parallel arrays: slot i is shown only when i <
	 * iconarry.length, otherwise its RelativeLayout is set to GONE. For example, two icons show
	 * tool1 and tool2 and hide tool3 and tool4, and any entries past the fourth are ignored.
	 * textarry needs at least as many entries as iconarry, or the text lookup throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public void setTool(int[] iconarry, String[] textarry)
	{
		for(int i=0;i<4;i++)
		{
			RelativeLayout rl;
		    switch(i)

		    {
		    case 0:
		    	rl=(RelativeLayout)findViewById(R.id.tool1);
		    	if(i<iconarry.length)
		    	{
		    		rl.setVisibility(View.VISIBLE);
		    		MyTool1.setImageResource(iconarry[i]);
		    		MyToolName1.setText(textarry[i]);
		    	}else {
		    		rl.setVisibility(View.GONE);	
		    	}
		    	break;		    	 
		    case 1:
		    	rl=(RelativeLayout)findViewById(R.id.tool2); 
		    	if(i<iconarry.length)
		    	{
		    	    rl.setVisibility(View.VISIBLE);
		    	    MyTool2.setImageResource(iconarry[i]);
		    	    MyToolName2.setText(textarry[i]);
		    	}else {
		    		rl.setVisibility(View.GONE);	
		    	}
		    	break;	    	 
		    case 2:
		    	rl=(RelativeLayout)findViewById(R.id.tool3);
		    	if(i<iconarry.length)
		    	{
		    		rl.setVisibility(View.VISIBLE);
		    		MyTool3.setImageResource(iconarry[i]);
		    		MyToolName3.setText(textarry[i]);  		
		    	}else {
		    		rl.setVisibility(View.GONE);	
		    	}
		    	break;		    	 
		    case 3:
		    	rl=(RelativeLayout)findViewById(R.id.tool4);
		    	if(i<iconarry.length)
		    	{	    		
		    		rl.setVisibility(View.VISIBLE);
		    		MyTool4.setImageResource(iconarry[i]);
		    		MyToolName4.setText(textarry[i]);		    	
		    	}else {
		    		rl.setVisibility(View.GONE);	
		    	}
		    	break;
		    }
		
		}
	}
	/**
	 * Closes the menu before starting the chosen screen; positions 0 to 4 follow the menuarray
	 * order, and any other position only closes the menu.
	 */
	private class MenuListItemClick implements AdapterView.OnItemClickListener 
	{
        @Override
        public void onItemClick(AdapterView<?> parent, View view,int position, long id) 
       {
            ScrollView.snapToScreen(0);
        	switch(position)
            {              
            case 0:            
            	Intent intent = new Intent(myContext, DeviceSetActivity.class);               
            	myContext.startActivity(intent);              
            	break;
            case 1:
            	Intent intent1 = new Intent(myContext, RepairActivity.class);               
            	myContext.startActivity(intent1);    
            	break;
            case 2:
            	Intent intent2 = new Intent(myContext, FeedBackActivity.class);                
            	myContext.startActivity(intent2);   	            	
            	break;
            case 3:
            	Intent intent3 = new Intent(myContext, HelpActivity.class);                
            	myContext.startActivity(intent3);           	
            	break;
            case 4:
            	Intent intent4 = new Intent(myContext, AboutMeActivity.class);                
            	myContext.startActivity(intent4);           	
            	break;
           }            
   
        }      
    }  
	/**
	 * Adds a per-row trailing image on top of SimpleAdapter's name and icon binding.
	 */
	class MySimpleAdapter extends SimpleAdapter
	{    
		public MySimpleAdapter(Context context, List<? extends Map<String, ?>> data,  int resource, String[] from,int[] to)
		{            
			super(context, data, resource, from, to);       
		}        
		@Override 
		public View getView(int position, View convertView, ViewGroup parent)
		{           
			// Rows are recycled, so every row sets imageView1 explicitly; rows other than the last
			// clear it, so a reused view never keeps the flag.
			View view = super.getView(position, convertView, parent);            
			// the last menu item shows a flag when an update is available
			if (position == menuItemIcon.length-1){            	
				 // A null WecomeActivity.instance or upData raises NullPointerException, which
				 // falls through to the catch and shows the plain image.
				 try {   	  
		            	if (WecomeActivity.instance.upData.isUpdata())
		            	{   		
		            		((ImageView)view.findViewById(R.id.imageView1)).setImageResource(R.drawable.flageicon);
		                    
		            	}else{
		            		((ImageView)view.findViewById(R.id.imageView1)).setImageResource(R.drawable.edittextleft);
		            	}

		            }catch (java.lang.NullPointerException e)
	            	{
		            	ImageView iv=(ImageView)view.findViewById(R.id.imageView1);
		            	iv.setImageResource(R.drawable.edittextleft);	  	            	  	 
	            	}  
			} else {
				((ImageView)view.findViewById(R.id.imageView1)).setImageDrawable(null);
			}

			return view;       
		}
		   
	}

	/**
	 * Rebuilds the whole adapter from menuItemText; requestType is not read.
	 */
	@Override
	public void reloadView(int requestType) {
		if(menuItemText==null)
			return;
		List<HashMap<String, Object>> LM = new ArrayList<HashMap<String, Object>>();
		int i=0;
        for(String str:menuItemText)
		{
			HashMap<String,Object> hm=new HashMap<String,Object>();
			hm.put("Name", str);
		    // Labels beyond the five icons throw ArrayIndexOutOfBoundsException here, but the
		    // catch still adds the row, so it shows a name without an icon; with six labels, row 5
		    // has no icon.
		    try{				
				hm.put("Icon", menuItemIcon[i++]);				
				LM.add(hm);				
			}catch(Exception ex){LM.add(hm); continue;}			
		}
		// The keys Name and Icon are bound to menu_name and menu_icon in R.layout.menuitem.
		MySimpleAdapter adapter = new MySimpleAdapter(myContext,LM,R.layout.menuitem,
				new String[] {"Name", "Icon"},
                new int[] {R.id.menu_name,R.id.menu_icon});  
        this.MyMenuList.setAdapter(adapter);

	}
	/**
	 * Handles the more button, which opens screen 1, and the menu background, which returns to
	 * screen 0; clicks on any other view do nothing.
	 */
	private class ToolIconClick implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.more_btn:
				ScrollView.snapToScreen(1);
				break;
			case R.id.menubg:
				ScrollView.snapToScreen(0);
				break;
			}
		}		
	}

}
