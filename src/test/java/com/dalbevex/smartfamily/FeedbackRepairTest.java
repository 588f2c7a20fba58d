/*
 * Drives the feedback and repair forms from the user page. Each required field is checked by
 * tapping submit while that field is empty and reading the toast. The full form is then sent and
 * the one line the relay receives is compared, after which the confirmation button must close the
 * screen. In the sent line, newlines in a field become <br>, every field ends with <br>, and the
 * line starts with okYJ: or okWX:.
 */
package com.dalbevex.smartfamily;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.dalbevex.AppRun;
import com.dalbevex.StandIns;
import com.dalbevex.network.CommendList;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Feedback and repair: the code's checks, the GBK line the relay keeps, the confirmation. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackRepairTest {

	private static <T extends Activity> T open(int row, Class<T> type) throws Exception {
		MainActivity main = AppRun.start();
		// ImageView02 switches the pager to the user page, whose rows open the forms.
		main.findViewById(R.id.ImageView02).performClick();
		main.findViewById(row).performClick();
		return AppRun.open(type);
	}

	/**
	 * Submits, fills a field each time the screen asks for it with a toast (null: no toast), then
	 * submits the whole form and returns the line that the relay kept, after the confirmation.
	 */
	private static String submit(Activity screen, String[] toasts, int[] fields, String[] texts) {
		// Only lines added after this count belong to this submission, so messages left on the
		// relay by earlier sends don't matter.
		int before = StandIns.relay.messages().size();
		for (int i = 0; i < fields.length; i++) {
			// The toast is checked before the field is filled, so the form must refuse to send
			// while that field is still empty; the three arrays are read in step and need at least
			// fields.length entries.
			if (toasts[i] != null) {
				ShadowToast.reset();
				screen.findViewById(R.id.toolicon1).performClick();
				assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
			}
			((EditText) screen.findViewById(fields[i])).setText(texts[i]);
		}
		screen.findViewById(R.id.toolicon1).performClick();
		// Sending runs off the main thread, so both the relay line and the dialog are polled for;
		// exactly one new line is then required, so a duplicate send fails here.
		AppRun.waitFor(5000, () -> StandIns.relay.messages().size() > before
				&& ShadowAlertDialog.getLatestAlertDialog() != null);
		List<String> kept = StandIns.relay.messages();
		assertEquals(before + 1, kept.size());
		AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("温馨提示", shadowOf(done).getTitle().toString());
		done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The positive button is expected to finish the screen.
		AppRun.waitFor(1000, screen::isFinishing);
		return kept.get(before).trim();
	}

	@Test
	public void feedbackWantsATextAndIsSent() throws Exception {
		// Only the text is demanded; the contact field is filled without a check tap. "灯不亮\n请尽快"
		// becomes "灯不亮<br>请尽快<br>".
		assertEquals("okYJ:意见内容：灯不亮<br>请尽快<br><br>联系方式：13800000000<br>",
				submit(open(R.id.listitem3, FeedBackActivity.class), new String[] { "请填写意见。", null },
						new int[] { R.id.editText1, R.id.editText2 },
						new String[] { "灯不亮\n请尽快", "13800000000" }));
	}

	@Test
	public void repairSubmittedAgainAfterAFailedConnectionIsSentOnce() throws Exception {
		RepairActivity repair = open(R.id.listitem2, RepairActivity.class);
		// In the order of the checks, these are the name, content, address, contact and time
		// fields.
		int[] fields = { R.id.editText1, R.id.editText3, R.id.editText2, R.id.EditText01, R.id.EditText02 };
		for (int field : fields)
			((EditText) repair.findViewById(field)).setText("1");
		// The first tap sends to a different address, which is restored after 300 ms; the second
		// submission must then add exactly one line.
		CommendList.IPADDRESS = "127.0.0.4";
		repair.findViewById(R.id.toolicon1).performClick();
		Thread.sleep(300);
		CommendList.IPADDRESS = "127.0.0.1";
		assertEquals("okWX:维修内容：1<br>用户名字：1<br>用户地址：1<br>联系方式：1<br>预约时间：1<br>",
				submit(repair, new String[] { null }, new int[] { R.id.editText1 }, new String[] { "1" }));
	}

	@Test
	public void repairWantsEachFieldInTurnAndIsSent() throws Exception {
		// The checks ask for the name first, yet the sent line starts with the content, so check
		// order and line order differ.
		assertEquals("okWX:维修内容：空调不制冷<br>有异响<br>用户名字：张三<br>用户地址：人民路1号<br>"
				+ "联系方式：13900000000<br>预约时间：周六上午<br>",
				submit(open(R.id.listitem2, RepairActivity.class),
						new String[] { "请填写姓名。", "请简要说明维修事项，方便我们维修人员进行维修。",
								"请填写详细地址，方便我们维修人员快速找到您的住所。",
								"请填写联系方式，这是我们能够联系到您的唯一途径。",
								"请填写预约时间，我们可以在您方便的时间进行维修服务。" },
						new int[] { R.id.editText1, R.id.editText3, R.id.editText2, R.id.EditText01,
								R.id.EditText02 },
						new String[] { "张三", "空调不制冷\n有异响", "人民路1号", "13900000000", "周六上午" }));
	}
}
