/*
 * Checks both push entry points, the FCM service and the GCM intent service, by building each one
 * with an intent that carries alert and badge extras and running it directly. With no screen up,
 * the message must become the only posted notification, with the badge as its number and on a
 * channel that exists. With the login screen up, it must show in BaseActivity's notificationDialog
 * popup instead, and no notification may remain.
 */
package cybevex.auction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

import cybevex.auction.activities.BaseActivity;
import cybevex.auction.activities.LoginActivity;
import cybevex.auction.activities.SplashActivity;

/**
 * Push messages handed to the app's services as the push service hands them: a notification
 * while no screen of the app is in front, the message popup on the screen in front otherwise.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private NotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        Stand.backend();
        notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static Intent message(String action, String alert) {
        // The badge is passed as the string 3 and must come out as the notification's number 3.
        return new Intent(action).putExtra("alert", alert).putExtra("badge", "3");
    }

    private static void fcm(String alert) {
        // startCommand hands the intent to the service as a delivered push.
        Robolectric.buildService(FCMIntentService.class, message("com.google.firebase.MESSAGING_EVENT", alert))
                .create().startCommand(0, 1);
    }

    private static void gcm(String alert) {
        // handleIntent runs the intent service's work on the test thread, so the notification
        // exists when the call returns.
        Robolectric.buildIntentService(GCMIntentService.class, message("com.google.android.c2dm.intent.RECEIVE", alert))
                .create().handleIntent();
    }

    /** The one notification posted, shown on an existing channel; its tap opens the given screen. */
    private Notification posted(String text, Class<?> opens) {
        List<Notification> all = shadowOf(notifications).getAllNotifications();
        assertEquals(1, all.size());
        Notification notification = all.get(0);
        assertEquals(text, shadowOf(notification).getContentText().toString());
        assertEquals(3, notification.number);
        // getNotificationChannel returns null for a channel that was never created, so this proves
        // the channel exists.
        assertNotNull(notifications.getNotificationChannel(notification.getChannelId()));
        // The two services open different screens: FCM the login screen, GCM the splash screen, as
        // the two tests pass them.
        assertEquals(opens.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        return notification;
    }

    /** The login screen in front, then the popup it shows once the message comes. */
    private static PopupWindow popupInFront(Runnable push) throws Exception {
        Stand.launch();
        LoginActivity login = Stand.next(LoginActivity.class);
        push.run();
        // The popup is a private field of BaseActivity, so it is read by reflection.
        Field field = BaseActivity.class.getDeclaredField("notificationDialog");
        field.setAccessible(true);
        PopupWindow popup = (PopupWindow) field.get(login);
        // The popup can appear on a later looper turn, so the wait runs the looper until it shows.
        Stand.await(popup::isShowing);
        return popup;
    }

    private static String text(PopupWindow popup) {
        return ((TextView) popup.getContentView().findViewById(R.id.lblMessage)).getText().toString();
    }

    @Test
    public void fcmNotifiesInTheBackgroundAndShowsThePopupInTheForeground() throws Exception {
        fcm("Lot 102-3 is up next");
        posted("Lot 102-3 is up next", LoginActivity.class);

        PopupWindow popup = popupInFront(() -> fcm("The sale starts at 10:00"));
        assertEquals("The sale starts at 10:00", text(popup));
        // Even the notification posted for the first message is gone by now, so nothing is left in
        // the notification list once the popup has shown.
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    @Test
    public void gcmNotifiesInTheBackgroundAndShowsThePopupInTheForeground() throws Exception {
        gcm("Lot 102-3 is up next");
        posted("Lot 102-3 is up next", SplashActivity.class);

        PopupWindow popup = popupInFront(() -> gcm("The sale starts at 10:00"));
        assertEquals("The sale starts at 10:00", text(popup));
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }
}
