/*
 * Lets the user pick one exercise frequency from a list fetched from the API, and hands the choice
 * back to the calling screen. onCreate reads the current id and description from the launching
 * intent, shows a loading dialog and asks the API service for the frequency list; a successful
 * reply fills the adapter. The adapter and the activity share mExerciseFrequencyId and
 * mExerciseFrequencyDescription: tapping a row overwrites both and redraws the list. Leaving the
 * screen by the back key or the back button always returns RESULT_OK with whatever pair is
 * selected at that moment.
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
import com.dorlavia.model.ExerciseFrequencyModel;
import com.dorlavia.model.retrofit.ExerciseFrequenciesResultRetModel;
import com.dorlavia.util.DorlaViaUtil;
import com.dorlavia.webservice.DorlaViaAPIService;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class EditUserExerciseFrequencyActivity extends DorlaViaBaseActivity {
	public static final String INTENT_KEY_EXERCISE_FREQUENCY_ID = "intent_key_edit_user_exercise_frequency_activity_exercise_frequency_id";
	public static final String INTENT_KEY_EXERCISE_FREQUENCY_DESCRIPTION = "intent_key_edit_user_exercise_frequency_activity_exercise_frequency_description";
	public static final String INTENT_KEY_RESULT_EXERCISE_FREQUENCY_ID = "intent_key_edit_user_exercise_frequency_activity_result_exercise_frequency_id";
	public static final String INTENT_KEY_RESULT_EXERCISE_FREQUENCY_DESCRIPTION = "intent_key_edit_user_exercise_frequency_activity_result_exercise_frequency_description";

	private ExerciseFrequenciesAdapter mAdapter;
	/**
	 * Id of the selected frequency. It is read by the adapter to tick a row and written by row
	 * taps. It starts from the intent extra, or 0 if the extra is absent, in which case no row is
	 * ticked unless an item has id 0.
	 */
	private int mExerciseFrequencyId;
	public String mExerciseFrequencyDescription;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_user_exercise_frequency);

		mExerciseFrequencyId = getIntent().getIntExtra(INTENT_KEY_EXERCISE_FREQUENCY_ID, 0);
		mExerciseFrequencyDescription = getIntent().getStringExtra(INTENT_KEY_EXERCISE_FREQUENCY_DESCRIPTION);

		ImageButton btnBack = (ImageButton)findViewById(R.id.edit_user_exercise_frequency_btn_back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		ListView listViewExerciseFrequencies = (ListView)findViewById(R.id.edit_user_exercise_frequency_list_view);

		// The adapter starts empty and is filled only once the API reply arrives, so the list
		// shows no rows while loading or after a failed call.
		mAdapter = new ExerciseFrequenciesAdapter(this, new ArrayList<ExerciseFrequencyModel>());
		listViewExerciseFrequencies.setAdapter(mAdapter);

		// The dialog is shown before the request is queued. Each callback dismisses it, so it
		// comes down whether the call succeeds or fails.
		final DorlaviaLoadingDialog loadingDialog = new DorlaviaLoadingDialog(this, getString(R.string.loading));
		loadingDialog.show();
		DorlaViaAPIService.getService().getExerciseFrequencies().enqueue(new Callback<ExerciseFrequenciesResultRetModel>() {
			@Override
			public void onResponse(final Response<ExerciseFrequenciesResultRetModel> response, Retrofit retrofit) {
				// The dismiss is skipped once the activity is finishing. Any exception thrown by
				// dismiss is printed and swallowed so the rest of the callback still runs.
				if (!isFinishing()) {
					if (loadingDialog.isShowing()) {
						try {
							loadingDialog.dismiss();
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				}

				// A null body gets only a generic error dialog and the list stays empty. The back
				// key still returns the original selection.
				if (response.body() == null) {
					new DorlaViaDialog(EditUserExerciseFrequencyActivity.this, DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR).show(getString(R.string.failed_to_load_data), "");
				} else {
					// A body whose errors list is not empty shows those API errors and leaves the
					// list untouched.
					if (response.body().errors.size() > 0) {
						DorlaViaUtil.showErrorDialogFromAPIErrors(EditUserExerciseFrequencyActivity.this, getString(R.string.failed_to_load_data), response.body().errors);
					} else {
						// Clearing first makes the reply replace the rows instead of adding to
						// them.
						mAdapter.clear();
						mAdapter.addAll(response.body().exerciseFrequencies);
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

				new DorlaViaDialog(EditUserExerciseFrequencyActivity.this, DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR).show(getString(R.string.failed_to_load_data), "");
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Every way back, including the on-screen back button, goes through performSaveAndFinish.
		performSaveAndFinish();
	}

	/**
	 * No validation is done here. The result is RESULT_OK even if the user changed nothing or the
	 * list never loaded, in which case the values from the launching intent are sent back.
	 */
	private void performSaveAndFinish() {
		Intent returnIntent = new Intent();
		returnIntent.putExtra(INTENT_KEY_RESULT_EXERCISE_FREQUENCY_ID, mExerciseFrequencyId);
		returnIntent.putExtra(INTENT_KEY_RESULT_EXERCISE_FREQUENCY_DESCRIPTION, mExerciseFrequencyDescription);

		setResult(RESULT_OK, returnIntent);
		// The call goes to super.onBackPressed, because calling this class's own onBackPressed
		// would loop back into this method.
		super.onBackPressed();
	}

	private class ExerciseFrequenciesAdapter extends ArrayAdapter<ExerciseFrequencyModel> {
		public ExerciseFrequenciesAdapter(Context context, ArrayList<ExerciseFrequencyModel> exerciseFrequencyModels) {
			// The layout resource id is 0 because getView inflates its own row layout and never
			// uses the one ArrayAdapter would.
			super(context, 0, exerciseFrequencyModels);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			final ExerciseFrequencyModel exerciseFrequencyModel = getItem(position);
			// A null convertView means a new row, so it is inflated and its views are cached in a
			// ViewHolder. A recycled row gets its holder back from the tag.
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

			viewHolder.textBox.setText(exerciseFrequencyModel.description);
			// A row is ticked only when its id equals the shared selection. For example, with
			// mExerciseFrequencyId = 3, only the item whose exerciseFrequencyId is 3 shows a
			// check.
			viewHolder.checkBox.setChecked(exerciseFrequencyModel.exerciseFrequencyId == mExerciseFrequencyId);

			// The listener is set again on every bind because a recycled row may now show a
			// different item.
			viewHolder.relativeLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mExerciseFrequencyId = exerciseFrequencyModel.exerciseFrequencyId;
					mExerciseFrequencyDescription = exerciseFrequencyModel.description;
					// Redrawing every visible row moves the tick. For example, going from 3 to 5
					// unticks row 3 and ticks row 5.
					notifyDataSetChanged();
				}
			});

			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)viewHolder.viewSeparator.getLayoutParams();
			// The last row's separator runs full width. Every other row's separator is inset on
			// the left by activity_horizontal_padding, and the float from getDimension is cut to
			// whole pixels by the cast.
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
