/*
 * Turns incoming GCM messages into system notifications whose tap opens a screen chosen from the
 * message's meta JSON. onMessageReceived reads the text and the meta, and
 * parseMetaAndSendNotification maps notification_type to a target activity and its extras.
 * sendNotification then wraps that intent in a one-shot PendingIntent and posts it. Each matched
 * branch returns after posting, so the MainActivity fallback at the end runs only for unknown
 * types or JSON errors. One type first fetches the date from the server and posts from the
 * Retrofit callback.
 */
package com.dorlavia.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.dorlavia.R;
import com.dorlavia.model.retrofit.DateResultRetModel;
import com.dorlavia.ui.MainActivity;
import com.dorlavia.ui.chats.ChatDetailActivity;
import com.dorlavia.ui.me.my_dates.AppliedDatesActivity;
import com.dorlavia.ui.me.my_dates.ViewApplicantsActivity;
import com.dorlavia.ui.me.my_dates.ViewDateActivity;
import com.dorlavia.ui.new_date.yang.NewDateTimeActivity;
import com.dorlavia.webservice.DorlaViaAPIService;
import com.google.android.gms.gcm.GcmListenerService;
import com.google.gson.Gson;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class DorlaViaGcmListenerService extends GcmListenerService {

    @Override
    public void onMessageReceived(String from, Bundle data) {
        String message = data.getString("message");
        // meta defaults to "{}", which has no notification_type, so getString throws JSONException
        // and the message falls back to opening MainActivity.
        String meta = data.getString("meta", "{}");
        parseMetaAndSendNotification(message, meta);
    }

    private void parseMetaAndSendNotification(final String message, final String meta) {
        try {
            JSONObject metaObject = new JSONObject(meta);
            String notificationType = metaObject.getString("notification_type");
            // Types are compared ignoring case, so NEW_MESSAGE also matches. friend_id and date_id
            // arrive as strings and are parsed to ints for the extras.
            if (notificationType.equalsIgnoreCase("new_message") ||
                    notificationType.equalsIgnoreCase("date_apply")) {
                String friendId = metaObject.getString("friend_id");
                Intent intent = new Intent(getApplicationContext(), ChatDetailActivity.class);
                // The chat screen receives the sender's id under its user id key.
                intent.putExtra("intent_key_chat_detail_activity_user_id", Integer.parseInt(friendId));
                sendNotification(message, intent);
                return;
            } else if (notificationType.equalsIgnoreCase("date_invite") ||
                    notificationType.equalsIgnoreCase("date_select") ||
                    notificationType.equalsIgnoreCase("new_date_near_you") ||
                    notificationType.equalsIgnoreCase("chosen_date_in_12_hours") ||
                    notificationType.equalsIgnoreCase("following_date_in_12_hours") ||
                    notificationType.equalsIgnoreCase("new_date_from_your_followed_user") ||
                    notificationType.equalsIgnoreCase("new_date_at_your_followed_merchant")) {
                String dateId = metaObject.getString("date_id");
                Intent intent = new Intent(getApplicationContext(), ViewDateActivity.class);
                intent.putExtra("intent_key_view_date_activity_date_id", Integer.parseInt(dateId));
                sendNotification(message, intent);
                return;
            } else if (notificationType.equalsIgnoreCase("need_to_post_date")) {
                // The new-date screen opens with no extras.
                Intent intent = new Intent(getApplicationContext(), NewDateTimeActivity.class);
                sendNotification(message, intent);
                return;
            } else if (notificationType.equalsIgnoreCase("cancelled_date_from_your_applied_date")) {
                String dateId = metaObject.getString("date_id");
                // getBoolean throws JSONException when is_upcoming_date is absent, which sends
                // this case to the fallback as well.
                boolean bUpcomingDate = metaObject.getBoolean("is_upcoming_date");
                Intent intent = new Intent(getApplicationContext(), AppliedDatesActivity.class);
                intent.putExtra("intent_key_applied_dates_activity_initially_show_upcoming_dates", bUpcomingDate);
                intent.putExtra("intent_key_applied_dates_activity_initial_date_id", Integer.parseInt(dateId));
                sendNotification(message, intent);
                return;
            } else if (notificationType.equalsIgnoreCase("hosted_date_in_12_hours")) {
                String dateId = metaObject.getString("date_id");

                // The date is fetched before notifying. A body with an empty error list leads to
                // ViewApplicantsActivity; any other response or a failure opens MainActivity with
                // CLEAR_TOP.
                Call<DateResultRetModel> call = DorlaViaAPIService.getService().getDate(Integer.parseInt(dateId));
                call.enqueue(new Callback<DateResultRetModel>() {
                    @Override
                    public void onResponse(Response<DateResultRetModel> response, Retrofit retrofit) {
                        if (response.body() != null && response.body().errors.size() <= 0) {
                            Intent intent = new Intent(getApplicationContext(), ViewApplicantsActivity.class);
                            Gson gson = new Gson();
                            // The whole date is passed as Gson JSON alongside its id, so the
                            // applicants screen gets it without another request.
                            String jsonDate = gson.toJson(response.body().date);
                            intent.putExtra("intent_key_view_applicants_activity_date_json", jsonDate);
                            intent.putExtra("intent_key_view_date_activity_date_id", Integer.parseInt(dateId));
                            sendNotification(message, intent);
                        } else {
                            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            sendNotification(message, intent);
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        sendNotification(message, intent);
                    }
                });

                // Returning here keeps the fallback from posting a second notification while the
                // request is pending; the callback posts the only one.
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached for unknown types and for any JSONException. CLEAR_TOP brings an existing
        // MainActivity forward and finishes the activities above it.
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        sendNotification(message, intent);
    }

    private void sendNotification(String message, Intent intent) {
        // The notification's id is also the request code, so each notification keeps its own
        // PendingIntent and extras.
        int notificationId = new Random().nextInt(1000);
        // nextInt(1000) gives an id from 0 to 999, and FLAG_ONE_SHOT lets the PendingIntent fire
        // only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // setAutoCancel removes the notification when it is tapped. The title is fixed and the
        // body is the message text.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.icon_notification)
                .setContentTitle("DorlaVia")
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(notificationId /* ID of notification */, notificationBuilder.build());
    }
}
