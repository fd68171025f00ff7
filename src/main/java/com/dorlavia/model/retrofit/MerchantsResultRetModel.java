/*
 * Response body whose "data" array becomes merchants, an empty list when absent, next to the
 * inherited meta and errors.
 */
package com.dorlavia.model.retrofit;

import com.dorlavia.model.MerchantModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class MerchantsResultRetModel extends BaseResultRetModel
{
	@SerializedName("data")
	@Expose
	public List<MerchantModel> merchants = new ArrayList<>();
}
