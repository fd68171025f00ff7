package com.dorlavia.model_v2.unique;

/**
 * One entry of new_date/step2's date_payers. No member is read.
 */
public class PayTypeModel {
}
