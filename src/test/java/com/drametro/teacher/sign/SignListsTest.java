/*
 * Robolectric tests of the attendance screens, run against the in-memory school server. The tests
 * read back the records that server stored through server.records(). Most tests reach a screen
 * through open, which logs in, clicks a button on MainActivity and builds the activity from the
 * intent that click started, so the screen gets the same extras it gets in the app. Instead of
 * asserting right after a click, each step polls with waitUntil for a visible change (a row count,
 * a filled time, a started activity, a toast). Stored records are compared as "student_id
 * sign_type date" strings, with sign_type 1 for a sign-in and 2 for a sign-out.
 */
package com.drametro.teacher.sign;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.view.View;
import android.widget.*;

import com.drametro.teacher.AppTestBase;
import com.drametro.teacher.ui.activity.*;
import com.drametro.teacher.utils.SharedPreferencesUtils;
import com.drametro.unicom.teacher.R;

import java.net.URL;
import java.time.*;
import java.util.*;

import org.junit.Test;
import org.robolectric.*;
import org.robolectric.shadows.*;

import stubserver.SchoolServer.Record;

public class SignListsTest extends AppTestBase {
	/**
	 * ISO yyyy-MM-dd, the same form the server stores in Record.date (LocalDate.toString()) and
	 * the form the sign screen is expected to show in query_date.
	 */
	private final String today = LocalDate.now().toString();

	/** Logs in, taps the button on MainActivity and opens the screen it starts. */
	private <T extends Activity> T open(int button, Class<T> cls) {
		// open always logs in first, so a test that uses it needs no loginTeacher call of its own.
		loginTeacher();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Under Robolectric a click only records the started intent and launches nothing; the next
		// line builds the target screen from it.
		main.findViewById(button).performClick();
		// getNextStartedActivity hands back that intent, so the new screen is set up with whatever
		// extras MainActivity put in it.
		T a = Robolectric.buildActivity(cls, shadowOf(main).getNextStartedActivity()).setup().get();
		assertEquals(cls, a.getClass());
		return a;
	}

	/**
	 * Casts without a check: an id that is missing from row, or that is not a TextView, fails with
	 * an exception instead of returning a value.
	 */
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** A call straight to the stub server with the logged-in token. */
	private void call(String path) throws Exception {
		// The path must already carry its own query after ?, because the token is appended with &;
		// "logout?user_id=1001" becomes "logout?user_id=1001&token=<saved token>". It is the token
		// the app saved, so a logout sent here ends the app's own session. openStream().close()
		// sends the GET and drops the JSON answer unread, so a call the server refuses does not
		// fail the test.
		new URL(server.baseUrl() + path + "&token="
				+ SharedPreferencesUtils.getString(RuntimeEnvironment.getApplication(), "token")).openStream().close();
	}

	private static long at(int h, int m) {
		// Epoch seconds for today at h:m in the system zone. attendAdd turns such seconds back
		// into a time with ZoneId.systemDefault(), so at(8, 0) is stored and shown as 08:00.
		return LocalDate.now().atTime(h, m).atZone(ZoneId.systemDefault()).toEpochSecond();
	}

	@Test
	public void signsInAndOutToday() {
		SignActivity a = open(R.id.main_sign, SignActivity.class);
		ListView list = a.findViewById(R.id.sign_list);
		// Before any date is picked, the date field must show today.
		assertEquals(today, text(a.getWindow().getDecorView(), R.id.query_date));
		// Three rows are expected for the seeded class before any row is used.
		waitUntil(() -> list.getChildCount() == 3);
		View sign = list.getChildAt(0).findViewById(R.id.sign_in_button);
		// Two clicks on the same button; the size check below shows the second click stored
		// nothing.
		sign.performClick();
		sign.performClick(); // one sign-in at a time
		// Waiting for the sign-in time keeps the sign-out click after the sign-in, so the records
		// come back in that order.
		waitUntil(() -> !text(list.getChildAt(0), R.id.sign_in_time).isEmpty());
		list.getChildAt(0).findViewById(R.id.sign_out_button).performClick();
		waitUntil(() -> !text(list.getChildAt(0), R.id.sign_out_time).isEmpty());
		// records() returns a copy in insertion order: index 0 is the sign-in and index 1 the
		// sign-out.
		List<Record> rs = server.records();
		assertEquals(2, rs.size());
		for (int i = 0; i < 2; i++) {
			Record r = rs.get(i);
			// Row 0 belongs to student 1011; i + 1 maps index 0 to sign_type 1 and index 1 to
			// sign_type 2.
			assertEquals("1011 " + (i + 1) + " " + today, r.student_id + " " + r.sign_type + " " + r.date);
			// The row must show exactly the HH:mm the server stored for that record.
			assertEquals(r.sign_time, text(list.getChildAt(0), i == 0 ? R.id.sign_in_time : R.id.sign_out_time));
		}
	}

