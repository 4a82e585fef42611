/*
 * Shows a list of either like messages or comment messages, picked once by action_type: when it
 * equals "赞" the like list backs the rows, otherwise the comment list. getView inflates
 * message_common_item for a new row, caches its child views in a ViewHolder stored as the row's
 * tag, and passes the holder and the item to initZanData or initPingData. Those methods fill in
 * the name, head photo, time, content preview and picture, and set click handlers that open
 * ShowUserInfoActivity or HomeDetailActivity. Rows are recycled, so each binder sets every
 * optional view to VISIBLE or GONE on every call, and nothing shown for an earlier item stays
 * behind. The comment constructor also sets up a BitmapUtils with placeholder images, which
 * initPingData uses for the single picture.
 */
package com.drametro.teacher.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drametro.teacher.application.LSBApplication;
import com.drametro.teacher.bean.MessageCommentResult;
import com.drametro.teacher.bean.MessageZanResult;
import com.drametro.teacher.ui.activity.HomeDetailActivity;
import com.drametro.teacher.ui.activity.ShowUserInfoActivity;
import com.drametro.teacher.utils.BitmapCommonUtil;
import com.drametro.teacher.utils.CircularImage;
import com.drametro.teacher.utils.CommonUtils;
import com.drametro.teacher.utils.ThumborUtil;
import com.drametro.unicom.teacher.R;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/*
 * 评论、赞消息的共同适配器
 */
public class MessageCommonAdapter extends BaseAdapter {
	/**
	 * Used to inflate rows, start activities from the click handlers and load images.
	 */
	private Context context;
	private BitmapUtils bitmapUtils;
	/**
	 * Holds only the grid adapter created by the most recent initZanData call; each like row bound
	 * replaces it.
	 */
	private HomeGridViewAdatper adatper;
	/**
	 * Compared with "赞" in getCount, getItem and getView; any other value, including null, selects
	 * comment mode.
	 */
	private String action_type;
	private List<MessageCommentResult> commentResults; 
	private List<MessageZanResult> messageZanResults;
	/**
	 * Comment-mode constructor: commentResults backs the rows, and bitmapUtils shows
	 * home_item_pic_bg both while a picture loads and when it fails.
	 */
	public MessageCommonAdapter(Context context, String action_type,List<MessageCommentResult> commentResults) {
		super();
		this.context = context;
		this.action_type = action_type;
		this.commentResults = commentResults;
		bitmapUtils = new BitmapUtils(context);
		bitmapUtils.configDefaultLoadingImage(context.getResources().getDrawable(R.drawable.home_item_pic_bg));
		bitmapUtils.configDefaultLoadFailedImage(context.getResources().getDrawable(R.drawable.home_item_pic_bg));
	}
	

	/**
	 * Like-mode constructor. Both list parameters erase to List, so the trailing String gives this
	 * overload a distinct signature; its value is never read.
	 */
	public MessageCommonAdapter(Context context, String action_type,List<MessageZanResult> messageZanResults, String type) {
		super();
		this.context = context;
		this.action_type = action_type;
		this.messageZanResults = messageZanResults;
	}
	

	@Override
	public int getCount() {
		// A null list gives zero rows. Example: in "赞" mode with 5 likes the count is 5, whatever
		// commentResults holds.
		return "赞".equals(action_type) ? (messageZanResults == null ? 0 :messageZanResults.size()) : (commentResults == null ? 0 :commentResults.size());
	}

