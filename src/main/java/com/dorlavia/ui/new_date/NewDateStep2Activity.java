/*
 * Runs the second step of creating a date: it loads relationship types, payers and genders from
 * the server, shows them as tag groups, and collects a time and a place from two child screens.
 * Every choice is written into one shared DateModel, mPostingDate, as soon as it is made. onCreate
 * wires the views and listeners, clears the UI, and starts the request, whose success fills the
 * three lists and calls refreshUI. performNext checks the model field by field and then hands it
 * to step 3 as JSON. When step 3 reports a finished date, this screen closes too.
 */
package com.dorlavia.ui.new_date;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlavia.DorlaViaBaseActivity;
import com.dorlavia.R;
import com.dorlavia.dialog.DorlaViaDialog;
import com.dorlavia.dialog.DorlaviaLoadingDialog;
import com.dorlavia.model.DateModel;
import com.dorlavia.model_v2.BaseModelObj;
import com.dorlavia.model_v2.unique.NewDateStep2;
import com.dorlavia.ui.new_date.yang.NewDateStep2PlaceActivity;
import com.dorlavia.ui.new_date.yang.NewDateStep3Activity;
import com.dorlavia.util.DorlaViaDateTimeUtil;
import com.dorlavia.util.DorlaViaUtil;
import com.dorlavia.webservice.v2.DorlaViaAPIServiceV2;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.gujun.android.taggroup.TagGroup;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class NewDateStep2Activity extends DorlaViaBaseActivity {

    private TagGroup mTagGroupRelationshipTypes;
    private TagGroup mTagGroupDatePayers;
    private TagGroup mTagGroupGenders;
    private RelativeLayout mRelativeLayoutTime;
    private RelativeLayout mRelativeLayoutPlace;
    private TextView mTextTime;
    private TextView mTextPlace;
    /**
     * The request codes let onActivityResult tell apart the time picker, the place picker and step
     * 3, so each must stay distinct.
     */
    private final int ACTIVITY_REQUEST_CODE_EDIT_TIME = 1000;
    private final int ACTIVITY_REQUEST_CODE_EDIT_PLACE = 1001;
    /**
     * Public and static so the code in step 3 can name the same value.
     */
    public final static int ACTIVITY_REQUEST_CODE_STEP_3 = 1002;
    /**
     * Holds every choice made on this screen; its ids start at the model's defaults, and
     * performNext treats values at or below 0 as not yet chosen.
     */
    private DateModel mPostingDate = new DateModel();
    private TextView mTextDorlaVia;

    public static final String INTENT_KEY_DATE_TYPE_ID = "intent_key_new_date_step_2_activity_date_type_id";
    /**
     * Filled only by a successful load; until then these stay null, and the lookup helpers and
     * refreshUI then treat them as empty.
     */
    List<NewDateStep2.RelationshipTypesBean> relationship_types;
    List<NewDateStep2.DatePayersBean> date_payers;
    List<NewDateStep2.DateGenderBean> date_gender;
    private String mMerchantName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_new_date_step_2);

        ////////////////////////////////////////////////////////////////
        // Get arguments
        ////////////////////////////////////////////////////////////////
        mPostingDate.dateTypeId = getIntent().getIntExtra(INTENT_KEY_DATE_TYPE_ID, 1);

        ////////////////////////////////////////////////////////////////
        // Get UI references
        ////////////////////////////////////////////////////////////////
        mRelativeLayoutTime = (RelativeLayout) findViewById(R.id.new_date_step_2_relative_layout_time);
        mRelativeLayoutPlace = (RelativeLayout) findViewById(R.id.new_date_step_2_relative_layout_place);
        mTagGroupRelationshipTypes = (TagGroup) findViewById(R.id.new_date_step_2_tag_group_relationship_types);
        mTagGroupGenders = (TagGroup) findViewById(R.id.new_date_step_2_tag_group_genders);
        mTagGroupDatePayers = (TagGroup) findViewById(R.id.new_date_step_2_tag_group_date_payers);
        mTextTime = (TextView) findViewById(R.id.new_date_step_2_text_time);
        mTextPlace = (TextView) findViewById(R.id.new_date_step_2_text_place);
        mTextDorlaVia = (TextView) findViewById(R.id.new_date_step_2_text_date_tix);

        Button btnCancel = (Button) findViewById(R.id.new_date_step_2_btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewDateStep2Activity.this.finish();
            }
        });

        Button btnNext = (Button) findViewById(R.id.new_date_step_2_btn_next);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performNext();
            }
        });

        ////////////////////////////////////////////////////////////////
        // Register listeners
        ////////////////////////////////////////////////////////////////
        registerListeners();

        ////////////////////////////////////////////////////////////////
        // Reset UI
        ////////////////////////////////////////////////////////////////
        resetUI();

        // The loading dialog is final so both callbacks below can close it when the request ends.
        final DorlaviaLoadingDialog loadingDialog = new DorlaviaLoadingDialog(NewDateStep2Activity.this, getString(R.string.loading));
        loadingDialog.show();
        DorlaViaAPIServiceV2.getServiceDate().getNewDateStep2().enqueue(new Callback<BaseModelObj<NewDateStep2>>() {
            @Override
            public void onResponse(Response<BaseModelObj<NewDateStep2>> response, Retrofit retrofit) {
                // The dialog is closed only while the activity is still alive, and any failure
                // during dismiss is caught and logged, so a late response cannot crash the screen.
                if (!NewDateStep2Activity.this.isFinishing()) {
                    if (loadingDialog.isShowing()) {
                        try {
                            loadingDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // A missing body gets the generic load-error dialog, while a body with a code
                // other than 200 shows the server's own message instead.
                if (null == response.body()) {
                    DorlaViaDialog dorlaViaDialog = new DorlaViaDialog(NewDateStep2Activity.this, DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR);
                    dorlaViaDialog.show(getString(R.string.failed_to_load_data),
                            getString(R.string.an_error_occurred_while_loading_data_desc));
                } else if (response.body().code != 200) {
                    if (!NewDateStep2Activity.this.isFinishing()) {
                        DorlaViaUtil.showErrorDialogFromAPIErrors(NewDateStep2Activity.this,
                                getString(R.string.failed_to_load_data), response.body().msg);
                    }
                } else {
                    // Only a code of 200 reaches this branch; the three lists are replaced as a
                    // whole, and refreshUI then rebuilds the tags from them.
                    NewDateStep2 model = response.body().getData();
                    relationship_types = model.getRelationship_types();
                    date_payers = model.getDate_payers();
                    date_gender = model.getDate_gender();

                    refreshUI();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                if (!NewDateStep2Activity.this.isFinishing()) {
                    if (loadingDialog.isShowing()) {
                        try {
                            loadingDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // A network or parse failure leaves the lists null, so the tag groups stay empty
                // and the user cannot get past the first check in performNext.
                DorlaViaDialog dorlaViaDialog = new DorlaViaDialog(NewDateStep2Activity.this, DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR);
                dorlaViaDialog.show(getString(R.string.failed_to_load_data),
                        getString(R.string.an_error_occurred_while_loading_data_desc));
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == ACTIVITY_REQUEST_CODE_EDIT_TIME) {
            if (resultCode == Activity.RESULT_OK) {
                // The picker returns its time as text in the pattern below, for example
                // "2016-05-01 19:30:00", and that raw string is what gets stored on the model.
                String dateTimeStr = data.getStringExtra("intent_key_new_date_step_2_time_activity_result_date_time_str");
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    // A null or malformed string throws here and lands in the catch, so the
                    // earlier time, if any, is kept and an error dialog is shown.
                    Date dateTime = df.parse(dateTimeStr);
                    mTextTime.setText(DorlaViaDateTimeUtil.getFullyFormattedDateTimeString(dateTime));

                    // Save it
                    mPostingDate.dateTime = dateTimeStr;
                } catch (Exception ex) {
                    DorlaViaDialog dorlaViaDialog = new DorlaViaDialog(NewDateStep2Activity.this, DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR);
                    dorlaViaDialog.show(getString(R.string.new_date_failed_to_set_time),
                            getString(R.string.please_try_again_later));
                }
            }
        } else if (requestCode == ACTIVITY_REQUEST_CODE_EDIT_PLACE) {
            if (resultCode == Activity.RESULT_OK) {
                // A merchant id of 0, which is also the default when the extra is missing, counts
                // as a failed pick, and the model's merchant is left unchanged.
                int merchantId = data.getIntExtra("intent_key_new_date_step_2_place_activity_result_merchant_id", 0);
                String merchantName = data.getStringExtra("intent_key_new_date_step_2_place_activity_result_merchant_name");
                if (0 == merchantId) {
                    DorlaViaDialog dorlaViaDialog = new DorlaViaDialog(NewDateStep2Activity.this, DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR);
                    dorlaViaDialog.show(getString(R.string.new_date_failed_to_set_place),
                            getString(R.string.please_try_again_later));
                } else {
                    // Save it
                    mPostingDate.merchantId = merchantId;
                    mTextPlace.setText(merchantName);
                }
            }
        } else if (requestCode == ACTIVITY_REQUEST_CODE_STEP_3) {
            // Step 3 reports a finished date with result code 2000
            if (resultCode == 2000) {
                // Closing here as well means that once step 3 reports result code 2000, the user
                // does not come back to this half-filled step.
                finish();
            }
        }
    }

    private void registerListeners() {
        mRelativeLayoutTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NewDateStep2Activity.this, NewDateStep2TimeActivity.class);
                // The current time string is passed along so the picker can start from it; it is
                // null until a time has been chosen.
                intent.putExtra("intent_key_new_date_step_2_time_activity_date_time_str", mPostingDate.dateTime);
                startActivityForResult(intent, ACTIVITY_REQUEST_CODE_EDIT_TIME);
                overridePendingTransition(R.anim.pull_in_right, R.anim.pull_out_left);
            }
        });

        mRelativeLayoutPlace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NewDateStep2Activity.this, NewDateStep2PlaceActivity.class);
                // The place picker gets the date type id, so the list of places can depend on the
                // kind of date.
                intent.putExtra("intent_key_new_date_step_2_place_activity_date_type_id", mPostingDate.dateTypeId);
                startActivityForResult(intent, ACTIVITY_REQUEST_CODE_EDIT_PLACE);
                overridePendingTransition(R.anim.pull_in_right, R.anim.pull_out_left);
            }
        });

        mTagGroupRelationshipTypes.setOnTagClickListener(new TagGroup.OnTagClickListener() {
            @Override
            public void onTagClick(TagGroup.TagView tagView) {
                // The tapped tag's label is then matched back to its bean by name, so the labels
                // shown and the server names must match, ignoring case.
                mTagGroupRelationshipTypes.selectOnlyOneTagByTagView(tagView);

                // Save 'relationship_type_id'
                NewDateStep2.RelationshipTypesBean relationshipTypeModel = getRelationshipTypeByDescription(tagView.getText().toString());
                if (null != relationshipTypeModel) {
                    mPostingDate.dateRelationshipTypeId = relationshipTypeModel.getId();
                    // Update UI on cost
                    mTextDorlaVia.setVisibility(View.VISIBLE);
                    // The cost line is built from the type name, the cost_tip string, the ticket
                    // count and the ticket string; for example, a type needing 3 tickets shows its
                    // name, the tip text, then 3.
                    mTextDorlaVia.setText(relationshipTypeModel.getName() + getString(R.string.cost_tip) + relationshipTypeModel.getNum_date_tix() +
                            getString(R.string.settings_date_tickets));
                }
            }
        });

        mTagGroupGenders.setOnTagClickListener(new TagGroup.OnTagClickListener() {
            @Override
            public void onTagClick(TagGroup.TagView tagView) {
                mTagGroupGenders.selectOnlyOneTagByTagView(tagView);

                // Save gender id
                String selectedGender = tagView.getText().toString();
                List<NewDateStep2.DateGenderBean> dateGenderBeans = date_gender;

                // Compares names exactly, case included, and keeps scanning, so if two genders
                // share a name the later id wins; the id is stored as text, for example id 2
                // becomes "2".
                for (NewDateStep2.DateGenderBean gender : dateGenderBeans) {
                    if (selectedGender.equals(gender.getName())) {
                        mPostingDate.dateGenderIds = gender.getId() + "";
                    }
                }
            }
        });

        mTagGroupDatePayers.setOnTagClickListener(new TagGroup.OnTagClickListener() {
            @Override
            public void onTagClick(TagGroup.TagView tagView) {
                mTagGroupDatePayers.selectOnlyOneTagByTagView(tagView);

                // Save date payer id
                NewDateStep2.DatePayersBean datePayerModel = getDatePayerByDescription(tagView.getText().toString());
                // When no payer matches the label, the earlier payer id is kept even though the
                // new tag now looks selected.
                if (null != datePayerModel) {
                    // Save
                    mPostingDate.datePayerId = datePayerModel.getId();
                }
            }
        });
    }

    private void resetUI() {
        // Empty lists clear any tags left from an earlier state.
        mTagGroupRelationshipTypes.setTags(new ArrayList<String>());
        mTagGroupDatePayers.setTags(new ArrayList<String>());
        mTagGroupGenders.setTags(new ArrayList<String>());

        mTextTime.setText("");
        mTextPlace.setText("");
        mTextDorlaVia.setText("");
    }

    /**
     * Turns the loaded beans into tag labels and then re-selects whatever mPostingDate already
     * holds, so choices survive a reload of the lists.
     */
    private void refreshUI() {
        // Relationship Types
        List<String> list1 = new ArrayList();
        // A null list becomes an empty tag group rather than an error.
        if (null != relationship_types) {
            for (NewDateStep2.RelationshipTypesBean model : relationship_types) {
                list1.add(model.getName());
            }
        }
        mTagGroupRelationshipTypes.setTags(list1);

        // Date Payers
        List<String> list2 = new ArrayList();
        if (null != date_payers) {
            for (NewDateStep2.DatePayersBean model : date_payers) {
                list2.add(model.getName());
            }
        }
        mTagGroupDatePayers.setTags(list2);

        // Date Gender
        List<String> list3 = new ArrayList();
        if (null != date_gender) {
            for (NewDateStep2.DateGenderBean model : date_gender) {
                list3.add(model.getName());
            }
        }
        mTagGroupGenders.setTags(list3);


        // 1. Update relationship type
        NewDateStep2.RelationshipTypesBean relationshipTypeModel = getRelationshipTypeById(mPostingDate.dateRelationshipTypeId);
        if (null != relationshipTypeModel) {
            // Update it
            mTagGroupRelationshipTypes.selectOnlyOneTagByString(relationshipTypeModel.getName());
            // Update UI on cost
            mTextDorlaVia.setVisibility(View.VISIBLE);
            // Unlike the click handler, this cost text is built from a fixed English sentence and
            // not from the string resources.
            mTextDorlaVia.setText(relationshipTypeModel.getName() + " will cost you " + relationshipTypeModel.getNum_date_tix() + " date tickets.");
        }

        // 2. Date payer
        NewDateStep2.DatePayersBean datePayerModel = getDatePayerById(mPostingDate.datePayerId);
        if (null != datePayerModel) {
            // Update it
            mTagGroupDatePayers.selectOnlyOneTagByString(datePayerModel.getName());
        }

        // 3. Date gender
        if (!TextUtils.isEmpty(mPostingDate.dateGenderIds)) {
            // The checks use substring matching, so "1,2" selects Both, "2" selects Women and "1"
            // selects Men. These fixed labels must match the server's gender names for the
            // selection to show.
            if (mPostingDate.dateGenderIds.contains(String.valueOf(1)) && mPostingDate.dateGenderIds.contains(String.valueOf(2))) {
                mTagGroupGenders.selectOnlyOneTagByString("Both");
            } else if (mPostingDate.dateGenderIds.contains(String.valueOf(2))) {
                mTagGroupGenders.selectOnlyOneTagByString("Women");
            } else if (mPostingDate.dateGenderIds.contains(String.valueOf(1))) {
                mTagGroupGenders.selectOnlyOneTagByString("Men");
            }
        }
        // 4. Merchant
        mTextPlace.setText(mMerchantName);
    }

    /**
     * Does a linear scan and returns the first bean whose name matches, ignoring case; it returns
     * null if the list is not loaded or nothing matches.
     */
    private NewDateStep2.RelationshipTypesBean getRelationshipTypeByDescription(String description) {
        if (null != relationship_types) {
            for (NewDateStep2.RelationshipTypesBean relationshipTypesBean : relationship_types) {
                if (relationshipTypesBean.getName().equalsIgnoreCase(description)) {
                    return relationshipTypesBean;
                }
            }
        }
        return null;
    }

    /**
     * Matches ids exactly and returns the first hit, or null when the list is absent or the id is
     * unknown.
     */
    private NewDateStep2.RelationshipTypesBean getRelationshipTypeById(int id) {
        if (null != relationship_types) {
            for (NewDateStep2.RelationshipTypesBean relationshipTypesBean : relationship_types) {
                if (relationshipTypesBean.getId() == id) {
                    return relationshipTypesBean;
                }
            }
        }
        return null;
    }

    /**
     * Finds a payer by label in the same way as the relationship lookup, ignoring case and
     * returning the first match or null.
     */
    private NewDateStep2.DatePayersBean getDatePayerByDescription(String description) {
        if (null != date_payers) {
            for (NewDateStep2.DatePayersBean relationshipTypesBean : date_payers) {
                if (relationshipTypesBean.getName().equalsIgnoreCase(description)) {
                    return relationshipTypesBean;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first payer with this id, or null; refreshUI uses this to restore a payer chosen
     * earlier.
     */
    private NewDateStep2.DatePayersBean getDatePayerById(int id) {
        if (null != date_payers) {
            for (NewDateStep2.DatePayersBean relationshipTypesBean : date_payers) {
                if (relationshipTypesBean.getId() == id) {
                    return relationshipTypesBean;
                }
            }
        }
        return null;
    }

    /**
     * Checks the fields in a fixed order (relationship type, payer, gender, time, place), and the
     * first missing one shows a single dialog and stops, so the user fixes one gap at a time.
     */
    private void performNext() {
        // Validate
        if (mPostingDate.dateRelationshipTypeId <= 0) {
            // Error
            DorlaViaDialog dorlaViaDialog = new DorlaViaDialog(NewDateStep2Activity.this, DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR);
            dorlaViaDialog.show(getString(R.string.new_date_please_select_relationship_type), "");
            return;
        }

        if (mPostingDate.datePayerId <= 0) {
            // Error
            DorlaViaDialog dorlaViaDialog = new DorlaViaDialog(NewDateStep2Activity.this, DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR);
            dorlaViaDialog.show(getString(R.string.new_date_please_select_payer), "");
            return;
        }

        // The gender ids are text, so an empty or null string means no gender has been picked.
        if (TextUtils.isEmpty(mPostingDate.dateGenderIds)) {
            // Error
            DorlaViaDialog dorlaViaDialog = new DorlaViaDialog(NewDateStep2Activity.this, DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR);
            dorlaViaDialog.show(getString(R.string.new_date_please_select_your_ideal_date), "");
            return;
        }

        if (TextUtils.isEmpty(mPostingDate.dateTime)) {
            // Error
            DorlaViaDialog dorlaViaDialog = new DorlaViaDialog(NewDateStep2Activity.this, DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR);
            dorlaViaDialog.show(getString(R.string.new_date_please_select_time), "");
            return;
        }

        // Merchant ids at or below 0 count as unset, which matches the rejection of 0 in
        // onActivityResult.
        if (mPostingDate.merchantId <= 0) {
            // Error
            DorlaViaDialog dorlaViaDialog = new DorlaViaDialog(NewDateStep2Activity.this, DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR);
            dorlaViaDialog.show(getString(R.string.new_date_please_select_place), "");
            return;
        }

        // OK
        Intent intent = new Intent(NewDateStep2Activity.this, NewDateStep3Activity.class);
        Gson gson = new Gson();
        // The whole model, with its date type, time, place and the three chosen ids, goes to step
        // 3 as one JSON string; step 3 must read it back with the same field names.
        String jsonDate = gson.toJson(mPostingDate);
        intent.putExtra("intent_key_new_date_step_3_activity_date_json", jsonDate);
        // Starting step 3 for a result lets onActivityResult close this screen when step 3 returns
        // 2000.
        startActivityForResult(intent, ACTIVITY_REQUEST_CODE_STEP_3);
        overridePendingTransition(R.anim.pull_in_right, R.anim.pull_out_left);
    }
}
