// Stand-in for Umeng feedback's Conversation, written for this project: the texts sent so far, kept in memory only
// (there is no feedback service here, nothing receives them further).
package com.umeng.fb.model;

import java.util.ArrayList;
import java.util.List;

public class Conversation {
	private final List<String> replies = new ArrayList<String>();

	public void addReply(String text) {
		replies.add(text);
	}

	public List<String> getReplies() {
		return replies;
	}
}
