/*
 * Turns an image address into a Thumbor URL on ConstantValue.IMAGE_HOST, signed with
 * ConstantValue.IMAGE_KEY through the pollexor builder. Each method creates its own Thumbor
 * instance and chains resize, filter or smart options before toUrl. None of them fetch the image;
 * they only build the link.
 */
package com.drametro.teacher.utils;

import android.content.Context;
import android.util.Log;

import com.drametro.unicom.teacher.R;
import com.squareup.pollexor.Thumbor;
import com.squareup.pollexor.ThumborUrlBuilder;

public class ThumborUtil {
    /**
     * 处理好的图片
     *
     * @param address   URL
     * @param picWidth  图片的宽
     * @param picHeight 图片的高
     * @param context   上下文
     * @return 图片的连接
     */
    //圆角连接
    public static String getCircularImage(String address, int picWidth, int picHeight, Context context) {
        Thumbor thumbor = Thumbor.create(ConstantValue.IMAGE_HOST, ConstantValue.IMAGE_KEY);
        // Resizes to picWidth by picWidth, so picHeight is ignored and the result is square; for
        // example, 120 and 80 give a 120x120 image. The round corner uses radius 150, with the
        // colour of R.color.home_bg behind the corners.
        final String url = thumbor.buildImage(address).resize(picWidth, picWidth)
                .filter(ThumborUrlBuilder.roundCorner(150, context.getResources().getColor(R.color.home_bg)))
                .toUrl();
        return url;
    }

    /**
     * 处理好的图片
     *
     * @param address   URL
     * @param picWidth  图片的 宽
     * @param picHeight 图片的 高
     * @return 图片的连接
     */
    //图片连接
    public static String handleImage(String address, int picWidth, int picHeight) {
        Thumbor thumbor = Thumbor.create(ConstantValue.IMAGE_HOST, ConstantValue.IMAGE_KEY);
        // Unlike the rounded variants, both dimensions are passed through, so the requested width
        // and height are used as given.
        final String url = thumbor.buildImage(address).resize(picWidth, picHeight)
                .toUrl();
        return url;
    }

    /**
     * 处理好的图片
     *
     * @return 图片的连接
     */
//智能图片
    public static String handleSmartImage(String address, int picWidth, int picHeight) {
        Thumbor thumbor = Thumbor.create(ConstantValue.IMAGE_HOST, ConstantValue.IMAGE_KEY);
        // smart() asks Thumbor to choose the crop area by detecting the image's focal points
        // instead of cropping from the centre.
        final String url = thumbor.buildImage(address).resize(picWidth, picHeight)
                .smart()
                .toUrl();
        return url;
    }

    /**
     * 处理圆形的图片
     *
     * @return 图片的连接
     */
    //圆形连接
    public static String getCircularImage(String address, int picWidth, int picHeight) {
        Thumbor thumbor = Thumbor.create(ConstantValue.IMAGE_HOST, ConstantValue.IMAGE_KEY);
        // Same square resize as the Context overload, but with radius 50 and colour 0, so no
        // Resources lookup is needed.
        final String url = thumbor.buildImage(address).filter(ThumborUrlBuilder.roundCorner(50, 0)).resize(picWidth, picWidth)
                .toUrl();
        return url;
    }

    /**
     * 改变图片的质量
     */
    //压缩链接
    public static String handleNormalImage(String address) {
        Thumbor thumbor = Thumbor.create(ConstantValue.IMAGE_HOST, ConstantValue.IMAGE_KEY);
        // Keeps the original size and only re-encodes at quality 85.
        final String url = thumbor.buildImage(address).filter(ThumborUrlBuilder.quality(85)).toUrl();
        return url;
    }

    /**
     * 改变图片的格式
     */
    //格式连接
    public static String handleFormatImage(String address) {
        Thumbor thumbor = Thumbor.create(ConstantValue.IMAGE_HOST, ConstantValue.IMAGE_KEY);
        // Converts to JPEG without resizing, and logs the resulting URL at error level under the
        // tag "Thumbor".
        final String url = thumbor.buildImage(address).filter(ThumborUrlBuilder.format(ThumborUrlBuilder.ImageFormat.JPEG)).toUrl();
        Log.e("Thumbor", "rul-------------" + url);
        return url;
    }

}
