/*
 * Drives the account flows end to end against the stub server: first launch through the guide,
 * login and its refusals, automatic login on later launches, password reset by SMS code, failed
 * requests, logout, and how a stale token sends every open screen back to login. Helpers take and
 * build the next started activity, type into fields, wait for a toast text and read the config
 * preferences the app writes.
 */
package com.drametro.teacher.account;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.drametro.teacher.AppTestBase;
import com.drametro.teacher.ui.activity.*;
import com.drametro.teacher.utils.ConstantValue;
import com.drametro.teacher.utils.SharedPreferencesUtils;
import com.drametro.unicom.teacher.R;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTestBase {
	/**
	 * SharedPreferencesUtils reads, through this context, the same config file the app code
	 * writes.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	private static <T extends Activity> T next(Activity from, Class<T> c) {
		Intent i = shadowOf(from).getNextStartedActivity();
		// Taking the intent consumes it, so each call checks the following start. Building from it
		// passes its extras on.
		assertEquals(c.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(c, i).setup().get();
	}

	private static void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	private static void toast(String s) {
		// This polls instead of asserting at once because these toasts follow an HTTP answer,
		// which waitUntil lets the main looper handle.
		waitUntil(() -> s.equals(ShadowToast.getTextOfLatestToast()));
	}

	private boolean pref(String k) {
		return SharedPreferencesUtils.getBoolean(app, k);
	}

	private String token() {
		return SharedPreferencesUtils.getString(app, "token");
	}

	private SplashActivity splash() {
		SplashActivity s = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Advances the looper clock three seconds so that work the splash posted with a delay has
		// run before its next start is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		return s;
	}

	private MainActivity main() {
		return next(login(TEACHER), MainActivity.class);
	}

	/** 我的 → 退出登录 → 确定 */
	private static void logout(MainActivity m) {
		m.findViewById(R.id.exit).performClick();
		// The exit click opens a confirm dialog, and its positive button is reached through the
		// latest AlertDialog shadow.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> started(m, LoginAct.class));
	}

	@Test
	public void firstLaunchShowsGuideThenLogin() {
		SplashActivity s = splash();
		// On first launch the splash finishes itself and hands over to Whatsnew. Pressing start
		// records HAS_ENTER_GUIDE_PAGE before LoginAct opens.
		assertTrue(s.isFinishing());
		Whatsnew w = next(s, Whatsnew.class);
		w.findViewById(R.id.whatsnew_start).performClick();
		assertTrue(pref("HAS_ENTER_GUIDE_PAGE"));
		assertTrue(w.isFinishing());
		next(w, LoginAct.class);
	}

	@Test
	public void loginOpensMainWithChatBadge() {
		LoginAct l = login(TEACHER);
		assertTrue(l.isFinishing() && pref("HAS_LOGIN_SUCCEED"));
		// The token the app saved must be one the stub server issued to user 1001.
		assertEquals("1001", server.tokenUser(token()));
		assertEquals("王老师", SharedPreferencesUtils.getString(app, "USER_NAME"));
		assertEquals("101", SharedPreferencesUtils.getString(app, "DEFAULT_CLASS_ID"));
		// Login also starts the photo upload service.
		assertEquals(PhotoUploadBackgroundService.class.getName(),
				shadowOf(l).getNextStartedService().getComponent().getClassName());
		MainActivity m = next(l, MainActivity.class);
		TextView badge = m.findViewById(R.id.main_chat_count);
		waitUntil(badge::isShown);
		assertEquals("3", badge.getText().toString());
		assertEquals("王老师", ((TextView) m.findViewById(R.id.myinfo_name)).getText().toString());
		// The badge shows the stub server's count of 3 for default class 101. After
		// DEFAULT_CLASS_ID becomes 102 and the count is refreshed, it hides.
		SharedPreferencesUtils.saveString(app, "DEFAULT_CLASS_ID", "102");
		m.initChatCount();
		waitUntil(() -> !badge.isShown());
	}

	@Test
	public void refusedOrEmptyLoginStays() {
		LoginAct l = Robolectric.buildActivity(LoginAct.class).setup().get();
		l.findViewById(R.id.login_button).performClick();
		// The two missing-field checks toast at once, so plain asserts work. The wrong password
		// needs a server answer and is awaited.
		assertEquals("请输入手机号！", ShadowToast.getTextOfLatestToast());
		type(l, R.id.login_phone, TEACHER);
		l.findViewById(R.id.login_button).performClick();
		assertEquals("请输入密码！", ShadowToast.getTextOfLatestToast());
		type(l, R.id.login_password, "654321");
		l.findViewById(R.id.login_button).performClick();
		toast("用户名或密码错误");
		// Three toasts in all means the refusal added no second message.
		assertEquals(3, ShadowToast.shownToastCount());
		assertNull(startedClass(l));
		assertFalse(l.isFinishing() || pref("HAS_LOGIN_SUCCEED"));
	}

	@Test
	public void laterLaunchLogsInByItselfElseLogin() {
		SharedPreferencesUtils.saveBoolean(app, "HAS_ENTER_GUIDE_PAGE", true);
		// With the guide seen but no saved login, the splash goes straight to LoginAct.
		next(splash(), LoginAct.class);
		SharedPreferencesUtils.saveBoolean(app, "HAS_LOGIN_SUCCEED", true);
		SharedPreferencesUtils.saveString(app, "USER_LOGIN_PHONENUM", TEACHER);
		SharedPreferencesUtils.saveString(app, "PASSWORD", PASSWORD);
		// With HAS_LOGIN_SUCCEED and stored credentials, the splash logs in by itself and gets a
		// fresh token.
		SplashActivity s = splash();
		waitUntil(() -> started(s, MainActivity.class));
		assertEquals("1001", server.tokenUser(token()));
		next(s, MainActivity.class);
		SharedPreferencesUtils.saveString(app, "PASSWORD", "654321");
		// A stored password the server refuses sends the splash to LoginAct and clears the flag.
		SplashActivity refused = splash();
		waitUntil(() -> started(refused, LoginAct.class));
		assertFalse(pref("HAS_LOGIN_SUCCEED"));
		next(refused, LoginAct.class);
		SharedPreferencesUtils.saveBoolean(app, "HAS_LOGIN_SUCCEED", true);
		// With BaseURL moved off the stub server, the auto-login request fails, and the splash
		// still ends at LoginAct.
		ConstantValue.BaseURL = "http://127.0.0.1:1/";
		SplashActivity failed = splash();
		waitUntil(() -> started(failed, LoginAct.class));
	}

	@Test
	public void forgottenPasswordResetByCode() {
		LoginAct l = Robolectric.buildActivity(LoginAct.class).setup().get();
		l.findViewById(R.id.login_forget).performClick();
		FindPassword f = next(l, FindPassword.class);
		TextView get = f.findViewById(R.id.forget_but_getYanzhengma);
		type(f, R.id.forget_phone_num, "13900000000");
		get.performClick();
		// An unregistered number is refused before any countdown starts.
		toast("您的手机未注册！");
		type(f, R.id.forget_phone_num, TEACHER);
		get.performClick();
		// The countdown reading 59 shows the code was requested. The stub server keeps the last
		// code for each phone.
		waitUntil(() -> "59".equals(get.getText().toString()));
		String code = server.lastCode(TEACHER);
		// Types whichever of two codes differs from the real one, so the first full confirm below
		// carries a wrong code.
		type(f, R.id.forget_yanzhengma, "000000".equals(code) ? "111111" : "000000");
		type(f, R.id.forget_newpassword, "654321");
		f.findViewById(R.id.forget_top_ensure).performClick();
		// An empty confirmation and a mismatch are caught locally with immediate toasts, before
		// any request.
		assertEquals("确认新密码不能为空", ShadowToast.getTextOfLatestToast());
		type(f, R.id.forget_surepassword, "654320");
		f.findViewById(R.id.forget_top_ensure).performClick();
		assertEquals("两次输入的密码不一致！", ShadowToast.getTextOfLatestToast());
		type(f, R.id.forget_surepassword, "654321");
		f.findViewById(R.id.forget_top_ensure).performClick();
		toast("输入的验证码有误，请重新输入！");
		type(f, R.id.forget_yanzhengma, code);
		f.findViewById(R.id.forget_top_ensure).performClick();
		toast("修改成功");
		// Success closes FindPassword. The LoginAct beneath it stays open and then logs in with
		// the new password.
		assertTrue(f.isFinishing());
		type(l, R.id.login_phone, TEACHER);
		type(l, R.id.login_password, "654321");
		l.findViewById(R.id.login_button).performClick();
		waitUntil(() -> started(l, MainActivity.class));
	}

	@Test
	public void failedRequestsLeaveFindPasswordUsable() throws Exception {
		FindPassword f = Robolectric.buildActivity(FindPassword.class).setup().get();
		TextView get = f.findViewById(R.id.forget_but_getYanzhengma);
		String base = ConstantValue.BaseURL;
		type(f, R.id.forget_phone_num, TEACHER);
		type(f, R.id.forget_yanzhengma, "123456");
		type(f, R.id.forget_newpassword, "654321");
		type(f, R.id.forget_surepassword, "654321");
		// A 500 with an empty body counts as a failed request.
		answerAll(500, "");
		get.performClick();
		toast("加载失败，请稍后重试");
		// A 200 whose body is JSON null also shows the load-failure toast, for both the code
		// button and the confirm button.
		answerAll(200, "null");
		for (View button : new View[] {get, f.findViewById(R.id.forget_top_ensure)}) {
			// The toast text is the same each time, so without this reset toast() would pass on
			// the previous toast.
			ShadowToast.reset();
			button.performClick();
			toast("加载失败，请稍后重试");
		}
		ConstantValue.BaseURL = base;
		get.performClick();
		// Back on the stub server, the code button still starts its countdown.
		waitUntil(() -> "59".equals(get.getText().toString()));
	}

	@Test
	public void logoutForgetsToken() {
		MainActivity m = main();
		String t = token();
		logout(m);
		assertTrue(m.isFinishing());
		// Logout revokes the token on the server as well as clearing the saved login flag.
		assertNull(server.tokenUser(t));
		assertFalse(pref("HAS_LOGIN_SUCCEED"));
	}

	@Test
	public void staleTokenClosesEveryScreenAndShowsLogin() {
		MainActivity m = main();
		m.findViewById(R.id.main_new_album).performClick();
		NewPhotoAlbumActivity a = next(m, NewPhotoAlbumActivity.class);
		// Replacing the saved token makes the next request carry one the server rejects.
		SharedPreferencesUtils.saveString(app, "token", "stale");
		type(a, R.id.albumName, "春游");
		type(a, R.id.albumDes, "公园");
		a.findViewById(R.id.add_micro_button).performClick();
		waitUntil(() -> started(a, LoginAct.class));
		// The rejected album request closes both screens, opens LoginAct and stores no album.
		assertTrue(m.isFinishing() && a.isFinishing() && server.albums().isEmpty());
		assertEquals("登录超时，请重新登录", ShadowToast.getTextOfLatestToast());
		assertFalse(pref("HAS_LOGIN_SUCCEED"));
		next(a, LoginAct.class);

		MainActivity m2 = main();
		m2.findViewById(R.id.main_sign).performClick();
		SignActivity s = next(m2, SignActivity.class);
		ListView list = s.findViewById(R.id.sign_list);
		waitUntil(() -> list.getChildCount() > 0);
		SharedPreferencesUtils.saveString(app, "token", "stale");
		// The same happens for the first sign-in button in the attendance list: both screens close
		// and no record is stored.
		list.getChildAt(0).findViewById(R.id.sign_in_button).performClick();
		waitUntil(() -> started(s, LoginAct.class));
		assertTrue(m2.isFinishing() && s.isFinishing() && server.records().isEmpty());
		next(s, LoginAct.class);

		LoginAct l = login(TEACHER);
		SharedPreferencesUtils.saveString(app, "token", "stale");
		MainActivity chat = next(l, MainActivity.class);
		// Here the token goes stale before MainActivity opens, so its own startup requests, with
		// no user action, send it back to login.
		waitUntil(() -> started(chat, LoginAct.class));
		assertTrue(chat.isFinishing());
		next(chat, LoginAct.class);

		MainActivity m3 = main();
		SharedPreferencesUtils.saveString(app, "token", "stale");
		// Logout with a stale token still finishes MainActivity and reaches LoginAct.
		logout(m3);
		assertTrue(m3.isFinishing());
	}
}
