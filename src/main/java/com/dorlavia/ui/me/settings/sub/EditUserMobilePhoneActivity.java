/*
 * Edits the user's mobile number, made of an international code chosen in a spinner and a phone
 * number, through a two-step check. performGetSMSCode asks the server to send a code for the
 * selected international code and number. On success it records both values together with the code
 * returned in the response. performSave accepts the change only when the current spinner value,
 * number and typed code equal those recorded values. The chosen international code and number go
 * back to the caller as two extras with RESULT_OK.
 */
package com.dorlavia.ui.me.settings.sub;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;

import com.dorlavia.DorlaViaBaseActivity;
import com.dorlavia.R;
import com.dorlavia.adapter.InternationalCode;
import com.dorlavia.adapter.InternationalCodeAdapter;
import com.dorlavia.dialog.DorlaViaDialog;
import com.dorlavia.dialog.DorlaviaLoadingDialog;
import com.dorlavia.model.retrofit.BaseResultRetModel;
import com.dorlavia.util.DorlaViaUtil;
import com.dorlavia.webservice.DorlaViaAPIService;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class EditUserMobilePhoneActivity extends DorlaViaBaseActivity {
    public static final String INTENT_KEY_MOBILE_INTERNATIONAL_CODE = "intent_key_edit_user_mobile_phone_activity_mobile_international_code";
    public static final String INTENT_KEY_MOBILE_PHONE_NUMBER = "intent_key_edit_user_mobile_phone_activity_mobile_phone_number";

    /**
     * Values passed in by the caller. They preselect the spinner and fill the number field. If the
     * user leaves this pair unchanged, Save exits through onBackPressed without a result.
     */
    private String mOriginalMobileInternationalCode;
    private String mOriginalMobilePhoneNumber;

    private Spinner mSpinnerInternationalCode;
    private EditText mEditMobilePhoneNumber;
    private EditText mEditVerificationCode;

    /**
     * Set together only by a successful request that does not report the number as already
     * registered. Until then they are null, and Save cannot pass the mismatch checks.
     */
    private String mRequestedMobileInternationalCode;
    private String mRequestedMobilePhoneNumber;
    private String mActualVerificationCode;

    public static final String INTENT_KEY_RESULT_MOBILE_INTERNATIONAL_CODE = "intent_key_edit_user_mobile_phone_activity_result_mobile_international_code";
    public static final String INTENT_KEY_RESULT_MOBILE_PHONE_NUMBER = "intent_key_edit_user_mobile_phone_activity_result_mobile_phone_number";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_user_mobile_phone);
        mOriginalMobileInternationalCode = getIntent().getStringExtra(INTENT_KEY_MOBILE_INTERNATIONAL_CODE);
        mOriginalMobilePhoneNumber = getIntent().getStringExtra(INTENT_KEY_MOBILE_PHONE_NUMBER);

        mEditMobilePhoneNumber = (EditText) findViewById(R.id.edit_user_mobile_phone_edit_mobile_phone_number);
        mEditVerificationCode = (EditText) findViewById(R.id.edit_user_mobile_phone_edit_verification_code);

        //設定：返回鍵
        ImageButton btnBack = (ImageButton) findViewById(R.id.edit_user_mobile_phone_btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //設定：國際冠碼
        mSpinnerInternationalCode = (Spinner) findViewById(R.id.edit_user_mobile_phone_spinner_international_code);
        InternationalCodeAdapter internationalCodeAdapter = new InternationalCodeAdapter(EditUserMobilePhoneActivity.this);
        mSpinnerInternationalCode.setAdapter(internationalCodeAdapter);

        //設定：手機號碼
        mEditMobilePhoneNumber.setText(mOriginalMobilePhoneNumber);
        // Selects the first adapter row whose code equals the original one. If none matches, the
        // spinner keeps its initial selection. In that case the current pair differs from the
        // original even with the number untouched, so Save demands verification.
        for (int i = 0; i < internationalCodeAdapter.getCount(); i++) {
            String internationalCode = ((InternationalCode)mSpinnerInternationalCode.getItemAtPosition(i)).getInternationalCode();
            if (mOriginalMobileInternationalCode.equals(internationalCode)) {
                mSpinnerInternationalCode.setSelection(i);
                break;
            }
        }

        //設定：儲存鍵
        Button btnSave = (Button) findViewById(R.id.edit_user_mobile_phone_btn_save);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performSave();
            }
        });

        //設定：取得簡訊驗證碼鍵
        Button btnGetSMSCode = (Button) findViewById(R.id.edit_user_mobile_phone_btn_get_sms_code);
        btnGetSMSCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performGetSMSCode();
            }
        });
    }

    private void performGetSMSCode() {
        // The selected item is read at click time, so the code is requested for whatever
        // international code is selected at that moment.
        final String mobileInternationalCode = ((InternationalCode)mSpinnerInternationalCode.getSelectedItem()).getInternationalCode();
        final String mobilePhoneNumber = mEditMobilePhoneNumber.getText().toString();

        //確認：手機號碼
        if (TextUtils.isEmpty(mobilePhoneNumber)) {
            mEditMobilePhoneNumber.setError(getString(R.string.sign_in_mobile_error_empty));
        } else {
            final DorlaviaLoadingDialog loadingDialog = new DorlaviaLoadingDialog(EditUserMobilePhoneActivity.this, getString(R.string.processing));
            loadingDialog.show();

            Call<BaseResultRetModel> call = DorlaViaAPIService.getService().requestVerificationCode(mobileInternationalCode, mobilePhoneNumber);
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
                        DorlaViaDialog dialog = new DorlaViaDialog(EditUserMobilePhoneActivity.this, DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR);
                        dialog.show(getString(R.string.sign_up_verification_code_failed), "");
                    } else {
                        if (response.body().errors.size() > 0) { //API 回傳錯誤
                            DorlaViaUtil.showErrorDialogFromAPIErrors(EditUserMobilePhoneActivity.this, getString(R.string.sign_up_verification_code_failed), response.body().errors);
                        } else { //API 回傳成功
                            //確認：手機號碼是否存在
                            if (response.body().meta.phoneNumberExists) {
                                // The number is already registered, so the field is cleared and
                                // focused. Any previously recorded pair and code are kept.
                                mEditMobilePhoneNumber.setText("");
                                mEditMobilePhoneNumber.requestFocus();
                                DorlaViaDialog dialog = new DorlaViaDialog(EditUserMobilePhoneActivity.this, DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR);
                                dialog.show(getString(R.string.warning), getString(R.string.sign_up_mobile_phone_number_warning_exists));
                            } else {
                                DorlaViaDialog dialog = new DorlaViaDialog(EditUserMobilePhoneActivity.this);
                                dialog.show(getString(R.string.success), response.body().meta.detail);
                                // The international code and number are stored as a pair with the
                                // server's code. Changing either one afterwards makes Save report
                                // a mismatch until a new code is requested.
                                mRequestedMobileInternationalCode = mobileInternationalCode;
                                mRequestedMobilePhoneNumber = mobilePhoneNumber;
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
                    DorlaViaDialog dialog = new DorlaViaDialog(EditUserMobilePhoneActivity.this, DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR);
                    dialog.show(getString(R.string.sign_up_verification_code_failed), "");
                }
            });
        }
    }

    /**
     * Checks run in order and stop at the first failure. Example: with original pair (A, 111), the
     * user requests a code for (B, 222). Switching the spinner back to A with number 222 and the
     * right code gives the international-code mismatch dialog. Restoring (A, 111) instead skips
     * every later check through onBackPressed.
     */
    private void performSave() {
        String mobileInternationalCode = ((InternationalCode)mSpinnerInternationalCode.getSelectedItem()).getInternationalCode();
        String mobilePhoneNumber = mEditMobilePhoneNumber.getText().toString();
        String verificationCode = mEditVerificationCode.getText().toString();

        //確認：手機號碼
        if (TextUtils.isEmpty(mobilePhoneNumber)) {
            mEditMobilePhoneNumber.setError(getString(R.string.sign_in_mobile_error_empty));
        } else if (mOriginalMobileInternationalCode.equals(mobileInternationalCode) && mOriginalMobilePhoneNumber.equals(mobilePhoneNumber)) {
            // An unchanged pair needs no verification, so the screen closes without setting a
            // result.
            onBackPressed();
        } else if (TextUtils.isEmpty(verificationCode)) {
            // The code is checked for emptiness before the recorded values are compared, so an
            // empty field gets this error even when no code was requested.
            mEditVerificationCode.setError(getString(R.string.sign_up_verification_code_error_empty));
        } else if (!mobileInternationalCode.equals(mRequestedMobileInternationalCode)) {
            // A Spinner has no setError, so an international-code mismatch is reported in a dialog
            // instead of on a field.
            DorlaViaDialog dialog = new DorlaViaDialog(EditUserMobilePhoneActivity.this, DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR);
            dialog.show(getString(R.string.sign_up_mobile_international_code_error_mismatch), "");
        } else if (!mobilePhoneNumber.equals(mRequestedMobilePhoneNumber)) {
            // Also reached when no code has been requested yet, because equals(null) is false.
            mEditMobilePhoneNumber.setError(getString(R.string.sign_up_mobile_phone_number_error_mismatch));
        } else if (!verificationCode.equals(mActualVerificationCode)) {
            // The code is compared with the value the server sent back, as plain string equality.
            mEditVerificationCode.setError(getString(R.string.sign_up_verification_code_error_invalid));
        } else {
            Intent returnIntent = new Intent();
            // Both parts are returned separately, under their own keys, in the order they were
            // checked.
            returnIntent.putExtra(INTENT_KEY_RESULT_MOBILE_INTERNATIONAL_CODE, mobileInternationalCode);
            returnIntent.putExtra(INTENT_KEY_RESULT_MOBILE_PHONE_NUMBER, mobilePhoneNumber);
            setResult(RESULT_OK, returnIntent);
            finish();
        }
    }
}
