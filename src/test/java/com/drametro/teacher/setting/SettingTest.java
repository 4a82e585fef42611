/*
 * Drives the settings part of MainActivity after a login through the base class, covering profile
 * fields, class and school switching, the pictures-on-Wi-Fi-only setting, cache clearing, the
 * upload queue, feedback, update checks, about, the phone line and profile editing. open keeps the
 * controller in ctl and the activity in main, so tests can cycle the lifecycle and read views
 * through text and view. choose plays the chooser round trip by hand: it builds ChooseClass from
 * the intent main started for a result, clicks a row, and feeds that activity's result back into
 * main. Effects are checked in SharedPreferences, in the application's login info and on the
 * server.
 */
package com.drametro.teacher.setting;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.net.*;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.*;

import com.drametro.teacher.AppTestBase;
import com.drametro.teacher.application.LSBApplication;
import com.drametro.teacher.database.entity.PhotoUploadInfo;
import com.drametro.teacher.database.service.PhotoUploadInfoService;
import com.drametro.teacher.ui.activity.*;
import com.drametro.teacher.utils.SharedPreferencesUtils;
import com.drametro.unicom.teacher.R;
import com.umeng.fb.ConversationActivity;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UpdateResponse;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.*;

/** 我的 tab in MainActivity after a real login. */
public class SettingTest extends AppTestBase {

	/**
	 * Set only by open; tests that build MainActivity directly assign main alone and never use
	 * ctl.
	 */
	ActivityController<MainActivity> ctl;
	MainActivity main;

	void open(String phone) {
		ctl = Robolectric.buildActivity(MainActivity.class, shadowOf(login(phone)).getNextStartedActivity()).setup();
		main = ctl.get();
		// Waiting for the chat count also means the login data has been bound to the screen before
		// any test reads it.
		waitUntil(() -> "3".equals(text(R.id.main_chat_count))); // both users start in 小一班
	}

	String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	View view(int id) {
		return main.findViewById(id);
	}

