/*
 * Response body whose "data" object becomes one DateReviewModel, empty when absent.
 */
package com.dorlavia.model.retrofit;

import com.dorlavia.model.DateReviewModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DateReviewResultRetModel extends BaseResultRetModel
{
	@SerializedName("data")
	@Expose
	public DateReviewModel dateReview = new DateReviewModel();
}
