/*
 * Holds the gender and relationship type option lists. Both getters return the stored list, or
 * null if it was never set.
 */
package com.dorlavia.model_v2.unique;

import java.util.List;

public class DateMeta {
    private List<GenderTypeModel> genders;
    private List<RelationshipTypeModel> relationship_type;

    public List<GenderTypeModel> getGenders() {
        return genders;
    }

    public void setGenders(List<GenderTypeModel> genders) {
        this.genders = genders;
    }

    /**
     * Named in the singular, but it holds a list like genders and is returned without a null
     * check.
     */
    public List<RelationshipTypeModel> getRelationship_type() {
        return relationship_type;
    }

    public void setRelationship_type(List<RelationshipTypeModel> relationship_type) {
        this.relationship_type = relationship_type;
    }
}
