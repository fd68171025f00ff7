/*
 * Edits the user's first and last name and returns both to the caller. The fields are pre-filled
 * from the launching intent. The back key and the back button both go through
 * performSaveAndFinish, which closes the screen only when neither name is empty. The first-name
 * check runs first, so only one field shows an error at a time.
 */
package com.dorlavia.ui.me.my_profile.basics;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.dorlavia.DorlaViaBaseActivity;
import com.dorlavia.R;

public class EditUserNameActivity extends DorlaViaBaseActivity {
	public static final String INTENT_KEY_FIRST_NAME = "intent_key_edit_user_name_activity_first_name";
	public static final String INTENT_KEY_LAST_NAME = "intent_key_edit_user_name_activity_last_name";
	public static final String INTENT_KEY_RESULT_FIRST_NAME = "intent_key_edit_user_name_activity_result_first_name";
	public static final String INTENT_KEY_RESULT_LAST_NAME = "intent_key_edit_user_name_activity_result_last_name";
	private EditText mEditFirstName;
	private EditText mEditLastName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_user_name);

		String firstName = getIntent().getStringExtra(INTENT_KEY_FIRST_NAME);
		String lastName = getIntent().getStringExtra(INTENT_KEY_LAST_NAME);

		mEditFirstName = (EditText)findViewById(R.id.edit_user_name_edit_first_name);
		mEditLastName = (EditText)findViewById(R.id.edit_user_name_edit_last_name);

		// Missing extras give null here, which leaves the fields empty.
		mEditFirstName.setText(firstName);
		mEditLastName.setText(lastName);

		ImageButton btnBack = (ImageButton)findViewById(R.id.edit_user_name_btn_back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	public void onBackPressed() {
		performSaveAndFinish();
	}

	private void performSaveAndFinish() {
		String firstName = mEditFirstName.getText().toString();
		String lastName = mEditLastName.getText().toString();
		// TextUtils.isEmpty only rejects a zero-length string, so a name made only of spaces
		// passes and is returned as typed.
		if (TextUtils.isEmpty(firstName)) {
			mEditFirstName.setError(getString(R.string.sign_up_first_name_error_empty));
		}
		else if (TextUtils.isEmpty(lastName)) {
			mEditLastName.setError(getString(R.string.sign_up_last_name_error_empty));
		}
		else {
			// The names go back exactly as typed, with no trimming, under the result keys.
			Intent returnIntent = new Intent();
			returnIntent.putExtra(INTENT_KEY_RESULT_FIRST_NAME, firstName);
			returnIntent.putExtra(INTENT_KEY_RESULT_LAST_NAME, lastName);

			setResult(RESULT_OK, returnIntent);
			// The screen is finished only on this branch. After an error, back leaves the user on
			// the screen with the error shown.
			super.onBackPressed();
		}
	}
}
