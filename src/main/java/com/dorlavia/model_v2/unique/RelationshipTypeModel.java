/*
 * Holds one relationship type as an id and a label. Both are Strings, null until set and returned
 * exactly as set, with no parsing or validation.
 */
package com.dorlavia.model_v2.unique;

public class RelationshipTypeModel {
    private String relationship_type_id;
    private String relationship_type;

    public String getRelationship_type_id() {
        return relationship_type_id;
    }

    public void setRelationship_type_id(String relationship_type_id) {
        this.relationship_type_id = relationship_type_id;
    }

    public String getRelationship_type() {
        return relationship_type;
    }

    public void setRelationship_type(String relationship_type) {
        this.relationship_type = relationship_type;
    }
}
