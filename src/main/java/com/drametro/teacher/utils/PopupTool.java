/*
 * Builds a PopupWindow around a given view and toggles it. initPopup must run first to configure
 * the window; after that, each openPopUPWindow call shows it at the top, or hides it if it is
 * already showing.
 */
package com.drametro.teacher.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.drametro.unicom.teacher.R;

/**
 * 创建和打开popup
 *
 */
public class PopupTool {
    /**
     * 创建popup
     *
     * @param view     控件
     * @param mContext 上下文
     * @return popup
     */
    public PopupWindow initPopup(View view, Context mContext) {
        System.out.println("initPopup---");
        // 宽度填满父控件，高度自适应
        PopupWindow pop = new PopupWindow(view, ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // false:点击其他地方未响应,true:系统父视图会进行处理其他事件
        pop.setOutsideTouchable(true);
        // 设置获得焦点
        pop.setFocusable(true);
        pop.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.pop_menu_bg));
        return pop;
    }

    /**
     * 打开popup
     *
     * @param v   显示位置参照的控件
     * @param pop 要显示的popupwindow
     */
    public void openPopUPWindow(View v, PopupWindow pop) {
        System.out.println("openPopUPWindow(v, pop);----");
        // Because this is a toggle, two taps on the same trigger open and then close the popup. v
        // only supplies the window to attach to, and Gravity.TOP with zero offsets pins the popup
        // to the top edge rather than below v.
        if (pop.isShowing()) {
            pop.dismiss();
        } else {
            // 显示位置指定到activity中的顶部
            pop.showAtLocation(v, Gravity.TOP, 0, 0);
        }
    }
}
