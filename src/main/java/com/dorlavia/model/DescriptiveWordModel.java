/*
 * Gson-mapped record pairing a descriptive word's int id with its description text.
 */
package com.dorlavia.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DescriptiveWordModel {
	
	@Expose
	@SerializedName("descriptive_word_id")
	public int descriptiveWordId;
	
	@Expose
	@SerializedName("description")
	public String description;
	
}
