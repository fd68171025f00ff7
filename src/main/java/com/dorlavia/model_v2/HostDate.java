/*
 * Holds one date as listed for its host, with typed fields: an int id, a long time beside a
 * separate time string, and int counters and flags. The getters and setters only store and return
 * values; none converts or validates.
 */
package com.dorlavia.model_v2;

public class HostDate {

    private int date_id;
    /**
     * date_time is a long and date_time_str is a separate String. Setting one does not update the
     * other, so change both together to keep them consistent.
     */
    private long date_time;
    private int date_status;
    private String date_time_str;
    private String date_info;
    private String date_relationship_type;
    /**
     * The view and applied counters are ints that read 0 when never set.
     */
    private int views_count;
    private int applied_count;
    /**
     * is_review, can_cancel and can_edit are ints rather than booleans, default to 0, and callers
     * test them numerically.
     */
    private int is_review;
    private int can_cancel;
    private int can_edit;

    public int getDate_id() {
        return date_id;
    }

    public void setDate_id(int date_id) {
        this.date_id = date_id;
    }

    public long getDate_time() {
        return date_time;
    }

    public void setDate_time(long date_time) {
        this.date_time = date_time;
    }

    public int getDate_status() {
        return date_status;
    }

    public void setDate_status(int date_status) {
        this.date_status = date_status;
    }

    public String getDate_time_str() {
        return date_time_str;
    }

    public void setDate_time_str(String date_time_str) {
        this.date_time_str = date_time_str;
    }

    public String getDate_info() {
        return date_info;
    }

    public void setDate_info(String date_info) {
        this.date_info = date_info;
    }

    public String getDate_relationship_type() {
        return date_relationship_type;
    }

    public void setDate_relationship_type(String date_relationship_type) {
        this.date_relationship_type = date_relationship_type;
    }

    public int getViews_count() {
        return views_count;
    }

    public void setViews_count(int views_count) {
        this.views_count = views_count;
    }

    public int getApplied_count() {
        return applied_count;
    }

    public void setApplied_count(int applied_count) {
        this.applied_count = applied_count;
    }

    public int getIs_review() {
        return is_review;
    }

    public void setIs_review(int is_review) {
        this.is_review = is_review;
    }

    public int getCan_cancel() {
        return can_cancel;
    }

    public void setCan_cancel(int can_cancel) {
        this.can_cancel = can_cancel;
    }

    public int getCan_edit() {
        return can_edit;
    }

    public void setCan_edit(int can_edit) {
        this.can_edit = can_edit;
    }
}
