/*
 * Measures and empties app storage directories. getSize walks a tree adding up file lengths.
 * deleteContents walks it depth first, so each directory is emptied before File.delete is tried on
 * it, and the starting directory itself is left in place. A null or non-directory argument ends a
 * walk quietly.
 */
package com.drametro.teacher.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 缓存大小和清理
 */
public class DataCleanManager {

	/** 缓存和文件目录的总大小，如 "0k"、"56k"、"1.2M" */
	public static String getFileSize(Context context) {
		// Bytes are summed first and divided once: 1500 bytes gives "1k", and 1,258,291 bytes is
		// 1228 kB, which gives "1.2M".
		long kb = (getSize(context.getCacheDir()) + getSize(context.getFilesDir())) / 1024;
		if (kb < 1024) {
			return kb + "k";
		}
		return String.format("%.1fM", kb / 1024.0);
	}

	/** 清除内部缓存 /data/data/包名/cache */
	public static void cleanInternalCache(Context context) {
		deleteContents(context.getCacheDir());
	}

	/** 清除外部缓存 */
	public static void cleanExternalCache(Context context) {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			deleteContents(context.getExternalCacheDir());
		}
	}

	/** 清除 /data/data/包名/files */
	public static void cleanFiles(Context context) {
		deleteContents(context.getFilesDir());
	}

	/** 清除所有数据库 */
	public static void cleanDatabases(Context context) {
		// The path for any database name lies in the databases directory, so its parent is that
		// directory. No file named x needs to exist.
		deleteContents(context.getDatabasePath("x").getParentFile());
	}

	/** 清除指定目录，dir 可为 null */
	public static void cleanCustomCache(String dir) {
		if (dir != null) {
			deleteContents(new File(dir));
		}
	}

	private static long getSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += getSize(child);
			}
		}
		return size;
	}

	/** 删除目录下的所有内容，保留目录本身 */
	private static void deleteContents(File dir) {
		if (dir == null || !dir.isDirectory()) {
			return;
		}
		File[] children = dir.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteContents(child);
				// delete succeeds on a directory only once the recursive call above has emptied
				// it.
				child.delete();
			}
		}
	}
}
