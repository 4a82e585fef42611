/*
 * Tests the daily attendance screen, where each student is a group whose view lists in/out pairs
 * and whose single child row holds the edit and delete actions. seed() writes records straight to
 * the stub through its attendAdd endpoint, and rows() renders a group as "in-out" pairs, so one
 * string shows how the screen paired the records. Edits go through the time picker opened from a
 * row's time field. Each edit is checked both on screen and in the server's records through
 * stored().
 */
package com.drametro.teacher.attendance;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.drametro.teacher.AppTestBase;
import com.drametro.teacher.ui.activity.DaySignStatisticsActivity;
import com.drametro.teacher.utils.SharedPreferencesUtils;
import com.drametro.unicom.teacher.R;

import java.net.URL;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.SchoolServer;

public class DaySignStatisticsTest extends AppTestBase {
	private static final LocalDate TODAY = LocalDate.now();
	private DaySignStatisticsActivity a;

	/** 经 stub 的 attendAdd 在 day 记下 "学生 类型 HH:mm" 各条 */
	static void seed(SchoolServer sv, LocalDate day, String... recs) throws Exception {
		for (String r : recs) {
			String[] f = r.split(" ");
			// Each record is "student type HH:mm", and the time becomes epoch seconds in the
			// system zone on that day. For example, "1011 1 08:00" is 1011 signing in at 08:00.
			long s = day.atTime(LocalTime.parse(f[2])).atZone(ZoneId.systemDefault()).toEpochSecond();
			// The token is read from shared preferences on every call, so seeding works only after
			// a login has stored one; opening and closing the stream is enough to send the GET.
			new URL(sv.baseUrl() + "attendAdd?class_id=101&sign_type=" + f[1] + "&attend_infos=" + f[0] + "_" + s + "&token="
					+ SharedPreferencesUtils.getString(RuntimeEnvironment.getApplication(), "token")).openStream().close();
		}
	}

	private void open() {
		a = Robolectric.buildActivity(DaySignStatisticsActivity.class, new Intent().putExtra("GO_BACK", -1)).setup().get();
		// adapter() is null until the first day's data is shown, and the group helpers below need
		// it.
		waitUntil(() -> adapter() != null);
	}

	private ExpandableListView list() {
		return a.findViewById(R.id.ex_list);
	}

	private ExpandableListAdapter adapter() {
		return list().getExpandableListAdapter();
	}

