/*
 * Lists the file paths of photos still in the upload queue table as plain text rows. The rows are
 * read once in onCreate through PhotoUploadInfoService.queryData.
 */
package com.drametro.teacher.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.drametro.teacher.database.entity.PhotoUploadInfo;
import com.drametro.teacher.database.service.PhotoUploadInfoService;
import com.drametro.unicom.teacher.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 上传任务：等待上传的照片
 *
 */
public class TaskListActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.task_list);
		List<String> paths = new ArrayList<String>();
		// The queue is read only here, so uploads that finish while this screen is open do not
		// remove their rows.
		for (PhotoUploadInfo info : new PhotoUploadInfoService(this).queryData()) {
			paths.add(info.getFilePath());
		}
		ListView list = (ListView) findViewById(R.id.task_list);
		// With no queued rows the list is hidden and the task_list_empty view is shown instead.
		list.setEmptyView(findViewById(R.id.task_list_empty));
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, paths));
	}
}
