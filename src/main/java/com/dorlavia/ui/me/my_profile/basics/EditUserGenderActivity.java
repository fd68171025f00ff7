/*
 * Lets the user choose a gender from a list loaded through the API service and returns the chosen
 * id and description to the caller. The id and description passed in the intent seed the
 * selection. An asynchronous call then fills GendersAdapter, and the loading dialog is closed in
 * both callbacks. Rows read and write the activity's mGenderId and mGenderDescription, so a tap
 * changes the selection and refreshes the ticks. Backing out always ends with RESULT_OK carrying
 * the current pair.
 */
package com.dorlavia.ui.me.my_profile.basics;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlavia.DorlaViaBaseActivity;
import com.dorlavia.R;
import com.dorlavia.dialog.DorlaViaDialog;
import com.dorlavia.dialog.DorlaviaLoadingDialog;
import com.dorlavia.model.GenderModel;
import com.dorlavia.model.retrofit.GendersResultRetModel;
import com.dorlavia.util.DorlaViaUtil;
import com.dorlavia.webservice.DorlaViaAPIService;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class EditUserGenderActivity extends DorlaViaBaseActivity {
	public static final String INTENT_KEY_GENDER_ID = "intent_key_edit_user_gender_activity_gender_id";
	public static final String INTENT_KEY_GENDER_DESCRIPTION = "intent_key_edit_user_gender_activity_gender_description";
	public static final String INTENT_KEY_RESULT_GENDER_ID = "intent_key_edit_user_gender_activity_result_gender_id";
	public static final String INTENT_KEY_RESULT_GENDER_DESCRIPTION = "intent_key_edit_user_gender_activity_result_gender_description";

	private GendersAdapter mAdapter;
	/**
	 * This holds the current selection and is shared with the adapter's rows. It defaults to 0
	 * when the intent carries no id.
	 */
	private int mGenderId;
	private String mGenderDescription;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_user_gender);

		mGenderId = getIntent().getIntExtra(INTENT_KEY_GENDER_ID, 0);
		mGenderDescription = getIntent().getStringExtra(INTENT_KEY_GENDER_DESCRIPTION);

		ImageButton btnBack = (ImageButton)findViewById(R.id.edit_user_gender_btn_back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		ListView listViewGenders = (ListView)findViewById(R.id.edit_user_gender_list_view);

		// The list starts empty until the response callback adds the genders.
		mAdapter = new GendersAdapter(this, new ArrayList<GenderModel>());
		listViewGenders.setAdapter(mAdapter);

		final DorlaviaLoadingDialog loadingDialog = new DorlaviaLoadingDialog(this, getString(R.string.loading));
		loadingDialog.show();
		DorlaViaAPIService.getService().getGenders().enqueue(new Callback<GendersResultRetModel>() {
			@Override
			public void onResponse(final Response<GendersResultRetModel> response, Retrofit retrofit) {
				// The dismiss is guarded so that nothing is done to the dialog once the activity
				// is finishing. A failure in dismiss is logged, not thrown.
				if (!isFinishing()) {
					if (loadingDialog.isShowing()) {
						try {
							loadingDialog.dismiss();
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				}

				// A missing body produces a generic error dialog, while a body with API errors
				// shows those errors. In both cases the list keeps its previous contents.
				if (response.body() == null) {
					new DorlaViaDialog(EditUserGenderActivity.this, DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR).show(getString(R.string.failed_to_load_data), "");
				} else {
					if (response.body().errors.size() > 0) {
						DorlaViaUtil.showErrorDialogFromAPIErrors(EditUserGenderActivity.this, getString(R.string.failed_to_load_data), response.body().errors);
					} else {
						// Replacing rather than appending keeps the list to exactly the genders in
						// this reply.
						mAdapter.clear();
						mAdapter.addAll(response.body().genders);
					}
				}
			}

			@Override
			public void onFailure(Throwable t) {
				if (!isFinishing()) {
					if (loadingDialog.isShowing()) {
						try {
							loadingDialog.dismiss();
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				}

				new DorlaViaDialog(EditUserGenderActivity.this, DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR).show(getString(R.string.failed_to_load_data), "");
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Both the system back key and btnBack end here.
		performSaveAndFinish();
	}

	/**
	 * Nothing is validated, so the caller always gets RESULT_OK with the current id and
	 * description, which are the intent's values if no row was tapped.
	 */
	private void performSaveAndFinish() {
		Intent returnIntent = new Intent();
		returnIntent.putExtra(INTENT_KEY_RESULT_GENDER_ID, mGenderId);
		returnIntent.putExtra(INTENT_KEY_RESULT_GENDER_DESCRIPTION, mGenderDescription);

		setResult(RESULT_OK, returnIntent);
		// The super call finishes the screen without going through the overridden onBackPressed
		// again.
		super.onBackPressed();
	}

	private class GendersAdapter extends ArrayAdapter<GenderModel> {
		public GendersAdapter(Context context, ArrayList<GenderModel> genderModels) {
			super(context, 0, genderModels);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Views are inflated only when no recycled row is offered. Otherwise the cached
			// ViewHolder from the tag is reused.
			final GenderModel genderModel = getItem(position);
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_text_check_box_list_row, parent, false);

				viewHolder.relativeLayout = (RelativeLayout)convertView.findViewById(R.id.text_check_box_list_row_relative_layout);
				viewHolder.textBox = (TextView)convertView.findViewById(R.id.text_check_box_list_row_text_box);
				viewHolder.checkBox = (CheckBox)convertView.findViewById(R.id.text_check_box_list_row_check_box);
				viewHolder.viewSeparator = convertView.findViewById(R.id.text_check_box_list_row_separator);

				convertView.setTag(viewHolder);
			}
			else {
				viewHolder = (ViewHolder)convertView.getTag();
			}

			viewHolder.textBox.setText(genderModel.description);
			// Exactly the row whose genderId matches mGenderId is checked. For example, with
			// mGenderId = 2, only gender 2 shows a tick.
			viewHolder.checkBox.setChecked(genderModel.genderId == mGenderId);

			viewHolder.relativeLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mGenderId = genderModel.genderId;
					mGenderDescription = genderModel.description;
					notifyDataSetChanged();
				}
			});

			// The checkbox gets the same handler as the row, so tapping either one selects this
			// gender. notifyDataSetChanged then redraws the ticks so only one stays checked.
			viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mGenderId = genderModel.genderId;
					mGenderDescription = genderModel.description;
					notifyDataSetChanged();
				}
			});

			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)viewHolder.viewSeparator.getLayoutParams();
			// The last row's separator gets no inset. Earlier rows are indented by
			// activity_horizontal_padding, cut to whole pixels.
			if (position == getCount() - 1) {
				layoutParams.setMargins(0, 0, 0, 0);
			}
			else {
				layoutParams.setMargins((int)getResources().getDimension(R.dimen.activity_horizontal_padding), 0, 0, 0);
			}
			viewHolder.viewSeparator.setLayoutParams(layoutParams);

			return convertView;
		}

		private class ViewHolder {
			RelativeLayout relativeLayout;
			TextView textBox;
			CheckBox checkBox;
			View viewSeparator;
		}
	}
}
