/*
 * Lets the user pick several personality words from a list fetched from the server, starting from
 * a selection passed in as JSON and handing the edited selection back as JSON. onCreate parses the
 * incoming selection into mDescriptiveWords, shows a loading dialog and asynchronously loads the
 * full word list into the adapter. Each row's check box reflects whether its word id is in
 * mDescriptiveWords, and tapping a row adds or removes that word by id. Leaving by the back button
 * or the system back key serializes the current selection into the result intent before finishing.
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
import com.dorlavia.model.DescriptiveWordModel;
import com.dorlavia.model.retrofit.DescriptiveWordsResultRetModel;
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

/**
 * Screen state is split in two: the adapter holds every word the server offers, while
 * mDescriptiveWords holds only the chosen ones, matched to rows by descriptiveWordId.
 */
public class EditUserPersonalityActivity extends DorlaViaBaseActivity {
    /**
     * Extra read in onCreate: a JSON array of DescriptiveWordModel objects that are selected on
     * entry.
     */
    public static final String INTENT_KEY_DESCRIPTIVE_WORDS_JSON =
            "intent_key_edit_user_descriptive_words_activity_descriptive_words_json";

    /**
     * Extra written on exit with the edited selection, in the same JSON list format as the input.
     */
    public static final String INTENT_KEY_RESULT_DESCRIPTIVE_WORDS_JSON =
            "intent_key_edit_user_descriptive_words_activity_result_descriptive_words_json";

