/*
 * Collects side-loaded records that a response may place under "included": single users and dates,
 * a user list, and lookup lists such as genders. Every field starts as an empty object or list.
 * When a key is missing, the caller reads an empty value instead of null.
 */
package com.dorlavia.model.retrofit;

import com.dorlavia.model.CuisineCategoryModel;
import com.dorlavia.model.DatePayerModel;
import com.dorlavia.model.EthnicityModel;
import com.dorlavia.model.GenderModel;
import com.dorlavia.model.InterestCategoryModel;
import com.dorlavia.model.RelationshipTypeModel;
import com.dorlavia.model.resource.DateResModel;
import com.dorlavia.model.resource.UserResModel;
import com.dorlavia.model.viewmodel.DateConfirmationViewModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CommonIncludedRetModel
{
	@SerializedName("user")
	@Expose
	public UserResModel user = new UserResModel();
	
	/**
	 * Filled from its own "users" key, separate from the single "user" record above.
	 */
	@SerializedName("users")
	@Expose
	public List<UserResModel> users = new ArrayList<>();
	
	@SerializedName("friend")
	@Expose
	public UserResModel friend = new UserResModel();
	
	/**
	 * first_date and last_date map to separate DateResModel objects. Their formatting helpers
	 * therefore work from different dateTime values.
	 */
	@SerializedName("first_date")
	@Expose
	public DateResModel firstDate = new DateResModel();
	
	@SerializedName("last_date")
	@Expose
	public DateResModel lastDate = new DateResModel();
	
	@SerializedName("genders")
	@Expose
	public List<GenderModel> genders = new ArrayList<>();
	
	@SerializedName("ethnicities")
	@Expose
	public List<EthnicityModel> ethnicities = new ArrayList<>();
	
	@SerializedName("interest_categories")
	@Expose
	public List<InterestCategoryModel> interestCategories = new ArrayList<>();
	
	@SerializedName("cuisine_categories")
	@Expose
	public List<CuisineCategoryModel> cuisineCategories = new ArrayList<>();
	
	@SerializedName("relationship_types")
	@Expose
	public List<RelationshipTypeModel> relationshipTypes = new ArrayList<>();
	
	@SerializedName("date_payers")
	@Expose
	public List<DatePayerModel> datePayers = new ArrayList<>();
	
	@SerializedName("date_confirmation")
	@Expose
	public DateConfirmationViewModel dateConfirmation = new DateConfirmationViewModel();
}
