/*
 * Response body with interests from "data" and side-loaded records from "included". Both default
 * to empty values when absent, and meta and errors come from the base class.
 */
package com.dorlavia.model.retrofit;

import com.dorlavia.model.InterestModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class InterestsResultRetModel extends BaseResultRetModel
{
	@SerializedName("data")
	@Expose
	public List<InterestModel> interests = new ArrayList<>();
	
	@SerializedName("included")
	@Expose
	public CommonIncludedRetModel included = new CommonIncludedRetModel();
}
