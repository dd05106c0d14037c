/*
 * Receives Firebase Cloud Messaging callbacks: it records the device token in shared application
 * state and turns data messages into alerts. A data message is read as JSON with "alert" and
 * "badge" keys. If the top screen is the search activity, its announcements are reloaded first.
 * generateNotification then either posts a system notification when the app is in the background,
 * or, in the foreground, hands the text to the top activity's UI handler and clears this app's
 * notifications. Any exception during this handling, including a missing key or a non-numeric
 * badge, is swallowed and nothing is shown.
 */
package cybevex.auction;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import org.json.JSONObject;

import cybevex.auction.activities.BaseActivity;
import cybevex.auction.activities.LoginActivity;
import cybevex.auction.activities.TopSearchActivity;

public class FCMIntentService  extends FirebaseMessagingService {

    @Override
    public void onNewToken(@NonNull String token) {
        super.onNewToken(token);
        RealLuceAuctionApplication.fireBaseToken = FirebaseInstanceId.getInstance().getToken();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        // Notification-only messages have an empty data map and are ignored here.
        if (remoteMessage.getData().size() > 0) {
            try {
                Map<String, String> params = remoteMessage.getData();
                // Each data entry becomes a string-valued JSON field, so getString reads "alert"
                // and "badge" directly and throws if either is absent.
                JSONObject payload = new JSONObject(params);

                // The announcement reload runs only when TopSearchActivity is on top, and it runs
                // before the notification step either way.
                BaseActivity currentActivity = (BaseActivity)BaseActivity.getTopActivity();
                if (null != currentActivity && currentActivity instanceof TopSearchActivity) {
                    TopSearchActivity activity = (TopSearchActivity)currentActivity;
                    activity.reLoadAnnounce();
                }
                generateNotification(getApplicationContext(),
                        payload.getString("alert"), payload.getString("badge"));
            } catch (Exception e) {
            }
        }
    }

    /**
     * オレオ対策するためには、NotificationChannelを登録する。
     */
    @TargetApi(Build.VERSION_CODES.O)
    private void createChannel(NotificationManager notificationManager, String channelId){
        String name = "Auction Information";
        String description = "Notification for auction information";

        int importance = NotificationManager.IMPORTANCE_DEFAULT;

        // Creating a channel whose ID already exists does not add a second one, so calling this
        // for every message keeps a single channel.
        NotificationChannel channel = new NotificationChannel(channelId, name, importance);

        // Configure the notification channel.
        channel.setDescription(description);
        channel.enableLights(true);
        // Sets the notification light color for notifications posted to this
        // channel, if the device supports this feature.
        channel.setLightColor(Color.BLUE);
        notificationManager.createNotificationChannel(channel);
    }

    /**
     * 通知画面を生成する。
     */
    private void generateNotification(Context context, String message, String badge) {
        long when = System.currentTimeMillis();
        boolean isBackground = BaseActivity.isRunningBackground();

        if(isBackground) { // 前面に稼働していない場合、通知する。
            NotificationManager notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            String channelID = context.getResources().getString(R.string.notification_channel);
            // オレオ対策
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                /*
                 * Create the notification channel object with the unique ID
                 */
                createChannel(notificationManager, channelID);
            }
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelID);

            Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            String title = context.getString(R.string.app_name);

            // Set pending intent
            Intent intent = new Intent(context, LoginActivity.class);
            // CLEAR_TOP with SINGLE_TOP reuses an existing LoginActivity and closes the activities
            // above it instead of stacking a new copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            builder.setContentIntent(PendingIntent.getActivity(context, 0, intent, 0));
            // setNumber parses the badge string, so "3" sets a count of 3, while a non-numeric
            // value throws before anything is posted.
            builder.setWhen(when)
                    .setSmallIcon(R.drawable.ic_stat_name)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setAutoCancel(true)
                    .setNumber(Integer.parseInt(badge))
                    .setSound(sound)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setColor(Color.TRANSPARENT);

            // Every notification uses id 0, so each new message replaces the one already shown.
            notificationManager.notify(0, builder.build());
        } else { // 前面に稼働している場合、通知しない。
            BaseActivity currentActivity = (BaseActivity)BaseActivity.getTopActivity();
            Message msg = new Message();
            Bundle bundle = new Bundle();
            msg.what = BaseActivity.UICOMMAND_SHOW_NOTIFICATION;
            bundle.putString("Message", message);
            msg.setData(bundle);
            // getTopActivity must return an activity here. Its handler receives what
            // UICOMMAND_SHOW_NOTIFICATION with the text stored under "Message".
            currentActivity.UIThreadHandler.sendMessage(msg);

            NotificationManager notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // cancelAll removes any notifications this app posted earlier, since in this branch
            // the app is in the foreground.
            notificationManager.cancelAll();
        }
    }


}
