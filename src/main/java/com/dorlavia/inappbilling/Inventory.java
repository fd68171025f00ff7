package com.dorlavia.inappbilling;

import java.util.HashMap;
import java.util.Map;

/**
 * Product details a query found, by sku.
 */
public class Inventory {
    Map<String, SkuDetails> mSkuMap = new HashMap<>();

    /**
     * Null when the query returned nothing for sku.
     */
    public SkuDetails getSkuDetails(String sku) {
        return mSkuMap.get(sku);
    }
}
