/*
 * Bundles one conversation for display: the message list, the two users taking part, and the first
 * and last dates between them. The getters return the stored objects directly.
 */
package com.dorlavia.model_v2.unique;

import java.util.List;

public class ChatDetailModel {
    /**
     * Returned as stored with no null check, so it stays null until set; any change made through
     * the returned list changes this object's list too.
     */
    private List<ChatMsgModel> chats;
    private UserModel me;
    private UserModel friend;
    private DateSimpleModel last_date;
    private DateSimpleModel first_date;

    public List<ChatMsgModel> getChats() {
        return chats;
    }

    public void setChats(List<ChatMsgModel> chats) {
        this.chats = chats;
    }

    public UserModel getMe() {
        return me;
    }

    public void setMe(UserModel me) {
        this.me = me;
    }

    public UserModel getFriend() {
        return friend;
    }

    public void setFriend(UserModel friend) {
        this.friend = friend;
    }

    public DateSimpleModel getLast_date() {
        return last_date;
    }

    public void setLast_date(DateSimpleModel last_date) {
        this.last_date = last_date;
    }

    public DateSimpleModel getFirst_date() {
        return first_date;
    }

    public void setFirst_date(DateSimpleModel first_date) {
        this.first_date = first_date;
    }
}
