/*
 * Gson-mapped relationship type record: id, description, view order, num_date_tix count and
 * display language.
 */
package com.dorlavia.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RelationshipTypeModel {
	@Expose
	@SerializedName("relationship_type_id")
	public int relationshipTypeId;

	/**
	 * Starts empty, so it stays non-null when the JSON omits the key; viewOrder does likewise.
	 */
	@Expose
	@SerializedName("description")
	public String description = "";

	@Expose
	@SerializedName("view_order")
	public String viewOrder = "";
	
	@Expose
	@SerializedName("num_date_tix")
	public int numDorlaVia;
	
	@Expose
	@SerializedName("display_language_id")
	public int displayLanguageId;
	
}
