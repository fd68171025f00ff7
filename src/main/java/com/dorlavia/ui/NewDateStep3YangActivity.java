/*
 * Shows the third new-date step's layout, with no behavior beyond that of the base activity.
 */
package com.dorlavia.ui;

import android.os.Bundle;

import com.dorlavia.DorlaViaBaseActivity;
import com.dorlavia.R;

public class NewDateStep3YangActivity extends DorlaViaBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_new_date_step3_yang);
    }
}
