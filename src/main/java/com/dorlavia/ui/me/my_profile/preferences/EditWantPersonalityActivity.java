/*
 * Lets the user pick any number of descriptive words from a list fetched from the server, and
 * hands the picks back to the caller. The caller's current picks arrive as JSON in the intent and
 * are kept in mDescriptiveWords. The full word list from the server fills the adapter. Each row is
 * checked when its word's id is in mDescriptiveWords. Tapping a row or its checkbox adds or
 * removes that word by id. Save sends the selection back as JSON with RESULT_OK, and Back closes
 * the screen without setting a result.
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
import com.dorlavia.model.DescriptiveWordModel;
import com.dorlavia.model.retrofit.DescriptiveWordsResultRetModel;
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

public class EditWantPersonalityActivity extends DorlaViaBaseActivity {

    /**
     * The caller passes the words already chosen as a JSON array under this key; Save returns the
     * same JSON shape under the result key below.
     */
    public static final String INTENT_KEY_DESCRIPTIVE_WORDS_JSON = "intent_key_edit_want_personality_activity_descriptive_words_json";

    public static final String INTENT_KEY_RESULT_DESCRIPTIVE_WORDS_JSON = "intent_key_edit_want_personality_activity_result_descriptive_words_json";

    /**
     * The selection being edited. It is matched by descriptiveWordId rather than by object
     * identity, so a word from the intent and the same word from the server count as one entry.
     */
    private List<DescriptiveWordModel> mDescriptiveWords;

    /**
     * Shows every word the server returned. It is separate from the selection, which only decides
     * whether each row is checked.
     */
    private DescriptiveWordsAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set content view
        setContentView(R.layout.activity_edit_want_personality);

        // Get intent variables
        String jsonDescriptiveWords = getIntent().getStringExtra(INTENT_KEY_DESCRIPTIVE_WORDS_JSON);
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic element type at runtime, so Gson
        // builds DescriptiveWordModel objects instead of generic maps.
        Type descriptiveWordListType = new TypeToken<List<DescriptiveWordModel>>(){}.getType();
        mDescriptiveWords = gson.fromJson(jsonDescriptiveWords, descriptiveWordListType);
        // Gson returns null for a missing extra. Using an empty list instead lets the lookup, add
        // and serialize steps run without null checks.
        if (mDescriptiveWords == null) {
            mDescriptiveWords = new ArrayList<>();
        }

        // Initialized nav bar
        ImageButton btnBack = (ImageButton) findViewById(R.id.edit_want_personality_btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing without setResult leaves the caller with RESULT_CANCELED, so any
                // toggles made here are dropped.
                finish();
            }
        });
        Button btnSave = (Button) findViewById(R.id.edit_want_personality_btn_save);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent returnIntent = new Intent();
                Gson gson = new Gson();
                // Serializes the whole selection, including picks from the intent that were never
                // shown or touched; an empty selection becomes "[]".
                String jsonDescriptiveWords = gson.toJson(mDescriptiveWords);
                returnIntent.putExtra(INTENT_KEY_RESULT_DESCRIPTIVE_WORDS_JSON, jsonDescriptiveWords);
                setResult(Activity.RESULT_OK, returnIntent);
                finish();
            }
        });

        // Initialize list view
        ListView listViewDescriptiveWords = (ListView) findViewById(R.id.edit_want_personality_list_view);
        // Starts empty; rows appear only after a successful server response replaces the contents.
        mAdapter = new DescriptiveWordsAdapter(this, new ArrayList<DescriptiveWordModel>());
        listViewDescriptiveWords.setAdapter(mAdapter);

        // Get data from server
        final DorlaviaLoadingDialog loadingDialog = new DorlaviaLoadingDialog(this, getString(R.string.loading));
        loadingDialog.show();
        // The request runs asynchronously, so onCreate returns with the loading dialog still up
        // and an empty list on screen.
        DorlaViaAPIService.getService().getDescriptiveWords().enqueue(new Callback<DescriptiveWordsResultRetModel>() {
            @Override
            public void onResponse(Response<DescriptiveWordsResultRetModel> response, Retrofit retrofit) {
                // Dismiss loading dialog
                if (!isFinishing()) {
                    // Dismisses only if the activity is not finishing and the dialog is still
                    // shown. The try/catch makes sure a dismiss error is logged and cannot stop
                    // the response from being handled.
                    if (loadingDialog.isShowing()) {
                        try {
                            loadingDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Process server results
                if (response.body() == null) {
                    // Show internal server error dialog
                    DorlaViaDialog dorlaViaDialog = new DorlaViaDialog(EditWantPersonalityActivity.this, DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR);
                    // A null body means no payload was parsed, for example on an unsuccessful HTTP
                    // status, so the list stays empty.
                    dorlaViaDialog.show(getString(R.string.failed_to_load_data), "");
                } else if (response.body().errors.size() > 0) {
                    // Show errors dialog
                    DorlaViaUtil.showErrorDialogFromAPIErrors(EditWantPersonalityActivity.this, getString(R.string.failed_to_load_data), response.body().errors);
                } else {
                    // Add results to list
                    mAdapter.clear();
                    // Clearing before addAll replaces the rows instead of appending to them.
                    // ArrayAdapter notifies the ListView, which then redraws each row's checked
                    // state from mDescriptiveWords.
                    mAdapter.addAll(response.body().descriptiveWords);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // Dismiss loading dialog
                if (!isFinishing()) {
                    if (loadingDialog.isShowing()) {
                        try {
                            loadingDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Show error dialog
                DorlaViaDialog dorlaViaDialog = new DorlaViaDialog(EditWantPersonalityActivity.this, DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR);
                // Covers network or conversion failures; the list stays empty and no words can be
                // picked.
                dorlaViaDialog.show(getString(R.string.failed_to_load_data), "");
            }
        });
    }

    /**
     * Linear scan that returns the first matching position. For example, with ids [7, 2, 9], id 9
     * gives 2 and id 5 gives -1. getView calls it for each row's checked state, and the add and
     * remove helpers call it too.
     */
    private int getIndexFromSelectedDescriptiveWordsById(int iDescriptiveWordId) {
        // Finds index in mDescriptiveWords of descriptive word with the given id. Returns -1 if no such
        //	 descriptive word exists in mDescriptiveWords.
        int iIndex = -1;
        for (int i = 0 ; i < mDescriptiveWords.size() ; i++) {
            DescriptiveWordModel dw = mDescriptiveWords.get(i);
            if (dw.descriptiveWordId == iDescriptiveWordId) {
                iIndex = i;
                break;
            }
        }
        return iIndex;
    }

    private void addSelectedDescriptiveWord(DescriptiveWordModel descriptiveWord) {
        // Check if descriptive word is already selected
        int iIndex = getIndexFromSelectedDescriptiveWordsById(descriptiveWord.descriptiveWordId);
        // This guard keeps the selection free of duplicate ids, so tapping an already selected
        // word adds nothing.
        if (iIndex == -1) {
            // Mark descriptive word as selected
            mDescriptiveWords.add(descriptiveWord);
        }
    }

    private void removeSelectedDescriptiveWordById(int iDescriptiveWordId) {
        // Removes by position, so the entry that matches the id is removed even when it is a
        // different object from the tapped row's model.
        int iIndex = getIndexFromSelectedDescriptiveWordsById(iDescriptiveWordId);
        mDescriptiveWords.remove(iIndex);
    }

    private class DescriptiveWordsAdapter extends ArrayAdapter<DescriptiveWordModel> {
        /**
         * Stored in each row's tag so a recycled row can reuse its child views without looking
         * them up again.
         */
        private class ViewHolder {
            RelativeLayout relativeLayout;
            TextView textBox;
            CheckBox checkBox;
            View viewSeparator;
        }
        public DescriptiveWordsAdapter(Context context,
                                       ArrayList<DescriptiveWordModel> descriptiveWordModels) {
            // The resource id 0 is never used, because getView inflates its own row layout.
            super(context, 0, descriptiveWordModels);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Get data model
            final DescriptiveWordModel descriptiveWordModel = getItem(position);
            // Check if an existing view is being reused, otherwise inflate the view
            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_text_check_box_list_row, parent, false);
                holder.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.text_check_box_list_row_relative_layout);
                holder.textBox = (TextView) convertView.findViewById(R.id.text_check_box_list_row_text_box);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.text_check_box_list_row_check_box);
                holder.viewSeparator = convertView.findViewById(R.id.text_check_box_list_row_separator);
                convertView.setTag(holder);
            } else {
                // A recycled row keeps the holder it was given when it was first inflated.
                holder = (ViewHolder) convertView.getTag();
            }

            // Populate the data into the template view using the data object
            holder.textBox.setText(descriptiveWordModel.description);
            int iDescriptiveWordIndex = getIndexFromSelectedDescriptiveWordsById((descriptiveWordModel.descriptiveWordId));
            // The checked state is worked out again on every bind, because a recycled row still
            // shows the checkbox state of whatever word it held before.
            holder.checkBox.setChecked(iDescriptiveWordIndex != -1);
            // Listeners are replaced on every bind so they capture this position's model and
            // holder, not those of the word the recycled row showed before.
            holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the row body does not toggle the checkbox, so it is flipped by hand
                    // and then the selection is updated to match.
                    holder.checkBox.setChecked(!holder.checkBox.isChecked());
                    if (holder.checkBox.isChecked()) {
                        addSelectedDescriptiveWord(descriptiveWordModel);
                    } else {
                        removeSelectedDescriptiveWordById(descriptiveWordModel.descriptiveWordId);
                    }
                }
            });
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A CheckBox toggles itself before onClick runs, so isChecked already holds
                    // the new state here.
                    if (holder.checkBox.isChecked()) {
                        addSelectedDescriptiveWord(descriptiveWordModel);
                    } else {
                        removeSelectedDescriptiveWordById(descriptiveWordModel.descriptiveWordId);
                    }
                }
            });

            // Remove left margin of last Separator
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)holder.viewSeparator.getLayoutParams();
            // Only the last row's separator spans the full width. With 5 items, position 4 gets a
            // zero margin and positions 0 to 3 are inset by the horizontal padding.
            if (position == getCount() - 1) {
                layoutParams.setMargins(0, 0, 0, 0);
            } else {
                layoutParams.setMargins((int) getResources().getDimension(R.dimen.activity_horizontal_padding), 0, 0, 0);
            }
            // Both branches set the margin explicitly, because a recycled view would otherwise
            // keep the margin left from its earlier position.
            holder.viewSeparator.setLayoutParams(layoutParams);

            // Return the completed view to render on screen
            return convertView;
        }
    }
}
