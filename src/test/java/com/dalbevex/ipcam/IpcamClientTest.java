/*
 * Robolectric test of the camera list. It creates the BridgeService that the main screen starts,
 * then adds a camera through the add dialog. The list screen is closed and reopened from its home
 * tile to show that the camera was saved. Clicking the camera's row then connects it, and the
 * row's status text changes from unknown to online.
 */
package com.dalbevex.ipcam;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalbevex.AppRun;
import com.dalbevex.smartfamily.MainActivity;
import com.dalbevex.smartfamily.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class IpcamClientTest {

	@Test
	public void cameraAddedIsSavedAndConnectsWithItsStatusRelayed() throws Exception {
		MainActivity main = AppRun.start();
		// Robolectric only records startService calls, so the test checks that the intent names
		// BridgeService and creates the service from it itself.
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(BridgeService.class.getName(), service.getComponent().getClassName());
		Robolectric.buildService(BridgeService.class, service).create();

		main.findViewById(R.id.relativelayout7).performClick();
		IpcamClientActivity cams = AppRun.open(IpcamClientActivity.class);
		cams.findViewById(R.id.addvidicon_listitem).performClick();
		AlertDialog add = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((EditText) add.findViewById(R.id.editDevName)).setText("门口");
		((EditText) add.findViewById(R.id.editDID)).setText("VSTC-100234-KXLMV");
		((EditText) add.findViewById(R.id.editUser)).setText("admin");
		((EditText) add.findViewById(R.id.editPwd)).setText("cam-pass-7");
		// The positive button adds the camera with the name, DID, user and password filled in
		// above.
		add.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Finishing and reopening from the tile shows whether the camera was saved, not only added
		// to the open screen's list.
		cams.finish();

		main.findViewById(R.id.relativelayout7).performClick();
		IpcamClientActivity again = AppRun.open(IpcamClientActivity.class);
		ListView list = (ListView) again.findViewById(R.id.listviewCamera);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("门口", rowText(list, R.id.cameraDevName));
		// Before any connection, the row shows the unknown status string.
		assertEquals(again.getString(R.string.pppp_status_unknown), rowText(list, R.id.textPPPPStatus));
		shadowOf(list).performItemClick(0);
		String online = again.getString(R.string.pppp_status_online);
		// Clicking the row starts a connection, and its status must become the online string
		// within 5 seconds.
		AppRun.waitFor(5000, () -> online.equals(rowText(list, R.id.textPPPPStatus)));
	}

	/**
	 * Builds row 0 afresh from the adapter on every call, so it reflects the adapter's current
	 * data rather than a view already laid out.
	 */
	private static String rowText(ListView list, int id) {
		return ((TextView) list.getAdapter().getView(0, null, list).findViewById(id)).getText().toString();
	}
}
