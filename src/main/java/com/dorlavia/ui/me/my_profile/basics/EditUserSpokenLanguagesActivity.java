/*
 * Lets the user pick the languages they speak from a list loaded from the server, and hands the
 * picks back as JSON. The caller's current picks arrive as a JSON list of Language objects and
 * become SpokenLanguageModel entries in mSpokenLanguages, which is the selection list. The adapter
 * shows every loaded option. It reads mSpokenLanguages for each row's checked state and changes it
 * through the add and remove helpers when a row is tapped. Once loading succeeds, the incoming
 * picks are swapped for the loaded rows with the same descriptions so that they carry ids. Leaving
 * by either back path returns the selection with RESULT_OK.
 */
package com.dorlavia.ui.me.my_profile.basics;

import android.app.Activity;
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
import com.dorlavia.model.SpokenLanguageModel;
import com.dorlavia.model.retrofit.SpokenLanguagesResultRetModel;
import com.dorlavia.model_v2.unique.profile.Language;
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

public class EditUserSpokenLanguagesActivity extends DorlaViaBaseActivity {

    //Intent keys
    public static final String INTENT_KEY_SPOKEN_LANGUAGES_JSON = "intent_key_edit_user_spoken_languages_activity_spoken_languages_json";
    /**
     * Holds a JSON list of SpokenLanguageModel objects rather than the Language objects read from
     * INTENT_KEY_SPOKEN_LANGUAGES_JSON, so the returned shape differs from the one sent in.
     */
    public static final String INTENT_KEY_RESULT_SPOKEN_LANGUAGES_JSON = "intent_key_edit_user_spoken_languages_activity_result_spoken_languages_json";

    //Member variables
    private List<SpokenLanguageModel> mSpokenLanguages;
    /**
     * Holds every option loaded from the server, while mSpokenLanguages holds only the selected
     * ones; rows are matched between the two by spokenLanguageId.
     */
    private SpokenLanguagesAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Set contentView
        setContentView(R.layout.activity_edit_user_spoken_languages);

        //Initialize variables
        String jsonSpokenLanguages = getIntent().getStringExtra(INTENT_KEY_SPOKEN_LANGUAGES_JSON);
        //Convert spoken languages from Language objects to SpokenLanguageModel objects
        Gson gson = new Gson();
        // The TypeToken subclass keeps the generic List<Language> type at run time, which Gson
        // needs in order to build Language elements.
        Type listType = new TypeToken<List<Language>>(){}.getType();
        // Gson returns null for a null string, so a missing extra leaves languages null and the
        // selection starts empty.
        List<Language> languages = gson.fromJson(jsonSpokenLanguages, listType);
        mSpokenLanguages = new ArrayList<SpokenLanguageModel>();
        if(languages != null) {
            for(Language language : languages) {
                // Only the description is copied, so spokenLanguageId keeps its default until the
                // loaded rows replace these entries in onResponse.
                SpokenLanguageModel model = new SpokenLanguageModel();
                model.description = language.getLanguage();
                mSpokenLanguages.add(model);
            }
        }

