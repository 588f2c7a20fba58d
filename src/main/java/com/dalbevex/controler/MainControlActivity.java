/*
 * Hosts one swipeable remote-control page per device from the passed ControlerList and relays each
 * page's infrared commands over a SocketService link. Page 0 is a blank placeholder, and page n
 * drives controlers[n-1]. Selecting page 0 closes the screen; selecting any other page drops the
 * socket and reconnects for that device. The socket replies arrive at mHandler. It answers the
 * login prompt, retries the device CONNECT, tracks connected state, stops the IR indicator on
 * acknowledgement and stores battery readings. A one-minute Timer posts message 21, which polls
 * the connected device's battery.
 */
package com.dalbevex.controler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.Vibrator;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;
import android.widget.Toast;

import com.dalbevex.devices.AirCondition;
import com.dalbevex.devices.AirConditionView;
import com.dalbevex.devices.AirConditionView2;
import com.dalbevex.devices.OtherControl;
import com.dalbevex.devices.OtherControlView;
import com.dalbevex.devices.Television;
import com.dalbevex.devices.TelevisionTop;
import com.dalbevex.devices.TelevisionTopView;
import com.dalbevex.devices.TelevisionView;
import com.dalbevex.file.FileControl;
import com.dalbevex.menuview.MenuView;
import com.dalbevex.network.CommendList;
import com.dalbevex.network.SocketService;
import com.dalbevex.smartfamily.ConnectingActivity;
import com.dalbevex.smartfamily.GlobalVal;
import com.dalbevex.smartfamily.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MainControlActivity extends Activity implements ControlerInterface{

	private  MenuView				menuview;
	private TextView 				ir_icon;
	private View					myView;
	private List<View>				listViews ;
	private ViewPager 				mPager;
	private int						currentIndex=1;
	private ControlerList			controlerlist;
	public  SocketService 			socketservice;
	private DalbevexControler[]		controlers;
	private MyTimerTask				mTimerTask;
	private byte[]					allCode;
	private Timer					mTimer;
	public 	static MainControlActivity	instance;
	private Animation					flashLight;
	private Animation					flashLight1;
	private AutoConnent					myThread;
	private int 						allnumber = 0;
	private SecondSend					mySendData;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		// The window feature must be requested before content is set, so this call comes before
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.controler_layout);
		// The static instance is used as the Context by the handler, toasts and helper threads,
		// including callers outside this object.
		instance						= this;
		Intent intent					= getIntent();
		if(intent != null)
		{
			// Without a ControlerList there is nothing to show, so the activity finishes and
			// returns before any view or socket is created.
			controlerlist				= (ControlerList)intent.getSerializableExtra("Controler");
			if(controlerlist == null)
			{
				finish();
				return;
			}
			else
				controlers				= controlerlist.getControlers();
		}

		socketservice					= new SocketService(mHandler);
		menuview						= (MenuView)findViewById(R.id.menuView1);
		menuview.setToolButtonClickListener(ToolBarClick);
		menuview.setTool(new int[]{R.drawable.devlist_icon,R.drawable.share2_icon}, new String[]{"设备中心","分享"});

		ir_icon							= (TextView)findViewById(R.id.iricon);		
		flashLight						= AnimationUtils.loadAnimation(instance, R.anim.alpha1);
		flashLight.setDuration(200);
		flashLight1						= AnimationUtils.loadAnimation(instance, R.anim.alpha);
		flashLight1.setDuration(200);
		// flashLight and flashLight1 start each other on end, so the IR icon blinks continuously
		// while it is visible. Hiding the icon in the AN+IR handler breaks the chain.
		flashLight.setAnimationListener(new AnimationListener(){
			@Override
			public void onAnimationEnd(Animation arg0) 
			{
				if(ir_icon.getVisibility() == View.VISIBLE)
				{
					ir_icon.startAnimation(flashLight1);
				}
			}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationStart(Animation animation) {}});
		flashLight1.setAnimationListener(new AnimationListener(){
			@Override
			public void onAnimationEnd(Animation arg0) 
			{
				if(ir_icon.getVisibility() == View.VISIBLE)
				{
					ir_icon.startAnimation(flashLight);
				}
			}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationStart(Animation animation) {}});
		
		InitViewPager();
		// The first tick fires at once (delay 0), then every 60 000 ms.
		InitTimer(60*1000);
	}

	@Override
	public void onBackPressed() 
	{
		finish();
		overridePendingTransition(R.anim.base_slide_remain, R.anim.base_slide_right_out);
	}
	
	private void InitViewPager() 
	{
		mPager							= (ViewPager) findViewById(R.id.vPager); 
		listViews						= new ArrayList<View>(); 
		getLayoutInflater();
		// A blank first page sits before the device pages, so page index n maps to
		// controlers[n-1], and swiping back to it exits.
		listViews.add(new TextView(this));
		if(controlers != null)
		{
			for(DalbevexControler wc:controlers)
			{
				// Air conditioners whose code file name starts with "KTB" get AirConditionView,
				// and all others get AirConditionView2. Other types map one-to-one to their view
				// class.
				if(GlobalVal.DEVICETYPE_AIRCONDITION == wc.getChildType())
				{
					if(wc.getCodeFilename().startsWith("KTB"))
						myView					= new AirConditionView(this,(AirCondition)wc);
					else
						myView					= new AirConditionView2(this,(AirCondition)wc);
				}
				else if(GlobalVal.DEVICETYPE_TELEVISIONTOP == wc.getChildType())
					myView						= new TelevisionTopView(this,(TelevisionTop)wc);
				else if(GlobalVal.DEVICETYPE_TELEVISION == wc.getChildType())
					myView						= new TelevisionView(this,(Television)wc);
				else if(GlobalVal.DEVICETYPE_OTHECONTROLER == wc.getChildType())
					myView						= new OtherControlView(this,(OtherControl)wc);
				listViews.add(myView);   
			}
		}
		mPager.setAdapter(new MyPagerAdapter(listViews)); 
		// getCurrent is a page index (1-based over controlers), so currentIndex-1 selects the
		// active device below.
		currentIndex					= controlerlist.getCurrent();
		mPager.setCurrentItem(currentIndex);
		mPager.setOnPageChangeListener(new MyOnPageChangeListener()); 
		
		// Registering this activity as the device's sender routes its button presses into
		// sendCommend.
		controlers[currentIndex-1].controlerSend	= instance;
		controlers[currentIndex-1].setConnected(false);
		loadAllCode(controlers[currentIndex-1].getCodeFilename());
		
		// The socket is disconnected before connecting so each device page starts from a fresh
		// link, and ConnectingActivity is shown until a connect reply or failure closes it.
		socketservice.SocketDisconnect();
		socketservice.SocketConnect();
		Intent intent					= new Intent(instance,ConnectingActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
	} 
	
	/**
	 * The adapter serves the prebuilt views directly, so each view object is its own page key in
	 * isViewFromObject.
	 */
	public class MyPagerAdapter extends PagerAdapter {   
		public List<View> 	mListViews;   
		public MyPagerAdapter(List<View> mListViews) {   
			this.mListViews			= mListViews;   
		}   
		@Override   
		public void destroyItem(View arg0, int arg1, Object arg2) {   
			((ViewPager) arg0).removeView(mListViews.get(arg1));   
		}   
		@Override   
		public void finishUpdate(View arg0) {	}   
		@Override   
		public int getCount() {   
			return mListViews.size();   
		}   
		@Override   
		public Object instantiateItem(View arg0, int arg1) {   
			((ViewPager) arg0).addView(mListViews.get(arg1), 0);   
			return mListViews.get(arg1);   
		}   
		@Override   
		public boolean isViewFromObject(View arg0, Object arg1) {   
			return arg0 == (arg1);   
		}   
		@Override   
		public void restoreState(Parcelable arg0, ClassLoader arg1) {	}   
		@Override   
		public Parcelable saveState() {   
			return null;   
		}   
		@Override   
		public void startUpdate(View arg0) {	}   
	}  
	
	public class MyOnPageChangeListener implements OnPageChangeListener { 
		/**
		 * dir is latched on the first non-zero scroll offset: below 0.2 gives 1, above 0.8 gives
		 * 2. It decides which neighbour grows.
		 */
		private int dir=0; 
		@Override   
		public void onPageSelected(int arg0) {  
			// Landing on the placeholder page closes the activity after a 50 ms pause on a
			// background thread, and drops the socket at once.
			if(arg0 == 0)
			{
				new Thread()
				{
					public void run()
					{
						try {
							sleep(50);
							finish();
							overridePendingTransition(0, R.anim.base_slide_right_out);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}.start();
				socketservice.SocketDisconnect();
			}
			else
			{
				// The previous device is marked disconnected and the socket dropped before the
				// index moves, so replies in transit are not credited to the new device.
				controlers[currentIndex-1].setConnected(false);
				currentIndex					= arg0;
				socketservice.SocketDisconnect();
				controlerlist.setCurrent(arg0);
				controlers[currentIndex-1].controlerSend	= instance;
				// Reconnection is delegated to AutoConnent, which only acts if the user is still
				// on this page after 2 s.
				myThread						= new AutoConnent(arg0);
				myThread.start();
			}
		} 
		@Override   
		public void onPageScrolled(int arg0, float arg1, int arg2) 
		{
			try
			{				
				if(arg1 != 0)
				{
					if(dir==0&&arg1<0.2)
						dir=1;
					else if(dir==0&&arg1>0.8)
						dir=2;
					
					float scale;
					if(dir==1){
						// The scale runs from 0.7 to 1.0 with the offset. For example, offset 0.5
						// gives 0.7+0.15 = 0.85 for both pages, and offset 0.9 grows page arg0+1
						// to 0.97 while page arg0 shrinks to 0.73.
						scale	= (float)(0.7+0.3*arg1);
						Animation animation_scale=new ScaleAnimation(scale, scale, scale, scale, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
						animation_scale.setDuration(500);  
						animation_scale.setFillAfter(true);  
						listViews.get(arg0+1).startAnimation(animation_scale);
						scale	= (float)(0.7+0.3*(1-arg1));  
						animation_scale=new ScaleAnimation(scale, scale, scale, scale, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);  
						animation_scale.setDuration(500);  
						animation_scale.setFillAfter(true);  
						listViews.get(arg0).startAnimation(animation_scale);
					}
					else if(dir==2){  
						scale	= (float)(0.7+0.3*(1-arg1));
						Animation animation_scale=new ScaleAnimation(scale, scale, scale, scale, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);  
						animation_scale.setDuration(500);  
						animation_scale.setFillAfter(true);  
						listViews.get(arg0).startAnimation(animation_scale);
						scale	= (float)(0.7+0.3*arg1);  
						animation_scale=new ScaleAnimation(scale, scale, scale, scale, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);  
						animation_scale.setDuration(500);  
						animation_scale.setFillAfter(true);  
						listViews.get(arg0+1).startAnimation(animation_scale);
					}
				}
			}
			catch(Exception e)
			{e.printStackTrace();}
		} 
		@Override   
		public void onPageScrollStateChanged(int arg0) {
		} 
	}  
	
	@Override
	protected void onDestroy()
	{
		// The timer is cancelled here only when the socket service exists, since onCreate can
		// finish before either is created.
		if(socketservice != null)
		{
			socketservice.SocketDisconnect();
			mTimer.cancel();
		}
		super.onDestroy();
	}
	
	/**
	 * Reads the whole code file off the UI thread into allCode. A null result posts message 10,
	 * which opens DownLoadActivity for the current device.
	 */
	private void loadAllCode(String filename)
	{
		final String myname = filename;
		new Thread()
		{
			public void run()
			{
				allCode			= FileControl.loadAllCode(myname);
				if(allCode == null)
				{
					Message msg			= new Message();
					msg.what			= 10;
					msg.obj				= myname;
					mHandler.sendMessage(msg);
				}
			}
		}.start();
	}
	
	@Override
	public void sendCommend(byte[] data) 
	{
		// Each press gives a 30 ms vibration and starts the blinking IR icon before anything is
		// sent.
		Vibrator vibrator 			= (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(30); 
		ir_icon.setVisibility(View.VISIBLE);
		ir_icon.startAnimation(flashLight);
		byte[] mmac					= new byte[11];
		byte[] tempmac,tempdata;
		if(data != null)
		{
			// The first 8 bytes of data are the device address. The rest is the payload, so data
			// must hold at least 8 bytes. The address is extended with 'I','R','P' to 11 bytes.
			System.arraycopy(data, 0, mmac, 0, 8);
			mmac[8]					= 'I';
			mmac[9]					= 'R';
			mmac[10]				= 'P';
			tempmac					= changeData(mmac);
			byte[] tempd		= new byte[data.length-8];
			System.arraycopy(data, 8, tempd, 0, data.length-8);
			tempdata					= changeData(tempd);
			byte[] allCmd				= new byte[]{'o','k','Z','B'};
			// The frame is okZB, then the escaped address, the escaped payload and CRLF. For a
			// 20-byte data array the payload part starts as 12 bytes before escaping.
			allCmd						= CommendList.addData(allCmd, tempmac,  tempdata,"\r\n".getBytes());
			socketservice.SocketSend(allCmd);
			// Only one pending resend is kept. The previous SecondSend is told not to resend
			// before a new one starts its 3 s wait.
			if(mySendData != null)
				mySendData.isSend(false);
			mySendData			= new SecondSend(tempmac,tempdata);
			mySendData.start();
		}
	}
	
	/**
	 * Inserts a '~' before every '+' or 0x0a byte and returns a new, longer array. For example,
	 * {'a','+'} becomes {'a','~','+'}. tempindex tracks the matching position in the growing copy,
	 * so it advances by 2 past an escaped byte. Input with no such bytes comes back as an
	 * equal-length clone.
	 */
	private byte[] changeData(byte[] data)
	{
		byte[] tempdata2			= data.clone();
		int tempindex				= 0;
		for(int k=0;k<data.length;k++)
		{
			if(data[k] == (byte)'+' || data[k] == (byte)0x0a)
			{
				byte[] tempdata3		= new byte[tempdata2.length+1];
				System.arraycopy(tempdata2, 0, tempdata3, 0, tempindex);
				tempdata3[tempindex]	= (byte)'~';
				System.arraycopy(tempdata2, tempindex, tempdata3, tempindex+1, tempdata2.length-tempindex);
				tempdata2		= tempdata3.clone();	
				tempindex		+= 1;
			}
			tempindex			+= 1;
		}
		return tempdata2;
	}
	
	@Override
	public byte[] getAllCode() 
	{
		return allCode;
	}

	@Override
	public void callbackConnect() 
	{
		socketservice.SocketDisconnect();
		socketservice.SocketConnect();
		Intent intent					= new Intent(instance,ConnectingActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
	}

	 public Handler mHandler = new Handler() {
		 @Override
		 public void handleMessage(Message msg) {
			 super.handleMessage(msg);

			 if(msg.what == 1)
			 {
				 byte[] bytebuf  = (byte[])msg.obj;
				 // Bytes at or below zero are replaced with 'a' so that each byte decodes to
				 // exactly one char. Then the split lengths line up with byte offsets in the raw
				 // buffer.
				 byte[] bytebuf_temp  = bytebuf.clone();
				 for(int i=0;i<bytebuf.length;i++)
				 {
					 if(bytebuf_temp[i] <= 0)
						 bytebuf_temp[i]		= 'a';
				 }
				 String readBuf  = new String(bytebuf_temp);
				 // Replies are separated by CRLF when connected to CommendList.IPADDRESS, and by
				 // CR alone otherwise.
				 String sep				= socketservice.sIP.equals(CommendList.IPADDRESS) ? "\r\n" : "\r";
				 String[] recmd			= readBuf.split(sep);
				 int start  = 0;
				 for(int i=0;i<recmd.length;i++)
				 {
					 byte[] bytecmd  = new byte[recmd[i].length()];
					 // Each segment is copied from the original bytes, not the patched string, so
					 // binary fields such as the battery value survive. start skips the separator
					 // length each time.
					 System.arraycopy(bytebuf, start, bytecmd, 0, recmd[i].length());
					 start  += recmd[i].length()+sep.length();
					 try{
						 // okDE is answered with okEN, the serial and the password of the current
						 // device's cleaner, but only when currentIndex points inside controlers.
						 if(recmd[i].equals("okDE"))
						 {
							 if(currentIndex-1>=0 && currentIndex-1<controlers.length)
							 {
								 byte[] data			=  ("okEN:"+controlers[currentIndex-1].getCleaner().getSerial()+":"+controlers[currentIndex-1].getCleaner().getPSW()+"\r\n").getBytes();
								 socketservice.SocketSend(data);
							 }
						 }
						 else if(recmd[i].equals("AN+ENY"))
						 {
							 if(!controlers[currentIndex-1].isConnected())
							 {
								 // Retries CONNECT every 2 s for up to 60 rounds (about two
								 // minutes) and stops early once an AN+CONNECT reply marks the
								 // device connected. Message 22 then reports failure if it is
								 // still unconnected.
								 new Thread()
								 {				
									 public void run()
									 {
										 for(int i=0;i<60;i++)
										 {
											 if(currentIndex-1>=0 && currentIndex-1<controlers.length)
											 {
												 if(controlers[currentIndex-1].isConnected())
													 break;
												 socketservice.SocketSend("okZB".getBytes());
												 socketservice.SocketSend(controlers[currentIndex-1].getMACAddress());
												 socketservice.SocketSend("CONNECT".getBytes());
												 socketservice.SocketSend("\r\n".getBytes());
											 }
											 try {
												 sleep(2000);
											 } catch (InterruptedException e) {
												 e.printStackTrace();
											 }
										 }
										 Message msg = new Message();
										 msg.what	= 22;
										 mHandler.sendMessage(msg);
									 }
								 }.start();
							 }
						 }
						 else if(recmd[i].equals("AN+EX"))
						 {
							 // AN+EX, AN+ENU and AN+ENN each show their own toast, mark the device
							 // disconnected, drop the socket and close the connecting screen.
							 Toast.makeText(instance, "设备已断开，请检查后重新登陆。", Toast.LENGTH_LONG).show();
							 controlers[currentIndex-1].setConnected(false);
							 socketservice.SocketDisconnect();
							 if(ConnectingActivity.instance != null)
								 ConnectingActivity.instance.finish();
						 }
						 else if(recmd[i].equals("AN+ENU"))
						 {
							 Toast.makeText(instance, "所连接设备不存在。", Toast.LENGTH_LONG).show();
							 controlers[currentIndex-1].setConnected(false);
							 socketservice.SocketDisconnect();
							 if(ConnectingActivity.instance != null)
								 ConnectingActivity.instance.finish();
						 }
						 else if(recmd[i].equals("AN+ENN"))
						 {
							 Toast.makeText(instance, "请检查密码是否正确。", Toast.LENGTH_LONG).show();
							 controlers[currentIndex-1].setConnected(false);
							 socketservice.SocketDisconnect();
							 if(ConnectingActivity.instance != null)
								 ConnectingActivity.instance.finish();
						 }
						 else
						 {
							 byte[] mymac  = null;
							 int k  = 10;
							 // Other replies carry an 8-byte sender address at bytes 3..10 and the
							 // command text from byte 11 on. A segment needs more than 10 bytes to
							 // be parsed.
							 if(bytecmd.length>3)
							 {
								 mymac  = new byte[8];
								 System.arraycopy(bytecmd, 3, mymac, 0, 8);
							 }
							 if(mymac != null && k<bytecmd.length)
							 {
								 String newcmd  = new String(bytecmd,11,bytecmd.length-k-1);//去掉对方ID和长度
								 if(newcmd != null && newcmd.startsWith("AN+IR"))
								 {
									 ir_icon.setVisibility(View.GONE);
									 ir_icon.clearAnimation();	
									 // AN+IR acknowledges an infrared command. The icon stops
									 // blinking and the pending 3 s resend is cancelled.
									 mySendData.isSend(false);
								 }
								 else if(newcmd != null && newcmd.startsWith("AN+BATT"))
								 {
									 // The battery value is the single byte just after "AN+BATT"
									 // in the payload, at offset 11+7 = 18.
									 controlers[currentIndex-1].setBTValue(bytecmd["AN+BATT".length()+11]);
								 }
								 else if(newcmd != null && newcmd.startsWith("AN+CONNECT"))
								 {
									 // The first AN+CONNECT marks the device connected, closes the
									 // connecting screen and posts message 21 so a battery query
									 // goes out at once. Repeats are ignored.
									 if(!controlers[currentIndex-1].isConnected())
									 {
										 Toast.makeText(instance, "已连接设备！", Toast.LENGTH_SHORT).show();
										 controlers[currentIndex-1].setConnected(true);
										 if(ConnectingActivity.instance != null)
											 ConnectingActivity.instance.finish();
										 Message m = new Message();
										 m.what	= 21;
										 m.obj	= "Time";
										 mHandler.sendMessage(m);
									 }
								 }
							 }
						 }
					 }catch(Exception e){e.printStackTrace();}
				 }
			 }
			 else if(msg.what == 2)
			 {
				 // Message 2 sends the same okEN login as the okDE reply, without the index range
				 // check.
				 byte[] data			=  ("okEN:"+controlers[currentIndex-1].getCleaner().getSerial()+":"+controlers[currentIndex-1].getCleaner().getPSW()+"\r\n").getBytes();
				 socketservice.SocketSend(data);
			 }
			 else if(msg.what == 10)
			 {
				 Intent intent = new Intent(instance,DownLoadActivity.class);
				 startActivity(intent);
				 // DownLoadActivity receives the device and this handler through static fields
				 // rather than intent extras.
				 DownLoadActivity.controler	= controlers[currentIndex-1];
				 DownLoadActivity.myHandle	= mHandler;
			 }
			 else if(msg.what == 11)
			 {
				 loadAllCode(controlers[currentIndex-1].getCodeFilename());
			 }
			 else if(msg.what == 12)
			 {
				Toast.makeText(instance, "未找到编码。", Toast.LENGTH_LONG).show();
			 }
			 else if(msg.what == 21)	//计时器处理
			 {
				 // Timer ticks only query the battery while the current device is connected. The
				 // address is escaped with changeData like any other frame.
				 if(controlers[currentIndex-1].isConnected())
				 {
					 socketservice.SocketSend("okZB".getBytes());
					 socketservice.SocketSend(changeData(controlers[currentIndex-1].getMACAddress()));
					 socketservice.SocketSend("YOUBATT".getBytes());
					 socketservice.SocketSend("\r\n".getBytes());
				 }
			 }
			 else if(msg.what == 22)
			 {
				 if(!controlers[currentIndex-1].isConnected())
				 {
					 Toast.makeText(instance, "未能成功连接到设备。", Toast.LENGTH_SHORT).show();
					 controlers[currentIndex-1].setConnected(false);
					 socketservice.SocketDisconnect();
					 if(ConnectingActivity.instance != null)
						 ConnectingActivity.instance.finish();
				 }
			 }
		 }
	 };
	 
	 private OnClickListener ToolBarClick = new OnClickListener()
		{
			@Override
			public void onClick(View arg0) 
			{
				// Tool buttons are told apart by their Integer tag. Tag 1 acts as back and tag 2
				// opens a share chooser, and any other tag is ignored.
				switch ((Integer)arg0.getTag())
				{
				case 1:
					onBackPressed();
					break;
				case 2:
					Intent intent2 = new Intent(Intent.ACTION_SEND);
					intent2.setType("image/*");
					intent2.putExtra(Intent.EXTRA_SUBJECT, "分享");
					intent2.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(Environment.getExternalStorageDirectory()+"/aircleaner/userbg.png")));
					intent2.putExtra(Intent.EXTRA_TEXT, "#安禾空器净化器#，手机APP远程控制，智享鲜生活。");
					startActivity(Intent.createChooser(intent2, getTitle()));
					menuview.setShow(false);
					break;
				}
			}
		};
		
	class MyTimerTask extends TimerTask 
	{
	    @Override
	    public void run() 
	    {
	        Message m = new Message();
	        m.what	= 21;
	        m.obj	= "Time";
	        mHandler.sendMessage(m);
	    }
	}
	
	private void InitTimer(int intervals)
	{
        // Either branch leaves the old timer and task cancelled or absent, and a fresh pair is
        // always created below. Calling this again restarts the schedule.
        if(mTimer==null)
        {
            mTimer = new Timer();
        }
        else
        {
            mTimer.cancel();
            mTimer = null;
        }
        if(mTimerTask==null)
        {
            mTimerTask = new MyTimerTask();
        }
        else
        {
            mTimerTask.cancel();
            mTimerTask=null;
        }
        mTimer = new Timer();
        mTimerTask =new MyTimerTask();
        mTimer.schedule(mTimerTask, 0, intervals);
	}
	
	/**
	 * Debounces page swipes. It sleeps 2 s and reconnects, shows ConnectingActivity and reloads
	 * the code file only if currentIndex still equals the page it was created for.
	 */
	class AutoConnent extends Thread
	{
		int index;
		AutoConnent(int arg0)
		{
			index		= arg0;
		}
		public void run()
		{
			try {
				sleep(2000);
				if(currentIndex == index)
				{
					socketservice.SocketDisconnect();
					socketservice.SocketConnect();
					Intent intent		= new Intent(instance,ConnectingActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
					loadAllCode(controlers[currentIndex-1].getCodeFilename());
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Resends one framed command once after 3 s unless isSend(false) is called first, either by an
	 * AN+IR acknowledgement or by a newer sendCommend.
	 */
	private class SecondSend extends Thread
	{
		private byte[] smac,sdata;
		private boolean misSend;
		SecondSend(byte[] mac,byte[] sd)
		{
			smac		= mac;sdata = sd;
			misSend		= true;
		}
		public void run()
		{
			try {
				sleep(3000);
			} catch (InterruptedException e) {}
			if(misSend)
			{
				byte[] allCmd				= new byte[]{'o','k','Z','B'};
				allCmd						= CommendList.addData(allCmd, smac,  sdata,"\r\n".getBytes());
				socketservice.SocketSend(allCmd);
			}
			super.run();
		}
		public void isSend(boolean b)
		{
			misSend		= b;
		}
	}
}
