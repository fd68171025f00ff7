/*
 * Edits the user's height as a number and returns it as an int to the caller. The back key and the
 * back button both run the validation in performSaveAndFinish. The screen closes only when the
 * text is a positive value of at most four characters. Otherwise an error is set on the field and
 * the user stays on the screen.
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

public class EditUserHeightActivity extends DorlaViaBaseActivity {
	public static final String INTENT_KEY_HEIGHT = "intent_key_edit_user_height_activity_height";
	public static final String INTENT_KEY_RESULT_HEIGHT = "intent_key_edit_user_height_activity_result_height";
	private EditText mEditHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_user_height);

		// A missing extra gives 0, and any value of 0 or below leaves the field empty instead of
		// showing "0".
		int height = getIntent().getIntExtra(INTENT_KEY_HEIGHT, 0);

		mEditHeight = (EditText)findViewById(R.id.edit_user_height_edit_height);

		if (height > 0) {
			mEditHeight.setText(String.valueOf(height));
		}

		ImageButton btnBack = (ImageButton)findViewById(R.id.edit_user_height_btn_back);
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
		String heightStr = mEditHeight.getText().toString();
		// When validation fails, super.onBackPressed is not called, so back does nothing but show
		// the field error.
		if (TextUtils.isEmpty(heightStr)) {
			mEditHeight.setError(getString(R.string.my_profile_basics_height_error_empty));
		}
		else if (heightStr.length() > 4) {
			mEditHeight.setError(getString(R.string.my_profile_basics_height_error_invalid));
		}
		else {
			int height = Integer.parseInt(mEditHeight.getText().toString());
			// Values like "0" parse to 0 and "-1" parses to -1. Both are rejected, so only
			// positive heights are returned.
			if (height <= 0) {
				mEditHeight.setError(getString(R.string.my_profile_basics_height_error_invalid));
			}
			else {
				Intent returnIntent = new Intent();
				returnIntent.putExtra(INTENT_KEY_RESULT_HEIGHT, height);

				setResult(RESULT_OK, returnIntent);
				super.onBackPressed();
			}
		}
	}
}
