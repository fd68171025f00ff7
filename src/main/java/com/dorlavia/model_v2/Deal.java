package com.dorlavia.model_v2;

/**
 * An order made by order_crate_cn, handed on to the payment screen.
 */
public class Deal {

    private String orderno;
    private String gname;
    private String amount;

    public String getOrderno() {
        return orderno;
    }

    public String getGname() {
        return gname;
    }

    public String getAmount() {
        return amount;
    }
}
