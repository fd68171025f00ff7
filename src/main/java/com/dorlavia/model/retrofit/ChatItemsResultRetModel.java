/*
 * Response body carrying chat items from "data" and side-loaded records from "included". Unlike
 * chatItems, included has no default and is null when its key is absent.
 */
package com.dorlavia.model.retrofit;

import com.dorlavia.model.viewmodel.ChatItemViewModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ChatItemsResultRetModel extends BaseResultRetModel
{
	@SerializedName("data")
	@Expose
	public List<ChatItemViewModel> chatItems = new ArrayList<>();
	
	@SerializedName("included")
	@Expose
	public CommonIncludedRetModel included;
}
