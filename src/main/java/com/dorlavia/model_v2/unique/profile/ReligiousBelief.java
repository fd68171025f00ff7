/*
 * Pairs a religious belief id with its name as two strings that are null until set. Preferences
 * lists these as the beliefs a user wants, while Basic keeps a user's own belief as flat
 * religious_belief_id and religious_belief fields.
 */
package com.dorlavia.model_v2.unique.profile;

public class ReligiousBelief {
  private String religious_belief_id;
  private String religious_belief;

  /**
   * 
   * @return
   *     The religious_belief_id
   */
  public String getReligious_belief_id() {
    return religious_belief_id;
  }

  /**
   * 
   * @param religious_belief_id
   *     The religious_belief_id
   */
  public void setReligious_belief_id(String religious_belief_id) {
    this.religious_belief_id = religious_belief_id;
  }

  /**
   * 
   * @return
   *     The religious_belief
   */
  public String getReligious_belief() {
    return religious_belief;
  }

  /**
   * 
   * @param religious_belief
   *     The religious_belief
   */
  public void setReligious_belief(String religious_belief) {
    this.religious_belief = religious_belief;
  }

}
