/*
 * Shows and edits one day's attendance for the class stored as DEFAULT_CLASS_ID. loadData requests
 * the day's records, generateData folds each student's sign-in and sign-out events into pairs and
 * binds them to an expandable list, and the arrows or a date picker change the day and reload.
 * Tapping a time opens an hour-minute picker, and onSure checks the chosen time against the
 * neighbouring times. It then either edits the existing record or adds a new one, and the matching
 * reply handler writes the time back into the row. The edited position, type and chosen text stay
 * in fields between the tap and the server reply, and a confirmed delete clears one student's
 * records for the day.
 */
package com.drametro.teacher.ui.activity;

import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.drametro.teacher.adapter.DaySignStatisticsAdapter;
import com.drametro.teacher.application.LSBApplication;
import com.drametro.teacher.bean.BaseInfo;
import com.drametro.teacher.bean.DaySignResult;
import com.drametro.teacher.bean.ExpandableSignEntity;
import com.drametro.teacher.bean.SignEntity;
import com.drametro.teacher.common.HvHttpRequest;
import com.drametro.teacher.common.HvHttpResponse;
import com.drametro.teacher.common.MessageBox;
import com.drametro.teacher.ui.base.BRBaseActivity;
import com.drametro.teacher.ui.widget.DateHourMinutesPicker;
import com.drametro.teacher.ui.widget.DateTimePicker;
import com.drametro.teacher.utils.CommonUtils;
import com.drametro.teacher.utils.ConstantValue;
import com.drametro.teacher.utils.GsonUtils;
import com.drametro.teacher.utils.PromptManager;
import com.drametro.teacher.utils.SharedPreferencesUtils;
import com.drametro.unicom.teacher.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 日考勤统计
 */
public class DaySignStatisticsActivity extends BRBaseActivity {
	private TextView dateTextView;

	private ExpandableListView listView;

	private DaySignStatisticsAdapter adapter;

	private List<ExpandableSignEntity> expandableSignList;

	/**
	 * The selected day, shared by loading, navigation and editing. setDateText zeroes its time of
	 * day, and onSure sets its hour and minute to build the timestamp it sends.
	 */
	private Calendar calendar;

	private TextView title;

	private ImageButton goBack;

	/**
	 * Row, pair index and type (1 for sign-in, anything else for sign-out) of the time being
	 * edited. textClickListener sets them, and onSure, isRightDate and both insert and edit reply
	 * handlers read them, so they must not change before the reply arrives.
	 */
	private int editGroupPosition;
	private int editSignPosition;
	private int editType;
	/**
	 * Epoch milliseconds of the chosen time on the selected day, sent divided by 1000 as seconds.
	 */
	private long currentTime;

	/**
	 * Chosen time as HH:mm, written into the row only after the server accepts the change.
	 */
	private String hourMinutesText;

	/**
	 * Student row whose records deleteData asked to remove, read back by httpResponseDelete.
	 */
	private int groupPosition;

	private ImageView dateLeft, dateRight;

