/*
 * Lets the user pick the religious beliefs they want from a checkbox list and returns the picks to
 * the caller as JSON. onCreate decodes the incoming JSON straight into the selection list
 * mReligiousBeliefs, then loads the full list of beliefs from the web service into
 * ReligiousBeliefsAdapter. Rows read and change that one shared selection by id through the
 * private helpers. Save returns the serialized selection with RESULT_OK; Back finishes without a
 * result.
 */
package com.dorlavia.ui.me.my_profile.preferences;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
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
import com.dorlavia.model.ReligiousBeliefModel;
import com.dorlavia.model.retrofit.ReligiousBeliefsResultRetModel;
import com.dorlavia.util.DorlaViaUtil;
import com.dorlavia.webservice.DorlaViaAPIService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class EditWantReligiousBeliefActivity extends DorlaViaBaseActivity {

    /**
     * Extra key for the current selection that the caller passes in, as a JSON array of
     * ReligiousBeliefModel objects.
     */
    public static final String INTENT_KEY_RELIGIOUS_BELIEFS_JSON = "intent_key_edit_want_religious_belief_activity_religious_beliefs_json";
    /**
     * Extra key of the result Intent; its value is the edited selection in the same JSON form that
     * arrives under the input key.
     */
    public static final String INTENT_KEY_RESULT_RELIGIOUS_BELIFS_JSON = "intent_key_edit_want_religious_belief_activity_result_religious_beliefs_json";

    //region Private Members

    private List<ReligiousBeliefModel> mReligiousBeliefs;
    /**
     * Adapter over every belief fetched from the server, whereas mReligiousBeliefs holds only the
     * selected ones.
     */
    private ReligiousBeliefsAdapter mAdapter;

    //endregion

    //region Activity Life Cycle

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_want_religious_belief);

        // Null when the caller passes no extra; Gson then yields null, which the check below turns
        // into an empty selection.
        String jsonReligiousBeliefs = getIntent().getStringExtra(INTENT_KEY_RELIGIOUS_BELIEFS_JSON);

        //String to object.
        Gson gson = new Gson();
        Type listType = new TypeToken<List<ReligiousBeliefModel>>(){}.getType();
        // The input is decoded straight into the same model type that the adapter and the result
        // use, so no per-item conversion is needed.
        mReligiousBeliefs = gson.fromJson(jsonReligiousBeliefs, listType);
        if (mReligiousBeliefs == null) {
            mReligiousBeliefs = new ArrayList<ReligiousBeliefModel>();
        }

        // Finishing without setResult leaves the caller with RESULT_CANCELED and no extra.
        ImageButton btnBack = (ImageButton)findViewById(R.id.edit_want_religious_belief_btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Button btnSave = (Button)findViewById(R.id.edit_want_religious_belief_btn_save);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent returnIntent = new Intent();
                Gson gson = new Gson();
                // Serialized when Save is clicked, so it holds every toggle made since onCreate.
                String jsonReligiousBeliefs = gson.toJson(mReligiousBeliefs);
                returnIntent.putExtra(INTENT_KEY_RESULT_RELIGIOUS_BELIFS_JSON, jsonReligiousBeliefs);

                setResult(RESULT_OK, returnIntent);
                finish();
            }
        });

        //Add list view.
        final ListView listViewReligiousBeliefs = (ListView)findViewById(R.id.edit_want_religious_belief_list_view);

        // Starts empty; only a successful response below fills it.
        mAdapter = new ReligiousBeliefsAdapter(this, new ArrayList<ReligiousBeliefModel>());
        listViewReligiousBeliefs.setAdapter(mAdapter);

        final DorlaviaLoadingDialog loadingDialog = new DorlaviaLoadingDialog(this, getString(R.string.loading));
        loadingDialog.show();

        DorlaViaAPIService.getService().getReligiousBeliefs()
                .enqueue(new Callback<ReligiousBeliefsResultRetModel>() {
                    @Override
                    public void onResponse(Response<ReligiousBeliefsResultRetModel> response, Retrofit retrofitInstance) {
                        // The callback may run after the user has left; the guard and the
                        // try/catch keep dismiss away from a finishing activity and absorb any
                        // exception it throws.
                        if (!isFinishing() && loadingDialog.isShowing()) {
                            try {
                                loadingDialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // A missing body gives a generic error, a non-empty errors list gives the
                        // API's own messages, and otherwise the rows are replaced.
                        if (response.body() == null) {
                            new DorlaViaDialog(EditWantReligiousBeliefActivity.this, DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR)
                                    .show(getString(R.string.failed_to_load_data), "");
                        } else if (response.body().errors.size() > 0) {
                            DorlaViaUtil.showErrorDialogFromAPIErrors(EditWantReligiousBeliefActivity.this, getString(R.string.failed_to_load_data), response.body().errors);
                        } else {
                            // clear and addAll swap in the fetched beliefs, and the adapter's
                            // default change notification redraws the list.
                            mAdapter.clear();
                            mAdapter.addAll(response.body().religiousBeliefs);
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        // Network or conversion failure: after the guarded dismiss, a generic load
                        // error is always shown.
                        if (!isFinishing() && loadingDialog.isShowing()) {
                            try {
                                loadingDialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        new DorlaViaDialog(EditWantReligiousBeliefActivity.this, DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR)
                                .show(getString(R.string.failed_to_load_data), "");
                    }
                });
    }

    //endregion

    //region Religious Belief List Adapter

    private class ReligiousBeliefsAdapter extends ArrayAdapter<ReligiousBeliefModel> {

        /**
         * Resource id 0 is enough because getView inflates its own row layout.
         */
        public ReligiousBeliefsAdapter(Context context, ArrayList<ReligiousBeliefModel> religiousBeliefModels) {
            super(context, 0, religiousBeliefModels);
        }

        /**
         * Binds one fetched belief to a row: text, checked state taken from the selection,
         * selection-editing listeners, and the separator indent.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ReligiousBeliefModel religiousBeliefModel = getItem(position);

            // Check if an existing view is being reused, otherwise inflate the view
            final ViewHolder viewHolder; // view lookup cache stored in tag
            // New rows store a ViewHolder in their tag; recycled rows read it back instead of
            // repeating findViewById.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_text_check_box_list_row, parent, false);
                viewHolder.relativeLayout = (RelativeLayout)convertView.findViewById(R.id.text_check_box_list_row_relative_layout);
                viewHolder.textBox = (TextView) convertView.findViewById(R.id.text_check_box_list_row_text_box);
                viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.text_check_box_list_row_check_box);
                viewHolder.viewSeparator = (View) convertView.findViewById(R.id.text_check_box_list_row_separator);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.textBox.setText(religiousBeliefModel.description);
            // Set on every bind so a recycled row does not show the previous item's check.
            viewHolder.checkBox.setChecked(getIndexFromSelectedReligiousBeliefsById(religiousBeliefModel.religiousBeliefId) != -1);

            final ViewHolder holder = viewHolder;
            // Rebound each time so the handlers act on this row's current belief; tapping the row
            // area toggles the box by code, then adds or removes to match.
            viewHolder.relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.checkBox.setChecked(!holder.checkBox.isChecked());
                    if (holder.checkBox.isChecked()) {
                        addSelectedReligiousBelief(religiousBeliefModel);
                    } else {
                        removeSelectedReligiousBeliefById(religiousBeliefModel.religiousBeliefId);
                    }
                }
            });

            // A direct tap has already toggled the CheckBox, so its current state picks add or
            // remove.
            viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holder.checkBox.isChecked()) {
                        addSelectedReligiousBelief(religiousBeliefModel);
                    } else {
                        removeSelectedReligiousBeliefById(religiousBeliefModel.religiousBeliefId);
                    }
                }
            });

            // Only the last row, at position getCount() - 1, gets a full-width separator; all
            // others are indented by the horizontal padding.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)viewHolder.viewSeparator.getLayoutParams();
            if (position == getCount() - 1) {
                layoutParams.setMargins(0, 0, 0, 0);
            } else {
                layoutParams.setMargins((int)getResources().getDimension(R.dimen.activity_horizontal_padding), 0, 0, 0);
            }
            viewHolder.viewSeparator.setLayoutParams(layoutParams);

            // Return the completed view to render on screen
            return convertView;
        }

        /**
         * Per-row cache of child views, kept in the row's tag.
         */
        private class ViewHolder {
            CheckBox checkBox;
            TextView textBox;
            RelativeLayout relativeLayout;
            View viewSeparator;
        }

    }

    //endregion

    //region Private Functions

    private int getIndexFromSelectedReligiousBeliefsById(int religiousBeliefId) {
        // Returns the index of the first selected belief with this id, or -1. For example, with
        // selected ids [2, 5], id 2 gives 0.
        for (int i = 0; i < mReligiousBeliefs.size(); i++) {
            ReligiousBeliefModel model = mReligiousBeliefs.get(i);
            if (model.religiousBeliefId == religiousBeliefId) {
                return i;
            }
        }

        return -1;
    }

    private void addSelectedReligiousBelief(ReligiousBeliefModel religiousBelief) {
        // Skips the add when the id is already selected, so repeated checks keep a single entry.
        if (getIndexFromSelectedReligiousBeliefsById(religiousBelief.religiousBeliefId) == -1) {
            mReligiousBeliefs.add(religiousBelief);
        }
    }

    private void removeSelectedReligiousBeliefById(int religiousBeliefId) {
        // Removes by the position found for the id, using the List.remove(int) overload.
        mReligiousBeliefs.remove(getIndexFromSelectedReligiousBeliefsById(religiousBeliefId));
    }

    //endregion

}
