/*
 * Base of the result classes, holding the "meta" object and the "errors" array. Both default to
 * empty instances when their keys are absent.
 */
package com.dorlavia.model.retrofit;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class BaseResultRetModel
{
	@SerializedName("meta")
	@Expose
	public CommonMetaRetModel meta = new CommonMetaRetModel();
	
	@SerializedName("errors")
	@Expose
	public List<ErrorRetModel> errors = new ArrayList<>();
}
