/*
 * Robolectric tests of the health screens reached from the home tile cellView3. They cover login
 * with a group and password, the dashboard grid of the picked user's latest readings, each
 * reading's detail screen, advice, paged history and logout. They also check how XTHttp behaves
 * when fetches fail or when a reply holds an incomplete record. Helpers drive the screens by view
 * ID and poll with AppRun.waitFor, because the shown values arrive after a delay. Group 10086 with
 * password jk2015 logs in, and the first user's first cell then reads 18.
 */
package com.dalbevex.health;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalbevex.AppRun;
import com.dalbevex.StandIns;
import com.dalbevex.file.SPControl;
import com.dalbevex.smartfamily.MainActivity;
import com.dalbevex.smartfamily.R;
import com.dalbevex.view.CellView;
import com.dalbevex.view.NumberShow;
import com.dalbevex.view.xlistview.XListView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import web.WebStandIn;

/** The health screens from the home tile, against the health server stand-in (stubs/web/health). */
@RunWith(RobolectricTestRunner.class)
public class HealthTest {

	/**
	 * Clicking the tile opens the login screen, which AppRun.open returns.
	 */
	private static XTLoginActivity openLogin(MainActivity main) {
		main.findViewById(R.id.cellView3).performClick();
		return AppRun.open(XTLoginActivity.class);
	}

	private static void enter(XTLoginActivity login, String group, String password) {
		((TextView) login.findViewById(R.id.xtuser_edittext)).setText(group);
		((TextView) login.findViewById(R.id.xtpsw_edittext)).setText(password);
		login.findViewById(R.id.xtlogin_btn).performClick();
	}

	/** Logs in to group 10086 and waits for the dashboard's cells of the first user. */
	private static XTMainActivity dashboard(MainActivity main) {
		// The wait on cell 0 showing 18 is what marks the first user's readings as arrived.
		enter(openLogin(main), "10086", "jk2015");
		XTMainActivity xt = AppRun.open(XTMainActivity.class);
		AppRun.waitFor(5000, () -> "18".equals(cell(xt, 0, R.id.cvalue)));
		return xt;
	}

