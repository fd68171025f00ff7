/*
 * Gson-mapped record for a religious belief, holding its int id, description and display language
 * id.
 */
package com.dorlavia.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ReligiousBeliefModel {
	
	@Expose
	@SerializedName("religious_belief_id")
	public int religiousBeliefId;
	
	@Expose
	@SerializedName("description")
	public String description;
	
	@Expose
	@SerializedName("display_language_id")
	public int displayLanguageId;

}
