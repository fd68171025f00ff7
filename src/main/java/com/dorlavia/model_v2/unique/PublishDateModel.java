/*
 * Pairs a DatePublishModel with a DateConfirmModel in one holder. Both start null, are returned
 * exactly as set, and are not linked to each other.
 */
package com.dorlavia.model_v2.unique;

public class PublishDateModel {

    private DatePublishModel      date;
    private DateConfirmModel date_confirmation;

    public DatePublishModel getDate() {
        return date;
    }

    public void setDate(DatePublishModel date) {
        this.date = date;
    }

    public DateConfirmModel getDate_confirmation() {
        return date_confirmation;
    }

    public void setDate_confirmation(DateConfirmModel date_confirmation) {
        this.date_confirmation = date_confirmation;
    }
}
