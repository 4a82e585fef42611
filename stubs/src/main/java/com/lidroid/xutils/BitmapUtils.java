// Stand-in for xUtils 2's BitmapUtils (com.lidroid.xutils), written for this project: hands on to Universal Image Loader.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Hands each display to Universal Image Loader, initializing it with defaults on first use.
 */
public class BitmapUtils {
	private final Context context;
	private int loadingRes;
	private int failRes;
	private Drawable loadingDrawable;
	private Drawable failDrawable;

	public BitmapUtils(Context context) {
		this.context = context;
	}

	public BitmapUtils configDefaultLoadingImage(int resId) {
		loadingRes = resId;
		return this;
	}

	public BitmapUtils configDefaultLoadingImage(Drawable drawable) {
		loadingDrawable = drawable;
		return this;
	}

	public BitmapUtils configDefaultLoadFailedImage(int resId) {
		failRes = resId;
		return this;
	}

	public BitmapUtils configDefaultLoadFailedImage(Drawable drawable) {
		failDrawable = drawable;
		return this;
	}

	public <T extends View> void display(T container, String uri) {
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(context));
		}
		// 资源 id 为 0 / Drawable 为 null 时 UIL 不显示对应图片
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(loadingRes).showImageOnLoading(loadingDrawable)
				.showImageOnFail(failRes).showImageOnFail(failDrawable)
				.showImageForEmptyUri(failRes).showImageForEmptyUri(failDrawable)
				.cacheInMemory(true).cacheOnDisc(true).build();
		// xUtils 同样显示以本地路径给出的图片；UIL 只认 file:// 地址
		if (uri != null && uri.startsWith("/")) uri = "file://" + uri;
		// Containers that are not an ImageView throw ClassCastException here, whereas xUtils 2
		// sets their background instead.
		loader.displayImage(uri, (ImageView) container, options);
	}
}
