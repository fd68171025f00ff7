/*
 * Gson-mapped record of one super date request: its id, the requesting and target user ids,
 * request time and ticket count.
 */
package com.dorlavia.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SuperDateModel {

	@Expose
	@SerializedName("super_date_id")
	public int superDateId;
	
	@Expose
	@SerializedName("request_user_id")
	public int requestUserId;
	
	@Expose
	@SerializedName("target_user_id")
	public int targetUserId;
	
	@Expose
	@SerializedName("request_time")
	public String requestTime;
	
	@Expose
	@SerializedName("num_date_tickets")
	public int numDateTickets;
}
