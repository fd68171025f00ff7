/*
 * Response body whose "data" array becomes a list of DateApplicantResModel, empty when absent,
 * next to the inherited meta and errors.
 */
package com.dorlavia.model.retrofit;

import com.dorlavia.model.resource.DateApplicantResModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class DateApplicantsResultRetModel extends BaseResultRetModel
{
	@SerializedName("data")
	@Expose
	public List<DateApplicantResModel> dateApplicants = new ArrayList<>();
}
