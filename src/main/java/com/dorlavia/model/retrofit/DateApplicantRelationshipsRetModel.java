/*
 * Related records of one applicant: the applying user and the date. Each is an empty resource when
 * its key is absent.
 */
package com.dorlavia.model.retrofit;

import com.dorlavia.model.resource.DateResModel;
import com.dorlavia.model.resource.UserResModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DateApplicantRelationshipsRetModel
{
	@SerializedName("applicant_user")
	@Expose
	public UserResModel applicantUser = new UserResModel();
	
	@SerializedName("date")
	@Expose
	public DateResModel date = new DateResModel();
}
