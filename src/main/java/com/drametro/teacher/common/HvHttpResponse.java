package com.drametro.teacher.common;

import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * 请求回调：实现 onSuccess / onFailure
 */
public abstract class HvHttpResponse extends RequestCallBack<String> {
}
