/*
 * Lets a user reset a forgotten password by phone number, in two network steps. A tap on the code
 * button sends a GET to getcode; an accepted reply starts a background countdown thread. Through
 * the handler, that thread writes the seconds left onto the button, then restores it after 60
 * seconds. The save action checks the inputs and POSTs the phone number, code and
 * CommonUtils.addMD5 of the new password to forgetPassword, closing the screen when the reply
 * status is true. The fields count, flag and threadFlag are shared by the UI thread, the countdown
 * thread and the request callbacks, and together they decide when a new code may be requested.
 */
package com.drametro.teacher.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.drametro.teacher.bean.NetResult;
import com.drametro.teacher.utils.CommonUtils;
import com.drametro.teacher.utils.ConstantValue;
import com.drametro.teacher.utils.GsonUtils;
import com.drametro.teacher.utils.HttpCommonUtils;
import com.drametro.teacher.utils.MyEdittext;
import com.drametro.teacher.utils.PromptManager;
import com.drametro.unicom.teacher.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Map;

/**
 * @TODO 忘记密码界面
 */
public class FindPassword extends Activity implements View.OnClickListener {
	/**
	 * Filled by ViewUtils.inject in onCreate; each is null until then.
	 */
	@ViewInject(R.id.back)
	private ImageView back;// 返回
	@ViewInject(R.id.forget_top_ensure)
	private TextView tv_modify;// 修改
	@ViewInject(R.id.forget_but_getYanzhengma)
	private Button bt_getcode; //获取验证码
	@ViewInject(R.id.forget_phone_num)
	private MyEdittext ed_phone; //手机号码
	@ViewInject(R.id.forget_yanzhengma)
	private MyEdittext ed_getconfir;//验证码
	@ViewInject(R.id.forget_newpassword)
	private MyEdittext ed_newpw; //新密码
	@ViewInject(R.id.forget_surepassword)
	private MyEdittext ed_sure_pw; // 确认新密码	
	
