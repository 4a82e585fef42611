/*
 * Home screen made of entry buttons that each open another activity, the "my" settings fragment in
 * the content area, and an unread-chat badge. onCreate wires the buttons, adds SettingFragment and
 * fetches the chat count once. onRestart asks the same fragment to refresh. onClick maps a view id
 * to a target class, except the comment and like entries, which share MessageCommonActivity with
 * an "action_type" extra.
 */
package com.drametro.teacher.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.drametro.teacher.application.LSBApplication;
import com.drametro.teacher.common.HvHttpRequest;
import com.drametro.teacher.common.HvHttpResponse;
import com.drametro.teacher.ui.fragment.SettingFragment;
import com.drametro.teacher.utils.ConstantValue;
import com.drametro.teacher.utils.ExitTool;
import com.drametro.teacher.utils.PromptManager;
import com.drametro.teacher.utils.SharedPreferencesUtils;
import com.drametro.unicom.teacher.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主界面：功能入口 + 我的
 *
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {

	private TextView chatCount;// 未读聊天数
	/**
	 * Held so that onRestart can call init on the same instance that was added in onCreate.
	 */
	private SettingFragment settingFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		chatCount = (TextView) findViewById(R.id.main_chat_count);
		findViewById(R.id.main_sign_new).setOnClickListener(this);
		findViewById(R.id.main_sign).setOnClickListener(this);
		findViewById(R.id.main_sign_in).setOnClickListener(this);
		findViewById(R.id.main_new_album).setOnClickListener(this);
		findViewById(R.id.main_report_comment).setOnClickListener(this);
		findViewById(R.id.main_knowledge).setOnClickListener(this);
		findViewById(R.id.main_msg_comment).setOnClickListener(this);
		findViewById(R.id.main_msg_zan).setOnClickListener(this);
		findViewById(R.id.main_pick_photo).setOnClickListener(this);

		// 我的
		settingFragment = new SettingFragment();
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.main_content, settingFragment).commit();
		// The count is fetched only here; coming back through onRestart refreshes the settings
		// fragment but not this badge.
		initChatCount();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// 从其他页面回来时刷新"我的"(如修改后的姓名)
		settingFragment.init();
	}

	@Override
	public void onClick(View v) {
		// target stays null only on paths that return before startActivity.
		Class<?> target = null;
		switch (v.getId()) {
		case R.id.main_sign_new: // 点名
			target = SignActivity_new.class;
			break;
		case R.id.main_sign: // 签到
			target = SignActivity.class;
			break;
		case R.id.main_sign_in: // 签到表
			target = SignInActivity.class;
			break;
		case R.id.main_new_album: // 新建相册
			target = NewPhotoAlbumActivity.class;
			break;
		case R.id.main_report_comment: // 成长报告评论
			target = ReportCommentActivity.class;
			break;
		case R.id.main_knowledge: // 育儿知识
			target = KnowledgeListActivity.class;
			break;
		case R.id.main_msg_comment: // 评论我的
		case R.id.main_msg_zan: // 赞我的
			// The extra is "赞" for the like button and "评论" for the comment button.
			// MessageCommonActivity uses it both as its title and to pick the endpoint.
			startActivity(new Intent(this, MessageCommonActivity.class).putExtra("action_type",
					v.getId() == R.id.main_msg_zan ? "赞" : "评论"));
			return;
		case R.id.main_pick_photo: // 上传照片
			target = PickPhotoActivity.class;
			break;
		default:
			// Unknown ids return without starting anything.
			return;
		}
		startActivity(new Intent(this, target));
	}

	/**
	 * 获取当前班级的未读聊天数，为0时隐藏
	 */
	public void initChatCount() {
		// DEFAULT_CLASS_ID and token come from preferences written by a successful login.
		String url = ConstantValue.BaseURL + "chatCount?class_id="
				+ SharedPreferencesUtils.getString(this, "DEFAULT_CLASS_ID") + "&user_id="
				+ LSBApplication.user_id_info + "&token=" + SharedPreferencesUtils.getString(this, "token");
		HvHttpRequest.doGetRequest(this, url, new HvHttpResponse() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The count defaults to 0, so a missing "result", a missing "count" or an
				// unparsable body hides the badge.
				int count = 0;
				try {
					JSONObject obj = new JSONObject(responseInfo.result);
					// optInt returns 0 when error_num is absent, so only an explicit -1 exits,
					// with the toast shown after ExitTool.
					if (obj.optInt("error_num") == -1) {
						new ExitTool().exit(MainActivity.this);
						PromptManager.showToast(MainActivity.this, obj.optString("error_msg"));
						return;
					}
					JSONObject result = obj.optJSONObject("result");
					if (result != null) {
						count = result.optInt("count");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				chatCount.setText(String.valueOf(count));
				// For example, a count of 3 shows "3", while a count of 0 sets the text "0" but
				// hides the view.
				chatCount.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
			}

			@Override
			public void onFailure(HttpException e, String msg) {
			}
		}, null);
	}
}
