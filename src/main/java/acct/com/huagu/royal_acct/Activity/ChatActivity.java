package acct.com.huagu.royal_acct.Activity;

import acct.com.huagu.royal_acct.MyApplication;
import acct.com.huagu.royal_acct.R;
import acct.com.huagu.royal_acct.Utils.TimeUtil;
import acct.com.huagu.royal_acct.View.ToastView;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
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
 * Chat with one peer (extras "identify" and "type") through the IM conversation.
 */
public class ChatActivity extends Base2Activity {
	private String identify;
	private TIMConversation conversation;
	private ListView listView;
	private EditText input;
	private TextView send;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		identify = getIntent().getStringExtra("identify");
		if (identify == null) {
			identify = "";
		}
		TIMConversationType type = (TIMConversationType) getIntent().getSerializableExtra("type");
		if (type == null) {
			type = TIMConversationType.C2C;
		}
		conversation = TIMManager.getInstance().getConversation(type, identify);

		ImageView back_icon = (ImageView) findViewById(R.id.back_icon);
		back_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ChatActivity.this.finish();
				ChatActivity.this.overridePendingTransition(R.anim.activity_enter_left, R.anim.activity_exit_right);
			}
		});
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(identify);
		listView = (ListView) findViewById(R.id.listview);
		input = (EditText) findViewById(R.id.input);
		send = (TextView) findViewById(R.id.send);
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = input.getText().toString().trim();
				if (text.length() == 0) {
					ToastView.makeTexts(ChatActivity.this, "请输入消息内容", 2000).show();
					return;
				}
				conversation.sendMessage(text);
				input.setText("");
				refresh();
			}
		});
		refresh();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MyApplication.getInstance().currentActivity = this;
	}

	private void refresh() {
		List<Map<String, String>> data = new ArrayList<>();
		for (TIMMessage message : conversation.getMessages()) {
			Map<String, String> row = new HashMap<>();
			row.put("sender", message.isSelf() ? "我" : identify);
			row.put("content", message.getText());
			row.put("time", TimeUtil.timeString(message.timestamp() * 1000L));
			data.add(row);
		}
		listView.setAdapter(new SimpleAdapter(this, data, R.layout.item_chat,
				new String[]{"sender", "content", "time"}, new int[]{R.id.sender, R.id.content, R.id.time}));
		if (!data.isEmpty()) {
			listView.setSelection(data.size() - 1);
		}
	}
}
