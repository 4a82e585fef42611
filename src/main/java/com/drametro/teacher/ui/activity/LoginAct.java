/*
 * Login screen, plus a static login routine that other screens also call for automatic login.
 * onClick checks that phone and password are non-empty, then calls login with a listener that
 * toasts either the server message or a generic failure. login builds a URL from the username, the
 * password passed through CommonUtils.addMD5, device and push identifiers, and the app version,
 * then sends it as a POST. On a "true" status it writes the token, defaults and flags into shared
 * preferences, opens MainActivity, finishes the caller and starts PhotoUploadBackgroundService.
 * Network failures and a non-"true" status store HAS_LOGIN_SUCCEED as false and pass null or the
 * server's error_msg to the listener.
 */
package com.drametro.teacher.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.drametro.teacher.application.LSBApplication;
import com.drametro.teacher.bean.LoginInfo;
import com.drametro.teacher.ui.service.BaiduPushMessageReceiver;
import com.drametro.teacher.utils.CommonUtils;
import com.drametro.teacher.utils.ConstantValue;
import com.drametro.teacher.utils.GsonUtils;
import com.drametro.teacher.utils.HttpCommonUtils;
import com.drametro.teacher.utils.PromptManager;
import com.drametro.teacher.utils.SharedPreferencesUtils;
import com.drametro.unicom.teacher.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 登录界面
 *
 */
public class LoginAct extends Activity implements View.OnClickListener {

	private EditText phone;// 手机号
	private EditText password;// 密码

	/**
	 * 登录失败的回调
	 */
	public interface LoginFailListener {
		/** msg: 服务器返回的错误信息，网络失败或无法解析时为null */
		void onLoginFail(String msg);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		phone = (EditText) findViewById(R.id.login_phone);
		password = (EditText) findViewById(R.id.login_password);
		findViewById(R.id.login_button).setOnClickListener(this);
		findViewById(R.id.login_forget).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_button: // 登录
			// Both fields are trimmed, so surrounding spaces are never sent and a spaces-only
			// entry counts as empty.
			String userName = phone.getText().toString().trim();
			String pwd = password.getText().toString().trim();
			if (TextUtils.isEmpty(userName)) {
				PromptManager.showToast(this, "请输入手机号！");
				return;
			}
			if (TextUtils.isEmpty(pwd)) {
				PromptManager.showToast(this, "请输入密码！");
				return;
			}
			// The listener maps null to the generic content-failed prompt and any non-null string
			// to a toast of that text.
			login(this, userName, pwd, new LoginFailListener() {
				@Override
				public void onLoginFail(String msg) {
					if (msg == null) {
						PromptManager.showContentFailed(LoginAct.this);
					} else {
						PromptManager.showToast(LoginAct.this, msg);
					}
				}
			});
			break;

		case R.id.login_forget: // 忘记密码
			startActivity(new Intent(this, FindPassword.class));
			break;

