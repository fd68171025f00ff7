/*
 * Gson-mapped record of one user applying to a date: the applicant row id, the date id, the
 * applicant user id, applied time and ticket count.
 */
package com.dorlavia.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DateApplicantModel {

	@Expose
	@SerializedName("date_applicant_id")
	public int dateApplicantId;

	@Expose
	@SerializedName("date_id")
	public int dateId;

	@Expose
	@SerializedName("applicant_user_id")
	public int applicantUserId;
	
	@Expose
	@SerializedName("applied_time")
	public String appliedTime;

	/**
	 * Int flag; Gson leaves it at 0 when the JSON omits the key.
	 */
	@Expose
	@SerializedName("is_chosen")
	public int isChosen;
	
	@Expose
	@SerializedName("status")
	public int status;
	
	@Expose
	@SerializedName("num_date_tickets")
	public int numDateTickets;

}
