/*
 * Related records of one date, read by Gson from "relationships": its date type, relationship
 * type, payer, merchant, applicants, requested user and invite. Each field starts as an empty
 * model or list. Code reading a date whose response omits one of these keys gets an empty value
 * rather than null.
 */
package com.dorlavia.model.retrofit;

import com.dorlavia.model.DateInviteModel;
import com.dorlavia.model.DatePayerModel;
import com.dorlavia.model.DateTypeModel;
import com.dorlavia.model.MerchantModel;
import com.dorlavia.model.RelationshipTypeModel;
import com.dorlavia.model.resource.DateApplicantResModel;
import com.dorlavia.model.resource.UserResModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class DateRelationshipsRetModel
{
	@SerializedName("date_type")
	@Expose
	public DateTypeModel dateType = new DateTypeModel();
	
	@SerializedName("relationship_type")
	@Expose
	public RelationshipTypeModel relationshipType = new RelationshipTypeModel();
	
	@SerializedName("date_payer")
	@Expose
	public DatePayerModel datePayer = new DatePayerModel();
	
	@SerializedName("merchant")
	@Expose
	public MerchantModel merchant = new MerchantModel();
	
	/**
	 * Applicants nest through DateApplicantResModel, whose own relationships hold a date again.
	 */
	@SerializedName("date_applicants")
	@Expose
	public List<DateApplicantResModel> dateApplicants = new ArrayList<>();
	
	@SerializedName("requested_user")
	@Expose
	public UserResModel requestedUser = new UserResModel();
	
	@SerializedName("date_invite")
	@Expose
	public DateInviteModel dateInvite = new DateInviteModel();
}
