/*
 * Shows one class's attendance for a chosen day and lets the teacher record sign-ins and sign-outs
 * per student. loadDatas fetches the list for a date on a worker thread, and generateData flattens
 * each student's records into SignEntity rows behind a new adapter. The adapter's listener calls
 * sign, which sends one record and writes the returned time back into that row. Confirming the
 * date picker replaces calendar and reloads. hasCheckIn and hasCheckOut let only one sign-in and
 * one sign-out request be pending at a time.
 */
package com.drametro.teacher.ui.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.drametro.teacher.adapter.SignListAdapter;
import com.drametro.teacher.adapter.SignListAdapter.SignListAdapterListener;
import com.drametro.teacher.application.LSBApplication;
import com.drametro.teacher.bean.ClassListSignResult;
import com.drametro.teacher.bean.ClassListSignResult.ClassListResult;
import com.drametro.teacher.bean.ClassListSignResult.ClassListResult.Sign;
import com.drametro.teacher.bean.SignEntity;
import com.drametro.teacher.bean.SignReturnResult;
import com.drametro.teacher.ui.base.BRBaseActivity;
import com.drametro.teacher.ui.base.DialogClickListener;
import com.drametro.teacher.ui.fragment.SignInFragment;
import com.drametro.teacher.ui.widget.DateTimePicker;
import com.drametro.teacher.ui.widget.DateTimePicker.DateTimePickerListener;
import com.drametro.teacher.utils.CommonUtils;
import com.drametro.teacher.utils.ConstantValue;
import com.drametro.teacher.utils.ExitTool;
import com.drametro.teacher.utils.GsonUtils;
import com.drametro.teacher.utils.HttpCommonUtils;
import com.drametro.teacher.utils.LogUtil;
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
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SignActivity extends BRBaseActivity
{
	private ImageButton goBack;
	private TextView title;
	private Button query;
	private TextView queryDate;
	/**
	 * Set to the current time in setView and replaced by the picker's Calendar on confirm; it is
	 * handed back to DateTimePicker so the picker opens on the last chosen day.
	 */
	private Calendar calendar;

	private ListView signList;

	@Override
	protected int setView()
	{
		/** 取得錄係統日曆*/
		calendar = Calendar.getInstance();
		// init and the date picker both read calendar, so it must be set before either runs.
		return R.layout.sign;
	}

	@Override
	protected void findViews()
	{
		super.findViews();
		title = (TextView) findViewById(R.id.title);
		title.setText("签到");
		goBack = (ImageButton) findViewById(R.id.goBack);
		query = (Button) findViewById(R.id.add_micro_button);
		query.setVisibility(View.VISIBLE);
		query.setText("");
		query.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.sign_query_his));
		query.setOnClickListener(this);
		goBack.setVisibility(View.VISIBLE);
		signList = (ListView) findViewById(R.id.sign_list);
		queryDate = (TextView) findViewById(R.id.query_date);
		// The text of queryDate is also the selected date: sign sends it as the date parameter and
		// the adapter listener compares it with today, so it must keep the yyyy-MM-dd form of
		// formats.
		queryDate.setText(formats.format(new Date()));
		queryDate.setOnClickListener(this);
	}

	@Override
	protected void init()
	{
		super.init();

		myear = calendar.get(Calendar.YEAR);
		mmonth = calendar.get(Calendar.MONTH);
		mday = calendar.get(Calendar.DAY_OF_MONTH);

		// With first set to true, loadDatas ignores the date argument and asks for today, so the
		// empty string is never sent.
		loadDatas(true, "");
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.add_micro_button:
			Intent intent = new Intent(SignActivity.this,
					CheckInQueryActivity.class);
			startActivity(intent, -1);
			break;
		case R.id.query_date:
			DateTimePicker timePicker = new DateTimePicker(SignActivity.this,
					dateTimePickerListener, calendar);
			timePicker.showDateTimePicker();
			break;
		}
	}

	int myear, mmonth, mday;
	/**
	 * Every date string on this screen goes through this one format, for display, for the today
	 * comparison and for both requests.
	 */
	private SimpleDateFormat formats = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Null until the first successful load, so sign refreshes it only when present; each reload
	 * replaces it with a new instance.
	 */
	private SignListAdapter adapter = null;

	public DateTimePickerListener dateTimePickerListener = new DateTimePickerListener()
	{
		@Override
		public void onSureClick(Calendar cal)
		{
			// Keeping the picker's Calendar makes the next picker open on this day.
			calendar = cal;
			myear = calendar.get(Calendar.YEAR);
			mmonth = calendar.get(Calendar.MONTH);
			mday = calendar.get(Calendar.DAY_OF_MONTH);

			queryDate.setText(formats.format(cal.getTime()));

			// Passes the text just written, so the requested date always matches what the screen
			// shows.
			loadDatas(false, queryDate.getText().toString());
		}

		@Override
		public void onCancelClick()
		{

		}
	};

	/**
	 * Rebuilds the whole list on each load; a null result or a null result array gives an empty
	 * list instead of keeping the old rows.
	 */
	private void generateData(ClassListSignResult result)
	{
		List<SignEntity> list = new ArrayList<SignEntity>();
		if (result != null && result.result != null)
		{
			ClassListResult[] studentList = result.result;
			for(int i = 0; i < studentList.length; i++)
			{
				generatePartData(list, studentList[i]);
			}
		}

		adapter = new SignListAdapter(SignActivity.this, list, signListAdapterListener);
		signList.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Pairs sign-ins with sign-outs by position in server order. For example, records in, out, in
	 * give two sign-ins and one sign-out, so two rows, the second with no sign-out time. Only
	 * sign-ins drive the loop, so extra sign-outs get no row. A student with no records still gets
	 * one row holding only id and name.
	 */
	private void generatePartData(List<SignEntity> list, ClassListResult everyStudentRecord)
	{
		Sign[] signList = everyStudentRecord.getAttend_list();
		if(signList != null && signList.length >= 1)
		{
			List<Sign> signInData = getSignInData(signList);
			List<Sign> signOutData = getSignOutData(signList);
			for(int i = 0; i < signInData.size(); i++)
			{
				Sign sign = signInData.get(i);
				SignEntity entity = new SignEntity();
				entity.setStudentId(everyStudentRecord.getStudent_id());
				entity.setStudentName(everyStudentRecord.getStudent_name());
				entity.setSignInTime(sign.getSign_time());
				entity.setSignInDeviceType(sign.getDevice_type());
				
				if(signOutData.size() > i)  //签出记录可能少于签入记录
				{
					entity.setSignOutTime(signOutData.get(i).getSign_time());
					entity.setSignOutDeviceType(signOutData.get(i).getDevice_type());
				}
				
				list.add(entity);
			}
		}else
		{			
			SignEntity entity = new SignEntity();
			entity.setStudentId(everyStudentRecord.getStudent_id());
			entity.setStudentName(everyStudentRecord.getStudent_name());
			list.add(entity);
		}
		
	}
	
	/**
	 * Keeps entries whose sign_type is "1", in array order; getSignOutData does the same for "2",
	 * and both drop every other type.
	 */
	private List<Sign> getSignInData(Sign[] signList)
	{
		List<Sign> list = new ArrayList<Sign>();
		
		for(int i = 0; i  < signList.length; i++)
		{
			Sign sign = signList[i];
			if("1".equals(sign.getSign_type()))  //签入
			{
				list.add(sign);
			}
		}
		return list;
	}
	
	private List<Sign> getSignOutData(Sign[] signList)
	{
		List<Sign> list = new ArrayList<Sign>();
		
		for(int i = 0; i  < signList.length; i++)
		{
			Sign sign = signList[i];
			if("2".equals(sign.getSign_type()))  //签出
			{
				list.add(sign);
			}
		}
		return list;
	}

	/**
	 * Each flag is set by the listener just before sign and cleared in both callbacks of that
	 * request, so a second tap of the same kind is ignored while one is pending.
	 */
	boolean hasCheckIn = false;
	boolean hasCheckOut = false;

	/**
	 * Sends one record for the entity's student on the shown date. School id and token come from
	 * preferences and the user id from the login info. The listener passes "1" for sign-in and "2"
	 * for sign-out.
	 */
	private void sign(final String signType, final SignEntity entity)
	{
		final HttpUtils utils = HttpCommonUtils.getInstance();
		String schoolId = SharedPreferencesUtils.getString(SignActivity.this,
				"DEFAULT_SCHOOL_ID");
		String userId = LSBApplication.getInstance().getLoginInfo().result.user_id;
		String token = SharedPreferencesUtils.getString(SignActivity.this,
				"token");

		final RequestParams params = new RequestParams();
		params.addQueryStringParameter("sign_type", signType);
		params.addQueryStringParameter("student_id", entity.getStudentId());
		params.addQueryStringParameter("school_id", schoolId);
		params.addQueryStringParameter("user_id", userId);
		params.addQueryStringParameter("date", queryDate.getText().toString());
		params.addQueryStringParameter("token", token);
		
		new Thread()
		{
			@Override
			public void run()
			{
				utils.send(HttpRequest.HttpMethod.GET,
						ConstantValue.BaseURL + "sign", params,
						new RequestCallBack<String>()
						{
							@Override
							public void onFailure(HttpException error,
									String msg)
							{
								PromptManager.showContentFailed(SignActivity.this);
								// Any type other than "1" clears hasCheckOut.
								if ("1".equals(signType))
								{
									hasCheckIn = false;
								} else
								{
									hasCheckOut = false;
								}
							}

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo)
							{
								if (responseInfo.result != null)
								{
									SignReturnResult result = null;
									try
									{
										result = GsonUtils.parser(
												responseInfo.result,
												SignReturnResult.class);
										
									} catch (Exception e)
									{
										e.printStackTrace();
									}

									if (result != null)
									{
										if (Boolean.parseBoolean(result
												.getStatus()))
										{
											if ("1".equals(signType))
											{
												// Writes into the entity passed in instead of
												// reloading the list; the adapter refresh below then
												// redraws the row.
												entity.setSignInTime(result.result.sign_time);
												entity.setSignInDeviceType("4");  //移动端	

											} else if ("2".equals(signType))
											{
												entity.setSignOutTime(result.result.sign_time);
												entity.setSignOutDeviceType("4");  //移动端	
											}
											
											if(adapter != null)
											{
												adapter.notifyDataSetChanged();
											}
											
										}else
										{
										//返回数据错误时
											try
											{
												// Only error_num -1 acts, by calling ExitTool.exit
												// and then showing the server's message; other codes
												// and non-numeric values are only logged or ignored.
												int errorNum = Integer.parseInt(result.getError_num());
												if(errorNum == -1)  
												{
													new ExitTool().exit(SignActivity.this);
													PromptManager.showToast(SignActivity.this,result.getError_msg());
												}
												
											} catch (Exception e)
											{
												e.printStackTrace();
											}
										}
									}
								} else
								{
									PromptManager.showContentFailed(SignActivity.this);
								}
								// Reached after every success outcome, including bodies that fail
								// to parse and rejected requests, so the same button can be used
								// again.
								if ("1".equals(signType))
								{
									hasCheckIn = false;
									Log.e("hasCheckIn", "false");
								} else
								{
									hasCheckOut = false;
								}
							}
						});
			}
		}.start();
	}
	
	/**
	 * When the shown date is today, a tap sends at once; for any other date a confirmation dialog
	 * comes first. The flag is set only inside the confirm action, so dismissing the dialog leaves
	 * it clear.
	 */
	private SignListAdapterListener signListAdapterListener = new SignListAdapterListener() {
		
		@Override
		public void onClickSignOut(final SignEntity entity) {

			String ed_date = queryDate.getText().toString().trim();//当前显示的日期
			String now_date = formats.format(new Date());//当天时间
			// Exact string match against today formatted the same way; any other shown date counts
			// as a past or future day.
			if(ed_date.equals(now_date))//当天可签出签入
			{
				if(!hasCheckOut)
				{
					hasCheckOut = true;
					sign("2", entity);
				}
			}else  //非当天只能补签出签入
			{					
				if(!hasCheckOut)
				{
					CommonUtils.showDialog(SignActivity.this, "您确认要补签考勤记录吗？", new DialogClickListener() {
						@Override
						public void check() {
							hasCheckOut = true;
							sign("2", entity);
						}
					});
					
				}
			}
			
		}
		
		@Override
		public void onClickSignIn(final SignEntity entity) {
		
			String ed_date = queryDate.getText().toString().trim();//当前显示的日期
			String now_date = formats.format(new Date());//当天时间
			if(ed_date.equals(now_date))//当天可签出签入
			{
				if (!hasCheckIn)
				{
					hasCheckIn = true;
					sign("1", entity);
				}
			}else //非当天只能补签出签入
			{
				if (!hasCheckIn)
				{
					CommonUtils.showDialog(SignActivity.this, "您确认要补签考勤记录吗？", new DialogClickListener() {
						@Override
						public void check() {
							hasCheckIn = true;
							sign("1", entity);
						}
					});
					
				}
			}
				
		}
	};
	
	/**
	 * Requests the sign list for the class stored under DEFAULT_CLASS_ID. With first set, it uses
	 * today's date, otherwise the given date. Cache expiry 0 keeps a repeated query for the same
	 * date from being answered by a cached response.
	 */
	private void loadDatas(final boolean first, final String date)
	{ 
		final HttpUtils httpUtils = HttpCommonUtils.getInstance();
		httpUtils.configCurrentHttpCacheExpiry(0);
		
		new Thread()
		{
			@Override
			public void run()
			{
				String classId = SharedPreferencesUtils.getString(
						SignActivity.this, "DEFAULT_CLASS_ID");
				Map<String, String> params = new HashMap<String, String>();
				params.put("class_id", classId);
				if (first)
				{
					params.put("date", formats.format(new Date()));

				} else
				{
					params.put("date", date);
				}
				String url = CommonUtils.getUrl("sign_list?", params,
						MyHeader.getHeader(SignActivity.this));
				LogUtil.info(SignInFragment.class, url);
				httpUtils.send(HttpRequest.HttpMethod.GET, url,
						new RequestCallBack<String>()
						{

							@Override
							public void onStart()
							{

							}

							@Override
							public void onFailure(HttpException error,
									String msg)
							{
								// On failure the list shown before stays as it was.
								PromptManager.showContentFailed(SignActivity.this);
							}

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo)
							{
								LogUtil.info(SignInFragment.class,
										responseInfo.result);
								// A null body shows nothing and leaves the list unchanged.
								if (responseInfo.result != null)
								{

									ClassListSignResult result = null;
									try
									{
										result = GsonUtils.parser(responseInfo.result,
												ClassListSignResult.class);
									} catch (Exception e)
									{
										e.printStackTrace();
									}
									// A status other than "true" leaves the list unchanged and
									// shows the server's error message; a body that yields no
									// result shows a failed load.
									if (result == null)
									{
										PromptManager.showContentFailed(SignActivity.this);
									} else if (Boolean.parseBoolean(result.status))
									{
										generateData(result);

									} else
									{
										PromptManager.showToast(
												SignActivity.this,
												result.error_msg);
									}

								}
							}
						});
			}

		}.start();
	}

}
