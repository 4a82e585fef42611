/*
 * Runs the arrival roll call for the default class: it fetches the class's children for today,
 * lets the teacher mark them one by one or all at once, then sends the marks to the server. Each
 * mark appends a SignType entry to the child holding the current HH:mm time and epoch seconds, and
 * sureBtnStatus then recounts the marks into count, the select-all label and the confirm button
 * state. inParkList is the shared state that the list response replaces, the click handlers edit
 * and initInterface reads to build the upload. A successful upload closes the screen, while a
 * failure re-enables the button so the marks can be sent again.
 */
package com.drametro.teacher.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.drametro.teacher.adapter.InParkNameAdapter;
import com.drametro.teacher.application.LSBApplication;
import com.drametro.teacher.bean.ChildSignInfo;
import com.drametro.teacher.common.HvHttpRequest;
import com.drametro.teacher.common.HvHttpResponse;
import com.drametro.teacher.common.MessageBox;
import com.drametro.teacher.ui.base.BRBaseActivity;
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

/**
 * The lint warning is suppressed because both formatters below are built without an explicit
 * Locale.
 */
@SuppressLint("SimpleDateFormat")
public class InParkNameActivity extends BRBaseActivity {
	private TextView title, selAll, nurseryName;
	private String titleStr;
	
	private ImageButton goBack;
	private Button add_micro_button;
	private ListView selLv;
	/**
	 * The listeners read this field at click time, so once a list response replaces it they act on
	 * the new list; children flagged isServiceChecked are not marked or unmarked by taps.
	 */
	public List<ChildSignInfo> inParkList;
	
	// 当前日历
	private Calendar calendar; 
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	private SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm");
	private InParkNameAdapter adapter;
	
	private boolean isSelAll = false;
	/**
	 * Recomputed by sureBtnStatus as the number of children marked locally but not yet recorded by
	 * the server; any nonzero value makes leaving the screen ask for confirmation.
	 */
	public int count = 0;
	/**
	 * Set only after the upload is confirmed; from then on the select-all handler changes nothing
	 * in the list, though row taps still work.
	 */
	public boolean isUpload = false;
	
	public SignInfoFormat signInfoFormat;
	private Context mContext;
	
	@Override
	protected int setView() {
		// Kept as a field so the anonymous listeners and HTTP callbacks below can use the activity
		// as their Context.
		mContext = this;
		return R.layout.inparkname_view;
	}
	
