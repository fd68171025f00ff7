package com.dorlavia.model_v3;

/**
 * Answer of people/match. No member is read.
 */
public class PeopleMatch {
}
