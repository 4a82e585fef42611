/*
 * Exercises the in-park and out-park roll-call screens opened from the SignActivity_new menu, and
 * that menu's popup. Each roll call is started with the intent the menu produced. Its rows are
 * tapped to mark children, and confirming passes through a dialog before the request reaches the
 * stub server. Roll calls sent earlier with earlier() decide which rows arrive already checked by
 * the server. Assertions read the title counter, the select-all label, the confirm button's
 * enabled state, each row's check icon and finally the server's stored records.
 */
package com.drametro.teacher.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drametro.teacher.AppTestBase;
import com.drametro.teacher.ui.activity.InParkNameActivity;
import com.drametro.teacher.ui.activity.OutParkNameActivity;
import com.drametro.teacher.ui.activity.SignActivity_new;
import com.drametro.teacher.utils.ConstantValue;
import com.drametro.teacher.utils.SharedPreferencesUtils;
import com.drametro.unicom.teacher.R;

import java.net.URL;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.SchoolServer;

public class RollCallTest extends AppTestBase {

	private static SignActivity_new menu() {
		loginTeacher();
		SignActivity_new m = Robolectric.buildActivity(SignActivity_new.class).setup().get();
		// Clears intents started during setup, so go() and open() see only the click they make.
		shadowOf(m).clearNextStartedActivities();
		return m;
	}

	/** Clicks v and returns "SimpleName GO_BACK" of the activity it started, or null. */
	private static String go(Activity a, View v) {
		v.performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		// The regex keeps only the text after the last dot of the class name; GO_BACK reads 0 when
		// the extra is absent.
		return i == null ? null : i.getComponent().getShortClassName().replaceAll(".*\\.", "") + " " + i.getIntExtra("GO_BACK", 0);
	}

	/** Opens a roll call from the menu with the menu's own intent and waits for its rows. */
	@SuppressWarnings("unchecked")
	private static <T extends Activity> T open(Activity menu, int id) throws Exception {
		menu.findViewById(id).performClick();
		Intent i = shadowOf(menu).getNextStartedActivity();
		// The class is loaded by name from the started intent, so the test builds whichever
		// activity the menu chose, with that same intent.
		T a = (T) Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup().get();
		waitUntil(() -> list(a).getAdapter() != null);
		return a;
	}

	private static ListView list(Activity a) {
		// Any activity other than InParkNameActivity is read through the out-park list id.
		return a.findViewById(a instanceof InParkNameActivity ? R.id.inparkname_selected_lv : R.id.outparkname_selected_lv);
	}

	private static void tap(Activity a, int pos) {
		list(a).performItemClick(null, pos, pos);
	}

	/** Title, select-all label, confirm enabled. */
	private static String state(Activity a, int all) {
		// For example, "入园点名(1/3) 全选 true" means one of three children is marked and confirm is
		// enabled.
		return ((TextView) a.findViewById(R.id.title)).getText() + " " + ((TextView) a.findViewById(all)).getText() + " "
				+ a.findViewById(R.id.add_micro_button).isEnabled();
	}

