/*
 * Presents a step with three tappable rows that act as a single choice: tapping a row checks its
 * own checkbox and clears the other two. The activity is the click listener for every row and
 * button, so one onClick switch dispatches on the view id. The done button opens the third step on
 * top of this screen, and the image button closes this screen, returning to whatever started it.
 */
package com.dorlavia.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.dorlavia.DorlaViaBaseActivity;
import com.dorlavia.R;

public class NewDateStep2YangActivity extends DorlaViaBaseActivity implements View.OnClickListener {


    /**
     * Set once in onCreate and read on every row click, so the switch can update all three boxes
     * together.
     */
    private CheckBox item_select_cb1,item_select_cb2,item_select_cb3;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_new_date_step_2yang);
        ImageButton new_date_step2_iv = (ImageButton) findViewById(R.id.new_date_step2_iv);
        Button new_date_step2_done = (Button) findViewById(R.id.new_date_step2_done);
        RelativeLayout new_date_step2_rl3 = (RelativeLayout) findViewById(R.id.new_date_step2_rl3);
        RelativeLayout new_date_step2_rl2 = (RelativeLayout) findViewById(R.id.new_date_step2_rl2);
        RelativeLayout new_date_step2_rl1 = (RelativeLayout) findViewById(R.id.new_date_step2_rl1);

        new_date_step2_rl2.setOnClickListener(this);
        new_date_step2_rl3.setOnClickListener(this);
        new_date_step2_rl1.setOnClickListener(this);
        new_date_step2_done.setOnClickListener(this);
        new_date_step2_iv.setOnClickListener(this);


        // Looked up after the listeners are attached, which works because clicks are only
        // delivered after onCreate has returned, when all three fields are assigned.
        item_select_cb3 = (CheckBox) findViewById(R.id.item_select_cb3);
        item_select_cb2 = (CheckBox) findViewById(R.id.item_select_cb2);
        item_select_cb1 = (CheckBox) findViewById(R.id.item_select_cb1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // the three rows act as a single choice
            case R.id.new_date_step2_rl1:
                item_select_cb3.setChecked(false);
                item_select_cb2.setChecked(false);
                item_select_cb1.setChecked(true);
                break;
            case R.id.new_date_step2_rl2:
                item_select_cb3.setChecked(false);
                item_select_cb2.setChecked(true);
                item_select_cb1.setChecked(false);
                break;
            case R.id.new_date_step2_rl3:
                item_select_cb3.setChecked(true);
                item_select_cb2.setChecked(false);
                item_select_cb1.setChecked(false);
                break;

            case R.id.new_date_step2_done:

                // This step is not finished here, so going back from step 3 returns to it.
                Intent intent = new Intent(NewDateStep2YangActivity.this,NewDateStep3YangActivity.class);
                startActivity(intent);

                break;

            case R.id.new_date_step2_iv:
                // As the last case it needs no break; any other view id matches no case and
                // nothing happens.
                finish();
        }

    }
}
