/*
 * Parses the sign-in and sign-out JSON into one ChildSignInfo per student, each holding its
 * SignType records. A student whose last record's sign_type equals the requested type is marked
 * checked and appended. Every other student is marked unchecked and inserted at the front. The
 * public fields are scratch variables overwritten for each item, so after a call they hold the
 * values of the last student and record parsed.
 */
package com.drametro.teacher.utils;

import android.content.Context;

import com.drametro.teacher.bean.ChildSignInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignInfoFormat {
	public Calendar calendar = Calendar.getInstance();
	public List<ChildSignInfo.SignType> signtypes;	
	public ChildSignInfo childSignInfo;
	public ChildSignInfo.SignType signType;
	public String student_id;
	public String student_name;
	public String photo_url;
	public String device_type;
	public String sign_type;
	public String sign_time;
	SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
	
	/**
	 * 解析签到签退信息，整合后用于需求对应的展示
	 * @param json 网络返回接送信息的请求的数据
	 */
	public List<ChildSignInfo> signInfoFormat(String json, Context mContext, int type) {
		List<ChildSignInfo> inParkList = new ArrayList<ChildSignInfo>();
		try {
			JSONObject obj = new JSONObject(json);
			// A false status shows error_msg as a toast and returns the empty list.
			if (obj.getBoolean("status")) {
				JSONArray result = obj.getJSONArray("result");
				for (int i = 0; i < result.length(); i++) {
					childSignInfo = new ChildSignInfo();
					JSONObject childitem = result.getJSONObject(i);
					student_id = childitem.getString("student_id");
					student_name = childitem.getString("student_name");
					photo_url = childitem.getString("photo_url");
					childSignInfo.setChild_id(student_id);
					childSignInfo.setChildName(student_name);
					childSignInfo.setChildIcon(photo_url);
					JSONArray attendlist = childitem.getJSONArray("attend_list");
					signtypes = new ArrayList<ChildSignInfo.SignType>();
					for (int j = 0; j < attendlist.length(); j++) {
						JSONObject attenditem = attendlist.getJSONObject(j);
						device_type = attenditem.getString("device_type");
						sign_type = attenditem.getString("sign_type");
						sign_time = attenditem.getString("sign_time");
						// Each record becomes an inner SignType bound to this student's
						// ChildSignInfo, kept in the order the server lists them.
						signType = childSignInfo.new SignType(device_type, sign_type, sign_time, 1, 0L);
						signtypes.add(signType);
					}
					childSignInfo.setSignType(signtypes);
					System.out.println(signtypes.size() + "------------");
					// Only the last record decides the state: with type 1 and records whose
					// sign_type is 0 then 1, the student matches. An empty attend_list skips the
					// parse and falls to the unchecked branch. A non-numeric sign_type throws
					// NumberFormatException, which the JSONException catch does not cover.
					if ((signtypes.size() != 0 )&& Integer.parseInt(signtypes.get(signtypes.size() - 1).getSign_type()) == type) {
						childSignInfo.setServiceChecked(true);
						childSignInfo.setChecked(true);
						inParkList.add(childSignInfo);
					}else {
						childSignInfo.setServiceChecked(false);
						// Inserting at the front puts non-matching students first, in reverse
						// server order: A matching, then B and C not matching, yields [C, B, A].
						inParkList.add(0, childSignInfo);
						childSignInfo.setChecked(false);
					}
				}			

			} else {
				PromptManager.showToast(mContext, obj.getString("error_msg"));
			}
		} catch (JSONException e) {
			// A malformed item stops parsing, and the students already added are still returned.
			e.printStackTrace();
		}
		return inParkList;
	}
}
