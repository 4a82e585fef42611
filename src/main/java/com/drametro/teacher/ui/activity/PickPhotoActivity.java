/*
 * Lets the teacher pick phone images and queue them for background upload. init clears the shared
 * selection kept by RestorePictureStatusUtil. It then lists every image path from the media store,
 * newest first, and hands them to ChildAdapter along with the grid and the confirm button. The
 * preview screen edits that same selection, so onRestart redraws the grid and the confirm label
 * from it. Confirming writes one PhotoUploadInfo row per selected path, tagged with the default
 * class id, then starts PhotoUploadBackgroundService and closes.
 */
package com.drametro.teacher.ui.activity;

import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.drametro.teacher.adapter.ChildAdapter;
import com.drametro.teacher.database.entity.PhotoUploadInfo;
import com.drametro.teacher.database.service.PhotoUploadInfoService;
import com.drametro.teacher.ui.base.BRBaseActivity;
import com.drametro.teacher.utils.PromptManager;
import com.drametro.teacher.utils.RestorePictureStatusUtil;
import com.drametro.teacher.utils.SharedPreferencesUtils;
import com.drametro.unicom.teacher.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 上传照片：选手机里的图片(最多9张)，加入上传队列后台上传
 */
public class PickPhotoActivity extends BRBaseActivity {

	private GridView gridView;
	private Button confirm;// 确定(n/9)
	private ChildAdapter adapter;

	@Override
	protected int setView() {
		return R.layout.pick_photo;
	}

	@Override
	protected void findViews() {
		super.findViews();
		((TextView) findViewById(R.id.title)).setText("上传照片");
		Button preview = (Button) findViewById(R.id.add_micro_button);
		preview.setVisibility(View.VISIBLE);
		preview.setText("预览");
		preview.setOnClickListener(this);
		gridView = (GridView) findViewById(R.id.pick_photo_grid);
		confirm = (Button) findViewById(R.id.pick_photo_confirm);
		confirm.setOnClickListener(this);
	}

	@Override
	protected void init() {
		super.init();
		// Clearing first makes each new visit start with nothing selected, so the confirm label
		// read on the next line matches an empty selection.
		RestorePictureStatusUtil.clearPictureStatus();
		confirm.setText(RestorePictureStatusUtil.getConfirmText());
		// 手机里的图片，最新的在前
		List<String> paths = new ArrayList<String>();
		// Only the DATA column is requested, so column index 0 in the loop below is the image's
		// file path.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null, MediaStore.Images.Media.DATE_ADDED + " desc");
		while (cursor.moveToNext()) {
			paths.add(cursor.getString(0));
		}
		cursor.close();
		adapter = new ChildAdapter(this, paths, gridView, confirm);
		gridView.setAdapter(adapter);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// 从预览回来时只勾着剩下的图片
		adapter.notifyDataSetChanged();
		confirm.setText(RestorePictureStatusUtil.getConfirmText());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_micro_button:// 预览：删除按页码删 getSelectedPic() 里的图片，所以传的必须是这个列表
			Intent intent = new Intent(this, ImagePreviewActivity.class);
			intent.putExtra("images", (Serializable) RestorePictureStatusUtil.getSelectedPic());
			intent.putExtra("position", 0);
			startActivity(intent);
			break;
		case R.id.pick_photo_confirm:
			upload();
			break;
		}
	}

	/** 选中的图片加入当前班级的上传队列(不选相册)，开始后台上传 */
	private void upload() {
		// An empty selection stops here with a toast, so no rows are written and the service is
		// not started.
		List<String> selected = RestorePictureStatusUtil.getSelectedPic();
		if (selected.size() == 0) {
			PromptManager.showToast(this, "至少需要上传一张图片");
			return;
		}
		PhotoUploadInfoService service = new PhotoUploadInfoService(this);
		for (String path : selected) {
			PhotoUploadInfo info = new PhotoUploadInfo();
			info.setFilePath(path);
			// The class id is read from preferences for each row, so every photo in one batch goes
			// to the current default class.
			info.setClassId(SharedPreferencesUtils.getString(this, "DEFAULT_CLASS_ID"));
			service.insert(info);
		}
		// The service is started only after every row is inserted, and then the activity finishes,
		// leaving the upload to the service.
		startService(new Intent(this, PhotoUploadBackgroundService.class));
		finish();
	}
}