	@Override
	public Object getItem(int position) {
		// Picks the list the same way getCount does, with no null check, so it relies on positions
		// below getCount.
		return "赞".equals(action_type) ? messageZanResults.get(position) : commentResults.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		// Only a new row is inflated and has its views looked up; a recycled row gets its holder
		// back from the tag.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.message_common_item, null);
			viewHolder = new ViewHolder();
			viewHolder.action_type = (TextView) convertView.findViewById(R.id.msg_action_type);
			viewHolder.head = (CircularImage) convertView.findViewById(R.id.msg_head_photo);
			viewHolder.name = (TextView) convertView.findViewById(R.id.msg_fname);
			viewHolder.msg_action_type = (TextView) convertView.findViewById(R.id.msg_message_type_name);
			viewHolder.msg_reply_con = (TextView) convertView.findViewById(R.id.msg_reply_con);
			viewHolder.single_image = (ImageView) convertView.findViewById(R.id.msg_single_image);
			viewHolder.content = (TextView) convertView.findViewById(R.id.msg_send_content);
			viewHolder.gridView = (GridView) convertView.findViewById(R.id.msg_gridview);
			viewHolder.time = (TextView) convertView.findViewById(R.id.msg_time);
			viewHolder.content_layout = (LinearLayout) convertView.findViewById(R.id.msg_lin_content);
			viewHolder.comment_layout = (LinearLayout) convertView.findViewById(R.id.comment_lin);
			viewHolder.bt_reply_name = (TextView) convertView.findViewById(R.id.reply_msg_name);
			viewHolder.bt_reply_content = (TextView) convertView.findViewById(R.id.reply_msg_content);
			viewHolder.tv_reply = (TextView) convertView.findViewById(R.id.msg_reply);
			viewHolder.msg_content_div = (LinearLayout) convertView.findViewById(R.id.msg_content_div);
			viewHolder.msg_content = (TextView) convertView.findViewById(R.id.msg_content);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		if ("赞".equals(action_type)) {
			initZanData(viewHolder, messageZanResults.get(position));
			// initZanData never sets the action_type label, so it is set to "赞" here. In comment
			// mode initPingData writes "回复" or "评论" into the same recycled view.
			viewHolder.action_type.setText(action_type);
		} else {
			initPingData(viewHolder, commentResults.get(position));
		}
		
		return convertView;
	}
	
	
	/**
	 * Binds one comment: reply button, commenter head and name, comment text, time, a preview of
	 * my content, the replied-to comment if any, and the picture.
	 */
	private void initPingData(ViewHolder viewHolder, final MessageCommentResult commentResult) {
		
		viewHolder.tv_reply.setVisibility(View.VISIBLE);
		// The reply button opens HomeDetailActivity with the whole comment as the serializable
		// extra "result" and GO_BACK set to 1.
		viewHolder.tv_reply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, HomeDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("result", commentResult);
				intent.putExtra("GO_BACK", 1);
				intent.putExtras(bundle);
				context.startActivity(intent); 
			}
		});
		
		// Tapping the head opens the commenter's profile by comment_user_id, with GO_BACK set to
		// -1.
		viewHolder.head.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,ShowUserInfoActivity.class);
				intent.putExtra("user_id", commentResult.getComment_user_id());
				intent.putExtra("GO_BACK", -1);
				context.startActivity(intent);
			}
		});
		// Any exception from loading the head image is swallowed, so a bad header value does not
		// stop the rest of the row from binding.
		try {
			BitmapCommonUtil.DisplayhandleSmartServerImage(context, viewHolder.head, commentResult.getUser_header(), 50, 50);
		} catch (Exception e) {
		}
		
		viewHolder.name.setText(commentResult.getComment_user_name());
		
		if (commentResult.getComment_content() != null && ! TextUtils.isEmpty(commentResult.getComment_content())) {
			viewHolder.msg_reply_con.setVisibility(View.VISIBLE);
			viewHolder.msg_reply_con.setText(commentResult.getComment_content());
		} else {
			viewHolder.msg_reply_con.setVisibility(View.GONE);
		}
		
		if (commentResult.getTime() != null && ! TextUtils.isEmpty(commentResult.getTime())) {
			viewHolder.time.setVisibility(View.VISIBLE);
			// The time string is read as seconds and multiplied by 1000 to give milliseconds, e.g.
			// "60" becomes 60000. A non-numeric string throws NumberFormatException here, and
			// nothing catches it.
			viewHolder.time.setText(CommonUtils.getSpecialDate(Long.parseLong(commentResult.getTime())*1000));
		} else {
			viewHolder.time.setVisibility(View.GONE);	
		}
		
		// getContent_info() must not be null. The content appears twice: in full in content, and
		// as a preview in msg_content.
		if (commentResult.getContent_info().getContent() != null && ! TextUtils.isEmpty(commentResult.getContent_info().getContent())) {
			viewHolder.content_layout.setVisibility(View.VISIBLE);
			viewHolder.content.setVisibility(View.VISIBLE);
			viewHolder.content.setText(commentResult.getContent_info().getContent());
			
			viewHolder.msg_content_div.setVisibility(View.VISIBLE);
			viewHolder.msg_content.setVisibility(View.VISIBLE);
			// A preview longer than 60 characters is cut. Example: 75 characters show as the first
			// 60 plus "...", 63 in total.
			if (commentResult.getContent_info().getContent().length() > 60) {
				viewHolder.msg_content.setText(commentResult.getContent_info().getContent().substring(0, 60)+"...");
			} else {
				viewHolder.msg_content.setText(commentResult.getContent_info().getContent());
			}
			
		} else {
			viewHolder.content_layout.setVisibility(View.GONE);
			viewHolder.content.setVisibility(View.GONE);
			viewHolder.msg_content_div.setVisibility(View.GONE);
			viewHolder.msg_content.setVisibility(View.GONE);
		}
		
		// With reply info the row reads "回复 … 了我" and shows the replied-to name with a trailing
		// colon and that comment's text. Without it the row reads "评论了我的" plus the module name.
		if (commentResult.getReply_to_comment_info() != null) {
			viewHolder.comment_layout.setVisibility(View.VISIBLE);
			
			if (commentResult.getReply_to_comment_info().getReply_to_comment_user_name() != null && ! TextUtils.isEmpty(commentResult.getReply_to_comment_info().getReply_to_comment_user_name())) {
				viewHolder.bt_reply_name.setVisibility(View.VISIBLE);
				viewHolder.bt_reply_name.setText(commentResult.getReply_to_comment_info().getReply_to_comment_user_name()+":");
			} else {
				viewHolder.bt_reply_name.setVisibility(View.GONE);
			}
			
			if (commentResult.getReply_to_comment_info().getReply_to_comment_content() != null && ! TextUtils.isEmpty(commentResult.getReply_to_comment_info().getReply_to_comment_content())) {
				viewHolder.msg_action_type.setVisibility(View.VISIBLE);
				// Both branches set the same labels and differ only in whether the replied-to text
				// is shown.
				viewHolder.action_type.setText("回复");
				viewHolder.msg_action_type.setText("了我");
				viewHolder.bt_reply_content.setVisibility(View.VISIBLE);
				viewHolder.bt_reply_content.setText(commentResult.getReply_to_comment_info().getReply_to_comment_content());
			} else {
				viewHolder.msg_action_type.setVisibility(View.VISIBLE);
				viewHolder.action_type.setText("回复");
				viewHolder.msg_action_type.setText("了我");
				viewHolder.bt_reply_content.setVisibility(View.GONE);
			}
			
		} else {
			viewHolder.comment_layout.setVisibility(View.GONE);
			viewHolder.msg_action_type.setVisibility(View.VISIBLE);
			viewHolder.action_type.setText("评论");
			// The label colour is set only in this branch; the reply branch leaves whatever colour
			// the recycled view already had.
			viewHolder.action_type.setTextColor(Color.parseColor("#333333"));
			viewHolder.msg_action_type.setText("了我的"+(commentResult.getContent_info().getModule_name()));
		}
		
		// This runs after the content block, so it decides content_layout's final visibility.
		// Content with no URL therefore leaves the layout GONE.
		if (commentResult.getContent_info().getUrl() != null && ! TextUtils.isEmpty(commentResult.getContent_info().getUrl())) {
			viewHolder.content_layout.setVisibility(View.VISIBLE);
			viewHolder.single_image.setVisibility(View.VISIBLE);
			 
			try { 
				// Requests a square thumbnail a third of the screen width wide, e.g. screenW 1080
				// gives 360×360. LSBApplication.map must hold "screenW", and any failure is only
				// printed.
				bitmapUtils.display(viewHolder.single_image, ThumborUtil.handleSmartImage(commentResult.getContent_info().getUrl(),
								 LSBApplication.map.get("screenW")/3,LSBApplication.map.get("screenW")/3));
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			viewHolder.content_layout.setVisibility(View.GONE);
			viewHolder.single_image.setVisibility(View.GONE);
		}
		
	}

	/**
	 * Binds one like. It hides the reply button, the reply block and the comment text, because a
	 * like has none.
	 */
	private void initZanData(ViewHolder viewHolder,final MessageZanResult zanResult) {
		viewHolder.tv_reply.setVisibility(View.GONE);
		viewHolder.comment_layout.setVisibility(View.GONE);
		viewHolder.msg_reply_con.setVisibility(View.GONE);
		viewHolder.head.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,ShowUserInfoActivity.class);
				intent.putExtra("user_id", zanResult.getZan_user_id());
				// Unlike the comment handler, this one adds FLAG_ACTIVITY_NEW_TASK before opening
				// the liker's profile.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("GO_BACK", -1);
				context.startActivity(intent);
			}
		});
		try {
			BitmapCommonUtil.DisplayhandleSmartServerImage(context, viewHolder.head, zanResult.getUser_header(), 50, 50);
		} catch (Exception e) {
		}
		
		viewHolder.name.setText(zanResult.getZan_user_name());
		
		// The module name alone decides the suffix; when it is empty the "了我的…" label is hidden,
		// not left blank.
		if (zanResult.getContent_info().getModule_name() != null && ! TextUtils.isEmpty(zanResult.getContent_info().getModule_name())) {
			viewHolder.msg_action_type.setVisibility(View.VISIBLE);
			viewHolder.msg_action_type.setText("了我的"+(zanResult.getContent_info().getModule_name()));
		} else {
			viewHolder.msg_action_type.setVisibility(View.GONE);
		}
		
		if (zanResult.getTime() != null && ! TextUtils.isEmpty(zanResult.getTime())) {
			viewHolder.time.setVisibility(View.VISIBLE);
			viewHolder.time.setText(CommonUtils.getSpecialDate(Long.parseLong(zanResult.getTime())*1000));
		} else {
			viewHolder.time.setVisibility(View.GONE);
		}
		
		// The text preview is skipped for the "班级相册" module even when content exists; the picture
		// check below may still show content_layout.
		if (zanResult.getContent_info().getContent() != null && ! TextUtils.isEmpty(zanResult.getContent_info().getContent()) && 
				! "班级相册".equals(zanResult.getContent_info().getModule_name())) {
			viewHolder.content_layout.setVisibility(View.VISIBLE);
			viewHolder.content.setVisibility(View.VISIBLE);
			viewHolder.content.setText(zanResult.getContent_info().getContent());
			viewHolder.msg_content_div.setVisibility(View.VISIBLE);
			viewHolder.msg_content.setVisibility(View.VISIBLE);
			
			if (zanResult.getContent_info().getContent().length() > 60) {
				viewHolder.msg_content.setText(zanResult.getContent_info().getContent().substring(0, 60)+"...");
			} else {
				viewHolder.msg_content.setText(zanResult.getContent_info().getContent());
			}
			
		} else {
			viewHolder.content_layout.setVisibility(View.GONE);
			viewHolder.content.setVisibility(View.GONE);
			viewHolder.msg_content_div.setVisibility(View.GONE);
			viewHolder.msg_content.setVisibility(View.GONE);
		}
		
		// The single URL goes to the grid as a one-element array, with a new HomeGridViewAdatper
		// on every bind. As in comments, this last check decides content_layout's visibility.
		if (zanResult.getContent_info().getUrl() != null && ! TextUtils.isEmpty(zanResult.getContent_info().getUrl())) {
			viewHolder.content_layout.setVisibility(View.VISIBLE);
			viewHolder.gridView.setVisibility(View.VISIBLE);
			
			String[] pics = new String[] {zanResult.getContent_info().getUrl()};
			adatper = new HomeGridViewAdatper(pics, context);
			viewHolder.gridView.setAdapter(adatper);
			
		} else {
			viewHolder.content_layout.setVisibility(View.GONE);
			viewHolder.gridView.setVisibility(View.GONE);
		}
	}

	
	
	/**
	 * Caches the views of one inflated message_common_item so recycled rows skip findViewById.
	 */
	class ViewHolder {
		TextView action_type; //赞 / 回复 / 评论
		CircularImage head;
		TextView name;
		TextView msg_action_type; //了我 / 了我的xxx
		TextView msg_reply_con; // 评论内容
		ImageView single_image; //赞/评论 我的图片
		TextView time;
		TextView content;
		GridView gridView;
		LinearLayout content_layout;
		LinearLayout comment_layout;
		TextView bt_reply_name;
		TextView bt_reply_content;
		TextView tv_reply;
		
		LinearLayout msg_content_div; //我的内容布局
		TextView msg_content;
		
		
	}
}
