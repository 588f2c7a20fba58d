/*
 * Drives one cleaner's control screen. It borrows the cleaner, socket service and handler from
 * AirCleanerActivity.instance and points the handler back at itself, so each parsed reply ends in
 * reloadView redrawing from the Cleaner. A key press becomes one command line on the shared
 * socket. A toggle sends the opposite of the last parsed state, so its picture changes only after
 * the cleaner's reply has updated Cleaner. The first reloadView after a login asks once for the
 * full state: connect clears refreshed and reloadView sets it.
 */
package com.dalbevex.cleaner;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalbevex.network.CommendList;
import com.dalbevex.network.SocketService;
import com.dalbevex.smartfamily.ConnectingActivity;
import com.dalbevex.smartfamily.R;
import com.dalbevex.smartfamily.ReloadViewInterface;

/**
 * The remote of the cleaner chosen in AirCleanerActivity: it logs in through the list's
 * SocketService and MyHandler, shows what MyHandler parses and sends the cleaner's commands.
 */
public class CleanerViewActivity extends Activity implements ReloadViewInterface {

	/**
	 * Handed to MyHandler in onCreate, so the state it parses lands in the same object this screen
	 * draws from.
	 */
	private Cleaner mycleaner;
	private MyHandler myHandler;
	private SocketService socketservice;
	/** Whether the state was asked for since the last login. */
	private boolean refreshed;

	private TextView titleText, pm25Text, temptureText, humidityText;
	private ImageView powerImage, faceImage, levelImage, windImage, timerImage, lockImage,
			daoImage, pdpImage, playImage, preImage, nextImage, voiceDownImage, voiceUpImage;

