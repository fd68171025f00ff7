/*
 * Holds one chat message: its id, sender and receiver ids, text, read flag and time, all stored as
 * strings. Only the sender id is parsed to an int when read.
 */
package com.dorlavia.model_v2.unique;

public class ChatMsgModel {
    private String user_chat_id;
    private String from_user_id;
    private String to_user_id;
    private String chat_message;
    /**
     * Stored and returned as text, with no conversion to a boolean.
     */
    private String is_read;
    private String chat_message_time;

    public String getUser_chat_id() {
        return user_chat_id;
    }

    public void setUser_chat_id(String user_chat_id) {
        this.user_chat_id = user_chat_id;
    }

    /**
     * Parses with Integer.valueOf and unboxes, so null or non-digit text throws
     * NumberFormatException, while getTo_user_id returns its string unparsed.
     */
    public int getFrom_user_id() {
        return Integer.valueOf(from_user_id);
    }

    public void setFrom_user_id(String from_user_id) {
        this.from_user_id = from_user_id;
    }

    public String getTo_user_id() {
        return to_user_id;
    }

    public void setTo_user_id(String to_user_id) {
        this.to_user_id = to_user_id;
    }

    public String getChat_message() {
        return chat_message;
    }

    public void setChat_message(String chat_message) {
        this.chat_message = chat_message;
    }

    public String getIs_read() {
        return is_read;
    }

    public void setIs_read(String is_read) {
        this.is_read = is_read;
    }

    public String getChat_message_time() {
        return chat_message_time;
    }

    public void setChat_message_time(String chat_message_time) {
        this.chat_message_time = chat_message_time;
    }
}
