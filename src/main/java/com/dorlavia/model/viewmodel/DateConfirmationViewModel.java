/*
 * Carries the details of one date confirmation for Gson binding through @Expose and the snake_case
 * key in each @SerializedName. It has no logic of its own.
 */
package com.dorlavia.model.viewmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DateConfirmationViewModel {
	@Expose
	@SerializedName(value = "date_id")
	public int dateId;

	@Expose
	@SerializedName(value = "date_type")
	public String dateType;

	@Expose
	@SerializedName(value = "date_package")
	public String datePackage;

	/**
	 * The ticket counts, totalCost, dateId and datePayerId are primitive ints. A missing key
	 * leaves 0, and a non-numeric JSON value makes Gson fail for the whole object.
	 */
	@Expose
	@SerializedName(value = "date_package_tickets")
	public int datePackageTickets;

	@Expose
	@SerializedName(value = "relationship_type_tickets")
	public int relationshipTypeTickets;

	@Expose
	@SerializedName(value = "relationship_type")
	public String relationshipType;

	@Expose
	@SerializedName(value = "merchant_photo_url")
	public String merchantPhotoUrl;

	@Expose
	@SerializedName(value = "merchant_name")
	public String merchantName;

	/**
	 * dateTime stays a raw string; nothing in this class parses it.
	 */
	@Expose
	@SerializedName(value = "date_time")
	public String dateTime;

	@Expose
	@SerializedName(value = "total_cost")
	public int totalCost;

	@Expose
	@SerializedName(value = "date_payer_id")
	public int datePayerId;

	/**
	 * genderIds is a single string rather than a list, so splitting several ids out of it is left
	 * to the reader.
	 */
	@Expose
	@SerializedName(value = "gender_ids")
	public String genderIds;
}
