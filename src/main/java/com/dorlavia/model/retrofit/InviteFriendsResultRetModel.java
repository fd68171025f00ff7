/*
 * Response body whose "data" array becomes inviteFriends. That field has no default, so it is null
 * when the key is absent.
 */
package com.dorlavia.model.retrofit;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InviteFriendsResultRetModel extends BaseResultRetModel
{
	@SerializedName("data")
	@Expose
	public List<InviteFriendRetModel> inviteFriends;
}
