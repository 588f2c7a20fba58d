/*
 * Reads and writes files under MainActivity.SavePath: it saves and loads PNG bitmaps, reads a file
 * as raw bytes or as GBK text, and deletes files. Two download methods stream a URL into a local
 * file in 1024-byte chunks and report percent progress through ReloadViewInterface. downloadCode
 * saves into SavePath, while downloadUpdata saves into Path_SD. Every method calls mkdirs first so
 * the target folder exists. Failures are swallowed and reported only as null, false or a log line.
 */
package com.dalbevex.file;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.dalbevex.smartfamily.MainActivity;
import com.dalbevex.smartfamily.ReloadViewInterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.util.EncodingUtils;

public class FileControl {

	/**
	 * Base URL that is prefixed to relative downloads when downloadCode is called with isfull
	 * false.
	 */
	private static String RootDir="http://downloads.example/Code/";//根目录
	private static String Path_SD="/mnt/sdcard/SmartHome/DownLoad";
	
	public static void savePicture(Bitmap mbitmap, String filename) {
		//把图片保存至本地
		String myfilename=filename+".png";
			File file = new File(MainActivity.SavePath);
			file.canRead();
			file.canWrite();
			// mkdirs creates the folder and any missing parents; when the folder already exists it
			// just returns false.
			file.mkdirs();
			File mpf =  new File(file, myfilename);
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(mpf);
				// PNG is lossless, so the quality argument of 50 does not change the output.
				mbitmap.compress(Bitmap.CompressFormat.PNG, 50, fos);
				fos.close();
			} catch (Exception e) {
				// A write failure is only logged; the caller gets no signal.
				Log.v("EagleTag", "file　create　error");
			}
	}
	public static Bitmap getLoacalBitmap(String filename) {
		Bitmap bitmap=null;
		 try (FileInputStream fis = new FileInputStream(MainActivity.SavePath+filename+".png")) {
             // decodeStream returns null when the data is not a decodable image.
             bitmap  = BitmapFactory.decodeStream(fis); ///把流转化为Bitmap图片        
			
         } catch (IOException e) {
             e.printStackTrace();
             // A missing or unreadable file yields null.
             return bitmap;
         }
		return bitmap;
	}
	public static byte[] loadAllCode(String path) { //读取整个文件的数据
		byte[] data = null;
		File file = new File(MainActivity.SavePath);
		file.canRead();
		file.canWrite();
		file.mkdirs();
		File mpf = new File(file, path);
		
		try (InputStream inStream = new FileInputStream(mpf)) {
			// The whole file is read in one call, sized by available().
			data = new byte[inStream.available()];
			inStream.read(data);
		} catch (Exception e) { 			
			// Any failure, including a missing file, gives null rather than an exception.
			data = null;
		}
		return data;
	}
	/**下载编码文件，isfull为true时URLDir即完整地址
	 * */
    public static boolean downloadCode(boolean isfull,String URLDir,String filename,ReloadViewInterface reloadview){
    	String loadurl;
    	if(isfull==true){
    		loadurl=URLDir;
    	}
    	else{
    		// For example, URLDir "tv" and filename "a.txt" give RootDir + "tv/a.txt". In both
    		// branches the file is saved locally under filename.
    		loadurl=RootDir+URLDir+"/"+filename;
    	}
    	File file = new File(MainActivity.SavePath);
		file.canRead();
		file.canWrite();
		file.mkdirs(); 
		File mpf = new File(file, filename);
		try {
			URL url = new URL(loadurl);
    	    URLConnection con = url.openConnection();
    	    // getContentLength returns -1 when the server does not send a length.
    	    int allcount=con.getContentLength();
    	    int currentcount=0;
    	    InputStream inStream = con.getInputStream();
    	    byte[] buffer=new byte[1024];
    	    int temp;
    		FileOutputStream fos=new FileOutputStream(mpf);
    		while ((temp = inStream.read(buffer)) != -1) {
    			currentcount=currentcount+temp;
    			// Progress is the percentage received so far. For example, 512 of 2048 bytes gives
    			// 25.
    			int index=(int) ((float)currentcount/allcount*100);
    	    	fos.write(buffer,0,temp);
    	    	if(reloadview!=null)
    	    		reloadview.reloadView(index);
    		}
    		fos.close();
    		inStream.close();
    	    // true only after the stream reaches its end and both streams are closed.
    	    return true;
    	} catch (Exception e) {
    		// Any exception, whether in the URL, the connection or a write, returns false.
    		return false;
    	}
    }
    /**下载更新文件到外置卡
	 * */
    public static boolean downloadUpdata(String URLDir,String filename,ReloadViewInterface reloadview){
    	String loadurl;
   		loadurl=URLDir;
    	
    	// Update files go to Path_SD, and the URL is used exactly as given.
    	File file = new File(Path_SD);
		file.canRead();
		file.canWrite();
		file.mkdirs(); 
		File mpf = new File(file, filename);
		try {
			URL url = new URL(loadurl);
    	    URLConnection con = url.openConnection();
    	    int allcount=con.getContentLength();
    	    int currentcount=0;
    	    InputStream inStream = con.getInputStream();
    	    byte[] buffer=new byte[1024];
    	    int temp;
    		FileOutputStream fos=new FileOutputStream(mpf);
    		while ((temp = inStream.read(buffer)) != -1) {
    			currentcount=currentcount+temp;
    			int index=(int) ((float)currentcount/allcount*100);
    	    	fos.write(buffer,0,temp);
    	    	if(reloadview!=null)
    	    		reloadview.reloadView(index);
    		}
    		fos.close();
    		inStream.close();
    	    return true;
    	} catch (Exception e) {
    		return false;
    	}
    }    
	public static String readInfo(String filename) {// 读取本地文本
		String strout = null;
		File file = new File(MainActivity.SavePath);
		file.canRead();
		file.canWrite();
		file.mkdirs();
		File mpf = new File(file, filename);

		try (FileInputStream in = new FileInputStream(mpf)) {
	        int length = in.available();
	        byte[] buffer = new byte[length];
	        in.read(buffer);
	        //按GBK解码
	        strout = EncodingUtils.getString(buffer, "GBK");
	        
		} catch (Exception e) {
		}
		// null if the file is missing or cannot be read.
		return strout;
	}			
    public static String getPath(){//本项目文件夹路径
		return MainActivity.SavePath;
	}
    public static String getPathSD(){//外置卡存贮路径
		return Path_SD;
	}    
	public static void deleteFile(String path){
		File file = new File(MainActivity.SavePath);
		file.mkdirs();
		File mpf = new File(file, path);
		// Only regular files are removed; directories and missing paths are ignored.
		if(mpf.exists()==true&&mpf.isFile()==true){
			mpf.delete();
		}
	}
		
}