		default:
			break;
		}
	}

	/**
	 * 登录(欢迎界面的自动登录和登录界面共用)：成功后保存登录信息，进入主界面并开启照片上传；
	 * 失败时交给listener
	 */
	public static void login(final Activity mContext, String userName, String password,
			final LoginFailListener listener) {
		String versionName=CommonUtils.getVersionName(mContext);
		final HttpUtils utils = HttpCommonUtils.getInstance();
		// Every field travels in the query string, and no body parameters are attached to the
		// POST.
		final String loginUrl = ConstantValue.BaseURL + "login"
				+ "?username=" + userName + "&password="
				+ CommonUtils.addMD5(password) + "&device_token="+CommonUtils.getdeviceToken(mContext)+"&baidu_push_user_id="+SharedPreferencesUtils.getString(mContext,BaiduPushMessageReceiver.PushUserId)+"&baidu_push_channel_id="+SharedPreferencesUtils.getString(mContext,BaiduPushMessageReceiver.PushChannelId)+"&app_version="+versionName;

		// Only the base endpoint is logged, not the full URL with its parameters.
		Log.i("loginURL", ""+ConstantValue.BaseURL + "login");
		new Thread() {
			public void run() {
				utils.send(HttpRequest.HttpMethod.POST, loginUrl,
						new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException error,
												  String msg) {
								SharedPreferencesUtils
										.saveBoolean(mContext,
												"HAS_LOGIN_SUCCEED",
												false);
								// null tells the listener there is no server message, so the
								// screen shows the generic failure.
								listener.onLoginFail(null);
							}
							@Override
							public void onLoading(long total,
												  long current, boolean isUploading) {
							}
							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {

								LoginInfo info = null;
								try {
									// A parse exception and a null result both report null, and
									// neither touches HAS_LOGIN_SUCCEED.
									info = GsonUtils.parser(responseInfo.result,
											LoginInfo.class);
								} catch (Exception e) {
									e.printStackTrace();
									listener.onLoginFail(null);
									return;
								}
								if (info==null){

									listener.onLoginFail(null);
								}else{
									Log.d("result:", ""+info.status);
									((LSBApplication)(mContext.getApplicationContext())).setLoginInfo(info);

									// Only the exact lowercase string "true" counts as success
									// here, unlike the parseBoolean checks in the other screens.
									if ("true".equals(info.status)) {
										ConstantValue.userInfo = info;
										SharedPreferencesUtils.saveString(
												mContext.getApplicationContext(),
												"token",
												info.result.token);
										SharedPreferencesUtils.saveString(
												mContext.getApplicationContext(),
												"USER_LOGIN_PHONENUM",
												userName);
										// USER_NAME is first set to the login name, then
										// overwritten a few lines down with the server's
										// user_name, which is the value that remains.
										SharedPreferencesUtils.saveString(
												mContext.getApplicationContext(),
												"USER_NAME",
												userName);
										SharedPreferencesUtils.saveString(
												mContext.getApplicationContext(),
												"PASSWORD", password);
										SharedPreferencesUtils.saveBoolean(
												mContext.getApplicationContext(),
												"HAS_LOGIN_SUCCEED", true);
										// The default class and school ids, names and headmaster
										// id are read later by other screens; for example,
										// MainActivity reads DEFAULT_CLASS_ID for the chat count.
										SharedPreferencesUtils.saveString(
												mContext.getApplicationContext(),
												"DEFAULT_CLASS_ID",
												info.result.default_info.default_class_id);
										SharedPreferencesUtils.saveString(
												mContext.getApplicationContext(),
												"DEFAULT_SCHOOL_ID",
												info.result.default_info.default_school_id);
										SharedPreferencesUtils.saveString(
												mContext.getApplicationContext(),
												"DEFAULT_CLASS_NAME",
												info.result.default_info.default_class_name);
										SharedPreferencesUtils.saveString(
												mContext.getApplicationContext(),
												"DEFAULT_SCHOOL_NAME",
												info.result.default_info.default_school_name);
										SharedPreferencesUtils.saveString(
												mContext.getApplicationContext(),
												"HEADMASTER_ID",
												info.result.default_info.headmaster_id);
										SharedPreferencesUtils.saveString(
												mContext.getApplicationContext(),
												"USER_NAME",
												info.result.user_name);
										// The attendance-machine flag is taken from the first
										// entry of school_info only.
										SharedPreferencesUtils.saveBoolean(mContext.getApplicationContext(),"NURSERY_ATTENDANCE_MACHINE",info.result.school_info[0].hasAttendanceMachine);
										Intent intent = new Intent(mContext,
												MainActivity.class);
										Bundle bundle = new Bundle();
										bundle.putSerializable("info", info);
										intent.putExtras(bundle);
										mContext.startActivity(intent);
										// Whichever activity started the login is closed after
										// MainActivity is launched.
										mContext.finish();
										//开启照片上传
										Intent startServiceIntent = new Intent(mContext,PhotoUploadBackgroundService.class);
										// Starting the service while it is already uploading has
										// no effect, because onStartCommand skips the reload while
										// its queue is non-null.
										mContext.startService(startServiceIntent);
									} else {// 返回失败

										SharedPreferencesUtils
												.saveBoolean(mContext,
														"HAS_LOGIN_SUCCEED",
														false);
										// 服务器的错误信息
										listener.onLoginFail(info.error_msg);
									}
								}
							}

						});
			};
		}.start();
	}
}
