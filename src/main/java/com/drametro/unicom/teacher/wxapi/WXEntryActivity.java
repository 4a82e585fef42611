/*
 * Adds no code of its own; all WeChat callback handling comes from Umeng's base activity.
 */
package com.drametro.unicom.teacher.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
