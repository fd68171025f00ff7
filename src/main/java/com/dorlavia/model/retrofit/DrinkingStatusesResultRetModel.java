/*
 * Response body whose "data" array becomes drinkingStatuses, an empty list when absent, next to
 * the inherited meta and errors.
 */
package com.dorlavia.model.retrofit;

import com.dorlavia.model.DrinkingStatusModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class DrinkingStatusesResultRetModel extends BaseResultRetModel
{
	@SerializedName("data")
	@Expose
	public List<DrinkingStatusModel> drinkingStatuses = new ArrayList<>();
}
