/*
 * Lets a user pick a country dialling code and enter a mobile number. It then asks the server,
 * through JumpUtil.requestCode, to send a verification code for the user id received in the
 * launching intent. On success it opens SubmitVerificationCodeActivity with the number, the
 * dialling code and that user id. Of the public key constants, only the user id is read here. The
 * on-screen back button just finishes this screen, while the system back key restarts the app's
 * task from the splash screen.
 */
package com.dorlavia.ui.membership;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.IntentCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;

import com.dorlavia.DorlaViaBaseActivity;
import com.dorlavia.R;
import com.dorlavia.SplashActivity;
import com.dorlavia.adapter.InternationalCode;
import com.dorlavia.adapter.InternationalCodeAdapter;
import com.dorlavia.callback.DefaultCallback;
import com.dorlavia.util.JumpUtil;

public class RequestVerificationCodeActivity extends DorlaViaBaseActivity {

    /**
     * Extra keys for launching this screen; INTENT_KEY_USER_ID is the only one read below, and it
     * is also reused as the key when forwarding the id to the next screen.
     */
    public static final String INTENT_KEY_USER_ID = "intent_key_request_verification_code_activity_user_id";
    public static final String INTENT_KEY_FIRST_NAME = "intent_key_request_verification_code_activity_first_name";
    public static final String INTENT_KEY_LAST_NAME = "intent_key_request_verification_code_activity_last_name";
    public static final String INTENT_KEY_GENDER_ID = "intent_key_request_verification_code_activity_gender_id";
    public static final String INTENT_KEY_BIRTH_DATE = "intent_key_request_verification_code_activity_birth_date";
    public static final String INTENT_KEY_EMAIL_ADDRESS = "intent_key_request_verification_code_activity_email_address";
    public static final String INTENT_KEY_FACEBOOK_ID = "intent_key_request_verification_code_activity_facebook_id";
    public static final String INTENT_KEY_USER_PHOTO_URL = "intent_key_request_verification_code_activity_user_photo_url";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_request_verification_code);

        // Read once and captured by the click listener, so every request made from this screen
        // uses the same id; it has to parse as an integer for the Integer.valueOf call below.
        final String userId = getIntent().getStringExtra(INTENT_KEY_USER_ID);

        // The same view id is looked up again further down, where the adapter is attached; this
        // reference is only used to read the selection at click time.
        final Spinner spinnerMobileInternationalCode = (Spinner) this.findViewById(R.id.request_verification_code_spinner_international_code);
        final EditText editMobilePhoneNumber = (EditText) this.findViewById(R.id.request_verification_code_edit_mobile_phone_number);

        ImageButton btnBack = (ImageButton) this.findViewById(R.id.request_verification_code_btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RequestVerificationCodeActivity.this.finish();
            }
        });

        Button btnRequestCode = (Button) this.findViewById(R.id.request_verification_code_btn_request_code);
        btnRequestCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read when the button is clicked, so it reflects the current spinner choice; the
                // cast relies on the adapter's items being InternationalCode objects.
                final String mobileInternationalCode = ((InternationalCode) spinnerMobileInternationalCode.getSelectedItem()).getInternationalCode();
                final String mobilePhoneNumber = editMobilePhoneNumber.getText().toString();
                // An empty number only marks the field with an error; no request is sent.
                if (TextUtils.isEmpty(mobilePhoneNumber)) {
                    editMobilePhoneNumber.setError(RequestVerificationCodeActivity.this.getString(R.string.sign_in_mobile_error_empty));
                } else {
                    // Drops the first character of the dialling code, e.g. "+86" becomes "86", so
                    // the request gets the bare digits while the next screen still receives the
                    // code with its prefix.
                    String nationCode = mobileInternationalCode.substring(1);
                    JumpUtil.requestCode(RequestVerificationCodeActivity.this, nationCode, mobilePhoneNumber, Integer.valueOf(userId), new DefaultCallback.Listener() {
                        @Override
                        public void onSuccess(Object object) {
                            super.onSuccess(object);
                            Intent intent = new Intent(RequestVerificationCodeActivity.this, SubmitVerificationCodeActivity.class);
                            // These keys are written out literally here, so they have to match the
                            // keys the submit screen reads.
                            intent.putExtra("intent_key_submit_verification_code_activity_mobile_international_code", mobileInternationalCode);
                            intent.putExtra("intent_key_submit_verification_code_activity_mobile_phone_number", mobilePhoneNumber);
                            intent.putExtra(INTENT_KEY_USER_ID, userId);
                            startActivity(intent);
                        }
                    });
                }
            }
        });

        // Same view id as spinnerMobileInternationalCode, so this adapter supplies the items the
        // click handler casts to InternationalCode.
        final Spinner mSpinnerInternationalCode = (Spinner) this.findViewById(R.id.request_verification_code_spinner_international_code);
        InternationalCodeAdapter internationalCodeAdapter = new InternationalCodeAdapter(RequestVerificationCodeActivity.this);
        mSpinnerInternationalCode.setAdapter(internationalCodeAdapter);
    }

    /**
     * Does not call super, so the back key never just pops this screen; makeRestartActivityTask
     * builds an intent that clears the current task and starts SplashActivity as its new root.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(
                getApplicationContext(), SplashActivity.class);
        ComponentName componentName = intent.getComponent();
        Intent mainIntent = IntentCompat.makeRestartActivityTask(componentName);
        startActivity(mainIntent);
    }
}
