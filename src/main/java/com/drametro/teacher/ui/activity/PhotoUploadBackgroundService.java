/*
 * Uploads photos queued in the local PhotoUploadInfoService store, one at a time, and stops itself
 * when done. onStartCommand loads the queue only when tasks is null. upload(index) sends one photo
 * and, in its callback, calls upload for the next index, so requests never overlap. An entry is
 * deleted from the store only after a true status; other entries stay stored for a later start.
 */
package com.drametro.teacher.ui.activity;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.drametro.teacher.application.LSBApplication;
import com.drametro.teacher.bean.NetResult;
import com.drametro.teacher.database.entity.PhotoUploadInfo;
import com.drametro.teacher.database.service.PhotoUploadInfoService;
import com.drametro.teacher.utils.ConstantValue;
import com.drametro.teacher.utils.ExitTool;
import com.drametro.teacher.utils.GsonUtils;
import com.drametro.teacher.utils.HttpCommonUtils;
import com.drametro.teacher.utils.PromptManager;
import com.drametro.teacher.utils.SharedPreferencesUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.List;

/**
 * 后台上传队列中的照片，传完后停止
 *
 */
public class PhotoUploadBackgroundService extends Service {

	/**
	 * Created on each fresh start, and the callbacks use it to delete uploaded entries.
	 */
	private PhotoUploadInfoService service;
	private List<PhotoUploadInfo> tasks;// 正在上传的队列，null 表示空闲

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// 已在上传时不重复开始
		if (tasks == null) {
			service = new PhotoUploadInfoService(this);
			tasks = service.queryData();
			upload(0);
		}
		// With START_NOT_STICKY the system does not restart the service after the process is
		// killed. Queued rows stay in the store until the next start.
		return START_NOT_STICKY;
	}

	/** 上传第index张，回来后传下一张，全部传完停止服务 */
	private void upload(final int index) {
		// This is also the stop point for an empty queue: with zero tasks, upload(0) stops at
		// once. Resetting tasks to null lets a later start reload the queue.
		if (index >= tasks.size()) {
			tasks = null;
			stopSelf();
			return;
		}
		final PhotoUploadInfo info = tasks.get(index);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("user_id", LSBApplication.user_id_info);
		params.addQueryStringParameter("token", SharedPreferencesUtils.getString(this, "token"));
		params.addBodyParameter("album_id", info.getAlbumId());
		params.addBodyParameter("class_id", info.getClassId());
		params.addBodyParameter("photo", new File(info.getFilePath()));
		HttpCommonUtils.getInstance().send(HttpRequest.HttpMethod.POST, ConstantValue.BaseURL + "uploadPhoto", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						NetResult result = GsonUtils.parser(responseInfo.result, NetResult.class);
						// 服务器收下了才移出队列
						if (result != null && Boolean.parseBoolean(result.status)) {
							service.delete(info.getId());
						} else if (result != null && "-1".equals(result.error_num)) {
							new ExitTool().exit(PhotoUploadBackgroundService.this);
							PromptManager.showToast(PhotoUploadBackgroundService.this, result.error_msg);
							// 登录已过期，其余的不再上传
							upload(tasks.size());
							return;
						}
						// A null result or any other error leaves the entry in the store and moves
						// on to the next photo.
						upload(index + 1);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// A network failure skips to the next photo, and the entry stays queued.
						upload(index + 1);
					}
				});
	}
}
