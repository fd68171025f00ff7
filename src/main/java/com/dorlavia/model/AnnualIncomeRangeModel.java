/*
 * Gson-mapped record for an annual income range: id, description, country, display language,
 * currency sign and view order.
 */
package com.dorlavia.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AnnualIncomeRangeModel {
	
	@Expose
	@SerializedName("annual_income_range_id")
	public int annualIncomeRangeId;
	
	@Expose
	@SerializedName("description")
	public String description;
	
	@Expose
	@SerializedName("country_id")
	public int countryId;
	
	/**
	 * Filled from the currency_sign key, not from a key named after the field.
	 */
	@Expose
	@SerializedName("currency_sign")
	public String moneyType;

	@Expose
	@SerializedName("view_order")
	public String viewOrder;

	@Expose
	@SerializedName("display_language_id")
	public int displayLanguageId;
	
}
