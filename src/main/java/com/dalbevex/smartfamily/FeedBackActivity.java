/*
 * Lets the user type feedback and an optional contact number, then sends them to a server through
 * SocketService. The "提交" tool button (tag 1) builds Commend_String and opens the connection;
 * SocketService reports back through mHandler, and on message 2 the stored string is sent, the
 * socket closed and a thank-you dialog shown that closes the screen. The tool menu hides while the
 * soft keyboard is up, and Back returns to MainActivity.
 */
package com.dalbevex.smartfamily;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.Toast;

import com.dalbevex.menuview.MenuView;
import com.dalbevex.network.SocketService;

/*
 * 用户意见或建议。
 */
public class FeedBackActivity extends Activity 
{
	private MenuView menuview;
	private String Commend_String;
	
	//网络服务
	SocketService socketservice;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedbacklayout);
		final View rootView = findViewById(R.id.activityroot);
		Commend_String = "";
		
		//设置tool menu
		menuview = (MenuView) findViewById(R.id.menuView1);
		menuview.setToolButtonClickListener(ToolBarClick);
		menuview.setTool(new int[] { R.drawable.share_icon }, new String[] { "提交" });
		
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() 
				{
					@Override
					public void onGlobalLayout() 
					{
						// When the keyboard opens, the activity root gets shorter than the window
						// root; a gap above 100 pixels is taken as the keyboard being shown.
						int heightDiff = rootView.getRootView().getHeight() - rootView.getHeight();
						if (heightDiff > 100) 
						{
							//当键盘弹出,隐藏菜单
							menuview.setVisibility(View.GONE);
						} 
						else
							menuview.setVisibility(View.VISIBLE);
					}
				});
		
		//网络服务初始化
		socketservice = new SocketService(mHandler);
	}
	
	@Override
	protected void onDestroy() 
	{
		//断开网络连接
    	socketservice.SocketDisconnect();
		super.onDestroy();	
	}
	
	//底部工具旁边工具条 click
	private View.OnClickListener ToolBarClick = new View.OnClickListener()
	{
		@Override
		public void onClick(View view) 
		{
			switch ((Integer)view.getTag()) 
			{
				case 1://提交
					EditText telephone_txt = (EditText) findViewById(R.id.editText2);
					EditText neirong_txt = (EditText) findViewById(R.id.editText1);
					// Only the content field is required; the contact field may be empty.
					if(neirong_txt.getText().toString().length()<1)
					{
						Toast.makeText(FeedBackActivity.this, "请填写意见。", Toast.LENGTH_LONG).show();
						break;
					}
					Commend_String = "okYJ:意见内容：";
					// Each line ends in "<br>": content "a\nb" with contact "123" gives
					// "okYJ:意见内容：a<br>b<br><br>联系方式：123<br>".
					String[] strtemp = neirong_txt.getText().toString().split("\n");
					for (int i = 0; i < strtemp.length; i++)
						Commend_String = Commend_String + strtemp[i]+"<br>";
					Commend_String = Commend_String+"<br>联系方式："+telephone_txt.getText().toString()+"<br>";							
					// Nothing is sent here; the text goes out only when mHandler gets message 2.
					socketservice.SocketConnect();
					break;
				default:
					break;
			}
		}			
	};	
	
	//等待网络状态
	Handler mHandler = new Handler(){
        public void handleMessage(Message msg) 
        {
        	super.handleMessage(msg);
        	if(msg.what == 2)
        	{
        		//将意见发送到服务器
        		socketservice.SocketSend(Commend_String);
        		//断开网络连接
            	socketservice.SocketDisconnect();
            	//显示提交完成
            	new AlertDialog.Builder(FeedBackActivity.this)
				.setTitle("温馨提示")
				.setMessage("您的意见已经提交到我们的数据库，非常感谢你的意见。\n我们将会根据您的意见改善我们的产品。")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).show();          	
        	}       	
        }
	};
	
	@Override
    public void onBackPressed() 
    { 
    	//重新启动主视图
    	Intent intent = new Intent(MainActivity.instance,MainActivity.class);
		// CLEAR_TOP closes any activities above the existing MainActivity.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
    	finish();
    	overridePendingTransition(R.anim.base_slide_remain, R.anim.base_slide_right_out); 
    }
}
