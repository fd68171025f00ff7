/*
 * Wraps one date applicant resource that Gson fills from the "attributes" and "relationships"
 * keys. The two methods turn the raw appliedTime string into a Date and then into display text.
 * The display method relies on the parse method and returns null whenever parsing does.
 */
package com.dorlavia.model.resource;

import com.dorlavia.model.DateApplicantModel;
import com.dorlavia.model.retrofit.DateApplicantRelationshipsRetModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateApplicantResModel
{
	@SerializedName("attributes")
	@Expose
	public DateApplicantModel attributes = new DateApplicantModel();
	
	@SerializedName("relationships")
	@Expose
	public DateApplicantRelationshipsRetModel relationships = new DateApplicantRelationshipsRetModel();
	
	/**
	 * Returns null when appliedTime is null or does not fit "yyyy-MM-dd HH:mm:ss". The failure is
	 * only printed, never rethrown.
	 */
	public Date getAppliedTimeObject()
	{
		Date _date;
		// A new formatter is made on each call, so no SimpleDateFormat state is shared between
		// callers.
		SimpleDateFormat _simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		
		try
		{
			_date = _simpleDateFormat.parse(this.attributes.appliedTime);
		}
		
		catch(Exception e)
		{
			_date = null;
			e.printStackTrace();
		}
		
		return _date;
	}
	
	public String getNormallyFormattedAppliedTimeString()
	{
		String _formattedDateTimeString = null;
		
		if(getAppliedTimeObject() != null)
		{
			// Parses appliedTime twice, once to test and once to format. An appliedTime at 14:05
			// on the 3rd of March gives "March 3 @ 2:05PM", with the hour not zero-padded.
			SimpleDateFormat _simpleDateFormat = new SimpleDateFormat("MMMM d @ h:mma", Locale.US);
			_formattedDateTimeString =  _simpleDateFormat.format(getAppliedTimeObject());
		}
		
		return _formattedDateTimeString;
	}
}
