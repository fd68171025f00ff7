/*
 * Date-level meta holding follow_time as a raw, unparsed string, null when absent.
 */
package com.dorlavia.model.retrofit;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DateMetaRetModel
{
	@SerializedName("follow_time")
	@Expose
	public String followTime;
}
