/*
 * Carries the data for the chat list: the current user, a total unread count, and one ChatModel
 * per conversation.
 */
package com.dorlavia.model_v2.unique;

import java.util.List;

public class ChatsListModel {
    private UserModel me;
    /**
     * Stored as its own value; it is not summed from the chats' unread counts, so the two can
     * differ.
     */
    private int unread_messages_count;
    private List<ChatModel> chats;

    public UserModel getMe() {
        return me;
    }

    public void setMe(UserModel me) {
        this.me = me;
    }

    public int getUnread_messages_count() {
        return unread_messages_count;
    }

    public void setUnread_messages_count(int unread_messages_count) {
        this.unread_messages_count = unread_messages_count;
    }

    public List<ChatModel> getChats() {
        return chats;
    }

    public void setChats(List<ChatModel> chats) {
        this.chats = chats;
    }
}
