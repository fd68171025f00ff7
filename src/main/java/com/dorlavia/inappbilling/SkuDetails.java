package com.dorlavia.inappbilling;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Store listing of one product, from a DETAILS_LIST entry of billing v3.
 */
public class SkuDetails {
    String mSku;
    private String mPrice;

    SkuDetails(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        mSku = o.optString("productId");
        mPrice = o.optString("price");
    }

    /**
     * The formatted price, with its currency, as the store shows it.
     */
    public String getPrice() {
        return mPrice;
    }
}
