/*
 * Gson-mapped school record: id, city id, name, logo URL, display language and two int flags.
 */
package com.dorlavia.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SchoolModel {
	@Expose
	@SerializedName("school_id")
	public int schoolId;
	
	@Expose
	@SerializedName("city_id")
	public int cityId;
	
	@Expose
	@SerializedName("school_name")
	public String schoolName;
	
	/**
	 * Int flags, so the JSON must give numbers here, not true or false.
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
