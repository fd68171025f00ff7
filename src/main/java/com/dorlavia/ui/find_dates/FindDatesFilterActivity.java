/*
 * Lets the user edit a working copy of the stored date-search filter and then either commit it or
 * throw it away. onCreate copies the filter, binds the views and wires four rows that each open a
 * picker activity, passing the current selection as JSON. Each picker's result comes back through
 * onActivityResult, which converts the returned models into the filter's own model types, stores
 * them on the copy and redraws. The age range is read from the seek bar only on Save, which then
 * passes the copy to PersonUtil. Back and both cancel buttons finish with RESULT_CANCELED.
 */
package com.dorlavia.ui.find_dates;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlavia.DorlaViaBaseActivity;
import com.dorlavia.R;
import com.dorlavia.model.DateTypeModel;
import com.dorlavia.model.EthnicityModel;
import com.dorlavia.model.GenderModel;
import com.dorlavia.model.RelationshipTypeModel;
import com.dorlavia.model_v2.unique.DateFilterModel;
import com.dorlavia.model_v2.unique.GenderTypeModel;
import com.dorlavia.ui.me.my_profile.preferences.EditWantDateTypeActivity;
import com.dorlavia.ui.me.my_profile.preferences.EditWantEthnicityActivity;
import com.dorlavia.ui.me.my_profile.preferences.EditWantGenderActivity;
import com.dorlavia.ui.me.my_profile.preferences.EditWantRelationshipTypeActivity;
import com.dorlavia.util.PersonUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import me.gujun.android.taggroup.TagGroup;

import org.florescu.android.rangeseekbar.RangeSeekBar;

public class FindDatesFilterActivity extends DorlaViaBaseActivity
{
	private RelativeLayout mRelativeLayoutPreferredDateTypes;
	private RelativeLayout mRelativeLayoutPreferredDateIntentions;
	private RelativeLayout mRelativeLayoutPreferredGender;
	private RelativeLayout mRelativeLayoutPreferredEthnicities;
	private TagGroup mTagGroupPreferredDateTypes;
	private TagGroup mTagGroupPreferredDateIntentions;
	private TagGroup mTagGroupPreferredEthnicities;
	private TextView mTextPreferredGender;
	private RangeSeekBar mRangeSeekBarPreferredAge;

	/**
	 * The working copy shared by the click listeners, onActivityResult, refreshUI and
	 * performSaveFilter. It is assigned once in onCreate, and every picker result is written into
	 * it.
	 */
	private DateFilterModel filterParams;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// This must run before refreshUI and before any click listener reads filterParams. Every
		// later step works on this one copy, which only Save hands to PersonUtil.
		Gson gson = new Gson();
		// Serializing to JSON and parsing back makes Gson build new objects, nested lists
		// included, so the clear() calls in onActivityResult empty the copy's lists and not those
		// of the object PersonUtil returned.
		filterParams = gson.fromJson(gson.toJson(PersonUtil.getFilterParams()), DateFilterModel.class);

		setContentView(R.layout.activity_find_dates_filter);

