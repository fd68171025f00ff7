// Stand-in for RongCloud IMLib's MessageContent (RYUtil.RY is false: nothing is sent or received).
package io.rong.imlib.model;

public abstract class MessageContent {
}
