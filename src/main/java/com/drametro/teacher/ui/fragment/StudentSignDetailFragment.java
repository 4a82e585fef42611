/*
 * Shows one student's sign-in records for a month. The student id and the month come as extras on
 * the host activity's intent. When an id is present, loadDatas builds a signdetail GET URL from
 * them plus the shared header values and sends it with the shared HTTP client. A successful reply
 * is parsed into StudentSignInfo and bound to the list through StudentSignDetailAdapter. A failure
 * or a false status shows a prompt instead.
 */
package com.drametro.teacher.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.drametro.teacher.adapter.StudentSignDetailAdapter;
import com.drametro.teacher.bean.StudentSignInfo;
import com.drametro.teacher.utils.CommonUtils;
import com.drametro.teacher.utils.GsonUtils;
import com.drametro.teacher.utils.HttpCommonUtils;
import com.drametro.teacher.utils.LogUtil;
import com.drametro.teacher.utils.MyHeader;
import com.drametro.teacher.utils.PromptManager;
import com.drametro.unicom.teacher.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * 学生签到详情 fragment
 */
public class StudentSignDetailFragment extends Fragment {


	@ViewInject(R.id.stu_detail_list)
	private ListView stu_list;

	private SimpleDateFormat formats = new SimpleDateFormat("yyyy-MM");

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.student_signdetail_fragment, container, false);
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The month is passed on unchanged and may be null; only a missing student id stops the
		// request.
		String date = getActivity().getIntent().getStringExtra("date");
		String student_id = getActivity().getIntent().getStringExtra("student_id");
		if (student_id != null)
			loadDatas(date, student_id);
	}

	private void loadDatas(final String date,final String student_id) {
		final HttpUtils httpUtils = HttpCommonUtils.getInstance();
		// The URL is built and the request is sent from a newly started thread.
		new Thread() {  
		    public void run() {  
		    	Map<String, String> params = new HashMap<String, String>();
				params.put("student_id", student_id);
				params.put("month", date);
				// Combines the endpoint, the two parameters and the header values into one GET
				// URL.
				String url = CommonUtils.getUrl("signdetail?", params, MyHeader.getHeader(getActivity()));
				LogUtil.info(StudentSignDetailFragment.class, url);
				httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception, String message) {
						// Nothing is shown once the screen has been left.
						if (getActivity() == null) return;
						PromptManager.showContentFailed(getActivity());
					}

					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtil.info(StudentSignDetailFragment.class, responseInfo.result);
						// An empty response body, or a screen already left, is ignored without any
						// message.
						if (responseInfo.result != null && getActivity() != null) {
							StudentSignInfo result = GsonUtils.parser(responseInfo.result, StudentSignInfo.class);
							// status is a string, and parseBoolean is true only for "true" in any
							// letter case, so "1" or null counts as failure and shows error_msg.
							if (Boolean.parseBoolean(result.status)) {
								StudentSignDetailAdapter adapter = new StudentSignDetailAdapter(getActivity(), result.getResult());
								stu_list.setAdapter(adapter);
							} else {
								PromptManager.showToast(StudentSignDetailFragment.this.getActivity(), result.error_msg);
							}
						}
					}

				});
		    }  
		}.start(); 
	}

}
