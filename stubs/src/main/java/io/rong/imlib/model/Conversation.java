// Stand-in for RongCloud IMLib's Conversation: the conversation type.
package io.rong.imlib.model;

public class Conversation {

    public enum ConversationType {
        PRIVATE
    }
}
