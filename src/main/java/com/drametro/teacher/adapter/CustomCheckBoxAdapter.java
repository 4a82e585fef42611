/*
 * Lists students for signing in and out; each row holds the student's name and a nested
 * non-scrolling list built from that student's attendance records. getView pairs the records into
 * SignIn entries and hands them to a fresh SignInItemAdapter, together with a shared checkbox
 * listener and the row position. A tap comes back through that listener, which reads the sign type
 * from the tapped view's tag and calls sign. sign sends a GET request and, when the reply arrives,
 * toggles the checkboxes and time labels it was given for that row.
 */
package com.drametro.teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.drametro.teacher.bean.ClassListSignResult;
import com.drametro.teacher.bean.NetResult;
import com.drametro.teacher.bean.SignIn;
import com.drametro.teacher.ui.view.NoScrollListview;
import com.drametro.teacher.utils.ConstantValue;
import com.drametro.teacher.utils.GsonUtils;
import com.drametro.teacher.utils.HttpCommonUtils;
import com.drametro.teacher.utils.MyHeader;
import com.drametro.teacher.utils.PromptManager;
import com.drametro.teacher.utils.SharedPreferencesUtils;
import com.drametro.unicom.teacher.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 签到列表数据适配器
 * 
 */
public class CustomCheckBoxAdapter extends BaseAdapter {
	private Context mContext;
	private ClassListSignResult.ClassListResult[] result;
	private LayoutInflater mLayoutInflater;
	private String date;
	/**
	 * dateFormat gives the calendar day; timeFormat gives hour and minute, such as 08:05, stamped
	 * after a successful sign.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
	/**
	 * 构造函数1
	 * 
	 * @param mContext
	 *            上下文对象
	 */
	public CustomCheckBoxAdapter(Context mContext, ClassListSignResult.ClassListResult[] result,String date) {
		this.mContext = mContext;
		this.result = result;
		this.date = date;
		mLayoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// There is no null check here, so the result array must be non-null before the list asks
		// for its count.
		return result.length;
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
		ViewHolder holder;
		if (convertView == null) {
			view = mLayoutInflater.inflate(R.layout.custom_checkbox_list_item,
					null);
			holder = new ViewHolder();
			holder.item_name_tv = (TextView) view.findViewById(R.id.sign_name);
			holder.listview = (NoScrollListview) view.findViewById(R.id.sign_datalist);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) convertView.getTag();
		}

		//设置数据显示
		String name = result[position].getStudent_name();
		
		holder.item_name_tv.setText(name);
		
		// Today's date from the device clock goes to the nested adapter, while sign requests use
		// the date given to the constructor.
		String mdate = dateFormat.format(new Date());
		List<SignIn> mlist = new ArrayList<SignIn>();
		SignIn msign = null;
		// Records are grouped two at a time: each even index starts a new SignIn, and the
		// following odd index fills the same one. Example: three records give two entries, with
		// the third record alone in the second. Type 1 stores a check-in time and any other type
		// stores a check-out time. A non-numeric sign_type throws NumberFormatException.
		for (int i = 0;i<result[position].getAttend_list().length;i++){
			if(i%2==0){
			 msign = new SignIn();
			 mlist.add(msign); 
			}
			if (Integer.parseInt(result[position].getAttend_list()[i].getSign_type())==1){
				msign.setCheckInTime(result[position].getAttend_list()[i].getSign_time());
			}else{
				msign.setCheckOutTime(result[position].getAttend_list()[i].getSign_time());
			}
		}
		// A new nested adapter is built on every bind, so the inner list reflects the record array
		// currently at this position.
		SignInItemAdapter adapter = new SignInItemAdapter(mContext, result[position], mlist, mdate);
		adapter.setCheckBoxClickListener(checkBoxClickListener, position);
		holder.listview.setAdapter(adapter);
		return view;
	}

	private static class ViewHolder {
		TextView item_name_tv;
		NoScrollListview listview;
	}

	private SignInItemAdapter.CheckBoxClickListener checkBoxClickListener = new SignInItemAdapter.CheckBoxClickListener() {
		@Override
		public void onCheckBoxClickListner(View v, int position,final CheckBox in,final CheckBox out, final TextView inTime,final TextView outTime) {
			
			// The tapped checkbox's tag carries the sign type as a String, which sign later
			// compares with 1 to tell signing in from leaving.
			String sign_type = (String)v.getTag();
			ClassListSignResult.ClassListResult mresult = result[position];
			sign(sign_type,date,mresult,in,out,inTime,outTime);
		}
	};

	// 签到请求
	private void sign(final String signtype, String date, ClassListSignResult.ClassListResult mresult,final CheckBox in,final CheckBox out,final TextView inTime,final TextView outTime) {
		// The date parameter shadows the field; the listener passes the constructor's date.
		final HttpUtils utils = HttpCommonUtils.getInstance();
		final RequestParams params = new RequestParams();
		params.addQueryStringParameter("sign_type", signtype);
		params.addQueryStringParameter("student_id", mresult.student_id);
		params.addQueryStringParameter("school_id",
				SharedPreferencesUtils.getString(mContext, "DEFAULT_SCHOOL_ID"));
		params.addQueryStringParameter("user_id",
				ConstantValue.userInfo.result.user_id);
		params.addQueryStringParameter("date", date);

		new Thread() {
			@Override
			public void run() {

				// The value of the first header from MyHeader is appended right after "sign?" in
				// the URL.
				String token = MyHeader.getHeader(mContext)[0].getValue();

				utils.send(HttpRequest.HttpMethod.GET, ConstantValue.BaseURL + "sign?" + token,
						params, new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException error, String msg) {
								PromptManager.showToast(mContext, msg);
							}

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								if (responseInfo.result != null) {

									NetResult netResult = GsonUtils.parser(
											responseInfo.result, NetResult.class);
									// Boolean.parseBoolean returns true only for "true" in any
									// letter case, so any other or null status is handled as a
									// refusal.
									if (Boolean.parseBoolean(netResult.status)) {
										// For type 1, success swaps the sign-in box for the leave
										// box and shows the current HH:mm as the sign-in time.
										// Otherwise the leave box is hidden and its time is shown.
										if (Integer.parseInt(signtype)==1){
											
											in.setVisibility(View.GONE);
											out.setVisibility(View.VISIBLE);
											inTime.setVisibility(View.VISIBLE);
											inTime.setText(timeFormat.format(new Date()));
											PromptManager.showToast(mContext, "签到成功！");
										}else{
											out.setVisibility(View.GONE);
											outTime.setVisibility(View.VISIBLE);
											outTime.setText(timeFormat.format(new Date()));
											PromptManager.showToast(mContext, "离园成功！");
										}
									} else {
										// On a refusal, the box for the attempted type is made
										// visible again and the server's error message is shown.
										if (Integer.parseInt(signtype)==1){
											in.setVisibility(View.VISIBLE);
										}else{
											out.setVisibility(View.VISIBLE);
										}
										PromptManager.showToast(mContext, netResult.error_msg);
									}

								}
							}
						});

			}
		}.start();
	}
}
