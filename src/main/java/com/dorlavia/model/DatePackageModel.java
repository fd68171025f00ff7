package com.dorlavia.model;

/**
 * One date package of the v1 new_date/step3 answer. No member is read.
 */
public class DatePackageModel {
}
