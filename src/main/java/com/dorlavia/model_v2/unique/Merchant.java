/*
 * Mutable record of a merchant: mostly String fields, with review_url as Object and away_in_km as
 * a double. Only getMerchant_id does any work, parsing merchant_id with Integer.valueOf on each
 * call; every other getter returns its field unchanged. DateModel.getMerchant hands out an empty
 * instance of this class when none was set, in which every String is null and away_in_km is 0.0.
 */
package com.dorlavia.model_v2.unique;

public class Merchant {

    private String merchant_id;
    private String name;
    private String budget_id;
    private String neighborhood_id;
    private String address;
    private String phone_number;
    private String price_range;
    private String tags;
    private String website_url;
    /**
     * Typed Object, so any value can be stored; readers must check its type before casting.
     */
    private Object review_url;
    /**
     * Like is_featured, kept as text; this class never converts it to a boolean or an int.
     */
    private String is_active;
    private String is_featured;
    private String view_order;
    /**
     * Kept as text, like gps_lat; nothing here parses either value or checks a range.
     */
    private String gps_long;
    private String gps_lat;
    private String merchant_photo_id;
    private String photo_url;
    private String set_primary;
    private String uploaded_time;
    /**
     * Defaults to 0.0 until set, so an unset instance cannot be told apart from one explicitly set
     * to 0.0.
     */
    private double away_in_km;

    public int getMerchant_id() {
        // No empty check: "15" gives 15, but null, "" or non-integer text throws
        // NumberFormatException. In the empty Merchant that DateModel.getMerchant creates,
        // merchant_id is null, so this call throws.
        return Integer.valueOf(merchant_id);
    }

    public void setMerchant_id(String merchant_id) {
        this.merchant_id = merchant_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBudget_id() {
        return budget_id;
    }

    public void setBudget_id(String budget_id) {
        this.budget_id = budget_id;
    }

    public String getNeighborhood_id() {
        return neighborhood_id;
    }

    public void setNeighborhood_id(String neighborhood_id) {
        this.neighborhood_id = neighborhood_id;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone_number() {
        return phone_number;
    }

    public void setPhone_number(String phone_number) {
        this.phone_number = phone_number;
    }

    public String getPrice_range() {
        return price_range;
    }

    public void setPrice_range(String price_range) {
        this.price_range = price_range;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getWebsite_url() {
        return website_url;
    }

    public void setWebsite_url(String website_url) {
        this.website_url = website_url;
    }

    public Object getReview_url() {
        return review_url;
    }

    public void setReview_url(Object review_url) {
        this.review_url = review_url;
    }

    public String getIs_active() {
        return is_active;
    }

    public void setIs_active(String is_active) {
        this.is_active = is_active;
    }

    public String getIs_featured() {
        return is_featured;
    }

    public void setIs_featured(String is_featured) {
        this.is_featured = is_featured;
    }

    public String getView_order() {
        return view_order;
    }

    public void setView_order(String view_order) {
        this.view_order = view_order;
    }

    public String getGps_long() {
        return gps_long;
    }

    public void setGps_long(String gps_long) {
        this.gps_long = gps_long;
    }

    public String getGps_lat() {
        return gps_lat;
    }

    public void setGps_lat(String gps_lat) {
        this.gps_lat = gps_lat;
    }

    public String getMerchant_photo_id() {
        return merchant_photo_id;
    }

    public void setMerchant_photo_id(String merchant_photo_id) {
        this.merchant_photo_id = merchant_photo_id;
    }

    public String getPhoto_url() {
        return photo_url;
    }

    public void setPhoto_url(String photo_url) {
        this.photo_url = photo_url;
    }

    public String getSet_primary() {
        return set_primary;
    }

    public void setSet_primary(String set_primary) {
        this.set_primary = set_primary;
    }

    public String getUploaded_time() {
        return uploaded_time;
    }

    public void setUploaded_time(String uploaded_time) {
        this.uploaded_time = uploaded_time;
    }

    public double getAway_in_km() {
        return away_in_km;
    }

    public void setAway_in_km(double away_in_km) {
        this.away_in_km = away_in_km;
    }

    public double getAway_in() {
        // Returns the same away_in_km field as getAway_in_km, with no unit conversion.
        return away_in_km;
    }


}
