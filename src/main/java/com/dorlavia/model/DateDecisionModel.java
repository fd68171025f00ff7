/*
 * Gson-mapped record of a user's decision on a date, keyed by decision id, with date id, user id,
 * decision time and decision, all strings.
 */
package com.dorlavia.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DateDecisionModel {

	@Expose
	@SerializedName("date_decision_id")
	public String dateDecisionId;

	@Expose
	@SerializedName("date_id")
	public String dateId;

	@Expose
	@SerializedName("user_id")
	public String userId;

	@Expose
	@SerializedName("decision_time")
	public String decisionTime;

	@Expose
	@SerializedName("decision")
	public String decision;
	
}
