/*
 * Resets a forgotten password in two steps on one form. The SMS button asks the server for a
 * verification code and then runs a 60-second countdown on its own label. The reset button
 * validates the form, sends the number, code and new password, and goes to SignInActivity on
 * success. The country code comes from a spinner, or is fixed to "+86" when
 * DorlaViaApplication.IS_CHINA is set, in which case the spinner is hidden. registerHandler drives
 * the countdown and is cleared in onDestroy so no delayed tick outlives the activity.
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
import com.dorlavia.util.UIUtils;

public class ResetPasswordActivity extends DorlaViaBaseActivity {
    private EditText reset_edit_password;
    private EditText reset_edit_password_re;
    private EditText reset_edit_sms;
    private EditText reset_edit_mobile;
    private Button reset_sms;
    /**
     * Kept in a field so performReset and performGetSMSCode can read the selection; it gets no
     * adapter when IS_CHINA is set, and both methods skip it in that case.
     */
    private Spinner mSpinnerInternationalCode;
    private EditText editMobilePhoneNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password_yang);
        reset_edit_password = (EditText) this.findViewById(R.id.reset_edit_password);
        reset_edit_password_re = (EditText) this.findViewById(R.id.reset_edit_password_re);
        reset_edit_sms = (EditText) this.findViewById(R.id.reset_edit_sms);
        reset_edit_mobile = (EditText) this.findViewById(R.id.reset_edit_mobile);

        reset_sms = (Button) this.findViewById(R.id.reset_sms);


        Button reset_btn_cancel = (Button) this.findViewById(R.id.reset_btn_cancel);
        Button reset_password_btn_reset = (Button) this.findViewById(R.id.reset_password_btn_reset);

        final Spinner reset_edit_international = (Spinner) this
                .findViewById(R.id.reset_edit_international);
        mSpinnerInternationalCode = reset_edit_international;

        // Made visible only in China mode; otherwise its visibility stays as the layout defines
        // it.
        View reset_view=ResetPasswordActivity.this
                .findViewById(R.id.reset_view);



        // The same flag is checked again in performReset and performGetSMSCode, which read the
        // spinner only when it is false, matching the adapter set up here.
        if (DorlaViaApplication.IS_CHINA) {
            reset_view.setVisibility(View.VISIBLE);
            reset_edit_international.setVisibility(View.GONE);
        } else {
            reset_edit_international.setVisibility(View.VISIBLE);
            InternationalCodeAdapter internationalCodeAdapter = new InternationalCodeAdapter(
                    ResetPasswordActivity.this);
            reset_edit_international.setAdapter(internationalCodeAdapter);
        }

        reset_btn_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });
        reset_sms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performGetSMSCode();
            }
        });
        reset_password_btn_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performReset();
            }

        });
    }

    /**
     * Checks fields in a fixed order and stops at the first problem, marking only that field:
     * mobile, SMS code, password, password length, confirmation, then equality, which is shown as
     * a toast instead. A four-character password such as "abcd" fails the length check; five
     * characters pass.
     */
    private void performReset() {
        String pwd = reset_edit_password.getText().toString();
        String pwdRe = reset_edit_password_re.getText().toString();
        String mobile = reset_edit_mobile.getText().toString();
        String code = reset_edit_sms.getText().toString();
        if (TextUtils.isEmpty(mobile)) {
            reset_edit_mobile
                    .setError(getString(R.string.sign_in_mobile_error_empty));
        } else if (TextUtils.isEmpty(code)) {
            reset_edit_sms
                    .setError(getString(R.string.sign_up_verification_code_error_empty));
        } else if (TextUtils.isEmpty(pwd)) {
            reset_edit_password
                    .setError(getString(R.string.reset_pwd_tip1));

        } else if (pwd.length() < 5) {
            reset_edit_password
                    .setError(getString(R.string.sign_in_password_hint));

        }else if (TextUtils.isEmpty(pwdRe)) {
            reset_edit_password_re
                    .setError(getString(R.string.reset_pwd_tip2));

        } else if (!pwd.equals(pwdRe)) {
            UIUtils.showToastSafe(R.string.reset_pwd_tip3);
        } else {
            final String mobileInternationalCode;
            if (DorlaViaApplication.IS_CHINA) {
                mobileInternationalCode = "+86";
            } else {
                mobileInternationalCode = ((InternationalCode) mSpinnerInternationalCode
                        .getSelectedItem()).getInternationalCode();
            }

            // Drops the leading "+" so "+86" becomes "86"; despite its name, verifyCode holds this
            // country code, while the SMS code is passed separately as code.
            final String verifyCode = mobileInternationalCode.substring(1);
            JumpUtil.resetPwd(ResetPasswordActivity.this, verifyCode, pwd,
                    mobile, code, new DefaultCallback.Listener() {
                        @Override
                        public void onSuccess(Object data) {
                            super.onSuccess(data);
                            Intent intent = new Intent(
                                    ResetPasswordActivity.this,
                                    SignInActivity.class);
                            startActivity(intent);
                            // Finishing removes the reset form from the back stack, so going back
                            // from the sign-in screen does not return here.
                            finish();
                        }
                    });
        }

    }

    /**
     * Countdown ticks already shown; 0 when no countdown is running.
     */
    private int duration = 0;
    /**
     * Message 0 is one countdown tick; any other what, such as -1 sent from the request callbacks,
     * re-enables the SMS button at once and restores its label.
     */
    private Handler registerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // The label is set before incrementing: the first tick shows "60s", the next "59s"
                // a second later, down to "1s"; that last tick raises duration to 60, which ends
                // the countdown, resets duration to 0 and re-enables the button.
                reset_sms.setText(60 - duration + "s");
                ++duration;
                if (60 - duration <= 0) {
                    duration = 0;
                    reset_sms.setEnabled(true);
                    reset_sms.setText(getResources().getString(R.string.code_tip));
                } else {
                    // Each tick schedules the next one a second later, so the countdown continues
                    // only while these messages keep chaining.
                    sendEmptyMessageDelayed(0, 1000);
                }
            } else {
                reset_sms.setEnabled(true);
                reset_sms.setText(R.string.code_tip);
            }
        }
    };

    @Override
    protected void onDestroy() {
        // A null token removes every pending message, stopping chained ticks that would otherwise
        // update views of a destroyed activity.
        registerHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Resolves the country code the same way as performReset, but validates only the mobile number
     * before requesting a code.
     */
    private void performGetSMSCode() {
        final String mobileInternationalCode;
        if (DorlaViaApplication.IS_CHINA) {
            mobileInternationalCode = "+86";
        } else {
            mobileInternationalCode = ((InternationalCode) mSpinnerInternationalCode
                    .getSelectedItem()).getInternationalCode();
        }
        String mobilePhoneNumber = reset_edit_mobile.getText().toString();

        if (TextUtils.isEmpty(mobilePhoneNumber)) {
            reset_edit_mobile
                    .setError(getString(R.string.sign_in_mobile_error_empty));
        } else {
            final String code = mobileInternationalCode.substring(1);

            // Disabled before the request so further taps do nothing meanwhile; each callback
            // below re-enables it, either at once via message -1 or after the countdown via
            // message 0.
            reset_sms.setEnabled(false);

            JumpUtil.sendCode(ResetPasswordActivity.this, code,
                    mobilePhoneNumber, "0",
                    new DefaultCallback.Listener<CodeBody>() {
                        @Override
                        public void onSuccess(CodeBody data) {
                            // An unregistered number gets no countdown: the button is freed at
                            // once and an error dialog with the reset_tip text is shown.
                            if (data.getPhone_number_exists() == 0) {// 未注册
                                registerHandler.sendEmptyMessage(-1);
                                DorlaViaDialog dialog = new DorlaViaDialog(
                                        ResetPasswordActivity.this,
                                        DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR);
                                dialog.show(getString(R.string.warning),
                                        getString(R.string.reset_tip));
                            } else {
                                registerHandler.sendEmptyMessage(0);
                            }
                        }

                        // Both failure overloads are overridden so either kind of failure frees
                        // the button.
                        @Override
                        public void onFailure() {
                            super.onFailure();
                            registerHandler.sendEmptyMessage(-1);
                        }

                        @Override
                        public void onFailure(Throwable error) {
                            super.onFailure(error);
                            registerHandler.sendEmptyMessage(-1);
                        }
                    });
        }

    }
}
