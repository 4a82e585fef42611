/*
 * Robolectric tests of the helpers in the utils package and of WXEntryActivity. Each test sets the
 * emulated platform state it needs through Robolectric shadows, such as the external storage state
 * or the active network, then calls the helper. The Thumbor test rebuilds every expected URL
 * itself with HMAC-SHA1 keyed with ConstantValue.IMAGE_KEY, so it checks the signing scheme and
 * not only the shape of the URL. The other tests check return values and visible state: a written
 * file's size, the network code left in NetWorkTool.isWifi, the threads MyAsynTask's callbacks run
 * on, and whether a popup is showing.
 */
package com.drametro.teacher.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drametro.teacher.AppTestBase;
import com.drametro.unicom.teacher.wxapi.WXEntryActivity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

public class HelpersTest extends AppTestBase {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void fileUtilWritesUnderTheStorageRoot() {
		// Writing needs storage reported as mounted; at the end the state is switched to removed,
		// and getFilePath must then give an empty string.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// 5000 zero bytes, so the size check below has a known count.
		File file = FileUtil.write2SDFromInput("w9/", "a.txt", new ByteArrayInputStream(new byte[5000]));
		// The test expects getSDPath() to be joined directly to the relative path, with no
		// separator added.
		String path = FileUtil.getSDPath() + "w9/a.txt";
		assertEquals(path, file.getPath());
		assertTrue(FileUtil.isFileExist("w9/a.txt"));
		assertEquals(5000, FileUtil.getFileSize(path));
		// A path that does not exist gives -1, not 0.
		assertEquals(-1, FileUtil.getFileSize(path + "x"));
		assertEquals(path, FileUtil.getFilePath("w9/a.txt"));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertEquals("", FileUtil.getFilePath("w9/a.txt"));
	}

	@Test
	public void judgeNetSeesWifiMobileAndNoNetwork() {
		ShadowConnectivityManager cm = shadowOf(app.getSystemService(ConnectivityManager.class));
		cm.setBackgroundDataSetting(true);
		// A connected Wi-Fi network: JudgeNet must return true and leave 1 in isWifi.
		cm.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		NetWorkTool tool = new NetWorkTool();
		assertTrue(tool.JudgeNet(app));
		// isWifi is a field that JudgeNet sets as a side effect, so it is read after each call.
		assertEquals(1, tool.isWifi);
		// A connected mobile network of type LTE must leave 2 in isWifi.
		cm.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
		assertTrue(tool.JudgeNet(app));
		assertEquals(2, tool.isWifi);
		// With no active network JudgeNet must return false; isWifi is not checked in that case.
		cm.setActiveNetworkInfo(null);
		assertFalse(tool.JudgeNet(app));
	}

	@Test
	public void myAsynTaskWorksOffTheMainThread() {
		// A thread-safe list, because doInBackground adds to it from a worker thread while
		// waitUntil reads its size on the test thread.
		List<String> log = new CopyOnWriteArrayList<>();
		// Each callback logs whether it is running on the main looper's thread.
		new MyAsynTask() {
			public void onPreExecute() { log.add("pre " + Looper.getMainLooper().isCurrentThread()); }
			public void doInBackground() { log.add("bg " + Looper.getMainLooper().isCurrentThread()); }
			public void onPostExecute() { log.add("post " + Looper.getMainLooper().isCurrentThread()); }
		}.execute();
		waitUntil(() -> log.size() == 3);
		// Pre and post must run on the main thread and the background step off it, in that order.
		assertEquals(List.of("pre true", "bg false", "post true"), log);
	}

	@Test
	public void thumborUrlsCarryTheirPartsSigned() throws Exception {
		String a = "http://127.0.0.1:8080/photo/1011.jpg";
		// Each case pairs a URL built by the helper with the part the helper is expected to put
		// between the signature and the image address.
		String[][] cases = { { ThumborUtil.handleImage(a, 120, 120), "120x120/" },
				{ ThumborUtil.handleSmartImage(a, 120, 120), "120x120/smart/" },
				{ ThumborUtil.getCircularImage(a, 60, 60), "60x60/filters:round_corner(50,0,0,0)/" },
				{ ThumborUtil.getCircularImage(a, 60, 60, app), "60x60/filters:round_corner(150,242,242,242)/" },
				{ ThumborUtil.handleNormalImage(a), "filters:quality(85)/" },
				{ ThumborUtil.handleFormatImage(a), "filters:format(jpeg)/" } };
		// The expected signature is recomputed here as HMAC-SHA1, keyed with IMAGE_KEY, over the
		// part followed by the original address.
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec(ConstantValue.IMAGE_KEY.getBytes(), "HmacSHA1"));
		for (String[] c : cases) {
			String signed = Base64.getUrlEncoder().encodeToString(mac.doFinal((c[1] + a).getBytes()));
			// The expected layout is IMAGE_HOST, a slash, the signature, a slash, the part, then
			// the original address unchanged.
			assertEquals(ConstantValue.IMAGE_HOST + "/" + signed + "/" + c[1] + a, c[0]);
		}
	}

	@Test
	public void popupToolSecondOpenCloses() {
		// A bare Activity is enough to host the popup and to give it an anchor view.
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		PopupTool tool = new PopupTool();
		PopupWindow pop = tool.initPopup(new TextView(act), act);
		View anchor = act.getWindow().getDecorView();
		// openPopUPWindow acts as a toggle: the first call shows the popup, and a second call on a
		// showing popup dismisses it.
		tool.openPopUPWindow(anchor, pop);
		assertTrue(pop.isShowing());
		tool.openPopUPWindow(anchor, pop);
		assertFalse(pop.isShowing());
	}

	@Test
	public void wxEntryIsExportedAndClosesItself() throws Exception {
		// The package manager must list WXEntryActivity as exported.
		assertTrue(app.getPackageManager().getActivityInfo(new ComponentName(app, WXEntryActivity.class), 0).exported);
		// The activity must already be finishing once setup() has created and resumed it.
		assertTrue(Robolectric.buildActivity(WXEntryActivity.class).setup().get().isFinishing());
	}
}
