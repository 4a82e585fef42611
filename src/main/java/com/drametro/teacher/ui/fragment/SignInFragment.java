/*
 * Loads today's sign-in list for the default class and shows it with CustomCheckBoxAdapter.
 * onCreateView only inflates the list. onActivityCreated then builds a GET url from the class id
 * and today's date plus the common header. On success the parsed items and the same date string go
 * to the adapter. A false status shows the server message, after ExitTool when error_num is "-1";
 * a network failure shows the generic prompt.
 */
package com.drametro.teacher.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.drametro.teacher.adapter.CustomCheckBoxAdapter;
import com.drametro.teacher.bean.ClassListSignResult;
import com.drametro.teacher.utils.CommonUtils;
import com.drametro.teacher.utils.ExitTool;
import com.drametro.teacher.utils.GsonUtils;
import com.drametro.teacher.utils.HttpCommonUtils;
import com.drametro.teacher.utils.MyHeader;
import com.drametro.teacher.utils.PromptManager;
import com.drametro.teacher.utils.SharedPreferencesUtils;
import com.drametro.unicom.teacher.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 签到表：今天全班的签到签退，用 CustomCheckBoxAdapter 勾选签到
 */
public class SignInFragment extends Fragment {
	private ListView signList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.sign_in_fragment, container, false);
		signList = (ListView) view.findViewById(R.id.sign_in_list);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		loadDatas();
	}

	private void loadDatas() {
		// Captured once as a final local, so the callback uses the activity from request time
		// instead of calling getActivity after the response.
		final Context context = getActivity();
		// The same date string is sent as the parameter and handed to the adapter, so both agree
		// even if the request crosses midnight.
		final String date = CommonUtils.getYearAndDate(Calendar.getInstance());
		Map<String, String> params = new HashMap<String, String>();
		params.put("class_id", SharedPreferencesUtils.getString(context, "DEFAULT_CLASS_ID"));
		params.put("date", date);
		String url = CommonUtils.getUrl("sign_list?", params, MyHeader.getHeader(context));
		HttpCommonUtils.getInstance().send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				PromptManager.showContentFailed(context);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				ClassListSignResult result = GsonUtils.parser(responseInfo.result, ClassListSignResult.class);
				// parseBoolean returns false for a null status or anything other than "true".
				if (Boolean.parseBoolean(result.status)) {
					signList.setAdapter(new CustomCheckBoxAdapter(context, result.result, date));
				} else {
					if ("-1".equals(result.error_num)) {
						new ExitTool().exit(context);
					}
					PromptManager.showToast(context, result.error_msg);
				}
			}
		});
	}
}
