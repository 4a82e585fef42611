/*
 * Chooses message recipients: a whole-school or whole-class entry plus individual students of the
 * default class. The previous choice is restored from the extras "param1" and "param2". init
 * builds the single class group, whose child list is the same students list that showStudents
 * fills after loadData's response, so one notifyDataSetChanged shows the new rows. The group and
 * child click handlers keep the group box equal to "every child checked". Confirm returns the
 * checked entry and the checked students and refuses an empty choice.
 */
package com.drametro.teacher.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.drametro.teacher.adapter.MyAdapter;
import com.drametro.teacher.application.LSBApplication;
import com.drametro.teacher.bean.ContactItemEntity;
import com.drametro.teacher.bean.Group;
import com.drametro.teacher.bean.SelectStudentEntity;
import com.drametro.teacher.common.HvHttpRequest;
import com.drametro.teacher.common.HvHttpResponse;
import com.drametro.teacher.ui.base.BRBaseActivity;
import com.drametro.teacher.utils.CommonUtils;
import com.drametro.teacher.utils.ConstantValue;
import com.drametro.teacher.utils.ExitTool;
import com.drametro.teacher.utils.PromptManager;
import com.drametro.teacher.utils.SharedPreferencesUtils;
import com.drametro.unicom.teacher.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 选择发送对象：全校（园长）或全班，或班里勾选的学生；确定后以结果码 1 返回 "common" 和 "student"
 */
public class SelectStudentActivity extends BRBaseActivity {
	private CheckBox commonCheck;
	private ExpandableListView studentList;
	/**
	 * The role-dependent whole-school or whole-class target built in init; it is returned only
	 * while commonCheck is checked.
	 */
	private SelectStudentEntity commonEntity;
	private List<Group> groups = new ArrayList<Group>();
	/**
	 * This list object is also the only Group's contact list, so items added to it appear in the
	 * adapter without rebuilding the group.
	 */
	private List<ContactItemEntity> students = new ArrayList<ContactItemEntity>();
	private MyAdapter adapter;

	@Override
	protected int setView() {
		return R.layout.select_student;
	}

	@Override
	protected void findViews() {
		super.findViews();
		((TextView) findViewById(R.id.title)).setText("选择发送对象");
		findViewById(R.id.goBack).setVisibility(View.VISIBLE);
		Button sure = (Button) findViewById(R.id.add_micro_button);
		sure.setVisibility(View.VISIBLE);
		sure.setText("确定");
		sure.setOnClickListener(this);
		commonCheck = (CheckBox) findViewById(R.id.select_common);
		studentList = (ExpandableListView) findViewById(R.id.select_student_list);
	}

	@Override
	protected void init() {
		super.init();
		// 园长可发全校，其他老师发全班
		if ("Y".equals(LSBApplication.getInstance().getLoginInfo().result.user_role)) {
			commonEntity = new SelectStudentEntity(SharedPreferencesUtils.getString(this, "DEFAULT_SCHOOL_ID"), "全校", 0);
		} else {
			commonEntity = new SelectStudentEntity(SharedPreferencesUtils.getString(this, "DEFAULT_CLASS_ID"), "全班", 1);
		}
		commonCheck.setText(commonEntity.getName());
		// A non-empty list from an earlier choice checks the box; an empty list means the entry
		// was left unchecked last time, so it starts unchecked.
		List<?> lastCommon = (List<?>) getIntent().getSerializableExtra("param1");
		// 还没选过时（null）概要页显示的是全班/全校
		commonCheck.setChecked(lastCommon == null || !lastCommon.isEmpty());

		Group group = new Group();
		group.setName(SharedPreferencesUtils.getString(this, "DEFAULT_CLASS_NAME"));
		group.setRelaData(true);
		group.setContactItemList(students);
		groups.add(group);
		adapter = new MyAdapter(this, groups, new MyAdapter.HandlerOnClickListener() {
			@Override
			public void handleParentCheckBoxClickListener(Group group, int groupPosition) {
				// Toggling the group pushes its new state to every child, so checking the group
				// selects all students and unchecking it clears them all.
				group.setChecked(!group.isChecked());
				for (ContactItemEntity item : group.getContactItemList()) {
					item.setChecked(group.isChecked());
				}
				adapter.notifyDataSetChanged();
			}

			@Override
			public void handleChildCheckBoxClickListener(int groupPosition, int childPosition) {
				Group group = groups.get(groupPosition);
				ContactItemEntity item = group.getContactItemList().get(childPosition);
				item.setChecked(!item.isChecked());
				// The group state is recomputed from the children: unchecking one of 30 students
				// unchecks the group, and checking the last unchecked one checks it again.
				group.setChecked(allChecked(group.getContactItemList()));
				adapter.notifyDataSetChanged();
			}
		});
		studentList.setAdapter(adapter);
		// Group 0 is the only group; expanding it shows the students without an extra tap.
		studentList.expandGroup(0);
	}

