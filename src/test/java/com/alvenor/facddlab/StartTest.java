/*
 * Tests the two ways into the app. The launcher path checks that the launcher activity opens
 * TracmePreviewActivity. The push path runs the Firebase messaging service, sends the
 * notification's PendingIntent, and launches SplashActivity with the intent it carries. setUp
 * turns on activity checking so an intent no app can handle throws, as on a device. installBrowser
 * registers a fake https viewer. launchSplash asserts exactly two starts, the preview and an
 * ACTION_VIEW of the link, and returns the link intent so each test can check which browser
 * package it targets.
 */
package com.alvenor.facddlab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;

import com.alvenor.facddlab.Activities.SplashActivity;
import com.alvenor.facddlab.Activities.TracmePreviewActivity;
import com.alvenor.facddlab.service.FirebaseMessagingPluginService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/** The start job (launcher SplashActivity) and the push job (a message's notification). */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Sent as the deeplink extra; launchSplash checks that the opened intent's data equals it.
     */
    private static final String LINK = "https://example.com/offer?id=7";
    private Application app;
    private ShadowApplication shadowApp;

    @Before
    public void setUp() {
        // Robolectric makes a new Application for each test, so the app and its shadow are fetched
        // again before each one.
        app = RuntimeEnvironment.getApplication();
        shadowApp = shadowOf(app);
        // Unresolvable intents throw ActivityNotFoundException, as on a device.
        shadowApp.checkActivities(true);
    }

    /** Registers an app that views https links. */
    private void installBrowser(String pkg) {
        // The component gets an activity name under the given package so the package manager can
        // resolve to it.
        ComponentName browser = new ComponentName(pkg, pkg + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        // ACTION_VIEW, the default category and the https scheme are what an implicit view of the
        // link must match.
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, filter);
    }

    private Intent pushIntent() {
        // Carries the same two extras the push notification puts on its intent.
        Intent intent = new Intent(app, SplashActivity.class);
        intent.putExtra(FirebaseMessagingPluginService.Action_Id, "1");
        intent.putExtra(FirebaseMessagingPluginService.Deeplink, LINK);
        return intent;
    }

    /** Launches SplashActivity, checks that it opened the preview, and returns the link it opened. */
    private Intent launchSplash(Intent intent) {
        // Setup, then an idle so that any starts the splash posts have happened before they are
        // read.
        Robolectric.buildActivity(SplashActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Started activities come back latest first: the link, then the preview.
        Intent link = shadowApp.getNextStartedActivity();
        Intent preview = shadowApp.getNextStartedActivity();
        assertEquals(TracmePreviewActivity.class.getName(), preview.getComponent().getClassName());
        // No third start.
        assertNull(shadowApp.getNextStartedActivity());
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(Uri.parse(LINK), link.getData());
        return link;
    }

    /** Starts the app as the launcher does, and prints the screen that it reaches. */
    @Test
    @SuppressWarnings("unchecked")
    public void launcherOpensPreview() throws Exception {
        // Resolved from the manifest, so the test follows whichever activity is declared as
        // launcher.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Robolectric.buildActivity(launcher, launch).setup();
        // Without the push extras, the only start is the preview.
        Intent reached = shadowApp.getNextStartedActivity();
        // Prints which screen the launcher reached, by its short class name.
        System.out.println(launcher.getSimpleName() + " opened " + reached.getComponent().getShortClassName());
        assertEquals(TracmePreviewActivity.class.getName(), reached.getComponent().getClassName());
        assertNull(shadowApp.getNextStartedActivity());
    }

    @Test
    public void splashOpensPreviewAndTheLinkInChrome() {
        installBrowser("com.android.chrome");
        // With the preferred browser package installed, the link intent targets that package.
        assertEquals("com.android.chrome", launchSplash(pushIntent()).getPackage());
    }

    @Test
    public void splashFallsBackToAnyBrowserWithoutChrome() {
        installBrowser("org.example.browser");
        // The Chrome intent throws and is not started; the fallback has no package.
        assertNull(launchSplash(pushIntent()).getPackage());
    }

    @Test
    public void pushNotificationOpensSplashWithTheLink() throws Exception {
        installBrowser("com.android.chrome");
        // The service is created directly, and a message with the same two data keys as pushIntent
        // is passed to onMessageReceived.
        FirebaseMessagingPluginService service =
                Robolectric.buildService(FirebaseMessagingPluginService.class).create().get();
        service.onMessageReceived(new RemoteMessage.Builder("to")
                .addData(FirebaseMessagingPluginService.Action_Id, "1")
                .addData(FirebaseMessagingPluginService.Deeplink, LINK)
                .build());

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification is posted for the message.
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        // Sending the content intent records its activity start on the application shadow, as a
        // tap would.
        notification.contentIntent.send();
        Intent tapped = shadowApp.getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), tapped.getComponent().getClassName());

        // The tapped intent goes straight to launchSplash, so the link must come through the
        // notification's extras.
        assertEquals("com.android.chrome", launchSplash(tapped).getPackage());
    }
}
