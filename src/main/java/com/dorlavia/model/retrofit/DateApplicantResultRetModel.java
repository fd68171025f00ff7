/*
 * Response body whose "data" object becomes one DateApplicantResModel, empty when absent, next to
 * the inherited meta and errors.
 */
package com.dorlavia.model.retrofit;

import com.dorlavia.model.resource.DateApplicantResModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DateApplicantResultRetModel extends BaseResultRetModel
{
	@SerializedName("data")
	@Expose
	public DateApplicantResModel dateApplicant = new DateApplicantResModel();
}
