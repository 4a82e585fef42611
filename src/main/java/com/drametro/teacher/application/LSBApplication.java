/*
 * Application subclass holding process-wide state: a static handle to itself set in onCreate, the
 * screen width, the logged-in user and a list of live activities maintained by lifecycle
 * callbacks. finshActivity walks that list to close every screen, and setLoginInfo copies the
 * user's id into a static field.
 */
package com.drametro.teacher.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.drametro.teacher.bean.LoginInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LSBApplication extends Application {
	/**
	 * Null until onCreate runs, so getInstance returns null before that.
	 */
	private static LSBApplication instance;
	/** 屏幕信息，"screenW" 为屏幕宽度(px) */
	public static Map<String, Integer> map = new HashMap<String, Integer>();
	/** 当前登录用户的id */
	public static String user_id_info;
	public static boolean isChangeClassId;
	public static boolean isChangeClassMsg;

	private LoginInfo loginInfo;
	/** 打开着的Activity */
	private final List<Activity> activities = new ArrayList<Activity>();

	public static LSBApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// Read once at start; the value is not refreshed afterwards.
		map.put("screenW", getResources().getDisplayMetrics().widthPixels);
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				activities.add(activity);
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
				activities.remove(activity);
			}

			@Override
			public void onActivityStarted(Activity activity) {
			}

			@Override
			public void onActivityResumed(Activity activity) {
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivityStopped(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}
		});
	}

	/** 结束所有Activity */
	public void finshActivity() {
		// Iterates over a copy so removals made by onActivityDestroyed cannot disturb the loop.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
	}

	public LoginInfo getLoginInfo() {
		return loginInfo;
	}

	public void setLoginInfo(LoginInfo info) {
		this.loginInfo = info;
		// A null info, or one without result, leaves user_id_info holding its previous value.
		if (info != null && info.result != null) {
			user_id_info = info.result.user_id;
		}
	}
}
