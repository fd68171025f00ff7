/*
 * Shows a paged list of merchants for one date type and lets the user sort it, filter it, pick a
 * merchant or skip ahead. Sort taps and filter results set the page to 1 and call
 * loadMerchantsWithParams, which replaces the list. The list's load-more callback calls findMore,
 * which appends the next page. Both share the filter fields, the page counter and mLoadGeneration,
 * so only responses that belong to the newest reload change the list. The first load waits for the
 * first layout pass, because the sort marker needs the measured position of the Featured button.
 */
package com.dorlavia.ui.new_date.yang;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlavia.DorlaViaBaseActivity;
import com.dorlavia.R;
import com.dorlavia.callback.DefaultCallback;
import com.dorlavia.model.CuisineCategoryModel;
import com.dorlavia.model.NeighborhoodModel;
import com.dorlavia.model_v2.unique.Merchant;
import com.dorlavia.ui.me.my_dates.ViewMerchantActivity;
import com.dorlavia.ui.new_date.filter_place.FilterPlaceActivity;
import com.dorlavia.util.ImageViewUtil;
import com.dorlavia.util.JumpUtil;
import com.dorlavia.util.TransferParamsUtil;
import com.dorlavia.widget.lv.LoadMoreListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Second step of creating a date: lists merchants for the chosen date type, with sorting by
 * featured, distance or name and filtering by cuisine and budget. Picking a merchant returns it to
 * the caller, or moves on to step 3 when Next on the details screen started this; tapping pass
 * moves on to step 3.
 */
public class NewDateStep2PlaceActivity extends DorlaViaBaseActivity {

    /**
     * Read in onCreate as an int; when absent the date type defaults to 1, and the value goes with
     * every merchant request.
     */
    public static final String INTENT_KEY_DATE_TYPE_ID = "intent_key_new_date_step_2_place_activity_date_type_id";

    /**
     * Key for the chosen merchant's name in the RESULT_OK intent, returned when select is tapped
     * and going on to step 3 was not asked for.
     */
    public static final String INTENT_KEY_RESULT_MERCHANT_NAME = "intent_key_new_date_step_2_place_activity_result_merchant_name";

    /**
     * Key for the chosen merchant's id in that same result intent, stored as whatever type
     * getMerchant_id returns.
     */
    public static final String INTENT_KEY_RESULT_MERCHANT_ID = "intent_key_new_date_step_2_place_activity_result_merchant_id";

    /** Set by Next on the details screen: a chosen venue goes on to step 3 instead of back to the caller. */
    public static final String INTENT_KEY_GO_ON_TO_STEP_3 = "intent_key_new_date_step_2_place_activity_go_on_to_step_3";

    private RelativeLayout mRelativeLayoutFeatured;

    private RelativeLayout mRelativeLayoutDistance;

    private RelativeLayout mRelativeLayoutName;

    private TextView mTextFeatured;

    private TextView mTextDistance;

    private TextView mTextName;

    /**
     * Underline moved and resized under the active sort button; its layout params are cast to
     * RelativeLayout.LayoutParams, so it must sit in a RelativeLayout.
     */
    private View mViewSortBtnMarker;

    private RelativeLayout mRelativeLayoutFilter;

    private LoadMoreListView listViewMerchants;

    /**
     * Holds the merchants shown; reloads clear and refill it, load-more appends to it.
     */
    private MerchantsAdapter mAdapter;

    /**
     * Request code for the filter screen; goNext also starts step 3 with it, so results from both
     * screens arrive under this code.
     */
    private final int ACTIVITY_REQUEST_CODE_FILTER_PLACE = 1000;

