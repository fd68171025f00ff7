/*
 * Lets the user pick one drinking status from a list fetched from the server and hands the choice
 * back to the calling screen. The starting id and description arrive as intent extras, and the
 * list is loaded asynchronously into an adapter while a loading dialog shows. Tapping a row
 * overwrites the two selection fields, which the adapter also reads to decide which check box is
 * ticked. Leaving by the header button or the system back key goes through onBackPressed, which
 * returns RESULT_OK with whatever id and description are current, even if the list never loaded.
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
import com.dorlavia.model.DrinkingStatusModel;
import com.dorlavia.model.retrofit.DrinkingStatusesResultRetModel;
import com.dorlavia.util.DorlaViaUtil;
import com.dorlavia.webservice.DorlaViaAPIService;

import java.util.ArrayList;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class EditUserDrinkingStatusActivity extends DorlaViaBaseActivity {

	/**
	 * The first two keys carry the current selection in; the two RESULT keys name the extras
	 * written back by performSaveAndFinish.
	 */
	public static final String INTENT_KEY_DRINKING_STATUS_ID = "intent_key_edit_user_drinking_status_activity_drinking_status_id";
	public static final String INTENT_KEY_DRINKING_STATUS_DESCRIPTION = "intent_key_edit_user_drinking_status_activity_drinking_status_description";
	public static final String INTENT_KEY_RESULT_DRINKING_STATUS_ID = "intent_key_edit_user_drinking_status_activity_result_drinking_status_id";
	public static final String INTENT_KEY_RESULT_DRINKING_STATUS_DESCRIPTION = "intent_key_edit_user_drinking_status_activity_result_drinking_status_description";

	/**
	 * Current selection, shared by the activity and the adapter: the adapter ticks the row whose
	 * id equals mDrinkingStatusId, and a row click replaces both fields together so the id and
	 * description stay paired.
	 */
	private int mDrinkingStatusId;
	private String mDrinkingStatusDescription;
	private DrinkingStatusesAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.activity_edit_user_drinking_status);

		// A missing id extra falls back to 0, so no row is ticked unless a fetched status has id
		// 0. A missing description stays null and is returned as null.
		this.mDrinkingStatusId = this.getIntent().getIntExtra(
				INTENT_KEY_DRINKING_STATUS_ID, 0);
		this.mDrinkingStatusDescription = this.getIntent().getStringExtra(
				INTENT_KEY_DRINKING_STATUS_DESCRIPTION);

		ImageButton btnBack = (ImageButton) this
				.findViewById(R.id.edit_user_drinking_status_btn_back);
		// Routed through onBackPressed so the header button and the system back key both end in
		// performSaveAndFinish and return the same result.
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				EditUserDrinkingStatusActivity.this.onBackPressed();
			}
		});

		ListView listViewDrinkingStatuses = (ListView) this
				.findViewById(R.id.edit_user_drinking_status_list_view);
		// The adapter starts on an empty list and is filled only when the request succeeds, so the
		// list stays blank after any load error.
		this.mAdapter = new DrinkingStatusesAdapter(this,
				new ArrayList<DrinkingStatusModel>());
		listViewDrinkingStatuses.setAdapter(this.mAdapter);

		final DorlaviaLoadingDialog loadingDialog = new DorlaviaLoadingDialog(
				EditUserDrinkingStatusActivity.this,
				this.getString(R.string.loading));
		loadingDialog.show();

		Call<DrinkingStatusesResultRetModel> request = DorlaViaAPIService
				.getService().getDrinkingStatuses();

		// Retrofit runs these callbacks later, possibly after the user has left. The dismiss is
		// skipped while the activity is finishing and wrapped in a catch so an exception from it
		// cannot escape the callback.
		request.enqueue(new Callback<DrinkingStatusesResultRetModel>() {
			@Override
			public void onResponse(
					Response<DrinkingStatusesResultRetModel> response,
					Retrofit retrofit) {

				if (!EditUserDrinkingStatusActivity.this.isFinishing()) {

					if (loadingDialog.isShowing()) {
						try {
							loadingDialog.dismiss();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				}

				// There are three outcomes. A missing parsed body, for example from an
				// unsuccessful status, gives a generic error. A body whose errors list is
				// non-empty shows those API errors. Only an error-free body replaces the rows.
				if (response.body() == null) {

					new DorlaViaDialog(EditUserDrinkingStatusActivity.this,
							DialogType.DIALOG_TYPE_ERROR)
							.show(EditUserDrinkingStatusActivity.this
									.getString(R.string.failed_to_load_data),
									"");

				} else if (response.body().errors.size() > 0) {

					DorlaViaUtil.showErrorDialogFromAPIErrors(
							EditUserDrinkingStatusActivity.this,
							EditUserDrinkingStatusActivity.this
									.getString(R.string.failed_to_load_data),
							response.body().errors);

				} else {

					// clear followed by addAll replaces any earlier rows. ArrayAdapter notifies
					// the ListView on each change by default, which redraws the rows and their
					// check boxes.
					EditUserDrinkingStatusActivity.this.mAdapter.clear();
					EditUserDrinkingStatusActivity.this.mAdapter
							.addAll(response.body().drinkingStatuses);
				}
			}

			@Override
			public void onFailure(Throwable t) {

				if (!EditUserDrinkingStatusActivity.this.isFinishing()) {

					if (loadingDialog.isShowing()) {
						try {
							loadingDialog.dismiss();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				}

				// Network or conversion failure: the user sees only the generic load error, and
				// the throwable is not reported.
				new DorlaViaDialog(EditUserDrinkingStatusActivity.this,
						DialogType.DIALOG_TYPE_ERROR).show(
						EditUserDrinkingStatusActivity.this
								.getString(R.string.failed_to_load_data), "");
			}
		});
	}

	/**
	 * Overridden so every back navigation records the current choice as the result before the
	 * activity closes.
	 */
	@Override
	public void onBackPressed() {

		this.performSaveAndFinish();
	}

	private void performSaveAndFinish() {

		Intent returnIntent = new Intent();
		returnIntent.putExtra(EditUserDrinkingStatusActivity.INTENT_KEY_RESULT_DRINKING_STATUS_ID,
				this.mDrinkingStatusId);
		returnIntent.putExtra(EditUserDrinkingStatusActivity.INTENT_KEY_RESULT_DRINKING_STATUS_DESCRIPTION,
				this.mDrinkingStatusDescription);
		this.setResult(RESULT_OK, returnIntent);

		// Calls the superclass handler, not this override, to close the activity. Calling
		// onBackPressed here would recurse back into performSaveAndFinish.
		super.onBackPressed();
	}

	/**
	 * Binds each status to a reusable text-and-check-box row. The layout resource 0 given to the
	 * superclass is not used, because getView inflates its own row layout.
	 */
	private class DrinkingStatusesAdapter extends
			ArrayAdapter<DrinkingStatusModel> {

		public DrinkingStatusesAdapter(Context context,
				ArrayList<DrinkingStatusModel> drinkingStatusModels) {

			super(context, 0, drinkingStatusModels);
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			final DrinkingStatusModel drinkingStatusModel = this
					.getItem(position);
			ViewHolder viewHolder;

			// Rows are recycled. A row is inflated and its child views cached in a ViewHolder tag
			// only when no old row is offered; otherwise the cached views are reused.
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

			// Everything below is reset on every call, because a recycled row still shows the
			// text, tick, click target and margin of the position it held before.
			viewHolder.textBox.setText(drinkingStatusModel.description);
			viewHolder.checkBox
					.setChecked(drinkingStatusModel.drinkingStatusId ==
							EditUserDrinkingStatusActivity.this.mDrinkingStatusId);

			// The listener is replaced each time so it captures this position's model. A tap
			// stores that model as the selection, and notifyDataSetChanged redraws the visible
			// rows so only the row whose id now matches is ticked.
			viewHolder.relativeLayout
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							EditUserDrinkingStatusActivity.this.mDrinkingStatusId = drinkingStatusModel.drinkingStatusId;
							EditUserDrinkingStatusActivity.this.mDrinkingStatusDescription = drinkingStatusModel.description;

							DrinkingStatusesAdapter.this
									.notifyDataSetChanged();
						}
					});

			LinearLayout.LayoutParams layoutParams = ((LinearLayout.LayoutParams) viewHolder.viewSeparator
					.getLayoutParams());

			// Only the last row's separator runs full width. The others are indented on the left
			// by the horizontal padding dimension, whose float pixel value is truncated to int.
			// With three rows, positions 0 and 1 get the indent and position 2 gets zero margins.
			// Both branches set margins so a recycled row never keeps the wrong indent.
			if (position == this.getCount() - 1) {
				layoutParams.setMargins(0, 0, 0, 0);
			} else {
				layoutParams
						.setMargins(
								(int) EditUserDrinkingStatusActivity.this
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
