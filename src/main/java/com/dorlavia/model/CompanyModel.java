/*
 * Gson-mapped record for a company: ids for itself, its industry and display language, plus name,
 * logo URL and two flags.
 */
package com.dorlavia.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CompanyModel {
	@Expose
	@SerializedName("company_id")
	public int companyId;
	
	@Expose
	@SerializedName("industry_id")
	public int industryId;
	
	@Expose
	@SerializedName("company_name")
	public String companyName;
	
	
	/**
	 * Both flags are ints, so their JSON values must be numbers, not true or false.
	 */
	@Expose
	@SerializedName("is_featured")
	public int isFeatured;
	
	@Expose
	@SerializedName("logo_url")
	public String logoUrl;
	
	@Expose
	@SerializedName("display_language_id")
	public int displayLanguageId;
	
	@Expose
	@SerializedName("is_active")
	public int isActive;
}
