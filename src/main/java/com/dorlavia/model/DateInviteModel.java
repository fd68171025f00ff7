/*
 * Gson-mapped record of an invite to a date: invite id, date id, invited user id, invite time and
 * status, each held as a String.
 */
package com.dorlavia.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DateInviteModel {
	
	@Expose
	@SerializedName("date_invite_id")
	public String dateInviteId;

	@Expose
	@SerializedName("date_id")
	public String dateId;

	@Expose
	@SerializedName("invite_user_id")
	public String inviteUserId;

	@Expose
	@SerializedName("invite_time")
	public String inviteTime;

	@Expose
	@SerializedName("status")
	public String status;
}
