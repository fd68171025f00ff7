package com.dorlavia.ui.chats;

import android.os.Bundle;

import com.dorlavia.DorlaViaBaseFragmentActivity;
import com.dorlavia.R;

public class ChatsActivity extends DorlaViaBaseFragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chats);
	}
}
