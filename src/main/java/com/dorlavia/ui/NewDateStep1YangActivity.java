/*
 * Lets the user pick a date type. Each of four buttons starts NewDateStep2YangActivity with a type
 * id under "intent_key_new_date_step_2_activity_date_type_id" and then closes this screen.
 * new_date_step only closes it.
 */
package com.dorlavia.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dorlavia.DorlaViaBaseActivity;
import com.dorlavia.R;

public class NewDateStep1YangActivity extends DorlaViaBaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_date_step1_yang);
		findViewById(R.id.new_date_step).setOnClickListener(this);
		findViewById(R.id.new_date_step11).setOnClickListener(this);
		findViewById(R.id.new_date_step12).setOnClickListener(this);
		findViewById(R.id.new_date_step13).setOnClickListener(this);
		findViewById(R.id.new_date_step14).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// finish after each startActivity removes this picker, so pressing back from step 2 does
		// not return here.
		case R.id.new_date_step:
			finish();
			break;
		case R.id.new_date_step11:
			// meal
			Intent mealIntent = new Intent(getApplicationContext(), NewDateStep2YangActivity.class);
			// The four buttons pass 1, 2, 13 and 14. These are not consecutive, so step 2 receives
			// these exact values rather than a 1 to 4 range.
			mealIntent.putExtra(
					"intent_key_new_date_step_2_activity_date_type_id",
					1);
			startActivity(mealIntent);
			finish();
			break;
		case R.id.new_date_step12:
			// drink
			Intent drinkIntent = new Intent(getApplicationContext(), NewDateStep2YangActivity.class);
			drinkIntent.putExtra(
					"intent_key_new_date_step_2_activity_date_type_id",
					2);
			startActivity(drinkIntent);
			finish();
			break;
		case R.id.new_date_step13:
			// event
			Intent eventIntent = new Intent(getApplicationContext(),NewDateStep2YangActivity.class);
			eventIntent.putExtra("intent_key_new_date_step_2_activity_date_type_id", 13);
			startActivity(eventIntent);
			finish();
			break;
		case R.id.new_date_step14:
			// other
			Intent otherIntent = new Intent(getApplicationContext(),NewDateStep2YangActivity.class);
			otherIntent.putExtra("intent_key_new_date_step_2_activity_date_type_id", 14);
			startActivity(otherIntent);
			finish();
			break;
		}
	}
}
