/*
 * Inflates the home screen layout and handles taps on its device tiles, user icon and city label.
 * One shared click listener vibrates briefly, then maps the tapped view's id to an activity to
 * start. Where SwitchActivity serves two tiles, it adds a TYPE extra. The city label opens a
 * single-choice dialog over the static MainActivity.cityList. Picking a city saves its index
 * through SPControl and asks MainActivity.instance to fetch air data again; MainActivity's handler
 * later passes the result back through setShowData. The constructor must inflate the layout before
 * initView looks up the child views.
 */
package com.dalbevex.smartfamily;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalbevex.cleaner.AirCleanerActivity;
import com.dalbevex.controler.ControlerActivity;
import com.dalbevex.curtain.CurtainActivity;
import com.dalbevex.file.SPControl;
import com.dalbevex.gas.GasActivity;
import com.dalbevex.health.XTLoginActivity;
import com.dalbevex.ipcam.IpcamClientActivity;
import com.dalbevex.view.NumberShow;
import com.dalbevex.view.SquareImage;
import com.dalbevex.weiaoswitch.SwitchActivity;
import com.dalbevex.window.WindowActivity;

import vstc2.nativecaller.NativeCaller;

public class HomePagerView extends FrameLayout {

	private RelativeLayout rl1, rl2, rl3, rl4, rl5, rl6, rl7, rl8;
	private SquareImage userButton;
	private NumberShow pmShow;
	private TextView pmText, pmInfo, cityInfo, tipText;
	private Context myContext;
	/**
	 * Only views registered in initView reach this listener, and any id without a case does
	 * nothing. The 70 ms vibration happens before the switch, so every tap on a registered view
	 * vibrates, even if it starts nothing.
	 */
	private OnClickListener cellviewClick = new OnClickListener() {
		public void onClick(View v) {
			Vibrator vib = (Vibrator) myContext
					.getSystemService(Context.VIBRATOR_SERVICE);
			vib.vibrate(70);
			Intent intent;
			switch (v.getId()) {
			case R.id.relativelayout1:
				intent = new Intent(myContext, SwitchActivity.class);
				// SwitchActivity is launched from two tiles; the TYPE extra is the only thing that
				// tells this launch apart from the relativelayout5 one.
				intent.putExtra("TYPE", GlobalVal.DEVICETYPE_LIGHT);
				myContext.startActivity(intent);
				break;
			case R.id.relativelayout2:
				intent = new Intent(myContext, AirCleanerActivity.class);
				myContext.startActivity(intent);
				break;
			case R.id.relativelayout3:
				intent = new Intent(myContext, ControlerActivity.class);
				myContext.startActivity(intent);
				break;
			case R.id.relativelayout4:
				intent = new Intent(myContext, CurtainActivity.class);
				myContext.startActivity(intent);
				break;
			case R.id.relativelayout5:
				intent = new Intent(myContext, SwitchActivity.class);
				intent.putExtra("TYPE", GlobalVal.DEVICETYPE_SWITCH);
				myContext.startActivity(intent);
				break;
			case R.id.relativelayout6:
				intent = new Intent(myContext, GasActivity.class);
				myContext.startActivity(intent);
				break;
			case R.id.CellView01:
			case R.id.relativelayout7:
				// Initialise the camera P2P layer in the background before opening the camera list
				new Thread(new Runnable() {
					public void run() {
						try {
							NativeCaller.PPPPInitial(getResources().getString(R.string.server));
							NativeCaller.PPPPNetworkDetect();
						} catch (Exception e) {
						}
					}
				}).start();
				// The activity starts right after the thread is started, without waiting for it,
				// so the native setup and the camera screen launch run at the same time.
				// Exceptions from the native calls are swallowed.
				intent = new Intent(myContext, IpcamClientActivity.class);
				myContext.startActivity(intent);
				break;
			case R.id.relativelayout8:
				intent = new Intent(myContext, WindowActivity.class);
				myContext.startActivity(intent);
				break;
			case R.id.squareImage1:
				intent = new Intent(myContext, AboutMeActivity.class);
				myContext.startActivity(intent);
				break;
			case R.id.CellView02:
				intent = new Intent(myContext, GasActivity.class);
				myContext.startActivity(intent);
				break;
			case R.id.cellView1:
				intent = new Intent(myContext, AirCleanerActivity.class);
				myContext.startActivity(intent);
				break;
			case R.id.cellView2:
				intent = new Intent(myContext, WindowActivity.class);
				myContext.startActivity(intent);
				break;
			case R.id.cellView3:
				intent = new Intent(myContext, XTLoginActivity.class);
				myContext.startActivity(intent);
				break;
			case R.id.cellView5:
				intent = new Intent(myContext, ControlerActivity.class);
				myContext.startActivity(intent);
				break;
			case R.id.cellView6:
				intent = new Intent(myContext, SwitchActivity.class);
				intent.putExtra("TYPE", GlobalVal.DEVICETYPE_SWITCH);
				myContext.startActivity(intent);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Takes the AQI number and level text from the parsed response. The city name is read from the
	 * static cityList at cityIndex, so getPMData must already have refreshed cityIndex to a value
	 * inside the list's range.
	 */
	public void setShowData(int pm25, String level) {
		pmText.setText("空气质量：" + level);
		pmShow.setNumber(pm25);
		cityInfo.setText(MainActivity.cityList[MainActivity.cityIndex]);
	}

	/**
	 * Inflating with this as root attaches home_layout's children directly under this view.
	 * Because of that, initView can find them with findViewById; calling initView before inflating
	 * would give null views.
	 */
	public HomePagerView(Context context) {
		super(context);
		myContext = context;
		LayoutInflater.from(context).inflate(R.layout.home_layout, this);
		initView();
	}

	private void initView() {
		rl1 = (RelativeLayout) this.findViewById(R.id.relativelayout1);
		rl1.setOnClickListener(cellviewClick);
		rl2 = (RelativeLayout) this.findViewById(R.id.relativelayout2);
		rl2.setOnClickListener(cellviewClick);
		rl3 = (RelativeLayout) this.findViewById(R.id.relativelayout3);
		rl3.setOnClickListener(cellviewClick);
		rl4 = (RelativeLayout) this.findViewById(R.id.relativelayout4);
		rl4.setOnClickListener(cellviewClick);
		rl5 = (RelativeLayout) this.findViewById(R.id.relativelayout5);
		rl5.setOnClickListener(cellviewClick);
		rl6 = (RelativeLayout) this.findViewById(R.id.relativelayout6);
		rl6.setOnClickListener(cellviewClick);
		rl7 = (RelativeLayout) this.findViewById(R.id.relativelayout7);
		rl7.setOnClickListener(cellviewClick);
		rl8 = (RelativeLayout) this.findViewById(R.id.relativelayout8);
		rl8.setOnClickListener(cellviewClick);
		userButton = (SquareImage) this.findViewById(R.id.squareImage1);
		userButton.setOnClickListener(cellviewClick);
		this.findViewById(R.id.cellView3).setOnClickListener(cellviewClick);
		pmShow = (NumberShow) this.findViewById(R.id.numbershow1);
		pmText = (TextView) this.findViewById(R.id.textView3);
		pmInfo = (TextView) this.findViewById(R.id.textView4);
		// cityList is static and shared with MainActivity, and it is loaded from resources only
		// when still null, whichever side runs first.
		if (MainActivity.cityList == null)
			MainActivity.cityList = getResources().getStringArray(
					R.array.citylist);
		cityInfo = (TextView) this.findViewById(R.id.citytext);
		cityInfo.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				initCityList();
			}
		});
		// The dialog listener is created once, with the cityIndex current at construction. The
		// preselected radio item starts there and afterwards follows the user's later picks held
		// in the listener, not cityIndex.
		firstlistClick = new RadioOnClick(MainActivity.cityIndex);
	}

