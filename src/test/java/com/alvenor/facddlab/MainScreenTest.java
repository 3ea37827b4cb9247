/*
 * Robolectric tests that drive VideoPickerActivity, the main screen. Before each test, permissions
 * are granted and a fresh 2 s mp4 is registered in the media store. launchAndPick answers the
 * gallery request with that clip's uri. click and assertOpens check that each tool card starts its
 * editor with the clip's uri string as the "uri" extra. Other tests cover the recent button,
 * unsupported files, the "status" extras that ProcessingTest's back button sends, and denied
 * permissions. The main looper is idled after each result or click, so work the screen posts has
 * run before the views are checked.
 */
package com.alvenor.facddlab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alvenor.facddlab.Activities.*;
import com.alvenor.facddlab.Utils.Constants;
import com.alvenor.facddlab.Utils.FrameVideo;

import java.io.File;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Content uri of the 320x240, 2 s clip registered in setUp; assertOpens compares every
     * editor's "uri" extra with its string form.
     */
    private Uri clip;

    @Before
    public void setUp() throws Exception {
        // Granted before each launch; deniedPermissionIsTold overrides this by denying two of the
        // three permissions itself.
        TestMedia.grantAll();
        clip = TestMedia.register(TestMedia.clip(TestMedia.external(), "pick.mp4", 320, 240, 2, 440));
    }

    private static VideoPickerActivity launch(Intent intent) {
        // setup() takes the activity through create, start and resume; a null intent gives the
        // screen its plain launch.
        return Robolectric.buildActivity(VideoPickerActivity.class, intent).setup().get();
    }

    /** Launches the screen and picks the clip through the gallery button (request 1400). */
    private static VideoPickerActivity launchAndPick(Uri uri) {
        VideoPickerActivity a = launch(null);
        a.findViewById(R.id.linearLayoutPickGallery).performClick();
        // The gallery button starts an activity for result, and the shadow hands back that pending
        // request so the test can answer it.
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(1400, pick.requestCode);
        // Delivers RESULT_OK with the clip as the data uri, as a gallery app would; the idle then
        // runs whatever the screen posted in response.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /**
     * Clicks the view, drains the main looper, then takes the next recorded activity start; this
     * is null if the click started nothing.
     */
    private static Intent click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(a).getNextStartedActivity();
    }

    private void assertOpens(Class<?> editor, Intent started) {
        // A missing start gives a null intent here, so the test fails with a NullPointerException
        // instead of passing.
        assertEquals(editor.getName(), started.getComponent().getClassName());
        assertEquals(clip.toString(), started.getStringExtra("uri"));
    }

    private static int shown(Activity a, int id) {
        // Returns one of View.VISIBLE, View.INVISIBLE or View.GONE, so tests compare it against
        // those constants.
        return a.findViewById(id).getVisibility();
    }

    @Test
    public void pickedClipPlaysAndEachToolCardOpensItsEditorWithIt() {
        VideoPickerActivity a = launchAndPick(clip);
        // After a pick, the player is shown in place of the picker layout.
        assertEquals(View.VISIBLE, shown(a, R.id.simpleExoPlayerView));
        assertEquals(View.GONE, shown(a, R.id.coordinatorLayout));
        assertEquals(View.GONE, shown(a, R.id.progressBar)); // the blur callback ran and started play
        // TestMedia.register fed blank frames to the metadata retriever, which is where this
        // singleton's bitmap can come from.
        assertNotNull(FrameVideo.getInstance().getBitmap());

        assertOpens(TrimActivity.class, click(a, R.id.trimVideoCard));
        assertOpens(BgMusicActivity.class, click(a, R.id.addAudioCard));
        assertOpens(SpeedActivity.class, click(a, R.id.speedCard));
        assertOpens(StickersActivity.class, click(a, R.id.stickersCard));
        assertOpens(ConversionActivity.class, click(a, R.id.convertCard));
        assertOpens(ReverseActivity.class, click(a, R.id.reverseCard));
        assertEquals(GalleryActivity.class.getName(), click(a, R.id.galleryCard).getComponent().getClassName());
        // Crop is started for a result, so it is read from the for-result queue and not through
        // click.
        a.findViewById(R.id.cropVideoCard).performClick();
        Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(CropActivityNew.class.getName(), crop.getComponent().getClassName());

        // Index order matches the dialog's items: 0 is side by side, 1 is end to end.
        Class<?>[] joins = {SideBySideActivity.class, MergeActivity.class};
        for (int item = 0; item < joins.length; item++) {
            a.findViewById(R.id.addVideoCard).performClick();
            // Each pass shows a new dialog, and the latest one is the one just opened.
            MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
            assertEquals("[Side By Side Joining, End to End Joining]", dialog.getItems().toString());
            // Selecting the index and pressing the positive button acts like the user choosing
            // that item.
            dialog.setSelectedIndex(item);
            dialog.getActionButton(DialogAction.POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertOpens(joins[item], shadowOf(a).getNextStartedActivity());
        }
    }

    @Test
    public void recentReopensTheKeptClipElseSaysNone() {
        // On a fresh screen with nothing picked yet, the recent button only shows this toast.
        launch(null).findViewById(R.id.linearLayoutRecent).performClick();
        assertEquals("No recent video found", ShadowToast.getTextOfLatestToast());

        // The pick happens on one instance and recent is pressed on a new one, so the kept clip
        // outlives the activity that picked it.
        launchAndPick(clip);
        VideoPickerActivity again = launch(null);
        click(again, R.id.linearLayoutRecent);
        assertEquals(View.VISIBLE, shown(again, R.id.simpleExoPlayerView));
        assertOpens(TrimActivity.class, click(again, R.id.trimVideoCard));
    }

    @Test
    public void nonMp4FileIsNotSupported() throws Exception {
        // TestMedia.clip always writes with "-f mp4", so this file's content is mp4 and only its
        // ".mov" name differs.
        Uri mov = TestMedia.register(TestMedia.clip(TestMedia.external(), "odd.mov", 320, 240, 1, 440));
        // The unsupported file leaves the player hidden.
        VideoPickerActivity a = launchAndPick(mov);
        assertEquals("File format is not supported", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, shown(a, R.id.simpleExoPlayerView));

        // A file uri has no media row, so no path to edit.
        a = launchAndPick(Uri.fromFile(new File(TestMedia.external(), "pick.mp4")));
        assertEquals("File format is not supported", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, shown(a, R.id.simpleExoPlayerView));
    }

    @Test
    public void statusExtraSavedraftReopensTheClipAndClearShowsThePicker() {
        // These are the extras that ProgressBarActivity's back button sends, so the screen reopens
        // straight into the player with that uri.
        VideoPickerActivity a = launch(new Intent().putExtra("status", "savedraft").putExtra("uri", clip.toString()));
        assertEquals(View.VISIBLE, shown(a, R.id.simpleExoPlayerView));
        assertEquals(View.GONE, shown(a, R.id.coordinatorLayout));
        assertOpens(SpeedActivity.class, click(a, R.id.speedCard));

        // "clear" brings back the picker with no clip.
        VideoPickerActivity b = launch(new Intent().putExtra("status", "clear"));
        assertEquals(View.VISIBLE, shown(b, R.id.coordinatorLayout));
        assertEquals(View.GONE, shown(b, R.id.simpleExoPlayerView));
    }

    /** Answers the permission request the screen has just started, as the system dialog would. */
    private static void answer(Activity a, int result) {
        // The screen's permission request is recorded as a started activity whose extras list the
        // requested names.
        Intent ask = shadowOf(a).getNextStartedActivity();
        String[] names = ask.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        // One result per requested name, all the same value.
        int[] results = new int[names.length];
        Arrays.fill(results, result);
        // Handing the names and results back as the activity result makes the screen receive them
        // as the permission dialog's answer.
        shadowOf(a).receiveResult(ask, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
    }

    @Test
    public void deniedPermissionIsTold() {
        // denyPermissions overrides the grants made in setUp for these two permissions.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        VideoPickerActivity a = launch(null);
        answer(a, PackageManager.PERMISSION_DENIED); // the request made at startup
        a.findViewById(R.id.trimVideoCard).performClick();
        // Without permission, the trim card asks again with its own request code and does not open
        // the editor.
        assertEquals(Constants.PERMISSION_CODE_TRIM, shadowOf(a).getLastRequestedPermission().requestCode);
        answer(a, PackageManager.PERMISSION_DENIED);
        assertEquals("Permissions denied", ShadowToast.getTextOfLatestToast());

        // Capture asks first, since the camera refuses to start without its permission.
        a.findViewById(R.id.linearLayoutCaptureCamera).performClick();
        // The capture button's request carries a separate request code.
        assertEquals(Constants.PERMISSION_CAPTURE_VIDEO, shadowOf(a).getLastRequestedPermission().requestCode);
    }
}
