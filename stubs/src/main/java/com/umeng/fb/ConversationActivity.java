// Stand-in for Umeng feedback's feedback screen, written for this project: built in code, no resources of its own.
// Lists what was sent so far in the conversation, a text field and 发送. There is no feedback service here: 发送 only
// adds the text to the agent's Conversation in memory, nothing receives it further.
package com.umeng.fb;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.fb.model.Conversation;

public class ConversationActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Conversation conversation = new FeedbackAgent(this).getDefaultConversation();
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				conversation.getReplies());
		ListView list = new ListView(this);
		list.setId(android.R.id.list);
		list.setAdapter(adapter);
		EditText text = new EditText(this);
		text.setId(android.R.id.edit);
		Button send = new Button(this);
		send.setId(android.R.id.button1);
		send.setText("发送");
		send.setOnClickListener(v -> {
			String s = text.getText().toString().trim();
			if (s.isEmpty()) {
				Toast.makeText(this, "请输入反馈内容", Toast.LENGTH_SHORT).show();
				return;
			}
			conversation.addReply(s);
			adapter.notifyDataSetChanged();
			text.setText("");
		});
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(this);
		title.setText("意见反馈");
		root.addView(title, -1, -2);
		root.addView(list, new LinearLayout.LayoutParams(-1, 0, 1));
		root.addView(text, -1, -2);
		root.addView(send, -1, -2);
		setContentView(root);
	}
}
