/*
 * Response body with cuisines from "data" and side-loaded records from "included". Both default to
 * empty values when absent, and meta and errors come from the base class.
 */
package com.dorlavia.model.retrofit;

import com.dorlavia.model.CuisineModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CuisinesResultRetModel extends BaseResultRetModel
{
	@SerializedName("data")
	@Expose
	public List<CuisineModel> cuisines = new ArrayList<>();
	
	@SerializedName("included")
	@Expose
	public CommonIncludedRetModel included = new CommonIncludedRetModel();
}
