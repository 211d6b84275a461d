/*
 * Handles incoming Firebase messages and refreshed tokens. For each message it picks the activity
 * to open from the stored login flag, sends a refresh broadcast, and then builds and posts a
 * notification. The notification text is the URL-decoded "message" data value, with a default text
 * when that key is absent. On Android O and later it also creates or updates channel "10" before
 * posting. Any exception is printed and ends the handling, so no notification appears for that
 * message.
 */
package com.obreza.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.obreza.R;
import com.obreza.activities.Notification;
import com.obreza.activities.SplashScreen;
import com.obreza.apphelpers.AppUtils;
import com.obreza.apphelpers.PrefKeys;

import java.net.URLDecoder;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try {
            super.onMessageReceived(remoteMessage);
            Intent intent;
            // The flag is stored as text: only "true", in any letter case, opens Notification,
            // while a missing value or any other text parses to false and opens SplashScreen.
            if (Boolean.parseBoolean(AppUtils.getStoredString(PrefKeys.isLoggedIn, this))) {
                intent = new Intent(this, Notification.class);
            } else {
                intent = new Intent(this, SplashScreen.class);
            }
            // CLEAR_TOP closes any activities above an existing copy of the target instead of
            // stacking a new one on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The action is the package name with "refresh" appended, so only receivers registered
            // for that exact string get it. It is sent before the notification is built, so it
            // still goes out if a later step throws.
            sendBroadcast(new Intent(getPackageName() + "refresh"));
            // With request code 0 and FLAG_UPDATE_CURRENT, a later message aimed at the same
            // activity updates the existing PendingIntent rather than creating a second one.
            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT);
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            // This channel-less builder serves older releases; on O and later it is replaced below
            // by one bound to channel "10".
            NotificationCompat.Builder nbNotificationBuilder = new NotificationCompat.Builder(getApplicationContext());
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                nbNotificationBuilder = new NotificationCompat.Builder(getBaseContext(), String.valueOf(10));
                // Creating a channel whose id already exists updates its name and description, so
                // each message rewrites the description of channel "10" to that message's text.
                NotificationChannel mChannel = new NotificationChannel(String.valueOf(10), getPackageName(), NotificationManager.IMPORTANCE_DEFAULT);
                mChannel.setDescription(
                        URLDecoder.decode(remoteMessage.getData() != null && remoteMessage.getData().get("message") != null ? remoteMessage.getData().get("message") : "You Have One New Notification", "UTF-8"));
                mChannel.setShowBadge(true);
                nbNotificationBuilder.setColor(16777215);
                notificationManager.createNotificationChannel(mChannel);
            }

            // URLDecoder turns "+" into a space and decodes percent escapes, so "Hi%20there+all"
            // shows as "Hi there all". A malformed escape throws IllegalArgumentException, which
            // the catch below handles, so nothing is posted.
            nbNotificationBuilder.setContentText(URLDecoder.decode(remoteMessage.getData() != null && remoteMessage.getData().get("message") != null ? remoteMessage.getData().get("message") : "You Have One New Notification", "UTF-8"))
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri);

            // The app name is used only when getData() returns null; otherwise the "title" value
            // is used as it stands.
            nbNotificationBuilder.setContentTitle((remoteMessage.getData() != null) ? remoteMessage.getData().get("title") : getString(R.string.app_name));
            Bitmap bm = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
            NotificationCompat.BigPictureStyle bigStyle = new NotificationCompat.BigPictureStyle();
            bigStyle.bigPicture(bm);
            nbNotificationBuilder.setStyle(bigStyle);
            NotificationCompat.BigTextStyle textStyle = new NotificationCompat.BigTextStyle();
            textStyle.bigText("");
            nbNotificationBuilder.setStyle(textStyle);
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // O is newer than Lollipop, so on O and later this color replaces the one set in
                // the channel branch above.
                nbNotificationBuilder.setColor(getResources().getColor(R.color.hathwaydarkblue));
                nbNotificationBuilder.setSmallIcon(R.mipmap.app_ic_tranparent);
            } else {
                nbNotificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
            }
            nbNotificationBuilder
                    .setContentIntent(pendingIntent);
            if (notificationManager != null) {
                // The time in milliseconds is cast to int for the id, so messages arriving at
                // different milliseconds get different ids and show side by side instead of
                // replacing each other under tag "1".
                notificationManager.notify("1", (int) System.currentTimeMillis(), nbNotificationBuilder.build());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Saves the new token and sets "isTokenUpdated" back to "false" whenever a token arrives.
     */
    @Override
    public void onNewToken(String token) {
        Log.d("Firebase", "Refreshed token received");
        AppUtils.storeString("firebaseToken", token, this);
        AppUtils.storeString("isTokenUpdated", "false", this);
    }
}
