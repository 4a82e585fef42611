/*
 * Drives the monthly check-in screen and the per-student detail screen under Robolectric against
 * the stub school server. Tests seed attendance through DaySignStatisticsTest.seed, open
 * CheckInQueryActivity, then read list rows back as space-joined text, so each assertion compares
 * one string per student. Months change through the arrows or the year/month picker dialog, and
 * the right arrow's icon resource is checked along with the date label. The detail screen is built
 * from the exact intent the month list starts, so the two activities are tested as a pair.
 */
package com.drametro.teacher.attendance;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.drametro.teacher.AppTestBase;
import com.drametro.teacher.ui.activity.CheckInQueryActivity;
import com.drametro.teacher.ui.activity.StudentSignDetailActivity;
import com.drametro.teacher.utils.SharedPreferencesUtils;
import com.drametro.unicom.teacher.R;
import com.lidroid.xutils.HttpUtils;

import java.time.YearMonth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.SchoolServer;

public class CheckInQueryTest extends AppTestBase {
	/**
	 * LAST is one month before NOW, so one left-arrow click from the opening month lands on it.
	 */
	private static final YearMonth NOW = YearMonth.now(), LAST = NOW.minusMonths(1);
	private CheckInQueryActivity a;

	private void open() {
		// GO_BACK -1 matches what the menu passes for this screen; setup() runs create, start and
		// resume, so the first month query starts here.
		a = Robolectric.buildActivity(CheckInQueryActivity.class, new Intent().putExtra("GO_BACK", -1)).setup().get();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** 列表的一行 "姓名 出勤天数 时长"，列表的一项 */
	private static String row(ListView l, int i, int... ids) {
		// Returns an empty string while the adapter is missing or has too few items, so a polling
		// condition can keep calling this before the data arrives.
		if (l.getAdapter() == null || l.getAdapter().getCount() <= i) return "";
		// Builds a fresh row view from the adapter instead of reading on-screen children, so rows
		// outside the visible area can be read too.
		View v = l.getAdapter().getView(i, null, l);
		String s = "";
		for (int id : ids) s += text(v, id) + " ";
		// trim drops the last separator, so an empty last field leaves no trailing space.
		return s.trim();
	}

	private String month(int i) {
		return row(a.findViewById(R.id.query_signin_list), i, R.id.check_name, R.id.check_day, R.id.check_houre);
	}

	/** 张小明的照片是 #e57373 的纯色图 */
	private static int pixel(ImageView v) {
		// Reads pixel (1,1) of a bitmap drawable and returns 0 for anything else; 0xffe57373 is
		// the photo colour with full alpha, so 0 never passes as a loaded photo.
		return v.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) v.getDrawable()).getBitmap().getPixel(1, 1) : 0;
	}

	private int rightIcon() {
		// Resource id that the right arrow's current drawable was created from, compared below
		// with go_right_light and go_right_gray.
		return shadowOf(((ImageView) a.findViewById(R.id.query_sign_right_arrow)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void monthQueryByArrowsAndPicker() throws Exception {
		loginTeacher();
		// For 1011, day 1 runs 08:00 to 11:30, which is 3h30, and day 2 runs 09:00 to 10:00, which
		// adds 1h. The row therefore reads 2 days and 4小时30分. 1012's record falls in LAST and does
		// not count here.
		DaySignStatisticsTest.seed(server, NOW.atDay(1), "1011 1 08:00", "1011 2 11:30");
		DaySignStatisticsTest.seed(server, NOW.atDay(2), "1011 1 09:00", "1011 2 10:00");
		DaySignStatisticsTest.seed(server, LAST.atDay(1), "1012 1 08:00", "1012 2 09:30");
		open();
		TextView date = a.findViewById(R.id.query_sign_date);
		waitUntil(() -> month(0).equals("张小明 2 4小时30分"));
		assertEquals("李小红 0 0小时0分", month(1));
		assertEquals(NOW.toString(), date.getText().toString());

		// On the current month the right arrow leaves the date unchanged and keeps the
		// go_right_light icon.
		a.findViewById(R.id.query_sign_right_arrow).performClick();
		assertEquals(NOW.toString(), date.getText().toString());
		assertEquals(R.drawable.go_right_light, rightIcon());

		a.findViewById(R.id.query_sign_left_arrow).performClick();
		assertEquals(LAST.toString(), date.getText().toString());
		// In an earlier month the icon is go_right_gray; 1012's 08:00 to 09:30 gives 1 day and
		// 1小时30分.
		assertEquals(R.drawable.go_right_gray, rightIcon());
		waitUntil(() -> month(1).equals("李小红 1 1小时30分"));
		assertEquals("张小明 0 0小时0分", month(0));

		a.findViewById(R.id.query_sign_right_arrow).performClick();
		assertEquals(NOW.toString(), date.getText().toString());
		assertEquals(R.drawable.go_right_light, rightIcon());
		waitUntil(() -> month(0).equals("张小明 2 4小时30分"));

		date.performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// The picker dialog's view holds two NumberPickers, year first and month second; the month
		// value is 1-based, as in YearMonth.
		LinearLayout pickers = (LinearLayout) shadowOf(d).getView();
		((NumberPicker) pickers.getChildAt(0)).setValue(LAST.getYear());
		((NumberPicker) pickers.getChildAt(1)).setValue(LAST.getMonthValue());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> month(1).equals("李小红 1 1小时30分"));
		assertEquals(LAST.toString(), date.getText().toString());
		assertEquals(R.drawable.go_right_gray, rightIcon());
	}

	@Test
	public void childPhotoInMonthRowLoadsFromStub() {
		loginTeacher();
		open();
		ListView l = a.findViewById(R.id.query_signin_list);
		// pixel() returns 0 until a bitmap is set, so this condition holds only once the stub's
		// photo is drawn in the first visible row.
		waitUntil(() -> l.getChildCount() > 0 && pixel(l.getChildAt(0).findViewById(R.id.user_icon_iv)) == 0xffe57373);
	}

	@Test
	public void refusedMonthKeepsRowsAndTheirStudents() {
		loginTeacher();
		open();
		waitUntil(() -> month(0).startsWith("张小明"));
		// With the token replaced, the left-arrow query ends in the stub's TIMEOUT toast. The list
		// still holds the previous rows, so tapping row 0 still starts the detail for 1011.
		SharedPreferencesUtils.saveString(a, "token", "expired");
		a.findViewById(R.id.query_sign_left_arrow).performClick();
		waitUntil(() -> SchoolServer.TIMEOUT.equals(ShadowToast.getTextOfLatestToast()));
		((ListView) a.findViewById(R.id.query_signin_list)).performItemClick(null, 0, 0);
		assertEquals("1011", shadowOf(a).getNextStartedActivity().getStringExtra("student_id"));
	}

	@Test
	public void detailLeftBeforeItsAnswerShowsNothing() {
		synchronized (server) { // the stub server answers only after the screen has gone
			ActivityController<StudentSignDetailActivity> c = Robolectric.buildActivity(StudentSignDetailActivity.class,
					new Intent().putExtra("student_id", "1011").putExtra("date", NOW.toString()).putExtra("GO_BACK", -1)).setup();
			// This condition turns true once the detail request is in flight; the screen is then
			// destroyed while the server's monitor is still held.
			waitUntil(() -> !HttpUtils.isIdle());
			c.pause().stop().destroy();
		}
		// The answer arrives only after the lock is released and the screen is gone, and no toast
		// may follow from it.
		waitUntil(HttpUtils::isIdle);
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void studentDetailFromMonthList() throws Exception {
		loginTeacher();
		// Day 1 has two in/out pairs and day 2 only a sign-in; each detail row shows a day's first
		// sign-in and last sign-out.
		DaySignStatisticsTest.seed(server, NOW.atDay(1), "1011 1 08:00", "1011 2 11:30", "1011 1 13:00", "1011 2 17:00");
		DaySignStatisticsTest.seed(server, NOW.atDay(2), "1011 1 09:00");
		open();
		ListView l = a.findViewById(R.id.query_signin_list);
		waitUntil(() -> month(0).startsWith("张小明 2"));
		l.performItemClick(null, 0, 0);
		// The detail activity is built from the intent that the list click started, so student_id
		// and the date come from the month screen.
		Intent i = shadowOf(a).getNextStartedActivity();
		StudentSignDetailActivity s = Robolectric.buildActivity(StudentSignDetailActivity.class, i).setup().get();
		assertEquals(NOW + "考勤明细", text(s.getWindow().getDecorView(), R.id.title));
		assertEquals("张小明", text(s.getWindow().getDecorView(), R.id.user_name_detail));
		waitUntil(() -> pixel(s.findViewById(R.id.user_icon_detail)) == 0xffe57373);
		ListView days = s.findViewById(R.id.stu_detail_list);
		int[] ids = {R.id.detail_date, R.id.detail_sign_in, R.id.detail_sign_out};
		// Rows are in date order with one row per day that has records; day 2 has an empty
		// sign-out.
		waitUntil(() -> row(days, 1, ids).equals(NOW.atDay(2) + " 签到 09:00 签退"));
		assertEquals(NOW.atDay(1) + " 签到 08:00 签退 17:00", row(days, 0, ids));
		assertEquals(2, days.getAdapter().getCount());
	}
}
