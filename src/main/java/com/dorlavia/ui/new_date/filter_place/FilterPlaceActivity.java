/*
 * Lets the user narrow a place search by neighborhood, cuisine and budget, and hands the choice
 * back to whoever started it. onCreate reads the starting selection from the launching intent: two
 * JSON lists and a budget id. loadFilter fetches a MerchantFilter whose budgets label the three
 * budget buttons, and the button matching the incoming id is checked. The neighborhood and cuisine
 * rows open edit screens for a result; onActivityResult swaps in the returned list and refreshUI
 * redraws the tags. Done serializes the current lists and budget id as the result, while back just
 * finishes, which Android reports to the caller as cancelled.
 */
package com.dorlavia.ui.new_date.filter_place;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlavia.DorlaViaBaseActivity;
import com.dorlavia.R;
import com.dorlavia.callback.DefaultCallback;
import com.dorlavia.model.CuisineCategoryModel;
import com.dorlavia.model.NeighborhoodModel;
import com.dorlavia.model_v2.LocationModel;
import com.dorlavia.model_v2.MerchantFilter;
import com.dorlavia.util.JumpUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import me.gujun.android.taggroup.TagGroup;

public class FilterPlaceActivity extends DorlaViaBaseActivity {
    /**
     * Extras the caller sets to seed the screen: neighborhoods and cuisines as JSON arrays, and
     * the budget as a plain id string.
     */
    public static final String INTENT_KEY_NEIGHBORHOODS_JSON = "intent_key_filter_place_activity_neighborhoods_json";
    public static final String INTENT_KEY_CUISINES_JSON = "intent_key_filter_place_activity_cuisines_json";
    public static final String INTENT_KEY_BUDGET_ID = "intent_key_filter_place_activity_budget_id";

    /**
     * Extras performDone fills for the caller, with the lists re-serialized as JSON arrays of the
     * same model types the screen was seeded with.
     */
    public static final String INTENT_KEY_RESULT_NEIGHBORHOODS_JSON = "intent_key_filter_place_activity_result_neighborhoods_json";
    public static final String INTENT_KEY_RESULT_CUISINES_JSON = "intent_key_filter_place_activity_result_cuisines_json";
    public static final String INTENT_KEY_RESULT_BUDGET_ID = "intent_key_filter_place_activity_result_budget_id";

    /**
     * Request codes that tell onActivityResult which child screen answered; the city code is only
     * compared there, since the city row starts no activity.
     */
    private final int ACTIVITY_REQUEST_CODE_EDIT_CITY = 1000;
    private final int ACTIVITY_REQUEST_CODE_EDIT_NEIGHBORHOODS = 1001;
    private final int ACTIVITY_REQUEST_CODE_EDIT_CUISINES = 1002;

    /**
     * The working selection; edit results replace these lists as a whole rather than merging into
     * them, and refreshUI and performDone read them.
     */
    private List<NeighborhoodModel> mNeighborhoods;
    private List<CuisineCategoryModel> mCuisines;
    private String mBudgetId = "";

    private RelativeLayout mRelativeLayoutCity;
    private RelativeLayout mRelativeLayoutNeighborhood;
    private RelativeLayout mRelativeLayoutCuisine;
    private TagGroup mTagGroupNeighborhoods;
    private TagGroup mTagGroupCuisines;
    private SegmentedGroup mSegmentedGroupBudget;
    private TextView mTextNumDorlaVia;