	private DaySignStatisticsAdapter.HandlerOnClickListener handlerOnClickListener = new DaySignStatisticsAdapter.HandlerOnClickListener() {

		@Override
		public void editClickListener(int groupPosition) {
			Log.e("editClick", "editClick");
			clearEdit();
			expandableSignList.get(groupPosition).setEdit(true);
			adapter.notifyDataSetChanged();
		}

		@Override
		public void deleteContainer(int groupPosition) {
			MessageBox.showConfirmDialog(DaySignStatisticsActivity.this, "", "确定要删除这条考勤记录吗？", new MessageBox.ConfirmDialogListener() {
				@Override
				public void onOK(DialogInterface dialog, int which) {
					deleteData(groupPosition);
				}

				@Override
				public void onCancel(DialogInterface dialog, int which) {
				}
			});
		}

		@Override
		public void textClickListener(int groupPosition, int signPosition, int type) {
			editGroupPosition = groupPosition;
			editSignPosition = signPosition;
			editType = type;
			int hour = 0;
			int minutes = 0;

			List<SignEntity> signList = expandableSignList.get(groupPosition).getSignList();
			// With an empty sign list the lookup is skipped, so the picker opens at 00:00.
			if (signList != null && signList.size() > 0) {
				String time;
				if (type == 1) {
					time = signList.get(signPosition).getSignInTime();
				} else {
					time = signList.get(signPosition).getSignOutTime();
				}
				String[] times = time.split(":");
				if (times != null && times.length == 2) {
					try {
						hour = Integer.parseInt(times[0]);
						minutes = Integer.parseInt(times[1]);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			DateHourMinutesPicker picker = new DateHourMinutesPicker(DaySignStatisticsActivity.this, hourMinutesListener, hour, minutes);
			picker.showDateTimePicker();
		}
	};

	private DateHourMinutesPicker.HourMinutesListener hourMinutesListener = new DateHourMinutesPicker.HourMinutesListener() {
		@Override
		public void onSure(int hour, int minutes) {
			ExpandableSignEntity expandableSignEntity = expandableSignList.get(editGroupPosition);
			SignEntity signEntity = expandableSignEntity.getSignList().get(editSignPosition);
			String attendId;
			if (editType == 1) {
				attendId = signEntity.getSignInAttendId();
			} else {
				attendId = signEntity.getSignOutAttendId();
			}
			if (isRightDate(hour, minutes)) {
				hourMinutesText = String.format("%02d:%02d", hour, minutes);
				if (attendId != null && !attendId.equals("")) {
					// 编辑接口
					String url = ConstantValue.BaseURL + "attendEdit";
					RequestParams params = new RequestParams();
					params.addQueryStringParameter("user_id", LSBApplication.getInstance().getLoginInfo().result.user_id);
					params.addQueryStringParameter("class_id", SharedPreferencesUtils.getString(DaySignStatisticsActivity.this, "DEFAULT_CLASS_ID"));
					params.addQueryStringParameter("attend_id", attendId);
					params.addQueryStringParameter("token", SharedPreferencesUtils.getString(DaySignStatisticsActivity.this, "token"));
					// setDateText zeroed the seconds and milliseconds, so picking 08:30 sends the
					// selected day's midnight plus 30600 seconds.
					calendar.set(Calendar.HOUR_OF_DAY, hour);
					calendar.set(Calendar.MINUTE, minutes);
					currentTime = calendar.getTimeInMillis();
					params.addQueryStringParameter("timestamp", "" + currentTime / 1000);
					HvHttpRequest.doGetRequest(DaySignStatisticsActivity.this, url, httpResponseEdit, params);
				} else {
					// 插入接口
					String url = ConstantValue.BaseURL + "attendAdd";
					RequestParams params = new RequestParams();
					params.addQueryStringParameter("user_id", LSBApplication.getInstance().getLoginInfo().result.user_id);
					params.addQueryStringParameter("class_id", SharedPreferencesUtils.getString(DaySignStatisticsActivity.this, "DEFAULT_CLASS_ID"));
					params.addQueryStringParameter("sign_type", editType + "");
					params.addQueryStringParameter("token", SharedPreferencesUtils.getString(DaySignStatisticsActivity.this, "token"));
					calendar.set(Calendar.HOUR_OF_DAY, hour);
					calendar.set(Calendar.MINUTE, minutes);
					currentTime = calendar.getTimeInMillis();
					// Joins the student id and the timestamp in seconds with an underscore.
					params.addQueryStringParameter("attend_infos", expandableSignEntity.getStudentId() + "_" + currentTime / 1000);
					HvHttpRequest.doGetRequest(DaySignStatisticsActivity.this, url, httpResponseInsert, params);
				}
			}
		}

		@Override
		public void onCancel() {
		}
	};

	HvHttpResponse httpResponseInsert = new HvHttpResponse() {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			ExpandableSignEntity expandableSignEntity = expandableSignList.get(editGroupPosition);
			SignEntity signEntity = expandableSignEntity.getSignList().get(editSignPosition);
			String id = "";
			if (responseInfo.result != null) {
				try {
					JSONArray array = new JSONObject(responseInfo.result).optJSONObject("result").optJSONArray("attend_ids");
					if (array != null && array.length() > 0) {
						id = array.getString(0);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (id != null && !"".equals(id)) {
				if (editType == 1) {
					signEntity.setSignInTime(hourMinutesText);
					signEntity.setSignInAttendId(id);
				} else {
					signEntity.setSignOutTime(hourMinutesText);
					signEntity.setSignOutAttendId(id);
				}
				adapter.notifyDataSetChanged();
			} else {
				PromptManager.showToast(DaySignStatisticsActivity.this, "插入失败");
			}
		}

		@Override
		public void onFailure(HttpException httpException, String returnStr) {
		}
	};

	HvHttpResponse httpResponseEdit = new HvHttpResponse() {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			ExpandableSignEntity expandableSignEntity = expandableSignList.get(editGroupPosition);
			SignEntity signEntity = expandableSignEntity.getSignList().get(editSignPosition);
			BaseInfo info = null;
			try {
				info = GsonUtils.parser(responseInfo.result, BaseInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Only a "true" status changes the row; otherwise it keeps the time the server kept.
			if (info == null || !Boolean.parseBoolean(info.getStatus())) {
				PromptManager.showToast(DaySignStatisticsActivity.this, info == null ? "修改失败" : info.getError_msg());
				return;
			}
			if (editType == 1) {
				signEntity.setSignInTime(hourMinutesText);
			} else {
				signEntity.setSignOutTime(hourMinutesText);
			}
			adapter.notifyDataSetChanged();
		}

		@Override
		public void onFailure(HttpException httpException, String returnStr) {
		}
	};

	@Override
	protected int setView() {
		return R.layout.day_sign_statistics;
	}

	@Override
	protected void findViews() {
		super.findViews();
		dateLeft = (ImageView) findViewById(R.id.date_left);
		dateRight = (ImageView) findViewById(R.id.date_right);
		dateTextView = (TextView) findViewById(R.id.date_textview);
		listView = (ExpandableListView) findViewById(R.id.ex_list);
		title = (TextView) findViewById(R.id.title);
		goBack = (ImageButton) findViewById(R.id.goBack);
		goBack.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		dateLeft.setOnClickListener(this);
		dateRight.setOnClickListener(this);
		dateTextView.setOnClickListener(this);
	}

	@Override
	protected void init() {
		super.init();
		calendar = Calendar.getInstance();
		title.setText("日考勤统计");
		setDateText();
	}

	@Override
	protected void loadData() {
		super.loadData();
		String url = ConstantValue.BaseURL + "dianmingAttendList";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("date", CommonUtils.getYearAndDate(calendar));
		params.addQueryStringParameter("class_id", SharedPreferencesUtils.getString(this, "DEFAULT_CLASS_ID"));
		params.addQueryStringParameter("token", SharedPreferencesUtils.getString(this, "token"));
		params.addQueryStringParameter("user_id", LSBApplication.getInstance().getLoginInfo().result.user_id);
		HvHttpRequest.doGetRequest(this, url, httpResponse, params);
	}

	public DateTimePicker.DateTimePickerListener dateTimePickerListener = new DateTimePicker.DateTimePickerListener() {

		@Override
		public void onSureClick(Calendar c) {
			calendar = c;
			setDateText();
			if (expandableSignList != null) {
				expandableSignList.clear();
			}
			loadData();
		}

		@Override
		public void onCancelClick() {
		}
	};

	private HvHttpResponse httpResponse = new HvHttpResponse() {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			try {
				if (responseInfo.result != null) {
					DaySignResult info = GsonUtils.parser(responseInfo.result, DaySignResult.class);
					if (Boolean.parseBoolean(info.getStatus())) {
						generateData(info);
					} else {
						PromptManager.showToast(DaySignStatisticsActivity.this, info.getError_msg());
					}
				} else {
					PromptManager.showToast(DaySignStatisticsActivity.this, "暂无数据");
				}
			} catch (Exception e) {
				e.printStackTrace();
				PromptManager.showContentFailed(DaySignStatisticsActivity.this);
			}
		}

		@Override
		public void onFailure(HttpException httpException, String returnStr) {
		}
	};

	/**
	 * Turns each student entry into one group row that holds its sign pairs. A student with no
	 * records still gets one empty SignEntity, so there is a slot to fill in. A new adapter is
	 * built on every load, and group clicks are allowed only when the selected day is today.
	 */
	private void generateData(DaySignResult info) {
		if (info.result != null) {
			expandableSignList = new ArrayList<ExpandableSignEntity>();
			for (int i = 0; i < info.result.length; i++) {
				DaySignResult.DaySignEntity entity = info.result[i];
				ExpandableSignEntity expandableSignEntity = new ExpandableSignEntity();
				expandableSignEntity.setStudentId(entity.student_id);
				expandableSignEntity.setStudentName(entity.student_name);
				expandableSignEntity.setPhotoUrl(entity.photo_url);
				List<SignEntity> signList = generateSignList(entity.attend_list);
				if (signList == null || signList.isEmpty()) {
					SignEntity signEntity = new SignEntity();
					signList.add(signEntity);
				}
				expandableSignEntity.setSignList(signList);
				expandableSignList.add(expandableSignEntity);
			}
		}

		boolean isCurrentDay = false;
		Calendar currentCalendar = Calendar
				.getInstance();
		// Compares year, month and day only, so any time on the selected day counts as today.
		if (currentCalendar.get(Calendar.YEAR) == calendar.get(Calendar.YEAR) && currentCalendar.get(Calendar.MONTH) == calendar.get(Calendar.MONTH)
				&& currentCalendar.get(Calendar.DAY_OF_MONTH) == calendar.get(Calendar.DAY_OF_MONTH)) {
			isCurrentDay = true;
		}
		adapter = new DaySignStatisticsAdapter(this, expandableSignList, handlerOnClickListener, isCurrentDay);

		listView.setAdapter(adapter);
		if (isCurrentDay) {
			listView.setClickable(true);
			listView.setFocusable(true);
			listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
				@Override
				public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
					// Returning false lets the list expand and collapse groups as usual.
					return false;
				}
			});
		} else {
			listView.setClickable(false);
			listView.setFocusable(false);
			listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
				@Override
				public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
					// Returning true consumes the click, so tapping a group on any other day
					// neither expands nor collapses it.
					return true;
				}
			});

		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Resets the edit flag on every row. A null list, before the first load, is skipped.
	 */
	public void clearEdit() {
		if (expandableSignList != null) {
			for (int i = 0; i < expandableSignList.size(); i++) {
				expandableSignList.get(i).setEdit(false);
			}
		}
	}

	/**
	 * Checks that the chosen time keeps the student's pairs in order, and shows a toast naming the
	 * broken rule when it does not. Times are compared as the longs that
	 * CommonUtils.getHourAndMinutesDate returns for HH:mm strings. Every test is strict, so a time
	 * equal to its bound passes.
	 */
	private boolean isRightDate(int hour, int minutes) {
		String tempDate = String.format("%02d:%02d", hour, minutes);
		long tempLongDate = CommonUtils.getHourAndMinutesDate(tempDate);

		ExpandableSignEntity expandableSignEntity = expandableSignList.get(editGroupPosition);
		SignEntity signEntity = expandableSignEntity.getSignList().get(editSignPosition);

		// Sign-in. When the pair already has a sign-out, only that sign-out and the previous pair
		// are checked. The next pair is checked only when the sign-out is empty.
		if (editType == 1) { // 入园
			String signOutTime = signEntity.getSignOutTime();
			if (signOutTime != null && !"".equals(signOutTime)) {
				if (tempLongDate > CommonUtils.getHourAndMinutesDate(signOutTime)) {
					PromptManager.showToast(DaySignStatisticsActivity.this, "入园时间不能晚于离园时间");
					return false;
				}
			} else {
				// For example, when editing the sign-in of pair 1 while pair 2 signed in at 10:00,
				// a choice of 10:30 is rejected. If pair 2 has only a sign-out, that time becomes
				// the bound instead.
				if (expandableSignEntity.getSignList().size() > editSignPosition + 1) {
					SignEntity nextSignEntity = expandableSignEntity.getSignList().get(editSignPosition + 1);
					String nextSignInTime = nextSignEntity.getSignInTime();
					if (nextSignInTime != null && !"".equals(nextSignInTime)) {
						if (tempLongDate > CommonUtils.getHourAndMinutesDate(nextSignInTime)) {
							PromptManager.showToast(DaySignStatisticsActivity.this, "本次入园时间不能晚于下一次入园时间");
							return false;
						}
					} else {
						String nextSignOutTime = nextSignEntity.getSignOutTime();
						if (nextSignOutTime != null && !"".equals(nextSignOutTime)) {
							if (tempLongDate > CommonUtils.getHourAndMinutesDate(nextSignOutTime)) {
								PromptManager.showToast(DaySignStatisticsActivity.this, "本次入园时间不能晚于下一次离园时间");
								return false;
							}
						}
					}
				}
			}
			// The previous pair's sign-out is the lower bound, falling back to its sign-in when
			// the sign-out is empty. With pair 0 out at 12:00, a sign-in of 11:30 for pair 1 is
			// rejected.
			if (editSignPosition >= 1) {
				SignEntity preSignEntity = expandableSignEntity.getSignList().get(editSignPosition - 1);
				String preSignOutTime = preSignEntity.getSignOutTime();
				if (preSignOutTime != null && !"".equals(preSignOutTime)) {
					if (tempLongDate < CommonUtils.getHourAndMinutesDate(preSignOutTime)) {
						PromptManager.showToast(DaySignStatisticsActivity.this, "本次入园时间不能早于上一次离园时间");
						return false;
					}
				} else {
					String preSignInTime = preSignEntity.getSignInTime();
					if (preSignInTime != null && !"".equals(preSignInTime)) {
						if (tempLongDate < CommonUtils.getHourAndMinutesDate(preSignInTime)) {
							PromptManager.showToast(DaySignStatisticsActivity.this, "本次入园时间不能早于上一次入园时间");
							return false;
						}
					}
				}
			}
		} else { // 离园
			// Sign-out mirrors the sign-in rules. Its own sign-in is the lower bound, and the
			// previous pair is checked only when that sign-in is empty.
			String signInTime = signEntity.getSignInTime();
			if (signInTime != null && !"".equals(signInTime)) {
				if (tempLongDate < CommonUtils.getHourAndMinutesDate(signInTime)) {
					PromptManager.showToast(DaySignStatisticsActivity.this, "离园时间不能早于入园时间");
					return false;
				}
			} else {
				if (editSignPosition >= 1) {
					SignEntity preSignEntity = expandableSignEntity.getSignList().get(editSignPosition - 1);
					String preSignOutTime = preSignEntity.getSignOutTime();
					if (preSignOutTime != null && !"".equals(preSignOutTime)) {
						if (tempLongDate < CommonUtils.getHourAndMinutesDate(preSignOutTime)) {
							PromptManager.showToast(DaySignStatisticsActivity.this, "本次离园时间不能早于上一次离园时间");
							return false;
						}
					} else {
						String preSignInTime = preSignEntity.getSignInTime();
						if (preSignInTime != null && !"".equals(preSignInTime)) {
							if (tempLongDate < CommonUtils.getHourAndMinutesDate(preSignInTime)) {
								PromptManager.showToast(DaySignStatisticsActivity.this, "本次离园时间不能早于上一次入园时间");
								return false;
							}
						}
					}
				}
			}
			// Runs whether or not the pair has a sign-in, so a sign-out is always bounded by the
			// next pair's first filled time.
			if (expandableSignEntity.getSignList().size() > editSignPosition + 1) {
				SignEntity nextSignEntity = expandableSignEntity.getSignList().get(editSignPosition + 1);
				String nextSignInTime = nextSignEntity.getSignInTime();
				if (nextSignInTime != null && !"".equals(nextSignInTime)) {
					if (tempLongDate > CommonUtils.getHourAndMinutesDate(nextSignInTime)) {
						PromptManager.showToast(DaySignStatisticsActivity.this, "本次离园时间不能晚于下一次入园时间");
						return false;
					}
				} else {
					String nextSignOutTime = nextSignEntity.getSignOutTime();
					if (nextSignOutTime != null && !"".equals(nextSignOutTime)) {
						if (tempLongDate > CommonUtils.getHourAndMinutesDate(nextSignOutTime)) {
							PromptManager.showToast(DaySignStatisticsActivity.this, "本次离园时间不能晚于下一次离园时间");
							return false;
						}
					}
				}
			}
		}
		// With no filled neighbour, such as a student's only pair with one empty half, any time is
		// accepted.
		return true;
	}

	/**
	 * Asks the server to remove all of the student's records on the selected day. The row index is
	 * kept in groupPosition so the reply handler knows which row to clear.
	 */
	private void deleteData(int groupPosition) {
		// 删除接口
		String url = ConstantValue.BaseURL + "attendDel";
		RequestParams params = new RequestParams();
		String userId = LSBApplication.getInstance().getLoginInfo().result.user_id;
		String studentId = expandableSignList.get(groupPosition).getStudentId();
		params.addQueryStringParameter("user_id", userId);
		params.addQueryStringParameter("class_id", SharedPreferencesUtils.getString(this, "DEFAULT_CLASS_ID"));
		params.addQueryStringParameter("token", SharedPreferencesUtils.getString(this, "token"));
		params.addQueryStringParameter("student_id", studentId);
		params.addQueryStringParameter("date", CommonUtils.getYearAndDate(calendar));
		this.groupPosition = groupPosition;
		HvHttpRequest.doGetRequest(this, url, httpResponseDelete, params);
	}

	private HvHttpResponse httpResponseDelete = new HvHttpResponse() {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			try {
				if (responseInfo.result != null) {
					BaseInfo info = GsonUtils.parser(responseInfo.result, BaseInfo.class);
					if (Boolean.parseBoolean(info.getStatus())) {
						List<SignEntity> list = new ArrayList<SignEntity>();
						list.add(new SignEntity());
						expandableSignList.get(groupPosition).setSignList(list);
						adapter.notifyDataSetChanged();
						PromptManager.showToast(DaySignStatisticsActivity.this, "删除成功");
					} else {
						PromptManager.showToast(DaySignStatisticsActivity.this, info.getError_msg());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				PromptManager.showContentFailed(DaySignStatisticsActivity.this);
			}
		}

		@Override
		public void onFailure(HttpException httpException, String returnStr) {
		}
	};

	/**
	 * Folds the events, in the order given, into pairs. A sign-in (type 1) always starts a new
	 * pair. Any other type fills the last pair's sign-out when the event before it was a sign-in,
	 * and otherwise starts a pair with only a sign-out. Types 1,2,1,1,2 give three pairs: in+out,
	 * in only, in+out. A null array gives an empty list, never null.
	 */
	private List<SignEntity> generateSignList(DaySignResult.DaySignEntity.AttendEntity[] attendEntity) {
		List<SignEntity> list = new ArrayList<SignEntity>();
		int lastSignType = 0;
		if (attendEntity != null) {
			for (int i = 0; i < attendEntity.length; i++) {
				// The first event always starts a pair, whatever its type.
				if (i == 0) {
					SignEntity signEntity = new SignEntity();
					int signType = attendEntity[i].getSign_type();
					if (signType == 1) { // 入园
						signEntity.setSignInDeviceType(String.valueOf(attendEntity[i].getDevice_type()));
						signEntity.setSignInTime(attendEntity[i].getSign_time());
						signEntity.setSignInAttendId(attendEntity[i].getAttend_id());
					} else {
						signEntity.setSignOutDeviceType(String.valueOf(attendEntity[i].getDevice_type()));
						signEntity.setSignOutTime(attendEntity[i].getSign_time());
						signEntity.setSignOutAttendId(attendEntity[i].getAttend_id());
					}
					lastSignType = signType;
					list.add(signEntity); // 直接插入数据
				} else {
					int signType = attendEntity[i].getSign_type();
					if (lastSignType == 1) { // 前一个查询数据为入园
						if (signType == 1) { // 直接插入数据
							SignEntity signEntity = new SignEntity();
							signEntity.setSignInDeviceType(String.valueOf(attendEntity[i].getDevice_type()));
							signEntity.setSignInTime(attendEntity[i].getSign_time());
							signEntity.setSignInAttendId(attendEntity[i].getAttend_id());
							list.add(signEntity);
						} else { // 编辑前一个数据
							SignEntity preEntity = list.get(list.size() - 1);
							preEntity.setSignOutDeviceType(String.valueOf(attendEntity[i].getDevice_type()));
							preEntity.setSignOutTime(attendEntity[i].getSign_time());
							preEntity.setSignOutAttendId(attendEntity[i].getAttend_id());
						}
					} else { // 前一个查询数据为离园
						if (signType == 1) { // 直接插入入园
							SignEntity signEntity = new SignEntity();
							signEntity.setSignInDeviceType(String.valueOf(attendEntity[i].getDevice_type()));
							signEntity.setSignInTime(attendEntity[i].getSign_time());
							signEntity.setSignInAttendId(attendEntity[i].getAttend_id());
							list.add(signEntity);
						} else { // 插入离园
							SignEntity signEntity = new SignEntity();
							signEntity.setSignOutDeviceType(String.valueOf(attendEntity[i].getDevice_type()));
							signEntity.setSignOutTime(attendEntity[i].getSign_time());
							signEntity.setSignOutAttendId(attendEntity[i].getAttend_id());
							list.add(signEntity);
						}
					}
					lastSignType = signType;
				}
			}
		}
		return list;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.date_left:
			// Moves back one day and reloads. Calendar rolls over month and year boundaries.
			calendar.add(Calendar.DAY_OF_MONTH, -1);
			setDateText();
			if (expandableSignList != null) {
				expandableSignList.clear();
			}
			loadData();
			break;
		case R.id.date_textview:
			// The picker starts from the current calendar, and its result arrives in
			// dateTimePickerListener.
			DateTimePicker timePicker = new DateTimePicker(DaySignStatisticsActivity.this, dateTimePickerListener, calendar);
			timePicker.showDateTimePicker();
			break;
		case R.id.date_right:
			// setDateText turns this arrow's clickable flag off once the selected day reaches
			// today.
			calendar.add(Calendar.DAY_OF_MONTH, 1);
			setDateText();
			if (expandableSignList != null) {
				expandableSignList.clear();
			}
			loadData();
			break;
		default:
			break;
		}
	}

	/**
	 * Shows the selected day, then zeroes both it and a copy of now to midnight, so comparing the
	 * milliseconds compares whole days. This also clears any hour and minute that onSure set.
	 * Today or later makes the right arrow not clickable with the light icon; an earlier day makes
	 * it clickable with the gray icon.
	 */
	private void setDateText() {
		dateTextView.setText(CommonUtils.getChineseDate(calendar));
		Calendar currentCalendar = Calendar.getInstance();
		currentCalendar.set(Calendar.HOUR_OF_DAY, 0);
		currentCalendar.set(Calendar.MINUTE, 0);
		currentCalendar.set(Calendar.SECOND, 0);
		currentCalendar.set(Calendar.MILLISECOND, 0);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		if (calendar.getTimeInMillis() >= currentCalendar.getTimeInMillis()) {
			dateRight.setClickable(false);
			Log.e("setClickableFalse", "setClickableFalse");
			dateRight.setImageResource(R.drawable.go_right_light);
		} else {
			dateRight.setClickable(true);
			dateRight.setImageResource(R.drawable.go_right_gray);
		}
	}
}
