/*
 * Response body with one date under "data" and side-loaded records under "included". Both are
 * empty defaults when their keys are absent.
 */
package com.dorlavia.model.retrofit;

import com.dorlavia.model.resource.DateResModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DateResultRetModel extends BaseResultRetModel
{
	@SerializedName("data")
	@Expose
	public DateResModel date = new DateResModel();
	
	@SerializedName("included")
	@Expose
	public CommonIncludedRetModel included = new CommonIncludedRetModel();
}
