package com.dorlavia.model.retrofit;

import com.dorlavia.model.FacebookUserModel;
import com.dorlavia.model.resource.UserResModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Holds one friend under the "facebook" and "dorlavia" keys, and both default to empty models.
 */
public class MutualFriendRetModel
{
	@SerializedName("facebook")
	@Expose
	public FacebookUserModel facebook = new FacebookUserModel();
	
	@SerializedName("dorlavia")
	@Expose
	public UserResModel dorlavia = new UserResModel();
}