		// CANCEL BUTTON (upper)
		Button btnCancelUpper = (Button) findViewById(R.id.find_dates_filter_btn_cancel_upper);
		btnCancelUpper.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				performCancelFilter();
			}
		});

		// CANCEL BUTTON (lower)
		Button btnCancel = (Button) findViewById(R.id.find_dates_filter_btn_cancel);
		btnCancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				performCancelFilter();
			}
		});

		LinearLayout linearLayoutRoot = (LinearLayout) findViewById(R.id.find_dates_filter_linear_layout_root);
		// The root stays hidden while the widgets are filled, so the user never sees default
		// widget values before refreshUI has applied the filter.
		linearLayoutRoot.setVisibility(View.INVISIBLE);

		mRelativeLayoutPreferredDateTypes = (RelativeLayout) findViewById(R.id.find_dates_filter_relative_layout_preferred_date_types);
		mRelativeLayoutPreferredDateIntentions = (RelativeLayout) findViewById(R.id.find_dates_filter_relative_layout_preferred_date_intentions);
		mRelativeLayoutPreferredGender = (RelativeLayout) findViewById(R.id.find_dates_filter_relative_layout_preferred_gender);
		mRelativeLayoutPreferredEthnicities = (RelativeLayout) findViewById(R.id.find_dates_filter_relative_layout_preferred_ethnicities);

		mTagGroupPreferredDateTypes = (TagGroup) findViewById(R.id.find_dates_filter_tag_group_preferred_date_types);
		mTagGroupPreferredDateIntentions = (TagGroup) findViewById(R.id.find_dates_filter_tag_group_preferred_date_intentions);
		mTagGroupPreferredEthnicities = (TagGroup) findViewById(R.id.find_dates_filter_tag_group_preferred_ethnicities);
		mTextPreferredGender = (TextView) findViewById(R.id.find_dates_filter_text_preferred_gender);
		mRangeSeekBarPreferredAge = (RangeSeekBar) findViewById(R.id.find_dates_filter_range_seek_bar_preferred_age);
		
		// This must follow the findViewById calls above, because registerListeners sets listeners
		// on the row fields and would hit null fields if called earlier.
		registerListeners();
		
		refreshUI();
		
		linearLayoutRoot.setVisibility(View.VISIBLE);

		// SAVE BUTTON
		Button btnSave = (Button) findViewById(R.id.find_dates_filter_btn_save);
		btnSave.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				performSaveFilter();
			}
		});
	}

	@Override
	public void onBackPressed()
	{
		// Back takes the same path as the cancel buttons, so it also returns RESULT_CANCELED and
		// finishes with no exit animation.
		performCancelFilter();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Each branch runs only for RESULT_OK. A missing or empty extra makes Gson return null,
		// and the null check then leaves filterParams and the UI unchanged.
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == ACTIVITY_REQUEST_CODE_EDIT_PREFERRED_DATE_TYPES)
		{
			if (resultCode == RESULT_OK)
			{
				String jsonDateTypes = data.getStringExtra("intent_key_edit_want_date_type_activity_result_date_types_json");
				Gson gson = new Gson();
				// The anonymous TypeToken subclass keeps the generic element type, which erasure
				// would otherwise lose, so Gson builds DateTypeModel elements rather than generic
				// maps.
				Type listType = new TypeToken<List<DateTypeModel>>() {}.getType();
				List<DateTypeModel> dateTypes = gson.fromJson(jsonDateTypes, listType);
				if (null != dateTypes) {
					// The picker returns models with a description and an id field, while the
					// filter stores model_v2 models with string ids. Each id is turned into a
					// string by concatenation, so an id of 3 becomes "3".
					List<com.dorlavia.model_v2.unique.DateTypeModel> models = new ArrayList<com.dorlavia.model_v2.unique.DateTypeModel>();
					for (DateTypeModel model : dateTypes) {
						com.dorlavia.model_v2.unique.DateTypeModel typeModel = new com.dorlavia.model_v2.unique.DateTypeModel();
						typeModel.setDate_type(model.description);
						typeModel.setDate_type_id("" + model.dateTypeId);
						models.add(typeModel);
					}
					// This replaces the whole list, so a picker that returns an empty list leaves
					// the filter with no preferred date types.
					filterParams.setUser_preferred_date_types(models);

					// Redrawing here is what shows the new selection, because the tag groups are
					// filled only by refreshUI.
					refreshUI();
				}
			}
		}
		else if (requestCode == ACTIVITY_REQUEST_CODE_EDIT_PREFERRED_DATE_INTENTIONS)
		{
			if (resultCode == RESULT_OK)
			{
				// Same pattern as the date types, but for relationship types, which are shown in
				// the date intentions tag group.
				String jsonRelationshipTypes = data
						.getStringExtra("intent_key_edit_want_relationship_type_activity_result_relationship_types_json");
				Gson gson = new Gson();
				Type listType = new TypeToken<List<RelationshipTypeModel>>() {}.getType();
				List<RelationshipTypeModel> relationshipTypes = gson.fromJson(jsonRelationshipTypes, listType);
				if (null != relationshipTypes) {
					if (null != filterParams.getUser_want_relationship_types()) {
						filterParams.getUser_want_relationship_types().clear();
					}
					List<com.dorlavia.model_v2.unique.RelationshipTypeModel> models = new ArrayList<com.dorlavia.model_v2.unique.RelationshipTypeModel>();
					for (RelationshipTypeModel model : relationshipTypes) {
						com.dorlavia.model_v2.unique.RelationshipTypeModel typeModel = new com.dorlavia.model_v2.unique.RelationshipTypeModel();
						typeModel.setRelationship_type(model.description);
						typeModel.setRelationship_type_id("" + model.relationshipTypeId);
						models.add(typeModel);
					}
					filterParams.setUser_want_relationship_types(models);
					
					refreshUI();
				}

			}
		}
		else if (requestCode == ACTIVITY_REQUEST_CODE_EDIT_PREFERRED_GENDER)
		{
			if (resultCode == RESULT_OK)
			{
				// The converted gender list feeds the label in refreshUI, which reads "both" once
				// two or more genders are stored.
				String jsonGenders = data.getStringExtra("intent_key_edit_want_gender_activity_result_genders_json");
				Gson gson = new Gson();
				Type listType = new TypeToken<List<GenderModel>>() {}.getType();
				List<GenderModel> genders = gson.fromJson(jsonGenders, listType);
				if (null != genders) {
					if (null != filterParams.getUser_want_genders()) {
						filterParams.getUser_want_genders().clear();
					}
					List<GenderTypeModel> models = new ArrayList<GenderTypeModel>();
					for (GenderModel model : genders) {
						GenderTypeModel typeModel = new GenderTypeModel();
						typeModel.setGender(model.description);
						typeModel.setGender_id("" + model.genderId);
						models.add(typeModel);
					}
					filterParams.setUser_want_genders(models);
					
					refreshUI();
				}
			}
		}
		else if (requestCode == ACTIVITY_REQUEST_CODE_EDIT_PREFERRED_ETHNICITIES)
		{
			if (resultCode == RESULT_OK)
			{
				// Same conversion for ethnicities; the id is stringified in the same way as the
				// other three lists.
				String jsonEthnicities = data.getStringExtra("intent_key_edit_want_ethnicity_activity_result_ethnicities_json");
				Gson gson = new Gson();
				Type listType = new TypeToken<List<EthnicityModel>>() {}.getType();
				List<EthnicityModel> ethnicities = gson.fromJson(jsonEthnicities, listType);
				if (null != ethnicities) {
					List<com.dorlavia.model_v2.unique.EthnicityModel> models = new ArrayList<com.dorlavia.model_v2.unique.EthnicityModel>();
					for (EthnicityModel model : ethnicities) {
						com.dorlavia.model_v2.unique.EthnicityModel typeModel = new com.dorlavia.model_v2.unique.EthnicityModel();
						typeModel.setEthnicity(model.description);
						typeModel.setEthnicity_id("" + model.ethnicityId);
						models.add(typeModel);
					}
					filterParams.setUser_want_ethnicities(models);
					
					refreshUI();
				}

			}
		}
	}

	/**
	 * Each row's request code must match a branch in onActivityResult, or the picker's result is
	 * silently ignored. The extra keys sent here are not the keys read back in onActivityResult.
	 */
	private void registerListeners()
	{
		mRelativeLayoutPreferredDateTypes.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(FindDatesFilterActivity.this, EditWantDateTypeActivity.class);
				
				// When the list is null, no extra is added, so the picker starts with no selection
				// passed in.
				if (null != filterParams.getUser_preferred_date_types()) {
					// Serialize date types
					Gson gson = new Gson();
					String jsonDateTypes = gson.toJson(filterParams.getUser_preferred_date_types());
					intent.putExtra("intent_key_edit_want_date_type_activity_date_type_json", jsonDateTypes);
				}
				
				startActivityForResult(intent, ACTIVITY_REQUEST_CODE_EDIT_PREFERRED_DATE_TYPES);
			}
		});

		mRelativeLayoutPreferredDateIntentions.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(FindDatesFilterActivity.this, EditWantRelationshipTypeActivity.class);
				
				if (null != filterParams.getUser_want_relationship_types()) {
					// Serialize relationship types
					Gson gson = new Gson();
					String jsonRelationshipTypes = gson.toJson(filterParams.getUser_want_relationship_types());
					intent.putExtra("intent_key_edit_want_relationship_type_activity_relationship_types_json", jsonRelationshipTypes);
				}
				
				startActivityForResult(intent, ACTIVITY_REQUEST_CODE_EDIT_PREFERRED_DATE_INTENTIONS);
			}
		});

		mRelativeLayoutPreferredGender.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(FindDatesFilterActivity.this, EditWantGenderActivity.class);
				
				if (null != filterParams.getUser_want_genders()) {
					// Serialize genders
					Gson gson = new Gson();
					String jsonGenders = gson.toJson(filterParams.getUser_want_genders());
					intent.putExtra("intent_key_edit_want_gender_activity_genders_json", jsonGenders);
				}
				
				startActivityForResult(intent, ACTIVITY_REQUEST_CODE_EDIT_PREFERRED_GENDER);
			}
		});

		mRelativeLayoutPreferredEthnicities.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(FindDatesFilterActivity.this, EditWantEthnicityActivity.class);
				
				if (null != filterParams.getUser_want_ethnicities()) {
					// Serialize ethnicities
					Gson gson = new Gson();
					String jsonEthnicities = gson.toJson(filterParams.getUser_want_ethnicities());
					intent.putExtra("intent_key_edit_want_ethnicity_activity_ethnicities_json", jsonEthnicities);
				}
				
				startActivityForResult(intent, ACTIVITY_REQUEST_CODE_EDIT_PREFERRED_ETHNICITIES);
			}
		});

	}

	/**
	 * Rebuilds every widget from filterParams and overwrites its previous contents, so it can run
	 * again after each picker result. A null list yields an empty tag list, which clears any tags
	 * shown before.
	 */
	private void refreshUI()
	{

		List<com.dorlavia.model_v2.unique.DateTypeModel> user_preferred_date_types = filterParams.getUser_preferred_date_types();
		List<String> preferredDateTypes = new ArrayList<String>();
		if (null != user_preferred_date_types) {
			for (com.dorlavia.model_v2.unique.DateTypeModel model : user_preferred_date_types) {
				preferredDateTypes.add(model.getDate_type());
			}
		}
		mTagGroupPreferredDateTypes.setTags(preferredDateTypes);

		List<com.dorlavia.model_v2.unique.RelationshipTypeModel> user_want_relationship_types = filterParams.getUser_want_relationship_types();
		List<String> wantRelationshipTypes = new ArrayList<String>();
		if (null != user_want_relationship_types) {
			for (com.dorlavia.model_v2.unique.RelationshipTypeModel model : user_want_relationship_types) {
				wantRelationshipTypes.add(model.getRelationship_type());
			}
		}
		mTagGroupPreferredDateIntentions.setTags(wantRelationshipTypes);
		
		List<GenderTypeModel> user_want_genders = filterParams.getUser_want_genders();
		// The label is empty for a null or empty list, shows the one gender's label for a single
		// entry, and shows R.string.both for two or more. For example, two entries give "both"
		// whatever their values.
		if (null != user_want_genders && user_want_genders.size() > 0) {
			if (user_want_genders.size() >= 2) {
				mTextPreferredGender.setText(R.string.both);
			}
			else {
				mTextPreferredGender.setText(user_want_genders.get(0).getGender());
			}
		}
		else {
			mTextPreferredGender.setText("");
		}
		
		// age1 is the lower bound and age2 the upper one; performSaveFilter writes the seek bar's
		// min back to age1 and its max to age2.
		int age1 = filterParams.getAge1();
		int age2 = filterParams.getAge2();
		mRangeSeekBarPreferredAge.setSelectedMinValue(age1);
		mRangeSeekBarPreferredAge.setSelectedMaxValue(age2);
		
		List<com.dorlavia.model_v2.unique.EthnicityModel> user_want_ethnicities = filterParams.getUser_want_ethnicities();
		List<String> wantEthnicities = new ArrayList<String>();
		if (null != user_want_ethnicities) {
			for (com.dorlavia.model_v2.unique.EthnicityModel model : user_want_ethnicities) {
				wantEthnicities.add(model.getEthnicity());
			}
		}
		mTagGroupPreferredEthnicities.setTags(wantEthnicities);
	}
	
	/**
	 * The copy is simply dropped, because PersonUtil.setFilter is called only from
	 * performSaveFilter. Calling overridePendingTransition(0, 0) right after finish turns off the
	 * exit animation.
	 */
	private void performCancelFilter() {
		setResult(RESULT_CANCELED);
		finish();
		overridePendingTransition(0, 0);
	}
	
	/**
	 * Age changes live only in the seek bar until this point, so they are copied into filterParams
	 * here, before setFilter stores the filter. Otherwise the saved filter would keep the old
	 * ages.
	 */
	private void performSaveFilter() {
		// The seek bar returns Number values; intValue converts them to the int ages that the
		// filter holds.
		Number selectedMinValue = mRangeSeekBarPreferredAge.getSelectedMinValue();
		Number selectedMaxValue = mRangeSeekBarPreferredAge.getSelectedMaxValue();

		filterParams.setAge2(selectedMaxValue.intValue());
		filterParams.setAge1(selectedMinValue.intValue());

		PersonUtil.setFilter(filterParams);
		
		// RESULT_OK tells the caller that PersonUtil now holds the edited filter.
		setResult(RESULT_OK);
		finish();
	}

	/**
	 * Each request code sends one picker's result to its own branch in onActivityResult, so the
	 * four values must stay distinct.
	 */
	public static final int ACTIVITY_REQUEST_CODE_EDIT_PREFERRED_GENDER = 1004;
	private final int ACTIVITY_REQUEST_CODE_EDIT_PREFERRED_DATE_TYPES = 1000;
	private final int ACTIVITY_REQUEST_CODE_EDIT_PREFERRED_DATE_INTENTIONS = 1001;
	private final int ACTIVITY_REQUEST_CODE_EDIT_PREFERRED_ETHNICITIES = 1003;

}
