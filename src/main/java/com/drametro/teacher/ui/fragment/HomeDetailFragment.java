/*
 * Shows one message's text, pictures and comments, and lets the user like it, comment on it or
 * delete it. The message id comes from the host activity's "result" extra, which may be one of
 * three types. Every request goes through send, which adds that id and the common header to the
 * url. DetailCallBack parses the shared reply shape and calls onDetail only on success. The
 * handlers update the kept counts or the delete flag, which the host reads through the getters.
 */
package com.drametro.teacher.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.drametro.teacher.adapter.DetailCommentAdapter;
import com.drametro.teacher.adapter.GridViewAdatper;
import com.drametro.teacher.bean.Comments;
import com.drametro.teacher.bean.MessageCommentResult;
import com.drametro.teacher.bean.MessageZanResult;
import com.drametro.teacher.bean.Result;
import com.drametro.teacher.utils.CommonUtils;
import com.drametro.teacher.utils.ExitTool;
import com.drametro.teacher.utils.GsonUtils;
import com.drametro.teacher.utils.HttpCommonUtils;
import com.drametro.teacher.utils.MyHeader;
import com.drametro.teacher.utils.PromptManager;
import com.drametro.unicom.teacher.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息详情：正文、图片、评论；赞、评论、删除，并记下改动后的数量供 HomeDetailActivity 返回
 */
public class HomeDetailFragment extends Fragment implements View.OnClickListener {
	private TextView content;
	private TextView counts;
	private GridView pics;
	private ListView comments;
	private EditText commentText;
	private View delete;

	private String messageId;
	private int zanNum;
	private int shareNum;
	private int commentNum;
	/**
	 * Set only after a successful delete; the host reads it through isHasDeleteSucceed.
	 */
	private boolean hasDeleteSucceed = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.home_detail_fragment, container, false);
		content = (TextView) view.findViewById(R.id.detail_content);
		counts = (TextView) view.findViewById(R.id.detail_counts);
		pics = (GridView) view.findViewById(R.id.detail_pics);
		comments = (ListView) view.findViewById(R.id.detail_comments);
		commentText = (EditText) view.findViewById(R.id.detail_comment_text);
		delete = view.findViewById(R.id.detail_delete);
		delete.setOnClickListener(this);
		view.findViewById(R.id.detail_zan).setOnClickListener(this);
		view.findViewById(R.id.detail_comment_send).setOnClickListener(this);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Each accepted type keeps the id in a different place; any other type leaves messageId
		// null.
		Object obj = getActivity().getIntent().getExtras().getSerializable("result");
		if (obj instanceof Result) {
			messageId = ((Result) obj).message_id;
		} else if (obj instanceof MessageCommentResult) {
			messageId = ((MessageCommentResult) obj).getContent_info().getContent_queue_id();
		} else if (obj instanceof MessageZanResult) {
			messageId = ((MessageZanResult) obj).getContent_info().getContent_queue_id();
		}
		loadDetail();
	}

	private void loadDetail() {
		send("messageDetail?", null, new DetailCallBack() {
			@Override
			void onDetail(Detail detail) {
				// Counts are kept in fields so later like replies can update them and the host can
				// read them.
				zanNum = detail.zan_num;
				shareNum = detail.share_num;
				commentNum = detail.comment_num;
				showCounts();
				content.setText(detail.content);
				pics.setAdapter(new GridViewAdatper(detail.pics, getActivity()));
				comments.setAdapter(new DetailCommentAdapter(getActivity(), detail.comments));
				// The delete control is shown only when the reply's can_delete is true.
				delete.setVisibility(detail.can_delete ? View.VISIBLE : View.GONE);
			}
		});
	}

	private void showCounts() {
		counts.setText("赞 " + zanNum + "   分享 " + shareNum + "   评论 " + commentNum);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.detail_zan:
			send("zan?", null, new DetailCallBack() {
				@Override
				void onDetail(Detail detail) {
					// Only the like count is taken from this reply; the share and comment counts
					// keep their last values.
					zanNum = detail.zan_num;
					showCounts();
				}
			});
			break;
		case R.id.detail_comment_send:
			String text = commentText.getText().toString().trim();
			// Empty or whitespace-only text sends nothing.
			if ("".equals(text)) {
				break;
			}
			RequestParams params = new RequestParams();
			params.addBodyParameter("comment_content", text);
			// The body always carries reply id "0"; this screen has no path that replies to a
			// particular comment.
			params.addBodyParameter("reply_to_comment_queue_id", "0");
			send("comment?", params, new DetailCallBack() {
				@Override
				void onDetail(Detail detail) {
					// The box is cleared only after the server accepts the comment, so a failed
					// send keeps the typed text.
					commentText.setText("");
					// 重新加载，评论列表和数量一起更新
					loadDetail();
				}
			});
			break;
		case R.id.detail_delete:
			send("messageDel?", null, new DetailCallBack() {
				@Override
				void onDetail(Detail detail) {
					// The flag is set before onBackPressed, so the host's back handling already
					// sees the delete.
					hasDeleteSucceed = true;
					// 走 HomeDetailActivity 的返回处理，把结果带回去
					getActivity().onBackPressed();
				}
			});
			break;
		}
	}

	/** body 为空时 GET，否则 POST */
	private void send(String name, RequestParams body, RequestCallBack<String> callBack) {
		Map<String, String> params = new HashMap<String, String>();
		// Every endpoint here is addressed by the same message_id query parameter.
		params.put("message_id", messageId);
		String url = CommonUtils.getUrl(name, params, MyHeader.getHeader(getActivity()));
		if (body == null) {
			HttpCommonUtils.getInstance().send(HttpRequest.HttpMethod.GET, url, callBack);
		} else {
			HttpCommonUtils.getInstance().send(HttpRequest.HttpMethod.POST, url, body, callBack);
		}
	}

	public int getZanNum() {
		return zanNum;
	}

	public int getShareNum() {
		return shareNum;
	}

	public int getCommentNum() {
		return commentNum;
	}

	public boolean isHasDeleteSucceed() {
		return hasDeleteSucceed;
	}

	/** 解析 {"status","error_msg","result":Detail}，成功时交给 onDetail */
	private abstract class DetailCallBack extends RequestCallBack<String> {
		abstract void onDetail(Detail detail);

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			// Gson fills status and error_num as strings. Boolean.parseBoolean treats null or
			// anything other than "true" (ignoring case) as failure.
			Answer answer = GsonUtils.parser(responseInfo.result, Answer.class);
			if (Boolean.parseBoolean(answer.status)) {
				onDetail(answer.result);
			} else {
				// Error number "-1" runs ExitTool, and the toast is shown afterwards either way.
				if ("-1".equals(answer.error_num)) {
					new ExitTool().exit(getActivity());
				}
				PromptManager.showToast(getActivity(), answer.error_msg);
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			PromptManager.showContentFailed(getActivity());
		}
	}

	/**
	 * The field names match the JSON keys, which Gson maps by name.
	 */
	static class Answer {
		String status;
		String error_msg;
		String error_num;
		Detail result;
	}

	/** messageDetail 的结果；zan、comment 只带回其中的数量 */
	static class Detail {
		String content;
		String[] pics;
		int zan_num;
		int share_num;
		int comment_num;
		boolean can_delete;
		List<Comments> comments;
	}
}