	/** Clicks a row, plays the chooser it opens, picks item pos and hands the result back. */
	void choose(int row, int pos) {
		view(row).performClick();
		// Taking the request from main means the chooser gets exactly the intent main sent for a
		// result.
		ShadowActivity.IntentForResult req = shadowOf(main).getNextStartedActivityForResult();
		Activity c = Robolectric.buildActivity(ChooseClass.class, req.intent).setup().get();
		// Flushes posted work so the list is filled before the child at pos is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = c.findViewById(R.id.choose_class_list);
		list.performItemClick(list.getChildAt(pos), pos, pos);
		// Delivers the chooser's result code and intent to main as the answer to that same
		// request.
		shadowOf(main).receiveResult(req.intent, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
	}

	@Test
	public void profile() {
		open(TEACHER);
		assertEquals("王老师", text(R.id.myinfo_name));
		assertEquals(TEACHER, text(R.id.mobile));
		assertEquals("阳光幼儿园", text(R.id.set_school_name));
		assertEquals("小一班", text(R.id.class_name));
		assertEquals("当前版本:1.0", text(R.id.curentVersion));
		assertTrue(view(R.id.main_chat_count).isShown());
	}

	@Test
	public void switchClassAndSchool() {
		open(TEACHER);
		// Picking row 1 of the class chooser switches to class 102, which is saved, and the chat
		// badge then disappears.
		choose(R.id.classss, 1);
		assertEquals("小二班", text(R.id.class_name));
		assertEquals("102", SharedPreferencesUtils.getString(main, "DEFAULT_CLASS_ID"));
		waitUntil(() -> view(R.id.main_chat_count).getVisibility() == View.GONE);
		// Picking school row 1 switches to school 2 and also selects its class 201, saving both
		// ids; the badge comes back showing 1.
		choose(R.id.school, 1);
		assertEquals("彩虹幼儿园", text(R.id.set_school_name));
		assertEquals("中一班", text(R.id.class_name));
		assertEquals("2", SharedPreferencesUtils.getString(main, "DEFAULT_SCHOOL_ID"));
		assertEquals("201", SharedPreferencesUtils.getString(main, "DEFAULT_CLASS_ID"));
		waitUntil(() -> "1".equals(text(R.id.main_chat_count)) && view(R.id.main_chat_count).isShown());
		// After a full lifecycle cycle the chosen class is still shown, and the class row's arrow
		// is hidden.
		ctl.pause().stop().restart().start().resume();
		assertEquals("中一班", text(R.id.class_name));
		assertEquals(View.GONE, view(R.id.setting_go_right).getVisibility());
	}

	@Test
	public void headmasterHasOneSchool() {
		open(HEADMASTER);
		// A headmaster with a single school has no school arrow, and tapping the row starts
		// nothing.
		assertEquals(View.GONE, view(R.id.setting_school_goright).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.setting_go_right).getVisibility());
		view(R.id.school).performClick();
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void schoolWithoutClassesLeavesNoClassChosen() {
		open(TEACHER);
		// Clearing school 2's classes in the shared login info makes choosing it leave an empty
		// class name and an empty saved class id.
		LSBApplication.getInstance().getLoginInfo().result.getSchoolInfoById("2").class_info = null;
		choose(R.id.school, 1);
		assertEquals("彩虹幼儿园", text(R.id.set_school_name));
		assertEquals("", text(R.id.class_name));
		assertEquals("", SharedPreferencesUtils.getString(main, "DEFAULT_CLASS_ID"));
	}

	@Test
	public void rowsWithoutLoginInfoOpenNothing() {
		// Built with no login intent, the main screen must not open the chooser from either row.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		view(R.id.school).performClick();
		view(R.id.classss).performClick();
		assertFalse(started(main, ChooseClass.class));
	}

	@Test
	public void wifiToggleSavedAndRestored() {
		open(TEACHER);
		view(R.id.toggle_pic).performClick();
		assertTrue(SharedPreferencesUtils.getBoolean(main, "ONLY_ALOW_WIFY_PIC"));
		// A fresh MainActivity reads the saved flag, so the toggle is restored as checked.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(((ToggleButton) view(R.id.toggle_pic)).isChecked());
	}

	@Test
	public void wifiOnlyPicturesNotFetchedOnMobile() {
		open(TEACHER);
		// The one picture fetched so far is the avatar on the settings page.
		waitUntil(() -> server.pictures().size() == 1); // 我的 的头像
		view(R.id.toggle_pic).performClick();
		// After switching to Wi-Fi-only and faking a connected mobile network, opening
		// InParkNameActivity with three rows must fetch no further pictures.
		shadowOf(main.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UMTS, true, NetworkInfo.State.CONNECTED));
		Activity a = Robolectric.buildActivity(InParkNameActivity.class, new Intent().putExtra("GO_BACK", -1)).setup().get();
		ListView l = a.findViewById(R.id.inparkname_selected_lv);
		// Waiting 1.5 seconds past the list fill gives late image requests time to reach the
		// server before the count is checked.
		long end = System.currentTimeMillis() + 1500;
		waitUntil(() -> l.getChildCount() == 3 && System.currentTimeMillis() > end);
		assertEquals(1, server.pictures().size());
	}

