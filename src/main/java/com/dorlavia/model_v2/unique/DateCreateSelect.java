/*
 * Holds the three option lists offered when creating a date: payers, genders and relationship
 * types. Each getter returns its stored list, or null if that list was never set.
 */
package com.dorlavia.model_v2.unique;

import java.util.List;

public class DateCreateSelect {
    /**
     * No lazy creation here, unlike DateFilterModel, so a caller iterating these lists must guard
     * against null.
     */
    private List<PayTypeModel> date_payers;
    private List<GenderTypeModel> date_gender;
    private List<RelationshipTypeModel> relationship_types;

    public List<RelationshipTypeModel> getRelationship_types() {
        return relationship_types;
    }

    public void setRelationship_types(List<RelationshipTypeModel> relationship_types) {
        this.relationship_types = relationship_types;
    }

    public List<GenderTypeModel> getDate_gender() {
        return date_gender;
    }

    public void setDate_gender(List<GenderTypeModel> date_gender) {
        this.date_gender = date_gender;
    }

    public List<PayTypeModel> getDate_payers() {
        return date_payers;
    }

    public void setDate_payers(List<PayTypeModel> date_payers) {
        this.date_payers = date_payers;
    }
}
