/*
 * Gson-mapped record for a merchant: identity, contact, budget, location and photo details, follow
 * and view fields, distance and counts of upcoming and past dates. Keys absent from a JSON object
 * leave their field at the Java default.
 */
package com.dorlavia.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MerchantModel {

	@Expose
	@SerializedName("merchant_id")
	public int merchantId;
	
	@Expose
	@SerializedName("name")
	public String name;
	
	@Expose
	@SerializedName("address")
	public String address;
	
	@Expose
	@SerializedName("neighborhood_id")
	public String neighborhoodId;
	
	@Expose
	@SerializedName("phone_number")
	public String phoneNumber;
	
	@Expose
	@SerializedName("tags")
	public String tags;
	
	@Expose
	@SerializedName("price_range")
	public String priceRange;
	
	@Expose
	@SerializedName("website_url")
	public String websiteUrl;
	
	@Expose
	@SerializedName("budget_id")
	public int budgetId;
	
	/**
	 * Parsed as JSON booleans, unlike the int flags in CompanyModel and SchoolModel.
	 */
	@Expose
	@SerializedName("is_active")
	public boolean isActive;
	
	@Expose
	@SerializedName("photo_url")
	public String photoUrl;
	
	/**
	 * Coordinates and awayInKm are floats, so values are held at single precision.
	 */
	@Expose
	@SerializedName("gps_lat")
	public float gpsLat;
	
	@Expose
	@SerializedName("gps_long")
	public float gpsLong;

	/**
	 * Typed as Object, so Gson fills it with whatever shape the JSON holds, such as a string,
	 * number, list or map.
	 */
	@Expose
	@SerializedName("review_url")
	public Object reviewUrl;
	
	@Expose
	@SerializedName("set_primary")
	public String setPrimary;
	
	@Expose
	@SerializedName("uploaded_time")
	public String uploadedTime;
	
	@Expose
	@SerializedName("follow_time")
	public String followTime;
	
	@Expose
	@SerializedName("view_order")
	public String viewOrder;
	
	@Expose
	@SerializedName("merchant_photo_id")
	public String merchantPhotoId;
	
	@Expose
	@SerializedName("away_in_km")
	public float awayInKm;
	
	@Expose
	@SerializedName("is_featured")
	public boolean isFeatured;

	@Expose
	@SerializedName("upcoming_dates_count")
	public int upcomingDatesCount;
	
	@Expose
	@SerializedName("past_dates_count")
	public int pastDatesCount;
	
}
