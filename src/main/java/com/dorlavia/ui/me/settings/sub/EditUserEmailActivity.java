/*
 * Edits the user's email address through a two-step check. First, a verification code is requested
 * from the server for the typed address. Then Save accepts the change only when the typed address
 * and code match what that request returned. performGetSMSCode records the requested address and
 * the code carried in the response, and performSave compares the fields against them locally with
 * no second server call. The new address goes back to the caller as an extra with RESULT_OK.
 */
package com.dorlavia.ui.me.settings.sub;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.dorlavia.DorlaViaBaseActivity;
import com.dorlavia.R;
import com.dorlavia.dialog.DorlaViaDialog;
import com.dorlavia.dialog.DorlaviaLoadingDialog;
import com.dorlavia.model.retrofit.BaseResultRetModel;
import com.dorlavia.util.DorlaViaUtil;
import com.dorlavia.webservice.DorlaViaAPIService;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class EditUserEmailActivity extends DorlaViaBaseActivity {
    public static final String INTENT_KEY_EMAIL_ADDRESS = "intent_key_edit_user_email_activity_email_address";
    public static final String INTENT_KEY_RESULT_EMAIL_ADDRESS = "intent_key_edit_user_email_activity_result_email_address";

    /**
     * Address passed in by the caller. It is preloaded into the field, and performSave uses it to
     * detect an unchanged address.
     */
    private String mOriginalEmailAddress;

    private EditText mEditEmailAddress;
    private EditText mEditVerificationCode;

    /**
     * Both stay null until a request succeeds with no errors and no existing-address flag. Each
     * later successful request replaces them, so only the latest code is accepted.
     */
    private String mRequestedEmailAddress;
    private String mActualVerificationCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_user_email);
        mOriginalEmailAddress = getIntent().getStringExtra(INTENT_KEY_EMAIL_ADDRESS);

        mEditEmailAddress = (EditText) findViewById(R.id.edit_user_email_edit_email_address);
        mEditEmailAddress.setText(mOriginalEmailAddress);
        mEditVerificationCode = (EditText) findViewById(R.id.edit_user_email_edit_verification_code);

        //設定：返回鍵
        ImageButton btnBack = (ImageButton) findViewById(R.id.edit_user_email_btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //設定：儲存鍵
        Button btnSave = (Button) findViewById(R.id.edit_user_email_btn_save);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performSave();
            }
        });

        //設定：取得簡訊驗證碼鍵
        Button btnGetSMSCode = (Button) findViewById(R.id.edit_user_email_btn_get_sms_code);
        btnGetSMSCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performGetSMSCode();
            }
        });
    }

    private void performGetSMSCode() {
        // Only emptiness is checked here, while the format is checked on Save, so a malformed
        // address can still be sent to the server.
        final String emailAddress = mEditEmailAddress.getText().toString();

        //確認：Email 位址
        if (TextUtils.isEmpty(emailAddress)) {
            mEditEmailAddress.setError(getString(R.string.settings_email_error_empty));
        } else {
            final DorlaviaLoadingDialog loadingDialog = new DorlaviaLoadingDialog(EditUserEmailActivity.this, getString(R.string.processing));
            loadingDialog.show();

            Call<BaseResultRetModel> call = DorlaViaAPIService.getService().requestEmailVerificationCode(emailAddress);
            call.enqueue(new Callback<BaseResultRetModel>() {
                @Override
                public void onResponse(Response<BaseResultRetModel> response, Retrofit retrofit) {
                    // The loading dialog is dismissed only while the activity is alive. The
                    // handler then returns if the activity is finishing, so no dialog or field is
                    // touched after the screen closes.
                    if(!isFinishing()) {
                        if (loadingDialog.isShowing()) {
                            try {
                                loadingDialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    if (isFinishing()) {
                        return;
                    }
                    // A null body, as Retrofit gives for a non-success HTTP status, gets the same
                    // generic failure dialog as a network error.
                    if (response.body() == null) {
                        DorlaViaDialog dialog = new DorlaViaDialog(EditUserEmailActivity.this, DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR);
                        dialog.show(getString(R.string.sign_up_verification_code_failed), "");
                    } else {
                        if (response.body().errors.size() > 0) { //API 回傳錯誤
                            DorlaViaUtil.showErrorDialogFromAPIErrors(EditUserEmailActivity.this, getString(R.string.sign_up_verification_code_failed), response.body().errors);
                        } else { //API 回傳成功
                            //確認：Email 是否存在
                            if (response.body().meta.emailAddressExists) {
                                // The address is already registered, so the field is cleared and
                                // focused. Any previously stored address and code are left
                                // unchanged.
                                mEditEmailAddress.setText("");
                                mEditEmailAddress.requestFocus();
                                DorlaViaDialog dialog = new DorlaViaDialog(EditUserEmailActivity.this, DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR);
                                dialog.show(getString(R.string.warning), getString(R.string.settings_email_warning_exists));
                            } else {
                                DorlaViaDialog dialog = new DorlaViaDialog(EditUserEmailActivity.this);
                                dialog.show(getString(R.string.success), response.body().meta.detail);
                                // Storing the address alongside the code binds the code to it.
                                // Editing the field afterwards makes Save fail with the
                                // does-not-match error until a new code is requested.
                                mRequestedEmailAddress = emailAddress;
                                mActualVerificationCode = response.body().meta.verificationCode;
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    if(!isFinishing()) {
                        if (loadingDialog.isShowing()) {
                            try {
                                loadingDialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    DorlaViaDialog dialog = new DorlaViaDialog(EditUserEmailActivity.this, DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR);
                    dialog.show(getString(R.string.sign_up_verification_code_failed), "");
                }
            });
        }
    }

    private void performSave() {
        String emailAddress = mEditEmailAddress.getText().toString();
        String verificationCode = mEditVerificationCode.getText().toString();

        //確認：Email 位址格式
        if (TextUtils.isEmpty(emailAddress)) {
            mEditEmailAddress.setError(getString(R.string.sign_in_email_error_empty));
        } else if (!TextUtils.isEmpty(mOriginalEmailAddress) && mOriginalEmailAddress.equals(emailAddress)) {
            // An unchanged address needs no verification. It is tested before the format check, so
            // the original is never re-validated.
            onBackPressed();
        } else if (!Patterns.EMAIL_ADDRESS.matcher(emailAddress).matches()) {
            mEditEmailAddress.setError(getString(R.string.sign_in_email_error_invalid));
        } else if (TextUtils.isEmpty(verificationCode)) {
            mEditVerificationCode.setError(getString(R.string.sign_up_verification_code_error_empty));
        } else if (!emailAddress.equals(mRequestedEmailAddress)) {
            // Also reached when no code has been requested yet, because equals(null) is false.
            mEditEmailAddress.setError(getString(R.string.settings_email_does_not_match));
        } else if (!verificationCode.equals(mActualVerificationCode)) {
            // The code is compared with the value the server sent back, as plain string equality.
            mEditVerificationCode.setError(getString(R.string.sign_up_verification_code_error_invalid));
        } else {
            Intent returnIntent = new Intent();
            // Only the address is returned; the verification code stays inside this screen.
            returnIntent.putExtra(INTENT_KEY_RESULT_EMAIL_ADDRESS, emailAddress);
            setResult(RESULT_OK, returnIntent);
            finish();
        }
    }
}
