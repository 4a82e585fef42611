/*
 * Shows a fading splash view, sets up push and analytics, and after three seconds sends the user
 * to the guide page, an automatic login or the login screen. onCreate does the one-time setup.
 * onStart reads two stored flags and posts the delayed routing step on the activity's own handler,
 * and onStop clears that handler, so the step runs only if the splash stays visible for the whole
 * delay.
 */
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
import com.drametro.teacher.utils.BaiduUtils;
import com.drametro.teacher.utils.CommonUtils;
import com.drametro.teacher.utils.DensityUtil;
import com.drametro.teacher.utils.DeviceInfoUtil;
import com.drametro.teacher.utils.SharedPreferencesUtils;
import com.drametro.unicom.teacher.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 欢迎界面
 *
 */
public class SplashActivity extends Activity {

	private Context mContext;
	private LinearLayout layout;
	/**
	 * Owned by this activity so onStop can drop the pending routing step without touching any
	 * other queue.
	 */
	private final Handler handler = new Handler();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		// 百度推送
		PushManager.startWork(getApplicationContext(),
				0, BaiduUtils.getMetaValue(this, "baidu_api_key"));
		mContext = this;

		layout = (LinearLayout) findViewById(R.id.ll_splash);
		// Fades from 30% to full opacity over 3000 ms, the same length as the routing delay posted
		// in onStart.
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
		// Read on every onStart rather than once in onCreate, so coming back to the splash picks
		// up flags stored in the meantime.
		final boolean hasEnterGuidePage = SharedPreferencesUtils.getBoolean(
				mContext, "HAS_ENTER_GUIDE_PAGE");
		final boolean hasLoginSucceed = SharedPreferencesUtils.getBoolean(
				mContext, "HAS_LOGIN_SUCCEED");// 有没有登陆过
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {

				// The guide check comes first, so a user who never saw the guide goes there even
				// if a login was stored. Otherwise a stored login calls LoginAct.login with the
				// saved phone number and password, and the splash opens LoginAct itself only when
				// that login fails.
				if (!hasEnterGuidePage) {
					Intent intent = new Intent();
					intent.setClass(mContext, Whatsnew.class);
					startActivity(intent);
					finish();

				} else if (hasLoginSucceed) {
					final String userName = SharedPreferencesUtils.getString(
							mContext, "USER_LOGIN_PHONENUM");
					final String password = SharedPreferencesUtils.getString(
							mContext, "PASSWORD");
					LoginAct.login(SplashActivity.this, userName, password, new LoginAct.LoginFailListener() {
						@Override
						public void onLoginFail(String msg) {
							Intent intent = new Intent(mContext,
									LoginAct.class);
							startActivity(intent);
							finish();
						}
					});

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

	@Override
	protected void onStop() {
		super.onStop();
		// A splash left before the 3 s opens nothing; onStart posts the step again.
		handler.removeCallbacksAndMessages(null);
	}

}