	private static String cell(XTMainActivity xt, int position, int id) {
		View cell = ((GridView) xt.findViewById(R.id.gridView1)).getChildAt(position);
		// Returns null while the grid has not laid out that child yet, so wait conditions can poll
		// it before the grid fills without a null dereference.
		return cell == null ? null : ((TextView) cell.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static int score(Activity a) {
		return ((NumberShow) a.findViewById(R.id.numberShow1)).getNumber();
	}

	/** Whether the app started an activity of that type since the last look. */
	private static boolean started(Class<?> type) {
		// Drains every queued start without stopping at a match, so a later call only sees starts
		// made after this one.
		boolean found = false;
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;)
			found |= i.getComponent().getClassName().equals(type.getName());
		return found;
	}

	private static void tool(XTMainActivity xt, int id) {
		xt.findViewById(id).performClick();
	}

	@Test
	public void logInFromTheHomeTileThenTheSavedGroupLogsInByItself() throws Exception {
		MainActivity main = AppRun.start();
		enter(openLogin(main), "10086", "jk2015");
		XTMainActivity xt = AppRun.open(XTMainActivity.class);
		// The dashboard receives the group as a serializable extra named Group, with its users in
		// order.
		XTGroup group = (XTGroup) xt.getIntent().getSerializableExtra("Group");
		assertEquals("10086", group.getGroupID());
		assertEquals("王建国", group.getAllUser()[0].getName());
		assertEquals("李秀英", group.getAllUser()[1].getName());

		// Once the group is saved, opening login again starts the dashboard by itself and finishes
		// the login screen.
		XTLoginActivity again = openLogin(main);
		AppRun.open(XTMainActivity.class);
		assertTrue(again.isFinishing());
		assertEquals("jk2015", ((XTGroup) SPControl.getClass(again, SPControl.SAVETYPE_XTUSER)).getPassword());
	}

	@Test
	public void aWrongPasswordOrAnEmptyFieldFails() throws Exception {
		XTLoginActivity login = openLogin(AppRun.start());
		enter(login, "10086", "jk2016");
		// Waiting for the button to be enabled again, as well as for the toast, makes sure the
		// failed attempt is over before the checks below.
		AppRun.waitFor(5000, () -> login.findViewById(R.id.xtlogin_btn).isEnabled()
				&& "登陆失败！".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!started(XTMainActivity.class));
		// A failed login saves no group.
		assertNull(SPControl.getClass(login, SPControl.SAVETYPE_XTUSER));

		// An empty password is refused with a different toast, and the screen stays open.
		enter(login, "10086", "");
		AppRun.waitFor(5000, () -> "请输入用户名和密码！".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!login.isFinishing());
	}

	@Test
	public void theDashboardShowsTheLatestReadingsOfThePickedUser() throws Exception {
		XTMainActivity xt = dashboard(AppRun.start());
		// Each cell shows the second field of its reading once fetched.
		assertEquals("呼吸率", cell(xt, 0, R.id.cinfo));
		assertEquals("84", cell(xt, 1, R.id.cvalue));
		assertEquals("76", cell(xt, 2, R.id.cvalue));
		assertEquals("75", cell(xt, 3, R.id.cvalue));
		assertEquals("95", cell(xt, 4, R.id.cvalue));
		assertEquals("胆红素", cell(xt, 5, R.id.cinfo));
		// A flip moves a cell on: oxygen goes score, then saturation.
		GridView grid = (GridView) xt.findViewById(R.id.gridView1);
		View oxygen = grid.getChildAt(3).findViewById(R.id.cellView1);
		// Two flips on the oxygen cell, then the main looper is idled to run the posted updates
		// before the cell is read.
		xt.changeValue((CellView) oxygen);
		xt.changeValue((CellView) oxygen);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("饱和度", cell(xt, 3, R.id.cinfo));
		assertEquals("97", cell(xt, 3, R.id.cvalue));

		ListView users = (ListView) xt.findViewById(R.id.listView1);
		// Waits for the second user's row and its image, so the click lands on a row that is laid
		// out.
		AppRun.waitFor(5000, () -> users.getChildAt(1) != null && ((ImageView) users.getChildAt(1)
				.findViewById(R.id.user_image)).getDrawable() != null);
		users.performItemClick(users.getChildAt(1), 1, 1);
		// Picking the second user refreshes the cells: the first now reads 22 and the second 95.
		AppRun.waitFor(5000, () -> "22".equals(cell(xt, 0, R.id.cvalue)));
		assertEquals("95", cell(xt, 1, R.id.cvalue));
		// A tap while the last fetch runs: that fetch no longer moves the shown cells on.
		users.performItemClick(users.getChildAt(0), 0, 0);
		users.performItemClick(users.getChildAt(1), 1, 1);
		// The sleep gives the superseded fetch time to complete before the cells are checked.
		Thread.sleep(1000);
		AppRun.waitFor(5000, () -> "22".equals(cell(xt, 0, R.id.cvalue)));
		assertEquals("呼吸率", cell(xt, 0, R.id.cinfo));
	}

	private static <T extends Activity> T detail(XTMainActivity xt, int position, Class<T> type) {
		GridView grid = (GridView) xt.findViewById(R.id.gridView1);
		grid.performItemClick(grid.getChildAt(position), position, position);
		T screen = AppRun.open(type);
		// The urine screen is watched on TextView08 and the others on textView7; non-empty text
		// there marks the detail as loaded.
		int shown = type == XTUranShowActivity.class ? R.id.TextView08 : R.id.textView7;
		AppRun.waitFor(5000, () -> text(screen, shown).length() > 0);
		return screen;
	}

	@Test
	public void eachCellOpensItsDetailScreen() throws Exception {
		XTMainActivity xt = dashboard(AppRun.start());
		shows(detail(xt, 0, XTHardShowActivity.class), 88,
				R.id.textView4, "76", R.id.TextView02, "18", R.id.textView7, "2015-06-13 07:30:00");
		// The curve is the latest measurement's points, one per beat.
		assertArrayEquals(new int[] { 72, 75, 78, 80, 77, 74, 76, 79, 81, 76 }, XTHttp.userLastHard("201", null));
		shows(detail(xt, 1, XTNibShowActivity.class), 86, R.id.textView4, "84", R.id.TextView02, "128");
		// The breath screen leaves TextView06 empty and shows the rate with its unit in
		// TextView04.
		shows(detail(xt, 2, XTBreathShowActivity.class), 88,
				R.id.TextView02, "18", R.id.TextView06, "", R.id.TextView04, "18次/分");
		shows(detail(xt, 3, XTBloodShowActivity.class), 94, R.id.textView4, "97", R.id.TextView02, "75");
		shows(detail(xt, 4, XTTempShowActivity.class), 95, R.id.textView4, "36.6");
		shows(detail(xt, 5, XTUranShowActivity.class), 80,
				R.id.TextView26, "+1", R.id.TextView25, "偏高", R.id.TextView08, "正常");
	}

	private static void shows(Activity screen, int score, Object... idsAndTexts) {
		// idsAndTexts alternates an Integer view ID with the expected text; an odd length throws
		// ArrayIndexOutOfBoundsException at the last ID.
		assertEquals(score, score(screen));
		for (int i = 0; i < idsAndTexts.length; i += 2)
			assertEquals(idsAndTexts[i + 1], text(screen, (Integer) idsAndTexts[i]));
	}

	@Test
	public void adviceScoresTheLatestReadingsOfEachUser() throws Exception {
		XTMainActivity xt = dashboard(AppRun.start());
		tool(xt, R.id.toolicon1);
		XTSugShowActivity sug = AppRun.open(XTSugShowActivity.class);
		// The advice is filled in once its fetch is done, and non-empty textView4 marks that.
		AppRun.waitFor(5000, () -> text(sug, R.id.textView4).length() > 0);
		assertEquals(88, score(sug));
		assertTrue(text(sug, R.id.textView3).contains("心率76正常"));
		assertEquals("各项指标正常，请保持规律作息和适量运动。", text(sug, R.id.textView4));

		// The view with ID 1 switches the advice to readings with a heart rate of 104, which score
		// 76.
		sug.findViewById(1).performClick();
		AppRun.waitFor(5000, () -> text(sug, R.id.textView3).contains("心率104偏高"));
		assertEquals(76, score(sug));
		assertTrue(text(sug, R.id.textView4).contains("收缩压偏高"));
	}

	private static int rows(XListView list) {
		// XListView wraps its adapter with header and footer views, so the count comes from the
		// wrapped adapter and covers data rows only.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	private static void pull(XListView list, float dy) {
		// Down at y 10, then four moves each a quarter of dy further, with the looper idled
		// between them so each is handled, then up at the full distance.
		long t = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		for (int i = 1; i <= 4; i++) {
			list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 10 + dy * i / 4, 0));
			shadowOf(Looper.getMainLooper()).idle();
		}
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10 + dy, 0));
	}

	@Test
	public void historyPagesRefreshesAndSwitchesTabs() throws Exception {
		XTMainActivity xt = dashboard(AppRun.start());
		tool(xt, R.id.toolicon2);
		XTHirstShowActivity hir = AppRun.open(XTHirstShowActivity.class);
		XListView list = (XListView) hir.findViewById(R.id.xListView1);
		// The first page holds 10 rows, and the footer click appends the next page of 3.
		AppRun.waitFor(5000, () -> rows(list) == 10);
		View footer = (View) list.findViewById(R.id.xlistview_footer_content).getParent();
		footer.performClick();
		AppRun.waitFor(5000, () -> rows(list) == 13);
		View row = list.getAdapter().getView(13, null, list);
		assertEquals("82", ((TextView) row.findViewById(R.id.arg1_valtext)).getText().toString());
		assertEquals("检测时间：2015-06-01 07:34:00",
				((TextView) row.findViewById(R.id.launchtimetext)).getText().toString());

		// The page after the last is empty: nothing is added and loading stops.
		footer.performClick();
		// With the empty page, the footer hint becomes visible and the row count stays at 13.
		AppRun.waitFor(5000, () -> list.findViewById(R.id.xlistview_footer_hint_textview).getVisibility() == View.VISIBLE);
		assertEquals(13, rows(list));

		pull(list, 400);
		// A 400-pixel pull refreshes from the first page, dropping back to 10 rows, and the header
		// hint returns to its resting text.
		AppRun.waitFor(5000, () -> rows(list) == 10);
		assertEquals("下拉刷新", text(hir, R.id.xlistview_header_hint_textview));

		((ViewGroup) hir.findViewById(R.id.linearlayout1)).getChildAt(1).performClick();
		// The second tab's history has 2 rows, and each row shows two values.
		AppRun.waitFor(5000, () -> rows(list) == 2);
		row = list.getAdapter().getView(1, null, list);
		assertEquals("128", ((TextView) row.findViewById(R.id.arg1_valtext)).getText().toString());
		assertEquals("84", ((TextView) row.findViewById(R.id.arg2_valtext)).getText().toString());

		// A tab left before its page came: only the tab now shown fills the list.
		((ViewGroup) hir.findViewById(R.id.linearlayout1)).getChildAt(0).performClick();
		((ViewGroup) hir.findViewById(R.id.linearlayout1)).getChildAt(1).performClick();
		Thread.sleep(1000);
		AppRun.waitFor(5000, () -> rows(list) == 2);
	}

	@Test
	public void aFailedFetchLeavesTheReadingsEmpty() throws Exception {
		XTMainActivity xt = dashboard(AppRun.start());
		// With http.proxyPort set to 1, XTHttp.userLogout returns false, which confirms that
		// requests fail before the screens are opened.
		System.setProperty("http.proxyPort", "1");
		try {
			assertTrue(!XTHttp.userLogout("10086", "jk2015"));
			tool(xt, R.id.toolicon1);
			AppRun.open(XTSugShowActivity.class);
			tool(xt, R.id.toolicon2);
			XTHirstShowActivity hir = AppRun.open(XTHirstShowActivity.class);
			// The waits allow up to 15 seconds for the failures to reach the screens.
			AppRun.waitFor(15000, () -> "已经没有资源了。".equals(ShadowToast.getTextOfLatestToast()));
			assertEquals(0, rows((XListView) hir.findViewById(R.id.xListView1)));

			GridView grid = (GridView) xt.findViewById(R.id.gridView1);
			grid.performItemClick(grid.getChildAt(1), 1, 1);
			XTNibShowActivity nib = AppRun.open(XTNibShowActivity.class);
			AppRun.waitFor(15000, () -> text(nib, R.id.textView4).length() > 0);
			// The detail of cell 1 still opens and shows 0 in TextView02 when it has no readings.
			assertEquals("0", text(nib, R.id.TextView02));
		} finally {
			// StandIns.start() runs in finally, after the proxy port was changed, whether or not
			// an assertion failed.
			StandIns.start();
		}
	}

	@Test
	public void aReplyWithAnIncompleteRecordGivesNoReadings() throws Exception {
		StandIns.start();
		// Port 0 lets the system pick a free port; it is read back below for http.proxyPort so
		// that XTHttp's requests reach this server.
		HttpServer site = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Every path gets the same reply: count 2, but one record has only an ownerId and the
		// other is empty.
		site.createContext("/", ex -> WebStandIn.reply(ex, 200,
				"{\"jsonData\":{\"count\":2,\"data\":[{\"ownerId\":\"201\"},{}]}}".getBytes()));
		site.start();
		System.setProperty("http.proxyPort", String.valueOf(site.getAddress().getPort()));
		try {
			// All nine calls, five for latest readings and four for history pages, must return
			// null for this reply.
			assertArrayEquals(new Object[9], new Object[] { XTHttp.userGetRate("201", "", ""),
					XTHttp.userGetFetch("201", "", ""), XTHttp.userGetOxygen("201", "", ""),
					XTHttp.userGetTemp("201", "", ""), XTHttp.userGetURAN("201", "", ""),
					XTHttp.userPagingEcg("201", 1, 10), XTHttp.userPagingNibp("201", 1, 10),
					XTHttp.userPagingSpo("201", 1, 10), XTHttp.userPagingTemp("201", 1, 10) });
		} finally {
			// stop(0) closes the server at once, without waiting for exchanges to finish.
			site.stop(0);
			StandIns.start();
		}
	}

	@Test
	public void logOutClearsTheSavedGroup() throws Exception {
		MainActivity main = AppRun.start();
		XTMainActivity xt = dashboard(main);
		tool(xt, R.id.toolicon3);
		// toolicon3 asks for confirmation in an AlertDialog; its positive button logs out, and the
		// looper is idled to run the result.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(xt.isFinishing());
		assertNull(SPControl.getClass(xt, SPControl.SAVETYPE_XTUSER));

		XTLoginActivity login = openLogin(main);
		// The login screen comes back with an empty group field, and after idling it starts no
		// dashboard by itself.
		assertEquals("", text(login, R.id.xtuser_edittext));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(!started(XTMainActivity.class));
	}
}
