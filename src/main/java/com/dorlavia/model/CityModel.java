/*
 * Gson-mapped record for a city, linking its int id and description to a country id and a province
 * id.
 */
package com.dorlavia.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CityModel {
	@Expose
	@SerializedName("city_id")
	public int cityId;
	
	@Expose
	@SerializedName("description")
	public String description;
	
	@Expose
	@SerializedName("country_id")
	public int countryId;
	
	@Expose
	@SerializedName("province_id")
	public int provinceId;
	
}
