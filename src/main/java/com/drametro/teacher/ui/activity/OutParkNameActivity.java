/*
 * Runs a departure roll call for the default class. The class's student list for today is loaded
 * with type=out, and the teacher marks the children who are leaving. A mark is a SignType appended
 * to the child's list with sign type "2", the time as HH:mm and epoch seconds; unmarking removes
 * the last entry. After each change, selNum rebuilds the title count and sureBtnStatus updates
 * count, the select-all label and the submit button. clickGoBack reads count to decide whether to
 * confirm leaving. Submitting disables the button and sends each marked child's id and seconds to
 * attendAdd; a failed save enables the button again.
 */
package com.drametro.teacher.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.drametro.teacher.adapter.OutParkNameAdapter;
import com.drametro.teacher.application.LSBApplication;
import com.drametro.teacher.bean.ChildSignInfo;
import com.drametro.teacher.common.HvHttpRequest;
import com.drametro.teacher.common.HvHttpResponse;
import com.drametro.teacher.common.MessageBox;
import com.drametro.teacher.ui.base.BRBaseActivity;
import com.drametro.teacher.ui.widget.CommitSignInfoDialog;
import com.drametro.teacher.utils.ConstantValue;
import com.drametro.teacher.utils.PromptManager;
import com.drametro.teacher.utils.SharedPreferencesUtils;
import com.drametro.teacher.utils.SignInfoFormat;
import com.drametro.unicom.teacher.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class OutParkNameActivity extends BRBaseActivity {

	private Context mContext;
	private ListView outListView;
	public List<ChildSignInfo> outParkList;
	private OutParkNameAdapter adapter;
	/**
	 * Set in init and read by loadDataFormService, so init must run before the list is requested.
	 */
	private Calendar calendar;
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	private SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm");
	private TextView title;
	private ImageButton goBack;
	private Button add_micro_button;
	public SignInfoFormat signInfoFormat;
	private String titleStr = "";
	private TextView nurseryName;
	private TextView selAll;
	private boolean isSelAll = false;
	public CommitSignInfoDialog commitDialog;
	public Intent intent;
	/**
	 * Number of children marked locally and not yet confirmed by the server, as recomputed by
	 * sureBtnStatus; clickGoBack uses it.
	 */
	public int count = 0;
	/**
	 * Set once a submit is confirmed; while it is true, the select-all tap only flips isSelAll and
	 * rebuilds the adapter.
	 */
	public boolean isUpload = false;

	@Override
	protected int setView() {
		mContext = this;
		return R.layout.outparkname_view;
	}

	protected void loadData() {
		super.loadData();
		loadDataFormService();
	}

	protected void init() {
		super.init();
		outParkList = new ArrayList<ChildSignInfo>();
		calendar = Calendar.getInstance();
	}

	protected void findViews() {
		super.findViews();
		title = (TextView) findViewById(R.id.title);
		goBack = (ImageButton) findViewById(R.id.goBackOut);
		goBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				clickGoBack(count);
			}
		});
		add_micro_button = (Button) findViewById(R.id.add_micro_button);
		// The half-transparent white "#50ffffff" shows the button as disabled; sureBtnStatus
		// switches it to "#ffffff" once count is above 0.
		add_micro_button.setTextColor(Color.parseColor("#50ffffff"));
		add_micro_button.setEnabled(false);
		add_micro_button.setClickable(false);
		commitDialog = new CommitSignInfoDialog();
		add_micro_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MessageBox.showConfirmDialog(mContext, "提示", "确定点名并发送信息给家长？",
						new MessageBox.ConfirmDialogListener() {

							@Override
							public void onOK(DialogInterface dialog, int which) {
								// The button is disabled before the request goes out, so a second
								// tap cannot send the same roll call twice; mResponse enables it
								// again if the save fails.
								add_micro_button.setTextColor(Color.parseColor("#50ffffff"));
								add_micro_button.setEnabled(false);
								add_micro_button.setClickable(false);
								initInterface(outParkList);
								isUpload = true;
							}

							@Override
							public void onCancel(DialogInterface dialog, int which) {

							}
						});
			}
		});
		nurseryName = (TextView) findViewById(R.id.nursery_name_out);
		nurseryName.setText(SharedPreferencesUtils.getString(mContext, "DEFAULT_CLASS_NAME"));
		selAll = (TextView) findViewById(R.id.outparkname_all);
		/**
		 * 选择所有学生
		 */
		selAll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The flag is flipped before branching, so it names the state the user asked for.
				isSelAll = !isSelAll;
				if (isSelAll && !isUpload) {
					selAll.setText("取消全选");
					for (int i = 0; i < outParkList.size(); i++) {
						// Eligible children have no entries, or their last entry is not type 2 and
						// the server has not confirmed them. The stored seconds are the time in
						// milliseconds divided by 1000, for example 1700000000123 ms becomes
						// 1700000000.
						if (outParkList.get(i).getSignType().size() == 0 || ((Integer.parseInt(outParkList.get(i).getSignType().get(outParkList.get(i).getSignType().size()-1).getSign_type()) != 2)&&!outParkList.get(i).isServiceChecked())) {
							outParkList.get(i).setChecked(true);
							outParkList.get(i).getSignType().add(		// 把点名时间存进去，在提交的时候使用
									outParkList.get(i).new SignType("4", "2", 
											sdfTime.format(Calendar.getInstance().getTime()),0, 
											Calendar.getInstance().getTimeInMillis()/1000));
							title.setText(selNum(outParkList));
							sureBtnStatus(outParkList, add_micro_button);
						}
					}
				} else if(!isUpload){
					selAll.setText("全选");
					for (int i = 0; i < outParkList.size(); i++) {
						if (outParkList.get(i).getSignType().size() != 0 && !outParkList.get(i).isServiceChecked()) {
							outParkList.get(i).setChecked(false);
							outParkList.get(i).getSignType().remove(outParkList.get(i).getSignType().size()-1);//这里是list中最后一个
							title.setText(selNum(outParkList));
							sureBtnStatus(outParkList, add_micro_button);
						}
					}
				}
				// A new adapter is built for the whole list on every tap so the rows redraw with
				// the changed marks.
				adapter = new OutParkNameAdapter(mContext, outParkList);
				outListView.setAdapter(adapter);
			}
		});
		signInfoFormat = new SignInfoFormat();
		outListView = (ListView) findViewById(R.id.outparkname_selected_lv);
		outListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// If the child's last entry is a local type-2 mark, the tap undoes it. Otherwise,
				// if the child has no entries or the last one is not type 2, the tap adds a mark.
				// A server-confirmed child that has entries matches neither case and does not
				// change.
				if (outParkList.get(position).getSignType().size() != 0 && ((Integer.parseInt(outParkList.get(position).getSignType().get(outParkList.get(position).getSignType().size()-1).getSign_type()) == 2)&&!outParkList.get(position).isServiceChecked())) {
					// 如果已经点了出园的，点击变成没点
					outParkList.get(position).setChecked(false);
					outParkList.get(position).getSignType().remove(outParkList.get(position).getSignType().size()-1);//这里是list中最后一个
					title.setText(selNum(outParkList));
					sureBtnStatus(outParkList, add_micro_button);
				} else if (outParkList.get(position).getSignType().size() == 0 || ((Integer.parseInt(outParkList.get(position).getSignType().get(outParkList.get(position).getSignType().size()-1).getSign_type()) != 2)&&!outParkList.get(position).isServiceChecked())) {
					outParkList.get(position).setChecked(true);
					outParkList.get(position).getSignType().add(		// 把点名时间存进去，在提交的时候使用
							outParkList.get(position).new SignType("4", "2", 
									sdfTime.format(Calendar.getInstance().getTime()),0, 
									Calendar.getInstance().getTimeInMillis()/1000));
					title.setText(selNum(outParkList));
					sureBtnStatus(outParkList, add_micro_button);
				}
				adapter = new OutParkNameAdapter(mContext, outParkList);
				outListView.setAdapter(adapter);
			}
		});
	}

	/**
	 * 保存所有出园考勤到服务器
	 * @param data
	 */
	private void initInterface(List<ChildSignInfo> data) {

		// Builds one "childId_seconds," item for each child that is marked locally and not
		// confirmed by the server, then drops the final comma. For children 7 and 9 the result is
		// "7_1700000000,9_1700000060". This needs at least one such child, which holds because the
		// submit button is enabled only when count is above 0.
		StringBuffer sfb = new StringBuffer();
		for (int i = 0; i < data.size(); i++) {
			if (!data.get(i).isServiceChecked() && data.get(i).isChecked) {
				sfb.append(data.get(i).getChild_id()
						+ "_"
						+ data.get(i).getSignType()
								.get(data.get(i).getSignType().size() - 1)
								.getLongtime() + ",");
				Log.e("abc", "sureBtn---------------------" + sfb.toString());
			}
		}
		InputValueToService(sfb.toString().substring(0,
				sfb.length() - 1));

	}

	HvHttpResponse hvHttpResponse = new HvHttpResponse() {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			// The parsed list, in mode 2, replaces outParkList. If it is null or empty, the title
			// and list keep their previous contents.
			outParkList = signInfoFormat.signInfoFormat(responseInfo.result,
					mContext, 2);
			if (outParkList == null || outParkList.size() == 0) {
				return;
			} else {
				title.setText(selNum(outParkList));
				// An adapter is created only on the first successful load.
				if (adapter == null) {
					adapter = new OutParkNameAdapter(mContext, outParkList);
					outListView.setAdapter(adapter);
				}
			}
		}

		@Override
		public void onFailure(HttpException httpException, String returnStr) {

		}
	};

	protected void loadDataFormService() {
		// The date comes from calendar as yyyy-MM-dd, so the list is for the day this screen was
		// opened.
		String date = sdf.format(calendar.getTime());
		String class_id = SharedPreferencesUtils.getString(mContext,
				"DEFAULT_CLASS_ID");
		String token = SharedPreferencesUtils.getString(mContext, "token");
		String OutParkUrl = ConstantValue.BaseURL
				+ "dianmingStudentList?date=" + date + "&class_id=" + class_id
				+ "&type=out" + "&user_id="+LSBApplication.user_id_info
				+"&token="+token;
		Log.d("OutParkUrl", OutParkUrl);
		HvHttpRequest.doGetRequest(mContext, OutParkUrl, hvHttpResponse, null);
	}

	private void InputValueToService(String attendInfos) {
		String user_id = LSBApplication.user_id_info;
		String class_id = SharedPreferencesUtils.getString(mContext,"DEFAULT_CLASS_ID");
		String token = SharedPreferencesUtils.getString(mContext, "token");
		// sign_type=2 marks these as departure records. The attend_infos string from initInterface
		// is added to the query as it is.
		final String attendAddUrl = ConstantValue.BaseURL + "attendAdd?user_id="
				+ user_id + "&class_id=" + class_id + "&sign_type=2"
				+ "&attend_infos=" + attendInfos
				+"&token="+token;
		Log.d("inParkUrl", attendAddUrl);
		HvHttpRequest.doGetRequest(mContext, attendAddUrl, mResponse, null);
	}

	HvHttpResponse mResponse = new HvHttpResponse() {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			try {
				JSONObject jsonObject = new JSONObject(responseInfo.result);
				boolean status = jsonObject.getBoolean("status");
				// On success the server's result.msg is shown and the screen closes. When status
				// is false, the button is enabled again and error_msg is shown so the roll call
				// can be resent.
				if (status) {
					JSONObject result = jsonObject.getJSONObject("result");
					PromptManager.showToast(mContext, result.getString("msg"));
					finish();
				}else{
					add_micro_button.setTextColor(Color.parseColor("#ffffff"));
					add_micro_button.setEnabled(true);
					add_micro_button.setClickable(true);
					PromptManager.showToast(mContext, jsonObject.getString("error_msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// A reply that cannot be parsed is handled the same way as a failed request.
				onFailure(null, null);
			}
		}

		@Override
		public void onFailure(HttpException httpException, String returnStr) {
			// The roll call was not saved: the button is re-enabled so it can be resent.
			add_micro_button.setTextColor(Color.parseColor("#ffffff"));
			add_micro_button.setEnabled(true);
			add_micro_button.setClickable(true);
			PromptManager.showContentFailed(mContext);
		}
	};

	/**
	 * 确定按钮是否可点
	 * 
	 * @param data
	 * @param btn
	 */
	private void sureBtnStatus(List<ChildSignInfo> data, Button btn) {
		// Children that are marked and confirmed by the server count toward unSelCount, and
		// children marked only locally count toward count. With 10 children, 3 confirmed by the
		// server and the other 7 marked, 10 - 3 == 7, so the label becomes "取消全选".
		count = 0;
		int unSelCount = 0;
		for (int i = 0; i < data.size(); i++) {
			// 统计已选的
			if (data.get(i).isChecked()) {
				if (data.get(i).isServiceChecked()) {
					unSelCount++;
				} else {
					count++;
				}
			}
		}
		if (data.size()-unSelCount == count) {
			isSelAll = true;
			selAll.setText("取消全选");
		} else {
			isSelAll = false;
			selAll.setText("全选");
		}
		if (count == 0) {
			add_micro_button.setTextColor(Color.parseColor("#50ffffff"));
			add_micro_button.setEnabled(false);
			add_micro_button.setClickable(false);
		} else {
			add_micro_button.setTextColor(Color.parseColor("#ffffff"));
			add_micro_button.setEnabled(true);
			add_micro_button.setClickable(true);
		}
	}
	
	/**
	 * Every child marked as checked is counted, including ones confirmed by the server. With 5 of
	 * 12 marked, the title is "离园点名(5/12)".
	 */
	public String selNum(List<ChildSignInfo> data){
		int sumNum = 0;
		for (int i = 0; i < data.size(); i++) {
			if (data.get(i).isChecked()) {
				sumNum++;
			}
		}
		titleStr = "离园点名(" + sumNum + "/" + data.size() + ")";
		return titleStr;
		
	}

	private void clickGoBack(int count) {
		// 如果已经点了
		if (count != 0) {
			MessageBox.showConfirmDialog(mContext, "提示", "确定要放弃本次点名吗？",
					new MessageBox.ConfirmDialogListener() {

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
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean flag = true;
		// The back key is always consumed and sent to clickGoBack, so pending marks trigger the
		// confirm dialog instead of closing the screen directly. Other keys go to the base
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			clickGoBack(count);
		}
		else
		{
			flag=super.onKeyDown(keyCode, event);
		}
		return flag;
	}
}
