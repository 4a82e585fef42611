/*
 * Preview of the currently selected pictures, paged with a title of the form "current/total" and a
 * "删除" button. The first list comes from the "images" extra, together with the location and size
 * extras passed to ImagePagerAdapter. Deleting deselects the shown picture in
 * RestorePictureStatusUtil and rebuilds the pager from the selection that remains. The title total
 * always comes from RestorePictureStatusUtil.getSelectedSize, not from the list given to the
 * adapter.
 */
package com.drametro.teacher.ui.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.drametro.teacher.adapter.ImagePagerAdapter;
import com.drametro.teacher.ui.base.BRBaseActivity;
import com.drametro.teacher.utils.RestorePictureStatusUtil;
import com.drametro.unicom.teacher.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class ImagePreviewActivity extends BRBaseActivity {
	
	private TextView		title;
	private ViewPager		viewPager;
	private ImagePagerAdapter adapter;
	private ImageButton	goBack;
	private Button			add_micro_button;
	
	private List<String>	mDatas;
	private int				mLocationX;
	private int				mLocationY;
	private int				mWidth;
	private int				mHeight;
	
	private int				mPosition;
	
	/** 图片显示配置 **/
	public static DisplayImageOptions mNormalImageOptions;
	
	@Override
	protected int setView() {
		return R.layout.image_preview;
	}
	
	@Override
	protected void findViews() {
		super.findViews();
		goBack = (ImageButton) findViewById(R.id.goBack);
		goBack.setVisibility(View.VISIBLE);
		goBack.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title);
		add_micro_button = (Button) findViewById(R.id.add_micro_button);
		add_micro_button.setVisibility(View.VISIBLE);
		add_micro_button.setOnClickListener(this);
		add_micro_button.setText("删除");
		viewPager = (ViewPager) findViewById(R.id.vPager);
	}
	
	@Override
	protected void initEvent() {
		super.initEvent();
		
	}
	
	@Override
	protected void init() {
		super.init();
		// The "images" extra must be a serializable List of strings for this cast to hold.
		mDatas = (List<String>) getIntent().getSerializableExtra("images");
		mPosition = getIntent().getIntExtra("position", 0);
		mLocationX = getIntent().getIntExtra("locationX", 0);
		mLocationY = getIntent().getIntExtra("locationY", 0);
		mWidth = getIntent().getIntExtra("width", 0);
		mHeight = getIntent().getIntExtra("height", 0);
		adapter = new ImagePagerAdapter(mDatas, this, mLocationX, mLocationY, mWidth, mHeight);
		viewPager.setAdapter(adapter);
		// Pager positions start at 0 and are shown from 1, so position 2 with 5 selected reads
		// "3/5".
		title.setText(mPosition + 1 + "/" + RestorePictureStatusUtil.getSelectedSize());
		viewPager.setCurrentItem(mPosition);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				title.setText(position + 1 + "/" + RestorePictureStatusUtil.getSelectedSize());
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (isFinishing()) {
			overridePendingTransition(0, 0);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.goBack:
			finish();
			break;
		
		case R.id.add_micro_button:
			
			mDatas = RestorePictureStatusUtil.getSelectedPic();
			
			// Deletion is refused while fewer than 2 pictures are selected, and the button is
			// hidden. With one picture left, a tap shows the toast and removes the button.
			if (mDatas.size() < 2) {
				Toast.makeText(ImagePreviewActivity.this, "至少需要上传一张图片", Toast.LENGTH_LONG).show();
				add_micro_button.setVisibility(View.INVISIBLE);
			} else {
				
				int position = viewPager.getCurrentItem();
				// The pager's current index is applied to the list just fetched from
				// RestorePictureStatusUtil. The picture at that index is marked unselected.
				RestorePictureStatusUtil.changePictureStatus(mDatas.get(position), false);
				
				mDatas = RestorePictureStatusUtil.getSelectedPic();
				adapter = new ImagePagerAdapter(mDatas, this, mLocationX, mLocationY, mWidth, mHeight);
				viewPager.setAdapter(adapter);
				// The index is read after the new adapter is set, so the title follows the page
				// the pager shows with the rebuilt list.
				int p = viewPager.getCurrentItem();
				title.setText(p + 1 + "/" + RestorePictureStatusUtil.getSelectedSize());
			}
			
			break;
		
		}
		
	}
}