	@Override
	protected void findViews() {
		super.findViews();
		signInfoFormat = new SignInfoFormat();
		title = (TextView) findViewById(R.id.title);
		
		goBack = (ImageButton) findViewById(R.id.goBackIn);
		goBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				clickGoBack(count);
			}
		});
		
		add_micro_button = (Button) findViewById(R.id.add_micro_button);
        // The button starts translucent and disabled; sureBtnStatus enables it once at least one
        // new mark exists.
        add_micro_button.setTextColor(Color.parseColor("#50ffffff"));
        add_micro_button.setEnabled(false);
        add_micro_button.setClickable(false);
		add_micro_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				MessageBox.showConfirmDialog(mContext, "提示", "确认点名并发信息提醒给家长？", new MessageBox.ConfirmDialogListener() {
					
					@Override
					public void onOK(DialogInterface dialog, int which) {
						
						// Disabling before sending stops a second submission while the request is
						// pending; mResponse turns it back on if saving fails.
						add_micro_button.setTextColor(Color.parseColor("#50ffffff"));
				        add_micro_button.setEnabled(false);
				        add_micro_button.setClickable(false);
				        
				        initInterface(inParkList);
				        isUpload = true;
					}
					
					@Override
					public void onCancel(DialogInterface dialog, int which) {
					}
				});
			}
		});
		
		nurseryName = (TextView) findViewById(R.id.nursery_name);
		String className = SharedPreferencesUtils.getString(mContext, "DEFAULT_CLASS_NAME");
		nurseryName.setText(className);
		
		selAll = (TextView) findViewById(R.id.inparkname_all);
		selAll.setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings({ "unchecked", "rawtypes" })
			@Override
			public void onClick(View v) {
				
				// The flag flips before the branches run, so after an upload it still toggles even
				// though neither branch does anything.
				isSelAll = !isSelAll;
				if (isSelAll && !isUpload) {
					selAll.setText("取消全选");
					
					for (int i = 0; i < inParkList.size(); i++) {
						// A child is markable when it has no sign entries, or when its last
						// entry's sign_type is not 1 and the server has not recorded it.
						if (inParkList.get(i).getSignType().size() == 0 ||
								(Integer.parseInt(inParkList.get(i).getSignType().get(inParkList.get(i).getSignType().size() - 1).getSign_type()) != 1 && !inParkList.get(i).isServiceChecked())
								) {
							inParkList.get(i).setChecked(true);
							inParkList.get(i).getSignType().add(inParkList.get(i).new SignType("4", "1", sdfTime.format(Calendar.getInstance().getTime()), 0, Calendar.getInstance().getTimeInMillis() / 1000));
							// The adapter, title and button are refreshed inside the loop after
							// each changed child, and sureBtnStatus may reset isSelAll and the
							// label text.
							adapter = new InParkNameAdapter(mContext, inParkList);
							selLv.setAdapter(adapter);
							title.setText(selNum(inParkList));
							sureBtnStatus(inParkList, add_micro_button);
						}
					}
					
				}else if (!isUpload) {
					selAll.setText("全选");
					
					for (int i = 0; i < inParkList.size(); i++) {
						// Unselecting removes the last SignType of every child that has entries
						// and is not server-recorded, which undoes the entry the select-all branch
						// appended.
						if (inParkList.get(i).getSignType().size() != 0 && !inParkList.get(i).isServiceChecked()) {
							inParkList.get(i).setChecked(false);
							inParkList.get(i).getSignType().remove(inParkList.get(i).getSignType().size() - 1);
							adapter = new InParkNameAdapter(mContext, inParkList);
							selLv.setAdapter(adapter);
							System.out.println("全部取消选中");
							title.setText(selNum(inParkList));
							sureBtnStatus(inParkList, add_micro_button);
						}
					}
				}
			}
		});
		
		selLv = (ListView) findViewById(R.id.inparkname_selected_lv);
		
		calendar =  Calendar.getInstance(); 
		inParkList = new ArrayList<ChildSignInfo>();
		
		selLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// A tap toggles the row: an unrecorded child whose last entry has sign_type 1
				// loses that entry; a child with no entries, or with a last entry other than 1 and
				// not yet recorded, gains a fresh one; any other row is left as it is.
				if (inParkList.get(position).getSignType().size() != 0 
						&& Integer.parseInt(inParkList.get(position).getSignType().
								get(inParkList.get(position).getSignType().size() - 1).getSign_type()) == 1
						&& !inParkList.get(position).isServiceChecked()) {
					inParkList.get(position).setChecked(false);
					inParkList.get(position).getSignType().remove(inParkList.get(position).getSignType().size() - 1);
					adapter = new InParkNameAdapter(mContext, inParkList);
					selLv.setAdapter(adapter);
					title.setText(selNum(inParkList));
					sureBtnStatus(inParkList, add_micro_button);
				}else if (inParkList.get(position).getSignType().size() == 0 
						|| (Integer.parseInt(inParkList.get(position).getSignType().
								get(inParkList.get(position).getSignType().size() - 1).getSign_type()) != 1
								&& !inParkList.get(position).isServiceChecked())) {
					inParkList.get(position).setChecked(true);
					inParkList.get(position).getSignType().add(inParkList.get(position).new SignType("4", "1", sdfTime.format(Calendar.getInstance().getTime()), 0, Calendar.getInstance().getTimeInMillis() / 1000));
					adapter = new InParkNameAdapter(mContext, inParkList);
					selLv.setAdapter(adapter);
					title.setText(selNum(inParkList));
					sureBtnStatus(inParkList, add_micro_button);
				}
			}
		});
	}
	
	@Override
	protected void loadData() {
		super.loadData();
		// calendar is captured in findViews, so the requested date is the day the screen was
		// opened, and type=in asks for the arrival list.
		String date = sdf.format(calendar.getTime());
		String class_id = SharedPreferencesUtils.getString(mContext, "DEFAULT_CLASS_ID");
		String token = SharedPreferencesUtils.getString(mContext, "token");
		String inParkUrl = ConstantValue.BaseURL + "dianmingStudentList" + "?" 
				+ "date=" + date + "&class_id=" + class_id + "&type=in" + "&user_id=" + LSBApplication.user_id_info + "&token=" + token;
		// 日志中不输出 token
		Log.d("inParkUrl", ConstantValue.BaseURL + "dianmingStudentList" + "?" 
				+ "date=" + date + "&class_id=" + class_id + "&type=in" + "&user_id=" + LSBApplication.user_id_info);
		// The list is delivered to hvHttpResponse, which rebuilds the adapter.
		HvHttpRequest.doGetRequest(mContext, inParkUrl, hvHttpResponse, null);
	}
	
	/**
	 * attendInfos is placed into the query unencoded, in the comma-separated form built by
	 * initInterface.
	 */
	private void InputValueToService(String attendInfos) {
		String user_id = LSBApplication.user_id_info;
		String class_id = SharedPreferencesUtils.getString(mContext, "DEFAULT_CLASS_ID");
		String token = SharedPreferencesUtils.getString(mContext, "token");
		String inParkUrl = ConstantValue.BaseURL + "attendAdd" + "?" 
				+ "user_id=" + user_id + "&class_id=" + class_id + "&sign_type=1" + "&attend_infos=" + attendInfos + "&token=" + token;
		HvHttpRequest.doGetRequest(mContext, inParkUrl, mResponse, null);
	}
	
	//按钮的状态
	private void sureBtnStatus(List<ChildSignInfo> data, Button btn) {
		// Checked children are split into locally marked ones (count) and server-recorded ones
		// (unSelCount). Example: 10 children with 3 recorded and 7 newly marked gives 10 - 3 == 7,
		// so the label switches to cancel-all.
		this.count = 0;
		int unSelCount = 0;
		for (int i = 0; i < data.size(); i++) {
			if (data.get(i).isChecked()) {
				if (!data.get(i).isServiceChecked()) {
					this.count++;
				}else {
					unSelCount++;
				}	
			}
		}
		
		//判断上面的数量是否和总数一致
		if (data.size() - unSelCount  == this.count) {
			isSelAll = true;
			this.selAll.setText("取消全选");
		}else {
			isSelAll = false;
			this.selAll.setText("全选");
		}
		
		// The button is usable only while at least one new mark exists.
		if (this.count == 0) {
			btn.setTextColor(Color.parseColor("#50ffffff"));
			btn.setEnabled(false);
			btn.setClickable(false);
		}else {
			btn.setTextColor(Color.parseColor("#ffffff"));
	        btn.setEnabled(true);
	        btn.setClickable(true);
		}
	}
	
	public String selNum(List<ChildSignInfo> data) {
		int sumNum = 0;
		for (int i = 0; i < data.size(); i++) {
			if (data.get(i).isChecked()) {
				sumNum++;
			}
		}
		// Counts every checked child, server-recorded ones included; for example, 4 checked out of
		// 20 gives "(4/20)".
		titleStr = "入园点名" + "(" + sumNum + "/" + data.size() + ")";
		return titleStr;
	}
	
	/******************************************************打点接口处理区*********************************************************/
	/**
	 * 上传选中的名单
	 * @param data 点名孩子信息
	 */
	private void initInterface(List<ChildSignInfo> data){
		StringBuffer sfb = new StringBuffer(); 
		for (int i = 0; i < data.size(); i++) {
			// Each new mark becomes "childId_seconds," using the epoch seconds stored in the
			// child's last SignType, e.g. "12_<secs>,15_<secs>,"; the substring below strips the
			// trailing comma and relies on at least one entry, which the enabled button implies.
			if ( !data.get(i).isServiceChecked() && data.get(i).isChecked) {
				sfb.append(data.get(i).getChild_id() + "_" + data.get(i).getSignType().
						get(data.get(i).getSignType().size() - 1).getLongtime()  + ",");
			}
		}
		InputValueToService(sfb.toString().substring(0, sfb.length() - 1));
	}
	
	HvHttpResponse hvHttpResponse = new HvHttpResponse() {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			// Mode 1 parses the response into a new list; when it is null or empty, the previous
			// adapter and title stay on screen.
			inParkList = signInfoFormat.signInfoFormat(responseInfo.result, mContext, 1);
			if (inParkList != null && inParkList.size() != 0) {
				title.setText(selNum(inParkList));//设置已点名的学生数目
				
				adapter = new InParkNameAdapter(mContext, inParkList);
				selLv.setAdapter(adapter);
			}
		}
		
		@Override
		public void onFailure(HttpException error, String msg) {
		}
	};
	
	HvHttpResponse mResponse = new HvHttpResponse() {
		
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			try {
				JSONObject jsonObject = new JSONObject(responseInfo.result);
				// A true status shows the server's message and closes the screen; otherwise the
				// button is re-enabled and error_msg is shown.
				if (jsonObject.getBoolean("status")) {
					JSONObject result = jsonObject.getJSONObject("result");
					PromptManager.showToast(mContext, result.getString("msg"));
					finish();
				}else {
					
					add_micro_button.setTextColor(Color.parseColor("#ffffff"));
			        add_micro_button.setEnabled(true);
			        add_micro_button.setClickable(true);
					
					PromptManager.showToast(mContext, jsonObject.getString("error_msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// Unparseable JSON is routed to the failure path, which ignores its two arguments.
				onFailure(null, null);
			}
		}
		
		@Override
		public void onFailure(HttpException error, String msg) {
			// The roll call was not saved: the button is re-enabled so it can be resent.
			add_micro_button.setTextColor(Color.parseColor("#ffffff"));
	        add_micro_button.setEnabled(true);
	        add_micro_button.setClickable(true);
			PromptManager.showContentFailed(mContext);
		}
	};
	
	/**
	 * Asks before leaving only when unsent marks exist; otherwise it closes at once.
	 */
	private void clickGoBack(int count) {
		if (count != 0) {
			MessageBox.showConfirmDialog(mContext, "提示", "确定要放弃本次点名吗？", new MessageBox.ConfirmDialogListener() {
				
				@Override
				public void onOK(DialogInterface dialog, int which) {
					finish();
				}
				
				@Override
				public void onCancel(DialogInterface dialog, int which) {
				}
			});
			
		}else {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes through the same check, and returning true consumes it so the activity
		// is not closed by default.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			clickGoBack(count);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
