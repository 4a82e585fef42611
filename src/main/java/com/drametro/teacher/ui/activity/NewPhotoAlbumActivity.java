/*
 * Builds the form for a new photo album: a name, a description and one of two visibility options
 * kept in browse. The form is posted to the server, and the screen closes when the server accepts
 * it. findViews binds the widgets before init uses openAll and openSome, so it must run first.
 * onClick sends the finish button to commit and each option button to its toggle. commit validates
 * the text, sends the request from a worker thread and handles the reply in the callback.
 */
package com.drametro.teacher.ui.activity;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.drametro.teacher.application.LSBApplication;
import com.drametro.teacher.bean.BaseInfo;
import com.drametro.teacher.bean.LoginInfo;
import com.drametro.teacher.ui.base.BRBaseActivity;
import com.drametro.teacher.utils.ConstantValue;
import com.drametro.teacher.utils.ExitTool;
import com.drametro.teacher.utils.GsonUtils;
import com.drametro.teacher.utils.HttpCommonUtils;
import com.drametro.teacher.utils.MyEdittext;
import com.drametro.teacher.utils.PromptManager;
import com.drametro.teacher.utils.SharedPreferencesUtils;
import com.drametro.unicom.teacher.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 新建相册
 */
public class NewPhotoAlbumActivity extends BRBaseActivity{

	private MyEdittext albumName;//相册名称
	private MyEdittext albumDes;//相册描述
	private Activity mContext;
	private TextView title;
	private ImageButton goback;
	private Button add_micro_button;//完成按钮
	private Button openAll;
	private Button openSome;
	/**
	 * Sent as the browse query parameter; init sets it to 1, and only openAll and openSome change
	 * it afterwards.
	 */
	private int browse;//1家长可见所有图片 2家长可见自己孩子相关图片

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_micro_button:
			commit();
			break;
		case R.id.open_all:
			openAll();
			break;
		case R.id.open_some:
			openSome();
			break;

