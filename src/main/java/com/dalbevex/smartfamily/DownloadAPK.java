/*
 * Downloads the update package named by the welcome screen's update data, shows a spinning wheel
 * and a percent readout, then installs the package. A worker thread runs the download and reports
 * to mHandler on the main thread with code 11 (done), 12 (failed) or 13 (progress text from
 * reloadView). On success, installApk checks that the saved archive carries this app's signing
 * certificates before handing it to the system installer.
 */
package com.dalbevex.smartfamily;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalbevex.file.FileControl;

import java.io.File;
import java.util.Arrays;

/*
 * 更新程序软件包下载界面
 */
public class DownloadAPK extends Activity implements ReloadViewInterface 
{

	/**
	 * Read from WecomeActivity.instance in onCreate, so that activity and its upData must exist
	 * before this screen starts.
	 */
	private UpDataCheck upData;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.downloadlayout);
		//从WecomeActivity取得更新软件包参数
		upData = WecomeActivity.instance.upData;
		//启动转轮
		ImageView image = (ImageView) findViewById(R.id.imageView2);
		Animation Rotate = AnimationUtils.loadAnimation(this, R.anim.controlrotate);  
		LinearInterpolator lin = new LinearInterpolator();  
		Rotate.setInterpolator(lin);  
		image.setAnimation(Rotate);
		
		// The download blocks, so it runs off the main thread; the file name "smarthome.apk" must
		// match the path installApk builds under getPathSD.
		new Thread(){      
		    public void run(){    	
		    	//开始下载
		    	if(FileControl.downloadUpdata(upData.getSoftURL(), "smarthome.apk", DownloadAPK.this))
		    	{
		    		//下载完成
	     			Message msg = new Message();
	     			msg.what = 11;
	     			msg.obj = "DownLoadOK";
	     			mHandler.sendMessage(msg);
	     			finish();
		    	}	    	
		    	else 
		    	{
		    		//下载失败
		    		try { sleep(5000); } catch (InterruptedException e) { e.printStackTrace(); }
		    		Message msg = new Message();
	     			msg.what = 12;
	     			msg.obj = "DownLoadERROR";
	     			mHandler.sendMessage(msg);
	     			finish();
		    	}
		    }    		
		}.start();
	}
	
	//等待下载状态
	Handler mHandler = new Handler(){
        public void handleMessage(Message msg) 
        {
        	super.handleMessage(msg);
        	if(msg.what == 11)
        	{
        		installApk();  //安装下载好的软件包       		
        	}
        	else if(msg.what == 12)
        	{
        		//提示重试
        		Toast.makeText(DownloadAPK.this, "软件包未能成功下载，您可以再试一次或登陆我们官网下载。", Toast.LENGTH_LONG).show();
        		finish();
        	}
        	else if(msg.what == 13)
        	{
        		//进度条
        		TextView text = (TextView) findViewById(R.id.textview1);
        		text.setText((String)msg.obj);
        	}       	
        }
	};
	
	@Override
	public void reloadView(int index) 
	{
		Message msg = new Message();
	    msg.what = 13;
	    // Turns the progress into text, e.g. 42 becomes "42%", and posts it so the TextView
	    // changes only on the main thread.
	    msg.obj = String.format("%d%%",index);
	    mHandler.sendMessage(msg);		
	}
	
	/**
	 * Left empty so Back cannot leave the screen during the download.
	 */
	@Override
	public void onBackPressed() {;}
	
	/*
	 * install a new APK
	 */
	private void installApk() 
	{
		String path = FileControl.getPathSD();
		File apkfile = new File(path+"/smarthome.apk");
		if (!apkfile.exists()) {
		    return;
		}
		// An archive whose certificates differ from this app's is deleted and never offered for
		// install.
		if (!hasSameSignature(apkfile)) {
		    apkfile.delete();
		    return;
		}
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
		        "application/vnd.android.package-archive");
		startActivity(i);
	}

	/*
	 * the package must be signed with the same certificates as this app
	 */
	private boolean hasSameSignature(File apkfile)
	{
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apkfile.getPath(), PackageManager.GET_SIGNATURES);
			PackageInfo self = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| self.signatures == null || self.signatures.length == 0) {
				return false;
			}
			// Arrays.equals compares element by element in order, so both sides must list the same
			// certificates in the same order; an unreadable archive or an empty signature list
			// returns false above.
			return Arrays.equals(archive.signatures, self.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

}
