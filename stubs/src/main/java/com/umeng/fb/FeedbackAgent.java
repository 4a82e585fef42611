// Stand-in for Umeng feedback's FeedbackAgent, written for this project: keeps the UserInfo in memory.
package com.umeng.fb;

import android.content.Context;

import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.UserInfo;

public class FeedbackAgent {
	// 进程内共享，新建的 FeedbackAgent 也能看到
	private static final Conversation conversation = new Conversation();
	private static UserInfo userInfo;

	public FeedbackAgent(Context context) {
	}

	public Conversation getDefaultConversation() {
		return conversation;
	}

	// 没有反馈服务，不打开页面
	public void startFeedbackActivity() {
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo info) {
		userInfo = info;
	}
}
