/*
 * Gson-mapped record of one user's decision about a target user, with decision, undo and ban
 * times; every field is a String, ids included.
 */
package com.dorlavia.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserDecisionModel {

	@Expose
	@SerializedName("user_decision_id")
	public String userDecisionId;

	@Expose
	@SerializedName("user_id")
	public String userId;

	@Expose
	@SerializedName("target_user_id")
	public String targetUserId;

	@Expose
	@SerializedName("decision_time")
	public String decisionTime;

	@Expose
	@SerializedName("decision")
	public String decision;

	@Expose
	@SerializedName("undo_time")
	public String undoTime;

	@Expose
	@SerializedName("ban_time")
	public String banTime;


}
