/*
 * Response body with a list of dates from "data" and side-loaded records from "included". Both
 * default to empty values when their keys are absent.
 */
package com.dorlavia.model.retrofit;

import com.dorlavia.model.resource.DateResModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class DatesResultRetModel extends BaseResultRetModel
{
	@SerializedName("data")
	@Expose
	public List<DateResModel> dates = new ArrayList<>();
	
	@SerializedName("included")
	@Expose
	public CommonIncludedRetModel included = new CommonIncludedRetModel();
}