    private RadioButton filter_place_radio_btn_only_the_best;
    private RadioButton filter_place_radio_btn_upscale;
    private RadioButton filter_place_radio_btn_casual;
    private TextView filter_place_text_city;
    /**
     * Stays null until the loadFilter callback runs; the budget listener does nothing while it is
     * null, so checks before then leave mBudgetId unchanged.
     */
    private MerchantFilter filter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_filter_place);

        Gson gson = new Gson();
        String jsonNeighborhoods = getIntent().getStringExtra(FilterPlaceActivity.INTENT_KEY_NEIGHBORHOODS_JSON);
        Type listTypeNeighborhoods = new TypeToken<List<NeighborhoodModel>>(){}.getType();
        // Gson gives null for a missing extra, so an absent or null list falls back to empty and
        // the tags start blank.
        mNeighborhoods = gson.fromJson(jsonNeighborhoods, listTypeNeighborhoods);
        if (mNeighborhoods == null) {
            mNeighborhoods = new ArrayList<NeighborhoodModel>();
        }

        filter_place_text_city = (TextView) findViewById(R.id.filter_place_text_city);

        String jsonCuisines = getIntent().getStringExtra(FilterPlaceActivity.INTENT_KEY_CUISINES_JSON);
        Type listTypeCuisines = new TypeToken<List<CuisineCategoryModel>>(){}.getType();
        mCuisines = gson.fromJson(jsonCuisines, listTypeCuisines);
        if (mCuisines == null) {
            mCuisines = new ArrayList<CuisineCategoryModel>();
        }

        // Replaces the field's initial value; with no extra this is null, which equals no budget
        // id, so no button gets preselected.
        mBudgetId = getIntent().getStringExtra(FilterPlaceActivity.INTENT_KEY_BUDGET_ID);

        mRelativeLayoutCity = (RelativeLayout) findViewById(R.id.filter_place_relative_layout_city);
        mRelativeLayoutNeighborhood = (RelativeLayout) findViewById(R.id.filter_place_relative_layout_neighborhood);
        mRelativeLayoutCuisine = (RelativeLayout) findViewById(R.id.filter_place_relative_layout_cuisine);
        mTagGroupNeighborhoods = (TagGroup) findViewById(R.id.filter_place_tag_group_neighborhoods);
        mTagGroupCuisines = (TagGroup) findViewById(R.id.filter_place_tag_group_cuisines);
        mSegmentedGroupBudget = (SegmentedGroup) findViewById(R.id.filter_place_segmented_group_budget);
        mTextNumDorlaVia = (TextView) findViewById(R.id.filter_place_text_num_date_tix);

        filter_place_radio_btn_casual = (RadioButton) findViewById(R.id.filter_place_radio_btn_casual);
        filter_place_radio_btn_upscale = (RadioButton) findViewById(R.id.filter_place_radio_btn_upscale);
        filter_place_radio_btn_only_the_best = (RadioButton) findViewById(R.id.filter_place_radio_btn_only_the_best);

        ImageButton btnBack = (ImageButton) findViewById(R.id.filter_place_btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FilterPlaceActivity.this.finish();
            }
        });

        Button btnDone = (Button) findViewById(R.id.filter_place_btn_done);
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performDone();
            }
        });

        // refreshUI draws tags only from the intent lists; the budget buttons are labelled
        // separately whenever the filter callback delivers.
        loadFilter();
        registerListeners();
        refreshUI();
    }

    private void loadFilter() {
        JumpUtil.loadMerchantFilter(this, new DefaultCallback.Listener<MerchantFilter>() {
            @Override
            public void onSuccess(MerchantFilter merchantFilter) {
                super.onSuccess(merchantFilter);
                filter = merchantFilter;
                // Only the label is set from the filter; the city row itself is not wired to
                // change it.
                filter_place_text_city.setText(merchantFilter.getCity_name());

                // Budgets map by position to the casual, upscale and only-the-best buttons; a null
                // list leaves the buttons exactly as the layout defines them.
                List<MerchantFilter.BudgetsBean> budgets = merchantFilter.getBudgets();
                if (budgets != null) {
                    if (budgets.size() >= 3){
                        filter_place_radio_btn_casual.setText(budgets.get(0).getName());
                        filter_place_radio_btn_upscale.setText(budgets.get(1).getName());
                        filter_place_radio_btn_only_the_best.setText(budgets.get(2).getName());
                    } else if (budgets.size() == 2){
                        filter_place_radio_btn_casual.setText(budgets.get(0).getName());
                        filter_place_radio_btn_upscale.setText(budgets.get(1).getName());
                        filter_place_radio_btn_only_the_best.setVisibility(View.INVISIBLE);
                    } else {
                        if (budgets.isEmpty()) {
                            filter_place_radio_btn_casual.setVisibility(View.INVISIBLE);
                        } else {
                            filter_place_radio_btn_casual.setText(budgets.get(0).getName());
                        }
                        filter_place_radio_btn_only_the_best.setVisibility(View.INVISIBLE);
                        filter_place_radio_btn_upscale.setVisibility(View.INVISIBLE);
                    }
                    // Preselects the button whose position matches the incoming id; a match at
                    // index 3 or later has no button and is ignored. Checking a button also fires
                    // the group's checked-change listener if it is registered, which rewrites
                    // mBudgetId and the cost text.
                    for (int i = 0; i < budgets.size(); i ++){
                        if (budgets.get(i).getId().equals(mBudgetId)){
                            if (i == 0){
                                filter_place_radio_btn_casual.setChecked(true);
                            } else if (i == 1){
                                filter_place_radio_btn_upscale.setChecked(true);
                            } else if (i == 2){
                                filter_place_radio_btn_only_the_best.setChecked(true);
                            }
                        }
                    }
                }
            }
        });
    }

    private void registerListeners() {
        // Tapping the city row has no effect.
        mRelativeLayoutCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }

        });

        mRelativeLayoutNeighborhood.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FilterPlaceActivity.this, EditFilterNeighborhoodsActivity.class);

                // The edit screen picks one neighborhood, as a LocationModel, so it opens showing
                // the first one of the present selection.
                if (mNeighborhoods != null && !mNeighborhoods.isEmpty()) {
                    Gson gson = new Gson();

                    NeighborhoodModel neighborhood = mNeighborhoods.get(0);
                    // The edit screen takes a LocationModel, so the neighborhood id and
                    // description become its id and name.
                    String jsonNeighborhoods = gson.toJson(new LocationModel(neighborhood.neighborhoodId, neighborhood.description));
                    intent.putExtra("intent_key_edit_filter_neighborhoods_activity_neighborhoods_json", jsonNeighborhoods);
                }
                startActivityForResult(intent, ACTIVITY_REQUEST_CODE_EDIT_NEIGHBORHOODS);
            }
        });

        mRelativeLayoutCuisine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FilterPlaceActivity.this, EditFilterCuisinesActivity.class);

                // Unlike the neighborhood row, the whole cuisine list is sent, including an empty
                // one.
                if (mCuisines != null) {
                    Gson gson = new Gson();

                    String jsonCuisines = gson.toJson(mCuisines);
                    intent.putExtra("intent_key_edit_filter_cuisines_activity_cuisines_json", jsonCuisines);
                }
                startActivityForResult(intent, ACTIVITY_REQUEST_CODE_EDIT_CUISINES);
            }
        });

        mSegmentedGroupBudget.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Needs the loaded filter because the chosen button's id is looked up in its
                // budget list by the same position used for labelling.
                if (filter == null || filter.getBudgets() == null) {
                    return;
                }
                if(checkedId == R.id.filter_place_radio_btn_casual){
                    // For example, checking upscale stores the id of budgets[1] and shows the
                    // ten-ticket message.
                    mBudgetId = filter.getBudgets().get(0).getId();

                    // These messages are fixed text and do not change with the budget names loaded
                    // into the buttons.
                    mTextNumDorlaVia.setText("\"Casual\" venues will cost you 5 date tickets.");
                }else if( checkedId == R.id.filter_place_radio_btn_upscale ) {
                    mBudgetId = filter.getBudgets().get(1).getId();

                    mTextNumDorlaVia.setText("\"Upscale\" venues will cost you 10 date tickets.");
                }else if (checkedId == R.id.filter_place_radio_btn_only_the_best){
                    mBudgetId = filter.getBudgets().get(2).getId();

                    mTextNumDorlaVia.setText("\"Only The Best\" venues will cost you 20 date tickets.");
                }
            }
        });
    }

    private void refreshUI() {
        // Tags show each item's description only; a null list yields an empty tag group rather
        // than leaving old tags in place.
        List<String> neighborhoods = new ArrayList<String>();
        if (mNeighborhoods != null) {
            for (NeighborhoodModel neighborhood : mNeighborhoods) {
                neighborhoods.add(neighborhood.description);
            }
        }
        mTagGroupNeighborhoods.setTags(neighborhoods);

        List<String> cuisines = new ArrayList<String>();
        if (mCuisines != null) {
            for (CuisineCategoryModel cuisine : mCuisines) {
                cuisines.add(cuisine.description);
            }
        }
        mTagGroupCuisines.setTags(cuisines);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == ACTIVITY_REQUEST_CODE_EDIT_CITY) {
            // City results are not handled.
        } else if (requestCode == ACTIVITY_REQUEST_CODE_EDIT_NEIGHBORHOODS) {
            // Any other result code, such as back on the edit screen, keeps the current
            // neighborhood selection.
            if (resultCode == RESULT_OK) {
                String jsonNeighborhoods = data.getStringExtra("intent_key_edit_filter_neighborhoods_activity_result_neighborhoods_json");
                Gson gson = new Gson();
                LocationModel location = gson.fromJson(jsonNeighborhoods, LocationModel.class);
                // A result with no JSON extra keeps the previous selection. The one chosen
                // neighborhood replaces it.
                if (location != null) {
                    NeighborhoodModel neighborhood = new NeighborhoodModel();
                    neighborhood.neighborhoodId = location.getId();
                    neighborhood.description = location.getName();
                    // A fresh one-item list replaces the old selection, so only the returned
                    // neighborhood is kept.
                    mNeighborhoods = new ArrayList<NeighborhoodModel>();
                    mNeighborhoods.add(neighborhood);
                    refreshUI();
                }
            }
        } else if (requestCode == ACTIVITY_REQUEST_CODE_EDIT_CUISINES) {
            if (resultCode == RESULT_OK) {
                String jsonCuisines = data.getStringExtra("intent_key_edit_filter_cuisines_activity_result_cuisines_json");
                Gson gson = new Gson();
                Type listTypeCuisines = new TypeToken<List<CuisineCategoryModel>>(){}.getType();
                List<CuisineCategoryModel> cuisines = gson.fromJson(jsonCuisines, listTypeCuisines);
                // A null parse keeps the old cuisines, but an empty returned list replaces them
                // and clears the tags.
                if (cuisines != null) {
                    mCuisines = cuisines;
                    refreshUI();
                }
            }
        }
    }

    /**
     * Returns whatever is currently held, so untouched lists go back as they arrived,
     * re-serialized.
     */
    private void performDone() {
        Gson gson = new Gson();
        Intent returnIntent = new Intent();
        if (mNeighborhoods != null) {
            returnIntent.putExtra(
                    INTENT_KEY_RESULT_NEIGHBORHOODS_JSON,
                    gson.toJson(mNeighborhoods));
        }
        if (mCuisines != null) {
            returnIntent.putExtra(
                    INTENT_KEY_RESULT_CUISINES_JSON,
                    gson.toJson(mCuisines));
        }
        // Put even when null, which happens when no id was passed in and no budget button was
        // checked.
        returnIntent.putExtra(INTENT_KEY_RESULT_BUDGET_ID, mBudgetId);
        setResult(RESULT_OK, returnIntent);
        finish();
    }
}
