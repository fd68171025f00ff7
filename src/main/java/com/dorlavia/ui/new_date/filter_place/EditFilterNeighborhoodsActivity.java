/*
 * Lets the user pick a single neighborhood for a place filter and returns it as JSON. onCreate
 * restores the previously chosen location from the intent, or starts with an empty one, then wires
 * back and save and loads all locations through JumpUtil into the adapter. mNeighborhoods holds
 * the one current choice, and each row's check mark is computed by comparing ids against it.
 * Tapping an unchecked row replaces the choice and redraws the list, and save returns a result
 * only when the chosen location has a non-empty name.
 */
package com.dorlavia.ui.new_date.filter_place;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.dorlavia.callback.DefaultCallback;
import com.dorlavia.model_v2.LocationModel;
import com.dorlavia.util.JumpUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class EditFilterNeighborhoodsActivity extends DorlaViaBaseActivity{

    /**
     * Extra keys: both the input and the result carry one location serialized as a JSON object.
     */
    public static final String INTENT_KEY_NEIGHBORHOODS_JSON = "intent_key_edit_filter_neighborhoods_activity_neighborhoods_json";
    public static final String INTENT_KEY_RESULT_NEIGHBORHOODS_JSON = "intent_key_edit_filter_neighborhoods_activity_result_neighborhoods_json";

    private NeighborhoodsAdapter mAdapter;
    /**
     * The single selected location; never null after onCreate, with an empty LocationModel
     * standing for no choice yet.
     */
    private LocationModel mNeighborhoods;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edit_filter_neighborhoods);

        // get the selected neighborhood from intent
        String jsonNeighborhoods = getIntent().getStringExtra(INTENT_KEY_NEIGHBORHOODS_JSON);
        Gson gson = new Gson();
        // Gson is skipped for a null or empty extra, and the null check below also covers JSON
        // that parses to null.
        if(!TextUtils.isEmpty(jsonNeighborhoods))
            mNeighborhoods = gson.fromJson(jsonNeighborhoods, LocationModel.class);
        if(mNeighborhoods == null) {
            mNeighborhoods = new LocationModel();
        }

        // back button
        ImageButton btnBack = (ImageButton)findViewById(R.id.edit_filter_neighborhoods_btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // save button & result
        Button btnSave = (Button)findViewById(R.id.edit_filter_neighborhoods_btn_save);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty name means nothing was chosen; then the activity finishes without
                // setResult, so the caller receives RESULT_CANCELED.
                if(!TextUtils.isEmpty(mNeighborhoods.getName())) {
                    Intent returnIntent = new Intent();
                    Gson gson = new Gson();
                    String jsonNeighborhoods = gson.toJson(mNeighborhoods);
                    returnIntent.putExtra(INTENT_KEY_RESULT_NEIGHBORHOODS_JSON, jsonNeighborhoods);
                    setResult(RESULT_OK, returnIntent);
                }
                finish();
            }
        });

        // init neighborhood list view
        ListView listViewNeighborhoods = (ListView)findViewById(R.id.edit_filter_neighborhoods_list_view);
        mAdapter = new NeighborhoodsAdapter(this, new ArrayList<LocationModel>());
        listViewNeighborhoods.setAdapter(mAdapter);

        // Rows appear only after the locations load, and they are appended to the adapter rather
        // than replacing its contents.
        JumpUtil.loadLocations(this, new DefaultCallback.Listener<List<LocationModel>>() {
            @Override
            public void onSuccess(List<LocationModel> locationModels) {
                super.onSuccess(locationModels);
                mAdapter.addAll(locationModels);
            }
        });
    }

    private class NeighborhoodsAdapter extends ArrayAdapter<LocationModel> {

        private class ViewHolder {
            RelativeLayout relativeLayout;
            TextView textBox;
            CheckBox checkBox;
            View viewSeparator;
        }

        public NeighborhoodsAdapter(Context context, ArrayList<LocationModel> neighborhoodModels) {
            super(context, 0, neighborhoodModels);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            final LocationModel neighborhoodModel = getItem(position);

            final ViewHolder viewHolder;
            if(convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_text_check_box_list_row, parent, false);
                viewHolder.relativeLayout = (RelativeLayout)convertView.findViewById(R.id.text_check_box_list_row_relative_layout);
                viewHolder.textBox = (TextView)convertView.findViewById(R.id.text_check_box_list_row_text_box);
                viewHolder.checkBox = (CheckBox)convertView.findViewById(R.id.text_check_box_list_row_check_box);
                viewHolder.viewSeparator = convertView.findViewById(R.id.text_check_box_list_row_separator);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder)convertView.getTag();
            }

            viewHolder.textBox.setText(neighborhoodModel.getName());

            // check box setting
            viewHolder.checkBox.setChecked(mNeighborhoods.getId() == neighborhoodModel.getId());

            // row click listener
            viewHolder.relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only an unchecked row reacts, so tapping the current choice cannot clear it;
                    // notifyDataSetChanged rebinds every row, which removes the mark from the
                    // previously chosen one.
                    if(!viewHolder.checkBox.isChecked()) {
                        mNeighborhoods = neighborhoodModel;
                        viewHolder.checkBox.setChecked(true);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            });

            // separator setting
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.viewSeparator.getLayoutParams();
            // The last row's separator spans the full width, and other rows indent it by the
            // horizontal padding dimension.
            if(position == getCount() - 1) {
                layoutParams.setMargins(0, 0, 0, 0);
            } else {
                layoutParams.setMargins((int)getResources().getDimension(R.dimen.activity_horizontal_padding), 0, 0, 0);
            }
            viewHolder.viewSeparator.setLayoutParams(layoutParams);

            return convertView;
        }
    }
}
