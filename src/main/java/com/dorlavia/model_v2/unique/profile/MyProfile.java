package com.dorlavia.model_v2.unique.profile;

/**
 * Answer of my_profile (GET). No member is read.
 */
public class MyProfile {
}
