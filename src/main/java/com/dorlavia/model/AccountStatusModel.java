/*
 * Gson-mapped record holding an account status id, description and view order, each kept as a
 * String.
 */
package com.dorlavia.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AccountStatusModel {

	@Expose
	@SerializedName("account_status_id")
	public String accountStatusId;
	
	@Expose
	@SerializedName("description")
	public String description;
	
	@Expose
	@SerializedName("view_order")
	public String viewOrder;
	
}
