package com.drametro.teacher.utils;

import com.drametro.teacher.bean.LoginInfo;

/**
 * 常量
 */
public class ConstantValue {

	/** 服务器地址，以 "/" 结尾（测试时改为桩服务器的端口） */
	public static String BaseURL = "http://127.0.0.1:8080/";
	/** 图片服务器 */
	public static String IMAGE_HOST = "http://127.0.0.1:8080";
	/** 图片地址签名用的密钥 */
	public static String IMAGE_KEY = "teacher-image-key";
	/** token 请求头的名字 */
	public static final String token = "Cookie";
	/** 当前登录用户 */
	public static LoginInfo userInfo;
}
