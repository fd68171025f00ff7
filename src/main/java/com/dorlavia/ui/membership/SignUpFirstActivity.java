/*
 * Runs the first sign-up step. It asks the server to text a verification code to the entered
 * mobile number, then checks the typed code, password and number before opening
 * SignUpSecondActivity. performGetSMSCode saves the number, the country code without its first
 * character, and the code the server returns. performNext later compares the form against these
 * saved values, so a code must be requested before Next can succeed. While a request is pending,
 * registerHandler keeps the request button disabled and counts down on it once a second; onDestroy
 * clears its queued messages.
 */
package com.dorlavia.ui.membership;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;

import com.dorlavia.DorlaViaApplication;
import com.dorlavia.DorlaViaBaseActivity;
import com.dorlavia.R;
import com.dorlavia.adapter.InternationalCode;
import com.dorlavia.adapter.InternationalCodeAdapter;
import com.dorlavia.callback.DefaultCallback;
import com.dorlavia.dialog.DorlaViaDialog;
import com.dorlavia.model_v2.unique.CodeBody;
import com.dorlavia.util.JumpUtil;
import com.facebook.CallbackManager;

public class SignUpFirstActivity extends DorlaViaBaseActivity
{
    private CallbackManager mCallbackManager;
    private EditText mEditMobilePhoneNumber;
    private EditText mEditVerificationCode;
    private EditText mEditPassword;
    private Spinner mSpinnerInternationalCode;
    private String mActualVerificationCode;
    private String mRequestedMobileInternationalCode;
    private String mRequestedMobilePhoneNumber;
    private Button btnGetSMSCode;
    private boolean sendMessage = false;
    /**
     * Seconds elapsed in the current countdown; registerHandler increments it and resets it to 0
     * when the countdown ends.
     */
    private int duration = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_sign_up_first);
        mEditMobilePhoneNumber = (EditText) findViewById(R.id.sign_up_first_edit_mobile_phone_number);
        mEditVerificationCode = (EditText) findViewById(R.id.sign_up_first_edit_verification_code);
        mEditPassword = (EditText) findViewById(R.id.sign_up_first_edit_password);
        mSpinnerInternationalCode = (Spinner) findViewById(R.id.sign_up_first_spinner_international_code);
        // China builds show sign_up_view and hide the country spinner. Other builds fill the
        // spinner from InternationalCodeAdapter, and performGetSMSCode and performNext read its
        // selected item.
        if (DorlaViaApplication.IS_CHINA) {
            View sign_up_view = (View) findViewById(R.id.sign_up_view);
            sign_up_view.setVisibility(View.VISIBLE);
            mSpinnerInternationalCode.setVisibility(View.GONE);
        } else {
            mSpinnerInternationalCode.setVisibility(View.VISIBLE);
            InternationalCodeAdapter internationalCodeAdapter = new InternationalCodeAdapter(this);
            mSpinnerInternationalCode.setAdapter(internationalCodeAdapter);
        }
        Button btnCancel = (Button) findViewById(R.id.sign_up_first_btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                SignUpFirstActivity.this.finish();
            }
        });
        ImageButton btnNext = (ImageButton) findViewById(R.id.sign_up_first_btn_next);
        btnNext.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                performNext();
            }
        });
        Button btnSignIn = (Button) findViewById(R.id.sign_up_first_btn_sign_in);
        btnSignIn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(SignUpFirstActivity.this, SignInActivity.class);
                SignUpFirstActivity.this.startActivity(intent);
            }
        });
        btnGetSMSCode = (Button) findViewById(R.id.sign_up_first_btn_get_sms_code);
        btnGetSMSCode.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                performGetSMSCode();
            }
        });
        if (DorlaViaApplication.IS_CHINA) {
            mRequestedMobileInternationalCode = "+86";
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Lets the Facebook CallbackManager consume the results it recognises; no other result is
        // handled here.
        if (this.mCallbackManager.onActivityResult(requestCode, resultCode, data))
        {
            return;
        }
    }

    @Override
    protected void onDestroy()
    {
        // Drops any pending countdown message so that handleMessage does not touch the button
        // after the activity is destroyed.
        registerHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Only checks that a number was entered before disabling the button and sending the request.
     * The button comes back either when the countdown ends or on a -1 message, which is sent for
     * an existing number or a failed request.
     */
    private void performGetSMSCode()
    {
        String mobileInternationalCode;
        if (DorlaViaApplication.IS_CHINA) {
         mobileInternationalCode = "+86";
        } else {
            // The spinner items are InternationalCode objects supplied by
            // InternationalCodeAdapter.
            mobileInternationalCode = ((InternationalCode) mSpinnerInternationalCode.getSelectedItem()).getInternationalCode();
        }
        String mobilePhoneNumber = mEditMobilePhoneNumber.getText().toString();
        if (TextUtils.isEmpty(mobilePhoneNumber))
        {
            mEditMobilePhoneNumber.setError(getString(R.string.sign_in_mobile_error_empty));
        }
        else
        {
            // Drops the first character, so "+44" becomes "44". This stripped form is what gets
            // stored and sent.
            String code = mobileInternationalCode.substring(1);
            // Saved so that performNext can reject a number or country that was changed after the
            // code was sent.
            mRequestedMobilePhoneNumber = mobilePhoneNumber;
            mRequestedMobileInternationalCode = code;
            btnGetSMSCode.setEnabled(false);
            JumpUtil.sendCode(this, code, mobilePhoneNumber, "1", new DefaultCallback.Listener<CodeBody>()
            {
                @Override
                public void onSuccess(CodeBody data)
                {
                   // A value of 0 means the number is not registered yet: the countdown starts and
                   // the returned code is kept for performNext. Otherwise the button is released
                   // and an "already exists" dialog is shown.
                   if (data.getPhone_number_exists()==0){
                       /*成功*/
                       registerHandler.sendEmptyMessage(0);
                       mActualVerificationCode = data.getVerification_code();
                   }else {
                       /*已经存在*/
                       registerHandler.sendEmptyMessage(-1);
                       new DorlaViaDialog(SignUpFirstActivity.this, DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR).show(getString(R.string.warning), getString(R.string.sign_up_mobile_phone_number_warning_exists));
                   }

                }
                @Override
                public void onFailure() {
                    super.onFailure();
                    // Releases the button at once, without a countdown.
                    registerHandler.sendEmptyMessage(-1);
                }
            });
        }
    }

    /**
     * Only the first failing check shows an error. The order is: empty number, empty code, empty
     * password, password too short, then code, number and country compared with the values saved
     * by performGetSMSCode.
     */
    private void performNext()
    {
        String mobileInternationalCode;
        if (DorlaViaApplication.IS_CHINA) {
            mobileInternationalCode = "+86";
        } else {
            mobileInternationalCode = ((InternationalCode) mSpinnerInternationalCode.getSelectedItem()).getInternationalCode();
        }
        final String code = mobileInternationalCode.substring(1);
        final String mobilePhoneNumber = mEditMobilePhoneNumber.getText().toString();
        String verificationCode = mEditVerificationCode.getText().toString();
        String password = mEditPassword.getText().toString();
        if (TextUtils.isEmpty(mobilePhoneNumber))
        {
            mEditMobilePhoneNumber.setError(getString(R.string.sign_in_mobile_error_empty));
        }
        else if (TextUtils.isEmpty(verificationCode))
        {
            mEditVerificationCode.setError(getString(R.string.sign_up_verification_code_error_empty));
        }
        else if (TextUtils.isEmpty(password))
        {
            mEditPassword.setError(getString(R.string.sign_in_password_error_empty));
        }
        else if (password.length() <= 4)
        {
            mEditPassword.setError(getString(R.string.sign_in_password_error_min_5_chars));
        }
        else if (!verificationCode.equals(mActualVerificationCode))
        {
            mEditVerificationCode.setError(getString(R.string.sign_up_verification_code_error_invalid));
        }
        else if (!mobilePhoneNumber.equals(mRequestedMobilePhoneNumber))
        {
            mEditMobilePhoneNumber.setError(getString(R.string.sign_up_mobile_phone_number_error_mismatch));
        }
        else if (!code.equals(mRequestedMobileInternationalCode))
        {
            new DorlaViaDialog(SignUpFirstActivity.this, DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR).show(getString(R.string.sign_up_mobile_international_code_error_mismatch), "");
        }
        else
        {
            // Hands the stripped country code, the number, the password and the server-issued code
            // to the second step.
            Intent intent = new Intent(this, SignUpSecondActivity.class);
            intent.putExtra(SignUpSecondActivity.INTENT_KEY_MOBILE_INTERNATIONAL_CODE, code);
            intent.putExtra(SignUpSecondActivity.INTENT_KEY_MOBILE_PHONE_NUMBER, mobilePhoneNumber);
            intent.putExtra(SignUpSecondActivity.INTENT_KEY_PASSWORD, password);
            intent.putExtra(SignUpSecondActivity.INTENT_KEY_CODE, mActualVerificationCode);
            startActivity(intent);
        }
    }

    /**
     * Drives the countdown on the button. A message with what 0 shows the remaining seconds and
     * posts itself again one second later; any other what re-enables the button at once.
     */
    private Handler registerHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 0){
                // 每秒更新一次倒计时
                btnGetSMSCode.setText(60 - duration+"s");
                duration ++;
                if (60 - duration <= 0) {
                    duration = 0;
                    btnGetSMSCode.setEnabled(true);
                    btnGetSMSCode.setText(getResources().getString(R.string.code_tip));
                } else {
                    sendEmptyMessageDelayed(0, 1000);
                }
            }else {
                btnGetSMSCode.setEnabled(true);
                btnGetSMSCode.setText(R.string.code_tip);
            }
        }
    };
}
