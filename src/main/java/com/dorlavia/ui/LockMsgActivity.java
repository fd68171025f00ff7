/*
 * Shows push messages over the lock screen. Each delivered intent, first in onCreate and later in
 * onNewIntent, becomes a JPushModel that is appended to msgs. MyMsgsAdapter lists msgs as title
 * and content rows. Tapping a row removes it and passes its model to actionClick, which opens a
 * screen chosen by the model's type.
 */
package com.dorlavia.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlavia.R;
import com.dorlavia.model.JPushModel;
import com.dorlavia.ui.chats.ChatDetailActivity;
import com.dorlavia.ui.me.my_dates.ViewDateActivity;
import com.dorlavia.util.JumpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LockMsgActivity extends Activity {

	private ListView msg_lv;
	private MyMsgsAdapter myMsgsAdapter;
	private List<JPushModel> msgs = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window win = getWindow();
		requestWindowFeature(Window.FEATURE_NO_TITLE); // remove title
		win.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON  // keep screen on
				| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON  // turn screen on
				| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD // dismiss keyguard
				| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED  // show over keyguard
				| WindowManager.LayoutParams.FLAG_FULLSCREEN);  // full screen
		setContentView(R.layout.activity_lock_msg);

		// This runs before the adapter exists, so refreshData only appends here. Its null check
		// skips the notify, and the adapter picks up the first message when it is created below.
		refreshData(getIntent());

		msg_lv = (ListView) findViewById(R.id.msg_lv);

		myMsgsAdapter = new MyMsgsAdapter(this);
		msg_lv.setAdapter(myMsgsAdapter);
	}

	private void refreshData(Intent intent) {
		String msg = intent.getStringExtra("msg");
		String title = intent.getStringExtra("title");
		String attrs = intent.getStringExtra("attrs");
		JPushModel jPushModel = new JPushModel();
		jPushModel.setAlert(msg);
		jPushModel.setTitle(title);
		try {
			// optInt gives 0 for a missing type or jump. If attrs is null or is not JSON, the
			// exception is caught and the model is still added with only its title and alert.
			JSONObject json = new JSONObject(attrs);
			jPushModel.setType(json.optInt("type"));
			jPushModel.setJump(json.optInt("jump"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		msgs.add(jPushModel);
		if (myMsgsAdapter != null)
			myMsgsAdapter.notifyDataSetChanged();
	}


	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent pointing at the newest message. That message is appended to
		// the list already shown rather than replacing it.
		setIntent(intent);
		refreshData(intent);
	}

	private void actionClick(JPushModel model) {
		// Type 1 opens a date with jump as its id, type 2 opens a chat with jump as the user id,
		// and type 3 starts the new-date flow. Any other type, including the 0 from a missing
		// field, does nothing.
		if (model.getType() == 1) {
			Intent i = new Intent(this, ViewDateActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.putExtra("intent_key_view_date_activity_date_id", model.getJump());
			startActivity(i);
		} else if (model.getType() == 2) {
			Intent i = new Intent(this, ChatDetailActivity.class);
			i.putExtra("intent_key_chat_detail_activity_user_id", model.getJump());
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
		} else if (model.getType() == 3) {
			JumpUtil.jumpNewDate(this);
		}
	}

	class MyMsgsAdapter extends BaseAdapter {

		private Context context;

		public MyMsgsAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
		return msgs.size();
		}

		@Override
		public Object getItem(int position) {
		return msgs.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = View.inflate(context, R.layout.item_msg,null);
			RelativeLayout msg_container = (RelativeLayout) view.findViewById(R.id.msg_container);
			TextView title = (TextView) view.findViewById(R.id.msg_title);
			TextView content = (TextView) view.findViewById(R.id.msg_content);
			final JPushModel jPushModel = msgs.get(position);
			title.setText(jPushModel.getTitle());
			content.setText(jPushModel.getAlert());

			msg_container.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// position was fixed when the row was built, so this checks that it is still
					// inside the list; for example, position 2 needs at least 3 items. The
					// captured model is still used for the action after it is removed.
					if (msgs.size() >= (position+1)) {
						msgs.remove(position);
						MyMsgsAdapter.this.notifyDataSetChanged();
						actionClick(jPushModel);
					}
				}
			});

			return view;
		}
	}
}
