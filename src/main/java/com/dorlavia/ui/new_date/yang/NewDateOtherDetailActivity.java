/*
 * Collects the remaining details of a new date: relationship type, date type, date package,
 * district and merchant. loadData fires three independent requests through JumpUtil, and each
 * success callback stores its list and builds its own widget. Every choice, including the defaults
 * picked when a list arrives, is written into static fields of TransferParamsUtil, which serve as
 * the shared state read by the later steps. District and merchant come back from child activities
 * through onActivityResult. The next button requires a district, then opens
 * NewDateStep2PlaceActivity. A result code of 2000 from any child is passed up, and this activity
 * finishes too.
 */
package com.dorlavia.ui.new_date.yang;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlavia.R;
import com.dorlavia.callback.DefaultCallback;
import com.dorlavia.dialog.DorlaViaDialog;
import com.dorlavia.model_v2.DateTypeModel;
import com.dorlavia.model_v2.LocationModel;
import com.dorlavia.model_v2.Priority;
import com.dorlavia.model_v2.unique.NewDateStep2;
import com.dorlavia.ui.new_date.filter_place.EditFilterNeighborhoodsActivity;
import com.dorlavia.util.JumpUtil;
import com.dorlavia.util.TransferParamsUtil;
import com.google.gson.Gson;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;
import java.util.List;

import me.gujun.android.taggroup.TagGroup;

