/*
 * Stores photos waiting for upload in a SQLite table. insert adds a row and writes its generated
 * id into the given PhotoUploadInfo, queryData returns every row in id order, and delete removes
 * one row by id. Each method opens and closes the database itself.
 */
package com.drametro.teacher.database.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.drametro.teacher.database.entity.PhotoUploadInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 照片上传队列(SQLite)
 *
 */
public class PhotoUploadInfoService extends SQLiteOpenHelper {

	public PhotoUploadInfoService(Context context) {
		// Version 1; because onUpgrade is empty, raising the version would keep the existing table
		// as it is.
		super(context, "photo_upload.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table photo_upload (id integer primary key autoincrement,"
				+ " file_path text, album_id text, class_id text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** 所有等待上传的照片，没有时为空列表 */
	public List<PhotoUploadInfo> queryData() {
		List<PhotoUploadInfo> list = new ArrayList<PhotoUploadInfo>();
		SQLiteDatabase db = getReadableDatabase();
		// Ordering by the autoincrement id returns photos in the order they were added.
		Cursor cursor = db.rawQuery("select id, file_path, album_id, class_id from photo_upload order by id", null);
		while (cursor.moveToNext()) {
			PhotoUploadInfo info = new PhotoUploadInfo();
			info.setId(cursor.getInt(0));
			info.setFilePath(cursor.getString(1));
			info.setAlbumId(cursor.getString(2));
			info.setClassId(cursor.getString(3));
			list.add(info);
		}
		// The cursor is closed before the database it reads from.
		cursor.close();
		db.close();
		return list;
	}

	/** 加入队列，id 写回 info */
	public void insert(PhotoUploadInfo info) {
		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("file_path", info.getFilePath());
		values.put("album_id", info.getAlbumId());
		values.put("class_id", info.getClassId());
		// SQLiteDatabase.insert returns -1 on failure, and that value then becomes the id.
		info.setId((int) db.insert("photo_upload", null, values));
		db.close();
	}

	/** 移出队列 */
	public void delete(int id) {
		SQLiteDatabase db = getWritableDatabase();
		// Deleting an id that is not present removes nothing and raises no error.
		db.delete("photo_upload", "id = ?", new String[] { String.valueOf(id) });
		db.close();
	}
}
