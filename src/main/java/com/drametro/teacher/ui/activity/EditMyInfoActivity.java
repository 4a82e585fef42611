/*
 * Edits the logged-in user's name. The form is pre-filled from the application's login info, and
 * the mobile number is shown read-only. save trims and checks the name, then POSTs it to
 * "editInfo" with user_id and token in the query string. Only on a true status is the new name
 * written back into the in-memory login info and saved preferences, after which the screen closes.
 */
package com.drametro.teacher.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.drametro.teacher.application.LSBApplication;
import com.drametro.teacher.bean.LoginInfo;
import com.drametro.teacher.bean.NetResult;
import com.drametro.teacher.utils.ConstantValue;
import com.drametro.teacher.utils.ExitTool;
import com.drametro.teacher.utils.GsonUtils;
import com.drametro.teacher.utils.HttpCommonUtils;
import com.drametro.teacher.utils.PromptManager;
import com.drametro.teacher.utils.SharedPreferencesUtils;
import com.drametro.unicom.teacher.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 个人信息：修改姓名
 *
 */
public class EditMyInfoActivity extends Activity {

	private EditText name;// 姓名

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_my_info);
		name = (EditText) findViewById(R.id.edit_my_info_name);
		LoginInfo loginInfo = LSBApplication.getInstance().getLoginInfo();
		name.setText(loginInfo.result.user_name);
		((TextView) findViewById(R.id.edit_my_info_mobile)).setText(loginInfo.result.user_login_mobile);
		// 保存
		findViewById(R.id.edit_my_info_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	private void save() {
		// The value is trimmed, so input of only spaces counts as empty and is rejected before any
		// request.
		final String userName = name.getText().toString().trim();
		if (TextUtils.isEmpty(userName)) {
			PromptManager.showToast(this, "请输入姓名！");
			return;
		}
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("user_id", LSBApplication.user_id_info);
		params.addQueryStringParameter("token", SharedPreferencesUtils.getString(this, "token"));
		// The name goes in the POST body, while the user id and token go in the query string.
		params.addBodyParameter("user_name", userName);
		HttpCommonUtils.getInstance().send(HttpRequest.HttpMethod.POST, ConstantValue.BaseURL + "editInfo", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						NetResult result = GsonUtils.parser(responseInfo.result, NetResult.class);
						// A null parse result is treated like a network failure.
						if (result == null) {
							PromptManager.showContentFailed(EditMyInfoActivity.this);
						} else if (Boolean.parseBoolean(result.status)) {
							// 登录信息和本地保存的姓名一起更新
							LSBApplication.getInstance().getLoginInfo().result.user_name = userName;
							// "USER_NAME" is the same key login writes, so the stored name stays
							// in step with the in-memory one.
							SharedPreferencesUtils.saveString(EditMyInfoActivity.this, "USER_NAME", userName);
							PromptManager.showToast(EditMyInfoActivity.this, "修改成功");
							// The screen finishes only on success; on an error the user stays on
							// the form and the input is kept.
							finish();
						} else {
							// An error_num of "-1" runs ExitTool first, then the server message is
							// toasted for every error.
							if ("-1".equals(result.error_num)) {
								new ExitTool().exit(EditMyInfoActivity.this);
							}
							PromptManager.showToast(EditMyInfoActivity.this, result.error_msg);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						PromptManager.showContentFailed(EditMyInfoActivity.this);
					}
				});
	}
}
