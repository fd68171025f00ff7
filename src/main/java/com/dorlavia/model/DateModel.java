/*
 * Gson-mapped record for one posted date: requester, post and date times, merchant, payer, type,
 * relationship type and package ids, who may join by gender, ethnicity, age and distance, plus
 * refund, cancellation, status and counters.
 */
package com.dorlavia.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DateModel {

	@Expose
	@SerializedName("date_id")
	public int dateId;
	
	@Expose
	@SerializedName("post_time")
	public String postTime;

	@Expose
	@SerializedName("requested_user_id")
	public int requestedUserId;

	@Expose
	@SerializedName("num_date_tickets")
	public int numDateTickets;

	@Expose
	@SerializedName("date_payer_id")
	public int datePayerId;
	
	@Expose
	@SerializedName("merchant_id")
	public int merchantId;
	@Expose
	@SerializedName("date_time")
	public String dateTime;

	@Expose
	@SerializedName("date_type_id")
	public int dateTypeId;

	@Expose
	@SerializedName("date_relationship_type_id")
	public int dateRelationshipTypeId;

	@Expose
	@SerializedName("date_package_id")
	public int datePackageId;

	/**
	 * Holds several gender ids in one String; the separator is whatever the JSON carries and
	 * nothing here splits it.
	 */
	@Expose
	@SerializedName("date_gender_ids")
	public String dateGenderIds;

	@Expose
	@SerializedName("date_ethnicity_ids")
	public String dateEthnicityIds;

	/**
	 * Age bounds arrive both as two ints and, via dateAgeRange, as a separate String, and nothing
	 * here keeps them in step.
	 */
	@Expose
	@SerializedName("age_range_lower")
	public int ageRangeLower;

	@Expose
	@SerializedName("age_range_upper")
	public int ageRangeUpper;

	@Expose
	@SerializedName("date_age_range")
	public String dateAgeRange;

	@Expose
	@SerializedName("is_refunded")
	public boolean isRefunded;

	@Expose
	@SerializedName("refund_reason")
	public String refundReason;

	@Expose
	@SerializedName("date_max_distance")
	public int dateMaxDistance;

	@Expose
	@SerializedName("cancel_date_time")
	public String cancelDateTime;
	
	/**
	 * A String, unlike the other counts, so Gson does not check that it is numeric.
	 */
	@Expose
	@SerializedName("max_applicants")
	public String maxApplicants;

	@Expose
	@SerializedName("status")
	public int status;
	
	@Expose
	@SerializedName("session_id")
	public String sessionId;
	
	@Expose
	@SerializedName("is_featured")
	public boolean isFeatured;
	
	@Expose
	@SerializedName("views_count")
	public int viewsCount;
	
	@Expose
	@SerializedName("completed_step")
	public int completedStep;
	
}
