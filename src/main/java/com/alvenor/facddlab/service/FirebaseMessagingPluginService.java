/*
 * Saves each new push token in private shared preferences and turns every received message into a
 * notification that reopens the app at SplashActivity. onMessageReceived reads the data map,
 * builds the tap intent, chooses title and text, makes sure the channel exists on Android 8 and
 * later, then posts. One time-derived number serves as both the PendingIntent request code and the
 * notification id, so messages arriving at different moments neither replace each other's
 * notification nor share one intent.
 */
package com.alvenor.facddlab.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.alvenor.facddlab.Activities.SplashActivity;
import com.alvenor.facddlab.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/**
 * Keeps the push token, and shows each message as a notification that opens SplashActivity with
 * the message's action id and deeplink (data keys Action_Id and Deeplink) as extras.
 */
public class FirebaseMessagingPluginService extends FirebaseMessagingService {
    /**
     * Each of these two strings is both the key read from the message data and the extra name put
     * on the launch intent; a missing key gives a null extra.
     */
    public static final String Action_Id = "action_id";
    public static final String Deeplink = "deeplink";
    /**
     * Preference file and key under which onNewToken keeps the token; each new token overwrites
     * the last one.
     */
    public static final String PREFS = "fcm";
    public static final String TOKEN = "token";
    private static final String CHANNEL_ID = "messages";

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(TOKEN, token).apply();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Map<String, String> data = remoteMessage.getData();

        // The int cast keeps only the low 32 bits of the clock, so the id can be negative; it only
        // has to differ from message to message.
        int id = (int) System.currentTimeMillis();
        Intent intent = new Intent(this, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(Action_Id, data.get(Action_Id));
        intent.putExtra(Deeplink, data.get(Deeplink));
        PendingIntent pendingIntent = PendingIntent.getActivity(this, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        String title = getString(R.string.app_name);
        // With no notification payload the deeplink becomes the text, so the text is null when the
        // data lacks it too.
        String body = data.get(Deeplink);
        if (remoteMessage.getNotification() != null) {
            title = remoteMessage.getNotification().getTitle();
            body = remoteMessage.getNotification().getBody();
        }

        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        manager.notify(id, builder.build());
    }
}
