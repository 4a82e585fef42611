/*
 * Shows one student's attendance detail. The header gets its date title and the student's name and
 * icon from intent extras, and the body is a StudentSignDetailFragment placed into the
 * stu_containt container.
 */
package com.drametro.teacher.ui.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.drametro.teacher.ui.base.BRBaseActivity;
import com.drametro.teacher.ui.fragment.StudentSignDetailFragment;
import com.drametro.unicom.teacher.R;
import com.lidroid.xutils.BitmapUtils;

public class StudentSignDetailActivity extends BRBaseActivity {
	private TextView title;
	private String titleStr;
	private ImageButton goBack;

	public ImageView userIcon;
	public TextView userName;

	@Override
	protected int setView() {
		return R.layout.student_signdetail_activity;
	}
	
	@Override
	protected void findViews() {
		super.findViews();
		title = (TextView) findViewById(R.id.title);
		// With no "date" extra, getStringExtra returns null and the title starts with the text
		// "null".
		titleStr = getIntent().getStringExtra("date")+"考勤明细";
		title.setText(titleStr);

		goBack = (ImageButton) findViewById(R.id.goBack);
		goBack.setVisibility(View.VISIBLE);
		goBack.setOnClickListener(this);

		// initWidget below writes into both views, so both lookups must come before it.
		userIcon = (ImageView) findViewById(R.id.user_icon_detail);
		userName = (TextView) findViewById(R.id.user_name_detail);
		//userInfo
		initWidget(getIntent().getStringExtra("userName"), getIntent().getStringExtra("userIcon"));

	}
	@Override
	protected void init() {
		super.init();

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		Fragment fragment = new StudentSignDetailFragment();
		ft.replace(R.id.stu_containt, fragment);
		// Allows the commit even after the activity state has been saved, at the cost of this
		// transaction not being restored.
		ft.commitAllowingStateLoss();
	}

	@Override
	public void onClick(View v) {
	}
	/**
	 * 初始化组件
	 */
	public void initWidget(String name, String iconUrl) {
		System.out.println("---------------------userIcon-----------"
				+ iconUrl);
		// Both placeholder settings use the same drawable, shown while the icon loads and kept if
		// loading fails.
		BitmapUtils bitmapUtils = new BitmapUtils(getApplicationContext());
		bitmapUtils
				.configDefaultLoadFailedImage(R.drawable.home_item_pic_bg);
		bitmapUtils
				.configDefaultLoadingImage(R.drawable.home_item_pic_bg);
		bitmapUtils.display(userIcon, iconUrl);
		// 设置组件的值
		userName.setText(name);
	}

}
