// Stand-in for RongCloud IMLib's TextMessage (RYUtil.RY is false: nothing is sent).
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class TextMessage extends MessageContent {

    public static TextMessage obtain(String text) {
        return new TextMessage();
    }
}