	/**线程标志**/
	private boolean threadFlag = true;
	/**60秒倒计时**/
	private int count = 60;
	/**用来判断是否按钮的点击频繁**/
	private boolean flag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findpassword);
		// Injection must come after setContentView, which creates the views, and before initView,
		// which sets listeners on the injected fields.
		ViewUtils.inject(this);
		initView();
	}

	/**
	 * Counts down once per second: count is decremented, the thread sleeps, then either the
	 * remaining value (59 down to 1) or the finished signal is posted. Starting at 60, the button
	 * shows 59 after one second and resets after the 60th.
	 */
	private void initTimer() {
		threadFlag = true;
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				while (threadFlag) {
					try {
						// Decrementing before the sleep makes count 59 at once, so the click guard
						// blocks a second request from the first moment.
						count--;
						Thread.sleep(1000);
						if (count == 0) {
							// Stopping the loop and putting count back to 60 makes the click guard
							// pass again.
							threadFlag = false;
							count = 60;
							Message.obtain(handler, 1).sendToTarget();
						}else{
							Message.obtain(handler, 0, count).sendToTarget();
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		});
		thread.start();
	}
	
	/**
	 * Built on the UI thread, so the countdown thread's messages are handled there. What 0 carries
	 * the seconds left as obj; what 1 ends the cooldown by clearing flag and restoring the label.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				bt_getcode.setText(msg.obj + "");
				break;
			case 1:
				flag = false;
				bt_getcode.setText("获取");
				break;
			}
		};
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:  //返回
			finish();
			break;
			
		case R.id.forget_top_ensure:  //保存
			sendData();
			break;
			
		case R.id.forget_but_getYanzhengma:  //获取验证码
			// A code can be requested only while count is back at 60 (no countdown running) and
			// flag is clear. flag stays set from the tap until the countdown ends or the request
			// fails or is refused.
			if (count == 60 && !flag) {
				flag = true;
				//获取用户输入的手机号
				String phone_num = ed_phone.getText().toString().trim();
				// An empty number releases flag so that the next tap can try again.
				if (TextUtils.isEmpty(phone_num)) {
					PromptManager.showToast(FindPassword.this, "请输入手机号！");
					flag = false;
					return;
				}
				getConfirCode(phone_num);
			}
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the countdown thread, so it no longer holds the finished screen.
		threadFlag = false;
	}

	private void initView() {
		back.setOnClickListener(this);
		tv_modify.setOnClickListener(this);
		bt_getcode.setOnClickListener(this);
	}
	
	/**
	 * @TODO 获取验证码
	 */
	private void getConfirCode(final String phone_num) {
		// Sends the trimmed phone number as the username query parameter. A cache expiry of 0
		// keeps each request from being answered out of the xUtils cache.
		final HttpUtils httpUtils = HttpCommonUtils.getInstance();
		//1.设置当前网络缓存的有效时间
		httpUtils.configCurrentHttpCacheExpiry(0);
		final RequestParams params = new RequestParams();
		params.addQueryStringParameter("username", phone_num);
		new Thread(){
			@Override
			public void run() {
				httpUtils.send(HttpRequest.HttpMethod.GET, ConstantValue.BaseURL + "getcode?" ,params, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						// Releases flag so the user can retry; count was never changed, so the
						// guard passes again.
						PromptManager.closeProgressDialog();
						flag = false;
						PromptManager.showContentFailed(FindPassword.this);
					}

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.e("abc", responseInfo.result+"----------------result");
						PromptManager.closeProgressDialog();
						// Only an accepted request keeps flag set (the countdown clears it); a null or
						// empty body shows no message.
						flag = false;
						if (responseInfo.result != null && !responseInfo.result.equals("")) {
							//2.判断网络请求是否成功
							NetResult result = null;
							try {
								result = GsonUtils.parser(responseInfo.result, NetResult.class);
							} catch (Exception e) {
								e.printStackTrace();
							}
							System.out.println(result+ "---------------boolean");
							if (result != null) {
								// status is a string; Boolean.parseBoolean is true only for "true"
								// in any case, so null or any other text takes the refusal branch.
								if (Boolean.parseBoolean(result.status)) {
									flag = true;
									initTimer();
								}else{
									// Puts the countdown state back to idle so that a new request
									// is allowed.
									threadFlag = false;
									count = 60;
									// The refusal is explained from the input length alone:
									// "1380013" (7 characters) gets the wrong-number message,
									// while an 11-character number gets the not-registered
									// message.
									if (phone_num.length()<11) {
										PromptManager.showToast(getApplicationContext(), "请输入正确的手机号！"); 
									}else{
										PromptManager.showToast(FindPassword.this, "您的手机未注册！");	
									}
								}
							}else{
								PromptManager.showContentFailed(FindPassword.this);
							}
						}
					}
				});
			}
		}.start();
	}
	
	/**
	 * @TODO 提交数据保存
	 */
	private void sendData() {
		/**手机号**/
		String phone_num = ed_phone.getText().toString().trim();
		/**验证码**/
		String confirCode = ed_getconfir.getText().toString().trim();
		/**新密码**/
		String new_pw = ed_newpw.getText().toString().trim();
		/**确认新密码**/
		String sure_pw = ed_sure_pw.getText().toString().trim();
		// The keys are field labels for CommonUtils.comfirm; when it returns true, sendData stops
		// without sending.
		Map<String , String> confir = new HashMap<String, String>();
		confir.put("手机号码", phone_num);
		confir.put("验证码", confirCode);
		confir.put("新密码", new_pw);
		confir.put("确认新密码", sure_pw);
		
		// The code is checked first, before the other fields.
		if (TextUtils.isEmpty(confirCode)) {
			PromptManager.showToast(FindPassword.this, "请输入验证码！");
			return;
		}
		//输入非法性验证
		if (CommonUtils.comfirm(getApplicationContext(), confir)) {
			return;
		}
		//判断两个密码是否一致
		if (!new_pw.equals(sure_pw)) {
			PromptManager.showToast(FindPassword.this, "两次输入的密码不一致！");
			return;
		}
		final HttpUtils httpUtils = HttpCommonUtils.getInstance();
		final RequestParams params = new RequestParams();
		params.addBodyParameter("username", phone_num); //手机号
		params.addBodyParameter("captcha", confirCode); //验证码
		// Only the new password is sent, transformed by CommonUtils.addMD5; the confirmation is
		// used just for the local comparison.
		params.addBodyParameter("new_password", CommonUtils.addMD5(new_pw)); //新密码
		
		new Thread(){
			@Override
			public void run() {
				httpUtils.send(HttpRequest.HttpMethod.POST, ConstantValue.BaseURL + "forgetPassword?", params, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						PromptManager.showContentFailed(FindPassword.this);
					}

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// A null body shows nothing to the user.
						if (responseInfo.result != null) {
							// 判断网络请求是否成功
							NetResult result = null;
							try {
								result = GsonUtils.parser(responseInfo.result, NetResult.class);
							} catch (Exception e) {
								e.printStackTrace();
							}
							// A body that yields no result is a failed load.
							if (result == null) {
								PromptManager.showContentFailed(FindPassword.this);
								return;
							}
							// A true status shows success and closes the screen. Any other status
							// is reported as a wrong code, and the server's error_msg is only
							// logged.
							if (Boolean.parseBoolean(result.status)) {
								PromptManager.showToast(FindPassword.this, "修改成功");
								finish();
							} else {
								Log.e("abc", "onSuccess-------------"+result.error_msg);
								PromptManager.showToast(FindPassword.this, "输入的验证码有误，请重新输入！");
							}
						}
					}
				});
			}
		}.start();
	}
}
