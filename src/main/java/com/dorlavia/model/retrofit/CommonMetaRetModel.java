/*
 * Status block that responses place under "meta": a success flag, a detail message, and flags and
 * counts tied to particular requests. When a key is absent, the boolean fields read false, the int
 * fields read 0 and the strings read null. An absent flag therefore cannot be told apart from a
 * real false.
 */
package com.dorlavia.model.retrofit;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CommonMetaRetModel
{
	@SerializedName("status")
	@Expose
	public boolean status;
	
	@SerializedName("detail")
	@Expose
	public String detail;
	
	@SerializedName("daily_sign_in_reward")
	@Expose
	public boolean dailySignInReward;
	
	@SerializedName("verification_code")
	@Expose
	public String verificationCode;
	
	@SerializedName("email_address_exists")
	@Expose
	public boolean emailAddressExists;
	
	@SerializedName("phone_number_exists")
	@Expose
	public boolean phoneNumberExists;
	
	@SerializedName("facebook_id_exists")
	@Expose
	public boolean facebookIdExists;
	
	@SerializedName("undo_requests_count_today")
	@Expose
	public int undoRequestsCountToday;
	
	@SerializedName("invited_users_count")
	@Expose
	public int invitedUsersCount;
	
	@SerializedName("mutual_app_friends_count")
	@Expose
	public int mutualAppFriendsCount;
}
