package com.dorlavia.model.retrofit;

/**
 * One invited friend of invite_friends. Only the list's size is read.
 */
public class InviteFriendRetModel {
}
