/*
 * Holds a user's date search filter: an age range, an edit flag, and lists of preferred date
 * types, relationship types, genders and ethnicities. Each list getter creates and stores an empty
 * ArrayList when its field is null, so it never returns null, and items a caller adds to the
 * returned list stay in this object.
 */
package com.dorlavia.model_v2.unique;

import java.util.ArrayList;
import java.util.List;

public class DateFilterModel {

    /**
     * age1 and age2 bound the age range, but nothing enforces age1 <= age2, and both read 0 until
     * set.
     */
    private int age1;
    private int age2;
    /**
     * A plain flag with its own accessor pair, isEdit and setEdit; nothing in the class reads it
     * to change behaviour.
     */
    private boolean isEdit;

    private List<DateTypeModel> user_preferred_date_types;
    private List<RelationshipTypeModel> user_want_relationship_types;
    private List<GenderTypeModel> user_want_genders;
    private List<EthnicityModel> user_want_ethnicities;

    public boolean isEdit() {
        return isEdit;
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
    }

    public int getAge1() {
        return age1;
    }

    public void setAge1(int age1) {
        this.age1 = age1;
    }

    public int getAge2() {
        return age2;
    }

    public void setAge2(int age2) {
        this.age2 = age2;
    }

    /**
     * Lazy creation: the first call on a null field stores a new empty list, and later calls
     * return that same instance. The other three list getters below follow the same pattern.
     */
    public List<DateTypeModel> getUser_preferred_date_types() {
        if (null == user_preferred_date_types)
            user_preferred_date_types = new ArrayList<>();
        return user_preferred_date_types;
    }

    /**
     * Accepts null; the next getter call then replaces it with a new empty list, so earlier
     * references to the old list stop being this object's list.
     */
    public void setUser_preferred_date_types(List<DateTypeModel> user_preferred_date_types) {
        this.user_preferred_date_types = user_preferred_date_types;
    }

    public List<RelationshipTypeModel> getUser_want_relationship_types() {
        if (null == user_want_relationship_types)
            user_want_relationship_types = new ArrayList<>();
        return user_want_relationship_types;
    }

    public void setUser_want_relationship_types(List<RelationshipTypeModel> user_want_relationship_types) {
        this.user_want_relationship_types = user_want_relationship_types;
    }

    public List<GenderTypeModel> getUser_want_genders() {
        if (null == user_want_genders)
            user_want_genders = new ArrayList<>();
        return user_want_genders;
    }

    public void setUser_want_genders(List<GenderTypeModel> user_want_genders) {
        this.user_want_genders = user_want_genders;
    }

    public List<EthnicityModel> getUser_want_ethnicities() {
        if (null == user_want_ethnicities)
            user_want_ethnicities = new ArrayList<>();
        return user_want_ethnicities;
    }

    public void setUser_want_ethnicities(List<EthnicityModel> user_want_ethnicities) {
        this.user_want_ethnicities = user_want_ethnicities;
    }
}
