/*
 * Response body whose "data" object becomes one MerchantModel, empty when absent.
 */
package com.dorlavia.model.retrofit;

import com.dorlavia.model.MerchantModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MerchantResultRetModel extends BaseResultRetModel
{
	@SerializedName("data")
	@Expose
	public MerchantModel merchant = new MerchantModel();
}
