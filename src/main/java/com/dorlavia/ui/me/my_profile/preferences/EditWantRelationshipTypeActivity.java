/*
 * Lets the user pick the relationship types they want from a checkbox list and returns the picks
 * to the caller as JSON. onCreate converts the JSON list from the launching Intent into the
 * selection list mRelationshipTypes. It then fetches the full list of types from the web service
 * and shows it through RelationshipTypesAdapter. Every row reads its checked state from, and
 * writes its changes to, that one shared selection through the id-based private helpers. Save puts
 * the serialized selection in the result Intent with RESULT_OK; Back finishes without setting a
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
import com.dorlavia.model.RelationshipTypeModel;
import com.dorlavia.model.retrofit.RelationshipTypesResultRetModel;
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

public class EditWantRelationshipTypeActivity extends DorlaViaBaseActivity {

    /**
     * Extra key under which the caller passes the current selection, as a JSON array that is
     * decoded into model_v2 relationship type objects.
     */
    public static final String INTENT_KEY_RELATIONSHIP_TYPES_JSON = "intent_key_edit_want_relationship_type_activity_relationship_types_json";
    /**
     * Extra key of the result Intent; its value is the edited selection serialized from
     * RelationshipTypeModel objects.
     */
    public static final String INTENT_KEY_RESULT_RELATIONSHIP_TYPES_JSON = "intent_key_edit_want_relationship_type_activity_result_relationship_types_json";

    //region Private Members

    private List<RelationshipTypeModel> mRelationshipTypes;
    /**
     * Adapter over the full list fetched from the server, whereas mRelationshipTypes holds only
     * the selected types; a row counts as checked when its id is found in that selection.
     */
    private RelationshipTypesAdapter mAdapter;

    //endregion

    //region Activity Life Cycle

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_want_relationship_type);

        // With no such extra this is null, Gson then returns null for the list, and the null check
        // below leaves an empty selection.
        String jsonRelationshipTypes = getIntent().getStringExtra(INTENT_KEY_RELATIONSHIP_TYPES_JSON);

        //String to object.
        Gson gson = new Gson();
        // The TypeToken keeps the generic element type, so Gson builds a List of model_v2 objects
        // rather than a list of maps.
        Type listType = new TypeToken<List<com.dorlavia.model_v2.unique.RelationshipTypeModel>>(){}.getType();
        List<com.dorlavia.model_v2.unique.RelationshipTypeModel> relationTypes = gson.fromJson(jsonRelationshipTypes, listType);
        mRelationshipTypes = new ArrayList<RelationshipTypeModel>();
        if (relationTypes != null) {
            for (com.dorlavia.model_v2.unique.RelationshipTypeModel model : relationTypes) {
                RelationshipTypeModel typeModel = new RelationshipTypeModel();
                typeModel.description = model.getRelationship_type();
                // Integer.valueOf converts the id from the model_v2 getter into the int field that
                // every id comparison in this class uses.
                typeModel.relationshipTypeId = Integer.valueOf(model.getRelationship_type_id());
                mRelationshipTypes.add(typeModel);
            }
        }

        // Back finishes without setResult, so the caller gets RESULT_CANCELED and no result extra.
        ImageButton btnBack = (ImageButton)findViewById(R.id.edit_want_relationship_type_btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Button btnSave = (Button)findViewById(R.id.edit_want_relationship_type_btn_save);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is serialized at click time, so it holds every check and uncheck
                // made since onCreate: the incoming entries first, then additions in click order.
                Intent returnIntent = new Intent();

                Gson gson = new Gson();
                String jsonRelationshipTypes = gson.toJson(mRelationshipTypes);
                returnIntent.putExtra(INTENT_KEY_RESULT_RELATIONSHIP_TYPES_JSON, jsonRelationshipTypes);

                setResult(RESULT_OK, returnIntent);
                finish();
            }
        });

        //Add list view.
        final ListView listViewRelationshipTypes = (ListView)findViewById(R.id.edit_want_relationship_type_list_view);

        // The adapter starts empty and is filled only by a successful response, so the list stays
        // blank while the loading dialog shows.
        mAdapter = new RelationshipTypesAdapter(this, new ArrayList<RelationshipTypeModel>());
        listViewRelationshipTypes.setAdapter(mAdapter);

        //Load the relationship types in the background.
        final DorlaviaLoadingDialog loadingDialog = new DorlaviaLoadingDialog(this, getString(R.string.loading));
        loadingDialog.show();

        DorlaViaAPIService.getService().getRelationshipTypes()
                .enqueue(new Callback<RelationshipTypesResultRetModel>() {
                    @Override
                    public void onResponse(Response<RelationshipTypesResultRetModel> response, Retrofit retrofitInstance) {
                        // The response can arrive after the user has left; dismissing only while
                        // the activity is not finishing and the dialog still shows keeps the call
                        // away from a closing screen, and the try/catch absorbs any exception that
                        // dismiss still throws.
                        if (!isFinishing() && loadingDialog.isShowing()) {
                            try {
                                loadingDialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // There are three outcomes: no parsed body shows a generic error, a
                        // non-empty errors list shows the API's own messages, and otherwise the
                        // fetched types replace the rows.
                        if (response.body() == null) {
                            new DorlaViaDialog(EditWantRelationshipTypeActivity.this, DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR)
                                    .show(getString(R.string.failed_to_load_data), "");
                        } else if (response.body().errors.size() > 0) {
                            DorlaViaUtil.showErrorDialogFromAPIErrors(EditWantRelationshipTypeActivity.this, getString(R.string.failed_to_load_data), response.body().errors);
                        } else {
                            // clear followed by addAll replaces any earlier rows; ArrayAdapter
                            // notifies the ListView by default, so the list redraws.
                            mAdapter.clear();
                            mAdapter.addAll(response.body().relationshipTypes);
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        // Reached on network or conversion failure; the same dialog guard applies,
                        // then a generic load error is shown.
                        if (!isFinishing() && loadingDialog.isShowing()) {
                            try {
                                loadingDialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        new DorlaViaDialog(EditWantRelationshipTypeActivity.this, DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR)
                                .show(getString(R.string.failed_to_load_data), "");
                    }
                });
    }

    //endregion

    //region Relationship Type List Adapter

    private class RelationshipTypesAdapter extends ArrayAdapter<RelationshipTypeModel> {

        /**
         * Resource id 0 is passed because getView inflates its own row layout and never uses
         * ArrayAdapter's default text view.
         */
        public RelationshipTypesAdapter(Context context, ArrayList<RelationshipTypeModel> relationshipTypeModels) {
            super(context, 0, relationshipTypeModels);
        }

        /**
         * Binds one fetched type to a new or recycled row: its text, its checked state from the
         * selection, click handlers that edit the selection, and the separator indent.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final RelationshipTypeModel relationshipTypeModel = getItem(position);

            // Check if an existing view is being reused, otherwise inflate the view
            final ViewHolder viewHolder; // view lookup cache stored in tag
            // A new row caches its child views in a ViewHolder stored as the tag, so later reuse
            // skips the findViewById calls.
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

            viewHolder.textBox.setText(relationshipTypeModel.description);
            // The checked state is recomputed from the selection on every bind, because a recycled
            // row would otherwise keep the checkbox state of the item it showed before.
            viewHolder.checkBox.setChecked(getIndexFromSelectedRelationshipTypesById(relationshipTypeModel.relationshipTypeId) != -1);

            final ViewHolder holder = viewHolder;
            // Listeners are set again on each bind so a recycled row acts on its current item;
            // tapping the row area flips the box by code and then updates the selection to match.
            viewHolder.relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.checkBox.setChecked(!holder.checkBox.isChecked());
                    if (holder.checkBox.isChecked()) {
                        addSelectedRelationshipType(relationshipTypeModel);
                    } else {
                        removeSelectedRelationshipTypeById(relationshipTypeModel.relationshipTypeId);
                    }
                }
            });

            // A direct tap has already flipped the CheckBox by the time onClick runs, so its new
            // state decides whether to add or remove.
            viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holder.checkBox.isChecked()) {
                        addSelectedRelationshipType(relationshipTypeModel);
                    } else {
                        removeSelectedRelationshipTypeById(relationshipTypeModel.relationshipTypeId);
                    }
                }
            });

            // The last row's separator spans the full width and every other row's is indented by
            // the horizontal padding. For example, with 3 items, positions 0 and 1 get the left
            // margin and position 2 gets 0. The cast requires the separator's parent to be a
            // LinearLayout.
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
         * Caches a row's child views; one instance lives in each inflated row's tag.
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

    private int getIndexFromSelectedRelationshipTypesById(int relationshipTypeId) {
        // A linear search by id over the selection that returns the first match's index or -1. For
        // example, with selected ids [4, 7], id 7 gives 1 and id 9 gives -1.
        for (int i = 0; i < mRelationshipTypes.size(); i++) {
            RelationshipTypeModel model = mRelationshipTypes.get(i);
            if (model.relationshipTypeId == relationshipTypeId) {
                return i;
            }
        }

        return -1;
    }

    private void addSelectedRelationshipType(RelationshipTypeModel relationshipType) {
        // Adds only when no entry has the same id, so checking the same type again leaves one
        // entry.
        if (getIndexFromSelectedRelationshipTypesById(relationshipType.relationshipTypeId) == -1) {
            mRelationshipTypes.add(relationshipType);
        }
    }

    private void removeSelectedRelationshipTypeById(int relationshipTypeId) {
        // The argument is an int, so List.remove(int) runs and removes by the position found for
        // this id.
        mRelationshipTypes.remove(getIndexFromSelectedRelationshipTypesById(relationshipTypeId));
    }

    //endregion

}
