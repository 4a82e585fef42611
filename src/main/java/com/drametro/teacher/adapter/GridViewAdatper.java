/*
 * Shows an array of image URLs as a grid of square image cells. Tapping a cell opens
 * HomeShowImageActivity with the whole array, the tapped index, and the cell's on-screen position
 * and size. getView inflates a cell only when no recycled view is offered; otherwise it reuses the
 * ViewHolder stored in the view's tag. The context also starts the activity, so it has to be an
 * Activity.
 */
package com.drametro.teacher.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.drametro.teacher.ui.activity.HomeShowImageActivity;
import com.drametro.teacher.ui.view.smoothimage.SquareCenterImageView;
import com.drametro.teacher.utils.BitmapCommonUtil;
import com.drametro.unicom.teacher.R;
import com.umeng.socialize.utils.Log;

public class GridViewAdatper extends BaseAdapter {
	
	
    private String[] pics;
    private Context context;
    
    public GridViewAdatper(String[] pics, Context context) {
		super();
		this.pics = pics;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null array gives an empty grid instead of an exception.
		return pics != null ? pics.length : 0;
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
		View view = null;
		ViewHolder holder;
		if(convertView == null){
			view = LayoutInflater.from(context).inflate(R.layout.home_gridview_item, null);
			holder = new ViewHolder();
			holder.imageView = (SquareCenterImageView) view.findViewById(R.id.grid_image);
			
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		// A failed image load is only logged, so the cell keeps whatever it showed before, and the
		// click listener is still attached below.
		try {
			BitmapCommonUtil.DisplayhandleSmartServerImage(context, holder.imageView, pics[position], 250, 250);
		} catch (Exception e) {
			Log.d("getView bitmapUtils.display", e.getLocalizedMessage());
		}
		holder.imageView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, HomeShowImageActivity.class);
						intent.putExtra("images", pics);
						intent.putExtra("position", position);
						
						// getLocationOnScreen fills [x, y] in screen pixels. It is read when the
						// tap happens, so a scrolled grid reports where the cell is now.
						int[] location = new int[2];
						holder.imageView.getLocationOnScreen(location);//imageView是存放图片的，点击之后将imageview的坐标和宽高传过去
						intent.putExtra("locationX", location[0]);
						intent.putExtra("locationY", location[1]);
						intent.putExtra("width", holder.imageView.getWidth());
						intent.putExtra("height", holder.imageView.getHeight());
						
						// Passing 0, 0 to overridePendingTransition right after starting the
						// activity removes the window animation. The cast throws
						// ClassCastException if the context is not an Activity.
						context.startActivity(intent);
						((Activity) context).overridePendingTransition(0,0);
					}
				});
		return view;
	}

	class ViewHolder{
		SquareCenterImageView imageView;
	}
	
}
