package com.dorlavia.model_v2;

/**
 * One product of goods_cn (type 1 premium, type 2 date tickets).
 */
public class Goods {

    private String id;
    private String name;
    private String price;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }
}
