/*
 * Routes all RongIMClient chat work through the static RY flag. When the flag is false, init,
 * connect, quit and observer registration return at once, while sendMessage and notifyObserver run
 * regardless. init starts the client only in the app's main process or the push process, found by
 * matching the current pid against the running processes. connect fetches a token through
 * JumpUtil.getRYToken and connects with it. On an incorrect token it retries from the token fetch,
 * up to three times for the life of the process. A static observer list lets screens be told of
 * chat changes.
 */
package com.dorlavia.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import com.dorlavia.callback.DefaultCallback;
import com.dorlavia.model_v2.RYBean;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

public class RYUtil {

    /**
     * Shared and never reset: once three retries are spent, a later onTokenIncorrect gives up
     * straight away.
     */
    private static int TRY_COUNT = 3;
    /**
     * False by default; it must be set true before init for any chat setup to happen.
     */
    public static boolean RY=false;

    public static void init(Context context) {
        if (!RY){
            return;
        }
        // The push process started by the chat library also needs the client initialised, not just
        // the main process.
        if (context.getApplicationInfo().packageName.equals(getCurProcessName(context.getApplicationContext())) || "io.rong.push".equals(getCurProcessName(context.getApplicationContext()))) {
            RongIMClient.init(context);
        }
    }

    /**
     * Returns the name of the running process whose pid matches this one, or null when none
     * matches.
     */
    public static String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    /**
     * 连接融云
     */
    public static void connect(final Activity context) {
        if (!RY){
            return;
        }
        // Only the main process registers the receive listener and connects.
        if (context.getApplicationInfo().packageName.equals(getCurProcessName(context.getApplicationContext()))) {
            RongIMClient.setOnReceiveMessageListener(new MyReceiveMessageListener());
            // 获取融云 token
            JumpUtil.getRYToken(context, new DefaultCallback.Listener<RYBean>() {
                @Override
                public void onSuccess(RYBean ryBean) {
                    super.onSuccess(ryBean);
                    String token = ryBean.getToken();
                    RongIMClient.connect(token, new RongIMClient.ConnectCallback() {
                        @Override
                        public void onTokenIncorrect() {
                            if (TRY_COUNT>0){
                                TRY_COUNT--;
                                // Each retry reruns all of connect, which installs a new listener
                                // and requests a fresh token.
                                connect(context);
                            }
                        }

                        @Override
                        public void onSuccess(String userid) {
                            // 连接成功
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                            // 失败
                        }
                    });
                }
            });
        }
    }

    /**
     * 发送信息
     */
    public static void sendMessage(Conversation.ConversationType ConversationType, String TargetId, String Text, RongIMClient.SendMessageCallback callback) {

        // Wraps Text as a TextMessage; the outcome reaches the caller only through callback.
        RongIMClient.getInstance().sendMessage(ConversationType, TargetId, TextMessage.obtain(Text), null, null, callback, null);

    }

    public static void quit() {
        if (!RY){
            return;
        }
        RongIMClient.getInstance().logout();
    }

    /**
     * Duplicates are allowed: an observer registered twice is called twice, and each remove drops
     * one copy.
     */
    private static List<ChatsObserver> observers = new ArrayList<>();

    public interface ChatsObserver {
        void onChange();
    }

    public static void registerObserver(ChatsObserver observer) {
        if (!RY){
            return;
        }
        observers.add(observer);
    }

    public static void unregisterObserver(ChatsObserver observer) {
        if (!RY){
            return;
        }
        observers.remove(observer);
    }

    public static void notifyObserver() {
        // Calls the observers in the order they registered.
        for (ChatsObserver observer : observers) {
            observer.onChange();
        }
    }

    public abstract static class RYListener {
        abstract void onConnectSuccess();
    }

    /**
     * 融云消息接收事件
     */
    private static class MyReceiveMessageListener implements RongIMClient.OnReceiveMessageListener {

        @Override
        public boolean onReceived(Message message, int i) {
            MessageContent messageContent = message.getContent();
            if (messageContent instanceof TextMessage) {
                TextMessage textMessage = (TextMessage) messageContent;
            }
            // Text messages are recognised but not acted on, and every message returns false.
            return false;
        }
    }

}
