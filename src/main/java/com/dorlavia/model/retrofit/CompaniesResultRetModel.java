/*
 * Response body whose "data" array becomes companies, an empty list when absent, next to the
 * inherited meta and errors.
 */
package com.dorlavia.model.retrofit;

import com.dorlavia.model.CompanyModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CompaniesResultRetModel extends BaseResultRetModel
{
	@SerializedName("data")
	@Expose
	public List<CompanyModel> companies = new ArrayList<>();
}
