/*
 * Keeps a process-wide map from image path to a selected flag, shared by all callers through
 * static methods. The setters and getPictureStatus create the map lazily, and clearPictureStatus
 * replaces it wholesale. Deselected paths stay in the map with false. getSelectedPic collects the
 * true entries, and getSelectedSize and getConfirmText build on that to show the count against 9.
 */
package com.drametro.teacher.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 修改pictureBean,设置选择的以及未选择的 记录选择图片的状态，其实实际就是判断imagePath是否在集合中存在
 */
public class RestorePictureStatusUtil {
    public static HashMap<String, Boolean> pictureStatus;
    /**
     * None of the methods here read this limit; getConfirmText writes its 9 as a literal.
     */
    public final static int maxSize = 9;

    /**
     * 根据path改变选中状态
     *
     * @param path
     */
    public static void changePictureStatus(String path) {
        if (pictureStatus == null) {
            pictureStatus = new HashMap<String, Boolean>();
        }
        {
            if (pictureStatus.containsKey(path)) {
                boolean value = pictureStatus.get(path).booleanValue();
                // Flips an existing entry, so selecting and then deselecting the same path leaves
                // a false entry rather than removing it.
                pictureStatus.put(path, !value);
            } else {
                // A path seen for the first time was unselected, so toggling selects it.
                pictureStatus.put(path, true);
            }
        }
    }

    /**
     * 清楚所有选中状态
     */
    public static void clearPictureStatus() {
        pictureStatus = new HashMap<String, Boolean>();
    }

    /**
     * 根据path和status设置选中状态
     *
     * @param path   路径
     * @param status 选中状态
     */
    public static void changePictureStatus(String path, boolean status) {
        if (pictureStatus == null) {
            pictureStatus = new HashMap<String, Boolean>();
        }
        pictureStatus.put(path, status);
    }

    /**
     * path获取status
     *
     * @param path 路径
     */
    public static boolean getPictureStatus(String path) {
        if (pictureStatus == null) {
            pictureStatus = new HashMap<String, Boolean>();
        }

        if (pictureStatus.containsKey(path)) {
            return pictureStatus.get(path).booleanValue();
        } else {
            return false;
        }
    }

    /**
     * 返回选择分享的截图
     */
    public static List<String> getSelectedPic() {
        List<String> l = new ArrayList<String>();
        if (pictureStatus == null) {
            // null appears only while the map has never been created. After clearPictureStatus,
            // either setter or getPictureStatus, the result is a list that may be empty.
            return null;
        } else {
            // HashMap iteration has no defined order, so the list need not follow the order in
            // which pictures were selected.
            Iterator<Map.Entry<String, Boolean>> iterator = pictureStatus.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Boolean> entry = iterator.next();
                boolean status = entry.getValue().booleanValue();
                if (status == true) {
                    l.add(entry.getKey());
                }
            }
            return l;
        }
    }

    /**
     * 选中的图片数目
     */
    public static int getSelectedSize() {
        List<String> l = getSelectedPic();
        return l == null ? 0 : l.size();
    }

    /**
     * 根据选中数目显示
     */
    public static String getConfirmText() {
        // Example: three true entries give "确定(3/9)".
        return "确定(" + getSelectedSize() + "/9)";
    }
}
