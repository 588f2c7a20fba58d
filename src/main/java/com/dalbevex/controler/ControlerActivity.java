/*
 * Lists the user's remote controllers, which it takes from MainActivity, and routes each row
 * action through a single listener keyed by a ButtonFlage tag. Tapping a row's edit button toggles
 * selectFlage, which reveals the edit panel for one row. Renames and deletions are saved with
 * SPControl.saveClass, and then onResume is called to rebuild the list. If MainActivity is not
 * running, the app's launch activity is started and this one finishes.
 */
package com.dalbevex.controler;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.ralreno.oncon.barcode.core.CaptureActivity;
import com.dalbevex.file.FileControl;
import com.dalbevex.file.SPControl;
import com.dalbevex.menuview.MenuView;
import com.dalbevex.smartfamily.MainActivity;
import com.dalbevex.smartfamily.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description 遥控器管理类
 */
public class ControlerActivity extends Activity {
	/**
	 * Static reference used as the Context for listeners, dialogs and intents; it is set in
	 * onCreate.
	 */
	public static ControlerActivity instance;
	public ControlerList myControlers;
	/**
	 * Position of the row whose edit panel is open, or -1 when none is open. It is reset on every
	 * onResume.
	 */
	private int selectFlage;
	private ControlerListAdapter adapter;
	private ListView DeviceList;
	private MenuView menuview;
	/**
	 * The view tag holds an Integer action code. Code 1 opens the barcode scanner, and code 2
	 * opens the add screen.
	 */
	private View.OnClickListener toolBarClick = new View.OnClickListener() {
		public void onClick(View v) {
			menuview.setShow(false);
			Intent intent;
			int flage = (Integer) v.getTag();
			switch (flage) {
			case 1:
				intent = new Intent(instance, CaptureActivity.class);
				startActivity(intent);
				break;
			case 2:
				// Adding requires at least one cleaner known to MainActivity. Otherwise a toast
				// asks the user to configure a cleaner or scan first.
				if ((MainActivity.instance.myCleaners == null)
						|| (MainActivity.instance.myCleaners.getCleaners().length < 1))
					Toast.makeText(ControlerActivity.instance,
							"请先配置或扫描二维码添加。", Toast.LENGTH_LONG).show();
				else {
					intent = new Intent(instance, AddChildActivity.class);
					startActivity(intent);
				}
				break;
			}
		}
	};

	/**
	 * Tag for row views: type selects the branch in UserListItemClick, and position is the list
	 * row.
	 */
	private class ButtonFlage {
		public int type;
		public int position;

		ButtonFlage(int ty, int pos) {
			type = ty;
			position = pos;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.controlerlist_layout);
		instance = this;
		// The controller list comes from MainActivity, so without it the app is relaunched and
		// this activity finishes.
		if (MainActivity.instance == null) {
			Intent LaunchIntent = getPackageManager()
					.getLaunchIntentForPackage("com.dalbevex.smartfamily");
			startActivity(LaunchIntent);
			finish();
		}
		menuview = (MenuView) findViewById(R.id.menuView1);
		menuview.setToolButtonClickListener(toolBarClick);
		menuview.setTool(
				new int[] { R.drawable.add_icon, R.drawable.scan_icon },
				new String[] { "添加", "扫描" });
		DeviceList = (ListView) findViewById(R.id.listView1);
	}

	@Override
	protected void onResume() {
		// Returns before loadDevicesView, which dereferences MainActivity.instance.
		if (MainActivity.instance == null) {
			Intent LaunchIntent = getPackageManager()
					.getLaunchIntentForPackage("com.dalbevex.smartfamily");
			startActivity(LaunchIntent);
			finish();
			super.onResume();
			return;
		}
		// Closes any open edit panel before the list is rebuilt.
		selectFlage = -1;
		loadDevicesView();
		super.onResume();
	}

