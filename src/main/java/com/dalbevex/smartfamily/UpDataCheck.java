/*
 * Asks the server whether a newer build exists. cheakUpData starts a 20 second timer thread and
 * connects. Message 2 sends okGX:softID, an okDE reply sends it again, and an AN+GX reply sets
 * isUpdata and softURL, tells reloadView and disconnects. The timer's message 4 disconnects
 * whether or not an answer came.
 */
package com.dalbevex.smartfamily;

import android.os.Handler;
import android.os.Message;

import com.dalbevex.network.CommendList;
import com.dalbevex.network.SocketService;

public class UpDataCheck {
	private boolean isUpdata;
	private String softURL;
	/**
	 * Optional listener told the result; stays set between checks until another cheakUpData call
	 * replaces it.
	 */
	private ReloadViewInterface reloadView;
	
	private SocketService socketservice; 
	
	Handler mHandler = new Handler(){	
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
						
			if(msg.what == 1)
			{
				String readBuf = new String((byte[]) msg.obj);
				String[] recmd ;
				// Replies from CommendList.IPADDRESS end with CRLF, others with a bare CR.
				if(socketservice.sIP.equals(CommendList.IPADDRESS))
						recmd = readBuf.split("\r\n");
				else
						recmd = readBuf.split("\r");
				for(int i=0;i<recmd.length;i++)
				{
						try {
								if(recmd[i].equals("okDE")){
									byte[] data = ("okGX"+":"+WecomeActivity.softID+"\r\n").getBytes();
									socketservice.SocketSend(data);			
								}
								else if(recmd[i].substring(0, 5).equals("AN+GX"))
								{
									// A reply longer than ten characters carries the URL after its
									// five-character prefix, so "AN+GXabcdefgh" (13) gives softURL
									// "abcdefgh"; a bare "AN+GX" means no update.
									if(recmd[i].length()>10){
										
										isUpdata = true;
										
										softURL = recmd[i].substring(5,recmd[i].length());
										if(reloadView != null)
											reloadView.reloadView(2);
									}
									else{
										isUpdata = false;
										if(reloadView != null)
											reloadView.reloadView(1);
									}
									// Closes right after the answer; the 20 second timer still
									// sends its message 4 later.
									socketservice.SocketDisconnect();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}	       			
				}
			}
			else if(msg.what == 2){      	
			
				byte[] data = ("okGX"+":"+WecomeActivity.softID+"\r\n").getBytes();
				socketservice.SocketSend(data);				
			
			}
			else if(msg.what == 4)
			{
				// Sent by Delay20 after the wait, ending a check that got no answer in time.
				socketservice.SocketDisconnect();
			}
		}
	};

	// Closes the connection after 20 seconds if no answer arrived
	private class Delay20 implements Runnable
	{

		@Override
		public void run() {
			try {
				Thread.sleep(20000);
				Message msg = new Message();
				msg.what  = 4;
				mHandler.sendMessage(msg);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

	}
	UpDataCheck(){
		socketservice = new SocketService(mHandler);
	}

	/**
	 * Runs a check without changing reloadView, so a listener from an earlier call is still told
	 * the result.
	 */
	public void cheakUpData(){
		Delay20 delay= new Delay20();
		new Thread(delay).start();
		socketservice.SocketConnect();
	}
	
	/**
	 * Starts the timer before connecting, so the 20 seconds include connecting.
	 */
	public void cheakUpData(ReloadViewInterface reloadview)
	{
		reloadView = reloadview;
		Delay20 delay= new Delay20();
		new Thread(delay).start();
		socketservice.SocketConnect();
		
	}
	
	/**
	 * False until an AN+GX reply with a URL arrives, because checks run asynchronously.
	 */
	public boolean isUpdata() {
		return isUpdata;
	}

	public void setUpdata(boolean isUpdata) {
		this.isUpdata = isUpdata;
	}



	public String getSoftURL() {
		return softURL;
	}

	public void setSoftURL(String softURL) {
		this.softURL = softURL;
	}
}
