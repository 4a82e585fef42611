/*
 * Binds an array of per-student attendance query results to list rows, one row each, showing the
 * name, two attendance figures and a round avatar. getView reuses a recycled row through its
 * Viewholder tag and fills it from the result entry at that position. Avatars load asynchronously
 * through a BitmapUtils built once in the constructor.
 */
package com.drametro.teacher.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drametro.teacher.bean.SignInQueryResult;
import com.drametro.teacher.utils.CircularImage;
import com.drametro.teacher.utils.ThumborUtil;
import com.drametro.unicom.teacher.R;
import com.lidroid.xutils.BitmapUtils;

/**
 * @title 考勤查询Adapter类
 * 
 */
public class CheckInQueryAdapter extends BaseAdapter {

	private Context context;
	private SignInQueryResult.SignInfo_result[] result;
	private BitmapUtils bitmapUtils;
	private String date;	

	public CheckInQueryAdapter(Context context,
			SignInQueryResult.SignInfo_result[] result,String date) {
		super();
		this.context = context;
		this.result = result;
		this.date = date;
		// One loader per adapter, configured before any row asks for an image. The same drawable
		// stands in both while loading and when loading fails, so a recycled row shows that
		// drawable while its own photo loads.
		bitmapUtils = new BitmapUtils(context);
		bitmapUtils.configDefaultLoadFailedImage(context.getResources().getDrawable(
				R.drawable.loadfailed));
		bitmapUtils.configDefaultLoadingImage(context.getResources().getDrawable(
				R.drawable.loadfailed));
	}

	@Override
	public int getCount() {
		// A null array yields zero rows. getItem and getView index the array directly, so they
		// rely on the list honouring this count.
		return result == null ? 0 : result.length;
	}

	@Override
	public Object getItem(int position) {
		return result[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		Viewholder holder;

		if (convertView == null) {
			view = View.inflate(context, R.layout.querycheckin_item, null);
			holder = new Viewholder();
			holder.name = (TextView) view.findViewById(R.id.check_name);
			holder.checkDay= (TextView) view.findViewById(R.id.check_day);
			holder.checkTime= (TextView) view.findViewById(R.id.check_houre);
			holder.userIcon = (CircularImage) view
					.findViewById(R.id.user_icon_iv);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (Viewholder) view.getTag();
		}

		holder.name.setText(result[position].getStudent_name());
		holder.checkDay.setText(result[position].getTurn_out_num());
		Log.e("abc","用户头像--------------------"+result[position].getPhoto_url());
		bitmapUtils.display(holder.userIcon,ThumborUtil.handleSmartImage(result[position].getPhoto_url(),50,50));
		holder.checkTime.setText(result[position].getTurn_out_totaltime());

		return view;
	}

	/**
	 * Caches the four child views found once per inflated row, so rebinding a recycled row skips
	 * findViewById.
	 */
	class Viewholder {
		CircularImage userIcon;
		TextView name;
		TextView checkDay;
		TextView checkTime;
	}

}
