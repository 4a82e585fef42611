/*
 * Lets the user pick either a school or a class from the logged-in user's data and returns the
 * choice to the caller through setResult. The "flag" extra selects the mode. "school" lists every
 * school and returns result code 1. Any other value lists the classes of the school given by
 * "schoolId" and returns code 2. Which of the two arrays is non-null records the mode for the
 * click handler.
 */
package com.drametro.teacher.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.drametro.teacher.application.LSBApplication;
import com.drametro.teacher.bean.LoginInfo;
import com.drametro.unicom.teacher.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择学校(flag=school，结果码1)或班级(flag=class，结果码2)
 *
 */
public class ChooseClass extends Activity {

	private LoginInfo.LoginResul.SchoolInfo[] schools;
	private LoginInfo.LoginResul.SchoolInfo.ClassInfo[] classes;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_class);
		LoginInfo.LoginResul result = LSBApplication.getInstance().getLoginInfo().result;
		List<String> names = new ArrayList<String>();
		// Any flag other than "school", including a missing one, falls to the class branch, which
		// needs a "schoolId" extra.
		if ("school".equals(getIntent().getStringExtra("flag"))) {
			schools = result.school_info;
			for (LoginInfo.LoginResul.SchoolInfo school : schools) {
				names.add(school.school_name);
			}
		} else {
			classes = result.getSchoolInfoById(getIntent().getStringExtra("schoolId")).getClass_info();
			for (LoginInfo.LoginResul.SchoolInfo.ClassInfo info : classes) {
				names.add(info.getClass_name());
			}
		}
		ListView list = (ListView) findViewById(R.id.choose_class_list);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// schools is set only in school mode, so its nullness tells the listener which
				// mode is active. position indexes the same array used to build names, because
				// rows were added in array order.
				if (schools != null) {
					intent.putExtra("name", schools[position].school_name);
					intent.putExtra("schoolId", schools[position].school_id);
					// Code 1 carries name and schoolId, while the class branch returns code 2 with
					// classId, name and headmasterId, so callers must check the code before
					// reading extras.
					setResult(1, intent);
				} else {
					intent.putExtra("classId", classes[position].getClass_id());
					intent.putExtra("name", classes[position].getClass_name());
					intent.putExtra("headmasterId", classes[position].getHeadmaster_id());
					setResult(2, intent);
				}
				finish();
			}
		});
	}
}
