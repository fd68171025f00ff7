/*
 * Response body whose "data" array becomes ethnicities, an empty list when absent, next to the
 * inherited meta and errors.
 */
package com.dorlavia.model.retrofit;

import com.dorlavia.model.EthnicityModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class EthnicitiesResultRetModel extends BaseResultRetModel
{
	@SerializedName("data")
	@Expose
	public List<EthnicityModel> ethnicities = new ArrayList<>();
}
