/*
 * Final screen of sign-up: both the Go button and Back clear the task and start MainYangActivity
 * as its only activity, so the sign-up screens cannot be returned to.
 */
package com.dorlavia.ui.membership;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.IntentCompat;
import android.view.View;
import android.widget.Button;

import com.dorlavia.DorlaViaBaseActivity;
import com.dorlavia.R;
import com.dorlavia.ui.MainYangActivity;

public class SignUpFinalActivity extends DorlaViaBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up_final);

        Button btnGo = (Button) findViewById(R.id.sign_up_final_btn_go);
        btnGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), MainYangActivity.class);
                // Make sure this is the only Activity in the task.
                ComponentName componentName = intent.getComponent();
                intent = IntentCompat.makeRestartActivityTask(componentName);
                startActivity(intent);
            }
        });
    }

    /**
     * super is not called, so Back does not just finish this screen; it replaces the whole task
     * the same way the Go button does.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(getApplicationContext(), MainYangActivity.class);
        // Make sure this is the only Activity in the task.
        ComponentName componentName = intent.getComponent();
        intent = IntentCompat.makeRestartActivityTask(componentName);
        startActivity(intent);
    }
}
