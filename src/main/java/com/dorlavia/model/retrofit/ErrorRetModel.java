/*
 * One entry of the response "errors" array. Its id, title, code and detail are all kept as strings
 * and are null when absent.
 */
package com.dorlavia.model.retrofit;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ErrorRetModel
{
	@SerializedName("id")
	@Expose
	public String id;
	
	@SerializedName("title")
	@Expose
	public String title;
	
	@SerializedName("code")
	@Expose
	public String code;
	
	@SerializedName("detail")
	@Expose
	public String detail;
}
