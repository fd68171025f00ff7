/*
 * Handles JPush broadcasts by action. A received notification may bring up a lock-screen message
 * activity, and an opened notification has its extras JSON parsed and routed to a screen chosen by
 * its type. onReceive stores the delivering context in a field before dispatching, and the private
 * helpers read that field. Registration ids and custom messages are only logged, and other actions
 * are logged as unhandled.
 */
package com.dorlavia.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.dorlavia.DorlaViaApplication;
import com.dorlavia.model.JPushModel;
import com.dorlavia.ui.LockMsgActivity;
import com.dorlavia.ui.MainYangActivity;
import com.dorlavia.ui.chats.ChatDetailActivity;
import com.dorlavia.ui.me.my_dates.ViewApplicantsActivity;
import com.dorlavia.ui.me.my_dates.ViewDateActivity;
import com.dorlavia.util.AppUtil;
import com.dorlavia.util.JumpUtil;

import org.json.JSONObject;

public class MyJPushReceiver extends BroadcastReceiver {
    private Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        Bundle bundle = intent.getExtras();
        Log.d("JPushReceiver", "onReceive - " + intent.getAction());

        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {

        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            System.out.println("收到了自定义消息。消息内容是：" +
                    bundle.getString(JPushInterface.EXTRA_MESSAGE));
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            System.out.println("收到了通知:");
            Log.e("PushDebug",
                    bundle.getString(JPushInterface.EXTRA_ALERT) + ":" +
                            bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE) + ":" +
                            bundle.getString(JPushInterface.EXTRA_EXTRA));
            // The alert, the title and the raw extras JSON go unchanged to actionReceived, which
            // decides whether to show them.
            actionReceived(bundle.getString(JPushInterface.EXTRA_ALERT),
                    bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE),
                    bundle.getString(JPushInterface.EXTRA_EXTRA));
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            System.out.println("用户点击打开了通知");
            actOpen(bundle);
        } else {
            Log.d("JPushReceiver", "Unhandled intent - " + intent.getAction());
        }
    }

    // 监听接收消息
    private void actionReceived(String alert, String title, String attrs) {
        // If the screen is off, it is woken and the message is shown. If the screen is on, the
        // message is shown only when AppUtil.isForeground reports LockMsgActivity in front;
        // otherwise nothing happens.
        PowerManager pm = (PowerManager) context
                .getSystemService(Context.POWER_SERVICE);
        if (!pm.isScreenOn()) {
            // ACQUIRE_CAUSES_WAKEUP turns the screen on at acquire, and the lock is released right
            // after.
            PowerManager.WakeLock wl = pm.newWakeLock(
                    PowerManager.SCREEN_BRIGHT_WAKE_LOCK |
                            PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright");
            Toast.makeText(context, "actionReceived", Toast.LENGTH_SHORT).show();
            wl.acquire();
            wl.release();
            actionShowMsg(alert, title, attrs);
        } else {
            if (AppUtil.isForeground(context,
                    "com.dorlavia.ui.LockMsgActivity")) {
                actionShowMsg(alert, title, attrs);
            }
        }
    }

    // 接收到新消息，跳转到锁屏页面
    private void actionShowMsg(String alert, String title, String attrs) {
        // The text, title and extras travel as the msg, title and attrs extras.
        // FLAG_ACTIVITY_NEW_TASK is required because a receiver's context is not an activity.
        Intent alarmIntent = new Intent(context, LockMsgActivity.class);
        alarmIntent.putExtra("msg", alert);
        alarmIntent.putExtra("title", title);
        alarmIntent.putExtra("attrs", attrs);
        alarmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(alarmIntent);
    }

    // 监听用户点击事件
    private void actOpen(Bundle bundle) {
        String attrsString = bundle.getString(JPushInterface.EXTRA_EXTRA);
        Log.d("hah", "" + attrsString);
        // Nothing is opened when the extras string is null or empty.
        if (!TextUtils.isEmpty(attrsString)) {

            JPushModel jPushModel = new JPushModel();
            // optInt yields 0 for a missing or non-numeric key, and 0 matches no type below. A
            // parse failure is only printed, and the routing below still runs.
            try {
                JSONObject json = new JSONObject(attrsString);
                jPushModel.setType(json.optInt("type"));
                jPushModel.setJump(json.optInt("jump"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            Log.e("PushDebug", jPushModel.getType() + ":" + jPushModel.getJump());
            // jump is the target id for the chosen type. For example, {"type":2,"jump":57} opens
            // ChatDetailActivity with user id 57. Types 1 and 4 pass jump under the same date id
            // key to ViewDateActivity and ViewApplicantsActivity. Unlisted types such as 5 open
            // nothing.
            if (jPushModel.getType() == 1) {
                Intent i = new Intent(context, ViewDateActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("intent_key_view_date_activity_date_id", jPushModel.getJump());
                context.startActivity(i);
            } else if (jPushModel.getType() == 2) {
                Intent i = new Intent(context, ChatDetailActivity.class);
                i.putExtra("intent_key_chat_detail_activity_user_id", jPushModel.getJump());
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            } else if (jPushModel.getType() == 3) {
                JumpUtil.jumpNewDate(context);
            } else if (jPushModel.getType() == 4) {
                Intent i = new Intent(context, ViewApplicantsActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("intent_key_view_date_activity_date_id", jPushModel.getJump());
                context.startActivity(i);
            } else if (jPushModel.getType() == 6) {
                // 记录目标用户后打开主页
                DorlaViaApplication.targetUserId = jPushModel.getJump();
                // This intent carries no extras; the target id reaches the main screen only
                // through the static application field set above.
                Intent i = new Intent(context, MainYangActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            }
        }
    }
}
