/*
 * Fetches one user's name and photo from the userInfo endpoint and shows them. loadData builds the
 * GET url from a "target_id" taken from the "user_id" extra plus the common header. On success the
 * callback sets the name and lets xUtils BitmapUtils load the photo url into the circular image. A
 * false status shows the server message, after ExitTool when error_num is -1. Unparsable JSON or a
 * network failure shows the generic failed prompt.
 */
package com.drametro.teacher.ui.activity;

import android.view.View;
import android.widget.TextView;

import com.drametro.teacher.ui.base.BRBaseActivity;
import com.drametro.teacher.utils.CircularImage;
import com.drametro.teacher.utils.CommonUtils;
import com.drametro.teacher.utils.ExitTool;
import com.drametro.teacher.utils.HttpCommonUtils;
import com.drametro.teacher.utils.MyHeader;
import com.drametro.teacher.utils.PromptManager;
import com.drametro.unicom.teacher.R;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户信息：按 "user_id" 显示姓名和头像
 */
public class ShowUserInfoActivity extends BRBaseActivity {
	private TextView userName;
	private CircularImage userPhoto;

	@Override
	protected int setView() {
		return R.layout.show_user_info;
	}

	@Override
	protected void findViews() {
		super.findViews();
		((TextView) findViewById(R.id.title)).setText("个人信息");
		findViewById(R.id.goBack).setVisibility(View.VISIBLE);
		userName = (TextView) findViewById(R.id.user_info_name);
		userPhoto = (CircularImage) findViewById(R.id.user_info_photo);
	}

	@Override
	protected void loadData() {
		super.loadData();
		Map<String, String> params = new HashMap<String, String>();
		// If the "user_id" extra is missing, getStringExtra returns null and that null becomes the
		// target_id value.
		params.put("target_id", getIntent().getStringExtra("user_id"));
		String url = CommonUtils.getUrl("userInfo?", params, MyHeader.getHeader(this));
		HttpCommonUtils.getInstance().send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				PromptManager.showContentFailed(ShowUserInfoActivity.this);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject obj = new JSONObject(responseInfo.result);
					if (obj.getBoolean("status")) {
						JSONObject user = obj.getJSONObject("result");
						userName.setText(user.getString("user_name"));
						// A new BitmapUtils is created for each response; it loads the image into
						// userPhoto asynchronously.
						new BitmapUtils(ShowUserInfoActivity.this).display(userPhoto, user.getString("photo_url"));
					} else {
						// Error number -1 runs ExitTool, and the server's error message toast is
						// still shown afterwards.
						if (obj.optInt("error_num") == -1) {
							new ExitTool().exit(ShowUserInfoActivity.this);
						}
						PromptManager.showToast(ShowUserInfoActivity.this, obj.getString("error_msg"));
					}
				} catch (JSONException e) {
					PromptManager.showContentFailed(ShowUserInfoActivity.this);
				}
			}
		});
	}
}
