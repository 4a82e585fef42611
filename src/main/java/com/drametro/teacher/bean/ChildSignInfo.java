/*
 * Carries one child for roll call: id, name, icon, its sign records and two flags. isChecked is a
 * public field that also has accessors, so both paths read and write the same value. SignType is
 * an inner, non-static class, so creating one needs an enclosing instance, as in info.new
 * SignType(...).
 */
package com.drametro.teacher.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 点名用的孩子及其签到签退记录
 */
public class ChildSignInfo implements Serializable {

	private String child_id;
	private String childName;
	private String childIcon;
	/**
	 * Null until setSignType is called.
	 */
	private List<SignType> signType;
	/** 服务器上最后一条记录是否为本次的类型 */
	private boolean serviceChecked;
	/** 是否选中（调用方直接读此字段，与 isChecked() 相同） */
	public boolean isChecked;

	public String getChild_id() {
		return child_id;
	}

	public void setChild_id(String child_id) {
		this.child_id = child_id;
	}

	public String getChildName() {
		return childName;
	}

	public void setChildName(String childName) {
		this.childName = childName;
	}

	public String getChildIcon() {
		return childIcon;
	}

	public void setChildIcon(String childIcon) {
		this.childIcon = childIcon;
	}

	public List<SignType> getSignType() {
		return signType;
	}

	public void setSignType(List<SignType> signType) {
		this.signType = signType;
	}

	public boolean isServiceChecked() {
		return serviceChecked;
	}

	public void setServiceChecked(boolean serviceChecked) {
		this.serviceChecked = serviceChecked;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean checked) {
		this.isChecked = checked;
	}

	/**
	 * 一条记录。flag 1 来自服务器，0 为本地新加；longtime 为本地记录的秒数，服务器记录为 0
	 */
	public class SignType implements Serializable {
		private String device_type;
		private String sign_type;
		private String sign_time;
		private int flag;
		private long longtime;

		/**
		 * flag and longtime tell server records from local ones; device_type is stored but has no
		 * getter here.
		 */
		public SignType(String device_type, String sign_type, String sign_time, int flag, long longtime) {
			this.device_type = device_type;
			this.sign_type = sign_type;
			this.sign_time = sign_time;
			this.flag = flag;
			this.longtime = longtime;
		}

		public String getSign_type() {
			return sign_type;
		}

		public String getSign_time() {
			return sign_time;
		}

		public long getLongtime() {
			return longtime;
		}
	}
}