	/** 一个学生显示的各行 "入-离"，空格隔开 */
	private String rows(int g) {
		// Each read uses a fresh group view. A row with both times empty reads "-".
		ViewGroup c = adapter().getGroupView(g, false, null, list()).findViewById(R.id.container);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < c.getChildCount(); i++) {
			sb.append(time(c.getChildAt(i), R.id.signInTime)).append('-').append(time(c.getChildAt(i), R.id.signOutTime)).append(' ');
		}
		return sb.toString().trim();
	}

	private boolean shows(int g, String rows) {
		// Checks the group count first, so polling before the group exists returns false instead
		// of failing.
		return adapter().getGroupCount() > g && rows(g).equals(rows);
	}

	private static CharSequence time(View row, int id) {
		return ((TextView) row.findViewById(id)).getText();
	}

	/** 点开分组，点编辑/删除（child 里的 id） */
	private void groupAction(int g, int id) {
		if (!list().isGroupExpanded(g)) {
			// A click at the group's flat position toggles it, so the click happens only when the
			// group is collapsed; clicking an expanded group would close it.
			list().performItemClick(null, list().getFlatListPosition(ExpandableListView.getPackedPositionForGroup(g)), g);
		}
		assertTrue(list().isGroupExpanded(g));
		// Edit and delete sit in child 0's view, which is built fresh for the click.
		adapter().getChildView(g, 0, true, null, list()).findViewById(id).performClick();
	}

	/** 编辑状态下点第 row 行的入园(1)/离园(2)时间，在时间选择里选 hm 并确定 */
	private void pick(int g, int row, int type, String hm) {
		ViewGroup c = adapter().getGroupView(g, true, null, list()).findViewById(R.id.container);
		// Type 1 clicks the in time and any other type clicks the out time; the click opens a
		// TimePickerDialog, taken as the latest dialog.
		c.getChildAt(row).findViewById(type == 1 ? R.id.signInTime : R.id.signOutTime).performClick();
		TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
		LocalTime t = LocalTime.parse(hm);
		d.updateTime(t.getHour(), t.getMinute());
		d.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
	}

	/** 服务器存的记录 "学生/日/类型/时间"，排好序 */
	private String stored() {
		// Sorting makes the string independent of the server's storage order, so it can be
		// compared with a string built by hand.
		return server.records().stream().map(r -> r.student_id + "/" + r.date + "/" + r.sign_type + "/" + r.sign_time)
				.sorted().collect(Collectors.joining(" "));
	}

	@Test
	public void browseDaysWithArrowsAndPicker() throws Exception {
		loginTeacher();
		seed(server, TODAY.minusDays(1), "1011 1 08:00");
		open();
		TextView date = a.findViewById(R.id.date_textview);
		View right = a.findViewById(R.id.date_right);
		LocalDate y = TODAY.minusDays(1);
		// The screen opens on today, where the right arrow is not clickable; 张小明 has no record
		// today, so group 0 shows one blank row.
		assertEquals(cn(TODAY), date.getText().toString());
		assertFalse(right.isClickable());
		assertEquals("张小明", time(adapter().getGroupView(0, false, null, list()), R.id.name).toString());
		assertEquals("-", rows(0));

		a.findViewById(R.id.date_left).performClick();
		assertEquals(cn(y), date.getText().toString());
		assertTrue(right.isClickable());
		waitUntil(() -> shows(0, "08:00-"));
		// 过去的日子点分组不展开，没有编辑/删除
		list().performItemClick(null, 0, 0);
		assertFalse(list().isGroupExpanded(0));
		assertEquals(0, adapter().getChildrenCount(0));

		right.performClick();
		assertEquals(cn(TODAY), date.getText().toString());
		assertFalse(right.isClickable());
		waitUntil(() -> shows(0, "-"));

		date.performClick();
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog months are zero-based, hence the minus one.
		d.updateDate(y.getYear(), y.getMonthValue() - 1, y.getDayOfMonth());
		d.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> shows(0, "08:00-"));
		assertEquals(cn(y), date.getText().toString());
		assertTrue(right.isClickable());
	}

	private static String cn(LocalDate d) {
		// Matches the date label's pattern: year, month and day, each followed by its Chinese unit
		// character.
		return d.format(DateTimeFormatter.ofPattern("yyyy年MM月dd日"));
	}

	@Test
	public void editExistingTimeAndAddNewOne() throws Exception {
		loginTeacher();
		seed(server, TODAY, "1011 1 08:00");
		open();
		waitUntil(() -> shows(0, "08:00-"));
		groupAction(0, R.id.editContainer);
		// Changing the 08:00 sign-in edits that record in place. Picking an out time on the blank
		// side then adds a type-2 record, as stored() shows.
		pick(0, 0, 1, "07:45");
		waitUntil(() -> shows(0, "07:45-"));
		pick(0, 0, 2, "16:30");
		waitUntil(() -> shows(0, "07:45-16:30"));
		assertEquals("1011/" + TODAY + "/1/07:45 1011/" + TODAY + "/2/16:30", stored());
		// With a refused token the 07:50 edit ends in the TIMEOUT toast and the row keeps 07:45,
		// so the screen changes only after the server accepts.
		SharedPreferencesUtils.saveString(a, "token", "expired");
		pick(0, 0, 1, "07:50");
		waitUntil(() -> SchoolServer.TIMEOUT.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("07:45-16:30", rows(0));
	}

	@Test
	public void deleteAsksThenLeavesOneBlankRow() throws Exception {
		loginTeacher();
		// Only 1011's two records for today are removed; its record from yesterday and 1012's
		// record today stay.
		seed(server, TODAY, "1011 1 08:00", "1011 2 11:30", "1012 1 08:10");
		seed(server, TODAY.minusDays(1), "1011 1 08:00");
		open();
		waitUntil(() -> shows(0, "08:00-11:30"));
		groupAction(0, R.id.deleteContainer);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要删除这条考勤记录吗？", shadowOf(d).getMessage().toString());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> shows(0, "-"));
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals("1011/" + TODAY.minusDays(1) + "/1/08:00 1012/" + TODAY + "/1/08:10", stored());
	}

	/** 记录按顺序配成行；打破时间顺序的选择被拒（代码的提示，不发请求），相等的时间可以 */
	@Test
	public void pairsRecordsAndRefusesOutOfOrderTimes() throws Exception {
		loginTeacher();
		// For 1011, an in followed by another in closes a row with an empty out, which gives
		// "13:00-". 1012 has two ins and so two open rows. 1013 has only outs, each in a row with
		// an empty in.
		seed(server, TODAY, "1011 1 08:00", "1011 2 11:30", "1011 1 13:00", "1011 1 14:00", "1011 2 17:00",
				"1012 1 08:00", "1012 1 09:00", "1013 2 09:00", "1013 2 10:00");
		open();
		waitUntil(() -> shows(2, "-09:00 -10:00"));
		assertEquals("08:00-11:30 13:00- 14:00-17:00", rows(0));
		assertEquals("08:00- 09:00-", rows(1));
		String before = stored();
		// Each entry is "group row type time message". For example, "0 0 1 12:00" moves 1011's
		// 08:00 in past its 11:30 out. "2 0 2 10:30" moves 1013's 09:00 out past its next out at
		// 10:00.
		String[] refused = {"0 0 1 12:00 入园时间不能晚于离园时间", "0 1 1 11:00 本次入园时间不能早于上一次离园时间",
				"0 1 1 14:30 本次入园时间不能晚于下一次入园时间", "0 0 2 13:30 本次离园时间不能晚于下一次入园时间",
				"0 2 2 13:50 离园时间不能早于入园时间", "1 1 1 07:30 本次入园时间不能早于上一次入园时间",
				"2 0 2 10:30 本次离园时间不能晚于下一次离园时间", "2 1 2 08:30 本次离园时间不能早于上一次离园时间"};
		for (String r : refused) {
			String[] f = r.split(" ");
			int g = Integer.parseInt(f[0]);
			// groupAction expands the group only when needed, so repeating it on each pass is
			// harmless; r is the failure message, so a failing entry names itself.
			groupAction(g, R.id.editContainer);
			pick(g, Integer.parseInt(f[1]), Integer.parseInt(f[2]), f[3]);
			assertEquals(r, f[4], ShadowToast.getTextOfLatestToast());
		}
		groupAction(0, R.id.editContainer);
		// 11:30 equals the previous out and is accepted. Only 1011's 13:00 in changes in stored(),
		// so none of the refused picks stored anything.
		pick(0, 1, 1, "11:30");
		waitUntil(() -> shows(0, "08:00-11:30 11:30- 14:00-17:00"));
		assertEquals(before.replace("/1/13:00", "/1/11:30"), stored());
	}
}
