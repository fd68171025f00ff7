/*
 * Summarises one conversation in a chat list: the other user's id and profile, the latest message
 * and its time, an unread count, and a nested record of the last date with that user. All values
 * are stored as given except the unread count, which is kept as a string and parsed to an int on
 * read.
 */
package com.dorlavia.model_v2.unique;

public class ChatModel {
    /**
     * friend_id and the friend object below are set separately; nothing here checks that they name
     * the same user.
     */
    private String friend_id;
    private String last_message;
    private String last_message_time;
    private String unread_count;
    private LastDateWithFriendBean last_date_with_friend;
    private UserModel friend;

    public String getFriend_id() {
        return friend_id;
    }

    public void setFriend_id(String friend_id) {
        this.friend_id = friend_id;
    }

    public String getLast_message() {
        return last_message;
    }

    public void setLast_message(String last_message) {
        this.last_message = last_message;
    }

    public String getLast_message_time() {
        return last_message_time;
    }

    public void setLast_message_time(String last_message_time) {
        this.last_message_time = last_message_time;
    }

    /**
     * Integer.valueOf parses the stored string and the result is unboxed, so null, empty or
     * non-digit text throws NumberFormatException. For example, "3" gives 3, while an unset field
     * throws rather than returning 0.
     */
    public int getUnread_count() {
        return Integer.valueOf(unread_count);
    }

    public void setUnread_count(String unread_count) {
        this.unread_count = unread_count;
    }

    public LastDateWithFriendBean getLast_date_with_friend() {
        return last_date_with_friend;
    }

    public void setLast_date_with_friend(LastDateWithFriendBean last_date_with_friend) {
        this.last_date_with_friend = last_date_with_friend;
    }

    public UserModel getFriend() {
        return friend;
    }

    public void setFriend(UserModel friend) {
        this.friend = friend;
    }

    /**
     * Static nested class, so it needs no ChatModel instance. It holds the date's id, requesting
     * user, time, merchant, type and refund flag as strings, with no parsing in any getter.
     */
    public static class LastDateWithFriendBean {
        private String date_id;
        private String requested_user_id;
        private String date_time;
        private String merchant_id;
        private String date_type_id;
        /**
         * Kept as text, so a caller testing for a refund must compare strings rather than test a
         * boolean.
         */
        private String is_refunded;

        public String getDate_id() {
            return date_id;
        }

        public void setDate_id(String date_id) {
            this.date_id = date_id;
        }

        public String getRequested_user_id() {
            return requested_user_id;
        }

        public void setRequested_user_id(String requested_user_id) {
            this.requested_user_id = requested_user_id;
        }

        public String getDate_time() {
            return date_time;
        }

        public void setDate_time(String date_time) {
            this.date_time = date_time;
        }

        public String getMerchant_id() {
            return merchant_id;
        }

        public void setMerchant_id(String merchant_id) {
            this.merchant_id = merchant_id;
        }

        public String getDate_type_id() {
            return date_type_id;
        }

        public void setDate_type_id(String date_type_id) {
            this.date_type_id = date_type_id;
        }

        public String getIs_refunded() {
            return is_refunded;
        }

        public void setIs_refunded(String is_refunded) {
            this.is_refunded = is_refunded;
        }
    }
}
