/*
 * Shows the guide page. The start button records that the guide was seen, opens the login screen
 * and closes this one.
 */
package com.drametro.teacher.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.drametro.teacher.utils.SharedPreferencesUtils;
import com.drametro.unicom.teacher.R;

/**
 * 引导页(首次启动时显示)
 *
 */
public class Whatsnew extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.whatsnew);
		// 开始使用
		findViewById(R.id.whatsnew_start).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag is saved before navigating, so the guide counts as seen even if login
				// is never completed.
				SharedPreferencesUtils.saveBoolean(Whatsnew.this, "HAS_ENTER_GUIDE_PAGE", true);
				startActivity(new Intent(Whatsnew.this, LoginAct.class));
				finish();
			}
		});
	}
}
