/*
 * Turns messages posted from the socket layer into updates of a shared Cleaner model and of
 * whichever screens are open. What 1 carries raw received bytes, which are split into reply lines
 * and applied in order; 2 sends the login line built from the Cleaner's serial and password; 3 and
 * 4 record that the link is down. The Cleaner, SocketService and ReloadViewInterface must be set
 * through the setters before such messages arrive, since handleMessage dereferences the first two
 * without checks. The static instance fields of ConnectingActivity, TingSetingActivity and
 * WindSelectActivity let this handler close or refresh those screens.
 */
package com.dalbevex.cleaner;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dalbevex.network.CommendList;
import com.dalbevex.network.SocketService;
import com.dalbevex.smartfamily.ConnectingActivity;
import com.dalbevex.smartfamily.ReloadViewInterface;

/**
 * MyHandler处理socket接收过来的数据，并刷新UI及数据
 */
public class MyHandler extends Handler{
	
	/**
	 * Used only for Toasts; setContext can replace the one given to the constructor.
	 */
	private Context context;
	private Cleaner mycleaner;
	private SocketService socketservice;
	/**
	 * Receives one reloadView call per received batch with the bitmask built below, or 0 when the
	 * link drops.
	 */
	private ReloadViewInterface myReload;
	
	public MyHandler(Context c){
		context = c;
	}
	
	public void setSocketservice(SocketService s){
		this.socketservice = s;
	}
	
	public Cleaner getMycleaner() {
		return mycleaner;
	}

	public void setMycleaner(Cleaner mycleaner) {
		this.mycleaner = mycleaner;
	}

	public void setContext(Context cx){
		this.context = cx;
	}
	
	public void setMyReload(ReloadViewInterface myReload){
		this.myReload = myReload;
	}
	

