/*
 * Lets the user pick one ethnicity from a list fetched from the server and returns the choice to
 * the calling screen. The starting id and description come from intent extras. The list loads
 * asynchronously into an adapter while a loading dialog shows. A row tap replaces the two
 * selection fields that the adapter reads to decide which row is ticked. Every back navigation
 * returns RESULT_OK with the current id and description, unchanged from the input if no row was
 * tapped.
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
import com.dorlavia.model.EthnicityModel;
import com.dorlavia.model.retrofit.EthnicitiesResultRetModel;
import com.dorlavia.util.DorlaViaUtil;
import com.dorlavia.webservice.DorlaViaAPIService;

import java.util.ArrayList;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class EditUserEthnicityActivity extends DorlaViaBaseActivity {

	/**
	 * Input extras carry the starting selection; the RESULT keys name the extras
	 * performSaveAndFinish writes back.
	 */
	public static final String INTENT_KEY_ETHNICITY_ID = "intent_key_edit_user_ethnicity_activity_ethnicity_id";
	public static final String INTENT_KEY_ETHNICITY_DESCRIPTION = "intent_key_edit_user_ethnicity_activity_ethnicity_description";
	public static final String INTENT_KEY_RESULT_ETHNICITY_ID = "intent_key_edit_user_ethnicity_activity_result_ethnicity_id";
	public static final String INTENT_KEY_RESULT_ETHNICITY_DESCRIPTION = "intent_key_edit_user_ethnicity_activity_result_ethnicity_description";

	/**
	 * Selection shared with the adapter, which ticks the row whose id equals mEthnicityId. A row
	 * click sets both fields together so they stay paired.
	 */
	private int mEthnicityId;
	private String mEthnicityDescription;
	private EthnicitiesAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.activity_edit_user_ethnicity);

		// Without an id extra the id is 0 and no row is ticked unless a fetched ethnicity has id
		// 0. A missing description is returned as null.
		this.mEthnicityId = this.getIntent().getIntExtra(
				INTENT_KEY_ETHNICITY_ID, 0);
		this.mEthnicityDescription = this.getIntent().getStringExtra(
				INTENT_KEY_ETHNICITY_DESCRIPTION);

		ImageButton btnBack = (ImageButton) this
				.findViewById(R.id.edit_user_ethnicity_btn_back);
		// Both the header button and the system back key end in performSaveAndFinish.
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				EditUserEthnicityActivity.this.onBackPressed();
			}
		});

		ListView listViewEthnicities = (ListView) this
				.findViewById(R.id.edit_user_ethnicity_list_view);
		// The adapter starts empty and only a successful response fills it, so load errors leave a
		// blank list.
		this.mAdapter = new EthnicitiesAdapter(this,
				new ArrayList<EthnicityModel>());
		listViewEthnicities.setAdapter(this.mAdapter);

		final DorlaviaLoadingDialog loadingDialog = new DorlaviaLoadingDialog(
				EditUserEthnicityActivity.this,
				this.getString(R.string.loading));
		loadingDialog.show();

		Call<EthnicitiesResultRetModel> request = DorlaViaAPIService
				.getService().getEthnicities();

		// These callbacks arrive later. The dismiss is skipped while the activity is finishing,
		// and its exceptions are caught so they cannot escape the callback.
		request.enqueue(new Callback<EthnicitiesResultRetModel>() {
			@Override
			public void onResponse(
					Response<EthnicitiesResultRetModel> response,
					Retrofit retrofit) {

				if (!EditUserEthnicityActivity.this.isFinishing()) {

					if (loadingDialog.isShowing()) {
						try {
							loadingDialog.dismiss();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				}

				// A missing parsed body gives a generic error, a non-empty errors list shows the
				// API errors, and only an error-free body replaces the rows.
				if (response.body() == null) {

					new DorlaViaDialog(EditUserEthnicityActivity.this,
							DialogType.DIALOG_TYPE_ERROR)
							.show(EditUserEthnicityActivity.this
									.getString(R.string.failed_to_load_data),
									"");

				} else if (response.body().errors.size() > 0) {

					DorlaViaUtil.showErrorDialogFromAPIErrors(
							EditUserEthnicityActivity.this,
							EditUserEthnicityActivity.this
									.getString(R.string.failed_to_load_data),
							response.body().errors);

				} else {

					// Replaces any earlier rows. The adapter's default change notification redraws
					// the list and its ticks.
					EditUserEthnicityActivity.this.mAdapter.clear();
					EditUserEthnicityActivity.this.mAdapter
							.addAll(response.body().ethnicities);
				}
			}

			@Override
			public void onFailure(Throwable t) {

				if (!EditUserEthnicityActivity.this.isFinishing()) {

					if (loadingDialog.isShowing()) {
						try {
							loadingDialog.dismiss();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				}

				// Transport or conversion failure shows only the generic load error.
				new DorlaViaDialog(EditUserEthnicityActivity.this,
						DialogType.DIALOG_TYPE_ERROR).show(
						EditUserEthnicityActivity.this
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
		returnIntent.putExtra(EditUserEthnicityActivity.INTENT_KEY_RESULT_ETHNICITY_ID,
				this.mEthnicityId);
		returnIntent.putExtra(EditUserEthnicityActivity.INTENT_KEY_RESULT_ETHNICITY_DESCRIPTION,
				this.mEthnicityDescription);
		this.setResult(RESULT_OK, returnIntent);

		// Calls the superclass handler to close the activity. Calling this class's own
		// onBackPressed would loop back into performSaveAndFinish.
		super.onBackPressed();
	}

	/**
	 * Binds each ethnicity to a recycled text-and-check-box row. Resource 0 goes unused because
	 * getView inflates its own layout.
	 */
	private class EthnicitiesAdapter extends ArrayAdapter<EthnicityModel> {

		public EthnicitiesAdapter(Context context,
				ArrayList<EthnicityModel> ethnicityModels) {

			super(context, 0, ethnicityModels);
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			final EthnicityModel ethnicityModel = this.getItem(position);
			ViewHolder viewHolder;

			// A new row is inflated and its child views cached in a ViewHolder tag only when no
			// recycled row is offered.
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

			// All row state is rebound on each call, since a recycled row still shows its previous
			// position's text, tick, listener and margin.
			viewHolder.textBox.setText(ethnicityModel.description);
			viewHolder.checkBox
					.setChecked(ethnicityModel.ethnicityId == EditUserEthnicityActivity.this.mEthnicityId);

			// The listener captures this position's model. A tap makes it the selection and
			// redraws the list so only the matching row is ticked.
			viewHolder.relativeLayout
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							EditUserEthnicityActivity.this.mEthnicityId = ethnicityModel.ethnicityId;
							EditUserEthnicityActivity.this.mEthnicityDescription = ethnicityModel.description;

							EthnicitiesAdapter.this.notifyDataSetChanged();
						}
					});

			LinearLayout.LayoutParams layoutParams = ((LinearLayout.LayoutParams) viewHolder.viewSeparator
					.getLayoutParams());

			// The last row's separator spans the full width, and earlier rows are indented by the
			// horizontal padding truncated to int pixels. With two rows, position 0 is indented
			// and position 1 is not. Both branches are needed because recycled rows keep old
			// margins.
			if (position == this.getCount() - 1) {
				layoutParams.setMargins(0, 0, 0, 0);
			} else {
				layoutParams
						.setMargins(
								(int) EditUserEthnicityActivity.this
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
