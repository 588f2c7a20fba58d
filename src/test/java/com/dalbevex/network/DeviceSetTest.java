/*
 * Drives the two ways a new hub is put on the home Wi-Fi from the device setup screen. The
 * smart-link way needs the phone on Wi-Fi; it saves the hub and opens the child-device screen. The
 * access-point pages send the network name and password to the hub's setup address. joinWifi fakes
 * the phone's connection through the connectivity and Wi-Fi manager shadows. The last test covers
 * the failure toasts: an unreachable setup address, no Wi-Fi, and the smart link timing out.
 */
package com.dalbevex.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.dalbevex.AppRun;
import com.dalbevex.cleaner.Cleaner;
import com.dalbevex.cleaner.CleanersControl;
import com.dalbevex.controler.AddChildActivity;
import com.dalbevex.file.SPControl;
import com.dalbevex.smartfamily.MainActivity;
import com.dalbevex.smartfamily.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class DeviceSetTest {
	/** The new hub of stubs/relay/relay.txt ("newhub") and its home network. */
	private static final String HUB_MAC = "5CCF7F0A3B21", SSID = "HomeNet", PASSWORD = "home-pass-1";

	@Test
	public void wifiSetUpSavesTheHubWhichLogsInOnTheRelay() throws Exception {
		MainActivity main = AppRun.start();
		// Joined before the smart-link screen opens, so its SSID field shows this network.
		joinWifi(SSID);
		WifiSmartLink link = openSmartLink(main);
		assertEquals(SSID, ((TextView) link.findViewById(R.id.ssid)).getText().toString());
		((EditText) link.findViewById(R.id.pwd)).setText(PASSWORD);
		link.findViewById(R.id.connect).performClick();
		// Lets 3 s of posted main-looper work run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

		Intent child = AppRun.nextStarted(5000);
		assertEquals(AddChildActivity.class.getName(), child.getComponent().getClassName());
		// The hub is passed on by its MAC as "Center", and the child screen opens on page 2.
		assertEquals(HUB_MAC, child.getStringExtra("Center"));
		assertEquals(2, child.getIntExtra("ViewPager", 0));
		assertTrue(link.isFinishing());
		Cleaner hub = ((CleanersControl) SPControl.getClass(main, SPControl.SAVETYPE_CLEANER)).getCleaners()[0];
		// The hub is saved under a fixed name, not one the user typed.
		assertEquals(".mainControl", hub.getName());

		final StringBuilder got = new StringBuilder();
		final SocketService[] socket = new SocketService[1];
		// Shows that the saved serial and password work: code 2 (connected) triggers the login,
		// and code 1 carries received bytes, with their count in arg1.
		socket[0] = new SocketService(new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 2)
					socket[0].SocketSend(("okEN:" + hub.getSerial() + ":" + hub.getPSW() + "\r\n").getBytes());
				else if (msg.what == 1)
					got.append(new String((byte[]) msg.obj, 0, msg.arg1));
			}
		});
		socket[0].SocketConnect();
		// Chunks are appended until a full line arrives, since one reply can come in several
		// reads.
		AppRun.waitFor(5000, () -> got.toString().endsWith("\r\n"));
		assertEquals(CommendList.LOGONSUCCESS + "\r\n", got.toString());
		socket[0].SocketDisconnect();
	}

	@Test
	public void accessPointSetUpGivesTheHubTheHomeNetwork() throws Exception {
		MainActivity main = AppRun.start();
		DeviceSetActivity set = openDeviceSet(main);
		ViewFlipper pages = (ViewFlipper) set.findViewById(R.id.vPager);
		set.findViewById(R.id.btn2).performClick();
		// btn2 shows the access-point form, child 1 of the flipper.
		assertEquals(1, pages.getDisplayedChild());
		((EditText) set.findViewById(R.id.wifiname)).setText(SSID);
		((EditText) set.findViewById(R.id.wifipsd)).setText(PASSWORD);
		set.findViewById(R.id.okbtn).performClick();
		// Awaited because the flipper moves to page 2 only after the exchange, not at once.
		AppRun.waitFor(5000, () -> pages.getDisplayedChild() == 2);
		assertEquals(set.getString(R.string.wifi_set_success), ShadowToast.getTextOfLatestToast());
		set.findViewById(R.id.setingbtn).performClick();
		assertTrue(set.isFinishing());
	}

	@Test
	public void setUpTellsOfUnreachableHubNoWifiAndTimeout() throws Exception {
		MainActivity main = AppRun.start();
		DeviceSetActivity set = openDeviceSet(main);
		// Points the setup send at an address where the hub can't be reached.
		CommendList.SETIPADDR = "127.0.0.3";
		set.findViewById(R.id.btn2).performClick();
		set.findViewById(R.id.okbtn).performClick();
		AppRun.waitFor(5000, () -> set.getString(R.string.wifi_set_failed).equals(ShadowToast.getTextOfLatestToast()));
		// On failure, the flipper stays on the form page.
		assertEquals(1, ((ViewFlipper) set.findViewById(R.id.vPager)).getDisplayedChild());

		set.findViewById(R.id.cencelbtn).performClick();
		set.findViewById(R.id.btn1).performClick();
		WifiSmartLink link = AppRun.open(WifiSmartLink.class);
		link.findViewById(R.id.connect).performClick();
		// Without Wi-Fi, the connect button only shows a toast.
		assertEquals(link.getString(R.string.tip_wifi_not_connected), ShadowToast.getTextOfLatestToast());

		joinWifi(SSID);
		((EditText) link.findViewById(R.id.pwd)).setText("wrong-pass");
		link.findViewById(R.id.connect).performClick();
		// At 29 s of looper time the screen still says it is configuring. One more second, 30 s in
		// all, brings the timeout toast.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
		assertEquals(link.getString(R.string.tip_configuring_device), ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(link.getString(R.string.tip_timeout), ShadowToast.getTextOfLatestToast());
		assertFalse(link.isFinishing());
		// A failed link saves no hub, so nothing is stored under that type.
		assertNull(SPControl.getClass(main, SPControl.SAVETYPE_CLEANER));
	}

	private static WifiSmartLink openSmartLink(MainActivity main) {
		DeviceSetActivity set = openDeviceSet(main);
		set.findViewById(R.id.btn1).performClick();
		return AppRun.open(WifiSmartLink.class);
	}

	/** The user page's first item. */
	private static DeviceSetActivity openDeviceSet(MainActivity main) {
		// ImageView02 opens the user page.
		main.findViewById(R.id.ImageView02).performClick();
		main.findViewById(R.id.listitem1).performClick();
		return AppRun.open(DeviceSetActivity.class);
	}

	/** The phone joins the Wi-Fi network of that name. */
	private static void joinWifi(String ssid) {
		Context app = RuntimeEnvironment.getApplication();
		// The connectivity manager reports Wi-Fi connected, and the Wi-Fi manager reports the SSID
		// that the screens read.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(
				ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
						ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
	}
}
