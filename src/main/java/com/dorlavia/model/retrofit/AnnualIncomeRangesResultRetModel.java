/*
 * Response body whose "data" array becomes annualIncomeRanges, an empty list when absent. The meta
 * and errors fields come from the base class.
 */
package com.dorlavia.model.retrofit;

import com.dorlavia.model.AnnualIncomeRangeModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class AnnualIncomeRangesResultRetModel extends BaseResultRetModel
{
	@SerializedName("data")
	@Expose
	public List<AnnualIncomeRangeModel> annualIncomeRanges = new ArrayList<>();
}