public class NewDateOtherDetailActivity extends Activity implements View.OnClickListener {
    /**
     * Extra key used to hand the selected location's id to the merchant picker; it is only added
     * once a district has been chosen.
     */
    public static final String INTENT_KEY_DATE_LOCATION_ID = "intent_key_new_date_step_2_place_activity_date_location_id";
    /**
     * Request code that sends the merchant picker's result to the merchant branch of
     * onActivityResult.
     */
    private final int ACTIVITY_REQUEST_CODE_EDIT_MERCHANT = 1001;
    /**
     * Request code that sends the neighborhood picker's JSON result to the place branch of
     * onActivityResult.
     */
    private final int ACTIVITY_REQUEST_CODE_EDIT_PLACE = 1002;
    private TagGroup newdate_relationship;
    private TextView newdate_merchant_value;
    private TextView newdate_location_value;
    private TagGroup newdate_dateContent;
    private SegmentedGroup mSegmentedGroupDatePackages;
    /**
     * Matched to the four package buttons by position: index 0 is bronze, 1 silver, 2 gold, 3
     * platinum. Null until the priorities callback runs.
     */
    private List<Priority> mAllDatePackages;
    private List<DateTypeModel> mAllDateTypes;
    private TextView mTextInviteMatches;
    private TextView mTextDateTickets;
    /**
     * Null until the relationships callback runs; both the tag labels and the lookup by tag text
     * read from it.
     */
    List<NewDateStep2.RelationshipTypesBean> relationship_types;
    /**
     * Set only from the neighborhood picker's result. It is sent back to that picker as JSON, and
     * its id goes to the merchant picker.
     */
    private LocationModel selectedLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_date_other_detail);
        findViewById(R.id.newdate_other_back).setOnClickListener(this);
        newdate_relationship=(TagGroup)findViewById(R.id.newdate_relationship);
        newdate_dateContent=(TagGroup)findViewById(R.id.newdate_dateContent);
        RelativeLayout newdate_location=(RelativeLayout)findViewById(R.id.newdate_location);
        RelativeLayout newdate_merchant=(RelativeLayout)findViewById(R.id.newdate_merchant);
        newdate_merchant_value=(TextView)findViewById(R.id.newdate_merchant_value);
        newdate_location_value=(TextView)findViewById(R.id.newdate_location_value);
        mSegmentedGroupDatePackages=(SegmentedGroup)findViewById(R.id.newdate_package);
        Button newdate_btn_next=(Button)findViewById(R.id.newdate_btn_next);
        newdate_btn_next.setOnClickListener(this);
        Button newdate_btn_cancel=(Button)findViewById(R.id.newdate_btn_cancel);
        newdate_btn_cancel.setOnClickListener(this);
        mTextInviteMatches = (TextView) findViewById(R.id.new_date_step_3_text_invite_matches);
        mTextDateTickets = (TextView) findViewById(R.id.new_date_step_3_text_date_tickets);
        newdate_location.setOnClickListener(this);
        newdate_merchant.setOnClickListener(this);
        // The three requests are independent, so their callbacks may arrive in any order; each one
        // touches only its own list and widget.
        loadData();

    }

    /* 根据名称返回相应的Relationship数据 */
    private NewDateStep2.RelationshipTypesBean getRelationshipTypeByDescription(String description){
        // Case-insensitive lookup by the clicked tag's text. Returns null if the list has not
        // loaded or nothing matches; if two entries share a name, the first one wins.
        if(relationship_types!=null){
            for(NewDateStep2.RelationshipTypesBean vrelationship_types:relationship_types){
                if(vrelationship_types.getName().equalsIgnoreCase(description)){
                    return vrelationship_types;
                }
            }
        }
        return null;
    }

    /**
     * Same lookup as above, but matching the date type's description, which is also the text shown
     * on its tag.
     */
    private DateTypeModel getDateTypeByDescription(String description) {
        if (mAllDateTypes != null) {
            for (DateTypeModel model : mAllDateTypes) {
                if (model.getDescription().equalsIgnoreCase(description)) {
                    return model;
                }
            }
        }
        return null;
    }
    private void loadData() {
        JumpUtil.loadDateRelationships(this, new DefaultCallback.Listener<NewDateStep2>() {
            @Override
            public void onSuccess(NewDateStep2 bean) {
                // Stores the relationship list before building the tags, because initRelationship
                // and the tag click lookup both read the field.
                super.onSuccess(bean);
                relationship_types=bean.getRelationship_types();
                initRelationship();
            }
        });

        JumpUtil.getPriotities(this, new DefaultCallback.Listener<List<Priority>>() {
            @Override
            public void onSuccess(List<Priority> priorities) {
                super.onSuccess(priorities);

                mAllDatePackages = priorities;
                // Labels or hides the package buttons first, so that initPackage's default
                // selection lands on a button already configured from this list.
                refreshUI();
                initPackage();
            }
        });
        JumpUtil.loadDateTypes(this, new DefaultCallback.Listener<List<DateTypeModel>>() {
            @Override
            public void onSuccess(List<DateTypeModel> dateTypeModels) {
                super.onSuccess(dateTypeModels);
                mAllDateTypes = dateTypeModels;
                initDateTypes();
            }
        });
    }

    private void initDateTypes() {
        List<String> relationshipTypesList = new ArrayList<>();
        if (mAllDateTypes != null) {
            for (DateTypeModel model : mAllDateTypes) {
                relationshipTypesList.add(model.getDescription());
            }
        }
        // setTags is called even when the list is empty, so the group then shows no tags.
        newdate_dateContent.setTags(relationshipTypesList);
        // Preselects the first date type and writes it to TransferParamsUtil right away, so a user
        // who never taps a tag still sends a date_type_id to the next step.
        if (!relationshipTypesList.isEmpty()) {
            newdate_dateContent.selectOnlyOneTagByString(relationshipTypesList.get(0));
            TransferParamsUtil.date_type_id = mAllDateTypes.get(0).getDate_type_id();
            TransferParamsUtil.date_type_name = mAllDateTypes.get(0).getDescription();
        }
        newdate_dateContent.setOnTagClickListener(new TagGroup.OnTagClickListener() {
            @Override
            public void onTagClick(TagGroup.TagView tagView) {
                // Keeps the group single-select. The transfer fields only change when the tag text
                // resolves to a loaded model.
                newdate_dateContent.selectOnlyOneTagByTagView(tagView);
                DateTypeModel relationshipType = getDateTypeByDescription(tagView.getText().toString());
                if(relationshipType!=null){
                    TransferParamsUtil.date_type_name = relationshipType.getDescription();
                    TransferParamsUtil.date_type_id = relationshipType.getDate_type_id();
                }
            }
        });
    }

    private void initRelationship() {
        List<String> relationshipTypesList = new ArrayList<>();
        if (relationship_types != null) {
            for (NewDateStep2.RelationshipTypesBean model : relationship_types) {
                relationshipTypesList.add(model.getName());
            }
        }
        newdate_relationship.setTags(relationshipTypesList);
        // Defaults to the first relationship, mirroring the date type setup. The id is stored as a
        // string, e.g. id 7 becomes "7".
        if (!relationshipTypesList.isEmpty()) {
            TransferParamsUtil.date_relationship_id = "" + relationship_types.get(0).getId();
            TransferParamsUtil.date_relationship_name = relationshipTypesList.get(0);
            newdate_relationship.selectOnlyOneTagByString(relationshipTypesList.get(0));
        }
        //如果需要在TAG被点击后相应changeSelectionMode，可加监听
        newdate_relationship.setOnTagClickListener(new TagGroup.OnTagClickListener() {
            @Override
            public void onTagClick(TagGroup.TagView tagView) {
                // Single-select like the date type tags; a tag with no matching entry leaves the
                // previous transfer values in place.
                newdate_relationship.selectOnlyOneTagByTagView(tagView);
                NewDateStep2.RelationshipTypesBean relationshipType = getRelationshipTypeByDescription(tagView.getText().toString());
            if(relationshipType!=null){
                TransferParamsUtil.date_relationship_id = relationshipType.getId()+ "";
                TransferParamsUtil.date_relationship_name = relationshipType.getName();
            }
            }
        });
    }
    private void initPackage() {
        ////设置包装
        mSegmentedGroupDatePackages.check(R.id.new_date_step_3_radio_btn_bronze);
        performDatePackageBtnClick(R.id.new_date_step_3_radio_btn_bronze);
        mSegmentedGroupDatePackages.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                performDatePackageBtnClick(id);
            }
        });
    }
    private void refreshUI() {
        if (mAllDatePackages != null) {
            //包装
            RadioButton btnBronze = (RadioButton) findViewById(R.id.new_date_step_3_radio_btn_bronze);
            RadioButton btnSilver = (RadioButton) findViewById(R.id.new_date_step_3_radio_btn_silver);
            RadioButton btnGold = (RadioButton) findViewById(R.id.new_date_step_3_radio_btn_gold);
            RadioButton btnPlatinum = (RadioButton) findViewById(R.id.new_date_step_3_radio_btn_platinum);

            // Buttons are filled by position. With two packages, for example, bronze and silver
            // get their names while gold and platinum are hidden.
            if (mAllDatePackages.size() >= 1) {
                btnBronze.setText(mAllDatePackages.get(0).getName());
            } else {
                btnBronze.setVisibility(View.GONE);
            }
            if (mAllDatePackages.size() >= 2) {
                btnSilver.setText(mAllDatePackages.get(1).getName());
            } else {
                btnSilver.setVisibility(View.GONE);
            }
            if (mAllDatePackages.size() >= 3) {
                btnGold.setText(mAllDatePackages.get(2).getName());
            } else {
                btnGold.setVisibility(View.GONE);
            }
            if (mAllDatePackages.size() >= 4) {
                btnPlatinum.setText(mAllDatePackages.get(3).getName());
            } else {
                btnPlatinum.setVisibility(View.GONE);
            }
        }
    }
    private void performDatePackageBtnClick(int id) {
        // Returns without changes before the packages load or when the list is empty, so the
        // package fields in TransferParamsUtil keep whatever they held.
        if (mAllDatePackages == null || mAllDatePackages.isEmpty()) {
            return;
        }
        Priority priority = null;
        // The button id chooses the list index, using the same mapping as refreshUI. Bronze hides
        // the invite-matches line and every other package shows it.
        if (id == R.id.new_date_step_3_radio_btn_bronze) {
            priority = mAllDatePackages.get(0);
            mTextInviteMatches.setVisibility(View.GONE);
        } else if (id == R.id.new_date_step_3_radio_btn_silver) {
            priority = mAllDatePackages.get(1);
            mTextInviteMatches.setVisibility(View.VISIBLE);
        } else if (id == R.id.new_date_step_3_radio_btn_gold) {
            priority = mAllDatePackages.get(2);
            mTextInviteMatches.setVisibility(View.VISIBLE);
        } else if (id == R.id.new_date_step_3_radio_btn_platinum) {
            priority = mAllDatePackages.get(3);
            mTextInviteMatches.setVisibility(View.VISIBLE);
        }
        if (priority != null) {
            // Fills date_confirm_tip with the package's match count as a string; a count of 20,
            // for example, is passed in as "20".
            mTextInviteMatches.setText(String.format(getString(R.string.date_confirm_tip), priority.getProfile_matches_count() + ""));
            // Bronze shows no ticket line. The other packages format date_confirm_tip1 with the
            // package name and its ticket count.
            if (id == R.id.new_date_step_3_radio_btn_bronze) {  //不同的包装显示不同的  Use xx ticket(s)
                mTextDateTickets.setText("");
            } else {
                mTextDateTickets.setText(String.format(getString(R.string.date_confirm_tip1), priority.getName(), priority.getUse_tickets() + ""));
            }
            // The chosen package id and name are kept as strings for the later steps.
            TransferParamsUtil.package_id = priority.getDate_package_id() + "";
            TransferParamsUtil.package_name = priority.getName();
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checked before the request code, so a 2000 from any child passes upward and this screen
        // closes as well. That includes the place step started with request 1000.
        if (resultCode == 2000) {
            setResult(2000);
            finish();
        } else {

            // Results for request 1000 that are not 2000 match neither branch and are ignored.
            if (requestCode == ACTIVITY_REQUEST_CODE_EDIT_MERCHANT) {   //Merchant
                // Any result other than RESULT_OK leaves the earlier merchant choice as it was.
                if (resultCode == Activity.RESULT_OK) {
                    // A missing id reads as 0, which counts as a failure and shows the error
                    // dialog instead of storing the merchant.
                    int merchantId = data.getIntExtra("intent_key_new_date_step_2_place_activity_result_merchant_id", 0);
                    String merchantName = data.getStringExtra("intent_key_new_date_step_2_place_activity_result_merchant_name");
                    if (merchantId != 0) {
                        TransferParamsUtil.merchant_id = merchantId + "";
                        TransferParamsUtil.merchant_name = merchantName;
                        newdate_merchant_value.setText(merchantName);
                    } else {
                        new DorlaViaDialog(this, DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR).show(getString(R.string.new_date_failed_to_set_place), getString(R.string.please_try_again_later));
                    }
                }

            } else if (requestCode == ACTIVITY_REQUEST_CODE_EDIT_PLACE) {    //place
                if (resultCode == Activity.RESULT_OK) {
                    String resultJson = data.getStringExtra("intent_key_edit_filter_neighborhoods_activity_result_neighborhoods_json");
                    Gson gson = new Gson();
                    // The neighborhood picker returns the chosen location as JSON. Its id becomes
                    // date_dist_id, the value the next button requires.
                    selectedLocation = gson.fromJson(resultJson, LocationModel.class);
                    TransferParamsUtil.date_dist_id = selectedLocation.getId() + "";
                    newdate_location_value.setText(selectedLocation.getName());


                }
            }
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back and cancel both close the screen without setting a result.
            case R.id.newdate_other_back:
            case R.id.newdate_btn_cancel:
                finish();
                break;
            case R.id.newdate_location:
                Intent intentForLocation = new Intent(this, EditFilterNeighborhoodsActivity.class);
                // When a district is already chosen, it is sent to the picker as JSON under the
                // picker's own extra key.
                if (selectedLocation != null) {
                    Gson gson = new Gson();
                    String locationJson = gson.toJson(selectedLocation);
                    intentForLocation.putExtra("intent_key_edit_filter_neighborhoods_activity_neighborhoods_json", locationJson);
                }
                startActivityForResult(intentForLocation, ACTIVITY_REQUEST_CODE_EDIT_PLACE);
                overridePendingTransition(R.anim.pull_in_right, R.anim.pull_out_left);
                break;
            case R.id.newdate_btn_next:
                //校验Place  Location   在这个页面 forward to NewDateStep2PlaceActivity，  然后选完后 又 finish by setReslut
                if (TextUtils.isEmpty(TransferParamsUtil.date_dist_id)) {
                    new DorlaViaDialog(this, DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR).show(getString(R.string.new_date_please_select_district), "");
                    return;
                }
                Intent intent = new Intent(this, NewDateStep2PlaceActivity.class);
                // The date type id is stored as a string and converted to Integer here. The go-on
                // flag marks this launch as the forward path, unlike the merchant launch below.
                intent.putExtra(NewDateStep2PlaceActivity.INTENT_KEY_DATE_TYPE_ID, Integer.valueOf(TransferParamsUtil.date_type_id));
                intent.putExtra(NewDateStep2PlaceActivity.INTENT_KEY_GO_ON_TO_STEP_3, true);
                // Request code 1000 matches neither constant, so only a 2000 result from this
                // launch has an effect here.
                startActivityForResult(intent, 1000);
                overridePendingTransition(R.anim.pull_in_right, R.anim.pull_out_left);
                break;
            case R.id.newdate_merchant:
                // Opens the same place activity, without the go-on flag, so that a single merchant
                // comes back under ACTIVITY_REQUEST_CODE_EDIT_MERCHANT. The location id narrows
                // the choice only when a district is set.
                Intent intentForMerchant = new Intent(this, NewDateStep2PlaceActivity.class);
                intentForMerchant.putExtra("intent_key_new_date_step_2_place_activity_date_type_id", Integer.valueOf(TransferParamsUtil.date_type_id));
                if (selectedLocation != null) {
                    intentForMerchant.putExtra(INTENT_KEY_DATE_LOCATION_ID, selectedLocation.getId());
                }
                startActivityForResult(intentForMerchant, ACTIVITY_REQUEST_CODE_EDIT_MERCHANT);
                overridePendingTransition(R.anim.pull_in_right, R.anim.pull_out_left);
                break;
        }

    }
}