	//处理Socket收到的信息
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		
		switch(msg.what) {
		case 1:
			// Collects one bit per reply kind seen in this batch: AN+MP 0x1, AN+MN 0x2, AN+MU 0x4,
			// AN+MD 0x8, AN+BD 0x10, AN+HM 0x20; for example, lines AN+MP and AN+BD together give
			// 0x11.
			int flage = 0;
			// Decoded with the platform default charset; a batch may hold several reply lines.
			String readBuf = new String((byte[])msg.obj);
			String recmd[];
			// The line separator depends on which address the socket service is connected to: CRLF
			// when sIP equals CommendList.IPADDRESS, a bare CR otherwise.
			if(socketservice.sIP.equals(CommendList.IPADDRESS))	recmd = readBuf.split("\r\n");
			else recmd = readBuf.split("\r");
			for(int i=0;i<recmd.length;i++){					//处理接收过来的所有的指令
				// Any exception for one line, such as substring(0, 5) on a line shorter than five
				// characters or parseInt on a non-numeric payload, is swallowed, so only that line
				// is dropped and the rest of the batch is still applied.
				try{
					if(recmd[i].equals("AN+ENY")){	//设备已经与服务器连接
						// Only the first AN+ENY after a disconnect closes the connecting screen
						// and shows the Toast; repeats are ignored.
						if(mycleaner.isConnended() == false){
							if(ConnectingActivity.instance != null){
								ConnectingActivity.instance.finish();
							}
							mycleaner.setConnended(true);
							Toast.makeText(context, "已连接服务器！", Toast.LENGTH_SHORT).show();
						}
					}else if(recmd[i].equals("AN+EX")){		//设备已经断开与服务器连接
						if(ConnectingActivity.instance != null){
							ConnectingActivity.instance.finish();
						}
						mycleaner.setConnended(false);
						socketservice.SocketDisconnect();
						Toast.makeText(context, "设备已断开，请检查后重新登陆。", Toast.LENGTH_LONG).show();
					}else if(recmd[i].equals("AN+ENU")){	//设备不存在
						if(ConnectingActivity.instance != null){
							ConnectingActivity.instance.finish();
						}
						mycleaner.setConnended(false);
						socketservice.SocketDisconnect();
						Toast.makeText(context, "所连接设备不存在。", Toast.LENGTH_LONG).show();
					}else if(recmd[i].equals("AN+ENN")){	//密码错误
						if(ConnectingActivity.instance != null){
							ConnectingActivity.instance.finish();
						}
						// Unlike AN+EX and AN+ENU, this reply closes the socket without changing
						// the Cleaner's connected flag.
						socketservice.SocketDisconnect();
						Toast.makeText(context, "请检查密码是否正确。", Toast.LENGTH_LONG).show();
					}else if(recmd[i].substring(0, 5).equals("AN+PO")){	//开关机返回指令
						String strtemp = recmd[i].substring(5, recmd[i].length());
						if("1".equals(strtemp)){
							mycleaner.setPower(true);
						}else{
							mycleaner.setPower(false);
						}
					}else if(mycleaner.isPowerON()){	//开机后，接收其他信息
						if(recmd[i].substring(0, 5).equals("AN+PM")){	//PM25数据信息
							String strtemp = recmd[i].substring(5, recmd[i].length());
							// The payload's characters are reversed before parsing, using a second
							// copy so every swap reads the original order; for example "520"
							// becomes "025" and parses to 25.
							byte[] strbyt1 = strtemp.getBytes();
							byte[] strbyt2 = strtemp.getBytes();
							for(int j=0;j<strbyt1.length/2;j++){
								strbyt1[j] = strbyt2[strbyt1.length-j-1];
								strbyt1[strbyt1.length-j-1] = strbyt2[j];
							}
							strtemp = new String(strbyt1);
							mycleaner.setPM25(Integer.parseInt(strtemp));
						}else if(recmd[i].substring(0, 5).equals("AN+TE")){	//温度数据信息
							String strtemp = recmd[i].substring(5, recmd[i].length());
							byte[] strbyt1 = strtemp.getBytes();
							byte[] strbyt2 = strtemp.getBytes();
							for(int j=0;j<strbyt1.length/2;j++){
								strbyt1[j] = strbyt2[strbyt1.length-j-1];
								strbyt1[strbyt1.length-j-1] = strbyt2[j];
							}
							strtemp = new String(strbyt1);
							mycleaner.setTemperature(Integer.parseInt(strtemp));
						}else if(recmd[i].substring(0, 5).equals("AN+HU")){	//湿度数据信息
							String strtemp = recmd[i].substring(5, recmd[i].length());
							byte[] strbyt1 = strtemp.getBytes();
							byte[] strbyt2 = strtemp.getBytes();
							for(int j=0;j<strbyt1.length/2;j++){
								strbyt1[j] = strbyt2[strbyt1.length-j-1];
								strbyt1[strbyt1.length-j-1] = strbyt2[j];
							}
							strtemp = new String(strbyt1);
							mycleaner.setHumidity(Integer.parseInt(strtemp));
						}else if(recmd[i].substring(0, 5).equals("AN+TI")){	//定时信息
							String strtemp = recmd[i].substring(5, recmd[i].length());
							byte[] strbyt1 = strtemp.getBytes();
							byte[] strbyt2 = strtemp.getBytes();
							for(int j=0;j<strbyt1.length/2;j++){
								strbyt1[j] = strbyt2[strbyt1.length-j-1];
								strbyt1[strbyt1.length-j-1] = strbyt2[j];
							}
							strtemp = new String(strbyt1);
							// The timing dialog, if one was created, is refreshed so its
							// remaining-time text follows the device.
							mycleaner.setTiming(Integer.parseInt(strtemp));
							if(TingSetingActivity.instance != null){
								TingSetingActivity.instance.reloadView();
							}
						}else if(recmd[i].substring(0, 5).equals("AN+WI")){	//风速信息数据
							String strtemp = recmd[i].substring(5, recmd[i].length());
							// Codes 0 to 5 match the okWI codes sent by WindSelectActivity; any
							// other payload leaves the mode unchanged but the dialog is still
							// refreshed.
							if("0".equals(strtemp)){
								mycleaner.setWindMode(Cleaner.WindMode.WINDMODE_STOP);
							}else if("1".equals(strtemp)){
								mycleaner.setWindMode(Cleaner.WindMode.WINDMODE_NOISELESS);
							}else if("2".equals(strtemp)){
								mycleaner.setWindMode(Cleaner.WindMode.WINDMODE_NORMAL);
							}else if("3".equals(strtemp)){
								mycleaner.setWindMode(Cleaner.WindMode.WINDMODE_STRONG);
							}else if("4".equals(strtemp)){
								mycleaner.setWindMode(Cleaner.WindMode.WINDMODE_ULTRASTRONG);
							}else if("5".equals(strtemp)){
								mycleaner.setWindMode(Cleaner.WindMode.WINDMODE_AUTO);
							}
							if(WindSelectActivity.instance != null){
								WindSelectActivity.instance.WindSelectReload();
							}
						}else if(recmd[i].substring(0, 5).equals("AN+PL")){
							String strtemp = recmd[i].substring(5, recmd[i].length());
							if("1".equals(strtemp)){
								mycleaner.setPDP(true);
							}else{
								mycleaner.setPDP(false);
							}
						}else if(recmd[i].substring(0, 5).equals("AN+BI")){	//防盗信息
							String strtemp = recmd[i].substring(5, recmd[i].length());
							if("1".equals(strtemp)){
								mycleaner.setTheft(true);
							}else{
								mycleaner.setTheft(false);
							}
						}else if(recmd[i].substring(0, 5).equals("AN+BI")){	//防盗信息
							String strtemp = recmd[i].substring(5, recmd[i].length());
							if("1".equals(strtemp)){
								mycleaner.setTheft(true);
							}else{
								mycleaner.setTheft(false);
							}
						}else if(recmd[i].substring(0, 5).equals("AN+TS")){	//童锁信息
							String strtemp = recmd[i].substring(5, recmd[i].length());
							if("1".equals(strtemp)){
								mycleaner.setLock(false);
							}else{
								mycleaner.setLock(true);
							}
						}else if(recmd[i].substring(0, 5).equals("AN+MO")){
							String strtemp = recmd[i].substring(5, recmd[i].length());
							if("1".equals(strtemp)){
								mycleaner.setPlay(true);
							}else{
								mycleaner.setPlay(false);
							}
						}else if(recmd[i].substring(0, 5).equals("AN+MP")){
							// These replies carry no payload use; they only set their bit for the
							// reloadView call after the loop.
							flage |= 0x1;
						}else if(recmd[i].substring(0, 5).equals("AN+MN")){
							flage |= 0x2;
						}else if(recmd[i].substring(0, 5).equals("AN+MU")){
							flage |= 0x4;
						}else if(recmd[i].substring(0, 5).equals("AN+MD")){
							flage |= 0x8;
						}else if(recmd[i].substring(0, 5).equals("AN+BD")){
							flage |= 0x10;
						}else if(recmd[i].substring(0, 5).equals("AN+HM")){
							flage |= 0x20;
						}
					}
				}catch(Exception e ){
					
				}
			}
			// Called once per batch even when no bit was set.
			if(myReload != null){
				myReload.reloadView(flage);
			}
			break;
		case 2:
			// For example, serial "A1" and password "p" produce "okEN:A1:p\r\n".
			String cmd = "okEN"+":"+mycleaner.getSerial()+":"+mycleaner.getPSW()+"\r\n";
			byte wData2[] = cmd.getBytes();
			socketservice.SocketSend(wData2);
			break;
		case 3:
			// Marks the link down and lets the main view redraw with an empty bitmask.
			mycleaner.setConnended(false);
			if(myReload != null)
				myReload.reloadView(0);
			break;
		case 4:
			// Sent when the connection cannot be opened: closes the connecting screen and reports
			// the failure.
			if(ConnectingActivity.instance != null){
				ConnectingActivity.instance.finish();
			}
			mycleaner.setConnended(false);
			Toast.makeText(context, "不能连接指定IP，请检查网络是否打开或IP是否正确。", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

}
