/*
 * Full-screen pager of images that opens at the "position" extra. A single "sigleIm" extra takes
 * priority over the "images" array and is shown as a one-page set. The closing animation is
 * suppressed when the screen finishes.
 */
package com.drametro.teacher.ui.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;

import com.drametro.teacher.adapter.HomeShowImagePagerAdapter;
import com.drametro.teacher.ui.base.BRBaseActivity;
import com.drametro.unicom.teacher.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @TODO 图片预览
 */
public class HomeShowImageActivity extends BRBaseActivity {

	private ViewPager viewPager;
	private HomeShowImagePagerAdapter adapter;

	private int mPosition;

	Animation anim = null;

	@Override
	protected int setView() {
		return R.layout.home_show_image;
	}

	@Override
	protected void findViews() {
		super.findViews();
		
		viewPager = (ViewPager) findViewById(R.id.vPager);
		
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		
	}

	@Override
	protected void init() {
		super.init();
		 //头像图片
		List<String> headIconPaths = new ArrayList<String>();
		// images is null when the extra is absent; it is passed on unchecked.
		String[] images = getIntent().getStringArrayExtra("images");//获取图片集合
		String singleImage = getIntent().getStringExtra("sigleIm");
		mPosition = getIntent().getIntExtra("position", 0);
		try {
			if (singleImage != null) {
				adapter = new HomeShowImagePagerAdapter(this, new String[] {singleImage});
			}else {
				adapter = new HomeShowImagePagerAdapter(this, images);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(mPosition);
	}
	
	@Override
	public void onClick(View v) {
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (isFinishing()) {
			// Passing 0, 0 while finishing removes the exit transition animation.
			overridePendingTransition(0,0);
		}
	}
}
