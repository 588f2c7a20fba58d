/*
 * Shows the members of a group passed in the launching intent as a side list, and six
 * latest-reading cells for the selected member as a grid. onCreate reads the group and starts
 * loading photos, and initData builds placeholder cells for currentSelect and fetches real values
 * on a worker thread. onResume then builds both adapters. Worker threads report back through
 * mHandler: message 1 redraws the user list and message 2 redraws the grid. Tapping a cell opens
 * that reading's detail screen. The menu opens advice or history for the selected user, or logs
 * out. Cells call back into changeValue to step to their next shown value.
 */
package com.dalbevex.health;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.dalbevex.file.SPControl;
import com.dalbevex.menuview.MenuView;
import com.dalbevex.smartfamily.R;
import com.dalbevex.view.CellView;
import com.dalbevex.view.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XTMainActivity extends Activity implements CellView.ChangeListener{
	/**
	 * The activity itself, used as the Context in the anonymous listeners and as the
	 * ChangeListener handed to each cell.
	 */
	public XTMainActivity instance;
	private XTGroup currentGroup;
	/**
	 * Index into allUsers of the member whose readings are shown; UserListAdapter also uses it to
	 * pick the highlighted row.
	 */
	private int currentSelect;
	private ListView userList;
	private GridView userInfo;

	private MenuView menuview;
	private XTUser[] allUsers;
	/**
	 * Parallel to allUsers: slot i holds the photo of allUsers[i], so both arrays must keep the
	 * same length and order.
	 */
	private Bitmap[] userIcon;
	private UserListAdapter adapter;
	private InfoAdapter infoadapter;
	
	private XTHardRate hardRate;
	private XTNib nibData;
	private XTBreath breathData;
	private XTBloodOxygen bloodOxygen;
	private XTTempture temptureData;
	private XTURAN uranData;
	/**
	 * Always six entries; index k is grid position k, the cell tag read in changeValue, and case k
	 * of itemClick.
	 */
	CellShowData[] showdata;
	
	/**
	 * Created during construction on the main thread, so handleMessage runs on the UI thread and
	 * worker threads may safely ask it to redraw.
	 */
	public Handler mHandler = new Handler(){
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			if(msg.what ==1){
				adapter.notifyDataSetChanged();
			}else if(msg.what == 2){
				infoadapter.notifyDataSetChanged();
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xtuser_layout);
		currentSelect = 0;
		
		instance = this;
		
		Intent intent = this.getIntent();
		if(intent != null){
			// The rest of onCreate needs a non-empty group here, because initData reads
			// allUsers[0] right after.
			currentGroup = (XTGroup)intent.getSerializableExtra("Group");
			if(currentGroup != null){
				allUsers = currentGroup.getAllUser();
				userIcon = new Bitmap[allUsers.length];
				// Icons load off the UI thread, and userIcon slots stay null until then.
				// UserListAdapter shows no image for a null slot until a later redraw.
				new Thread(){
					public void run(){
						for(int i=0;i<userIcon.length;i++){
							userIcon[i] = allUsers[i].getPhotoImage();
						}
					}
				}.start();
			}
		}
		
		initData();

			
		userList = (ListView)findViewById(R.id.listView1);
		userInfo = (GridView)findViewById(R.id.gridView1);
		userInfo.setOnItemClickListener(itemClick);
		
		menuview = (MenuView)findViewById(R.id.menuView1);
		menuview.setToolButtonClickListener(toolBarClick);
		menuview.setTool(new int[]{R.drawable.sug_icon,R.drawable.hir_icon,R.drawable.logout_icon}
		, new String[]{"医疗建议","检测历史","登出"});
	}
	/**
	 * Both adapters are rebuilt on every resume, so the screen shows showdata and the selection as
	 * they stand when the user returns from another screen.
	 */
	protected void onResume(){
		loadDevicesView();
		loadInfoView();
		
		// The one-second wait gives the photo thread time to fill userIcon before message 1
		// redraws the rows.
		new Thread(){
			public void run(){
				try {
					sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Message msg = new Message();
				msg.what =1;
				mHandler.sendMessage(msg);
			}
		}.start();
		
		super.onResume();
	}
	
	
	/**
	 * Each call makes a new showdata array, first filled with zero-valued cells so the grid has
	 * something to draw. The fetch thread below then replaces them. Because the array is new, the
	 * reference check on the UI thread can tell whether another user was chosen meanwhile.
	 */
	private void initData(){
		showdata = new CellShowData[6];
		
		hardRate = new XTHardRate(allUsers[currentSelect].getID(), "", 0, 0, 0);
		showdata[0] = hardRate.getShowData();
		
		nibData = new XTNib(allUsers[currentSelect].getID(), "", 0, 0, 0);
		// For XTNib this call already advances its rotation: it returns the systolic text and
		// leaves the index at 1.
		showdata[1] =nibData.getShowData();
		
		breathData = XTBreath.creatBreath(hardRate);
		showdata[2] = breathData.getShowData();
		
		bloodOxygen = new XTBloodOxygen(allUsers[currentSelect].getID(), "", 0,  0, 0);
		showdata[3] = bloodOxygen.getShowData();
		
		temptureData = new XTTempture(allUsers[currentSelect].getID(), "", 0.0f, 0);
		showdata[4] = temptureData.getShowData();
				
		uranData = new XTURAN(allUsers[currentSelect].getID(), "");
		showdata[5] = uranData.getShowData();

		// The thread keeps this user's records and cells, so a later tap that starts another
		// fetch leaves them alone.
		final String id = allUsers[currentSelect].getID();
		final XTHardRate hard = hardRate;
		final XTNib nib = nibData;
		final XTBloodOxygen oxygen = bloodOxygen;
		final XTTempture temp = temptureData;
		final XTURAN uran = uranData;
		final CellShowData[] cells = showdata;
		new Thread(){
			public void run(){
				XTHttp.userLastHard(id,hard);
				XTHttp.userLastFetch(id,nib);
				// The breath record is derived from the hard-rate record, so it is rebuilt only
				// after userLastHard has filled that record.
				final XTBreath breath = XTBreath.creatBreath(hard);
				XTHttp.userLastOxygen(id,oxygen);
				XTHttp.userLastTemp(id,temp);
				XTHttp.userLastURAN(id,uran);
						
				cells[0] = hard.getShowData();
				// Continuing the XTNib trace, this second call shows the diastolic value and moves
				// the index to 2, so the next changeValue on cell 1 shows the score.
				cells[1] = nib.getShowData();
				cells[2] = breath.getShowData();
				cells[3] = oxygen.getShowData();
				cells[4] = temp.getShowData();
				cells[5] = uran.getShowData();
				// changeValue flips breathData, so it takes this record only while these cells are shown.
				mHandler.post(new Runnable(){
					public void run(){
						if(cells == showdata) breathData = breath;
					}
				});
				// Sent even when another user was chosen meanwhile; the redraw then simply shows
				// whatever the current showdata holds.
				Message msg = new Message();
				msg.what = 2;
				mHandler.sendMessage(msg);
			}
		}.start();
				
	}
	
	//工具栏：建议、历史、登出
	private View.OnClickListener toolBarClick = new View.OnClickListener(){

		@Override
		public void onClick(View arg0) {
			menuview.setShow(false);
			
			// Tags 1, 2 and 3 match the three buttons set in onCreate; any other tag does nothing.
			switch((Integer)arg0.getTag()){
			//建议列表
			case 1:{
				// The group and the index travel together, so the next screen can find the
				// selected member itself.
				Intent sugIntent = new Intent(instance,XTSugShowActivity.class);
				sugIntent.putExtra("Group", currentGroup);
				sugIntent.putExtra("Current", currentSelect);
				instance.startActivity(sugIntent);
				break;
			}
			//历史记录
			case 2:{
				Intent hirIntent = new Intent(instance,XTHirstShowActivity.class);
				hirIntent.putExtra("Group", currentGroup);
				hirIntent.putExtra("Current", currentSelect);
				instance.startActivity(hirIntent);
				break;
			}
			case 3:{
				AlertDialog.Builder dialog = new AlertDialog.Builder(instance);
				dialog.setTitle("注销用户");
				dialog.setMessage("是否注销当前用户？");
				dialog.setPositiveButton("是", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The group is cleared first, so the value stored under SAVETYPE_XTUSER is
						// null before the activity closes.
						currentGroup = null;
						SPControl.saveClass(instance, currentGroup, SPControl.SAVETYPE_XTUSER);
						instance.finish();
					}
				});
				dialog.setNegativeButton("否", null);
				dialog.create().show();
				break;
			}
			}
		}
    };
    private AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener(){

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// The grid position maps to the same detail screen as the showdata index it displays.
			switch(arg2){
			case 0:{
				Intent hardIntent = new Intent(instance,XTHardShowActivity.class);
				hardIntent.putExtra("User", allUsers[currentSelect]);
				instance.startActivity(hardIntent);
				break;
			}
			case 1:{
				Intent nibIntent = new Intent(instance,XTNibShowActivity.class);
				nibIntent.putExtra("User", allUsers[currentSelect]);
				instance.startActivity(nibIntent);
				break;
			}
			case 2:{
				Intent breathIntent = new Intent(instance,XTBreathShowActivity.class);
				breathIntent.putExtra("User", allUsers[currentSelect]);
				instance.startActivity(breathIntent);
				break;
			}
			case 3:{
				Intent bloodIntent = new Intent(instance,XTBloodShowActivity.class);
				bloodIntent.putExtra("User", allUsers[currentSelect]);
				instance.startActivity(bloodIntent);
				break;
			}
			case 4:{
				Intent tempIntent = new Intent(instance,XTTempShowActivity.class);
				tempIntent.putExtra("User", allUsers[currentSelect]);
				instance.startActivity(tempIntent);
				break;
			}
			case 5:{
				Intent uranIntent = new Intent(instance,XTUranShowActivity.class);
				uranIntent.putExtra("User", allUsers[currentSelect]);
				instance.startActivity(uranIntent);
				
				break;
			}
			}
		}
    };

    
    
    /**
     * Each row map carries only the name; the photo and the selection highlight are added in
     * UserListAdapter.getView.
     */
    private void loadDevicesView(){
		List<HashMap<String,Object>> data = new ArrayList<HashMap<String,Object>>();
		int userCount = allUsers.length;
		for(int i=0;i<userCount;i++){
			HashMap<String,Object> item = new HashMap<String,Object>();
			item.put("Name", allUsers[i].getName());
			data.add(item);
		}
		
		adapter = new UserListAdapter(this, data,
				R.layout.xtuser_item, new String[]{"Name"},
				new int[]{R.id.user_name});
		userList.setAdapter(adapter);
		userList.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				currentSelect = arg2;
				adapter.notifyDataSetChanged();
				// Rebuilds showdata for the new user. The grid shows the new cells the next time
				// it redraws, at the latest when the fetch thread sends message 2.
				initData();
			}
    		
    	});
	}
    
    /**
     * The maps here only set the grid's item count (six). InfoAdapter.getView reads text and color
     * straight from showdata at draw time, so replacing an entry and notifying is enough to update
     * a cell.
     */
    private void loadInfoView(){
		List<Map<String,Object>> data = new ArrayList<Map<String,Object>>();
		int infoCount = showdata.length;
		for(int i=0;i<infoCount;i++){
			HashMap<String,Object> item = new HashMap<String,Object>();
			item.put("Name", showdata[i].nameText);
			item.put("Value",showdata[i].valueText);
			item.put("Back", showdata[i].bgColor);
			data.add(item);
		}
		
		infoadapter = new InfoAdapter(this, data,
				R.layout.xtuser_item, new String[]{"Name"},
				new int[]{R.id.user_name});
		userInfo.setAdapter(infoadapter);
	}  
    
	public class InfoAdapter extends BaseAdapter{
		private Context context;
		private int mResource;
		private List<Map<String,Object>> list;
		private LayoutInflater layoutInflater;
		private String[] mFrom;
		private int[] mTo;
		public InfoAdapter(Context context, List<Map<String,Object>> list,int resource,String[] from,int[] to){
			this.context = context;
			layoutInflater = LayoutInflater.from(context);
			this.list = list;
			this.mResource = resource;
			this.mFrom = from;
			this.mTo = to;
		}
		@Override
		public int getCount() {
			return (list != null) ? list.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

	        if (convertView == null) {
				convertView = layoutInflater.inflate(R.layout.xtinfo_item,null);
	        }
	        CellView cv = (CellView)convertView.findViewById(R.id.cellView1);
	        // The position is stored on the cell so that changeValue can tell which record to
	        // step.
	        cv.setTag(position);
	        try{
	        cv.setIconRes(showdata[position].imageRes);
	        }catch(Exception e){}
	        // A change on the cell calls back into changeValue on this activity.
	        cv.setChangelistener(instance);
	        
	        CellView.CellData ccd;
	        // Each read of showdata is guarded separately. A missing cell or bad index falls back
	        // to empty text or opaque black 0xff000000 instead of failing the whole row.
	        try{
	        ccd = new CellView.CellData(0,"","","",showdata[position].bgColor);
	        }catch(Exception e){
	        ccd = new CellView.CellData(0,"","","",0xff000000);	
	        }
	        
	        try{
	        // typeText becomes the cell name, valueText its value, and nameText its info line. For
	        // example, the blood pressure cell is named "血压" with the systolic number as its value
	        // and "收缩压" as its info.
	        ccd.setCellName(showdata[position].typeText);
	        }catch(Exception e){
	        ccd.setCellName("");	
	        }
	        try{
	        ccd.setCellValue(showdata[position].valueText);
	        }catch(Exception e){
	        ccd.setCellValue("");	
	        }
	        try{
	        ccd.setCellInfo(showdata[position].nameText);
	        }catch(Exception e){
	        ccd.setCellInfo("");
	        } 
	        cv.setData(ccd);
			return convertView;
		}
		
	}
    /**
     * SimpleAdapter binds Name into user_name; this subclass adds the photo and grows or shrinks
     * the selected row's frame.
     */
    public class UserListAdapter extends SimpleAdapter{

		public UserListAdapter(Context context,
				List<? extends Map<String, ?>> data, int resource,
				String[] from, int[] to) {
			super(context, data, resource, from, to);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View view = super.getView(position, convertView, parent);
			CircleImageView civ = (CircleImageView)view.findViewById(R.id.user_image);
			if(userIcon[position] != null){
				civ.setImageBitmap(userIcon[position]);
			}else{
				// Cleared because a recycled row view may still hold another member's photo.
				civ.setImageDrawable(null);
			}
			TextView itembg = (TextView)view.findViewById(R.id.item_bg);
			final FrameLayout fl = (FrameLayout)view.findViewById(R.id.item_view);
			
			// An attached animation marks a frame as enlarged. A row that is no longer selected is
			// scaled back, and its animation is cleared at the end so later redraws leave it
			// alone.
			if(currentSelect != position){
				itembg.setVisibility(View.GONE);
				if(fl.getAnimation() != null){
					Animation animation = AnimationUtils.loadAnimation(instance, R.anim.scale_xy_15_1);
					animation.setFillAfter(true);
					
					animation.setAnimationListener(new Animation.AnimationListener(){
						@Override
						public void onAnimationEnd(Animation animation) {
							fl.clearAnimation();
						}
						@Override
						public void onAnimationRepeat(Animation animation) {
						}
						@Override
						public void onAnimationStart(Animation animation) {
						}
					});
					fl.startAnimation(animation);
				}
			}else{
				itembg.setVisibility(View.VISIBLE);
				// The selected row grows only once. fillAfter keeps it enlarged, and the animation
				// stays attached as the marker checked above.
				if(fl.getAnimation() == null){
					Animation animation = AnimationUtils.loadAnimation(instance, R.anim.scale_xy_1_15);
					animation.setFillAfter(true);
					fl.startAnimation(animation);
				}
	
			}
			return view;
		}
    	
    }
	/**
	 * Replaces one cell with its record's next getShowData result; for cell 1 this cycles
	 * systolic, diastolic and score. The grid is then redrawn.
	 */
	@Override
	public void changeValue(CellView cellview) {
		switch((Integer)cellview.getTag()){
		case 0:
			showdata[0] = hardRate.getShowData();
			break;
		case 1:
			showdata[1] = nibData.getShowData();
			break;
		case 2:
			showdata[2] = breathData.getShowData();
			break;
		case 3:
			showdata[3] = bloodOxygen.getShowData();
			break;
		case 4:
			showdata[4] = temptureData.getShowData();
		
			break;
		case 5:
			showdata[5] = uranData.getShowData();
			
			break;
		}
		
		infoadapter.notifyDataSetChanged();
	}	
}
