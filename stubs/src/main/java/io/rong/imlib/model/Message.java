// Stand-in for RongCloud IMLib's Message (RYUtil.RY is false: nothing is received).
package io.rong.imlib.model;

public class Message {

    public MessageContent getContent() {
        return null;
    }
}
