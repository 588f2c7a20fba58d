/*
 * Holds the command strings exchanged with the device or server, grouped as those the remote side
 * sends, those this side sends and local ones, plus a helper that joins byte arrays into one
 * buffer. Callers compare incoming text against the first group and build outgoing frames from the
 * second, for example by appending "\r\n" as SocketService does. IPADDRESS and SETIPADDR are
 * mutable, unlike the rest.
 */
package com.dalbevex.network;

public class CommendList {
	//host端发送指令
	public static final String getGas = "GASLK"; //漏气
	public static final String getBT = "AN+BATT"; //电池电量
	public static final String getSwitch = "POWER"; //电源
	public static final String getChild = "AN+CONNECT"; //连接子设备
	public static final String getplay = "AN+MO"; //模式
	public static final String GETWIFISET = "AN+AT"; //设置路由器IP
	/**
	 * Not final: SocketService's no-argument SocketConnect reads it each time it is called, so a
	 * new value takes effect on the next connect.
	 */
	public static String IPADDRESS = "www.device-server.example";//IP地址
	public static String SETIPADDR = "10.10.100.254"; //AP模式下的IP
	public static final String getchildmac = "AN+MAC";
	public static final String gettimer = "AN+TI";
	public static final String getupdata = "AN+GX";
	public static final String getwindspeed = "AN+WI";
	public static final String getpdp = "AN+PL"; //显示板亮度
	public static final String getpre = "AN+MP"; //↑
	public static final String getvoicedown = "AN+MD"; //音量减
	public static final String getvoiceup = "AN+MU"; //音量加
	public static final String gettongsuo = "AN+TS"; //童锁
	public static final String getnext = "AN+MN"; //↓
	public static final String getmorephone = "AN+OP"; //手机悬挂
	public static final String humidity = "AN+HU";
	public static final String pm25 = "AN+PM";
	public static final String tempture = "AN+TE"; //温度 
	public static final String getdata = "AN+WD"; 
	public static final String LOGONSUCCESS = "AN+ENY"; //成功登录
	public static final String LOGONLOSS = "AN+ENN"; //登录失败
	public static final String NODEVICE = "AN+ENU"; //没有设备
	public static final String DISCONNECT = "AN+EX"; //断开服务器
	public static final String getpower = "AN+PO";//单电源定时
	public static final String gethuanmo = "AN+HM";//换模
	public static final String getirreturn = "AN+IR";//红外返回；
	public static final String getrel = "AN+BI"; //关联
	public static final String getbeidao = "AN+BD"; //背单

	//client发送指令
	public static final String sendpdp = "okPL"; //显示板亮度
	public static final String sendrefresh = "okFR";//刷新状态
	public static final String sendpre = "okMP"; //↑
	public static final String sendvoicedown = "okMD"; //音量减
	public static final String sendvoiceup = "okMU"; //音量加
	public static final String sendnext = "okMN"; //↓
	public static final String senddata = "okWD";
	public static final String sendplay = "okMO"; //模式
	public static final String sendin = "okIN"; 
	public static final String sendexit = "okEX"; 
	public static final String sendpower = "okPO";//定时
	public static final String sendgettime = "okGT";//回传设置时间
	public static final String sendSpeech = "okYY";
	public static final String sendhuanmo = "okHM";
	public static final String sendtimer = "okTI";
	public static final String sendwindspeed = "okWI";
	public static final String sendtongsuo = "okTS"; //童锁
	public static final String sendrel = "okBI"; //关联
	//local
	public static final String sendSwitch = "POWER";
	public static final String sendChild = "CONNECT";
	public static final String sendBT = "YOUBATT";
	public static final String sendScan = "ADJ";
	
	/**
	 * Joins the arrays in argument order and skips null ones. For example, {1,2}, null and {3}
	 * give a length of 3 and the result {1,2,3}. It returns null when values is null or when the
	 * total length is zero, never an empty array.
	 */
	public static byte[] addData(byte[]... values) {
		byte[] returnData = null;
		int datalen = 0;
		if (values != null) {
			for (int i = 0; i < values.length; i++) {
				try {
					// A null element throws here, and the empty catch counts it as zero length,
					// matching the null check in the copy loop.
					datalen += values[i].length;
				} catch (Exception e) {
				}
			}
		} else {
			return returnData;
		}

		// If the total is zero, returnData stays null, so callers must check for null.
		if (datalen > 0) {
			returnData = new byte[datalen];
			int start = 0;
			for (byte[] bytetemp : values) {
				if (bytetemp != null) {
					System.arraycopy(bytetemp, 0, returnData, start,
							bytetemp.length);
					start += bytetemp.length;
				}
			}

		}
		return returnData;
	}
}
