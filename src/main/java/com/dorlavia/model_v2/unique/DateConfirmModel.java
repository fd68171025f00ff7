/*
 * Holds the details shown when confirming a date: package and its tickets, total cost, date type,
 * relationship type and its tickets, payer, genders, merchant name and photo URL, and time. Each
 * value is stored and returned without change.
 */
package com.dorlavia.model_v2.unique;

public class DateConfirmModel {
    private String date_package;
    /**
     * Ticket counts here and in relationship_type_tickets are strings, while total_cost is an int;
     * the class never derives one from the others.
     */
    private String date_package_tickets;
    /**
     * Primitive, so it reads 0 until set; set it explicitly rather than expecting it to be
     * computed from the ticket fields.
     */
    private int total_cost;
    private String date_type;
    private String relationship_type;
    private String relationship_type_tickets;
    private String date_payer_id;
    /**
     * A single string even though the name is plural; the class neither splits nor checks it, so
     * its format is up to the code that fills it.
     */
    private String gender_ids;
    private String merchant_name;
    /**
     * Returned as stored; the class does not check or load the URL.
     */
    private String merchant_photo_url;
    private String date_time;

    public String getRelationship_type() {
        return relationship_type;
    }

    public void setRelationship_type(String relationship_type) {
        this.relationship_type = relationship_type;
    }

    public String getRelationship_type_tickets() {
        return relationship_type_tickets;
    }

    public void setRelationship_type_tickets(String relationship_type_tickets) {
        this.relationship_type_tickets = relationship_type_tickets;
    }

    public String getDate_package() {
        return date_package;
    }

    public void setDate_package(String date_package) {
        this.date_package = date_package;
    }

    public String getDate_package_tickets() {
        return date_package_tickets;
    }

    public void setDate_package_tickets(String date_package_tickets) {
        this.date_package_tickets = date_package_tickets;
    }

    public int getTotal_cost() {
        return total_cost;
    }

    public void setTotal_cost(int total_cost) {
        this.total_cost = total_cost;
    }

    public String getDate_type() {
        return date_type;
    }

    public void setDate_type(String date_type) {
        this.date_type = date_type;
    }

    public String getDate_payer_id() {
        return date_payer_id;
    }

    public void setDate_payer_id(String date_payer_id) {
        this.date_payer_id = date_payer_id;
    }

    public String getGender_ids() {
        return gender_ids;
    }

    public void setGender_ids(String gender_ids) {
        this.gender_ids = gender_ids;
    }

    public String getMerchant_name() {
        return merchant_name;
    }

    public void setMerchant_name(String merchant_name) {
        this.merchant_name = merchant_name;
    }

    public String getMerchant_photo_url() {
        return merchant_photo_url;
    }

    public void setMerchant_photo_url(String merchant_photo_url) {
        this.merchant_photo_url = merchant_photo_url;
    }

    public String getDate_time() {
        return date_time;
    }

    public void setDate_time(String date_time) {
        this.date_time = date_time;
    }
}
