/*
 * Walks teacher and headmaster flows from the main screen into two features: putting a stock
 * comment into the report page, and sending a parenting-knowledge summary to the class, the school
 * or chosen students. Each activity is built from the intent its predecessor started. Results are
 * passed back by hand with receiveResult, so every hop uses the real extras. Sent summaries are
 * read from the stub server's list, and send() expects it to hold exactly one, so refused attempts
 * earlier in a test must store nothing.
 */
package com.drametro.teacher.content;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.widget.*;

import com.drametro.teacher.AppTestBase;
import com.drametro.teacher.bean.ContactItemEntity;
import com.drametro.teacher.ui.activity.*;
import com.drametro.teacher.utils.SharedPreferencesUtils;
import com.drametro.unicom.teacher.R;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubserver.SchoolServer;
import stubserver.SchoolServer.Summary;

public class CommentSummaryTest extends AppTestBase {

	private static <T extends Activity> T open(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private static String text(Activity act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	private static CommonCommentActivity comments(Intent intent) {
		CommonCommentActivity common = open(CommonCommentActivity.class, intent);
		waitUntil(() -> common.findViewById(R.id.com_list) != null);
		return common;
	}

	/** 选一个标签，返回它的列表 */
	private static ListView tab(CommonCommentActivity common, int tab) {
		common.findViewById(tab).performClick();
		// Idling the main looper runs any work the tab click posted before the list is read.
		shadowOf(Looper.getMainLooper()).idle();
		return common.findViewById(R.id.com_list);
	}

	private static CommonCommentActivity pick(Intent intent, int tab, int row) {
		CommonCommentActivity common = comments(intent);
		ListView list = tab(common, tab);
		// Each pick opens a fresh comment screen from the same request, and the row click finishes
		// it with its result.
		list.performItemClick(list.getChildAt(row), row, row);
		assertTrue(common.isFinishing());
		return common;
	}

	@Test
	public void commonCommentGoesIntoReportPage() {
		MainActivity main = open(MainActivity.class, shadowOf(login(TEACHER)).getNextStartedActivity());
		main.findViewById(R.id.main_report_comment).performClick();
		ReportCommentActivity report = open(ReportCommentActivity.class, shadowOf(main).getNextStartedActivity());
		report.findViewById(R.id.report_common_comment).performClick();
		// The comment screen is started for a result, so its intent comes from the for-result
		// queue.
		Intent request = shadowOf(report).getNextStartedActivityForResult().intent;
		// 每个标签显示自己那一组
		CommonCommentActivity common = comments(request);
		int[] tabs = { R.id.tab_health, R.id.tab_education, R.id.tab_safe, R.id.tab_entrance };
		String[] first = { "今天吃饭很香", "上课认真听讲", "懂得排队不推挤", "今天开心入园" };
		for (int i = 0; i < 4; i++) {
			assertEquals(first[i], tab(common, tabs[i]).getAdapter().getItem(0));
		}
		common = pick(request, R.id.tab_education, 1);
		shadowOf(report).receiveResult(request, shadowOf(common).getResultCode(), shadowOf(common).getResultIntent());
		assertEquals("积极举手发言", text(report, R.id.report_content));
		// 入园标签也填入已开的页面
		common = pick(request, R.id.tab_entrance, 2);
		shadowOf(report).receiveResult(request, shadowOf(common).getResultCode(), shadowOf(common).getResultIntent());
		// The entrance pick replaces the earlier education text instead of adding to it.
		assertEquals("和小朋友友好相处", text(report, R.id.report_content));
	}

	private String seed(int i, String key) {
		// Reads one string field of the stub's i-th knowledge entry.
		return server.knowledge().get(i).get(key).getAsString();
	}

	/** 主界面 → 育儿知识 → 第二条 → 发送概要 */
	private SummaryContentActivity summary(String phone) {
		MainActivity main = open(MainActivity.class, shadowOf(login(phone)).getNextStartedActivity());
		main.findViewById(R.id.main_knowledge).performClick();
		KnowledgeListActivity knowledge = open(KnowledgeListActivity.class, shadowOf(main).getNextStartedActivity());
		ListView list = knowledge.findViewById(R.id.knowledge_list);
		// The stub holds two entries; row 0 shows the first entry's outline, and row 1 opens the
		// second entry's detail.
		waitUntil(() -> list.getChildCount() == 2);
		assertEquals(seed(0, "outline"), ((TextView) list.getChildAt(0)).getText().toString());
		list.performItemClick(list.getChildAt(1), 1, 1);
		BaskKnowledgeDetialActivity detail = open(BaskKnowledgeDetialActivity.class,
				shadowOf(knowledge).getNextStartedActivity());
		assertEquals(seed(1, "content"), text(detail, R.id.knowledge_content));
		detail.findViewById(R.id.knowledge_send_summary).performClick();
		return open(SummaryContentActivity.class, shadowOf(detail).getNextStartedActivity());
	}

	private Summary send(SummaryContentActivity act) {
		act.findViewById(R.id.add_micro_button).performClick();
		// The send is complete once MainActivity is started; the stored message must equal the
		// content field as edited.
		waitUntil(() -> started(act, MainActivity.class));
		List<Summary> sent = server.summaries();
		assertEquals(1, sent.size());
		assertEquals(text(act, R.id.sum_content), sent.get(0).message);
		assertEquals("2", sent.get(0).message_id);
		return sent.get(0);
	}

	@Test
	public void summaryGoesToTheClass() throws Exception {
		SummaryContentActivity act = summary(TEACHER);
		assertEquals("全班", text(act, R.id.sum_tv_select));
		// The content field starts with the second entry's outline.
		assertEquals(seed(1, "outline"), text(act, R.id.sum_content));
		Summary s = send(act);
		// 回到已开的主界面，不另开一个
		ComponentName main = shadowOf(act).getNextStartedActivity().getComponent();
		assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, act.getPackageManager().getActivityInfo(main, 0).launchMode);
		// Range "2" goes with class_id; the headmaster test sends range "1" with school_id, and
		// chosen students use "3".
		assertEquals("2", s.range);
		assertEquals("101", s.class_id);
	}

	@Test
	public void headmasterSendsToTheSchool() {
		SummaryContentActivity act = summary(HEADMASTER);
		assertEquals("全校", text(act, R.id.sum_tv_select));
		Summary s = send(act);
		assertEquals("1", s.range);
		assertEquals("1", s.school_id);
	}

	@Test
	public void summaryGoesToChosenStudents() {
		SummaryContentActivity act = summary(TEACHER);
		act.findViewById(R.id.chooseClassDiv).performClick();
		Intent request = shadowOf(act).getNextStartedActivityForResult().intent;
		SelectStudentActivity select = open(SelectStudentActivity.class, request);
		ExpandableListView list = select.findViewById(R.id.select_student_list);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		// Group 0 holds the class's three students.
		waitUntil(() -> adapter.getChildrenCount(0) == 3);
		CheckBox common = select.findViewById(R.id.select_common);
		assertEquals("全班", common.getText().toString());
		assertTrue(common.isChecked());
		// Unchecking the whole-class box lets single students be chosen.
		common.performClick();
		// 勾选整班，再去掉一个学生：整班的勾也去掉
		adapter.getGroupView(0, true, null, list).findViewById(R.id.groupCheckBox).performClick();
		adapter.getChildView(0, 2, false, null, list).findViewById(R.id.childCheckBox).performClick();
		assertFalse(((CheckBox) adapter.getGroupView(0, true, null, list).findViewById(R.id.groupCheckBox)).isChecked());
		select.findViewById(R.id.add_micro_button).performClick();
		// Result code 1 carries the selection, and the label lists the chosen names joined by
		// commas.
		assertEquals(1, shadowOf(select).getResultCode());
		shadowOf(act).receiveResult(request, 1, shadowOf(select).getResultIntent());
		assertEquals("张小明,李小红", text(act, R.id.sum_tv_select));
		// 再打开时上次的选择仍勾着
		act.findViewById(R.id.chooseClassDiv).performClick();
		select = open(SelectStudentActivity.class, shadowOf(act).getNextStartedActivityForResult().intent);
		list = select.findViewById(R.id.select_student_list);
		ExpandableListAdapter again = list.getExpandableListAdapter();
		waitUntil(() -> again.getChildrenCount(0) == 3);
		assertTrue(((ContactItemEntity) again.getChild(0, 1)).isChecked());
		assertFalse(((ContactItemEntity) again.getChild(0, 2)).isChecked());
		assertFalse(((CheckBox) select.findViewById(R.id.select_common)).isChecked());
		// 谁都不勾：提示并留在本页，仍发给上次的学生
		again.getChildView(0, 0, false, null, list).findViewById(R.id.childCheckBox).performClick();
		again.getChildView(0, 1, false, null, list).findViewById(R.id.childCheckBox).performClick();
		select.findViewById(R.id.add_micro_button).performClick();
		assertEquals("请选择发送对象", ShadowToast.getTextOfLatestToast());
		assertFalse(select.isFinishing());
		// send() goes on with the earlier choice: range "3" and students 1011 and 1012.
		Summary s = send(act);
		assertEquals("3", s.range);
		assertEquals(List.of("1011", "1012"), s.student_ids);
	}

	@Test
	public void blankAndOverlongSummariesAreRefused() {
		SummaryContentActivity act = summary(TEACHER);
		EditText content = act.findViewById(R.id.sum_content);
		content.setText("  ");
		act.findViewById(R.id.add_micro_button).performClick();
		assertEquals("不能发送空白消息", ShadowToast.getTextOfLatestToast());
		// 181 characters is one over the limit; 180 passes the length check and reaches the
		// server.
		content.setText("字".repeat(181));
		act.findViewById(R.id.add_micro_button).performClick();
		assertEquals("概要内容不能超过180个字", ShadowToast.getTextOfLatestToast());
		// 过期的登录：显示服务器的话，留在本页
		String token = SharedPreferencesUtils.getString(act, "token");
		SharedPreferencesUtils.saveString(act, "token", "stale");
		content.setText("字".repeat(180));
		act.findViewById(R.id.add_micro_button).performClick();
		waitUntil(() -> SchoolServer.TIMEOUT.equals(ShadowToast.getTextOfLatestToast()));
		// The refused send leaves the screen without starting MainActivity. With the token
		// restored, send() succeeds, and its one-summary check shows that the refused attempts
		// stored nothing.
		assertFalse(started(act, MainActivity.class));
		SharedPreferencesUtils.saveString(act, "token", token);
		send(act);
	}
}