        //Back button
        ImageButton btnBack = (ImageButton) findViewById(R.id.edit_spoken_languages_btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routed through onBackPressed so the on-screen back button also saves and returns
                // the selection.
                onBackPressed();
            }
        });

        //List view spoken languages
        ListView listViewSpokenLanguages = (ListView) findViewById(R.id.edit_spoken_languages_list_view);
        // Starts empty; rows appear only after getSpokenLanguages succeeds.
        mAdapter = new SpokenLanguagesAdapter(this, new ArrayList<SpokenLanguageModel>());
        listViewSpokenLanguages.setAdapter(mAdapter);

        //Call API getSpokenLanguages
        final DorlaviaLoadingDialog loadingDialog = new DorlaviaLoadingDialog(this, getString(R.string.loading));
        loadingDialog.show();

        // The request runs asynchronously, and the loading dialog stays up until one of the two
        // callbacks dismisses it.
        DorlaViaAPIService.getService().getSpokenLanguages().enqueue(new Callback<SpokenLanguagesResultRetModel>() {
            @Override
            public void onResponse(Response<SpokenLanguagesResultRetModel> response, Retrofit retrofit) {
                //Dismiss loading dialog
                if(!isFinishing() && loadingDialog.isShowing()) {
                    // Dismissal is skipped while the activity is finishing, and any exception from
                    // dismissing is printed and swallowed so the callback still goes on to show
                    // data or errors.
                    try {
                        loadingDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                //If result is null, probably network related issues
                if(response.body() == null) {
                    // A null body is reported as the generic load failure, with an empty second
                    // argument.
                    new DorlaViaDialog(EditUserSpokenLanguagesActivity.this, DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR).show(getString(R.string.failed_to_load_data), "");
                } else {
                    //Check errors
                    if(response.body().errors.size() > 0) {
                        // A non-empty errors list is shown as API errors, and the list keeps no
                        // rows.
                        DorlaViaUtil.showErrorDialogFromAPIErrors(EditUserSpokenLanguagesActivity.this, getString(R.string.failed_to_load_data), response.body().errors);
                    } else {
                        // Clearing first keeps a repeated load from stacking duplicate rows;
                        // ArrayAdapter refreshes the list after these calls.
                        mAdapter.clear();
                        mAdapter.addAll(response.body().spokenLanguages);
                        // Entries parsed from the intent carry only a description, so each is
                        // swapped for the loaded row with the same description to pick up its id.
                        for(SpokenLanguageModel row : response.body().spokenLanguages) {
                            // The inner loop does not stop at the first match, so every entry with
                            // that description is replaced. For example, an incoming "English"
                            // entry with no id becomes the loaded "English" row with its id, after
                            // which getView shows that row checked. Loaded rows with a null
                            // description are never matched.
                            for(int i = 0; i < mSpokenLanguages.size(); i++) {
                                if(row.description != null && row.description.equals(mSpokenLanguages.get(i).description)) {
                                    mSpokenLanguages.set(i, row);
                                }
                            }
                        }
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
                new DorlaViaDialog(EditUserSpokenLanguagesActivity.this, DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR).show(getString(R.string.failed_to_load_data), "");
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Both back paths save, so leaving this screen always returns the current selection.
        performSaveAndFinish();
    }

    private void performSaveAndFinish() {
        //Return the new data in intent
        Intent returnIntent = new Intent();
        Gson gson = new Gson();
        // Serializes whatever mSpokenLanguages holds at this moment; if the load never succeeded,
        // the incoming entries go back with only their description set.
        String jsonSpokenLanguages = gson.toJson(mSpokenLanguages);
        returnIntent.putExtra(INTENT_KEY_RESULT_SPOKEN_LANGUAGES_JSON, jsonSpokenLanguages);
        setResult(Activity.RESULT_OK, returnIntent);

        // setResult is called first so the result is already set when the inherited back handling
        // runs.
        super.onBackPressed();
    }

    /**
     * Helper method to get index of the selected spoken language from mSpokenLanguages
     * @param spokenLanguageId
     * @return -1 if not found, otherwise return index
     */
    private int getIndexFromSelectedSpokenLanguagesById(int spokenLanguageId) {
        // A linear search by id that returns the first match, so any later entry with the same id
        // is never found.
        int result = -1;

        //Loop through all selected spoken languages. If found one with same spokenLanguageId, return i and break;
        for(int i = 0; i < mSpokenLanguages.size(); i++) {
            SpokenLanguageModel model = mSpokenLanguages.get(i);
            if(model.spokenLanguageId == spokenLanguageId) {
                result = i;
                break;
            }
        }

        return result;
    }

    private void addSelectedSpokenLanguage(SpokenLanguageModel spokenLanguage) {
        // Adding does nothing when an entry with the same id is already selected, so entries added
        // here are unique by id.
        if(getIndexFromSelectedSpokenLanguagesById(spokenLanguage.spokenLanguageId) == -1) {
            mSpokenLanguages.add(spokenLanguage);
        }
    }

    private void removeSelectedSpokenLanguageById(int spokenLanguageId) {
        // The int argument selects List.remove(int), which removes by position rather than by
        // object; the position comes from the id lookup.
        mSpokenLanguages.remove(getIndexFromSelectedSpokenLanguagesById(spokenLanguageId));
    }

    private class SpokenLanguagesAdapter extends ArrayAdapter<SpokenLanguageModel> {
        public SpokenLanguagesAdapter(Context context, ArrayList<SpokenLanguageModel> spokenLanguages) {
            // Resource id 0 is passed because getView inflates its own row layout.
            super(context, 0, spokenLanguages);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Get the data item for this position
            final SpokenLanguageModel spokenLanguageModel = getItem(position);

            // Check if an existing view is being reused, otherwise inflate the view
            final ViewHolder viewHolder;
            // Rows are recycled: a new row is inflated and its views cached in a ViewHolder tag
            // only when convertView is null.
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
            viewHolder.textBox.setText(spokenLanguageModel.description);
            // The checked state is recomputed from the selection list on every bind, so a recycled
            // row never keeps the previous item's check.
            viewHolder.checkBox.setChecked(getIndexFromSelectedSpokenLanguagesById(spokenLanguageModel.spokenLanguageId) != -1);
            // Listeners are reset on every bind so they capture this position's model instead of
            // the one the recycled row showed before.
            viewHolder.relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the row body flips the checkbox by hand, then syncs the selection
                    // to its new state.
                    viewHolder.checkBox.setChecked(!viewHolder.checkBox.isChecked());

                    if(viewHolder.checkBox.isChecked()) {
                        addSelectedSpokenLanguage(spokenLanguageModel);
                    } else {
                        removeSelectedSpokenLanguageById(spokenLanguageModel.spokenLanguageId);
                    }
                }
            });
            viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The CheckBox has already toggled itself by the time this runs, so isChecked
                    // gives the new state.
                    if(viewHolder.checkBox.isChecked()) {
                        addSelectedSpokenLanguage(spokenLanguageModel);
                    } else {
                        removeSelectedSpokenLanguageById(spokenLanguageModel.spokenLanguageId);
                    }
                }
            });

            //Set separator view position
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.viewSeparator.getLayoutParams();
            // For example, with 5 rows only position 4 gets a zero margin, and positions 0 to 3
            // are indented by activity_horizontal_padding. Margins are set on both branches
            // because a recycled row may carry the other value.
            if(position == this.getCount() - 1) {
                //Last item, do not have margin
                layoutParams.setMargins(0, 0, 0, 0);
            } else {
                //Need to have margin left to separate from above
                layoutParams.setMargins((int)getResources().getDimension(R.dimen.activity_horizontal_padding), 0, 0, 0);
            }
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
