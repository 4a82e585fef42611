/*
 * Logs the user out: it clears the stored login flag and token, finishes the activities held by
 * the application object, then opens the login screen in a new task so the call also works from a
 * context that is not an activity.
 */
package com.drametro.teacher.utils;

import android.content.Context;
import android.content.Intent;

import com.drametro.teacher.application.LSBApplication;
import com.drametro.teacher.ui.activity.LoginAct;

/**
 * 退出登录的方法
 *
 */
public class ExitTool {

    /**
     * 退出
     *
     * @param context 上下文
     */
    public void exit(Context context) {
        // 清除登录状态和token
        SharedPreferencesUtils.saveBoolean(context, "HAS_LOGIN_SUCCEED", false);
        SharedPreferencesUtils.saveString(context, "token", "");
        // 结束所有Activity并跳转到登录页
        LSBApplication.getInstance().finshActivity();
        Intent intent = new Intent(context, LoginAct.class);
        // 照片上传服务也会调用，不是Activity时需要新任务
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
