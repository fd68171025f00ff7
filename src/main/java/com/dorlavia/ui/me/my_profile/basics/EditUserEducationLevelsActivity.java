/*
 * Lets the user pick one education level from a server-fetched list and returns it to the caller
 * as a JSON list. The incoming extra is a JSON array parsed with Gson, and only its first element
 * becomes the starting selection. The list itself is loaded asynchronously while a loading dialog
 * shows. A row tap updates the selected id, which the adapter compares to tick a row, and the
 * selected model, which is what gets serialized back. Every back navigation returns RESULT_OK with
 * a JSON array of zero or one element.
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
import com.dorlavia.dialog.DorlaViaDialog.DialogType;
import com.dorlavia.dialog.DorlaviaLoadingDialog;
import com.dorlavia.model.EducationLevelModel;
import com.dorlavia.model.retrofit.EducationLevelsResultRetModel;
import com.dorlavia.util.DorlaViaUtil;
import com.dorlavia.webservice.DorlaViaAPIService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class EditUserEducationLevelsActivity extends DorlaViaBaseActivity {

	/**
	 * Both extras hold a JSON array of education level models rather than a single id, so the
	 * caller and this screen must agree on that shape.
	 */
	public static final String INTENT_KEY_EDUCATION_LEVELS_JSON = "intent_key_edit_user_education_levels_activity_education_levels_json";
	public static final String INTENT_KEY_RESULT_EDUCATION_LEVELS_JSON = "intent_key_edit_user_education_levels_activity_result_education_levels_json";

	/**
	 * mEducationLevelId decides which row is ticked and mSelectedEducationLevel is what gets
	 * returned. Both are set together, both at start and on every row click.
	 */
	private int mEducationLevelId;
	private EducationLevelModel mSelectedEducationLevel;
	private EducationLevelsAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.activity_edit_user_education_levels);

		String jsonEducationLevels = this.getIntent().getStringExtra(
				INTENT_KEY_EDUCATION_LEVELS_JSON);

		Gson gson = new Gson();
		// The anonymous TypeToken subclass keeps the generic List element type, which a plain List
		// class would lose, so Gson builds EducationLevelModel objects.
		Type listType = new TypeToken<List<EducationLevelModel>>() {
		}.getType();
		List<EducationLevelModel> educationLevels = gson.fromJson(
				jsonEducationLevels, listType);

		// A null parse result, as when the extra is absent, or an empty array leaves no selection:
		// the id stays 0 and the model stays null. From a longer array only the first entry is
		// kept, so [A, B] starts with A ticked and B never reaches the result.
		if (educationLevels != null && educationLevels.size() > 0) {
			this.mEducationLevelId = educationLevels.get(0).educationLevelId;
			this.mSelectedEducationLevel = educationLevels.get(0);
		}

		ImageButton btnBack = (ImageButton) this
				.findViewById(R.id.edit_user_education_levels_btn_back);
		// Routed through onBackPressed so both exits save the same way.
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				EditUserEducationLevelsActivity.this.onBackPressed();
			}
		});

		ListView listViewEducationLevels = (ListView) this
				.findViewById(R.id.edit_user_education_levels_list_view);
		// Starts empty and is filled only by a successful response, so the list stays blank after
		// a load error.
		this.mAdapter = new EducationLevelsAdapter(this,
				new ArrayList<EducationLevelModel>());
		listViewEducationLevels.setAdapter(this.mAdapter);

		final DorlaviaLoadingDialog loadingDialog = new DorlaviaLoadingDialog(
				EditUserEducationLevelsActivity.this,
				this.getString(R.string.loading));
		loadingDialog.show();

		Call<EducationLevelsResultRetModel> request = DorlaViaAPIService
				.getService().getEducationLevels();

		// The callbacks arrive later. The dismiss is skipped while the activity is finishing and
		// wrapped in a catch so an exception from it cannot escape.
		request.enqueue(new Callback<EducationLevelsResultRetModel>() {
			@Override
			public void onResponse(
					Response<EducationLevelsResultRetModel> response,
					Retrofit retrofit) {

				if (!EditUserEducationLevelsActivity.this.isFinishing()) {

					if (loadingDialog.isShowing()) {
						try {
							loadingDialog.dismiss();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				}

				// A missing parsed body gives a generic error, a non-empty errors list shows the
				// API errors, and only an error-free body fills the rows.
				if (response.body() == null) {

					new DorlaViaDialog(EditUserEducationLevelsActivity.this,
							DialogType.DIALOG_TYPE_ERROR)
							.show(EditUserEducationLevelsActivity.this
									.getString(R.string.failed_to_load_data),
									"");

				} else if (response.body().errors.size() > 0) {

					DorlaViaUtil.showErrorDialogFromAPIErrors(
							EditUserEducationLevelsActivity.this,
							EditUserEducationLevelsActivity.this
									.getString(R.string.failed_to_load_data),
							response.body().errors);

				} else {

					// The fetched models are different objects from the parsed starting one.
					// Ticking compares ids, so the start still shows as selected when an entry
					// with the same id arrives.
					EditUserEducationLevelsActivity.this.mAdapter.clear();
					EditUserEducationLevelsActivity.this.mAdapter
							.addAll(response.body().educationLevels);
				}
			}

			@Override
			public void onFailure(Throwable t) {

				if (!EditUserEducationLevelsActivity.this.isFinishing()) {

					if (loadingDialog.isShowing()) {
						try {
							loadingDialog.dismiss();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				}

				// Any transport or conversion failure shows only the generic load error.
				new DorlaViaDialog(EditUserEducationLevelsActivity.this,
						DialogType.DIALOG_TYPE_ERROR).show(
						EditUserEducationLevelsActivity.this
								.getString(R.string.failed_to_load_data), "");
			}
		});
	}

	@Override
	public void onBackPressed() {

		this.performSaveAndFinish();
	}

	private void performSaveAndFinish() {

		Intent returnIntent = new Intent();

		Gson gson = new Gson();

		List<EducationLevelModel> selectedEducationLevels = new ArrayList<EducationLevelModel>();

		// With no selection the result is the empty array "[]". Otherwise it is a one-element
		// array holding either the parsed starting model, if no row was tapped, or the model of
		// the last tapped row.
		if (this.mSelectedEducationLevel != null) {
			selectedEducationLevels.add(this.mSelectedEducationLevel);
		}

		String jsonEducationLevels = gson.toJson(selectedEducationLevels);
		returnIntent.putExtra(EditUserEducationLevelsActivity.INTENT_KEY_RESULT_EDUCATION_LEVELS_JSON,
				jsonEducationLevels);

		this.setResult(RESULT_OK, returnIntent);

		// Calls the superclass handler to close the activity; calling this class's onBackPressed
		// would recurse into performSaveAndFinish.
		super.onBackPressed();
	}

	/**
	 * Binds each education level to a recycled text-and-check-box row. The layout resource 0 given
	 * to the superclass goes unused because getView inflates its own row.
	 */
	private class EducationLevelsAdapter extends
			ArrayAdapter<EducationLevelModel> {

		public EducationLevelsAdapter(Context context,
				ArrayList<EducationLevelModel> educationLevelModels) {

			super(context, 0, educationLevelModels);
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			final EducationLevelModel educationLevelModel = this
					.getItem(position);
			ViewHolder viewHolder;

			// Inflates the row and caches its child views in a ViewHolder tag only when there is
			// no recycled row to reuse.
			if (convertView == null) {

				viewHolder = new ViewHolder();

				convertView = LayoutInflater.from(this.getContext()).inflate(
						R.layout.layout_text_check_box_list_row, parent, false);
				viewHolder.relativeLayout = (RelativeLayout) convertView
						.findViewById(R.id.text_check_box_list_row_relative_layout);
				viewHolder.textBox = (TextView) convertView
						.findViewById(R.id.text_check_box_list_row_text_box);
				viewHolder.checkBox = (CheckBox) convertView
						.findViewById(R.id.text_check_box_list_row_check_box);
				viewHolder.viewSeparator = convertView
						.findViewById(R.id.text_check_box_list_row_separator);

				convertView.setTag(viewHolder);

			} else {

				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Text, tick, listener and margin are all rebound on every call because recycled rows
			// keep the values of their previous position.
			viewHolder.textBox.setText(educationLevelModel.description);
			viewHolder.checkBox
					.setChecked(educationLevelModel.educationLevelId == EditUserEducationLevelsActivity.this.mEducationLevelId);

			// A tap stores this position's id and model as the selection, then redraws the list so
			// only the matching row stays ticked.
			viewHolder.relativeLayout
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							EditUserEducationLevelsActivity.this.mEducationLevelId = educationLevelModel.educationLevelId;
							EditUserEducationLevelsActivity.this.mSelectedEducationLevel = educationLevelModel;

							EducationLevelsAdapter.this.notifyDataSetChanged();
						}
					});

			LinearLayout.LayoutParams layoutParams = ((LinearLayout.LayoutParams) viewHolder.viewSeparator
					.getLayoutParams());

			// The last row gets a full-width separator and every other row is indented by the
			// horizontal padding truncated to whole pixels; for four rows only position 3 has zero
			// margins. Setting margins in both branches keeps a recycled row from keeping the
			// wrong indent.
			if (position == this.getCount() - 1) {
				layoutParams.setMargins(0, 0, 0, 0);
			} else {
				layoutParams
						.setMargins(
								(int) EditUserEducationLevelsActivity.this
										.getResources()
										.getDimension(
												R.dimen.activity_horizontal_padding),
								0, 0, 0);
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
