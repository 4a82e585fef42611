/*
 * Shows at most the first nine image URLs as square, center-cropped cells. Images load through a
 * BitmapUtils owned by the adapter, which shows home_item_pic_bg while loading and after a
 * failure. Each cell asks for a thumbnail a third of the screen width on each side, with the width
 * read from LSBApplication.map under "screenW". A tap passes the full URL array, the tapped index
 * and the cell's on-screen bounds to HomeShowImageActivity, so the viewer can page past the nine
 * cells shown.
 */
package com.drametro.teacher.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.drametro.teacher.application.LSBApplication;
import com.drametro.teacher.ui.activity.HomeShowImageActivity;
import com.drametro.teacher.ui.view.smoothimage.SquareCenterImageView;
import com.drametro.teacher.utils.ThumborUtil;
import com.drametro.unicom.teacher.R;
import com.lidroid.xutils.BitmapUtils;

public class HomeGridViewAdatper extends BaseAdapter {
	
	
	private String[] pics;
    private Context context;
    private BitmapUtils bitmapUtils;
    public HomeGridViewAdatper(String[] pics, Context context) {
		super();
		this.pics = pics;
		this.context = context;
		
		bitmapUtils = new BitmapUtils(context);
		bitmapUtils.configDefaultLoadingImage(context.getResources().getDrawable(R.drawable.home_item_pic_bg));
		bitmapUtils.configDefaultLoadFailedImage(context.getResources().getDrawable(R.drawable.home_item_pic_bg));
		
	}

	@Override
	public int getCount() {
		// Caps the grid at nine cells: 12 URLs give 9 cells, and 4 URLs give 4.
		return pics.length <= 9 ? pics.length : 9;
	}

	@Override
	public Object getItem(int position) {
		return pics[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.home_gridview_item, null);
			holder = new ViewHolder();
			holder.imageView = (SquareCenterImageView) convertView.findViewById(R.id.grid_image);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		try {
			// With a screen width of 1080, both requested thumbnail sides are 1080 / 3 = 360. A
			// missing "screenW" entry makes intValue throw inside the try, so the default image
			// stays.
			bitmapUtils.display(holder.imageView, ThumborUtil.handleSmartImage(pics[position], LSBApplication.map.get("screenW").intValue()/3, LSBApplication.map.get("screenW").intValue()/3));
		} catch (Exception e) {
			e.printStackTrace();
		}
		//圖片區域設置為正方形，填滿橫向的granview的item，圖片剛好顯示在中間
		holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// holder starts as null and is then assigned in either branch, so it is not effectively
		// final. This final copy is what lets the anonymous listener capture it.
		final ViewHolder holder1 = holder;
		holder.imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, HomeShowImageActivity.class);
				intent.putExtra("images", pics);
				intent.putExtra("position", position);
				
				int[] location = new int[2];
				holder1.imageView.getLocationOnScreen(location);//imageView是存放圖片的，點擊之後將imageview的坐標和寬高傳過去
				intent.putExtra("locationX", location[0]);
				intent.putExtra("locationY", location[1]);
				System.out.println("HomeGridViewAdapter-----------------单张图片的宽高：："+holder1.imageView.getWidth()+" , "+holder1.imageView.getHeight());
				intent.putExtra("width", holder1.imageView.getWidth());
				intent.putExtra("height", holder1.imageView.getHeight());
				
				// Passing 0, 0 suppresses the window animation, and the cast needs the context to
				// be an Activity.
				context.startActivity(intent);
				((Activity) context).overridePendingTransition(0,0);
			}
		});
		return convertView;
	}

	class ViewHolder{
		SquareCenterImageView imageView;
	}
	
	
}
