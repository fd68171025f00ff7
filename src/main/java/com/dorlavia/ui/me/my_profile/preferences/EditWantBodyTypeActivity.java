/*
 * Lets the user choose the body types they want from a list loaded from the server, starting from
 * a JSON list of BodyTypeModel passed in the intent. mBodyTypes is the selection list. The adapter
 * shows every loaded option, checks the rows whose bodyTypeId is in mBodyTypes, and adds or
 * removes entries there when a row is tapped. Save serializes mBodyTypes back to JSON under the
 * result key with RESULT_OK, and back leaves without a result. Incoming entries are parsed
 * directly as BodyTypeModel, so they already carry ids and no matching by description is needed.
 */
package com.dorlavia.ui.me.my_profile.preferences;

import android.app.Activity;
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
import com.dorlavia.model.BodyTypeModel;
import com.dorlavia.model.retrofit.BodyTypesResultRetModel;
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

public class EditWantBodyTypeActivity extends DorlaViaBaseActivity {

    //Intent keys
    public static final String INTENT_KEY_BODY_TYPES_JSON = "intent_key_edit_want_body_type_activity_body_types_json";
    /**
     * Carries the same BodyTypeModel JSON shape as the incoming key.
     */
    public static final String INTENT_KEY_RESULT_BODY_TYPES_JSON = "intent_key_edit_want_body_type_activity_result_body_types_json";

    //Member variables
    private List<BodyTypeModel> mBodyTypes;
    /**
     * Holds all loaded options, separate from mBodyTypes, which holds only the selected ones.
     */
    private BodyTypesAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Set contentView
        setContentView(R.layout.activity_edit_want_body_type);

        //Initialize variables
        String jsonBodyTypes = getIntent().getStringExtra(INTENT_KEY_BODY_TYPES_JSON);
        Gson gson = new Gson();
        // The TypeToken keeps List<BodyTypeModel> at run time so Gson builds BodyTypeModel
        // elements.
        Type listType = new TypeToken<List<BodyTypeModel>>(){}.getType();
        mBodyTypes = gson.fromJson(jsonBodyTypes, listType);
        // Gson returns null for a null string, so a missing extra starts an empty selection
        // instead of leaving mBodyTypes null for the helpers and getView.
        if(mBodyTypes == null) {
            mBodyTypes = new ArrayList<BodyTypeModel>();
        }

