package com.dalbevex.network;

import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.PushbackInputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;

/**
 * One TCP client on port 41124. Results reach the Handler by msg.what: 1 bytes received (obj
 * buffer, arg1 count, arg2 position), 2 connected, 3 disconnected, 4 connect failed.
 */
public class SocketService {
	private Thread mThreadClient = null;
	public String sIP = CommendList.IPADDRESS;
	private int sPort = 41124;
	private Socket mSocketClient = null;
	private Handler mHandler;
	public String recvMessageClient;//服务器信息
	private boolean isConnected; //是否进行循环接受
	private int mPosition;
	private OutputStream mmOutStream; 
	private InputStream mmInStream;
	public boolean ispair = true;
	public SocketService(Handler hangler) //创建网络传输Handler
	{
		mHandler = hangler;
	}
	public void SocketConnect(String IPinfo) //连接
	{
		sIP = IPinfo;
		if (mThreadClient == null) {
			mThreadClient = new Thread(mRunnable);
			mThreadClient.start();
		} else {
			// The new thread is set first, so the old reader ends on the interrupt or the close
			// without taking them for a lost connection.
			Thread old = mThreadClient;
			mThreadClient = new Thread(mRunnable);
			old.interrupt();
			closeOldSocket();
			mThreadClient.start();
		}
	}
	public void SocketConnect() //连接
	{
		sIP = CommendList.IPADDRESS;
		if (mThreadClient == null) {
			mThreadClient = new Thread(mRunnable);
			mThreadClient.start();
		} else {
			// The new thread is set first, so the old reader ends on the interrupt or the close
			// without taking them for a lost connection.
			Thread old = mThreadClient;
			mThreadClient = new Thread(mRunnable);
			old.interrupt();
			closeOldSocket();
			mThreadClient.start();
		}
	}
	/** A connection still open when SocketConnect is called again is closed, not left beside the new one. */
	private void closeOldSocket() {
		try {
			if (mSocketClient != null)
				mSocketClient.close();
		} catch (IOException e) {
		}
	}
	public void SocketDisconnect() //断开
	{
		// The exit command must go out before the socket is closed below; once mSocketClient is
		// null, SocketSend sends nothing.
		SocketSend((CommendList.sendexit + "\r\n").getBytes());
		isConnected = false;
		try {
			if (mSocketClient != null) {
				mSocketClient.close();
				mSocketClient = null;
				Message msg = new Message();
				msg.what = 3;
				mHandler.sendMessage(msg);
			} else {
				Message msg = new Message();
				msg.what = 3;
				mHandler.sendMessage(msg);
			}

			if(mmOutStream != null)
			{
				mmOutStream.close();
			}
			if(mmInStream != null)
			{
				mmInStream.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (mThreadClient != null) {
			mThreadClient.interrupt();
			mThreadClient = null;
		}
	}

	private Runnable mRunnable = new Runnable() {
		int time=0;
		public void run() //线程
		{
			/* socket */
			try {
				mSocketClient = new Socket(sIP,
						sPort);//连接服务器
				mmInStream = new PushbackInputStream(mSocketClient.getInputStream());
				mSocketClient.setSoTimeout(1);
				isConnected = true;
				recvMessageClient = "已经连接服务器!\n";
				Message msg = new Message();//给Handler输入信息线程
				msg.what = 2;
				msg.arg2 = mPosition;
				mHandler.sendMessage(msg);
			} catch (Exception e) { //输入错误IP
				recvMessageClient = "不能连接指定IP，请检查网络是否打开或IP是否正确。";
				try {
					mThreadClient.interrupt();
					mThreadClient = null;
				} catch (Exception e1) {
				}
				Message msg = new Message();
				msg.what = 4;
				mHandler.sendMessage(msg);
				return;
			}
			while (isConnected) {
				try {
					// Sizing the buffer by available() gives a zero-length read when nothing is
					// queued; read then returns 0, so the loop takes the sleep branch.
					int num = mmInStream.available();
					byte[] buffer = new byte[num];
					int count = mmInStream.read(buffer);
					// 把整个socket服务器发送过来的信息输出到消息队列
					if (count > 0)////收到服务器消息，处理(count>0 时不睡眠)
					{
						recvMessageClient = new String(buffer);
						Message msg = new Message();
						msg.what = 1;
						msg.obj = buffer;
						msg.arg1 = count;
						msg.arg2 = mPosition;
						mHandler.sendMessage(msg);
					} else //未收到服务器消息，直接睡眠
					{
						Thread.sleep(10);
						// A read of one byte waits at most 1 ms: -1 means the server has closed the
						// connection (the catch below reports it); a byte is put back for the next read.
						try {
							int b = mmInStream.read();
							if (b < 0)
								throw new IOException("closed by server");
							((PushbackInputStream) mmInStream).unread(b);
						} catch (SocketTimeoutException t) {
						}
						time++;
						// About 500 idle 10 ms sleeps, roughly 5 s plus loop time, resend okIN
						// while ispair holds. The counter resets only here, not when data arrives.
						if(time>=500){
							if(ispair)
							SocketSend((CommendList.sendin+"\r\n").getBytes());
							time=0;
						}
					}
				} 
				catch (Exception e) {
					if (mThreadClient == Thread.currentThread()) {
						mThreadClient.interrupt();
						mThreadClient = null;
						// A lost connection (not SocketDisconnect's own close) is closed and reported as 3.
						if (isConnected)
							SocketDisconnect();
					}
					break;
				}
			}
		}
	};

	/* 发送数据 */
	public void SocketSend(byte[] msg) {
		try {
			if (mSocketClient != null) {
				mmOutStream = mSocketClient.getOutputStream();
				mmOutStream.write(msg);
			}
		} catch (Exception e) {
		}

	}
	/**
	 * GBK text; println appends the platform line separator, not the "\r\n" the byte sends use.
	 * Errors are swallowed.
	 */
	public void SocketSend(String msg) {
		try {
			mmOutStream = mSocketClient.getOutputStream();
			PrintWriter out = new PrintWriter(
					new OutputStreamWriter(mmOutStream, "GBK"), true);
			out.println(msg);
		} catch (Exception e) {
		}
	}

	public int getPosition() {
		return mPosition;
	}

	public void setPosition(int position) {
		mPosition = position;
	}
}