	@Test
	public void makeUpSignOnPastDayAsksFirst() {
		SignActivity a = open(R.id.main_sign, SignActivity.class);
		ListView list = a.findViewById(R.id.sign_list);
		waitUntil(() -> list.getChildCount() == 3);
		// Both days give three rows, so the row count alone cannot tell that the list reloaded;
		// the wait below also requires a new adapter object.
		Object old = list.getAdapter();
		a.findViewById(R.id.query_date).performClick();
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months start at 0, so (2024, 2, 5) is 5 March 2024, stored as 2024-03-05.
		d.updateDate(2024, 2, 5);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> list.getAdapter() != old && list.getChildCount() == 3);
		// Clicks sign-in on row 1 twice: the first dialog is cancelled with the negative button
		// and the second is confirmed. The single record asserted below shows that only the
		// confirmed click reached the server.
		for (int button : new int[] {AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE}) {
			list.getChildAt(1).findViewById(R.id.sign_in_button).performClick();
			AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("您确认要补签考勤记录吗？", shadowOf(ask).getMessage().toString());
			ask.getButton(button).performClick();
		}
		waitUntil(() -> !text(list.getChildAt(1), R.id.sign_in_time).isEmpty());
		Record r = server.records().get(0);
		assertEquals(1, server.records().size());
		// The server's sign keeps the picked date but takes the time of day from its own clock, so
		// only the date is fixed here and the time is checked against the row.
		assertEquals("1012 1 2024-03-05", r.student_id + " " + r.sign_type + " " + r.date);
		assertEquals(r.sign_time, text(list.getChildAt(1), R.id.sign_in_time));
	}

	@Test
	public void unreadableListShowsAFailedLoad() throws Exception {
		loginTeacher();
		answerAll(200, "<html>");
		// Built directly with a GO_BACK extra of -1 rather than through open, so MainActivity is
		// not involved; loginTeacher above supplies the session.
		Robolectric.buildActivity(SignActivity.class, new Intent().putExtra("GO_BACK", -1)).setup();
		// A 200 answer whose body is <html> must end in the failed-load toast, not in the
		// login-timeout one.
		waitUntil(() -> "加载失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void expiredSessionOnSignGoesToLogin() throws Exception {
		SignActivity a = open(R.id.main_sign, SignActivity.class);
		ListView list = a.findViewById(R.id.sign_list);
		waitUntil(() -> list.getChildCount() == 3);
		// Removes the app's token on the server, so the server refuses the next app request with
		// status false, error_num -1 and the timeout message.
		call("logout?user_id=1001");
		list.getChildAt(0).findViewById(R.id.sign_in_button).performClick();
		// The app must react to that refusal by starting LoginAct.
		waitUntil(() -> started(a, LoginAct.class));
		assertEquals("登录超时，请重新登录", ShadowToast.getTextOfLatestToast());
		// The row stays unchanged and nothing is stored, because the server refuses the request
		// before it reaches sign.
		assertEquals("", text(list.getChildAt(0), R.id.sign_in_time));
		assertTrue(server.records().isEmpty());
	}

	@Test
	public void titleButtonOpensMonthQuery() {
		SignActivity a = open(R.id.main_sign, SignActivity.class);
		// On this screen the view with id add_micro_button is the one expected to start the month
		// query.
		a.findViewById(R.id.add_micro_button).performClick();
		assertTrue(started(a, CheckInQueryActivity.class));
		// The query screen is built from the intent that was started, and its title must read 月考勤.
		Activity q = Robolectric.buildActivity(CheckInQueryActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		assertEquals("月考勤", text(q.getWindow().getDecorView(), R.id.title));
	}

	@Test
	public void pairsSignInsWithSignOutsInOrder() throws Exception {
		loginTeacher();
		// The records go straight to the server before the screen opens. The sign-ins are two for
		// 1011 (08:00 and 09:00) and one for 1013 (08:10).
		call("attendAdd?class_id=101&sign_type=1&attend_infos=1011_" + at(8, 0) + ",1011_" + at(9, 0) + ",1013_" + at(8, 10));
		// Sign-outs: 1011 at 17:00, 1012 at 17:30, and 1013 at 16:00 and at 17:00.
		call("attendAdd?class_id=101&sign_type=2&attend_infos=1011_" + at(17, 0) + ",1012_" + at(17, 30)
				+ ",1013_" + at(16, 0) + ",1013_" + at(17, 0));
		SignActivity a = open(R.id.main_sign, SignActivity.class);
		ListView list = a.findViewById(R.id.sign_list);
		waitUntil(() -> list.getChildCount() == 3);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < 3; i++) {
			View v = list.getChildAt(i);
			rows.add(text(v, R.id.sign_student_name) + " " + text(v, R.id.sign_in_time) + " " + text(v, R.id.sign_out_time));
		}
		// Worked pairing: 1011's 08:00 pairs with its 17:00, and its 09:00 gets a row of its own
		// with no sign-out. 1013's 08:10 pairs with the earlier sign-out, 16:00, and 1013's 17:00
		// shows in none of the three rows.
		assertEquals(Arrays.asList("张小明 08:00 17:00", "张小明 09:00 ", "王小刚 08:10 16:00"), rows);
	}

	@Test
	public void tickingSignsInThenOut() {
		SignInActivity a = open(R.id.main_sign_in, SignInActivity.class);
		ListView list = a.findViewById(R.id.sign_in_list);
		waitUntil(() -> list.getChildCount() == 3);
		// Outer row 2 holds an inner ListView, sign_datalist. Its first child is the row ticked
		// here, and the records below show that row belongs to student 1013.
		View row = ((ListView) list.getChildAt(2).findViewById(R.id.sign_datalist)).getChildAt(0);
		// Each pair is a tick box and the time view shown in its place: first the sign-in, then
		// the sign-out.
		int[][] ids = {{R.id.check_in_box, R.id.check_in_time}, {R.id.check_out_box, R.id.check_out_time}};
		for (int i = 0; i < 2; i++) {
			// A separate variable for each pass lets the lambda below capture it, because the loop
			// counter i is not effectively final.
			int[] id = ids[i];
			row.findViewById(id[0]).performClick();
			waitUntil(() -> row.findViewById(id[1]).getVisibility() == View.VISIBLE);
			// Once the time is visible, the box must be hidden.
			assertEquals(View.GONE, row.findViewById(id[0]).getVisibility());
			Record r = server.records().get(i);
			assertEquals("1013 " + (i + 1) + " " + today, r.student_id + " " + r.sign_type + " " + r.date);
			// Both values are zero-padded HH:mm, so string order is time order ("08:05" sorts
			// after "08:04"). The time shown must not be earlier than the one the server stored.
			assertTrue(text(row, id[1]).compareTo(r.sign_time) >= 0);
		}
		assertEquals("离园成功！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void refusedTickShowsTheBoxAgain() throws Exception {
		SignInActivity a = open(R.id.main_sign_in, SignInActivity.class);
		ListView list = a.findViewById(R.id.sign_in_list);
		waitUntil(() -> list.getChildCount() == 3);
		// Ends the app's session on the server before the tick.
		call("logout?user_id=1001");
		View box = ((ListView) list.getChildAt(0).findViewById(R.id.sign_datalist)).getChildAt(0)
				.findViewById(R.id.check_in_box);
		box.performClick();
		// The refused tick must bring the box back into view.
		waitUntil(() -> box.getVisibility() == View.VISIBLE);
		assertEquals("登录超时，请重新登录", ShadowToast.getTextOfLatestToast());
		// The refusal comes from the server's token check, so no record is stored.
		assertTrue(server.records().isEmpty());
	}
}
