/*
 * Handles Google Cloud Messaging callbacks, registering with the sender ID read from
 * app.properties and ignoring errors and registration events. Each incoming message carries
 * "alert" and "badge" extras. When the app is in the background, generateNotification turns them
 * into a system notification that opens the splash screen. In the foreground, it instead sends a
 * UI message to the top activity and clears this app's notifications.
 */
package cybevex.auction;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;

import androidx.core.app.NotificationCompat;

import com.google.android.gcm.GCMBaseIntentService;

import cybevex.auction.activities.BaseActivity;
import cybevex.auction.activities.SplashActivity;

public class GCMIntentService  extends GCMBaseIntentService {

    @Override
    protected void onError(Context context, String message) {
    }

    @Override
    protected void onMessage(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        // The badge extra must be a decimal string: "5" becomes 5, while a missing or non-numeric
        // value throws before any notification is built.
        generateNotification(context, extras.getString("alert"), Integer.valueOf(extras.getString("badge")));
    }

    @Override
    protected void onRegistered(Context context, String regId) {
    }

    @Override
    protected void onUnregistered(Context context, String unregId) {
    }

    public GCMIntentService() {
        // The sender ID comes from the "gcm_sender_id" key; getConfiguration returns an empty
        // string if the properties file cannot be loaded.
        super(RealLuceAuctionApplication.getConfiguration("gcm_sender_id"));
    }

    private void generateNotification(Context context, String message, int badge) {
        long when = System.currentTimeMillis();
        boolean isBackground = BaseActivity.isRunningBackground();

        if(isBackground) { // 前面に稼働していない場合、通知する。
            NotificationManager notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // From Android 8 a notification is shown only on a channel: FCMIntentService's one.
            String channelID = context.getString(R.string.notification_channel);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Unlike FCMIntentService, this channel is created without a description or light
                // settings. Whichever service creates the channel first fixes its importance and
                // lights, because re-creating an existing ID does not change them.
                notificationManager.createNotificationChannel(new NotificationChannel(channelID,
                        "Auction Information", NotificationManager.IMPORTANCE_DEFAULT));
            }
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelID);
            Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            String title = context.getString(R.string.app_name);

            // Set pending intent
            Intent intent = new Intent(context, SplashActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            builder.setContentIntent(PendingIntent.getActivity(context, 0, intent, 0));
            // High priority with the same id 0 as the FCM path means a message from either service
            // replaces the other's notification.
            builder.setWhen(when).setSmallIcon(R.drawable.app_icon_maru).setContentTitle(title).setContentText(message).setAutoCancel(true)
                    .setNumber(badge).setSound(sound).setPriority(NotificationCompat.PRIORITY_HIGH);

            notificationManager.notify(0, builder.build());
        } else { // 前面に稼働している場合、通知しない。
            BaseActivity currentActivity = (BaseActivity)BaseActivity.getTopActivity();
            Message msg = new Message();
            Bundle bundle = new Bundle();
            msg.what = BaseActivity.UICOMMAND_SHOW_NOTIFICATION;
            bundle.putString("Message", message);
            msg.setData(bundle);
            // Same hand-off as the FCM path: the top activity must exist, and its handler gets the
            // text under "Message".
            currentActivity.UIThreadHandler.sendMessage(msg);

            NotificationManager notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancelAll();
        }
    }
}