		default:
			break;
		}
	}
	
	
	/***
	 * 点击可以查看所有照片按钮
	 */
	public void openAll(){
		Log.e("openAll", "openAll");
		// The "open"/"close" tags record which option is chosen, and a null tag counts as "close".
		// Tapping the chosen option again does not clear it: it passes the choice to the other
		// button, so exactly one option stays chosen and browse stays 1 or 2.
		if(openAll.getTag() == null || "close".equals(openAll.getTag())){
			openAll.setBackgroundResource(R.drawable.checkmark);
			openSome.setBackgroundResource(R.drawable.checked_hui);
			browse = 1;
			openAll.setTag("open");
			openSome.setTag("close");
		}else{
			openAll.setTag("close");
			openSome.setTag("open");
			openAll.setBackgroundResource(R.drawable.checked_hui);
			openSome.setBackgroundResource(R.drawable.checkmark);
			browse = 2;
		}
	}
	
	/***
	 * 点击可以查看自己孩子相关图片按钮
	 */
	public void openSome(){
		// Mirror of openAll: choosing openSome gives browse 2, and tapping it while it is chosen
		// switches back to browse 1.
		if(openSome.getTag() == null || "close".equals(openSome.getTag())){
			openSome.setBackgroundResource(R.drawable.checkmark);
			openAll.setBackgroundResource(R.drawable.checked_hui);
			openSome.setTag("open");
			openAll.setTag("close");
			browse = 2;
		}else{
			openSome.setTag("close");
			openAll.setTag("open");
			openSome.setBackgroundResource(R.drawable.checked_hui);
			openAll.setBackgroundResource(R.drawable.checkmark);
			browse = 1;
		}
	}
	

	@Override
	protected int setView() {
		mContext = this;
		return R.layout.new_photo_album;
	}
	
    /**
     * Checks run in a fixed order: the name must be present, then the name must be at most 30
     * characters, then the description must be present, then the description must be at most 40
     * characters. Only the first failure shows a toast. Lengths are counted after trimming, so "
     * ab  " counts as 2 characters.
     */
    private boolean checkBeforeCommit() {
    	String name = albumName.getText().toString();
		String description = albumDes.getText().toString();
		boolean result = true;
		
		if (name != null && !name.trim().equals("")) {
			if(name.trim().length() > 30){
				PromptManager.showToast(mContext, "相册名称不能超过30个字");
				result = false;
			}else if (description != null && !description.trim().equals("")) {
				if(description.trim().length() > 40){
					PromptManager.showToast(mContext, "相册描述不能超过40个字");
					result = false;
				}
			} else {
				PromptManager.showToast(mContext, "请输入相册描述");
				result = false;
			}
		} else {
			PromptManager.showToast(mContext, "请输入相册名称");
			result = false;
		}
		return result;
	}
	
	/***
	 * 提交数据，完成新建相册
	 */
	public void commit() {
		// Nothing is sent unless checkBeforeCommit passes.
		if(checkBeforeCommit()){
			HttpUtils utils = HttpCommonUtils.getInstance();
			String token = SharedPreferencesUtils.getString(getApplicationContext(), "token");
			LoginInfo loginInfo =((LSBApplication) getApplication()).getLoginInfo();
			// user_id is set only when loginInfo, its result and default_info are all present;
			// otherwise an empty user_id is sent.
			String user_id = "";
			if(loginInfo != null && loginInfo.result != null && loginInfo.result.default_info != null){
				user_id = loginInfo.result.user_id;
			}
			final String  class_id = SharedPreferencesUtils.getString(this, "DEFAULT_CLASS_ID");
			final String  url = ConstantValue.BaseURL + "newablum";
			Log.e("selfInfo", ""+url);
			// user, class, token and browse go in the query string, while the untrimmed name and
			// description go in the POST body.
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("user_id", user_id);
			params.addQueryStringParameter("class_id", class_id);
			params.addQueryStringParameter("token", token);
			params.addBodyParameter("album_name", albumName.getText().toString());
			params.addBodyParameter("album_desc", albumDes.getText().toString());
			params.addQueryStringParameter("browse", String.valueOf(browse));
			new Thread() {
				public void run() {
					utils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
						
						@Override
						public void onLoading(long total, long current, boolean isUploading) {

						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							BaseInfo baseInfo = GsonUtils.parser(responseInfo.result, BaseInfo.class);
							Log.e("result", responseInfo.result);
							// The status is compared as the string "true". Any other value,
							// including a missing one, takes the error path.
							if("true".equals(baseInfo.getStatus())){
								//新建相册成功
								PromptManager.showToast(mContext, "新建相册成功");
								NewPhotoAlbumActivity.this.finish();
							}else{
								try {
									JSONObject jsonObject = new JSONObject(responseInfo.result);
									int error_num = jsonObject.getInt("error_num");
									// Only error_num -1 leads to ExitTool.exit. The server's
									// message is shown for every failure, also without error_num.
									if (error_num == -1) {
										new ExitTool().exit(mContext);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
								// Shown after the error_num check, so the server's message still
								// appears when ExitTool.exit runs.
								PromptManager.showToast(mContext, baseInfo.getError_msg());
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							// msg comes from the HTTP layer for a network or HTTP failure, and the
							// screen stays open so the user can retry.
							PromptManager.showToast(mContext, msg);
						}
					});
				}

			}.start();
		}
	}

	protected void findViews() {
		super.findViews();
		goback = (ImageButton)findViewById(R.id.goBack);
		goback.setVisibility(View.VISIBLE);
		goback.setOnClickListener(this);
		// The shared title-bar button is made visible and relabelled as the finish button; its
		// clicks reach commit through onClick.
		add_micro_button = (Button) findViewById(R.id.add_micro_button);
		add_micro_button.setVisibility(View.VISIBLE);
		add_micro_button.setText("新建");
		add_micro_button.setOnClickListener(this);
		title = (TextView)findViewById(R.id.title);
		title.setText("新建相册");
		albumName = (MyEdittext)findViewById(R.id.albumName);
		albumDes = (MyEdittext)findViewById(R.id.albumDes);
		openAll = (Button)findViewById(R.id.open_all);
		openSome = (Button)findViewById(R.id.open_some);
	}

	protected void init() {
		// The starting state matches a first tap on openAll: browse is 1 and the tags mark openAll
		// as chosen, so a later tap on it switches to browse 2.
		openAll.setBackgroundResource(R.drawable.checkmark);
		openSome.setBackgroundResource(R.drawable.checked_hui);
		browse = 1;
		openAll.setTag("open");
		openSome.setTag("close");
		// These limits apply to the edit fields themselves and are separate from the 30- and
		// 40-character checks made in checkBeforeCommit.
		albumName.setMAX_LENGTH(40);
		albumDes.setMAX_LENGTH(500);
	}

	protected void initEvent() {
		super.initEvent();
		openAll.setOnClickListener(this);
		openSome.setOnClickListener(this);
	}
}
