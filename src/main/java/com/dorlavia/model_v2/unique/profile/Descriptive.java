/*
 * Pairs a descriptive word's id with its description text, both plain strings that stay null until
 * set; Preferences keeps a list of these as the words a user wants.
 */
package com.dorlavia.model_v2.unique.profile;

public class Descriptive {

  private String descriptive_word_id;


  private String description;


  /**
   * 
   * @return
   *     The descriptive_word_id
   */
  public String getDescriptive_word_id() {
    return descriptive_word_id;
  }

  /**
   * 
   * @param descriptive_word_id
   *     The descriptive_word_id
   */
  public void setDescriptive_word_id(String descriptive_word_id) {
    this.descriptive_word_id = descriptive_word_id;
  }

  /**
   * 
   * @return
   *     The description
   */
  public String getDescription() {
    return description;
  }

  /**
   * 
   * @param description
   *     The description
   */
  public void setDescription(String description) {
    this.description = description;
  }


}