    private DescriptiveWordsAdapter mAdapter;
    /**
     * Current selection; it is never null after onCreate and is the only list serialized back to
     * the caller.
     */
    private List<DescriptiveWordModel> mDescriptiveWords;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edit_user_personality);

        String jsonDescriptiveWords =
                getIntent().getStringExtra(INTENT_KEY_DESCRIPTIVE_WORDS_JSON);
        Gson gson = new Gson();
        Type listType = new TypeToken<List<DescriptiveWordModel>>(){}.getType();
        // Gson returns null when the extra is missing, so the check below falls back to an empty
        // selection rather than crashing later.
        mDescriptiveWords = gson.fromJson(jsonDescriptiveWords, listType);

        if (mDescriptiveWords == null) {
            mDescriptiveWords = new ArrayList<>();
        }

        // Back Button
        ImageButton btnBack = (ImageButton) findViewById(R.id.edit_user_descriptive_words_btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        final ListView listViewDescriptiveWords =
                (ListView) findViewById(R.id.edit_user_descriptive_words_list_view);
        // The adapter starts empty and is filled only after the server call succeeds, so the list
        // is blank while loading.
        mAdapter = new DescriptiveWordsAdapter(this, new ArrayList<DescriptiveWordModel>());
        listViewDescriptiveWords.setAdapter(mAdapter);

        final DorlaviaLoadingDialog loadingDialog =
                new DorlaviaLoadingDialog(this, getString(R.string.loading));
        loadingDialog.show();

        Call<DescriptiveWordsResultRetModel> getDescriptiveWordsAPI =
                DorlaViaAPIService.getService().getDescriptiveWords();

        // enqueue runs the request off the main thread and delivers onResponse or onFailure back
        // for UI work.
        getDescriptiveWordsAPI.enqueue(new Callback<DescriptiveWordsResultRetModel>() {
            @Override
            public void onResponse(
                    Response<DescriptiveWordsResultRetModel> response, Retrofit retrofit) {

                // The dialog is only dismissed while the activity is alive; the try/catch keeps a
                // dismiss on a detached window from crashing the callback.
                if (!isFinishing()) {
                    if (loadingDialog.isShowing()) {
                        try {
                            loadingDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Once the activity is finishing, no dialogs or list updates are attempted.
                if (isFinishing()) {
                    return;
                }

                // A missing body is treated the same as a network failure and shows a generic load
                // error.
                if (response.body() == null) {

                    // Show error message
                    new DorlaViaDialog(
                            EditUserPersonalityActivity.this,
                            DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR).show(
                            getString(R.string.failed_to_load_data),
                            "");
                } else {
                    DescriptiveWordsResultRetModel resultModel = response.body();
                    // Errors
                    if (resultModel.errors.size() > 0) {
                        // A non-empty errors list from the server is shown instead of filling the
                        // list; the existing selection is left untouched.
                        DorlaViaUtil.showErrorDialogFromAPIErrors(
                                EditUserPersonalityActivity.this,
                                getString(R.string.failed_to_load_data),
                                resultModel.errors);
                    } else {
                        // Replaces all rows with the server list; clear and addAll on ArrayAdapter
                        // each notify the ListView, and selection state is recomputed per row in
                        // getView.
                        mAdapter.clear();
                        mAdapter.addAll(resultModel.descriptiveWords);
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                if (!isFinishing()) {
                    if (loadingDialog.isShowing()) {
                        try {
                            loadingDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                new DorlaViaDialog(
                        EditUserPersonalityActivity.this,
                        DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR).show(
                        getString(R.string.failed_to_load_data),
                        "");
            }
        });
    }

    /**
     * Both the toolbar back button and the system back key end up here, so every exit returns the
     * selection.
     */
    @Override
    public void onBackPressed() {
        performSaveAndFinish();
    }

    /**
     * Always reports RESULT_OK, even if nothing changed; super.onBackPressed then performs the
     * normal finish.
     */
    private void performSaveAndFinish() {
        // Save the data
        Intent returnIntent = new Intent();

        Gson gson = new Gson();
        String jsonDescription = gson.toJson(mDescriptiveWords);

        returnIntent.putExtra(INTENT_KEY_RESULT_DESCRIPTIVE_WORDS_JSON, jsonDescription);
        setResult(RESULT_OK, returnIntent);

        super.onBackPressed();
    }

    /**
     * Linear search by id returning the first match's position or -1; e.g. with selected ids [4,
     * 9], searching 9 gives 1 and searching 7 gives -1.
     */
    private int getIndexFromSelectedDescriptiveWordsById(int descriptiveWordId) {
        int index = -1;

        for (int i = 0; i < mDescriptiveWords.size(); i++) {
            DescriptiveWordModel descriptiveWordModel = mDescriptiveWords.get(i);

            if (descriptiveWordModel.descriptiveWordId == descriptiveWordId) {
                index = i;
                break;
            }
        }

        return index;
    }

    private void addSelectedDescriptiveWord(DescriptiveWordModel descriptiveWord) {
        // Adds only when the id is not already present, so repeated taps cannot create duplicates.
        if (getIndexFromSelectedDescriptiveWordsById(descriptiveWord.descriptiveWordId) == -1) {
            mDescriptiveWords.add(descriptiveWord);
        }
    }

    private void removeSelectedDescriptiveWordById(int descriptiveWordId) {
        // The int argument selects List.remove(int), removing by position rather than by object
        // equality.
        mDescriptiveWords.remove(getIndexFromSelectedDescriptiveWordsById(descriptiveWordId));
    }

    private class DescriptiveWordsAdapter extends ArrayAdapter<DescriptiveWordModel> {
        public DescriptiveWordsAdapter(Context context, ArrayList<DescriptiveWordModel> descriptiveWordModels) {
            super(context, 0, descriptiveWordModels);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Get the data item for this position
            final DescriptiveWordModel descriptiveWordModel = getItem(position);
            // Check if an existing view is being reused, otherwise inflate the view
            ViewHolder viewHolder;
            // Standard view-holder pattern: child lookups happen once per inflated row and are
            // cached in its tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_text_check_box_list_row, parent, false);
                viewHolder.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.text_check_box_list_row_relative_layout);
                viewHolder.textBox = (TextView) convertView.findViewById(R.id.text_check_box_list_row_text_box);
                viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.text_check_box_list_row_check_box);
                viewHolder.viewSeparator = convertView.findViewById(R.id.text_check_box_list_row_separator);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Populate the data into the template view using the data object
            viewHolder.textBox.setText(descriptiveWordModel.description);
            // Checked state is recomputed on every bind because recycled rows would otherwise keep
            // a previous word's state.
            viewHolder.checkBox.setChecked(getIndexFromSelectedDescriptiveWordsById(descriptiveWordModel.descriptiveWordId) != -1);

            final ViewHolder holder = viewHolder;
            // The listener is reset on each bind so it captures the model for this position, not a
            // recycled row's old one.
            viewHolder.relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The box is flipped first and its new state then decides whether the
                    // selection gains or loses this word.
                    holder.checkBox.setChecked(!holder.checkBox.isChecked());

                    if (holder.checkBox.isChecked()) {
                        addSelectedDescriptiveWord(descriptiveWordModel);
                    } else {
                        removeSelectedDescriptiveWordById(descriptiveWordModel.descriptiveWordId);
                    }
                }
            });

            // The cast assumes the separator's parent in the row layout is a LinearLayout.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.viewSeparator.getLayoutParams();
            // The last row gets a full-width separator and others are indented by the horizontal
            // padding; both branches set margins because recycled rows carry old values.
            if (position == getCount() - 1) {
                layoutParams.setMargins(0, 0, 0, 0);
            } else {
                layoutParams.setMargins((int) getResources().getDimension(R.dimen.activity_horizontal_padding), 0, 0, 0);
            }
            viewHolder.viewSeparator.setLayoutParams(layoutParams);

            // Return the completed view to render on screen
            return convertView;
        }

        /**
         * Caches the row's child views so getView avoids repeated findViewById calls.
         */
        private class ViewHolder {
            RelativeLayout relativeLayout;
            TextView textBox;
            CheckBox checkBox;
            View viewSeparator;
        }
    }
}
