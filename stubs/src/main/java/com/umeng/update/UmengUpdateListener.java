// Stand-in for Umeng update's UmengUpdateListener, written for this project.
package com.umeng.update;

public interface UmengUpdateListener {
	// 0 有更新，1 没有更新，3 超时
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
