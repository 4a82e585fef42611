package com.drametro.teacher.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;

import com.baidu.android.pushservice.PushManager;
import com.drametro.teacher.application.LSBApplication;
import com.drametro.teacher.bean.LoginInfo;
import com.drametro.teacher.ui.service.BaiduPushMessageReceiver;
import com.drametro.teacher.utils.BaiduUtils;
import com.drametro.teacher.utils.CommonUtils;
import com.drametro.teacher.utils.ConstantValue;
import com.drametro.teacher.utils.DensityUtil;
import com.drametro.teacher.utils.DeviceInfoUtil;
import com.drametro.teacher.utils.GsonUtils;
import com.drametro.teacher.utils.HttpCommonUtils;
import com.drametro.teacher.utils.SharedPreferencesUtils;
import com.drametro.unicom.teacher.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

/**
 * 欢迎界面
 *
 */
public class SplashActivity extends Activity {

	private Context mContext;
	private LinearLayout layout;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		// 百度推送
		PushManager.startWork(getApplicationContext(),
				0, BaiduUtils.getMetaValue(this, "baidu_api_key"));
		mContext = this;

		layout = (LinearLayout) findViewById(R.id.ll_splash);
		AlphaAnimation aa = new AlphaAnimation(0.3f, 1.0f);
		aa.setDuration(3000);
		layout.startAnimation(aa);
		//屏幕密度值
		DensityUtil.px2dip(this, 88.0f);
		DensityUtil.px2sp(this, 30.0f);

		  String deviceInfo=DeviceInfoUtil.getDeviceInfo(this);
		  Log.d("deviceInfo", ""+deviceInfo);

				//统计

				MobclickAgent.setDebugMode( true );

				//发送错误日志
				MobclickAgent.setCatchUncaughtExceptions(true);
				//友盟在线参数设置
				MobclickAgent.updateOnlineConfig(this);

		CommonUtils.setUpdateParams(this);
	}


	@Override
	protected void onStart() {
		super.onStart();
		final boolean hasEnterGuidePage = SharedPreferencesUtils.getBoolean(
				mContext, "HAS_ENTER_GUIDE_PAGE");
		final boolean hasLoginSucceed = SharedPreferencesUtils.getBoolean(
				mContext, "HAS_LOGIN_SUCCEED");// 有没有登陆过
		final boolean fHasEnterGuidePage = hasEnterGuidePage;
		final boolean fHasLoginSucceed = hasLoginSucceed;
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {

				if (!fHasEnterGuidePage) {
					Intent intent = new Intent();
					intent.setClass(mContext, Whatsnew.class);
					startActivity(intent);
					finish();

				} else if (fHasLoginSucceed) {
					final String userName = SharedPreferencesUtils.getString(
							mContext, "USER_LOGIN_PHONENUM");
					final String password = SharedPreferencesUtils.getString(
							mContext, "PASSWORD");
					String versionName=CommonUtils.getVersionName(SplashActivity.this);
					final HttpUtils utils = HttpCommonUtils.getInstance();
					final String LongConnUrl = ConstantValue.BaseURL + "login"
							+ "?username=" + userName + "&password="
							+ CommonUtils.addMD5(password) + "&device_token="+CommonUtils.getdeviceToken(SplashActivity.this)+"&baidu_push_user_id="+SharedPreferencesUtils.getString(mContext,BaiduPushMessageReceiver.PushUserId)+"&baidu_push_channel_id="+SharedPreferencesUtils.getString(mContext,BaiduPushMessageReceiver.PushChannelId)+"&app_version="+versionName;

					Log.i("loginURL", ""+ConstantValue.BaseURL + "login");
					final String fUserName = userName;
					final String fPassword = password;
					new Thread() {
						public void run() {
							utils.send(HttpRequest.HttpMethod.POST, LongConnUrl,
									new RequestCallBack<String>() {

										@Override
										public void onFailure(HttpException error,
															  String msg) {
											SharedPreferencesUtils
													.saveBoolean(mContext,
															"HAS_LOGIN_SUCCEED",
															false);
											Intent intent = new Intent(mContext,
													LoginAct.class);
											startActivity(intent);
											finish();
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
												info = GsonUtils.parser(responseInfo.result,
														LoginInfo.class);
											} catch (Exception e) {
												e.printStackTrace();
												Intent intent = new Intent(mContext,
														LoginAct.class);
												startActivity(intent);
												finish();
												return;
											}
											if (info==null){

												Intent intent = new Intent(mContext,
														LoginAct.class);
												startActivity(intent);
												finish();
											}else{
												Log.d("result:", ""+info.status);
												((LSBApplication)(mContext.getApplicationContext())).setLoginInfo(info);

												if ("true".equals(info.status)) {
													ConstantValue.userInfo = info;
													SharedPreferencesUtils.saveString(
															getApplicationContext(),
															"token",
															info.result.token);
													SharedPreferencesUtils.saveString(
															getApplicationContext(),
															"USER_LOGIN_PHONENUM",
															fUserName);
													SharedPreferencesUtils.saveString(
															getApplicationContext(),
															"USER_NAME",
															fUserName);
													SharedPreferencesUtils.saveString(
															getApplicationContext(),
															"PASSWORD", fPassword);
													SharedPreferencesUtils.saveBoolean(
															getApplicationContext(),
															"HAS_LOGIN_SUCCEED", true);
													SharedPreferencesUtils.saveString(
															getApplicationContext(),
															"DEFAULT_CLASS_ID",
															info.result.default_info.default_class_id);
													SharedPreferencesUtils.saveString(
															getApplicationContext(),
															"DEFAULT_SCHOOL_ID",
															info.result.default_info.default_school_id);
													SharedPreferencesUtils.saveString(
															getApplicationContext(),
															"DEFAULT_CLASS_NAME",
															info.result.default_info.default_class_name);
													SharedPreferencesUtils.saveString(
															getApplicationContext(),
															"DEFAULT_SCHOOL_NAME",
															info.result.default_info.default_school_name);
													SharedPreferencesUtils.saveString(
															getApplicationContext(),
															"HEADMASTER_ID",
															info.result.default_info.headmaster_id);
													SharedPreferencesUtils.saveString(
															getApplicationContext(),
															"USER_NAME",
															info.result.user_name);
													SharedPreferencesUtils.saveBoolean(getApplicationContext(),"NURSERY_ATTENDANCE_MACHINE",info.result.school_info[0].hasAttendanceMachine);
													Intent intent = new Intent(mContext,
															MainActivity.class);
													Bundle bundle = new Bundle();
													bundle.putSerializable("info", info);
													intent.putExtras(bundle);
													startActivity(intent);
													finish();
													//开启照片上传
													Intent startServiceIntent = new Intent(SplashActivity.this,PhotoUploadBackgroundService.class);
													startService(startServiceIntent);
												} else {// 返回失败

													SharedPreferencesUtils
															.saveBoolean(mContext,
																	"HAS_LOGIN_SUCCEED",
																	false);
													Intent intent = new Intent(mContext,
															LoginAct.class);
													startActivity(intent);
													finish();
												}
											}
										}

									});
						};
					}.start();

				}
				else {
					Intent intent = new Intent();
					intent.setClass(mContext, LoginAct.class);
					startActivity(intent);
					finish();
				}
			}
		}, 3000);
	}

}
