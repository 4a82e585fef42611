/*
 * Runs the personal settings page, which shows the user's photo, name and mobile number, the
 * chosen school and class, the count of queued photo uploads, the cache size and a Wi-Fi-only
 * image switch. The data comes from the login info held by the application object and from shared
 * preferences. init fills the views, and ShowTaskList refreshes the upload badge again on every
 * resume. Taps open other screens, clear caches, start feedback, check for updates, place a
 * support call or log out. A school or class picked in ChooseClass comes back through
 * onActivityResult, which stores the new defaults in preferences and asks MainActivity to recount
 * chats.
 */
package com.drametro.teacher.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.drametro.teacher.application.LSBApplication;
import com.drametro.teacher.bean.LoginInfo;
import com.drametro.teacher.common.HvHttpRequest;
import com.drametro.teacher.common.HvHttpResponse;
import com.drametro.teacher.common.MessageBox;
import com.drametro.teacher.database.entity.PhotoUploadInfo;
import com.drametro.teacher.database.service.PhotoUploadInfoService;
import com.drametro.teacher.ui.activity.About;
import com.drametro.teacher.ui.activity.ChooseClass;
import com.drametro.teacher.ui.activity.EditMyInfoActivity;
import com.drametro.teacher.ui.activity.LoginAct;
import com.drametro.teacher.ui.activity.MainActivity;
import com.drametro.teacher.ui.activity.TaskListActivity;
import com.drametro.teacher.ui.base.DialogClickListener;
import com.drametro.teacher.ui.base.TPBaseFragment;
import com.drametro.teacher.utils.CircularImage;
import com.drametro.teacher.utils.CommonUtils;
import com.drametro.teacher.utils.ConstantValue;
import com.drametro.teacher.utils.DataCleanManager;
import com.drametro.teacher.utils.ExitTool;
import com.drametro.teacher.utils.SharedPreferencesUtils;
import com.drametro.unicom.teacher.R;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.UserInfo;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置
 * 
 */
public class SettingFragment extends TPBaseFragment implements View.OnClickListener {

	@ViewInject(R.id.title)
	private TextView titleMenu;
	/**
	 * Host activity captured in preCreate; it serves as the context for preferences, toasts,
	 * feedback and update calls.
	 */
	private Activity mContext;
	/**
	 * Created in preCreate from mContext; feedback() opens its screen and init_feedback makes sure
	 * it holds a user info with a contact map.
	 */
	private FeedbackAgent agent;
	private Conversation conversation;

	@ViewInject(R.id.myinfos_user_icon)
	private CircularImage usericon;

	@ViewInject(R.id.myinfo_name)
	private TextView name;

	@ViewInject(R.id.mobile)
	private TextView mobile_num;

	@ViewInject(R.id.set_school_name)
	private TextView school_name;

	@ViewInject(R.id.setting_go_right)
	private ImageView goRight;

	@ViewInject(R.id.setting_school_goright)
	private ImageView sgoRight;

	@ViewInject(R.id.class_name)
	private TextView class_name;

	/**
	 * Badge with the number of queued photo uploads; it is hidden when the queue is empty.
	 */
	@ViewInject(R.id.taskImage)
	public TextView taskImage;

	@ViewInject(R.id.curentVersion)
	private TextView curentVersion;
	@ViewInject(R.id.cacheNum)
	private TextView cacheNum;
	LoginInfo loginInfo;

	private String directory1;
	private String directory2;
	private String directory3;
	private String directory4;

	/**
	 * Classes of the default school; the class arrow is hidden for fewer than two, and classss()
	 * opens the picker only when the array exists and does not hold exactly one class.
	 */
	private LoginInfo.LoginResul.SchoolInfo.ClassInfo[] classInfo;// 班级信息

	private LoginInfo.LoginResul.SchoolInfo[] schoolInfo;// 学校信息

	/**
	 * Default school id read from preferences; it is replaced when a new school is picked and is
	 * sent to the class picker.
	 */
	private String schoolId;

	@ViewInject(R.id.toggle_pic)
	private ToggleButton togglePic;

