/*
 * Exercises the message detail screen and the message lists that lead to it, driving real
 * activities under Robolectric against the base class's server. The two open helpers build a
 * HomeDetailActivity, either from a ready intent or from a message id wrapped in a serialized
 * Result under the "result" extra, and wait until the counts line is filled. The text and row
 * helpers read view text, and tests check both what the screen shows and what the server stored
 * afterwards. The last test builds MessageCommonAdapter directly from parsed JSON, with no
 * activity.
 */
package com.drametro.teacher.content;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.*;

import com.drametro.teacher.AppTestBase;
import com.drametro.teacher.adapter.MessageCommonAdapter;
import com.drametro.teacher.bean.*;
import com.drametro.teacher.ui.activity.*;
import com.drametro.teacher.utils.GsonUtils;
import com.drametro.unicom.teacher.R;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MessageDetailTest extends AppTestBase {

	/**
	 * The counts line only starts with the like label once detail data has been bound, so without
	 * this wait the assertions could read placeholder text.
	 */
	private HomeDetailActivity open(Intent i) {
		HomeDetailActivity a = Robolectric.buildActivity(HomeDetailActivity.class, i).setup().get();
		waitUntil(() -> text(a, R.id.detail_counts).startsWith("赞"));
		return a;
	}

	private HomeDetailActivity open(String id) {
		// Only message_id is set, so every other shown field must come from the server's message
		// with that id.
		Result r = new Result();
		r.message_id = id;
		Bundle b = new Bundle();
		b.putSerializable("result", r);
		return open(new Intent(RuntimeEnvironment.getApplication(), HomeDetailActivity.class).putExtras(b));
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/**
	 * Builds row i afresh with no recycled view, so the result does not depend on which rows the
	 * ListView has laid out.
	 */
	private static String row(ListView l, int i) {
		return text(l.getAdapter().getView(i, null, l), R.id.allcontent);
	}

	@Test
	public void detailLikeCommentAndCountsBack() {
		loginTeacher();
		HomeDetailActivity a = open("1");
		assertEquals("今天小一班去公园春游，孩子们玩得很开心！", text(a, R.id.detail_content));
		assertEquals("赞 2   分享 0   评论 2", text(a, R.id.detail_counts));
		assertEquals(2, ((GridView) a.findViewById(R.id.detail_pics)).getAdapter().getCount());
		ListView l = a.findViewById(R.id.detail_comments);
		assertEquals("王老师回复张小明妈妈:不客气～", row(l, 1));
		// The like raises the count from 2 to 3, and the sent comment becomes row index 2, raising
		// the comment count to 3.
		a.findViewById(R.id.detail_zan).performClick();
		waitUntil(() -> text(a, R.id.detail_counts).equals("赞 3   分享 0   评论 2"));
		((EditText) a.findViewById(R.id.detail_comment_text)).setText("好的");
		a.findViewById(R.id.detail_comment_send).performClick();
		waitUntil(() -> l.getAdapter().getCount() == 3);
		assertEquals("王老师:好的", row(l, 2));
		assertEquals("赞 3   分享 0   评论 3", text(a, R.id.detail_counts));
		assertEquals(3, server.message("1").zan_num);
		assertEquals("好的", server.message("1").comments.get(2).comment_content);
		// Going back returns RESULT_OK with the id and the new counts, so the caller can update
		// its own row without reloading.
		a.findViewById(R.id.goBack).performClick();
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		Intent back = shadowOf(a).getResultIntent();
		assertEquals("1", back.getStringExtra("messageId"));
		assertEquals(3, back.getIntExtra("zanNum", 0));
		assertEquals(3, back.getIntExtra("commentNum", 0));
		// The default of true means the assertion only passes if the flag was actually written as
		// false.
		assertFalse(back.getBooleanExtra("hasDeleteSucceed", true));
	}

	@Test
	public void deleteOnlyWhereAllowedAndNoEmptyComment() {
		loginTeacher();
		HomeDetailActivity other = open("2");
		// Message 2 gives this user no delete button, and sending from an empty comment box must
		// leave that message's single server comment untouched.
		assertEquals(View.GONE, other.findViewById(R.id.detail_delete).getVisibility());
		other.findViewById(R.id.detail_comment_send).performClick();
		// Flushes posted main-thread work so that any request the click queued would already have
		// run before the count is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, server.message("2").comments.size());
		HomeDetailActivity own = open("1");
		own.findViewById(R.id.detail_delete).performClick();
		waitUntil(own::isFinishing);
		assertNull(server.message("1"));
		// The default of false means only an explicitly written true passes.
		assertTrue(shadowOf(own).getResultIntent().getBooleanExtra("hasDeleteSucceed", false));
	}

	@Test
	public void pictureTapOpensViewerAtIt() {
		loginTeacher();
		HomeDetailActivity a = open("1");
		GridView g = a.findViewById(R.id.detail_pics);
		// Tapping the image in the cell at position 1 must open the viewer with both pictures and
		// the pager already on index 1, the tapped one.
		g.getAdapter().getView(1, null, g).findViewById(R.id.grid_image).performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		ViewPager p = Robolectric.buildActivity(HomeShowImageActivity.class, i).setup().get().findViewById(R.id.vPager);
		assertEquals(2, p.getAdapter().getCount());
		assertEquals(1, p.getCurrentItem());
	}

	/**
	 * Clicks a main-screen entry, builds the MessageCommonActivity it started, and returns that
	 * list's first laid-out row once it has children.
	 */
	private static View firstRow(MainActivity m, int entry) {
		m.findViewById(entry).performClick();
		ListView l = Robolectric.buildActivity(MessageCommonActivity.class, shadowOf(m).getNextStartedActivity())
				.setup().get().findViewById(R.id.message_common_list);
		waitUntil(() -> l.getChildCount() > 0);
		return l.getChildAt(0);
	}

	@Test
	public void commentAndLikeRowsFromMainOpenDetailAndLiker() {
		loginTeacher();
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		View r = firstRow(m, R.id.main_msg_comment);
		assertEquals("张小明妈妈评论了我的家园消息谢谢老师！", text(r, R.id.msg_fname) + text(r, R.id.msg_action_type)
				+ text(r, R.id.msg_message_type_name) + text(r, R.id.msg_reply_con));
		// The expected time uses the same pattern in the JVM's default zone, so it matches in any
		// zone as long as the row formats the same way.
		assertEquals(new SimpleDateFormat("MM-dd HH:mm").format(new Date(1711941000000L)), text(r, R.id.msg_time));
		r.findViewById(R.id.msg_reply).performClick();
		// The row's context is the list activity, so the detail intent is read from that
		// activity's shadow rather than from the main activity.
		HomeDetailActivity d = open(shadowOf((Activity) r.getContext()).getNextStartedActivity());
		assertEquals("今天小一班去公园春游，孩子们玩得很开心！", text(d, R.id.detail_content));
		r = firstRow(m, R.id.main_msg_zan);
		assertEquals(View.GONE, r.findViewById(R.id.msg_single_image).getVisibility());
		// Tapping the head photo on a like row opens the liker's user info, which must load that
		// user's name.
		r.findViewById(R.id.msg_head_photo).performClick();
		ShowUserInfoActivity u = Robolectric.buildActivity(ShowUserInfoActivity.class,
				shadowOf((Activity) r.getContext()).getNextStartedActivity()).setup().get();
		waitUntil(() -> text(u, R.id.user_info_name).equals("张小明妈妈"));
	}

	@Test
	public void likeRowWithoutTextHidesPreviewOfReusedRow() {
		// Row 0 carries preview text and row 1 has an empty content_info.
		MessageCommonAdapter ad = new MessageCommonAdapter(RuntimeEnvironment.getApplication(), "赞", Arrays.asList(GsonUtils.parser(
				"[{content_info:{content:'春游'}},{content_info:{}}]", MessageZanResult[].class)), null);
		View v = ad.getView(0, null, null);
		assertEquals(View.VISIBLE, v.findViewById(R.id.msg_content_div).getVisibility());
		// Row 0's view is passed back as convertView for row 1, so this checks that the adapter
		// hides the preview again instead of keeping it visible from the reused view.
		assertEquals(View.GONE, ad.getView(1, v, null).findViewById(R.id.msg_content_div).getVisibility());
	}
}
