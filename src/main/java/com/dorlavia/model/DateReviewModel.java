/*
 * Gson-mapped record of a review left on a date, linking date id and reviewing user id to a review
 * time, int rating and review text.
 */
package com.dorlavia.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DateReviewModel {

	@Expose
	@SerializedName("date_review_id")
	public int dateReviewId;
	
	@Expose
	@SerializedName("date_id")
	public int dateId;
	
	@Expose
	@SerializedName("review_by_user_id")
	public int reviewByUserId;
	
	@Expose
	@SerializedName("review_time")
	public String reviewTime;
	
	@Expose
	@SerializedName("rating")
	public int rating;
	
	@Expose
	@SerializedName("review")
	public String review;
}