	/**
	 * 初始化城市选择列表。
	 * */
	private void initCityList() {
		if (MainActivity.cityList == null)
			MainActivity.cityList = getResources().getStringArray(
					R.array.citylist);
		// The same RadioOnClick object supplies the checked position and also receives the
		// selection, so the dialog reopens on the last city picked.
		AlertDialog ad = new AlertDialog.Builder(myContext)
				.setTitle("选择城市")
				.setSingleChoiceItems(MainActivity.cityList,
						firstlistClick.getIndex(), firstlistClick).create();
		ad.show();
	}

	private RadioOnClick firstlistClick;

	/**
	 * Keeps the last chosen city position between openings of the dialog.
	 */
	class RadioOnClick implements DialogInterface.OnClickListener {
		private int index;
		private int id;

		public RadioOnClick(int index) {
			this.index = index;
		}

		public void setIndex(int index) {
			this.index = index;
		}

		public int getIndex() {
			return index;
		}

		/**
		 * whichButton is the tapped list position, for example 2 for the third city. It is saved
		 * to SPControl before getPMData runs because getPMData reads cityIndex back from
		 * SPControl, not from this object.
		 */
		public void onClick(DialogInterface dialog, int whichButton) {
			setIndex(whichButton);
			SPControl.saveClass(myContext,
					new Integer(whichButton), SPControl.SAVETYPE_CITY);
			MainActivity.instance.getPMData();
			dialog.dismiss();
		}
	}
}
