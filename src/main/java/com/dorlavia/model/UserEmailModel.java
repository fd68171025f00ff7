/*
 * Gson-mapped record of an email address held for a user, with verification code and verified and
 * contact flags; all fields, ids and flags included, are Strings.
 */
package com.dorlavia.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserEmailModel {

	
	@Expose
	@SerializedName("user_email_id")
	public String userEmailId;

	
	@Expose
	@SerializedName("user_id")
	public String userId;

	
	@Expose
	@SerializedName("email_address")
	public String emailAddress;

	
	@Expose
	@SerializedName("is_verified")
	public String isVerified;

	
	@Expose
	@SerializedName("verification_code")
	public String verificationCode;

	
	@Expose
	@SerializedName("is_contact")
	public String isContact;

	

}
