// Stand-in for Umeng feedback's FeedbackAgent, written for this project: keeps the UserInfo and the conversation in
// memory and opens its own plain feedback screen (ConversationActivity). There is no feedback service here: what is
// sent stays in this process, nothing receives it further.
package com.umeng.fb;

import android.content.Context;
import android.content.Intent;

import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.UserInfo;

public class FeedbackAgent {
	// 进程内共享，新建的 FeedbackAgent 也能看到
	private static final Conversation conversation = new Conversation();
	private static UserInfo userInfo;
	private final Context context;

	public FeedbackAgent(Context context) {
		this.context = context;
	}

	public Conversation getDefaultConversation() {
		return conversation;
	}

	public void startFeedbackActivity() {
		context.startActivity(new Intent(context, ConversationActivity.class));
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo info) {
		userInfo = info;
	}
}
