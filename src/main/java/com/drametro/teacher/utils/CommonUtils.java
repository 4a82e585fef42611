/*
 * Static helpers shared across screens: app version and device-id lookups that fall back to "", an
 * MD5 hex digest, an input check that toasts the first empty field, request URL building from
 * BaseURL, parameters and header values, a confirm-dialog wrapper, and date formatting that
 * includes a relative "time ago" label.
 */
package com.drametro.teacher.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.provider.Settings;
import android.text.TextUtils;

import com.drametro.teacher.common.MessageBox;
import com.drametro.teacher.ui.base.DialogClickListener;

import org.apache.http.Header;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;

/**
 * 公共工具方法
 */
public class CommonUtils {

	/** 自动更新的设置（友盟默认设置即可，这里无需再配置） */
	public static void setUpdateParams(Context context) {
	}

	/** 版本名，取不到返回 "" */
	public static String getAppVersionName(Context context) {
		try {
			String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			// versionName can be missing from the manifest, so null is turned into "" the same way
			// as a failed lookup.
			return name == null ? "" : name;
		} catch (Exception e) {
			return "";
		}
	}

	/** 同 getAppVersionName */
	public static String getVersionName(Context context) {
		return getAppVersionName(context);
	}

	/** MD5，小写十六进制 */
	public static String addMD5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff prints negative bytes as two digits, so -1 becomes ff. The 16
				// digest bytes give 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** 设备标识 */
	public static String getdeviceToken(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	/**
	 * 输入校验：有空值时提示"xx不能为空"并返回 true
	 *
	 * @param map 字段名 -> 输入值
	 */
	public static boolean comfirm(Context context, Map<String, String> map) {
		for (Map.Entry<String, String> entry : map.entrySet()) {
			// Only the first empty value in the map's iteration order is reported. True signals
			// missing input, not success.
			if (TextUtils.isEmpty(entry.getValue())) {
				PromptManager.showToast(context, entry.getKey() + "不能为空");
				return true;
			}
		}
		return false;
	}

	/**
	 * 拼接请求地址：BaseURL + name + k=v&... + 请求头的值（"token=xx"）
	 *
	 * @param name 接口名，以 "?" 结尾
	 */
	public static String getUrl(String name, Map<String, String> params, Header[] headers) {
		StringBuilder sb = new StringBuilder(ConstantValue.BaseURL + name);
		boolean first = true;
		try {
			if (params != null) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					String value = entry.getValue() == null ? "" : entry.getValue();
					// Values are URL-encoded and null becomes empty: name "login?" with phone = "a
					// b" and a header value "token=x" yields BaseURL + "login?phone=a+b&token=x".
					sb.append(first ? "" : "&").append(entry.getKey()).append("=").append(URLEncoder.encode(value, "UTF-8"));
					first = false;
				}
			}
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		if (headers != null) {
			for (Header header : headers) {
				// Header values go in unencoded on the same & chain, so with no params the first
				// header follows the "?" directly.
				sb.append(first ? "" : "&").append(header.getValue());
				first = false;
			}
		}
		return sb.toString();
	}

	/** 确认对话框（MessageBox 的无标题确认框）：确定时回调 check() */
	public static void showDialog(Context context, String message, final DialogClickListener listener) {
		MessageBox.showConfirmDialog(context, "", message, new MessageBox.ConfirmDialogListener() {
			@Override
			public void onOK(DialogInterface dialog, int which) {
				listener.check();
			}

			@Override
			public void onCancel(DialogInterface dialog, int which) {
			}
		});
	}

	/** yyyy-MM-dd */
	public static String getYearAndDate(Calendar calendar) {
		return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
	}

	/** "HH:mm" 转为当天的分钟数，空或格式不对为 0 */
	public static long getHourAndMinutesDate(String time) {
		if (TextUtils.isEmpty(time)) {
			return 0;
		}
		String[] parts = time.trim().split(":");
		try {
			// "08:30" gives 8*60+30 = 510, "9" gives 540, and a non-numeric part gives 0.
			return Long.parseLong(parts[0].trim()) * 60 + (parts.length > 1 ? Long.parseLong(parts[1].trim()) : 0);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** yyyy年MM月dd日 */
	public static String getChineseDate(Calendar calendar) {
		return new SimpleDateFormat("yyyy年MM月dd日").format(calendar.getTime());
	}

	/** 相对时间：刚刚、n分钟前、n小时前、昨天，否则 MM-dd HH:mm */
	public static String getSpecialDate(long millis) {
		long diff = System.currentTimeMillis() - millis;
		// A timestamp in the future makes diff negative and also reads as 刚刚.
		if (diff < 60 * 1000L) {
			return "刚刚";
		}
		if (diff < 60 * 60 * 1000L) {
			return diff / (60 * 1000L) + "分钟前";
		}
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		// Hour counts apply only from today's midnight on. At 00:30, something from 23:50 is still
		// 40分钟前, while something from 22:00 is 昨天.
		if (millis >= today.getTimeInMillis()) {
			return diff / (60 * 60 * 1000L) + "小时前";
		}
		if (millis >= today.getTimeInMillis() - 24 * 60 * 60 * 1000L) {
			return "昨天";
		}
		// Anything before yesterday's midnight gets month, day and time, without the year.
		return new SimpleDateFormat("MM-dd HH:mm").format(millis);
	}
}