	private static List<Integer> icons(Activity a) {
		ListView lv = list(a);
		List<Integer> out = new ArrayList<>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			ImageView iv = lv.getAdapter().getView(i, null, lv).findViewById(R.id.child_checked);
			// Resource id each row's check image was made from; these tests see checked_hui,
			// checkmark or server_checked.
			out.add(shadowOf(iv.getDrawable()).getCreatedFromResId());
		}
		return out;
	}

	private static void confirm(Activity a) {
		a.findViewById(R.id.add_micro_button).performClick();
		// The confirm button opens an alert, and its positive button sends the roll call.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	/** Confirms the roll call and waits for the screen to close. */
	private static void send(Activity a) {
		confirm(a);
		waitUntil(a::isFinishing);
		assertEquals("点名成功", ShadowToast.getTextOfLatestToast());
	}

	/** Calls the server straight with the logged-in token. */
	private void call(String query) throws Exception {
		// query must already contain '?', as "logout?" does, because the token is appended with
		// '&'.
		new URL(server.baseUrl() + query + "&token=" + SharedPreferencesUtils.getString(RuntimeEnvironment.getApplication(), "token"))
				.openStream().close();
	}

	/** An earlier roll call of class 101. */
	private void earlier(String type, String... ids) throws Exception {
		String infos = "";
		for (String id : ids) {
			// Each id gets the current epoch second as "id_seconds", joined with commas;
			// substring(1) drops the leading comma, so at least one id is needed.
			infos += "," + id + "_" + System.currentTimeMillis() / 1000;
		}
		call("attendAdd?class_id=101&sign_type=" + type + "&attend_infos=" + infos.substring(1));
	}

	private String lastRecord() {
		List<SchoolServer.Record> r = server.records();
		SchoolServer.Record x = r.get(r.size() - 1);
		// For example, "4 1011 2 date" means four records in total, the last being 1011 signing
		// out on that date.
		return r.size() + " " + x.student_id + " " + x.sign_type + " " + x.date;
	}

	@Test
	public void menuOpensRollCallsAndPopupChoices() {
		SignActivity_new menu = menu();
		assertEquals("InParkNameActivity -1", go(menu, menu.findViewById(R.id.inParkName)));
		assertEquals("OutParkNameActivity 0", go(menu, menu.findViewById(R.id.OutParkName)));
		// The popup children in order are day statistics, the monthly check-in query, and a third
		// that starts nothing. Each click dismisses the popup, so it is reopened on every pass.
		String[] want = {"DaySignStatisticsActivity -1", "CheckInQueryActivity -1", null};
		for (int b = 0; b < 3; b++) {
			menu.findViewById(R.id.signnew_right).performClick();
			PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			assertTrue(pop.isShowing());
			assertEquals(want[b], go(menu, ((ViewGroup) pop.getContentView()).getChildAt(b)));
			assertFalse(pop.isShowing());
		}
	}

	@Test
	public void inParkRollCallIsSentAndStored() throws Exception {
		InParkNameActivity a = open(menu(), R.id.inParkName);
		// Three children and none marked, so confirm is disabled.
		assertEquals("入园点名(0/3) 全选 false", state(a, R.id.inparkname_all));
		tap(a, 0);
		assertEquals("入园点名(1/3) 全选 true", state(a, R.id.inparkname_all));
		// The stored record names 1013, so row 0 is 1013.
		send(a);
		assertEquals("1 1013 1 " + LocalDate.now(), lastRecord());
	}

	@Test
	public void outParkRollCallMarksAChildSignedInEarlier() throws Exception {
		SignActivity_new menu = menu();
		// 1011 and 1012 sign in, then 1012 signs out, which makes three records before the screen
		// opens.
		earlier("1", "1011", "1012");
		earlier("2", "1012");
		OutParkNameActivity a = open(menu, R.id.OutParkName);
		// 1012 已离园：服务器已点，排最后
		assertEquals(List.of(R.drawable.checked_hui, R.drawable.checked_hui, R.drawable.server_checked), icons(a));
		// The counter already includes the server-checked row.
		assertEquals("离园点名(1/3) 全选 false", state(a, R.id.outparkname_all));
		tap(a, 1);
		assertEquals(List.of(R.drawable.checked_hui, R.drawable.checkmark, R.drawable.server_checked), icons(a));
		assertEquals("离园点名(2/3) 全选 true", state(a, R.id.outparkname_all));
		send(a);
		// The new record is the fourth and names 1011, so row 1 was 1011.
		assertEquals("4 1011 2 " + LocalDate.now(), lastRecord());
	}

	@Test
	public void failedRollCallCanBeSentAgain() throws Exception {
		SignActivity_new menu = menu();
		earlier("1", "1011");
		for (int id : new int[] {R.id.inParkName, R.id.OutParkName}) {
			ConstantValue.BaseURL = server.baseUrl();
			Activity a = open(menu, id);
			tap(a, 0);
			answerAll(500, "");
			confirm(a);
			// After the failed confirm the button is enabled again, so the same marks can be sent;
			// send() then expects 点名成功.
			waitUntil(() -> a.findViewById(R.id.add_micro_button).isEnabled());
			assertEquals("加载失败，请稍后重试", ShadowToast.getTextOfLatestToast());
			ConstantValue.BaseURL = server.baseUrl();
			send(a);
		}
	}

	@Test
	public void leavingWithUnsentMarksAsksFirst() throws Exception {
		InParkNameActivity a = open(menu(), R.id.inParkName);
		View back = a.findViewById(R.id.goBackIn);
		tap(a, 0);
		// Back with one unsent mark asks first, and the negative button keeps the screen open.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要放弃本次点名吗？", shadowOf(d).getMessage());
		d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertFalse(a.isFinishing());
		// The second tap clears the mark, so the back button closes the screen without a new
		// dialog; the latest dialog is still the old one.
		tap(a, 0);
		back.performClick();
		assertSame(d, ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(a.isFinishing());
	}

	@Test
	public void selectAllAndTapsLeaveServerCheckedRows() throws Exception {
		SignActivity_new menu = menu();
		earlier("1", "1011");
		InParkNameActivity a = open(menu, R.id.inParkName);
		View all = a.findViewById(R.id.inparkname_all);
		// 1011 signed in earlier and is the server-checked row at index 2; select-all marks the
		// other two, and the counter shows all three.
		all.performClick();
		assertEquals("入园点名(3/3) 取消全选 true", state(a, R.id.inparkname_all));
		// Tapping the server-checked row changes nothing. Tapping row 0 unmarks it, and the label
		// goes back to 全选.
		tap(a, 2);
		assertEquals("入园点名(3/3) 取消全选 true", state(a, R.id.inparkname_all));
		tap(a, 0);
		assertEquals("入园点名(2/3) 全选 true", state(a, R.id.inparkname_all));
		all.performClick();
		assertEquals("入园点名(3/3) 取消全选 true", state(a, R.id.inparkname_all));
		// Selecting all again leaves row 1 with a single sign type, so a row that is already
		// marked does not get a second one.
		assertEquals(1, a.inParkList.get(1).getSignType().size());
		all.performClick();
		// Clearing all unmarks only the two local rows; the server-checked row keeps its one sign
		// type.
		assertEquals("入园点名(1/3) 全选 false", state(a, R.id.inparkname_all));
		assertEquals(List.of(R.drawable.checked_hui, R.drawable.checked_hui, R.drawable.server_checked), icons(a));
		assertEquals(1, a.inParkList.get(2).getSignType().size());
	}

	@Test
	public void refusedSendKeepsTheMarksAndFreezesSelectAll() throws Exception {
		InParkNameActivity a = open(menu(), R.id.inParkName);
		tap(a, 0);
		// Logging out on the stub makes the confirm end in the login-timeout toast. Confirm is
		// then enabled again and the screen stays open.
		call("logout?");
		confirm(a);
		waitUntil(() -> a.findViewById(R.id.add_micro_button).isEnabled());
		assertEquals("登录超时，请重新登录", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		// After the refusal, select-all changes nothing, and no record reaches the server.
		a.findViewById(R.id.inparkname_all).performClick();
		assertEquals("入园点名(1/3) 全选 true", state(a, R.id.inparkname_all));
		assertTrue(server.records().isEmpty());
	}
}