	@Override
	public void preCreate() {
		super.preCreate();
		mContext = getActivity();
		agent = new FeedbackAgent(mContext);
		conversation = agent.getDefaultConversation();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.settings_fragment, container, false);
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		ShowTaskList(getActivity());
	}

	@Override
	public void findViews() {
		super.findViews();
	}

	@Override
	public void init() {
		super.init();
		// When login info is null, the profile, school and class views keep their layout defaults
		// and both arrows stay visible.
		loginInfo = ((LSBApplication) getActivity().getApplication()).getLoginInfo();
		titleMenu.setText("我的");
		BitmapUtils utils = new BitmapUtils(getActivity());
		curentVersion.setText("当前版本:" + CommonUtils.getAppVersionName(mContext));
		schoolId = SharedPreferencesUtils.getString(getActivity(), "DEFAULT_SCHOOL_ID");

		if (loginInfo != null && loginInfo.result != null) {
			try {
				// A failure to load the photo is caught here so that the rest of the page still
				// fills.
				utils.display(usericon, loginInfo.result.photo_url);
			} catch (Exception e) {
				e.printStackTrace();
			}
			mobile_num.setText(loginInfo.result.user_login_mobile);
			name.setText(loginInfo.result.user_name);
			school_name.setText(SharedPreferencesUtils.getString(getActivity(), "DEFAULT_SCHOOL_NAME"));
			class_name.setText(SharedPreferencesUtils.getString(getActivity(), "DEFAULT_CLASS_NAME"));

			// 获取学校信息和班级信息
			schoolInfo = loginInfo.result.school_info;
			// With one school or none there is nothing to switch to, so the arrow is hidden.
			if (schoolInfo == null || schoolInfo.length <= 1) {
				sgoRight.setVisibility(View.GONE);
			}
			// Finds the stored default school among the login's schools to get that school's
			// classes.
			classInfo = loginInfo.result.getSchoolInfoById(schoolId).class_info;
			if (classInfo == null || classInfo.length <= 1) {
				goRight.setVisibility(View.GONE);
			}

		}

		// Shows the stored Wi-Fi-only image setting; each toggle writes the new state straight
		// back under the same key.
		togglePic.setChecked(SharedPreferencesUtils.getBoolean(mContext, "ONLY_ALOW_WIFY_PIC"));
		togglePic.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				SharedPreferencesUtils.saveBoolean(mContext, "ONLY_ALOW_WIFY_PIC", isChecked);
			}
		});

		// Shows the size reported by DataCleanManager; CleanCache1 later sets this text to 0k
		// without measuring again.
		cacheNum.setText(DataCleanManager.getFileSize(getActivity()));

		ShowTaskList(getActivity());
	}

	/**
	 * Queries the photo upload store on each call and shows the row count, so 3 queued entries
	 * show "3"; a null or empty result hides the badge.
	 */
	public void ShowTaskList(Context context) {
		PhotoUploadInfoService service = new PhotoUploadInfoService(context);
		List<PhotoUploadInfo> info = service.queryData();
		if (info != null && info.size() > 0) {
			taskImage.setVisibility(View.VISIBLE);
			int taskCount = info.size();
			Log.e("taskCount", "" + taskCount);
			taskImage.setText(String.valueOf(taskCount));
		} else {
			Log.e("SETTINGFRAGMENT", "taskImage = " + taskImage);
			taskImage.setVisibility(View.GONE);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	// 个人信息
	@OnClick(R.id.myselfInfo)
	public void mySelf(View view) {
		Intent intent = new Intent(getActivity(), EditMyInfoActivity.class);
		startActivity(intent, -1);
	}

	// 学校
	@OnClick(R.id.school)
	public void schools(View view) {
		// The school list must exist and not hold exactly one school before ChooseClass is opened
		// in school mode.
		if (schoolInfo != null && schoolInfo.length != 1) {

			Intent intent = new Intent(getActivity(), ChooseClass.class);
			intent.putExtra("flag", "school");
			startActivityForResult(intent, REQUESTCODE_SCHOOL, -1);
		}
	}

	// 班级
	@OnClick(R.id.classss)
	public void classss(View view) {
		if (classInfo != null && classInfo.length != 1) {
			Intent intent = new Intent(getActivity(), ChooseClass.class);
			intent.putExtra("flag", "class");
			intent.putExtra("schoolId", schoolId);
			startActivityForResult(intent, REQUESTCODE_CLASS, -1);
		}
	}

	@OnClick(R.id.taskListDiv)
	public void taskList(View view) {
		Intent intent = new Intent(getActivity(), TaskListActivity.class);
		startActivityForResult(intent, REQUESTCODE_CLASS, -1);
	}

	@OnClick(R.id.clearCache)
	public void clean(View view) {
		// Clears at once, with no confirmation dialog.
		CleanCache1();
	}

	@OnClick(R.id.feedback_hv)
	public void feedback(View view) {
		agent.startFeedbackActivity();
		// Runs after the feedback screen starts; it only ensures that the agent carries a user
		// info with a non-null contact map.
		init_feedback();
	}

	@OnClick(R.id.check_update)
	public void checkupdata(View view) {
		// The listener registered below turns the returned status into a dialog or a toast.
		UmengUpdateAgent.forceUpdate(mContext);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
				// Status 0 shows the update dialog, 1 and 3 show a toast, and any other status
				// gives no feedback.
				switch (updateStatus) {
				case 0: // has update
					UmengUpdateAgent.showUpdateDialog(mContext, updateInfo);
					break;
				case 1: // has no update
					Toast.makeText(mContext, "当已经是最新版本！", Toast.LENGTH_LONG).show();
					break;
				case 3: // time out
					Toast.makeText(mContext, "连接超时，请稍候重试!", Toast.LENGTH_LONG).show();
					break;
				}
			}
		});
	}

	@OnClick(R.id.about_hv)
	public void about_hv(View view) {
		Intent intent = new Intent(getActivity(), About.class);
		startActivity(intent, -1);
	}

	@OnClick(R.id.call)
	public void call(View view) {
		// The call intent is built and started only after the user confirms in the dialog.
		CommonUtils.showDialog(getActivity(), "确定要拨打客服电话 010-55501234？", new DialogClickListener() {
			@Override
			public void check() {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_CALL);
				intent.setData(Uri.parse("tel:01055501234"));
				startActivity(intent);
			}
		});
	}

	@OnClick(R.id.exit)
	public void exit(View view) {
		Log.e("finish", "finish");
		MessageBox.showConfirmDialog(getActivity(), "", "确定要退出登录吗？", new MessageBox.ConfirmDialogListener() {
			@Override
			public void onOK(DialogInterface dialog, int which) {
				// The logout URL carries the user id and the stored token as query parameters;
				// hvHttpResponse handles the reply.
				String url = ConstantValue.BaseURL + "logout?" + "user_id=" + LSBApplication.user_id_info + "&token="
						+ SharedPreferencesUtils.getString(mContext, "token");
				HvHttpRequest.doGetRequest(mContext, url, hvHttpResponse, null);
			}

			@Override
			public void onCancel(DialogInterface dialog, int which) {
			}
		});
	}

	/**
	 * Used both as request codes and as the result codes that onActivityResult expects back from
	 * ChooseClass.
	 */
	private final int REQUESTCODE_SCHOOL = 1;
	private final int REQUESTCODE_CLASS = 2;
	public ChooseClass cClass = new ChooseClass();

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e("abc", "onActivityResult------------------");
		System.out.println("requestCode = " + requestCode + " , resultCode = " + resultCode);
		// 判断是否选中新学校
		if (requestCode == REQUESTCODE_SCHOOL && resultCode == REQUESTCODE_SCHOOL) {
			// Reached only when both the request code and the result code equal
			// REQUESTCODE_SCHOOL, so any other result code from the picker changes nothing.
			LSBApplication.isChangeClassId = true;
			LSBApplication.isChangeClassMsg = true;
			Bundle bundle = data.getExtras();
			String schoolName = bundle.getString("name");
			school_name.setText(schoolName);
			// The new school id is kept so that a later class pick is limited to this school.
			schoolId = bundle.getString("schoolId");
			// After a school change, the first class of that school becomes the default; a school
			// without classes leaves no class chosen.
			LoginInfo.LoginResul.SchoolInfo.ClassInfo[] classes = loginInfo.result.getSchoolInfoById(schoolId)
					.getClass_info();
			LoginInfo.LoginResul.SchoolInfo.ClassInfo firstClass = classes != null && classes.length > 0 ? classes[0]
					: new LoginInfo.LoginResul.SchoolInfo.ClassInfo();
			class_name.setText(firstClass.getClass_name());
			// All five defaults are written together so that the school, class and headmaster
			// values in preferences match; for a school with no classes they come from a blank
			// ClassInfo.
			SharedPreferencesUtils.saveString(mContext, "DEFAULT_SCHOOL_ID", schoolId);
			SharedPreferencesUtils.saveString(mContext, "DEFAULT_SCHOOL_NAME", schoolName);
			SharedPreferencesUtils.saveString(mContext, "DEFAULT_CLASS_ID", firstClass.getClass_id());
			SharedPreferencesUtils.saveString(mContext, "DEFAULT_CLASS_NAME", firstClass.getClass_name());
			SharedPreferencesUtils.saveString(mContext, "HEADMASTER_ID", firstClass.getHeadmaster_id());
			// Casts the host to MainActivity, so this fragment must sit in MainActivity for a pick
			// to be handled.
			MainActivity activity = (MainActivity) getActivity();
			activity.initChatCount();

		}
		// 判断是否选中新班级
		else if (requestCode == REQUESTCODE_CLASS && resultCode == REQUESTCODE_CLASS) {
			// The class picker returns the id, name and headmaster id directly, so no lookup in
			// the login info is needed here.
			LSBApplication.isChangeClassId = true;
			LSBApplication.isChangeClassMsg = true;
			Bundle bundle = data.getExtras();
			String classId = bundle.getString("classId");
			String className = bundle.getString("name");
			System.out.println("SettingFragment--------------------" + className);
			class_name.setText(className);
			String headmasterId = bundle.getString("headmasterId");
			SharedPreferencesUtils.saveString(mContext, "DEFAULT_CLASS_ID", classId);
			SharedPreferencesUtils.saveString(mContext, "DEFAULT_CLASS_NAME", className);
			SharedPreferencesUtils.saveString(mContext, "HEADMASTER_ID", headmasterId);
			MainActivity activity = (MainActivity) getActivity();
			activity.initChatCount();
		}

	}

	/**
	 * Deletes the four custom directories and the app databases only after the user confirms;
	 * cancelling does nothing.
	 */
	public void CleanCache() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("温馨提示");
		builder.setMessage("确定清理缓存吗？清理后语音留言中的聊天记录也会被删除！！请谨慎");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				DataCleanManager.cleanCustomCache(directory1);
				DataCleanManager.cleanCustomCache(directory2);
				DataCleanManager.cleanCustomCache(directory3);
				DataCleanManager.cleanCustomCache(directory4);
				Toast.makeText(mContext, "清理完成", Toast.LENGTH_SHORT).show();
				DataCleanManager.cleanDatabases(mContext);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		builder.show();
	}

	// 清除缓存
	public void CleanCache1() {

		// Clears the internal cache, the external cache and the files directory, then shows 0k.
		DataCleanManager.cleanInternalCache(getActivity());
		DataCleanManager.cleanExternalCache(getActivity());
		DataCleanManager.cleanFiles(getActivity());
		cacheNum.setText("0k");
		Toast.makeText(mContext, "清理完成", Toast.LENGTH_SHORT).show();

	}

	// 退出登陆
	HvHttpResponse hvHttpResponse = new HvHttpResponse() {

		// A reply with status true clears HAS_LOGIN_SUCCEED, calls the application's finshActivity
		// and opens the login screen. Status false with error_num -1 runs ExitTool instead, and
		// any other error number leaves the user logged in.
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			try {

				JSONObject obj = new JSONObject(responseInfo.result);
				boolean status = obj.getBoolean("status");
				if (status) {
					SharedPreferencesUtils.saveBoolean(SettingFragment.this.getActivity(),
							"HAS_LOGIN_SUCCEED", false);
					LSBApplication.getInstance().finshActivity();
					Intent intent = new Intent(getActivity(), LoginAct.class);
					startActivity(intent);
				} else {
					int error_num = obj.getInt("error_num");
					if (error_num == -1) {
						new ExitTool().exit(getActivity());
					}
				}
			} catch (JSONException e) {
				// A reply that cannot be parsed is handled the same way as a successful logout.
				e.printStackTrace();
				SharedPreferencesUtils.saveBoolean(SettingFragment.this.getActivity(),
						"HAS_LOGIN_SUCCEED", false);
				LSBApplication.getInstance().finshActivity();
				Intent intent = new Intent(getActivity(), LoginAct.class);
				startActivity(intent);
			}
		}

		@Override
		public void onFailure(HttpException httpException, String returnStr) {
			// A network failure also logs out locally, so leaving never waits on the server's
			// answer.
			SharedPreferencesUtils.saveBoolean(SettingFragment.this.getActivity(), "HAS_LOGIN_SUCCEED",
					false);
			LSBApplication.getInstance().finshActivity();
			Intent intent = new Intent(getActivity(), LoginAct.class);
			startActivity(intent);
		}

	};

	// 获取友盟信息
	public void init_feedback() {
		// Fills in an empty user info and contact map where the agent has none, then stores the
		// info back on the agent.
		UserInfo info = agent.getUserInfo();
		if (info == null) {
			info = new UserInfo();
		}
		Map<String, String> contact = info.getContact();
		if (contact == null) {
			contact = new HashMap<String, String>();
		}
		info.setContact(contact);
		agent.setUserInfo(info);
	}

}
