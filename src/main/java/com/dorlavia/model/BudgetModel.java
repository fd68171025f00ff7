/*
 * Gson-mapped record for a budget entry, with id, description, view order and the num_date_tix
 * count, all as strings.
 */
package com.dorlavia.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BudgetModel {
	
	@Expose
	@SerializedName("budget_id")
	public String budgetId;
	
	@Expose
	@SerializedName("description")
	public String description;
	
	@Expose
	@SerializedName("num_date_tix")
	public String numDorlaVia;
	
	@Expose
	@SerializedName("view_order")
	public String viewOrder;
	
}
