package com.dalbevex.smartfamily;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.dalbevex.AppRun;
import com.dalbevex.StandIns;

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
		main.findViewById(R.id.ImageView02).performClick();
		main.findViewById(row).performClick();
		return AppRun.open(type);
	}

	private static void submitExpecting(Activity screen, String toast) {
		ShadowToast.reset();
		screen.findViewById(R.id.toolicon1).performClick();
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	/** Waits for the relay to keep one more line, then confirms the dialog. */
	private static String sentAndConfirmed(Activity screen, int before) {
		AppRun.waitFor(5000, () -> StandIns.relay.messages().size() > before
				&& ShadowAlertDialog.getLatestAlertDialog() != null);
		List<String> kept = StandIns.relay.messages();
		assertEquals(before + 1, kept.size());
		AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("温馨提示", shadowOf(done).getTitle().toString());
		done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.waitFor(1000, screen::isFinishing);
		return kept.get(before).trim();
	}

	private static void fill(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	@Test
	public void feedbackWantsATextAndIsSent() throws Exception {
		FeedBackActivity screen = open(R.id.listitem3, FeedBackActivity.class);
		int before = StandIns.relay.messages().size();
		submitExpecting(screen, "请填写意见。");
		fill(screen, R.id.editText1, "灯不亮\n请尽快");
		fill(screen, R.id.editText2, "13800000000");
		screen.findViewById(R.id.toolicon1).performClick();
		assertEquals("okYJ:意见内容：灯不亮<br>请尽快<br><br>联系方式：13800000000<br>",
				sentAndConfirmed(screen, before));
	}

	@Test
	public void repairWantsEachFieldInTurnAndIsSent() throws Exception {
		RepairActivity screen = open(R.id.listitem2, RepairActivity.class);
		int before = StandIns.relay.messages().size();
		submitExpecting(screen, "请填写姓名。");
		fill(screen, R.id.editText1, "张三");
		submitExpecting(screen, "请简要说明维修事项，方便我们维修人员进行维修。");
		fill(screen, R.id.editText3, "空调不制冷\n有异响");
		submitExpecting(screen, "请填写详细地址，方便我们维修人员快速找到您的住所。");
		fill(screen, R.id.editText2, "人民路1号");
		submitExpecting(screen, "请填写联系方式，这是我们能够联系到您的唯一途径。");
		fill(screen, R.id.EditText01, "13900000000");
		submitExpecting(screen, "请填写预约时间，我们可以在您方便的时间进行维修服务。");
		fill(screen, R.id.EditText02, "周六上午");
		screen.findViewById(R.id.toolicon1).performClick();
		assertEquals("okWX:维修内容：空调不制冷<br>有异响<br>用户名字：张三<br>用户地址：人民路1号<br>"
				+ "联系方式：13900000000<br>预约时间：周六上午<br>", sentAndConfirmed(screen, before));
	}
}
