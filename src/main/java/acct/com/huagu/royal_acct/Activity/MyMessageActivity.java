/*
 * Lists the signed-in user's IM conversations and opens a one-to-one chat for the tapped row.
 * onCreate wires the back button, the empty view and the row click once. onResume fetches the
 * conversation list into the conversations field and builds a fresh adapter from that same fetch,
 * so row positions always match the field. A click reads the conversation at the clicked position
 * and passes its peer to ChatActivity as "identify".
 */
package acct.com.huagu.royal_acct.Activity;

import acct.com.huagu.royal_acct.MyApplication;
import acct.com.huagu.royal_acct.R;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The IM conversations, one row per peer with its last message; a row opens the chat.
 */
public class MyMessageActivity extends Base2Activity {
	private ListView listView;
	/**
	 * Set on every resume; the click handler indexes it by row position, which holds because the
	 * adapter is built from this list in the same pass.
	 */
	private List<TIMConversation> conversations;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, since Android rejects window features requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_message);
		ImageView back_icon = (ImageView) findViewById(R.id.back_icon);
		back_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyMessageActivity.this.finish();
				MyMessageActivity.this.overridePendingTransition(R.anim.activity_enter_left, R.anim.activity_exit_right);
			}
		});
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("我的消息");
		listView = (ListView) findViewById(R.id.listview);
		// Shown instead of the list when there are no rows, for example when there are no
		// conversations yet.
		listView.setEmptyView(findViewById(R.id.empty));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(MyMessageActivity.this, ChatActivity.class);
				intent.putExtra("identify", conversations.get(position).getPeer());
				intent.putExtra("type", TIMConversationType.C2C);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		MyApplication.getInstance().currentActivity = this;
		// Rebuilt on every return, so a message sent in the chat shows here at once.
		conversations = TIMManager.getInstance().getConversationList();
		List<Map<String, String>> data = new ArrayList<>();
		for (TIMConversation conversation : conversations) {
			List<TIMMessage> messages = conversation.getMessages();
			Map<String, String> row = new HashMap<>();
			row.put("peer", conversation.getPeer());
			// A conversation with no messages gets an empty preview; otherwise the element at size
			// minus one is used, for example index 2 of 3.
			row.put("last_msg", messages.isEmpty() ? "" : messages.get(messages.size() - 1).getText());
			data.add(row);
		}
		listView.setAdapter(new SimpleAdapter(this, data, R.layout.item_message,
				new String[]{"peer", "last_msg"}, new int[]{R.id.peer, R.id.last_msg}));
	}
}
