/*
 * Sends a knowledge item's outline, editable and at most 180 characters, to the whole school, the
 * whole class or chosen students. init fills the text from the serialized knowinfo extra and picks
 * a default range from the user role. onActivityResult replaces the range and recipients with the
 * picker's result, and sendData posts the text together with the ids and range held in the fields.
 * The back key and the go-back listener both ask for confirmation before discarding non-empty
 * text, and hasLocked keeps a second tap on send from starting another request while one is
 * pending.
 */
package com.drametro.teacher.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drametro.libs.i.GoBackListener;
import com.drametro.teacher.application.LSBApplication;
import com.drametro.teacher.bean.ContactItemEntity;
import com.drametro.teacher.bean.KnowledgeInfo;
import com.drametro.teacher.bean.NetResult;
import com.drametro.teacher.bean.SelectStudentEntity;
import com.drametro.teacher.common.MessageBox;
import com.drametro.teacher.ui.base.BRBaseActivity;
import com.drametro.teacher.utils.CommonUtils;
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

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//单条发送 ；
public class SummaryContentActivity extends BRBaseActivity{
//	headld,返回按钮 ,标题,发送按钮 ;
private ImageButton goBack;
private TextView title;
private Button add_micro_button; 
private TextView toname;//对方姓名
private EditText content;

private List<SelectStudentEntity> selectStudentList; // 班级成员列表
private List<ContactItemEntity> contactItemList;
private String classId;// 班级id
private String schoolId;// 幼儿园id
private String userRole; // 用户权限;
/**
 * Empty for the school or class defaults. For a partial range it holds the chosen student ids
 * joined by commas.
 */
private String paramId = "";
private String paramName = "";
private int paramType; // (1.全校，2全班，3部分)
private RelativeLayout chooseClassDiv;
private String messageId;//知识ID
private KnowledgeInfo.KnowledgeResult.Knowledge_Info info;

/**
 * Set when a send starts and cleared after a validation failure, an HTTP failure or a handled
 * response, so onClick ignores send taps in between.
 */
private boolean hasLocked = false;

@Override
protected int setView() {
	return R.layout.summary_content_activity;
}
@Override
protected void findViews() {
	super.findViews();
	goBack = (ImageButton) findViewById(R.id.goBack);
	goBack.setVisibility(View.VISIBLE);
	goBack.setOnClickListener(this);
	
	add_micro_button=(Button) findViewById(R.id.add_micro_button);
	add_micro_button.setVisibility(View.VISIBLE);
	add_micro_button.setOnClickListener(this);
	add_micro_button.setText("发送");
	
	title = (TextView) findViewById(R.id.title);
	title.setText("概要内容");
	
	toname= (TextView) findViewById(R.id.sum_tv_select);
	
	chooseClassDiv = (RelativeLayout) findViewById(R.id.chooseClassDiv);
	chooseClassDiv.setOnClickListener(this);
	
	content = (EditText) findViewById(R.id.sum_content);
}
@Override
protected void init() {
	super.init();
	info = (KnowledgeInfo.KnowledgeResult.Knowledge_Info) getIntent().getExtras().getSerializable("knowinfo");
	messageId= info.getId();
	content.setText(info.getOutline());

	 userRole = LSBApplication.getInstance().getLoginInfo().result.user_role;
	 schoolId = SharedPreferencesUtils.getString(this,
				"DEFAULT_SCHOOL_ID");
	 classId = SharedPreferencesUtils.getString(this,
				"DEFAULT_CLASS_ID");
//		1.全校，2全班，3部分
	if ("Y".equals(userRole)) {

		// Only the role value "Y" gets the whole-school default (range 1). Every other role, null
		// included, falls to the whole-class default (range 2) below.
		toname.setText("全校");
		paramId = "";
		paramType=1;

	} else {
		toname.setText("全班");
		paramId = "";
		paramType=2;
	}
	
	final GoBackListener listener=new GoBackListener() {
		
		@Override
		public void goBack() {
			final String contentText = content.getText().toString().trim();
			if (!"".equals(contentText)) {
				MessageBox.showConfirmDialog(SummaryContentActivity.this, "",
						"确定要放弃发送吗？",
						new MessageBox.ConfirmDialogListener() {

							@Override
							public void onOK(DialogInterface dialog, int which) {
								finish();
							}

							@Override
							public void onCancel(DialogInterface dialog,
									int which) {

							}
						});
			}else{
				finish();
			}
		}
	};
	setGoBackListener(listener);
}
@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {
	if (keyCode == KeyEvent.KEYCODE_BACK) {
		if (!"".equals(content.getText().toString().trim())) {
		MessageBox.showConfirmDialog(SummaryContentActivity.this, "",
				"确定要放弃发送吗？", new MessageBox.ConfirmDialogListener() {
					@Override
					public void onOK(DialogInterface dialog, int which) {
						finish();
					}

					@Override
					public void onCancel(DialogInterface dialog, int which) {
					}
				});
	} else {
		finish();
	}
	// Consuming the back key keeps the activity open while the dialog shows. onOK finishes it, and
	// onCancel leaves the text in place.
	return true;
	}else{
		return super.onKeyDown(keyCode, event);
	}
	
}


/**
 * activity结束
 */
protected void onDestroy() {
	super.onDestroy();
}


@Override
public void onClick(View v) {
	switch (v.getId()) {
	case R.id.add_micro_button:
		if (!hasLocked) {
			sendData();
		}
		break;
	case R.id.chooseClassDiv :
		Intent intent = new Intent(this, SelectStudentActivity.class);
		Bundle bundle = new Bundle();
		// The current selections go back to the picker. Both are null until a picker result has
		// arrived.
		bundle.putSerializable("param1",
				(Serializable) selectStudentList);
		bundle.putSerializable("param2",
				(Serializable) contactItemList);
		bundle.putString("class", "SummaryContentActivity");
		intent.putExtras(bundle);
		// Request code 1 is the only one onActivityResult handles, and only together with result
		// code 1.
		startActivityForResult(intent, 1, -1);
		
	default:
		break;
	}
}




@Override
protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
	if (resultCode == 1) {
		switch (requestCode) {
		case 1:
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				Serializable commonExtra = bundle.getSerializable("common");
				Serializable studentExtra = bundle
						.getSerializable("student");

				if (commonExtra != null) {
					selectStudentList = (List<SelectStudentEntity>) commonExtra;
				}

				if (studentExtra != null) {
					contactItemList = (List<ContactItemEntity>) studentExtra;
				}
			}
			// A common entry of type 0 means school (range 1) and type 1 means class (range 2).
			// paramId takes the entry's id either way, and any other type keeps the previous name
			// and range.
			if (selectStudentList != null
					&& selectStudentList.size() > 0) {
				paramId = selectStudentList.get(0).getId();
				int type = selectStudentList.get(0).getType();

				if (type == 0) {
					paramName = "全校";
					paramType = 1;
				} else if (type == 1) {
					paramName = "全班";
					paramType = 2;
				}
				toname.setText(paramName);

			}
			// Checked after the common list, so chosen students override it. For students with ids
			// 12 and 15 named A and B, paramId becomes "12,15", paramName becomes "A,B" and the
			// range becomes 3.
			if (contactItemList != null && contactItemList.size() > 0) {
				paramId = "";
				paramName = "";
				paramType = 3;
				for (int i = 0; i < contactItemList.size(); i++) {
					paramId += contactItemList.get(i).getId();
					paramName += contactItemList.get(i).getName();

					if (i != contactItemList.size() - 1) {

						paramId += ",";
						paramName += ",";
					}
				}
				toname.setText(paramName);
			}
			break;

		default:
			break;
		}

	}

	
}
private void sendData() {
	hasLocked = true;
	final String contentText = content.getText().toString().trim();
	// Length is counted after trimming, so 180 characters with surrounding spaces still pass,
	// while 181 are rejected.
	if (contentText == null || "".equals(contentText)) {
		PromptManager.showToast(this, "不能发送空白消息");
		hasLocked = false;

	}else if(contentText.length()>180){
		PromptManager.showToast(this, "概要内容不能超过180个字");
		hasLocked = false;
	} else {
		PromptManager.showProgressDialog(this,
				getResources().getString(R.string.upload_info));
		String userId = LSBApplication.getInstance().getLoginInfo().result.user_id;

		Map<String, String> params = new HashMap<String, String>();
		params.put("class_id", classId);
		params.put("user_id", userId);
		params.put("school_id", schoolId);
		// range is paramType as text, for example "3". student_id is paramId, which stays empty
		// for the defaults set in init.
		params.put("range", String.valueOf(paramType));
		params.put("student_id", paramId);
		params.put("message_id", messageId);
		HttpUtils utils = HttpCommonUtils.getInstance();
		// These fields go into the URL built by CommonUtils.getUrl with the request header, while
		// the outline itself is sent as the POST body field message.
		String url = CommonUtils.getUrl("know_send?", params,
				MyHeader.getHeader(getApplicationContext()));

		new Thread() {
			public void run() {
				RequestParams params = new RequestParams();
				params.addBodyParameter("message", contentText);

				utils.send(HttpRequest.HttpMethod.POST, url, params,
						new RequestCallBack<String>() {

							@Override
							public void onStart() {

								super.onStart();
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								PromptManager.closeProgressDialog();
								PromptManager.showContentFailed(SummaryContentActivity.this);
								hasLocked = false;
							}

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								PromptManager.closeProgressDialog();
								NetResult netResult = GsonUtils.parser(
										responseInfo.result, NetResult.class);
								if (netResult != null) {
									// parseBoolean yields true only for the text "true" in any
									// letter case. Any other status, null included, shows the
									// server's error_msg instead.
									boolean status = Boolean
											.parseBoolean(netResult.status);
									if (status) {
										// On success the main screen opens, the USER_ACTION
										// broadcast goes out and this screen finishes.
										Intent intent = new Intent(SummaryContentActivity.this,
												MainActivity.class);
										startActivity(intent);
										Intent broadcastIntent = new Intent(
												"com.hmkcode.android.USER_ACTION");
										sendBroadcast(broadcastIntent);
										finish();
									} else {
										PromptManager.showToast(
												SummaryContentActivity.this,
												netResult.error_msg);
									}
								}
								// Reached for every response, parsed or not, so a null result also
								// releases the send lock.
								hasLocked = false;
							}
						});
			};
		}.start();
	}
}
}
