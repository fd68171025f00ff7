/*
 * Lets a user type a one-time code sent to their phone, re-request it, and submit it to the person
 * service, moving on to SignUpFinalActivity when the server answers with code 200. onCreate reads
 * the phone number, country code and user id from the launching intent into fields that the resend
 * and submit handlers later read. Four single-character fields advance focus as each one fills,
 * and their text is joined into one code on submit. performFacebookSignIn sends the stored profile
 * fields to the older API service and records the returned user before opening the same final
 * screen. Pressing back restarts the task from the splash screen.
 */
package com.dorlavia.ui.membership;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.IntentCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dorlavia.DorlaViaApplication;
import com.dorlavia.DorlaViaBaseActivity;
import com.dorlavia.R;
import com.dorlavia.SplashActivity;
import com.dorlavia.callback.DefaultCallback;
import com.dorlavia.dialog.DorlaViaDialog;
import com.dorlavia.dialog.DorlaviaLoadingDialog;
import com.dorlavia.model.retrofit.UserResultRetModel;
import com.dorlavia.model_v2.BaseModelObj;
import com.dorlavia.model_v2.unique.CodeBody;
import com.dorlavia.util.AppPreferences;
import com.dorlavia.util.DorlaViaUtil;
import com.dorlavia.util.JumpUtil;
import com.dorlavia.webservice.DorlaViaAPIService;
import com.dorlavia.webservice.v2.DorlaViaAPIServiceV2;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class SubmitVerificationCodeActivity extends DorlaViaBaseActivity {

	/**
	 * Intent extra keys for the two phone parts read in onCreate.
	 */
	public static final String INTENT_KEY_MOBILE_INTERNATIONAL_CODE = "intent_key_submit_verification_code_activity_mobile_international_code";
	public static final String INTENT_KEY_MOBILE_PHONE_NUMBER = "intent_key_submit_verification_code_activity_mobile_phone_number";

	/**
	 * Intent extra keys for the profile values that performFacebookSignIn sends.
	 */
	public static final String INTENT_KEY_FACEBOOK_ID = "intent_key_submit_verification_code_activity_facebook_id";
	public static final String INTENT_KEY_FIRST_NAME = "intent_key_submit_verification_code_activity_first_name";
	public static final String INTENT_KEY_LAST_NAME = "intent_key_submit_verification_code_activity_last_name";
	public static final String INTENT_KEY_GENDER_ID = "intent_key_submit_verification_code_activity_gender_id";
	public static final String INTENT_KEY_USER_PHOTO_URL = "intent_key_submit_verification_code_activity_user_photo_url";
	public static final String INTENT_KEY_BIRTH_DATE = "intent_key_submit_verification_code_activity_birth_date";
	public static final String INTENT_KEY_EMAIL_ADDRESS = "intent_key_submit_verification_code_activity_email_address";

	/**
	 * Held without its first character, as stripped in onCreate; this shortened value is what both
	 * the resend and verify calls send.
	 */
	private String mMobileInternationalCode;
	private String mMobilePhoneNumber;

	private String mFacebookId;
	private String mFirstName;
	private String mLastName;
	private int mGenderId;
	private String mUserPhotoUrl;
	private String mBirthDate;
	private String mEmailAddress;
	/**
	 * Read from the extra key of the requesting screen; the resend handler parses it with
	 * Integer.valueOf, so it must be a decimal integer string there, or a NumberFormatException is
	 * thrown.
	 */
	private String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_submit_verification_code);

		mMobileInternationalCode = getIntent().getStringExtra(INTENT_KEY_MOBILE_INTERNATIONAL_CODE);
		// The guard keeps substring from running on a null or empty extra; an extra such as "+84"
		// is stored as "84".
		if (!TextUtils.isEmpty(mMobileInternationalCode)) {
			mMobileInternationalCode = mMobileInternationalCode.substring(1);
		}
		mMobilePhoneNumber = getIntent().getStringExtra(INTENT_KEY_MOBILE_PHONE_NUMBER);
		userId = getIntent().getStringExtra("intent_key_request_verification_code_activity_user_id");
		TextView code_verify_to = (TextView) findViewById(R.id.code_verify_to);
		// The resource string is used as a format pattern with the phone number as its argument.
		code_verify_to.setText(String.format(getResources().getString(R.string.verify_code), mMobilePhoneNumber));
		final EditText editCode1 = (EditText) findViewById(R.id.submit_verification_code_edit_code_1);
		final EditText editCode2 = (EditText) findViewById(R.id.submit_verification_code_edit_code_2);
		final EditText editCode3 = (EditText) findViewById(R.id.submit_verification_code_edit_code_3);
		final EditText editCode4 = (EditText) findViewById(R.id.submit_verification_code_edit_code_4);

		ImageButton btnBack = (ImageButton) findViewById(R.id.submit_verification_code_btn_back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Each watcher moves focus forward as soon as its field holds exactly one character;
		// deleting text never moves focus back, and the fourth field has no watcher because it is
		// last.
		editCode1.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// A field that reaches two characters at once, such as from a paste, fails this
				// length check and focus stays put.
				if (s.toString().length() == 1) {
					editCode2.requestFocus();
				}
			}
		});
		
		editCode2.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.toString().length() == 1) {
					editCode3.requestFocus();
				}
			}
		});
		
		editCode3.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.toString().length() == 1) {
					editCode4.requestFocus();
				}
			}
		});

		Button btnResend = (Button) findViewById(R.id.submit_verification_code_btn_resend);
		btnResend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Resends with the stripped country code and the numeric user id; only the success
				// path is handled here, and it shows a success dialog with an empty message.
				JumpUtil.requestCode(SubmitVerificationCodeActivity.this, mMobileInternationalCode, mMobilePhoneNumber,
						Integer.valueOf(userId), new DefaultCallback.Listener() {
					@Override
					public void onSuccess(Object result) {
						super.onSuccess(result);
						DorlaViaDialog dorlaViaDialog = new DorlaViaDialog(SubmitVerificationCodeActivity.this);
						dorlaViaDialog.show(getString(R.string.success), "");
					}
				});
			}
		});

		Button btnSubmit = (Button) findViewById(R.id.submit_verification_code_btn_submit);
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String code1 = editCode1.getText().toString();
				String code2 = editCode2.getText().toString();
				String code3 = editCode3.getText().toString();
				String code4 = editCode4.getText().toString();
				// Empty fields simply drop out, so "1", "2", "" and "4" give "124"; the check
				// below only rejects a code where all four fields are empty, so partial codes are
				// still sent.
				String verificationCode = code1 + code2 + code3 +code4;
				if(!TextUtils.isEmpty(verificationCode)){
					final DorlaviaLoadingDialog loadingDialog = new DorlaviaLoadingDialog(SubmitVerificationCodeActivity.this,
							getString(R.string.processing));
					loadingDialog.show();
					
					// Sends the country code, number, a fixed "1", the user id string and the
					// joined code, then handles the reply asynchronously on the callback.
					DorlaViaAPIServiceV2.getServicePerson().verifyCode(mMobileInternationalCode, mMobilePhoneNumber,"1",userId,verificationCode).enqueue(new Callback<BaseModelObj<CodeBody>>() {
						@Override
						public void onResponse(Response<BaseModelObj<CodeBody>> response, Retrofit retrofit) {
							// Dismissal is skipped once the activity is finishing, and the try
							// block keeps a dismiss failure on a detached window from crashing the
							// callback.
							if (!isFinishing() && loadingDialog.isShowing()) {
								try {
									loadingDialog.dismiss();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

							// A null body, such as from a non-success HTTP status or an
							// unparseable reply, is reported as no response rather than as a
							// server error.
							BaseModelObj<CodeBody> result = response.body();
							if (result == null) {
								DorlaViaDialog dorlaViaDialog = new DorlaViaDialog(SubmitVerificationCodeActivity.this,
										DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR);
								dorlaViaDialog.show(getString(R.string.failed_to_load_data),
										getString(R.string.unable_to_get_response));
							} else {
								int code = result.code;
								// Any code other than 200 counts as rejection, and the server's
								// msg text is shown as the error detail.
								if (code != 200){
									DorlaViaDialog dorlaViaDialog = new DorlaViaDialog(SubmitVerificationCodeActivity.this,
											DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR);
									dorlaViaDialog.show(getString(R.string.failed_to_load_data),
											response.body().msg);
								}else{
									// This screen is not finished, so going back from the final
									// screen returns here.
									Intent intent = new Intent(SubmitVerificationCodeActivity.this, SignUpFinalActivity.class);
							        startActivity(intent);
								}
							}
						}

						@Override
						public void onFailure(Throwable t) {
							if (!isFinishing() && loadingDialog.isShowing()) {
								try {
									loadingDialog.dismiss();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

							DorlaViaDialog dorlaViaDialog = new DorlaViaDialog(SubmitVerificationCodeActivity.this,
									DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR);
							dorlaViaDialog.show(getString(R.string.failed_to_send_data), "");
						}
					});
				}
			}
		});
	}

	/**
	 * Signs in with the profile fields and phone parts held by this activity; the dialog,
	 * dismissal and error handling follow the same pattern as the verify call in onCreate.
	 */
	private void performFacebookSignIn() {
		final DorlaviaLoadingDialog loadingDialog = new DorlaviaLoadingDialog(SubmitVerificationCodeActivity.this,
				getString(R.string.signing_in));
		loadingDialog.show();
		
		DorlaViaAPIService.getService().facebookSignIn(mFacebookId, mFirstName, mLastName, mGenderId,
				mMobileInternationalCode, mMobilePhoneNumber, mUserPhotoUrl, mBirthDate, mEmailAddress)
				.enqueue(new Callback<UserResultRetModel>() {
					@Override
					public void onResponse(Response<UserResultRetModel> response, Retrofit retrofit) {
						if (!isFinishing() && loadingDialog.isShowing()) {
							try {
								loadingDialog.dismiss();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						// A missing body is reported as a generic sign-in failure.
						if (response.body() == null) {
							DorlaViaDialog dorlaViaDialog = new DorlaViaDialog(SubmitVerificationCodeActivity.this,
									DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR);
							dorlaViaDialog.show(getString(R.string.sign_in_failed), "");
						} else if (response.body().errors.size() > 0) {
							DorlaViaUtil.showErrorDialogFromAPIErrors(SubmitVerificationCodeActivity.this,
									getString(R.string.sign_in_failed), response.body().errors);
						} else {
							// The Facebook id is saved and the returned user is set on the
							// application before the next screen starts, so that screen can read
							// both.
							AppPreferences prefes = new AppPreferences(getApplicationContext());
							prefes.setMyFacebookId(mFacebookId);
							
							DorlaViaApplication.getInstance().setMe(response.body().user);
							
							Intent intent = new Intent(SubmitVerificationCodeActivity.this, SignUpFinalActivity.class);
					        startActivity(intent);
						}
					}

					@Override
					public void onFailure(Throwable t) {
						if (!isFinishing() && loadingDialog.isShowing()) {
							try {
								loadingDialog.dismiss();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						DorlaViaDialog dorlaViaDialog = new DorlaViaDialog(SubmitVerificationCodeActivity.this,
								DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR);
						dorlaViaDialog.show(getString(R.string.sign_in_failed), "");
					}
				});
	}

	/**
	 * super is not called, so back never just pops this activity; the whole task is replaced
	 * instead.
	 */
	@Override
	public void onBackPressed() {
		// Restart the task from the splash screen instead of going back
        Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
        // The explicit intent exists only to build the splash screen's ComponentName, which
        // makeRestartActivityTask turns into an intent that clears the task and starts splash as
        // its new root.
        ComponentName cn = intent.getComponent();
        Intent mainIntent = IntentCompat.makeRestartActivityTask(cn);
        startActivity(mainIntent);
	}
}
