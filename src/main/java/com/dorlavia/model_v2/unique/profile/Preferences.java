/*
 * Holds the attributes a user wants in others as lists of genders, ethnicities, relationship
 * statuses, religious beliefs, descriptive words, body types and education levels. Every getter
 * returns the stored list itself and every setter keeps the caller's list, so changes made through
 * either reference show on both sides. Each list is null until set.
 */
package com.dorlavia.model_v2.unique.profile;

import com.dorlavia.model_v2.unique.EthnicityModel;
import com.dorlavia.model_v2.unique.GenderTypeModel;
import com.dorlavia.model_v2.unique.RelationshipTypeModel;

import java.util.List;

public class Preferences {
  private List<GenderTypeModel> user_want_genders;
  private List<EthnicityModel> user_want_ethnicities;
  private List<RelationshipTypeModel> user_want_relationship_statuses;
  /**
   * Elements are ReligiousBelief objects, whereas Basic keeps a user's own belief as two flat
   * strings.
   */
  private List<ReligiousBelief > user_want_religious_beliefs;
  /**
   * Elements are Descriptive objects, each an id paired with its description.
   */
  private List<Descriptive> user_want_descriptive_words;
  /**
   * Raw List types, so any elements can be stored in this and in user_want_education_levels; the
   * compiler enforces nothing, so readers must check and cast each element.
   */
  private List user_want_body_types;
  private List user_want_education_levels;

  public List<GenderTypeModel> getUser_want_genders() {
    return user_want_genders;
  }

  public void setUser_want_genders(List<GenderTypeModel> user_want_genders) {
    this.user_want_genders = user_want_genders;
  }

  public List<EthnicityModel> getUser_want_ethnicities() {
    return user_want_ethnicities;
  }

  public void setUser_want_ethnicities(List<EthnicityModel> user_want_ethnicities) {
    this.user_want_ethnicities = user_want_ethnicities;
  }

  public List<RelationshipTypeModel> getUser_want_relationship_statuses() {
    return user_want_relationship_statuses;
  }

  public void setUser_want_relationship_statuses(List<RelationshipTypeModel> user_want_relationship_statuses) {
    this.user_want_relationship_statuses = user_want_relationship_statuses;
  }

  public List<ReligiousBelief> getUser_want_religious_beliefs() {
    return user_want_religious_beliefs;
  }

  public void setUser_want_religious_beliefs(List<ReligiousBelief> user_want_religious_beliefs) {
    this.user_want_religious_beliefs = user_want_religious_beliefs;
  }


  public List<Descriptive> getUser_want_descriptive_words() {
    return user_want_descriptive_words;
  }

  public void setUser_want_descriptive_words(List<Descriptive> user_want_descriptive_words) {
    this.user_want_descriptive_words = user_want_descriptive_words;
  }

  public List getUser_want_body_types() {
    return user_want_body_types;
  }

  public void setUser_want_body_types(List user_want_body_types) {
    this.user_want_body_types = user_want_body_types;
  }

  public List getUser_want_education_levels() {
    return user_want_education_levels;
  }

  public void setUser_want_education_levels(List user_want_education_levels) {
    this.user_want_education_levels = user_want_education_levels;
  }

}
