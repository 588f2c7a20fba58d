/*
 * Lists the curtains held by MainActivity and lets the user expand one row at a time. From an
 * expanded row the user can connect over a SocketService, send control commands, rename or delete
 * the curtain, show its QR code or open device setup. onResume reloads the list and clears the
 * selection. The adapter binds every row control to one shared click listener through ButtonFlage
 * tags. mHandler parses text replies from the socket and updates the selected curtain's connected
 * and open flags. The index selectFlage is the state shared by the list, the click handlers and
 * the handler, whose branches act on the curtain at that index.
 */
package com.dalbevex.curtain;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.ralreno.oncon.barcode.core.CaptureActivity;
import com.dalbevex.controler.AddChildActivity;
import com.dalbevex.file.SPControl;
import com.dalbevex.menuview.MenuView;
import com.dalbevex.network.CommendList;
import com.dalbevex.network.SocketService;
import com.dalbevex.smartfamily.MainActivity;
import com.dalbevex.smartfamily.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*****************************************************************************************
 * 窗帘管理界面
 *******************************************************************************************/
public class CurtainActivity extends Activity
{
	private MenuView menuview;
	/**
	 * Set to this in onCreate and used as the Context for dialogs, toasts and intents inside
	 * anonymous listeners, where this would mean the listener.
	 */
	public CurtainActivity instance;
	private ListView DeviceList;
	/**
	 * Reassigned from MainActivity.instance.myCurtains in loadDevicesView on every resume.
	 */
	public DalbevexCurtainList myCurtains;
	public SocketService socketservice;
	/**
	 * Position of the expanded row, or -1 when none. onResume resets it, a tap on a row name
	 * toggles it, and mHandler reads it to decide which curtain a reply belongs to.
	 */
	private int selectFlage;
	private CurtainListAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.controlerlist_layout);
		
		instance = this;
		// The curtain list comes from MainActivity, so without it the app's launch activity is
		// started and this one finishes.
		if(MainActivity.instance == null)
		{
			Intent LaunchIntent = getPackageManager().getLaunchIntentForPackage("com.dalbevex.smartfamily");
	        startActivity(LaunchIntent); 
	        finish();
		}
		// Created with mHandler, which is where this class parses socket replies.
		socketservice = new SocketService(mHandler);
		
		menuview = (MenuView)findViewById(R.id.menuView1);
		menuview.setToolButtonClickListener(toolBarClick);
		// Two toolbar entries with labels; their clicks go to toolBarClick, which switches on the
		// view tag.
		menuview.setTool(new int[]{ R.drawable.add_icon, R.drawable.scan_icon}, 
				new String[]{"添加", "扫描" });
		
		((ImageView)findViewById(R.id.cleanerimage)).setImageResource(R.drawable.titleimage_curtain);
		
		DeviceList = (ListView)this.findViewById(R.id.listView1);
	}
	
	@Override
	protected void onResume()
	{
		if(MainActivity.instance == null)
		{
			Intent LaunchIntent = getPackageManager().getLaunchIntentForPackage("com.dalbevex.smartfamily");
	        startActivity(LaunchIntent); 
	        finish();
	        // Activity requires super.onResume even on this early-exit path; skipping it throws at
	        // runtime.
	        super.onResume();
	        return;
		}
		
		// Every resume collapses any expanded row, including the ones forced after a rename or
		// delete.
		selectFlage = -1;
		loadDevicesView();
		super.onResume();
	}
	
	private void loadDevicesView()
	{
		// Asks MainActivity to refresh its curtains before they are read.
		MainActivity.instance.loadCurtain();
		myCurtains = MainActivity.instance.myCurtains;
		
		if(myCurtains!=null)
		{
			DalbevexCurtain[] curtains = myCurtains.getCurtains();
			
			List<HashMap<String,Object>> data = new ArrayList<HashMap<String,Object>>();
			// Null entries produce no row. Each row map carries only the name, and the adapter
			// fetches the curtain itself by position.
			for (DalbevexCurtain c:curtains)
			{
				if(c!=null){
					HashMap<String, Object> item = new HashMap<String, Object>();
					item.put("Name", c.getName());
					data.add(item);
				}
			}
			adapter = new CurtainListAdapter(this, data,
					R.layout.curtainitem, new String[] { "Name" }, new int[] {R.id.item_name });
			
			DeviceList.setAdapter(adapter);
		}
	}
	
	@Override
	protected void onDestroy() 
	{
		// Closes the socket used by connect actions so it does not outlive the activity.
		socketservice.SocketDisconnect();
		super.onDestroy();
	}
	
	/*****************************************************************************************
	 * 工具栏点击响应
	 *******************************************************************************************/
	private View.OnClickListener toolBarClick = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			menuview.setShow(false);
			// Tag 1 opens the QR scanner. Tag 2 opens AddChildActivity only once MainActivity has
			// at least one cleaner; otherwise a toast asks the user to configure or scan first.
			switch((Integer)v.getTag())
			{
				case 1:
				{
					Intent intent = new Intent(instance,
							CaptureActivity.class);
					startActivity(intent);
				}break;
				case 2:
				{
					if(MainActivity.instance!=null 
							&& MainActivity.instance.myCleaners!=null
							&& MainActivity.instance.myCleaners.getCleaners()!=null
							&& MainActivity.instance.myCleaners.getCleaners().length>=1)
					{
						Intent intent = new Intent(instance,
								AddChildActivity.class);
						startActivity(intent);
					}
					else
					{
						Toast.makeText(instance, "请先配置或扫描二维码添加。", Toast.LENGTH_LONG).show();
					}
				}break;
			}
		}
	};
	
	/***********************************************************************************
	 * 取得app最新连接信息信息处理，判断是否有cleaner在线
	 ********************************************************************************/
	public Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			
			// For what 1, msg.obj is the received byte array, which may hold several commands
			// joined by line separators.
			if (msg.what == 1)
	    	{
				int start = 0;
	    		byte[] bytebuf = (byte[]) msg.obj;
	    		// Non-positive bytes are replaced in a copy only. With an ASCII-compatible default
	    		// charset each byte then decodes to one char, so each split piece's length equals
	    		// its byte count in bytebuf.
	    		byte[] bytebuf_temp = bytebuf.clone();
	    		for (int i=0;i<bytebuf.length;i++)
	    		{
	    			if (bytebuf_temp[i]<=0)
	    			{
	    				bytebuf_temp[i]=0x61;
	    			}
	    		}
	    		String readBuf = new String(bytebuf_temp);
	    		// When connected to CommendList.IPADDRESS (获取全网设备), lines end with CRLF; otherwise
	    		// (获取单独设备) they are split on CR only.
	    		String sep = socketservice.sIP.equals(CommendList.IPADDRESS) ? "\r\n" : "\r";
	    		String[] recmd = readBuf.split(sep);
	    		
	    		for(int i=0;i<recmd.length;i++)
	    		{
	    			byte[] bytecmd = new byte[recmd[i].length()];//每次循环都要重置一次防止出现命令交叉混乱
	    			// The bytes are cut from the unaltered bytebuf, so binary fields such as the
	    			// MAC keep their real values.
	    			System.arraycopy(bytebuf, start, bytecmd, 0, recmd[i].length());
	    			// Example with CR LF: "okDE" then "AN+EX" gives start 0, then 6, then 13.
	    			start = start + recmd[i].length() + sep.length();//+2为回车换行符
	    			
	    			// Each command is tried on its own, so an exception in one is printed and the
	    			// remaining commands are still handled.
	    			try
	    			{
	    				// For "okDE", the selected curtain's cleaner serial and password are sent
	    				// back as "okEN:serial:password" followed by CRLF.
	    				if(recmd[i].equals("okDE"))//重发注册
	    				{
	    					byte[] data = ("okEN:"+myCurtains.getCurtain(selectFlage).getCleaner().getSerial()
	                  			  +":"+myCurtains.getCurtain(selectFlage).getCleaner().getPSW()+"\r\n").getBytes();
	    					socketservice.SocketSend(data);
	                  }
	                  else if(recmd[i].equals("AN+ENY"))
	                  {
	                	  // Type 1 curtains are not marked connected yet. A background thread
	                	  // sends a CONNECT command to the curtain's MAC every 2 seconds, up to 60
	                	  // times (about 2 minutes). It stops early once the connected flag is
	                	  // set, which happens when an "AN+CONNECT" reply arrives. Other types are
	                	  // marked connected at once.
	                	  if(myCurtains.getCurtain(selectFlage).getCurtainType()==1)
	                	  {
		                	  Thread socketthread3 = new Thread()
		                	  {
		                		  public void run()  
		                		  {  
									for(int i=0;i<60;i++)
									{
										try 
										{
											if(myCurtains.getCurtain(selectFlage).isConnected())
												break;
											socketservice.SocketSend(
										    CommendList.addData("okZB".getBytes(), myCurtains.getCurtain(selectFlage).getMACAddress(),
																"CONNECT".getBytes(), "\r\n".getBytes()));
											sleep(2000);
										} catch (Exception e)
										{
											e.printStackTrace();
										}
									}
									
									// Sent whether or not the loop succeeded; the what 22 branch
									// reports failure only if the curtain is still unconnected.
									Message msg = new Message();
									msg.what=22;
									mHandler.sendMessage(msg);
		                		  }
		                	  };
		                	  socketthread3.start();
	                	  }
	                	  else
	                	  {
	                		  Toast.makeText(instance, "已连接设备！",Toast.LENGTH_SHORT).show();
		                	  myCurtains.getCurtain(selectFlage).setConnected(true);
		                	  adapter.notifyDataSetChanged();
	                	  }
	                  }
	                  else if(recmd[i].equals("AN+EX"))//断开连接
	                  {
	                	  Toast.makeText(instance, "设备已断开，请检查后重新登陆。",Toast.LENGTH_LONG).show();
	                	  
	                	  // As with AN+ENU and AN+ENN, the selected curtain is marked disconnected
	                	  // and the socket closed; refreshing the list shows its connecting view
	                	  // again.
	                	  myCurtains.getCurtain(selectFlage).setConnected(false);
	                	  socketservice.SocketDisconnect();
	                	  adapter.notifyDataSetChanged();
	                  }
	                  else if(recmd[i].equals("AN+ENU"))//所连接设备不存在
	                  {
	                	  Toast.makeText(instance, "所连接设备不存在。",Toast.LENGTH_LONG).show();
	                	  
	                	  myCurtains.getCurtain(selectFlage).setConnected(false);
	                	  socketservice.SocketDisconnect();
	                	  adapter.notifyDataSetChanged();
	                  }
	                  else if(recmd[i].equals("AN+ENN"))//密码错误
	                  {
	                	  Toast.makeText(instance, "请检查密码是否正确。",Toast.LENGTH_LONG).show();
	                    	
	                	  myCurtains.getCurtain(selectFlage).setConnected(false);
	    				  socketservice.SocketDisconnect();
	    				  adapter.notifyDataSetChanged();
	    			  }
	    			  else
	    			  {
	    				  // In device data frames, the 8 bytes at offsets 3 to 10 are compared
	    				  // with the selected curtain's MAC, and the payload starts at offset k+1.
	    				  // Example: a 17-byte command yields payload bytes 11 to 16, that is
	    				  // "POWER" plus one status byte.
	    				  int k = 10;
	    				  byte[] mymac = null;
	    				  if(bytecmd.length>8)
	    				  {
	    					  mymac = new byte[8];
	    					  System.arraycopy(bytecmd, 3, mymac, 0, 8);
	    				  }
	    				  
	    				  // The k check needs at least 11 bytes; an 11-byte frame gives an empty
	    				  // payload that matches neither branch.
	    				  if (mymac!=null && k<bytecmd.length && isMAC(mymac, myCurtains.getCurtain(selectFlage).getMACAddress()))//数据是本家族下
	    				  {
	    					  String newcmd = new String(bytecmd, k+1, bytecmd.length-k-1);
	    					  if(newcmd!=null && newcmd.startsWith("POWER"))//报告当前状态
	    					  {
	    						  // This is the status byte after "POWER": 0 marks the curtain
	    						  // open and 8 marks it closed. Any other value leaves the flag
	    						  // unchanged but still refreshes the list.
	    						  byte cd = newcmd.getBytes()["POWER".length()];
	    						  if(cd==0)
	    						  {
	    							  myCurtains.getCurtain(selectFlage).setOpen(true);
	    						  }
	    						  else if(cd==8)
	    						  {
	    							  myCurtains.getCurtain(selectFlage).setOpen(false);
	    						  }
	    						  adapter.notifyDataSetChanged();
	    					  }
	    					  else if(newcmd!=null && newcmd.startsWith("AN+CONNECT"))//连接成功
	    					  {
	    						  // The flag check stops repeated connect replies from showing the
	    						  // toast again.
	    						  if(!myCurtains.getCurtain(selectFlage).isConnected())
	    						  {
	    							  Toast.makeText(instance, "已连接设备！",Toast.LENGTH_SHORT).show();
	    							  myCurtains.getCurtain(selectFlage).setConnected(true);
	    							  adapter.notifyDataSetChanged();
	    						  }
	    					  }
	    				  }
	    			  }
	    			}
	    			catch(Exception e)
	    			{
	    				e.printStackTrace();
	    			}
	    		}
	    	}
			else if (msg.what == 2)//重发注册
			{
					// For what 2, the same registration line as for "okDE" is resent, and any
					// failure is ignored.
					try 
					{
							byte[] data = ("okEN:"+myCurtains.getCurtain(selectFlage).getCleaner().getSerial()
								  		+":"+myCurtains.getCurtain(selectFlage).getCleaner().getPSW()+"\r\n").getBytes();
							socketservice.SocketSend(data);
					} catch (Exception e)
					{
					}
			}
			else if(msg.what == 22)//未连接设备
			{
				try
				{
					// Posted by the retry thread after its loop ends. Still being unconnected here
					// means every attempt failed, so the socket is closed.
					if(!myCurtains.getCurtain(selectFlage).isConnected())
					{
						Toast.makeText(instance, "未能成功连接到设备。",Toast.LENGTH_SHORT).show();
						myCurtains.getCurtain(selectFlage).setConnected(false);
						socketservice.SocketDisconnect();
						adapter.notifyDataSetChanged();
					}
				}catch (Exception e) 
				{
				}
			}
		}
	};
	
	/***********************************************************************************
	 * 以item为单位处理msg
	 **********************************************************************************/
	private class ButtonFlage
	{
		/**
		 * Tag attached to each row control: type picks the action in UserListItemClick, and
		 * position is the row, and so the curtain index, it belongs to.
		 */
		public ButtonFlage(int ty, int pos)
		{
			type = ty;
			position = pos;
		}
		public int type;
		public int position;
	}
	
	/***********************************************************************************
	 * 每个item的点击事件具体处理
	 **********************************************************************************/
	private View.OnClickListener UserListItemClick = new View.OnClickListener() //通过点击监听，来判断是哪个item发生点击
	{
		@Override
		public void onClick(View buttonView) //将被试点击的作为参数
		{
			// The curtain is looked up from the tag's row position, not from selectFlage.
			ButtonFlage bf = (ButtonFlage)buttonView.getTag();
			final DalbevexCurtain currentCurtain = myCurtains.getCurtain(bf.position);
			// Types from 0x41 up are direct control commands: the second argument is the offset
			// from 0x41 and the third is the type itself. For example, the left image's 0x43 sends
			// 2 and 0x43 with the curtain's MAC.
			if(bf.type>=0x41)
			{
				socketservice.SocketSend(
						currentCurtain.getCommendByte(currentCurtain.getMACAddress(),
								(byte)(bf.type-0x41),
								(byte)(bf.type)));
				return ;
			}
			
			switch(bf.type)
			{
				case 1://重新建立连接，要在状态改变前
					// Reached from the row name click after selectFlage was already updated:
					// collapsing a row only disconnects, while expanding one reconnects for the
					// new selection.
					if (selectFlage < 0)//当前列表没有选中
					{
						socketservice.SocketDisconnect();
					}
					else
					{
						socketservice.SocketDisconnect();
						socketservice.SocketConnect();
					}
					break;
					
				case 2://修改设备名
				{
					final EditText m_name = new EditText(instance);
					m_name.setSingleLine();
					m_name.setHint(currentCurtain.getName());
					AlertDialog.Builder dialog2 = new AlertDialog.Builder(
							instance);
					dialog2.setTitle("修改名字");
					dialog2.setMessage("请输入名字");
					dialog2.setView(m_name);
					dialog2.setPositiveButton("确定",
							new DialogInterface.OnClickListener()
					{
							@Override
						public void onClick(DialogInterface dialog,
								int which)
						{
							// An empty entry leaves the name unchanged and closes the dialog
							// without saving.
							if (m_name.getText().toString().length() > 0)
							{
								if(myCurtains == null)
									myCurtains = new DalbevexCurtainList();
								
								String tname = m_name.getText().toString();
								currentCurtain.changeName(tname);
								// The whole list is saved, then onResume reloads the rows, which
								// also collapses the selection.
								SPControl.saveClass(instance, myCurtains, SPControl.SAVETYPE_CURTAIN);
								Toast.makeText(instance, "重命名成功。", Toast.LENGTH_LONG).show();
								onResume();
							}
						}
					});
					dialog2.setNegativeButton("取消", null);
					dialog2.create().show();
				}
				break;
				case 3:
					Intent intent = new Intent(instance,
							CurtainInfoActivity.class);
					// Passed as a Serializable extra; CurtainInfoActivity reads it back with
					// getSerializableExtra under the same key.
					intent.putExtra("Curtain", currentCurtain);
					startActivity(intent);
					break;
				case 4:
				{
					AlertDialog.Builder dialog = new AlertDialog.Builder(
							instance);
					dialog.setTitle("提示");
					dialog.setMessage("是否删除窗帘：" + currentCurtain.getName()
							+ ".");
					dialog.setPositiveButton("确定",
							new DialogInterface.OnClickListener()
							{
						public void onClick(DialogInterface dialog,
								int which)
						{
							// The list is saved before onResume rebuilds the rows.
							myCurtains.removeCurtain(currentCurtain);
							SPControl.saveClass(instance,
									myCurtains, SPControl.SAVETYPE_CURTAIN);
							onResume();
						}
					});
					dialog.setNegativeButton("取消", null);
					dialog.create().show();
				}
				break;
				case 5:
				{
					// 获取Cleaner信息
					Intent childintent = new Intent(MainActivity.instance,
							AddChildActivity.class);
					// Opens AddChildActivity with ViewPager set to 2, plus the curtain's MAC and
					// its cleaner's serial as "Center".
					childintent.putExtra("ViewPager", 2);
					childintent.putExtra("MAC", currentCurtain.getMACAddress());
					childintent.putExtra("Center", currentCurtain.getCleaner().getSerial());
					startActivity(childintent);
				}
				break;
				default:break;
			}
		}
	};
	
	/**
	 * Compares only the first min(length) bytes, so an 8-byte frame MAC matches a longer stored
	 * MAC that begins with the same 8 bytes. If either array is empty the loop is skipped and the
	 * result is true.
	 */
	private boolean isMAC(byte[] mac1, byte[] mac2)
	{
		int count;
		if (mac1.length > mac2.length)
			count = mac2.length;
		else
			count = mac1.length;

		boolean b = true;
		for (int i = 0; i < count; i++)
		{
			if (b && mac1[i] == mac2[i])
			{
				b = true;
				continue;
			}
			else
			{
				b = false;
				break;
			}
		}
		return b;
	}
	
	/***********************************************************************************
	 * Listitem Adapter
	 **********************************************************************************/
	public class CurtainListAdapter extends SimpleAdapter
	{
		public CurtainListAdapter(Context context,
				List<? extends Map<String, ?>> data,
				int resource, String[] from, int[] to)
		{
			super(context, data, resource, from, to);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			// Tags and listeners are rebound on every call because convertView may be a recycled
			// row whose old tags point at another curtain.
			View view = super.getView(position, convertView, parent); //获得当前处理的到底是哪个item
			final int currentPos = position;
			final DalbevexCurtain currentCurtain = myCurtains.getCurtain(position);
			
			final RelativeLayout editView = (RelativeLayout) view.findViewById(R.id.edit_view);
			final ImageButton ib = (ImageButton) view.findViewById(R.id.item_edit);
			final RelativeLayout cv = (RelativeLayout) view.findViewById(R.id.connectingview);
			TextView pairText = (TextView) view.findViewById(R.id.textView1);
			// Types 0x42 to 0x45 make the pair text and the three images direct command controls.
			pairText.setTag(new ButtonFlage(0x42, position));
			pairText.setOnClickListener(UserListItemClick);
			ImageView leftImage = (ImageView) view.findViewById(R.id.imageView3);
			leftImage.setTag(new ButtonFlage(0x43, position));
			leftImage.setOnClickListener(UserListItemClick);
			ImageView partImage = (ImageView) view.findViewById(R.id.imageView1);
			partImage.setTag(new ButtonFlage(0x44, position));
			partImage.setOnClickListener(UserListItemClick);
			ImageView rightImage = (ImageView) view.findViewById(R.id.imageView2);
			rightImage.setTag(new ButtonFlage(0x45, position));
			rightImage.setOnClickListener(UserListItemClick);
			
			pairText.setTag(new ButtonFlage(0x42, position));
			pairText.setOnClickListener(UserListItemClick);
			
			TextView tv = (TextView) view.findViewById(R.id.connect_edit);
			// Both this text and the connect image open device setup (type 5).
			tv.setTag(new ButtonFlage(5, position));
			tv.setOnClickListener(UserListItemClick);
			
			ImageView connectBtn=(ImageView)view.findViewById(R.id.connect_img);
			connectBtn.setTag(new ButtonFlage(5, position));
			connectBtn.setOnClickListener(UserListItemClick);
			ImageView modifyBtn=(ImageView)view.findViewById(R.id.modify_img);
			modifyBtn.setTag(new ButtonFlage(2, position));
			modifyBtn.setOnClickListener(UserListItemClick);
			ImageView shareBtn=(ImageView)view.findViewById(R.id.info_img);
			shareBtn.setTag(new ButtonFlage(3, position));
			shareBtn.setOnClickListener(UserListItemClick);
			ImageView deleteBtn=(ImageView)view.findViewById(R.id.delete_img);
			deleteBtn.setTag(new ButtonFlage(4, position));
			deleteBtn.setOnClickListener(UserListItemClick);
			// The selected row shows the edit panel instead of the edit icon, plus the connecting
			// view until its curtain is connected.
			if (selectFlage == position)
			{
				editView.setVisibility(View.VISIBLE);
				ib.setVisibility(View.GONE);
				if(myCurtains.getCurtain(selectFlage).isConnected())
				{
					cv.setVisibility(View.GONE);
				}
				else
				{
					cv.setVisibility(View.VISIBLE);
				}
			}
			else
			{
				// A recycled view may still show the expanded panel from its previous row, so it
				// is collapsed here.
				if (editView.getVisibility() == View.VISIBLE)
				{
					editView.setVisibility(View.GONE);
					ib.setVisibility(View.VISIBLE);
					cv.setVisibility(View.GONE);
				}
			}
			
			TextView it = (TextView)view.findViewById(R.id.item_name);
			// Type 1 is what UserListItemClick receives after the selection is toggled below.
			it.setTag(new ButtonFlage(1, position));
			it.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// The previously selected curtain is marked disconnected before the selection
					// moves. Example: with row 2 selected, tapping row 2 sets -1 and only
					// disconnects; tapping row 3 clears row 2's flag, selects row 3 and
					// reconnects.
					if(selectFlage >= 0)
						myCurtains.getCurtain(selectFlage).setConnected(false);
					
					if(selectFlage == currentPos)
						selectFlage = -1;
					else
						selectFlage = currentPos;
					// The refresh runs before the connection action, so the rows already reflect
					// the new selection.
					adapter.notifyDataSetChanged();
					UserListItemClick.onClick(v);
				}
			});
			
			return view;
		}

	}
}