	@Test
	public void cacheShownAndCleared() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// 3000 bytes in the cache dir plus 3000 in the files dir makes 6000 bytes, shown as "5k"
		// (6000 / 1024 = 5.86, cut down to 5); clearing must delete the files in both dirs.
		java.io.File a = new java.io.File(app.getCacheDir(), "a"), b = new java.io.File(app.getFilesDir(), "b");
		java.nio.file.Files.write(a.toPath(), new byte[3000]);
		java.nio.file.Files.write(b.toPath(), new byte[3000]);
		open(TEACHER);
		assertEquals("5k", text(R.id.cacheNum));
		view(R.id.clearCache).performClick();
		assertEquals("0k", text(R.id.cacheNum));
		assertEquals("清理完成", ShadowToast.getTextOfLatestToast());
		assertFalse(a.exists() || b.exists());
	}

	/** Queues one 100-byte photo per class id, album ids 0, 1, ... */
	PhotoUploadInfoService queue(String... classIds) throws Exception {
		PhotoUploadInfoService queue = new PhotoUploadInfoService(RuntimeEnvironment.getApplication());
		for (int i = 0; i < classIds.length; i++) {
			PhotoUploadInfo info = new PhotoUploadInfo();
			java.io.File f = java.io.File.createTempFile("photo", ".jpg");
			f.deleteOnExit();
			java.nio.file.Files.write(f.toPath(), new byte[100]);
			info.setFilePath(f.getPath());
			// Album ids are each file's index as a string, "0", "1", and so on.
			info.setAlbumId("" + i);
			info.setClassId(classIds[i]);
			queue.insert(info);
		}
		return queue;
	}

	/** Runs the upload service the login started (startCommand n times); waits till it stops itself. */
	void runUploads(int n) {
		ServiceController<PhotoUploadBackgroundService> sc = Robolectric.buildService(PhotoUploadBackgroundService.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create();
		for (int i = 1; i <= n; i++) {
			// Each call uses a new start id, 1 through n, as separate starts would.
			sc.startCommand(0, i);
		}
		waitUntil(() -> shadowOf(sc.get()).isStoppedBySelf());
	}

	@Test
	public void refusedUploadStaysQueuedAndNoneTwice() throws Exception {
		// Class 999 is refused for the headmaster and 102 accepted: two start commands still
		// produce a single upload, so 102 is not sent twice, and the 999 entry stays queued,
		// showing 1 in the counter.
		PhotoUploadInfoService queue = queue("999", "102");
		open(HEADMASTER);
		runUploads(2);
		assertEquals(1, server.uploads().size());
		assertEquals("999", queue.queryData().get(0).getClassId());
		ctl.pause().resume();
		assertEquals("1", text(R.id.taskImage));
	}

	@Test
	public void feedback() {
		open(TEACHER);
		FeedbackAgent agent = new FeedbackAgent(main);
		// Clearing the user info first proves that tapping the feedback row is what sets a
		// contact.
		agent.setUserInfo(null);
		view(R.id.feedback_hv).performClick();
		assertNotNull(agent.getUserInfo().getContact());
		assertTrue(started(main, ConversationActivity.class));
		Activity fb = Robolectric.buildActivity(ConversationActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		((EditText) fb.findViewById(android.R.id.edit)).setText("希望增加请假功能");
		fb.findViewById(android.R.id.button1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(agent.getDefaultConversation().getReplies().contains("希望增加请假功能"));
		ListView list = fb.findViewById(android.R.id.list);
		assertEquals("希望增加请假功能", ((TextView) list.getChildAt(list.getChildCount() - 1)).getText().toString());
	}

	@Test
	public void updateCheck() {
		open(TEACHER);
		view(R.id.check_update).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("当已经是最新版本！", ShadowToast.getTextOfLatestToast());
		// The newer version is cleared in finally, so a failing click cannot leave this static
		// response set for later tests.
		UmengUpdateAgent.setNewerVersion(new UpdateResponse("1.1", "新增请假"));
		try {
			view(R.id.check_update).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		} finally {
			UmengUpdateAgent.setNewerVersion(null);
		}
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// The update dialog shows the release notes from the response as its message.
		assertEquals("新增请假", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void about() {
		open(TEACHER);
		view(R.id.about_hv).performClick();
		Activity about = Robolectric.buildActivity(About.class, shadowOf(main).getNextStartedActivity()).setup().get();
		assertEquals("当前版本:1.0", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
		assertEquals(about.getString(R.string.app_name), ((TextView) about.findViewById(R.id.about_name)).getText().toString());
	}

	@Test
	public void callLine() {
		open(TEACHER);
		view(R.id.call).performClick();
		// Confirming the dialog's positive button places the call; idling runs the posted start.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent call = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:01055501234", call.getDataString());
	}

	@Test
	public void editMyInfo() {
		open(TEACHER);
		view(R.id.myselfInfo).performClick();
		Activity edit = Robolectric.buildActivity(EditMyInfoActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		EditText name = edit.findViewById(R.id.edit_my_info_name);
		assertEquals("王老师", name.getText().toString());
		assertEquals(TEACHER, ((TextView) edit.findViewById(R.id.edit_my_info_mobile)).getText().toString());
		// A whitespace-only name is rejected with a toast and the screen stays open.
		name.setText(" ");
		edit.findViewById(R.id.edit_my_info_save).performClick();
		assertEquals("请输入姓名！", ShadowToast.getTextOfLatestToast());
		name.setText("李老师");
		edit.findViewById(R.id.edit_my_info_save).performClick();
		waitUntil(edit::isFinishing);
		// The saved name must reach the server, the login info and preferences, and still show on
		// main after a lifecycle cycle.
		assertEquals("李老师", server.userByPhone(TEACHER).user_name);
		assertEquals("李老师", LSBApplication.getInstance().getLoginInfo().result.user_name);
		assertEquals("李老师", SharedPreferencesUtils.getString(main, "USER_NAME"));
		ctl.pause().stop().restart().start().resume();
		assertEquals("李老师", text(R.id.myinfo_name));
	}
}
