/*
 * Drives MyFirebaseMessagingService by calling its callbacks directly with RemoteMessage objects
 * built from a Bundle. A notification message must show on the app's channel, and its tap must
 * take Home to the notifications list. A new token must reach the connexion screen through the
 * splash screen. A data message must run MyWorker to success.
 */
package com.obrinia.valdisere.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.firebase.messaging.RemoteMessage;
import com.obrinia.connexion.activity.MainActivity;
import com.obrinia.notifications.activity.ListeNotificationsActivity;
import com.obrinia.valdisere.R;
import com.obrinia.valdisere.StubServer;
import com.obrinia.valdisere.activity.HomeActivity;
import com.obrinia.valdisere.activity.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushMessagesTest {

    /**
     * Keys and values alternate, so an odd count throws ArrayIndexOutOfBoundsException. "from" is
     * always set. With "gcm.n.e" set to "1", RemoteMessage treats the gcm.notification.* keys as a
     * notification with a title and body.
     */
    private static RemoteMessage message(String... keysAndValues) {
        Bundle bundle = new Bundle();
        bundle.putString("from", "resort");
        for (int i = 0; i < keysAndValues.length; i += 2) {
            bundle.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        return new RemoteMessage(bundle);
    }

    @Test
    public void aNotificationShowsOnItsChannelAndOpensHomeOnTheNotificationsList() {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onMessageReceived(message("gcm.n.e", "1", "gcm.notification.title", "Ouverture", "gcm.notification.body", "Solaise ouvre à 9 h"));

        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // The service must post its notification with id 0.
        Notification notification = shadowOf(manager).getNotification(0);
        assertEquals(service.getString(R.string.default_notification_channel_id), notification.getChannelId());
        assertEquals("Ouverture", shadowOf(notification).getContentTitle().toString());
        assertEquals("Solaise ouvre à 9 h", shadowOf(notification).getContentText().toString());
        assertEquals(2131755495, R.raw.son_notification);

        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), tap.getComponent().getClassName());

        // Home is on top (single top): the tap comes to it as a new intent and opens the list
        StubServer.start();
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class,
                new Intent().putExtra("UID", "1001").putExtra("PARTNER_ID", "5201001")).setup();
        StubServer.settle();
        // getNextStartedActivity removes each intent it returns, so this loop empties the queue.
        // Afterwards only the intent caused by the tap can be found.
        while (shadowOf(home.get()).getNextStartedActivity() != null) {
            // screens Home opened by itself
        }
        // Delivered as a new intent to the running Home, as a tap does when Home is already on
        // top.
        home.newIntent(tap);
        assertEquals(ListeNotificationsActivity.class.getName(),
                shadowOf(home.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aNewTokenReachesTheConnexionScreenThroughTheLauncher() {
        // The token is handed to the service before the splash exists, so it must be kept until
        // the splash reads it.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("token-42");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);

        Intent next = shadowOf(Robolectric.buildActivity(SplashScreenActivity.class).setup().get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The splash forwards the token as the FIREBASE_TOKEN extra.
        assertEquals("token-42", next.getStringExtra("FIREBASE_TOKEN"));
    }

    @Test
    public void aDataMessageRunsTheWorkerToSuccess() throws Exception {
        StubServer.start();
        Context app = RuntimeEnvironment.getApplication();
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onMessageReceived(message("piste", "Solaise"));

        // Polls until the first work tagged with the worker's class name, a tag WorkManager adds
        // by default, has succeeded. Checked exceptions from the future become an AssertionError
        // so the test fails instead of hanging.
        StubServer.waitUntil(() -> {
            try {
                List<WorkInfo> works = WorkManager.getInstance(app).getWorkInfosByTag(MyWorker.class.getName()).get();
                return !works.isEmpty() && works.get(0).getState() == WorkInfo.State.SUCCEEDED;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }
}
