/*
 * Pages through a list of image URLs, creating a bare TouchImageView for each page and loading it
 * through one BitmapUtils. Each view is tagged with its URL. setPrimaryItem keeps a reference to
 * the page currently in front, which callers reach through getmCurrentView.
 */
package com.drametro.teacher.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.drametro.teacher.ui.view.TouchImageView;
import com.lidroid.xutils.BitmapUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class ImagePagerAdapter extends PagerAdapter{
	
	private List<String> mDatas;
	private BitmapUtils bitmapUtils;
	private TouchImageView mCurrentView;
	private Context context;
	private int mLocationX;
	private int mLocationY;
	private int mWidth;
	private int mHeight;
	
	public ImagePagerAdapter(List<String> mDatas, Context context, int locationX, int locationY, int width, int height) {
		super();
		this.mDatas = mDatas;
		this.context = context;
		this.mLocationX = locationX;
		this.mLocationY = locationY;
		this.mWidth = width;
		this.mHeight = height;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((TouchImageView)object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		TouchImageView imageView = new TouchImageView(context);
		// The BitmapUtils is created on the first page request and reused for every later page.
		if(bitmapUtils == null){
			bitmapUtils = new BitmapUtils(context);
		}
		try {
			bitmapUtils.display(imageView, mDatas.get(position));
		} catch (Exception e) {
			e.printStackTrace();
			// A load error is printed and also sent to MobclickAgent as an error report, and the
			// page is still added.
			MobclickAgent.reportError(context, e.getLocalizedMessage());
		}
		imageView.setTag(mDatas.get(position));
		container.addView(imageView, 0);
		return  imageView;
	}

	@Override
	public int getCount() {
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	
	@Override
	public void setPrimaryItem(View container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		// mCurrentView stays null until the pager first sets a primary item. The cast holds
		// because instantiateItem only returns TouchImageView objects.
		mCurrentView = (TouchImageView) object;
	}
	
	public TouchImageView getmCurrentView() {
		return mCurrentView;
	}
	
}
