/*
 * Keeps cameras as string arrays saved through SPControl, and rebuilds the list rows from them
 * plus a status map keyed by camera id. BridgeService calls BSMsgNotifyData on the library's
 * thread. It posts the report to mHandler, which stores the status and refreshes on the UI thread.
 * Registration with BridgeService lasts from onCreate to onDestroy.
 */
package com.dalbevex.ipcam;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.dalbevex.file.SPControl;
import com.dalbevex.smartfamily.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import vstc2.nativecaller.NativeCaller;

/**
 * The camera list: the saved cameras (name, id, user, password) with their P2P status, adding
 * one, and connecting to one by a tap. The status comes from the camera library through
 * BridgeService.
 */
public class IpcamClientActivity extends Activity implements BridgeService.IpcamClientInterface {
	private static final String SAVETYPE_IPCAM = "IPCAMERAS";
	/** The library's message type of a P2P status report. */
	private static final int MSG_NOTIFY_TYPE_PPPP_STATUS = 0;
	/** The text of each status code the library reports, by code. */
	private static final int[] STATUS_TEXT = { R.string.pppp_status_connecting,
			R.string.pppp_status_initialing, R.string.pppp_status_online,
			R.string.pppp_status_connect_failed, R.string.pppp_status_disconnect,
			R.string.pppp_status_invalid_id, R.string.device_not_on_line,
			R.string.pppp_status_connect_timeout, R.string.pppp_status_connect_log_errer };
	/**
	 * Each entry is {name, id, user, password}; index 1 is the id used both for connecting and for
	 * status lookups.
	 */
	private ArrayList<String[]> cameras;
	/**
	 * Holds the last status code for each camera id; an id with no report yet shows the unknown
	 * text.
	 */
	private HashMap<String, Integer> status = new HashMap<String, Integer>();
	private List<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
	private SimpleAdapter adapter;

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// msg.obj is the camera id and arg1 the status code, as packed by BSMsgNotifyData.
			status.put((String) msg.obj, msg.arg1);
			refresh();
		}
	};

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ipcamclient);
		cameras = (ArrayList<String[]>) SPControl.getClass(this, SAVETYPE_IPCAM);
		if (cameras == null)
			cameras = new ArrayList<String[]>();
		ListView list = (ListView) findViewById(R.id.listviewCamera);
		adapter = new SimpleAdapter(this, data, R.layout.camera_list_item,
				new String[] { "name", "id", "status" },
				new int[] { R.id.cameraDevName, R.id.cameraDevID, R.id.textPPPPStatus });
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String[] c = cameras.get(position);
				// Starts P2P with the camera's id, user and password; the outcome arrives later as
				// a status report.
				NativeCaller.StartPPPP(c[1], c[2], c[3]);
			}
		});
		findViewById(R.id.addvidicon_listitem).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showAddCamera();
			}
		});
		BridgeService.setIpcamClientInterface(this);
		refresh();
	}

	@Override
	protected void onDestroy() {
		BridgeService.setIpcamClientInterface(null);
		super.onDestroy();
	}

	private void showAddCamera() {
		final View view = getLayoutInflater().inflate(R.layout.add_camera, null);
		new AlertDialog.Builder(this).setTitle(R.string.add_camera).setView(view)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Fields are saved exactly as typed, empty ones included, and the whole
						// list is written back at once.
						cameras.add(new String[] { text(view, R.id.editDevName),
								text(view, R.id.editDID), text(view, R.id.editUser),
								text(view, R.id.editPwd) });
						SPControl.saveClass(IpcamClientActivity.this, cameras, SAVETYPE_IPCAM);
						refresh();
					}
				}).setNegativeButton(android.R.string.cancel, null).show();
	}

	private static String text(View view, int id) {
		return ((EditText) view.findViewById(id)).getText().toString();
	}

	private void refresh() {
		data.clear();
		for (String[] c : cameras) {
			HashMap<String, Object> item = new HashMap<String, Object>();
			item.put("name", c[0]);
			item.put("id", c[1]);
			Integer code = status.get(c[1]);
			// A missing code or one outside 0 to 8 shows unknown. For example, code 2 shows the
			// online text.
			item.put("status", getString(code == null || code < 0 || code >= STATUS_TEXT.length
					? R.string.pppp_status_unknown : STATUS_TEXT[code]));
			data.add(item);
		}
		adapter.notifyDataSetChanged();
	}

	/** From BridgeService, on the camera library's thread. */
	public void BSMsgNotifyData(String did, int type, int param) {
		// Only status reports are kept; every other message type is dropped.
		if (type == MSG_NOTIFY_TYPE_PPPP_STATUS)
			mHandler.obtainMessage(0, param, 0, did).sendToTarget();
	}
}
