/*
 * Wraps java.io.File calls on paths relative to the external storage root. The root is read once
 * into sdCardRootPath with a trailing slash, so callers pass relative paths like "app/img/". The
 * create and exist helpers all prefix that root, and write2SDFromInput chains createSDDir and
 * createSDFile before copying a stream into the new file. The other helpers resolve a content Uri
 * to its "_data" column, check whether storage is mounted and report a file's size.
 */
package com.drametro.teacher.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * SD卡相关的辅助类
 *
 *
 */
public class FileUtil {
	
	// SDCard根目录
	public static String sdCardRootPath = Environment.getExternalStorageDirectory() + "/";
	
	/** 
	 * 获取存储卡的根目录
	 */
	public static String getSDPath() {
		return sdCardRootPath;
	}
	
	/**
	 * 在SD卡上创建文件夹（可创建多层）
	 */
	public static File createSDDirs(String path) {
		File dirs = new File(sdCardRootPath + path);
		// mkdirs creates every missing parent, but its boolean result is ignored, so the returned
		// File may not exist if creation failed.
		dirs.mkdirs();
		
		return dirs;
	}
	
	/**
	 * 在SD卡上创建文件夹（只能创建一层）
	 */
	public static File createSDDir(String path) {
		File dir = new File(sdCardRootPath + path);
		// mkdir creates only the last level, so it does nothing when the parent is absent; its
		// result is ignored either way.
		dir.mkdir();
		
		return dir;
	}
	
	/**
	 * 在SD卡上创建文件
	 * @throws IOException 
	 */
	public static File createSDFile(String path) throws IOException {
		File file = new File(sdCardRootPath + path);
		// createNewFile leaves an existing file untouched; the FileOutputStream in
		// write2SDFromInput then truncates and overwrites it.
		file.createNewFile();
		
		return file;
	}
	
	/**
	 * 判断SD卡上的文件是否存在
	 */
	public static boolean isFileExist(String path) {
		File file = new File(sdCardRootPath + path);
		return file.exists();
	}
	
	/**
	 * 将一个InputStream里面的数据写入到SD卡中
	 */
	public static File write2SDFromInput(String path, String fileName, InputStream input) {
		File file = null;
		OutputStream output = null;
		try {
			// path and fileName are joined with no separator, so path must end in "/": "pics/"
			// plus "a.jpg" gives the root followed by "pics/a.jpg". Only the last directory level
			// is created here.
			createSDDir(path);
			file = createSDFile(path + fileName);
			output = new FileOutputStream(file);
			byte[] buffer = new byte[4 * 1024];
			int len = 0;
			// Copies in 4 KB chunks until read returns -1. The input is read to its end but never
			// closed here, so the caller still owns it.
			while((len = input.read(buffer)) != -1) {
				output.write(buffer, 0, len);
			}
			output.flush();
		} catch(IOException exception) {
			// On failure this returns null, never the partly written file.
			exception.printStackTrace();
			file = null;
		} finally {
			if (output != null) {
				try {
					output.close();
				} catch (IOException exception) {
					exception.printStackTrace();
				}
			}
		}
		return file;
	}
	
	/**
	 * 删除旧文件
	 * @param dirPath
	 */
	public static void deleteOldFile(String dirPath){
		// Resolves dirPath against the storage directory through the two-argument File constructor
		// rather than sdCardRootPath, so no leading separator is needed. delete removes only a
		// file or an empty directory.
		File file = new File(Environment.getExternalStorageDirectory(), dirPath);
		if (file.exists()) {
			file.delete();
		}
	}
	
	/**
	 * 利用Content Resolver获取指定Uri对应的绝对路径
	 */
	public static String getFilePathByContentResolver(Context context, Uri mUri) {
		if (null == mUri) {
			return null;
		}
		
		String filePath = null;
		Cursor mCursor = context.getContentResolver().query(mUri, null, null, null, null);
		if (null == mCursor) {
			// A null cursor is thrown as an exception, so a null return means only a null Uri or a
			// result that is not exactly one row.
			throw new IllegalArgumentException("Query on " + mUri + " returns null result.");
		}
		
		try {
			if ((mCursor.getCount() == 1) && mCursor.moveToFirst()) {
				// getColumnIndexOrThrow throws IllegalArgumentException when the provider has no
				// "_data" column; the finally block still closes the cursor.
				filePath = mCursor.getString(mCursor.getColumnIndexOrThrow("_data"));
			}
		} finally {
			mCursor.close();
		}
		
		return filePath;
	}

	/**
	 * 判断是否存在SD卡
	 * 
	 * @return true:存在；false:不存在
	 */
	public static boolean isSdCardExit() {

		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * 获取文件大小
	 */
	public static long getFileSize(String filePath) {
		File mFile = new File(filePath);
		// -1 marks a missing file, which keeps it apart from an empty file whose length is 0.
		if (!mFile.exists())
			return -1;
		return mFile.length();
	}

	/**
	 * 获取SD在的文件路径
	 * 
	 * @param filePath
	 *            相对路劲
	 * 
	 * @return 若SD卡不存在，返回空字符串""
	 */
	public static String getFilePath(String filePath) {

		return isSdCardExit() ? getSDPath() + filePath : "";
	}
}
