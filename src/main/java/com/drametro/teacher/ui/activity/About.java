/*
 * Shows the app's label and version name on the about screen, both read from the installed package
 * when the screen is created.
 */
package com.drametro.teacher.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.drametro.teacher.utils.CommonUtils;
import com.drametro.unicom.teacher.R;

/**
 * 关于
 *
 */
public class About extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set first, or findViewById cannot find the two text views.
		setContentView(R.layout.about);
		((TextView) findViewById(R.id.about_name)).setText(getApplicationInfo().loadLabel(getPackageManager()));
		((TextView) findViewById(R.id.about_version)).setText("当前版本:" + CommonUtils.getAppVersionName(this));
	}
}
