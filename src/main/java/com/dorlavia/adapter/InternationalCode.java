/*
 * Pairs an international code string with a flag drawable resource id; both fields are set only in
 * the constructor.
 */
package com.dorlavia.adapter;

public class InternationalCode {

	private int mFlagResId;

	private String mInternationalCode;

	public InternationalCode(String internationalCode, int flagResId) {
		mInternationalCode = internationalCode;
		mFlagResId = flagResId;
	}

	public String getInternationalCode() {
		return mInternationalCode;
	}

	public int getFlagResId() {
		return mFlagResId;
	}

}
