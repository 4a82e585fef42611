/*
 * Checks how SignInfoFormat turns class attendance JSON into rows for one sign type, writing each
 * row as its id, S when server-checked, C when checked, and its number of sign records.
 */
package com.drametro.teacher.attendance;

import static org.junit.Assert.assertEquals;

import com.drametro.teacher.AppTestBase;
import com.drametro.teacher.bean.ChildSignInfo;
import com.drametro.teacher.utils.SignInfoFormat;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class SignInfoFormatTest extends AppTestBase {

	private static String parse(String json, int type) {
		String out = "";
		for (ChildSignInfo c : new SignInfoFormat().signInfoFormat(json, RuntimeEnvironment.getApplication(), type)) {
			out += c.getChild_id() + (c.isServiceChecked() ? "S" : "") + (c.isChecked() ? "C" : "") + c.getSignType().size() + " ";
		}
		return out.trim();
	}

	private static String child(String id, String... types) {
		String a = "";
		for (String t : types) {
			a += ",{\"device_type\":\"4\",\"sign_type\":\"" + t + "\",\"sign_time\":\"08:00\"}";
		}
		// replaceFirst drops the leading comma; a child without types keeps an empty list.
		return "{\"student_id\":\"" + id + "\",\"student_name\":\"n\",\"photo_url\":\"\",\"attend_list\":[" + a.replaceFirst(",", "") + "]}";
	}

	@Test
	public void unmatchedChildrenComeFirstReversedAndLastRecordDecides() {
		String json = "{\"status\":true,\"result\":[" + child("A", "1") + "," + child("B") + "," + child("C", "1", "2") + ","
				+ child("D", "2", "1") + "]}";
		// For type 1, B (no record) and C (last record 2) are unmatched and come first in reverse
		// order; A and D, whose last record is 1, follow with S and C. For type 2, the unmatched
		// D, B and A lead, and C follows.
		assertEquals("C2 B0 ASC1 DSC2", parse(json, 1));
		assertEquals("D2 B0 A1 CSC2", parse(json, 2));
		assertEquals("", parse("{\"status\":false,\"error_msg\":\"班级不存在或无权访问\"}", 1));
		assertEquals("班级不存在或无权访问", ShadowToast.getTextOfLatestToast());
	}
}