    /**
     * Sort key sent to the server, set to Featured, Distance or Name by the three sort handlers.
     */
    private String mSortBy = "Featured";
    private List<NeighborhoodModel> mNeighborhoods;
    private List<CuisineCategoryModel> mCuisines;
    /**
     * Budget filter as returned by the filter screen; empty until a filter is applied, and sent as
     * text.
     */
    private String mBudgetId = "";
    private int mDateTypeId;
    /**
     * Next page number to request. It is set to 1 before each reload and goes up by one after each
     * accepted response, so after the first page loads, a load-more asks for page 2.
     */
    private int page = 1;
    /** Goes up with every reload from page 1, so responses to older requests can be ignored. */
    private int mLoadGeneration = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_new_date_step_2_place);

        mNeighborhoods = new ArrayList<NeighborhoodModel>();
        mCuisines = new ArrayList<CuisineCategoryModel>();

        mDateTypeId = getIntent().getIntExtra(INTENT_KEY_DATE_TYPE_ID, 1);

        // back btn
        ImageButton btnBack = (ImageButton) findViewById(R.id.new_date_step_2_place_btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing first and then overriding the transition plays the slide-back
                // animation, the same one onBackPressed uses.
                finish();
                NewDateStep2PlaceActivity.this.overridePendingTransition(R.anim.pull_in_left, R.anim.pull_out_right);
            }
        });

        TextView new_date_step_2_place_pass = (TextView) findViewById(R.id.new_date_step_2_place_pass);
        new_date_step_2_place_pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping moves on to step 3 without picking a venue, so this screen writes no
                // merchant into TransferParamsUtil.
                goNext();
            }
        });

        // sort btns
        mRelativeLayoutFeatured = (RelativeLayout) findViewById(R.id.new_date_step_2_place_relative_layout_featured);
        mRelativeLayoutDistance = (RelativeLayout) findViewById(R.id.new_date_step_2_place_relative_layout_distance);
        mRelativeLayoutName = (RelativeLayout) findViewById(R.id.new_date_step_2_place_relative_layout_name);
        mTextFeatured = (TextView) findViewById(R.id.new_date_step_2_place_text_sort_by_featured);
        mTextDistance = (TextView) findViewById(R.id.new_date_step_2_place_text_sort_by_distance);
        mTextName = (TextView) findViewById(R.id.new_date_step_2_place_text_sort_by_name);
        mViewSortBtnMarker = findViewById(R.id.new_date_step_2_place_view_sort_btn_marker);

        mRelativeLayoutFilter = (RelativeLayout) findViewById(R.id.new_date_step_2_place_relative_layout_filter);

        mRelativeLayoutFeatured.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performFeaturedClick();
            }
        });

        mRelativeLayoutDistance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performDistanceClick();
            }
        });

        mRelativeLayoutName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performNameClick();
            }
        });

        mRelativeLayoutFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current selections go along as JSON so the filter screen can start from
                // them; its answer is read in onActivityResult.
                Intent intent = new Intent(NewDateStep2PlaceActivity.this, FilterPlaceActivity.class);

                Gson gson = new Gson();
                if (mNeighborhoods != null) {
                    intent.putExtra("intent_key_filter_place_activity_neighborhoods_json", gson.toJson(mNeighborhoods));
                }

                if (mCuisines != null) {
                    intent.putExtra("intent_key_filter_place_activity_cuisines_json", gson.toJson(mCuisines));
                }

                intent.putExtra("intent_key_filter_place_activity_budget_id", mBudgetId);
                startActivityForResult(intent, ACTIVITY_REQUEST_CODE_FILTER_PLACE);
            }
        });

        // list view merchants
        listViewMerchants = (LoadMoreListView) findViewById(R.id.new_date_step_2_place_list_view_merchants);
        // Reaching the end of the list asks for the next page, which findMore appends rather than
        // replacing the rows.
        listViewMerchants.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                findMore();
            }
        });

        // Starts empty; nothing is fetched here, because the first load comes from the layout
        // listener below.
        mAdapter = new MerchantsAdapter(this, new ArrayList<Merchant>());
        listViewMerchants.setAdapter(mAdapter);

        // Before the first layout pass the Featured button's left and width are zero, so the
        // marker could not be placed. Waiting for layout lets performFeaturedClick size the marker
        // and, in doing so, start the first merchant load.
        mRelativeLayoutFeatured.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // run sort by featured function to resize of the marker view
                        performFeaturedClick();

                        // The listener removes itself so it runs once; otherwise every later
                        // layout, including the ones that moving the marker causes, would reset
                        // the sort to Featured and reload. Below API 16 the older method name is
                        // used.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            mRelativeLayoutFeatured.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            mRelativeLayoutFeatured.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                    }
                });
    }

    /**
     * Opens step 3; any chosen venue reaches it through TransferParamsUtil, since no extras are
     * added.
     */
    private void goNext() {
        Intent intent = new Intent(NewDateStep2PlaceActivity.this, NewDateStep3Activity.class);
        startActivityForResult(intent,ACTIVITY_REQUEST_CODE_FILTER_PLACE);
    }

    /**
     * Fetches the next page with the current sort and filters and appends it. Cuisine ids are
     * joined with commas and the last comma is removed: ids 4 and 9 give 4,9. Neighborhood ids
     * keep their trailing comma because the date district id is appended after them: 3 and 7 with
     * district 12 give 3,7,12, or just 12 when none are chosen.
     */
    private void findMore() {
        StringBuffer cuisineStr = new StringBuffer();
        StringBuffer neiborhoodsStr = new StringBuffer();
        if (mCuisines != null && mCuisines.size() > 0) {
            for (CuisineCategoryModel cuisine : mCuisines) {
                cuisineStr.append(cuisine.cuisineCategoryId + ",");
            }
            cuisineStr.deleteCharAt(cuisineStr.length() - 1);
        }

        if (mNeighborhoods != null && mNeighborhoods.size() > 0) {
            for (NeighborhoodModel neibor : mNeighborhoods) {
                neiborhoodsStr.append(neibor.neighborhoodId + ",");
            }
        }
        neiborhoodsStr.append(TransferParamsUtil.date_dist_id);
        // Captures the current generation without raising it, so this page is dropped if a reload
        // starts before the response returns.
        final int generation = mLoadGeneration;

        JumpUtil.getMerchants(this, mSortBy, cuisineStr.toString(), neiborhoodsStr.toString(), "" + mBudgetId, mDateTypeId, page, new DefaultCallback.Listener<List<Merchant>>() {
            @Override
            public void onSuccess(List<Merchant> merchants) {
                // A reload began after this request, so this page would mix into the new list; it
                // is discarded, but the load-more state must still be released.
                if (generation != mLoadGeneration) {
                    listViewMerchants.onLoadMoreComplete();
                    return;
                }
                mAdapter.addAll(merchants);
                mAdapter.notifyDataSetChanged();
                // The page only advances for accepted responses.
                page++;
                listViewMerchants.onLoadMoreComplete();
            }

            @Override
            public void onFailure() {
                super.onFailure();
                // On failure the page stays unchanged, so the next load-more asks for the same
                // page; completing the load-more state lets the list trigger it again.
                listViewMerchants.onLoadMoreComplete();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        NewDateStep2PlaceActivity.this.overridePendingTransition(R.anim.pull_in_left, R.anim.pull_out_right);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // 2000 is passed back up the chain and closes this screen too; it is not RESULT_OK, so the
        // filter branch below is skipped for it.
        if(resultCode == 2000){
            setResult(2000);
            finish();
        }

        // Each list replaces the current one only when it parses to non-null, so a missing extra
        // keeps the earlier choice and the lists never become null. The budget is taken as given,
        // and then the list reloads from page 1.
        if (requestCode == ACTIVITY_REQUEST_CODE_FILTER_PLACE && resultCode == RESULT_OK) {
            Gson gson = new Gson();

            String jsonCuisines = data.getStringExtra("intent_key_filter_place_activity_result_cuisines_json");
            Type listTypeCuisines = new TypeToken<List<CuisineCategoryModel>>() {
            }.getType();
            List<CuisineCategoryModel> cuisines = gson.fromJson(jsonCuisines, listTypeCuisines);
            if (cuisines != null) {
                mCuisines = cuisines;
            }

            String jsonNeighborhoods = data.getStringExtra("intent_key_filter_place_activity_result_neighborhoods_json");
            List<NeighborhoodModel> neighborhoods = gson.fromJson(jsonNeighborhoods, new TypeToken<List<NeighborhoodModel>>() {
            }.getType());
            if (neighborhoods != null) {
                mNeighborhoods = neighborhoods;
            }

            mBudgetId = data.getStringExtra("intent_key_filter_place_activity_result_budget_id");
            page = 1;
            loadMerchantsWithParams();
        }
    }

    /**
     * Setting the page to 1 here is what makes every sort tap reload from the first page.
     */
    private void resetAllSortButtons() {
        page = 1;
        mTextFeatured.setTextColor(ContextCompat.getColor(this, R.color.primary_black_color));
        mTextDistance.setTextColor(ContextCompat.getColor(this, R.color.primary_black_color));
        mTextName.setTextColor(ContextCompat.getColor(this, R.color.primary_black_color));
    }

    /**
     * Highlights Featured, slides the marker under it and reloads; Distance and Name follow the
     * same steps with their own button and sort key.
     */
    private void performFeaturedClick() {
        resetAllSortButtons();

        mTextFeatured.setTextColor(ContextCompat.getColor(this, R.color.primary_pink_color));

        // The marker copies the button's left edge as its margin and the button's width as its
        // own, so it underlines exactly that button: a button at left 0 with width 360 gives
        // margin 0 and width 360.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mViewSortBtnMarker.getLayoutParams();
        layoutParams.setMargins(mRelativeLayoutFeatured.getLeft(), 0, 0, 0);
        layoutParams.width = mRelativeLayoutFeatured.getWidth();
        mViewSortBtnMarker.setLayoutParams(layoutParams);

        mSortBy = "Featured";
        loadMerchantsWithParams();
    }

    /**
     * Same steps as performFeaturedClick, for the Distance button and sort key.
     */
    private void performDistanceClick() {
        resetAllSortButtons();

        mTextDistance.setTextColor(ContextCompat.getColor(this, R.color.primary_pink_color));

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mViewSortBtnMarker.getLayoutParams();
        layoutParams.setMargins(mRelativeLayoutDistance.getLeft(), 0, 0, 0);
        layoutParams.width = mRelativeLayoutDistance.getWidth();
        mViewSortBtnMarker.setLayoutParams(layoutParams);

        mSortBy = "Distance";
        loadMerchantsWithParams();
    }

    /**
     * Same steps as performFeaturedClick, for the Name button and sort key.
     */
    private void performNameClick() {
        resetAllSortButtons();

        mTextName.setTextColor(ContextCompat.getColor(this, R.color.primary_pink_color));

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mViewSortBtnMarker.getLayoutParams();
        layoutParams.setMargins(mRelativeLayoutName.getLeft(), 0, 0, 0);
        layoutParams.width = mRelativeLayoutName.getWidth();
        mViewSortBtnMarker.setLayoutParams(layoutParams);

        mSortBy = "Name";
        loadMerchantsWithParams();
    }

    /**
     * Reloads the list from the current page, which every caller has set to 1, using the same
     * parameter strings as findMore.
     */
    private void loadMerchantsWithParams() {
        List<Integer> neighborhoodIds = new ArrayList<Integer>();
        if (mNeighborhoods != null) {
            for (NeighborhoodModel neighborhood : mNeighborhoods) {
                neighborhoodIds.add(Integer.valueOf(neighborhood.neighborhoodId));
            }
        }

        StringBuffer cuisineStr = new StringBuffer();
        StringBuffer neiborhoodsStr = new StringBuffer();
        if (mCuisines != null && mCuisines.size() > 0) {
            for (CuisineCategoryModel cuisine : mCuisines) {
                cuisineStr.append(cuisine.cuisineCategoryId + ",");
            }
            cuisineStr.deleteCharAt(cuisineStr.length() - 1);
        }

        if (mNeighborhoods != null && mNeighborhoods.size() > 0) {
            for (NeighborhoodModel neighborhood : mNeighborhoods) {
                neiborhoodsStr.append(neighborhood.neighborhoodId + ",");
            }
        }
        neiborhoodsStr.append(TransferParamsUtil.date_dist_id);

        // Raising the generation means any older reload or load-more response still in flight is
        // ignored when it arrives: after two quick sort taps, only the second tap's list appears.
        final int generation = ++mLoadGeneration;
        JumpUtil.getMerchants(this, mSortBy, cuisineStr.toString(), neiborhoodsStr.toString(), "" + mBudgetId, mDateTypeId, page, new DefaultCallback.Listener<List<Merchant>>() {
            @Override
            public void onSuccess(List<Merchant> merchants) {
                super.onSuccess(merchants);
                if (generation != mLoadGeneration) {
                    return;
                }
                // After page 1 is shown, the page becomes 2, ready for findMore. The old rows are
                // cleared only once the new ones have arrived, so a reload with no success
                // response leaves the current list on screen.
                page++;
                mAdapter.clear();
                mAdapter.addAll(merchants);
            }
        });
    }

    /**
     * Rows are built in getView from their own layout, so the resource id given to ArrayAdapter is
     * 0.
     */
    private class MerchantsAdapter extends ArrayAdapter<Merchant> {

        public MerchantsAdapter(Context context, ArrayList<Merchant> merchantModels) {
            super(context, 0, merchantModels);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Get the data item for this position
            final Merchant merchantModel = getItem(position);
            // Check if an existing view is being reused, otherwise inflate the view
            ViewHolder viewHolder; // view lookup cache stored in tag

            // A recycled row already holds its ViewHolder in its tag, so the child lookups run
            // only when a row is first inflated.
            if (convertView == null) {

                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_new_date_step_4_merchant_list_row, parent, false);
                viewHolder.imgMerchantPhoto = (ImageView) convertView.findViewById(R.id.new_date_step_4_merchant_list_row_img_photo);
                viewHolder.textMerchantTitle = (TextView) convertView.findViewById(R.id.new_date_step_4_merchant_list_row_text_title);
                viewHolder.textMerchantAddress = (TextView) convertView.findViewById(R.id.new_date_step_4_merchant_list_row_text_address);
                viewHolder.textMerchantPrice = (TextView) convertView.findViewById(R.id.new_date_step_4_merchant_list_row_text_price);
                viewHolder.textMerchantDistance = (TextView) convertView.findViewById(R.id.new_date_step_4_merchant_list_row_text_distance);
                viewHolder.btnMerchantSelect = (Button) convertView.findViewById(R.id.new_date_step_4_merchant_list_row_btn_select);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            ImageViewUtil.showImage(viewHolder.imgMerchantPhoto, merchantModel.getPhoto_url(), false);
            // Listeners are set on every bind so a recycled row acts on the merchant it now shows,
            // not the one it was built for; tapping the photo opens that merchant's details.
            viewHolder.imgMerchantPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(NewDateStep2PlaceActivity.this, ViewMerchantActivity.class);
                    intent.putExtra("intent_key_view_merchant_activity_merchant_id", merchantModel.getMerchant_id());
                    startActivity(intent);
                }
            });
            viewHolder.textMerchantTitle.setText(merchantModel.getName());

            viewHolder.textMerchantAddress.setText(merchantModel.getAddress());

            viewHolder.textMerchantPrice.setText(merchantModel.getPrice_range());

            // Distance shows only when positive, with two decimals: 1.234 becomes 1.23 km away.
            // Otherwise the text is cleared so a recycled row keeps no old distance.
            if(merchantModel.getAway_in_km() > 0){
                viewHolder.textMerchantDistance.setText(String.format("%.2f km away", merchantModel.getAway_in_km()));
            }else{
                viewHolder.textMerchantDistance.setText("");
            }


            // The merchant is stored in TransferParamsUtil before either path; goNext passes no
            // extras, so those shared fields are the only way the choice reaches step 3 from here.
            // getIntent is the activity's, so the path follows how this screen was opened.
            viewHolder.btnMerchantSelect.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v){
                    TransferParamsUtil.merchant_name=merchantModel.getName();
                    TransferParamsUtil.merchant_id=merchantModel.getMerchant_id()+"";
                    if (getIntent().getBooleanExtra(INTENT_KEY_GO_ON_TO_STEP_3, false)) {
                        goNext();
                    } else {
                        // The caller gets the id and the name back under the two result keys.
                        setResult(RESULT_OK, new Intent().putExtra(INTENT_KEY_RESULT_MERCHANT_ID, merchantModel.getMerchant_id())
                                .putExtra(INTENT_KEY_RESULT_MERCHANT_NAME, merchantModel.getName()));
                        finish();
                    }
                }
            });

            // Return the completed view to render on screen
            return convertView;
        }

        /**
         * Caches one row's child views and is stored as that row's tag.
         */
        private class ViewHolder {
            ImageView imgMerchantPhoto;
            TextView textMerchantTitle;
            TextView textMerchantAddress;
            TextView textMerchantPrice;
            TextView textMerchantDistance;
            Button btnMerchantSelect;
        }
    }
}
