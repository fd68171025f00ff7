/*
 * Holds one merchant's profile as flat mutable fields with paired getters and setters, plus a
 * nested list of photo entries. Nearly every value is kept as the String it was set with and
 * returned unchanged. Only the two GPS coordinates are converted: each read parses the stored text
 * into a float. Counts and the follow flag are plain ints, so they read 0 until a setter runs. No
 * method checks one field against another, so callers decide what the strings mean.
 */
package com.dorlavia.model_v2.unique;

import java.util.List;

public class MerchantProfileModel {

    private String merchant_id;
    private String name;
    private String budget_id;
    private String neighborhood_id;
    private String address;
    private String phone_number;
    private String price_range;
    private String tags;
    private String website_url;
    private String review_url;
    /**
     * is_active and is_featured are Strings rather than booleans, and the getters return exactly
     * the text that was set, with no conversion.
     */
    private String is_active;
    private String is_featured;
    private String view_order;
    private String gps_long;
    private String gps_lat;
    /**
     * away_in_km stays a String here, unlike the two coordinates, so reading it involves no
     * parsing and never throws.
     */
    private String away_in_km;
    private int upcoming_dates_count;
    private int past_dates_count;
    /**
     * is_follow is an int that reads 0 until set. The class gives no meaning to its values and
     * only holds them.
     */
    private int is_follow;
    private String follow_time;
    /**
     * photos is null until setPhotos runs. The getter returns the same list object that was
     * stored, so changes made through it affect this model.
     */
    private List<PhotosBean> photos;

    public String getMerchant_id() {
        return merchant_id;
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

    public String getReview_url() {
        return review_url;
    }

    public void setReview_url(String review_url) {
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

    /**
     * Parses the stored text on every call, e.g. "121.47" gives 121.47f. An unset gps_long makes
     * Float.valueOf throw NullPointerException, and non-numeric text throws NumberFormatException.
     * A float keeps about seven significant digits, so longer coordinate strings come back
     * rounded.
     */
    public float getGps_long() {
        return Float.valueOf(gps_long);
    }

    /**
     * Keeps the raw text without validation, so bad input surfaces only at the next getGps_long
     * call.
     */
    public void setGps_long(String gps_long) {
        this.gps_long = gps_long;
    }

    /**
     * Same parsing as getGps_long, e.g. "31.23" returns 31.23f. Null throws NullPointerException
     * and non-numeric text throws NumberFormatException.
     */
    public float getGps_lat() {
        return Float.valueOf(gps_lat);
    }

    public void setGps_lat(String gps_lat) {
        this.gps_lat = gps_lat;
    }

    public String getAway_in_km() {
        return away_in_km;
    }

    public void setAway_in_km(String away_in_km) {
        this.away_in_km = away_in_km;
    }

    public int getUpcoming_dates_count() {
        return upcoming_dates_count;
    }

    public void setUpcoming_dates_count(int upcoming_dates_count) {
        this.upcoming_dates_count = upcoming_dates_count;
    }

    public int getPast_dates_count() {
        return past_dates_count;
    }

    public void setPast_dates_count(int past_dates_count) {
        this.past_dates_count = past_dates_count;
    }

    public int getIs_follow() {
        return is_follow;
    }

    public void setIs_follow(int is_follow) {
        this.is_follow = is_follow;
    }

    public String getFollow_time() {
        return follow_time;
    }

    public void setFollow_time(String follow_time) {
        this.follow_time = follow_time;
    }

    public List<PhotosBean> getPhotos() {
        return photos;
    }

    public void setPhotos(List<PhotosBean> photos) {
        this.photos = photos;
    }

    /**
     * One photo entry, holding an id and a location string, both kept as Strings exactly as set.
     */
    public static class PhotosBean {

        private String merchant_photo_id;
        private String photo_url;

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
    }
}
