/*
 * Wraps one date resource, with the attributes, related records and meta block that Gson fills,
 * and derives display values from the attributes. Both formatting methods call getDateTimeObject
 * and return null when it does. The two gender checks compare dateGenderIds with fixed string
 * codes.
 */
package com.dorlavia.model.resource;

import com.dorlavia.model.DateModel;
import com.dorlavia.model.retrofit.DateMetaRetModel;
import com.dorlavia.model.retrofit.DateRelationshipsRetModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateResModel
{
	@SerializedName("attributes")
	@Expose
	public DateModel attributes = new DateModel();
	
	@SerializedName("relationships")
	@Expose
	public DateRelationshipsRetModel relationships = new DateRelationshipsRetModel();
	
	@SerializedName("meta")
	@Expose
	public DateMetaRetModel meta = new DateMetaRetModel();
	
	/**
	 * Returns null when dateTime is null or does not fit "yyyy-MM-dd HH:mm:ss". The failure is
	 * only printed.
	 */
	public Date getDateTimeObject()
	{
		Date _date;
		SimpleDateFormat _simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		
		try
		{
			_date = _simpleDateFormat.parse(this.attributes.dateTime);
		}
		
		catch(Exception e)
		{
			_date = null;
			e.printStackTrace();
		}
		
		return _date;
	}
	
	public String getFullyFormattedDateTimeString()
	{
		String _formattedDateTimeString = null;
		
		if(getDateTimeObject() != null)
		{
			// For 14:05 on the 3rd of March this gives "<weekday>, March 3 @ 02:05PM". Weekday and
			// month names are in English and the hour is padded to two digits.
			SimpleDateFormat _simpleDateFormat = new SimpleDateFormat("EEEE, MMMM d @ hh:mma", Locale.US);
			_formattedDateTimeString =  _simpleDateFormat.format(getDateTimeObject());
		}
		
		return _formattedDateTimeString;
	}
	
	public String getNormallyFormattedDateTimeString()
	{
		String _formattedDateTimeString = null;
		
		if(getDateTimeObject() != null)
		{
			// Same as the full form without the weekday, for example "March 3 @ 02:05PM".
			SimpleDateFormat _simpleDateFormat = new SimpleDateFormat("MMMM d @ hh:mma", Locale.US);
			_formattedDateTimeString =  _simpleDateFormat.format(getDateTimeObject());
		}
		
		return _formattedDateTimeString;
	}
	
	public boolean wantMenOnly()
	{
		// True only on an exact match with "1". Any other value gives false, and a null
		// dateGenderIds throws NullPointerException.
		return this.attributes.dateGenderIds.equals(String.valueOf(1));
	}
	
	public boolean wantWomenOnly()
	{
		return this.attributes.dateGenderIds.equals(String.valueOf(2));
	}
}
