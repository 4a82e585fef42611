/*
 * Shows a grid of image paths with a tick overlay on each chosen one. The choice for each path is
 * kept in RestorePictureStatusUtil rather than in the adapter, so selections survive scrolling and
 * cell reuse. Each getView binds a click listener that toggles the path's status, enforces a cap
 * of nine selections and refreshes the confirm button's text from the same utility. The overlay is
 * then set from the stored status, and the image is loaded through a lazily created BitmapUtils.
 */
package com.drametro.teacher.adapter;

import android.content.Context;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.drametro.teacher.ui.view.MyImageView;
import com.drametro.teacher.utils.RestorePictureStatusUtil;
import com.drametro.unicom.teacher.R;
import com.lidroid.xutils.BitmapUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 展示可选图片并记录选中状态的适配器。
 *
 */
public class ChildAdapter extends BaseAdapter {

    private GridView mGridView;
    private List<String> list;
    protected LayoutInflater mInflater;
    private BitmapUtils bitmapUtils;
    private Point mPoint = new Point(0, 0);
    private Context context;
    private Button confirmButton;

    public ChildAdapter(Context context, List<String> list, GridView mGridView,Button confirmButton) {
        this.list = list;
        this.mGridView = mGridView;
        mInflater = LayoutInflater.from(context);
        this.context = context;
        this.confirmButton = confirmButton;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final String path = list.get(position);
        final ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.grid_child_item,
                    null);
            holder = new ViewHolder();
            holder.mImageView = (MyImageView) convertView
                    .findViewById(R.id.child_image);
            holder.checkedImage = (ImageView) convertView.findViewById(R.id.checkedImage);
            // Records the image view's last measured size into mPoint; the listener is attached
            // once per inflated cell.
            holder.mImageView.setOnMeasureListener(new MyImageView.OnMeasureListener() {

                @Override
                public void onMeasureSize(int width, int height) {
                    mPoint.set(width, height);
                }
            });
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // A recycled cell first falls back to the placeholder, so the previous path's picture
            // is not shown while the new one loads.
            holder.mImageView.setImageResource(R.drawable.friends_sends_pictures_no);
        }
        holder.mImageView.setTag(path);

        // Rebound on every call so the listener captures this call's path and holder. A listener
        // kept from an earlier binding of a recycled cell would toggle the wrong path.
        holder.mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(RestorePictureStatusUtil.getPictureStatus(path)){
                    holder.checkedImage.setVisibility(View.INVISIBLE);
                    RestorePictureStatusUtil.changePictureStatus(path,false);
                }else {
                    //已经选择了9张图片
                    if(RestorePictureStatusUtil.getSelectedSize()>=9){
                        Toast.makeText(context,"选取图片不能超过9个",Toast.LENGTH_SHORT).show();
                        return;
                    }else {
                        holder.checkedImage.setVisibility(View.VISIBLE);
                        RestorePictureStatusUtil.changePictureStatus(path,true);
                    }
                }
                confirmButton.setText(RestorePictureStatusUtil.getConfirmText());
            }
        });

        // The overlay is set in both branches because a reused cell may still show the tick of the
        // path it held before.
        if(RestorePictureStatusUtil.getPictureStatus(path)){
            holder.checkedImage.setVisibility(View.VISIBLE);
        }else {
            holder.checkedImage.setVisibility(View.INVISIBLE);
        }

        // Created on the first bound cell and reused for all later ones.
        if (bitmapUtils == null) {
            bitmapUtils = new BitmapUtils(context);
        }

        // A failure while starting the load is printed and reported through MobclickAgent, and the
        // cell is still returned.
        try {
            bitmapUtils.display(holder.mImageView, path);
        }catch (Exception e){
            e.printStackTrace();
            MobclickAgent.reportError(context, e.getLocalizedMessage());
        }

        return convertView;
    }

    public static class ViewHolder {
        public MyImageView mImageView;
        public ImageView checkedImage;
    }
}
