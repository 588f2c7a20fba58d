/*
 * Holds device type codes and an escape routine for outgoing network bytes.
 */
package com.dalbevex.smartfamily;

/*
 * 全局参数定义文件
 */
public class GlobalVal 
{	
	//设备类型.
	public static int DEVICETYPE_MAINCONTROLER = 0x00;   //主控设备
	public static int DEVICETYPE_AIRCONDITION = 0x31;    //空调设备
	public static int DEVICETYPE_TELEVISION = 0x95;      //电视设备
	public static int DEVICETYPE_TELEVISIONTOP = 0xF9;   //机顶盒设备
	public static int DEVICETYPE_OTHECONTROLER = 0x15D;  //其他设备
	public static int DEVICETYPE_AIRCLEANER = 0x37;      //空气净化器
	public static int DEVICETYPE_SWITCH = 0x32;          //开关设备
	public static int DEVICETYPE_WINDOW = 0x33;          //窗户设备
	public static int DEVICETYPE_CURTAIN = 0x34;         //窗帘设备
	public static int DEVICETYPE_LIGHT = 0x35;           //灯控设备
	public static int DEVICETYPE_GAS = 0x36;             //天然气控制设备
	
    //网络数据转换
    public static byte[] changeData(byte[] data)
    {
       // Puts 0x7E before every 0x2B or 0x0A byte, growing the copy by one each time; tempindex
       // tracks the position in the copy and skips past the inserted byte. Example:
       // {0x01,0x2B,0x02} becomes {0x01,0x7E,0x2B,0x02}.
       byte[] tempdata2 = data.clone();
       int tempindex = 0;
       //转换43和10数据内容
       for(int k = 0;k<data.length;k++)
       {
    	   if(data[k]==0x2B||data[k]==0x0A)
    	   {
    		   byte[] tempdata3 = new byte[tempdata2.length+1];
    		   System.arraycopy(tempdata2, 0, tempdata3, 0, tempindex);
    		   tempdata3[tempindex] = 0x7E;//126
    		   System.arraycopy(tempdata2, tempindex, tempdata3, tempindex+1, tempdata2.length-tempindex);
    		   tempdata2 = tempdata3.clone();
    		   tempindex += 1;
    	   }
    	   tempindex += 1;
       }       
       return tempdata2;//改变后的数据
    }

}