	/**
	 * One listener serves every key, dispatched on view id. A toggle appends 0 or 1, the opposite
	 * of the current state: with the power on it sends sendpower + 0. The lock key is the one
	 * toggle that sends 1 when its state is true.
	 */
	private View.OnClickListener keyClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_icon:
				onBackPressed();
				break;
			case R.id.power_switch:
				send(CommendList.sendpower + (mycleaner.isPowerON() ? 0 : 1));
				break;
			case R.id.wind_image:
				// The wind and timer keys open their own screens with the dialog animation instead
				// of sending a command from here.
				startActivity(new Intent(CleanerViewActivity.this, WindSelectActivity.class));
				overridePendingTransition(R.anim.dialogin, 0);
				break;
			case R.id.timer_image:
				startActivity(new Intent(CleanerViewActivity.this, TingSetingActivity.class));
				overridePendingTransition(R.anim.dialogin, 0);
				break;
			case R.id.lock_image:	// AN+TS1 is the lock off
				send(CommendList.sendtongsuo + (mycleaner.isLock() ? 1 : 0));
				break;
			case R.id.dao_image:
				send(CommendList.sendrel + (mycleaner.isTheftON() ? 0 : 1));
				break;
			case R.id.pdp_image:
				send(CommendList.sendpdp + (mycleaner.isPDPON() ? 0 : 1));
				break;
			case R.id.musicplay_image:
				send(CommendList.sendplay + (mycleaner.getPlay() ? 0 : 1));
				break;
			case R.id.musicpre_image:
				send(CommendList.sendpre);
				break;
			case R.id.musicnext_image:
				send(CommendList.sendnext);
				break;
			case R.id.voiceup_image:
				send(CommendList.sendvoiceup);
				break;
			case R.id.voicedown_image:
				send(CommendList.sendvoicedown);
				break;
			case R.id.music_ico_image:
				send(CommendList.sendhuanmo);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cleaner_layout);
		// Reads AirCleanerActivity.instance, so that activity must already exist and hold its
		// cleaner, service and handler; a null instance throws here.
		mycleaner = AirCleanerActivity.instance.mycleaner;
		socketservice = AirCleanerActivity.instance.socketservice;
		myHandler = AirCleanerActivity.instance.getMyHandler();
		// Retargeting the shared handler at this activity is what routes parsed replies to
		// reloadView; onDestroy undoes only the reload target.
		myHandler.setMycleaner(mycleaner);
		myHandler.setMyReload(this);
		myHandler.setContext(this);

		titleText = (TextView) findViewById(R.id.title_text);
		pm25Text = (TextView) findViewById(R.id.pm25_text);
		temptureText = (TextView) findViewById(R.id.tempture_text);
		humidityText = (TextView) findViewById(R.id.humituity_txt);
		faceImage = (ImageView) findViewById(R.id.face_image);
		levelImage = (ImageView) findViewById(R.id.level_image);
		// The title icon acts as the back key and is not kept in a field, so it gets the listener
		// directly instead of through key.
		findViewById(R.id.title_icon).setOnClickListener(keyClick);
		powerImage = key(R.id.power_switch);
		windImage = key(R.id.wind_image);
		timerImage = key(R.id.timer_image);
		lockImage = key(R.id.lock_image);
		daoImage = key(R.id.dao_image);
		pdpImage = key(R.id.pdp_image);
		playImage = key(R.id.musicplay_image);
		preImage = key(R.id.musicpre_image);
		nextImage = key(R.id.musicnext_image);
		voiceDownImage = key(R.id.voicedown_image);
		voiceUpImage = key(R.id.voiceup_image);
		// The music icon needs only the listener, so its ImageView is not kept.
		key(R.id.music_ico_image);

		// initCleaner runs before connect, so whatever it sets is in place before the first reply
		// of the new login can arrive.
		mycleaner.initCleaner();
		connect();
	}

	/**
	 * Finds an ImageView and attaches the shared keyClick; an id missing from the layout gives a
	 * NullPointerException here.
	 */
	private ImageView key(int id) {
		ImageView v = (ImageView) findViewById(id);
		v.setOnClickListener(keyClick);
		return v;
	}

	/** Logs in again, with the connecting screen over this one until MyHandler closes it. */
	private void connect() {
		// Cleared first, so the first reloadView after this login succeeds sends exactly one
		// refresh request.
		refreshed = false;
		// Disconnecting before connecting means a fresh login always starts, even when a socket is
		// already open.
		socketservice.SocketDisconnect();
		socketservice.SocketConnect();
		startActivity(new Intent(this, ConnectingActivity.class));
		overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
	}

	/** Sends one command; while the cleaner is not connected a key logs in again instead. */
	private void send(String cmd) {
		// A command is a text line ended by CR LF. For example, send(CommendList.sendpre) writes
		// that string plus "\r\n" as bytes in the platform's default charset.
		if (mycleaner.isConnended())
			socketservice.SocketSend((cmd + "\r\n").getBytes());
		else
			connect();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redraws with flage 0 on every resume. Returning from the wind or timer screen then shows
		// the latest state without flashing any key.
		reloadView(0);
	}

	@Override
	protected void onDestroy() {
		// Clears the handler's reload target before closing the socket; the handler and the
		// cleaner stay with AirCleanerActivity.
		myHandler.setMyReload(null);
		socketservice.SocketDisconnect();
		super.onDestroy();
	}

	/** Shows the cleaner's state; flage has a bit for each key the cleaner acknowledged. */
	@Override
	public void reloadView(int flage) {
		// The state request goes out only once the cleaner reports connected, and only once per
		// login. Any later reloadView finds refreshed set and does not send it again.
		if (mycleaner.isConnended() && !refreshed) {
			refreshed = true;
			send(CommendList.sendrefresh);
		}
		titleText.setText(mycleaner.getName());
		pm25Text.setText(String.valueOf(mycleaner.getPM25()));
		temptureText.setText(mycleaner.getTemperature() + "℃");
		humidityText.setText(mycleaner.getHumidity() + "%");
		// getLevel picks one of four pictures, index 0 to 3, and the same index drives both the
		// face and the level icons.
		faceImage.setImageResource(new int[] { R.drawable.face_you, R.drawable.face_liang,
				R.drawable.face_zhong, R.drawable.face_cha }[mycleaner.getLevel()]);
		levelImage.setImageResource(new int[] { R.drawable.you_img, R.drawable.liang_img,
				R.drawable.zhong_img, R.drawable.cha_img }[mycleaner.getLevel()]);
		powerImage.setImageResource(mycleaner.isPowerON() ? R.drawable.power_on : R.drawable.power_off);
		// Only the mode equal to WINDMODE_STOP shows the wind-off picture; every other mode shows
		// wind-on.
		windImage.setImageResource(Cleaner.WindMode.WINDMODE_STOP.equals(mycleaner.getWindMode(1))
				? R.drawable.wind_off : R.drawable.wind_on);
		timerImage.setImageResource(mycleaner.getTiming() > 0 ? R.drawable.timer_on : R.drawable.timner_off);
		lockImage.setImageResource(mycleaner.isLock() ? R.drawable.lock_on : R.drawable.lock_off);
		daoImage.setImageResource(mycleaner.isTheftON() ? R.drawable.dao_on : R.drawable.dao_off);
		pdpImage.setImageResource(mycleaner.isPDPON() ? R.drawable.pdp_on : R.drawable.pdp_off);
		playImage.setImageResource(mycleaner.getPlay() ? R.drawable.music_pulse : R.drawable.music_play);
		// Bits of flage: 1 is previous, 2 next, 4 volume up, 8 volume down. For example, flage 5
		// flashes previous and volume up together, and flage 0 flashes nothing.
		flash(preImage, (flage & 0x1) != 0, R.drawable.music_pre_down, R.drawable.music_pre);
		flash(nextImage, (flage & 0x2) != 0, R.drawable.music_next_down, R.drawable.music_next);
		flash(voiceUpImage, (flage & 0x4) != 0, R.drawable.voice_up_down, R.drawable.music_voice_add);
		flash(voiceDownImage, (flage & 0x8) != 0, R.drawable.voice_down_down, R.drawable.music_voice_down);
	}

	/** An acknowledged key shows its pressed picture for a moment. */
	private void flash(final ImageView key, boolean acked, int down, final int normal) {
		// An unacknowledged key keeps its picture, so a flash already under way finishes
		// undisturbed.
		if (!acked)
			return;
		key.setImageResource(down);
		// After 300 ms the normal picture is restored through the view's own queue, on the UI
		// thread.
		key.postDelayed(new Runnable() {
			public void run() {
				key.setImageResource(normal);
			}
		}, 300);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Called after super.onBackPressed, so the slide-out animation applies to this activity's
		// finish.
		overridePendingTransition(0, R.anim.base_slide_right_out);
	}
}
