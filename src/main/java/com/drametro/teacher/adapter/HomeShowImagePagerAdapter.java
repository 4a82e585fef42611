/*
 * Backs a full-screen image pager. Each page inflates pro_image, which holds a TouchImageView and
 * a ProgressBar, and loads one URL from the path array through the shared Universal Image Loader.
 * The constructor builds the display options and initialises the loader before any page is
 * created. Those options set a centred loading bitmap, disk and memory caching, RGB_565 decoding
 * and a 300 ms fade. instantiateItem adds each page to the container and destroyItem removes it,
 * and the inflated view itself is the page key that isViewFromObject checks.
 */
package com.drametro.teacher.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.drametro.teacher.ui.view.TouchImageView;
import com.drametro.unicom.teacher.R;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class HomeShowImagePagerAdapter extends PagerAdapter{
	
	Activity context;
	private String[] path;
	/**
	 * getInstance returns a process-wide singleton, so the configuration passed to init below is
	 * shared by every caller of getInstance.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions displayImageOptions;
	
	public HomeShowImagePagerAdapter(Activity context, String[] path) {
		super();
		this.context = context;
		this.path = path;
		
        // The placeholder is decoded by hand so it can be wrapped in a BitmapDrawable. With
        // Gravity.CENTER, that drawable draws the bitmap at its own size in the middle of its
        // bounds instead of stretching to fill them.
        InputStream in = context.getResources().openRawResource(R.drawable.loading_1);
        Bitmap bmp = BitmapFactory.decodeStream(in);
        // The stream is closed once decoding has read it, and a failure to close is only printed.
        try { in.close(); } catch (IOException e) { e.printStackTrace(); }
    	BitmapDrawable bd = new BitmapDrawable(bmp) ;
        bd.setGravity(Gravity.CENTER);
        
		// 显示图片的配置
		displayImageOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(bd)
		.showImageForEmptyUri(com.huivi.libs.R.drawable.ic_launcher) // 设置图片Uri为空或是错误的时候显示的图片
		.cacheOnDisc(true)   //设置下载的图片是否缓存在sdcard中
		.cacheInMemory(true) // 加载图片时的不进行缓存会导致每次从磁盘中取出，速度慢，设置为true缓存图片，速度变快很多
		.showImageOnFail(com.huivi.libs.R.drawable.ic_launcher) // 设置图片加载/解码过程中错误时候显示的图片
		.resetViewBeforeLoading()
		.imageScaleType(ImageScaleType.NONE)
		.bitmapConfig(Bitmap.Config.RGB_565)//设置图片的解码类型
		.displayer(new FadeInBitmapDisplayer(300))// 是否图片加载好后渐入的动画时间
		.build();//构建完成
		
		/********创建ImageLoader配置参数********/
				
		// 创建全局Configuration并初始化
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				// 线程池中线程的优先级
				.threadPriority(Thread.NORM_PRIORITY - 2)
				// 当同一个Uri获取不同大小的图片，缓存到内存时，是否允许缓存多个图片
				.denyCacheImageMultipleSizesInMemory()
				// 设置硬盘缓存的图片名，默认为Uri.hashCode;
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				// 任务的处理顺序：先进后出
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.build();
		// displayImage in instantiateItem needs the loader to be initialised already, so this call
		// has to stay in the constructor, before the pager asks for any page.
		imageLoader.init(config); // 把配置信息注册给初始化了ImageLoader
		
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the same view that instantiateItem returned as the page key.
		container.removeView((View)object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		
		// Every page is a fresh inflation, and nothing is recycled between positions.
		View view = View.inflate(context, R.layout.pro_image, null);
		final TouchImageView imageView = (TouchImageView) view.findViewById(R.id.image);
		final ProgressBar bar = (ProgressBar) view.findViewById(R.id.bar);
		
		// position indexes path directly, so it must stay within getCount. The URL is logged once
		// each time a page is created.
		String imageUrl = path[position];
		Log.d("instantiateItem imageUrl", imageUrl);
		try {
			//实现显示图片效果（DisplayImageOnLoading）这个显示图片的效果是在服务器获取到图片之前显示的本地图片
			//ImageLoadingListener 为显示图片的监听，可监听显示图片的不同效果（也可以理解为图片的状态）
			//参数为（图片路径，显示图片对象，DisplayImageOptions配置参数，ImageLoadingListener 控件的状态）
			imageLoader.displayImage(imageUrl, imageView, displayImageOptions, new ImageLoadingListener() {
				
				//下面为图片的几种状态(开始，失败，完成，取消)
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					// The bar is hidden as soon as loading starts, so while the image loads the
					// user sees the loading bitmap from the options rather than the bar. Every
					// callback below hides it as well.
					bar.setVisibility(View.GONE);
				}
				
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					bar.setVisibility(View.GONE);
				}
				
				// 第一次显示图片时候渐入效果的实现
				public static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
					bar.setVisibility(View.GONE);
					if (bitmap != null) {
			            ImageView imageView = (ImageView) view;
			            // Only the first completed load of a URI gets the extra 500 ms fade. For
			            // example, paging back to an image already shown skips it, because its URI
			            // is already in the list.
			            boolean firstDisplay = !displayedImages.contains(imageUri);
			            if (firstDisplay) {
			            	FadeInBitmapDisplayer.animate(imageView, 500);
			            	displayedImages.add(imageUri);
			            	System.out.println("===> loading " + imageUri);
			            }
			        }
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					bar.setVisibility(View.GONE);
				}
			});
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		// PagerAdapter expects instantiateItem to attach the page to the container before
		// returning its key, so this add cannot be dropped.
		container.addView(view, 0);
		return view;
	}

	@Override
	public int getCount() {
		return path == null ? 0 : path.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself as the key, so comparing by identity is enough.
		return view == object;
	}

}