        //Back button
        ImageButton btnBack = (ImageButton) findViewById(R.id.edit_want_body_type_btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes without setResult, so edits are dropped and the caller gets
                // Activity.RESULT_CANCELED.
                finish();
            }
        });

        //Save button
        Button btnSave = (Button) findViewById(R.id.edit_want_body_type_btn_save);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Return the new data in intent
                Intent returnIntent = new Intent();
                Gson gson = new Gson();
                // Entries are serialized as held: incoming ones as parsed from the intent, and
                // ones added on this screen as the loaded row objects.
                String jsonBodyTypes = gson.toJson(mBodyTypes);
                returnIntent.putExtra(INTENT_KEY_RESULT_BODY_TYPES_JSON, jsonBodyTypes);
                setResult(Activity.RESULT_OK, returnIntent);
                finish();
            }
        });

        //List view body types
        ListView listViewBodyTypes = (ListView) findViewById(R.id.edit_want_body_type_list_view);
        // Starts empty, and rows are filled only after getBodyTypes succeeds; mBodyTypes is
        // already usable before then.
        mAdapter = new BodyTypesAdapter(this, new ArrayList<BodyTypeModel>());
        listViewBodyTypes.setAdapter(mAdapter);

        //Call API getBodyTypes
        final DorlaviaLoadingDialog loadingDialog = new DorlaviaLoadingDialog(this, getString(R.string.loading));
        loadingDialog.show();

        DorlaViaAPIService.getService().getBodyTypes().enqueue(new Callback<BodyTypesResultRetModel>() {
            @Override
            public void onResponse(Response<BodyTypesResultRetModel> response, Retrofit retrofit) {
                //Dismiss loading dialog
                if(!isFinishing() && loadingDialog.isShowing()) {
                    // Dismissal is skipped while the activity is finishing, and exceptions from it
                    // are printed and swallowed so the handling below still runs.
                    try {
                        loadingDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                //If result is null, probably network related issues
                if(response.body() == null) {
                    // A null body is reported as a load failure.
                    new DorlaViaDialog(EditWantBodyTypeActivity.this, DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR).show(getString(R.string.failed_to_load_data), "");
                } else {
                    //Check errors
                    if(response.body().errors.size() > 0) {
                        // Non-empty errors are shown, and the list stays without rows.
                        DorlaViaUtil.showErrorDialogFromAPIErrors(EditWantBodyTypeActivity.this, getString(R.string.failed_to_load_data), response.body().errors);
                    } else {
                        // Clearing before addAll keeps a repeated load from duplicating rows.
                        mAdapter.clear();
                        mAdapter.addAll(response.body().bodyTypes);
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                //Dismiss loading dialog
                if(!isFinishing() && loadingDialog.isShowing()) {
                    try {
                        loadingDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // A transport failure shows the same message as a null body.
                new DorlaViaDialog(EditWantBodyTypeActivity.this, DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR).show(getString(R.string.failed_to_load_data), "");
            }
        });
    }

    /**
     * Helper method to get index of the body type id from mBodyTypes
     * @param bodyTypeId
     * @return -1 if not found, otherwise return index
     */
    private int getIndexFromSelectedBodyTypesById(int bodyTypeId) {
        int result = -1;

        //Loop through all selected body types. If found one with same bodyTypeId, return i and break;
        for(int i = 0; i < mBodyTypes.size(); i++) {
            BodyTypeModel model = mBodyTypes.get(i);
            if(model.bodyTypeId == bodyTypeId) {
                result = i;
                break;
            }
        }

        return result;
    }

    private void addSelectedBodyType(BodyTypeModel bodyType) {
        // Skips an id that is already selected, so entries added through here are unique by id.
        if(getIndexFromSelectedBodyTypesById(bodyType.bodyTypeId) == -1) {
            mBodyTypes.add(bodyType);
        }
    }

    private void removeSelectedBodyTypeById(int bodyTypeId) {
        // The int index selects List.remove(int), which removes by position; the position comes
        // from the id lookup.
        mBodyTypes.remove(getIndexFromSelectedBodyTypesById(bodyTypeId));
    }

    private class BodyTypesAdapter extends ArrayAdapter<BodyTypeModel> {
        public BodyTypesAdapter(Context context, ArrayList<BodyTypeModel> bodyTypes) {
            // Resource id 0 is passed because getView inflates its own row layout.
            super(context, 0, bodyTypes);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Get the data item for this position
            final BodyTypeModel bodyTypeModel = getItem(position);

            // Check if an existing view is being reused, otherwise inflate the view
            final ViewHolder viewHolder;
            // A row is inflated and its views cached in the tag only when no recycled view is
            // offered.
            if(convertView == null) {
                viewHolder = new ViewHolder();
                LayoutInflater inflator = LayoutInflater.from(getContext());
                convertView = inflator.inflate(R.layout.layout_text_check_box_list_row, parent, false);

                viewHolder.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.text_check_box_list_row_relative_layout);
                viewHolder.textBox = (TextView) convertView.findViewById(R.id.text_check_box_list_row_text_box);
                viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.text_check_box_list_row_check_box);
                viewHolder.viewSeparator = (View) convertView.findViewById(R.id.text_check_box_list_row_separator);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            //Set view holder data
            viewHolder.textBox.setText(bodyTypeModel.description);
            // The checked state comes from mBodyTypes on every bind, so a recycled row does not
            // keep a stale check.
            viewHolder.checkBox.setChecked(getIndexFromSelectedBodyTypesById(bodyTypeModel.bodyTypeId) != -1);
            // Listeners are replaced on each bind so they capture this position's model rather
            // than the one the row showed before.
            viewHolder.relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the row body flips the checkbox by hand, then syncs the selection
                    // to the new state.
                    viewHolder.checkBox.setChecked(!viewHolder.checkBox.isChecked());

                    if(viewHolder.checkBox.isChecked()) {
                        addSelectedBodyType(bodyTypeModel);
                    } else {
                        removeSelectedBodyTypeById(bodyTypeModel.bodyTypeId);
                    }
                }
            });
            viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The CheckBox toggles itself before onClick runs, so isChecked already gives
                    // the new state.
                    if(viewHolder.checkBox.isChecked()) {
                        addSelectedBodyType(bodyTypeModel);
                    } else {
                        removeSelectedBodyTypeById(bodyTypeModel.bodyTypeId);
                    }
                }
            });

            //Set separator view position
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.viewSeparator.getLayoutParams();
            // For example, with 3 rows position 2 gets no margin, and positions 0 and 1 get a left
            // margin of activity_horizontal_padding. Both branches set margins because a recycled
            // row still carries its old params.
            if(position == this.getCount() - 1) {
                //Last item, do not have margin
                layoutParams.setMargins(0, 0, 0, 0);
            } else {
                //Need to have margin left to separate from above
                layoutParams.setMargins((int)getResources().getDimension(R.dimen.activity_horizontal_padding), 0, 0, 0);
            }
            // The params are set again so the view takes the changed margins.
            viewHolder.viewSeparator.setLayoutParams(layoutParams);

            // Return the completed view to render on screen
            return convertView;
        }

        /**
         * View holder for the views we need access to
         */
        private class ViewHolder {
            RelativeLayout relativeLayout;
            TextView textBox;
            CheckBox checkBox;
            View viewSeparator;
        }
    }
}
