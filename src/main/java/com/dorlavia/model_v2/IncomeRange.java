/*
 * Describes one annual income range by id, description text and currency sign. The id is stored as
 * a String but read back as an int.
 */
package com.dorlavia.model_v2;

public class IncomeRange {

    private String annual_income_range_id;
    private String description;
    private String currency_sign;

    /**
     * Parses the stored id on each call with Integer.valueOf, so "4" returns 4. A null or
     * non-numeric value throws NumberFormatException.
     */
    public int getAnnual_income_range_id() {
        return Integer.valueOf(annual_income_range_id);
    }

    public void setAnnual_income_range_id(String annual_income_range_id) {
        this.annual_income_range_id = annual_income_range_id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCurrency_sign() {
        return currency_sign;
    }

    public void setCurrency_sign(String currency_sign) {
        this.currency_sign = currency_sign;
    }
}
