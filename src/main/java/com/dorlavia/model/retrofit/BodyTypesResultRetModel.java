/*
 * Response body whose "data" array becomes bodyTypes, an empty list when absent, next to the
 * inherited meta and errors.
 */
package com.dorlavia.model.retrofit;

import com.dorlavia.model.BodyTypeModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class BodyTypesResultRetModel extends BaseResultRetModel
{
	@SerializedName("data")
	@Expose
	public List<BodyTypeModel> bodyTypes = new ArrayList<>();
}
