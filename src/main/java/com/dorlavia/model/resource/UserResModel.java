/*
 * Wraps one user resource and derives values the screens need from its attributes and
 * relationships: a full name, a photo URL, an age from the birth date, a parsed activity time and
 * an average review rating. Each date getter parses a string with a new US-locale formatter. On
 * failure it prints the stack trace and returns null.
 */
package com.dorlavia.model.resource;

import com.dorlavia.model.DateReviewModel;
import com.dorlavia.model.UserModel;
import com.dorlavia.model.UserPhotoModel;
import com.dorlavia.model.retrofit.UserMetaRetModel;
import com.dorlavia.model.retrofit.UserRelationshipsRetModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class UserResModel
{
	@SerializedName("attributes")
	@Expose
	public UserModel attributes = new UserModel();
	
	@SerializedName("relationships")
	@Expose
	public UserRelationshipsRetModel relationships = new UserRelationshipsRetModel();
	
	@SerializedName("meta")
	@Expose
	public UserMetaRetModel meta = new UserMetaRetModel();
	
	public String getFullName()
	{
		// A null name part turns into the text "null" through string concatenation.
		return this.attributes.firstName + " " + this.attributes.lastName;
	}
	
	public String getPrimaryPhotoURL()
	{
		// Returns the URL of the first photo flagged setPrimary. If no photo is flagged it falls
		// back to the first photo in the list, and an empty list returns null.
		if(this.relationships.userPhotos.size() != 0)
		{
			for(UserPhotoModel _userPhoto : this.relationships.userPhotos)
			{
				if(_userPhoto.setPrimary)
				{
					return _userPhoto.url;
				}
			}
			
			return this.relationships.userPhotos.get(0).url;
		}
		
		else
		{
			return null;
		}
	}
	
	public int getAge()
	{
		int _age = 0;
		
		if(getBirthDateObject() != null)
		{
			Calendar cal = Calendar.getInstance();
			cal.setTime(getBirthDateObject());
			int _year = cal.get(Calendar.YEAR);
			
			Calendar today = Calendar.getInstance();
			int _todayYear = today.get(Calendar.YEAR);
			
			// Only calendar years are subtracted, so the month and day of birth play no part.
			// Without a parsable birth date the age stays 0.
			_age = _todayYear - _year;
		}
		
		return _age;
	}
	
	public Date getBirthDateObject()
	{
		Date _dob;
		SimpleDateFormat _simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		
		try
		{
			_dob = _simpleDateFormat.parse(this.attributes.birthDate);
		}
		
		catch(Exception e)
		{
			_dob = null;
			e.printStackTrace();
		}
		
		return _dob;
	}
	
	public Date getLastActiveTimeObject()
	{
		Date _date;
		SimpleDateFormat _simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		
		try
		{
			_date = _simpleDateFormat.parse(this.attributes.lastActiveTime);
		}
		
		catch(Exception e)
		{
			_date = null;
			e.printStackTrace();
		}
		
		return _date;
	}
	
	public float getRating()
	{
		float _rating = 0F;
		
		if(this.relationships.dateReviews.size() == 0)
		{
			_rating = 0;
		}
		
		else
		{
			for(DateReviewModel _dateReview : this.relationships.dateReviews)
			{
				_rating += (float) _dateReview.rating;
			}
			
			// Mean of all review ratings: ratings 4, 5 and 3 give 12 / 3 = 4.0. With no reviews
			// the result is 0.
			_rating = _rating / this.relationships.dateReviews.size();
		}
		
		return _rating;
	}
}