	private View.OnClickListener UserListItemClick = new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent = null;
			int flage = ((ButtonFlage) v.getTag()).type;
			final int p_position = ((ButtonFlage) v.getTag()).position;
			DalbevexControler controler = null;
			// getControler returns null for a position that is out of range.
			if (flage < 6)
				controler = myControlers.getControler(p_position);
			switch (flage) {
			case 1:
				intent = new Intent(instance, MainControlActivity.class);
				// The current index is stored one-based, so row 0 becomes 1. The whole list is
				// passed as a serializable extra.
				myControlers.setCurrent(p_position + 1);
				intent.putExtra("Controler", myControlers);
				startActivity(intent);
				overridePendingTransition(R.anim.base_slide_right_in,
						R.anim.base_slide_remain);
				break;
			case 2:
				final EditText m_name = new EditText(instance);
				m_name.setSingleLine();
				m_name.setHint(controler.getName());
				AlertDialog.Builder dialog2 = new AlertDialog.Builder(instance);
				dialog2.setTitle("修改名字");
				dialog2.setMessage("请输入名字");
				final DalbevexControler f_controler = controler;
				dialog2.setView(m_name);
				dialog2.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// Empty input is ignored. The controller object inside
								// myControlers is renamed in place, the whole list is saved, and
								// then the view is reloaded.
								if (m_name.getText().toString().length() > 0) {
									if (myControlers == null) {
										myControlers = new ControlerList();
									}
									String tname = m_name.getText().toString();
									f_controler.setName(tname);
									SPControl.saveClass(instance,
											myControlers,
											SPControl.SAVETYPE_CONTROLER);
									Toast.makeText(instance, "重命名成功。",
											Toast.LENGTH_LONG).show();
									onResume();
								}
							}
						});
				dialog2.setNegativeButton("取消", null);
				dialog2.create().show();
				break;
			case 3:
				intent = new Intent(instance, ControlerInfo.class);
				intent.putExtra("controler", controler);
				startActivity(intent);
				break;
			case 4:
				AlertDialog.Builder dialog = new AlertDialog.Builder(instance);
				dialog.setTitle("提示");
				final DalbevexControler fp_contoler = controler;
				dialog.setMessage("是否删除遥控器：" + controler.getName() + ".");
				dialog.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// removeControler returns how many remaining controllers share the
								// deleted one's code file. The file is deleted only when that
								// count is 0. For example, if two controllers use the same file,
								// deleting one returns 1 and the file is kept.
								if (myControlers
										.removeControler(fp_contoler) == 0) {
									FileControl.deleteFile(fp_contoler
											.getCodeFilename());
								}
								SPControl.saveClass(instance, myControlers,
										SPControl.SAVETYPE_CONTROLER);
								onResume();
							}
						});
				dialog.setNegativeButton("取消", null);
				dialog.create().show();
				break;
			case 5:
				// Opens page 2 of the add screen with this controller's MAC address and the serial
				// of its cleaner.
				intent = new Intent(MainActivity.instance,
						AddChildActivity.class);
				intent.putExtra("ViewPager", 2);
				intent.putExtra("MAC", controler.getMACAddress());
				intent.putExtra("Center", controler.getCleaner().getSerial());
				startActivity(intent);
				break;
			}
		}
	};

	/**
	 * Reloads the controllers through MainActivity and adapts their names for the list view. If
	 * the list is null, the previous adapter stays in place. Null entries are skipped.
	 */
	private void loadDevicesView() {
		List<HashMap<String, Object>> data;
		MainActivity.instance.loadControler();
		myControlers = MainActivity.instance.myControlers;
		if (myControlers == null)
			return;
		DalbevexControler[] cs;
		if ((cs = myControlers.getControlers()) != null) {
			data = new ArrayList<HashMap<String, Object>>();
			for (DalbevexControler c : cs) {
				if (c != null) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("Name", c.getName());
					data.add(map);
				}
			}
			adapter = new ControlerListAdapter(this, data,
					R.layout.controleritem, new String[] { "Name" },
					new int[] { R.id.item_name });
			DeviceList.setAdapter(adapter);
		}
	}

	public class ControlerListAdapter extends SimpleAdapter {
		public ControlerListAdapter(Context context,
				List<? extends Map<String, ?>> data, int resource,
				String[] from, int[] to) {
			super(context, data, resource, from, to);
		}

		/**
		 * Tags and listeners are reapplied on every call because rows are recycled. The edit
		 * button toggles selectFlage and redraws all rows, so at most one edit panel is open at a
		 * time.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			View i = super.getView(position, convertView, parent);
			// 获取编辑按钮的整体view对象及其动画对象
			final int currentPos = position;
			LinearLayout editView = (LinearLayout) i
					.findViewById(R.id.edit_view);
			ImageButton ib = (ImageButton) i.findViewById(R.id.item_edit);
			ib.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (selectFlage == currentPos)
						selectFlage = -1;
					else
						selectFlage = currentPos;
					adapter.notifyDataSetChanged();
				}
			});

			// 设置编辑按钮的动画播放
			if (selectFlage == position) {// 需要将编辑框显示出来，位移播放动画
				editView.setVisibility(View.VISIBLE);
				Animation animation = AnimationUtils.loadAnimation(instance,
						R.anim.editup);
				animation.setFillAfter(true);
				ib.startAnimation(animation);
			} else {// 隐藏编辑框，位移播放动画
				// Only a panel that is currently visible plays the closing animation, so other
				// rows are not animated on each redraw.
				if (editView.getVisibility() == View.VISIBLE) {
					editView.setVisibility(View.GONE);
					Animation animation = AnimationUtils.loadAnimation(
							instance, R.anim.editdown);
					animation.setFillAfter(true);
					ib.startAnimation(animation);
				}
			}

			TextView it = (TextView) i.findViewById(R.id.item_name);
			// Each view gets an action type: the name uses 1, the connect text and image use 5,
			// modify uses 2, info uses 3 and delete uses 4.
			it.setTag(new ButtonFlage(1, position));
			it.setOnClickListener(UserListItemClick);
			TextView tv = (TextView) i.findViewById(R.id.connect_edit);
			tv.setTag(new ButtonFlage(5, position));
			tv.setOnClickListener(UserListItemClick);
			ImageView iv = (ImageView) i.findViewById(R.id.connect_img);
			iv.setTag(new ButtonFlage(5, position));
			iv.setOnClickListener(UserListItemClick);
			iv = (ImageView) i.findViewById(R.id.modify_img);
			iv.setTag(new ButtonFlage(2, position));
			iv.setOnClickListener(UserListItemClick);
			iv = (ImageView) i.findViewById(R.id.info_img);
			iv.setTag(new ButtonFlage(3, position));
			iv.setOnClickListener(UserListItemClick);
			iv = (ImageView) i.findViewById(R.id.delete_img);
			iv.setTag(new ButtonFlage(4, position));
			iv.setOnClickListener(UserListItemClick);
			return i;
		}
	}
}
