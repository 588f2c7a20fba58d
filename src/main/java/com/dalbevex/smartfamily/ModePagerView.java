/*
 * Shows the saved scene modes as a tappable list and runs a chosen mode by streaming its stored
 * command chunks to the device whose serial matches the mode. A tap starts a background thread
 * that sets islock, picks the matching Cleaner into maincontroler and opens the socket. The
 * handler then sends the okEN login line, and on an AN+ENY reply it sends the chunks from a worker
 * thread. islock is shared by the tap thread, the handler and the sender thread, so only one mode
 * runs at a time. A long press deletes a mode, saves the list and rebuilds the rows.
 */
package com.dalbevex.smartfamily;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.dalbevex.cleaner.Cleaner;
import com.dalbevex.file.SPControl;
import com.dalbevex.mode.AddModeActivity;
import com.dalbevex.mode.ModeClass;
import com.dalbevex.network.CommendList;
import com.dalbevex.network.SocketService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ModePagerView extends FrameLayout{
	private ListView modeList;
	private TextView addText;
	private Context myContext;
	/**
	 * Cleaner whose serial equals currentMode's serial, found on each tap; its serial and password
	 * form the okEN login line.
	 */
	private Cleaner maincontroler;
	private ModeClass currentMode;
	
	/**
	 * Backing rows for the adapter, one map per mode keyed "Name"; the adapter reads this same
	 * list, so it is cleared and refilled in place rather than replaced.
	 */
	private List<HashMap<String, Object>> data;
	private SimpleAdapter adapter;//适配器
	/**
	 * True while a mode is being started or sent; a tap while it is set only shows a toast and
	 * starts nothing.
	 */
	private boolean islock;
	
	public SocketService socketservice;
	/**
	 * Receives socket events: 1 carries received bytes, 2 triggers the okEN login send, 4 clears
	 * islock.
	 */
	public  Handler mHandler = new Handler(){
			// Chunks of the mode now being sent; non-null only while a sender thread runs, which
			// makes a repeated AN+ENY a no-op.
			Object[] datas;
			int currentIndex=0;
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(msg.what ==1){
					byte[] bytebuf = (byte[]) msg.obj;
					// Byte offset of the current line within bytebuf, advanced by each line's
					// length plus the separator length; for "okDE\r\nAN+ENY\r\n" it goes 0, then 4
					// + 2 = 6.
					int start = 0;
					String readBuf = new String(bytebuf);
					// Replies from the host equal to CommendList.IPADDRESS end with CRLF, any
					// other host with a bare CR, and the same separator is used both to split and
					// to advance start.
					String sep = socketservice.sIP.equals(CommendList.IPADDRESS) ? "\r\n" : "\r";
					String[] recmd = readBuf.split(sep);
					
					for(int i=0;i<recmd.length;i++)
					{
						byte[] bytecmd = new byte[recmd[i].length()];
						System.arraycopy(bytebuf, start, bytecmd, 0, recmd[i].length());						
						start = start + recmd[i].length() + sep.length();
						try {
								// okDE answers with the login line okEN:serial:password, the same
								// line sent on message 2.
								if(recmd[i].equals("okDE")){
									byte[] data = ("okEN"+":"+maincontroler.getSerial()+":"+maincontroler.getPSW()+"\r\n").getBytes();
									socketservice.SocketSend(data);
								}
								else if(recmd[i].equals("AN+ENY"))
								{
									
									// Starts a sender only if none is running, so repeated AN+ENY
									// lines in one or several buffers never send the chunks twice.
									if(datas==null){
										 datas =  currentMode.getDatas();
									
										 new Thread()
										 {

											 @Override
											 public void run() {
												
												// Sends every chunk 500 ms apart; a chunk shorter
												// than 100 bytes is sent a second time after another
												// 500 ms, so three chunks of 50 bytes take six sends
												// and about three seconds.
												for(int ii=0;ii<datas.length;ii++)
												{
													byte[] dd = (byte[])datas[ii];
													socketservice.SocketSend(dd);
													try {
														Thread.sleep(500);
													} catch (InterruptedException e) {
														e.printStackTrace();
													}
													if(dd.length<100)
													{
														socketservice.SocketSend(dd);
														try {
															Thread.sleep(500);
														} catch (InterruptedException e) {
															e.printStackTrace();
														}
													}
													
												}
											
												// Done only after the last chunk: unlocking, closing
												// the socket and clearing datas lets the next tap
												// start a fresh run.
												islock = false;
												socketservice.SocketDisconnect();
												datas=null;
											}
											 
										 }.start();
									
									}
									}
								
							} catch (Exception e) {
								// A failure on one line is logged and the loop goes on with the
								// next line.
								e.printStackTrace();
							}
						
						
					}
				}
				else if(msg.what==4)
				{
						// Message 4 only unlocks; it does not close the socket or stop a running
						// sender thread.
						islock = false;
				}
				else if(msg.what==2)
				{
						try {
								// Same okEN login line as the okDE reply; any failure here is
								// ignored.
								byte[] data = ("okEN"+":"+maincontroler.getSerial()+":"+maincontroler.getPSW()+"\r\n").getBytes();

								socketservice.SocketSend(data);
							}
						catch (Exception e) 
						{
								
						}
				}
			}
	};
	
		
	/**
	 * Inflates the layout, wires the add label, tap and long-press handlers, fills the list, and
	 * only then creates the SocketService that posts to mHandler.
	 */
	public ModePagerView(final Context context) {
		super(context);
		myContext = context;  
		 LayoutInflater.from(context).inflate(R.layout.mode_layout, this);
		 modeList = (ListView) findViewById(R.id.listView1);
		 
		 addText = (TextView) findViewById(R.id.textView1);
		 addText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens AddModeActivity; the list here is not refreshed on return unless
				// initModeList is called again.
				Intent intent = new Intent(myContext,AddModeActivity.class);
				myContext.startActivity(intent);
			}
		});
		 	
		data=new ArrayList<HashMap<String, Object>>();
		
		adapter = new SimpleAdapter(myContext,data,
				R.layout.menuitem,new String[]{"Name"},new int[]{R.id.menu_name});
		modeList.setAdapter(adapter);
		modeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Position in the list, which is also the mode's index in
				// MainActivity.instance.myModes because initModeList adds rows in that order.
				final int index = arg2;
				
				new Thread()
				{
					public void run() {
						try {
						if(!islock){

						islock = true;

						// Runs off the UI thread, so toasts are posted through mHandler.
						currentMode = MainActivity.instance.myModes.getModecalss(index);
						maincontroler = null;
						for(Cleaner c:MainActivity.instance.myCleaners.getCleaners())
						{
							if(c.getSerial().equals(currentMode.getSerial())){
								maincontroler = c;
								socketservice.SocketConnect();
								mHandler.post(new Runnable() {
									public void run() {
										Toast.makeText(myContext, "正在启动情景模式，这需要一段时间。", Toast.LENGTH_LONG).show();
									}
								});
								break;
							}
						}
						// No Cleaner with a matching serial means no connection was opened, so the
						// lock is released at once.
						if(maincontroler == null)
							islock = false;
						}else{
							mHandler.post(new Runnable() {
								public void run() {
									Toast.makeText(myContext,"情景模式正在启动，这需要一段时间。", Toast.LENGTH_LONG).show();
								}
							});
						}
						
					} catch (Exception e) {
						// Any failure in the lookup, such as no MainActivity instance, releases
						// the lock so later taps still work.
						islock = false;
					}
						
						
					}
				}.start();
				
				
			}
		});
		modeList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				final int index = arg2;
				new AlertDialog.Builder(myContext)
				.setTitle("提示")
				.setMessage("确定删除！")
				.setPositiveButton("删除", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {      
						// Removes by list position, saves the whole mode list through SPControl
						// and then rebuilds the rows so positions match the stored order again.
						MainActivity.instance.myModes.removeMode(index);
						SPControl.saveClass(myContext, MainActivity.instance.myModes, SPControl.SAVETYPE_MODE);
						initModeList();
						}   
					}
				) .setNegativeButton("取消",null).show();
				// Returning true consumes the long press so no tap also fires.
				return true;
			}
		});
		initModeList();
		socketservice = new SocketService(mHandler);
	}
	
	/**
	 * Rebuilds data from MainActivity.instance.myModes in array order; when the activity or its
	 * modes are missing, the rows are cleared but the adapter is not notified.
	 */
	public void initModeList(){
		data.removeAll(data);
		if(MainActivity.instance != null){
			if(MainActivity.instance.myModes != null){
				ModeClass []mc = MainActivity.instance.myModes.getModeclasses();
				if(mc != null)
					for(int i = 0; i < mc.length ; i++){
						HashMap<String, Object> item = new HashMap<String, Object>();
						item.put("Name", mc[i].getName());		
						data.add(item);
					}
				adapter.notifyDataSetInvalidated();		
			}
		}
	}
}
