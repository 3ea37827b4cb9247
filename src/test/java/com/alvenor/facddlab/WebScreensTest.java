/*
 * Uses Robolectric to test the web screens: the preview screen's offline retry panel and its link
 * routing, how the video picker acts on a routed link, and how the portal screen picks its title.
 * HdwalpUtilityUnity's static fields carry the link from one screen to the next, so they are saved
 * before each test and restored after it. AsyncTask work runs on the calling thread, and `launch`
 * idles the main looper so that posted results are in place before any assertion.
 */
package com.alvenor.facddlab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.alvenor.facddlab.Activities.TracmePortalActivity;
import com.alvenor.facddlab.Activities.TracmePreviewActivity;
import com.alvenor.facddlab.Activities.VideoPickerActivity;
import com.alvenor.facddlab.Utils.HdwalpUtilityUnity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {
    private static final String PORTAL = "https://portal.example/page?sName=Tools";
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * JUnit builds a new instance for every test, so these copies hold the static values from
     * before that test.
     */
    private final String[] kept = {HdwalpUtilityUnity.myurldata, HdwalpUtilityUnity.DMS_content};
    private final boolean ads = HdwalpUtilityUnity.isAdsVisible;

    @Before
    public void runChecknetAtOnce() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // onPostExecute still goes through the looper
    }

    @After
    public void restoreSharedState() {
        HdwalpUtilityUnity.myurldata = kept[0];
        HdwalpUtilityUnity.DMS_content = kept[1];
        // Restoring these keeps one test's changes to the static fields from reaching later tests.
        HdwalpUtilityUnity.isAdsVisible = ads;
    }

    private static <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume. Idling the looper then runs
        // whatever those steps posted.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String text(Activity a, int id) {
        // Throws ClassCastException if the view with this id is not a TextView.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void offlineShowsTheRetryPanelThenRetryLoadsThePageWithTheDeviceIdAndSendsTheToken() {
        // The device id ends up in the loaded URL as its query, "?dev42".
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "dev42");
        ConnectivityManager cm = context.getSystemService(ConnectivityManager.class);
        // Saved here so the connection can be restored in the second half of the test.
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network, the activity takes its offline path.
        shadowOf(cm).setActiveNetworkInfo(null);
        TracmePreviewActivity a = launch(TracmePreviewActivity.class, null);
        WebView web = a.findViewById(R.id.hdwalpwebview);
        assertEquals(View.VISIBLE, a.findViewById(R.id.checkclick).getVisibility());
        assertEquals(View.GONE, web.getVisibility());
        assertNull(shadowOf(web).getLastLoadedUrl());

        shadowOf(cm).setActiveNetworkInfo(network); // google.com resolves through the test hosts file
        a.findViewById(R.id.retryclick).performClick();
        // Runs the retry check's result, which is delivered through the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, a.findViewById(R.id.checkclick).getVisibility());
        String page = "https://preview.example/com.alvenor.facddlab.html?dev42";
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        // The shadow only records loaded URLs and never finishes a page, so the finish callback is
        // called by hand.
        shadowOf(web).getWebViewClient().onPageFinished(web, page);
        // The token may be sent by evaluateJavascript or by a loaded URL, so both are searched.
        // The joined text is also the failure message.
        String sent = shadowOf(web).getLastEvaluatedJavascript() + " " + shadowOf(web).getLastLoadedUrl();
        assertTrue(sent, sent.contains("sendToken('"));
    }

    @Test
    public void linksAreRoutedAndThePickerActsOnThem() {
        TracmePreviewActivity a = launch(TracmePreviewActivity.class, null);
        WebView web = a.findViewById(R.id.hdwalpwebview);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // A plain https link returns false, so the WebView loads it itself and no activity is
        // started.
        assertFalse(client.shouldOverrideUrlLoading(web, "https://preview.example/next.html"));
        assertNull(shadowOf(a).getNextStartedActivity());

        // An app-scheme link with a query: kept, ads off, opened; the picker shows the explore
        // card titled from sName and opens the portal at once.
        HdwalpUtilityUnity.isAdsVisible = true;
        assertTrue(client.shouldOverrideUrlLoading(web, "facddlab://open?" + PORTAL));
        assertEquals(PORTAL, HdwalpUtilityUnity.myurldata);
        assertFalse(HdwalpUtilityUnity.isAdsVisible);
        Intent link = shadowOf(a).getNextStartedActivity();
        // Resolving the intent checks where it lands, whether it names its target or not.
        assertEquals(VideoPickerActivity.class.getName(),
                context.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        VideoPickerActivity main = launch(VideoPickerActivity.class, link);
        assertEquals(View.VISIBLE, main.findViewById(R.id.exploremore1).getVisibility());
        assertEquals("Tools", text(main, R.id.portaltitle));
        // The picker starts the portal as soon as it is launched from the link.
        assertEquals(TracmePortalActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Any other link: kept in DMS_content, the picker opened "frompreview" opens it.
        a = launch(TracmePreviewActivity.class, null);
        web = a.findViewById(R.id.hdwalpwebview);
        // A market: link takes the "any other link" branch.
        String other = "market://details?id=com.example.other";
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, other));
        assertEquals(other, HdwalpUtilityUnity.DMS_content);
        Intent picker = shadowOf(a).getNextStartedActivity();
        // The extra tells the picker that the preview screen opened it.
        assertTrue(picker.getBooleanExtra("frompreview", false));
        main = launch(VideoPickerActivity.class, picker);
        // The picker starts an activity with the stored link as its data.
        assertEquals(other, shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void portalLoadsMyurldataTitledBySNameElseTheAppName() {
        // Set before launch, so the portal finds it when it starts.
        HdwalpUtilityUnity.myurldata = PORTAL;
        TracmePortalActivity p = launch(TracmePortalActivity.class, null);
        assertEquals("Tools", text(p, R.id.titletext));
        assertEquals(PORTAL, shadowOf((WebView) p.findViewById(R.id.webviewcontent)).getLastLoadedUrl());
        p.findViewById(R.id.menuicon).performClick(); // throws if the layout has no start drawer
        p.findViewById(R.id.exploremore1).performClick();
        // The explore card closes the portal.
        assertTrue(p.isFinishing());

        // With no sName in the query, the title falls back to the app name.
        HdwalpUtilityUnity.myurldata = "https://portal.example/page";
        assertEquals(context.getString(R.string.app_name), text(launch(TracmePortalActivity.class, null), R.id.titletext));
    }
}