	@Override
	protected void loadData() {
		super.loadData();
		RequestParams params = new RequestParams();
		// Requests today's list for the current class with type "in" plus the user id and token;
		// the raw response goes to showStudents.
		params.addQueryStringParameter("date", CommonUtils.getYearAndDate(Calendar.getInstance()));
		params.addQueryStringParameter("class_id", SharedPreferencesUtils.getString(this, "DEFAULT_CLASS_ID"));
		params.addQueryStringParameter("type", "in");
		params.addQueryStringParameter("user_id", LSBApplication.user_id_info);
		params.addQueryStringParameter("token", SharedPreferencesUtils.getString(this, "token"));
		HvHttpRequest.doGetRequest(this, ConstantValue.BaseURL + "dianmingStudentList", new HvHttpResponse() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				showStudents(responseInfo.result);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				PromptManager.showContentFailed(SelectStudentActivity.this);
			}
		}, params);
	}

	/** 上次选过的学生（"param2"）保持勾选 */
	private void showStudents(String json) {
		Set<String> lastIds = new HashSet<String>();
		// Previous students are matched by id rather than by instance, because the entities shown
		// below are rebuilt from the JSON.
		List<?> lastStudents = (List<?>) getIntent().getSerializableExtra("param2");
		if (lastStudents != null) {
			for (Object item : lastStudents) {
				lastIds.add(((ContactItemEntity) item).getId());
			}
		}
		try {
			JSONObject obj = new JSONObject(json);
			if (!obj.getBoolean("status")) {
				// Error number -1 runs ExitTool, and the toast with the server message is still
				// shown afterwards.
				if (obj.optInt("error_num") == -1) {
					new ExitTool().exit(this);
				}
				PromptManager.showToast(this, obj.getString("error_msg"));
				return;
			}
			JSONArray result = obj.getJSONArray("result");
			for (int i = 0; i < result.length(); i++) {
				JSONObject child = result.getJSONObject(i);
				ContactItemEntity item = new ContactItemEntity();
				item.setId(child.getString("student_id"));
				item.setName(child.getString("student_name"));
				item.setHeadImagePath(child.getString("photo_url"));
				// A student starts checked only if its id was in the previous selection.
				item.setChecked(lastIds.contains(item.getId()));
				students.add(item);
			}
		} catch (JSONException e) {
			PromptManager.showContentFailed(this);
		}
		// This also runs after a JSON error, so students parsed before the error are still shown.
		// The isEmpty guard is needed because allChecked returns true for an empty list, which
		// would otherwise check the group.
		groups.get(0).setChecked(!students.isEmpty() && allChecked(students));
		adapter.notifyDataSetChanged();
	}

	/**
	 * Returns true for an empty list, since no unchecked item is found.
	 */
	private boolean allChecked(List<ContactItemEntity> items) {
		for (ContactItemEntity item : items) {
			if (!item.isChecked()) {
				return false;
			}
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() != R.id.add_micro_button) {
			super.onClick(v);
			return;
		}
		ArrayList<SelectStudentEntity> common = new ArrayList<SelectStudentEntity>();
		if (commonCheck.isChecked()) {
			common.add(commonEntity);
		}
		ArrayList<ContactItemEntity> student = new ArrayList<ContactItemEntity>();
		for (ContactItemEntity item : students) {
			if (item.isChecked()) {
				student.add(item);
			}
		}
		// Both lists empty means there is nothing to send, so the screen stays open and shows a
		// toast.
		if (common.isEmpty() && student.isEmpty()) {
			PromptManager.showToast(this, "请选择发送对象");
			return;
		}
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("common", common);
		bundle.putSerializable("student", student);
		intent.putExtras(bundle);
		// Both extras are always present, possibly as empty lists; the caller must test for result
		// code 1.
		setResult(1, intent);
		finish();
	}
}
