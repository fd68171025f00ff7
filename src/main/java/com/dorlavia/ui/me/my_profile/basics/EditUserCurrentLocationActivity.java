/*
 * Only shows the current-location editing layout; this class reads no intent input and sets no
 * result itself.
 */
package com.dorlavia.ui.me.my_profile.basics;

import android.os.Bundle;

import com.dorlavia.DorlaViaBaseActivity;
import com.dorlavia.R;

public class EditUserCurrentLocationActivity extends DorlaViaBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_user_current_location);
    }

}
