/*
 * Plain holder for one queued photo: row id, file path, album id and class id, matching a row of
 * the photo_upload table.
 */
package com.drametro.teacher.database.entity;

/**
 * 等待上传的照片
 *
 */
public class PhotoUploadInfo {

	/**
	 * Zero until the row is inserted; PhotoUploadInfoService.insert writes the generated key back
	 * here.
	 */
	private int id;
	private String filePath;// 照片文件路径
	private String albumId;// 相册id
	private String classId;// 班级id

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getAlbumId() {
		return albumId;
	}

	public void setAlbumId(String albumId) {
		this.albumId = albumId;
	}

	public String getClassId() {
		return classId;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}
}
