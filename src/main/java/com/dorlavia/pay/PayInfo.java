package com.dorlavia.pay;

/**
 * What an Alipay order sells: product name, description, merchant order number and price (yuan).
 */
public class PayInfo {
    String name;
    String desc;
    String orderId;
    double price;

    public void setName(String name) {
        this.name = name;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPrice(double price) {
        this.price = price;
    }
}
