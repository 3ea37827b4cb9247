/*
 * Robolectric tests of the two joining screens, checking real output and the command handed to
 * ffmpeg. Helpers drive the screens in a fixed order: launch opens a screen with a first clip,
 * pick answers its picker with another clip, save presses save and Submit without typing a name,
 * and run lets TestMedia process the started ProgressBarActivity job. The tests then probe the
 * file named by the command's last argument or read the duration and command extras. Other tests
 * cover the limits: deleted clips, a save with one clip and too many clips.
 */
package com.alvenor.facddlab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.alvenor.facddlab.Activities.MergeActivity;
import com.alvenor.facddlab.Activities.ProgressBarActivity;
import com.alvenor.facddlab.Activities.SideBySideActivity;
import com.alvenor.facddlab.Utils.ItemTouchHelper.ItemTouchHelperAdapter;
import com.alvenor.facddlab.Utils.ItemTouchHelper.SimpleItemTouchHelperCallback;

import java.io.File;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Side by side and end to end joins, from the picked clips to ffmpeg's output. */
@RunWith(RobolectricTestRunner.class)
public class JoinsTest {
    private File dir;

    @Before
    public void setUp() {
        TestMedia.grantAll();
        // Source clips go in a clips folder on the emulated external storage.
        dir = new File(TestMedia.external(), "clips");
    }

    private static <T extends Activity> T launch(Class<T> type, Uri clip) {
        return Robolectric.buildActivity(type, new Intent().putExtra("uri", clip.toString())).setup().get();
    }

    private static void pick(Activity activity, int button, Uri clip) {
        activity.findViewById(button).performClick();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The request the button started is answered with the clip as an OK result, then the main
        // looper runs what that result posted.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(clip));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses save, then Submit in the name dialog. */
    private static void save(Activity activity, int button) {
        activity.findViewById(button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the started ProgressBarActivity's ffmpeg job; returns the command it was given. */
    private static String[] run(Activity activity) {
        Intent progress = shadowOf(activity).getNextStartedActivity();
        TestMedia.process(progress);
        // The command array's last element is the output path, which the tests read back.
        return progress.getStringArrayExtra("command");
    }

    @Test
    public void sideBySideIsAsWideAsBothWithBothSounds() {
        SideBySideActivity activity = launch(SideBySideActivity.class,
                TestMedia.register(TestMedia.clip(dir, "a.mp4", 320, 240, 2, 440)));
        // The second clip is half the size and half the length of the first: 160x120 for 1 s
        // against 320x240 for 2 s.
        pick(activity, R.id.addvideo, TestMedia.register(TestMedia.clip(dir, "b.mp4", 160, 120, 1, 880)));

        activity.findViewById(R.id.addvideo).performClick();
        // A third add is refused with a toast and opens no picker.
        assertEquals("Only allowed to upload two videos", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        RecyclerView grid = activity.findViewById(R.id.recycler_view1);
        SeekBar second = grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.volume);
        // Volume 50 on the second row shows up as volume=0.5 on input 1's audio, while the first
        // row stays at 1.0.
        second.setProgress(50);
        save(activity, R.id.saveReverse);
        String[] command = run(activity);
        assertTrue(String.join(" ", command).contains("[0:1]volume=1.0[a1]; [1:1]volume=0.5[a2]"));

        File out = new File(command[command.length - 1]);
        // Width is 320 + 160 = 480 and height is the taller clip's 240.
        assertEquals("480\n240", TestMedia.probe(out, "stream=width,height"));
        assertEquals("video\naudio", TestMedia.probe(out, "stream=codec_type"));
        // The joined file lasts as long as the longer clip, 2 s.
        assertEquals(2.0, Double.parseDouble(TestMedia.probe(out, "format=duration")), 0.1);
    }

    @Test
    public void endToEndFollowsTheGridOrderAfterADrag() {
        File a = TestMedia.clip(dir, "a.mp4", 320, 240, 1, 440);
        File b = TestMedia.clip(dir, "b.mp4", 320, 240, 2, 880);
        MergeActivity activity = launch(MergeActivity.class, TestMedia.register(a));
        pick(activity, R.id.pick, TestMedia.register(b));

        RecyclerView grid = activity.findViewById(R.id.dynamic_grid);
        // Moving position 1 onto position 0 swaps the two clips, so b comes first.
        new SimpleItemTouchHelperCallback((ItemTouchHelperAdapter) grid.getAdapter()).onMove(grid,
                grid.findViewHolderForAdapterPosition(1), grid.findViewHolderForAdapterPosition(0));
        save(activity, R.id.saveReverse);
        String[] command = run(activity);

        // Elements 2 to 5 are the two inputs, in grid order after the drag.
        assertEquals(Arrays.asList("-i", b.getPath(), "-i", a.getPath()), Arrays.asList(command).subList(2, 6));
        File out = new File(command[command.length - 1]);
        // Clips of 1 s and 2 s played one after the other give 1 + 2 = 3 s.
        assertEquals(3.0, Double.parseDouble(TestMedia.probe(out, "format=duration")), 0.15);
        assertEquals("320\n240", TestMedia.probe(out, "stream=width,height"));
        // Scaled to its own 320x240, the picture reaches the top: no padding bar there.
        String top = TestMedia.run("ffprobe", "-v", "error", "-f", "lavfi", "-i", "movie=" + out.getPath() + ",crop=320:20:0:0,signalstats",
                "-read_intervals", "%+#1", "-show_entries", "frame_tags=lavfi.signalstats.YAVG", "-of", "default=nw=1:nk=1");
        // An average luma above 40 in the top 20 rows rules out a black bar there.
        assertTrue(top, Double.parseDouble(top) > 40);
    }

    /** Forgets the screens started so far, taps the clip at pos in the grid and chooses Delete. */
    private static void delete(Activity activity, int grid, int pos) {
        // Clearing matters because an earlier save may already have started ProgressBarActivity,
        // and assertNull afterwards must see only what this delete and the next save start.
        shadowOf(activity).clearNextStartedActivities();
        ((RecyclerView) activity.findViewById(grid)).findViewHolderForAdapterPosition(pos).itemView.findViewById(R.id.thumbnail).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aDeletedClipIsLeftOutOfTheNextSave() {
        Uri a = TestMedia.register(TestMedia.clip(dir, "a.mp4", 320, 240, 1, 440));
        // The second clip differs in both size and length, 640x480 and 2 s, so its removal shows
        // in both the -s value and the duration.
        Uri big = TestMedia.register(TestMedia.clip(dir, "big.mp4", 640, 480, 2, 880));
        MergeActivity merge = launch(MergeActivity.class, a);
        pick(merge, R.id.pick, big);
        // Saving before the delete starts a job that the delete helper then clears.
        save(merge, R.id.saveReverse);
        delete(merge, R.id.dynamic_grid, 1);
        save(merge, R.id.saveReverse);
        // After the delete only one clip is left, so the merge screen asks for a second one.
        assertEquals("Please upload a second video", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(merge).getNextStartedActivity());
        pick(merge, R.id.pick, a);
        save(merge, R.id.saveReverse);
        Intent progress = shadowOf(merge).getNextStartedActivity();
        // With big gone and a picked twice, the length is 1 + 1 = 2 s and the size comes from a
        // alone.
        assertEquals(2, progress.getIntExtra("duration", 0));
        assertTrue(String.join(" ", progress.getStringArrayExtra("command")).contains("-s 320x240"));

        SideBySideActivity sideBySide = launch(SideBySideActivity.class, a);
        pick(sideBySide, R.id.addvideo, big);
        // Side by side gives the same refusal after a delete, with its own wording.
        delete(sideBySide, R.id.recycler_view1, 1);
        save(sideBySide, R.id.saveReverse);
        assertEquals("Please upload second video", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(sideBySide).getNextStartedActivity());
    }

    @Test
    public void aSaveWithOneClipAsksForASecond() {
        Uri clip = TestMedia.register(TestMedia.clip(dir, "a.mp4", 320, 240, 1, 440));
        Activity sideBySide = launch(SideBySideActivity.class, clip);
        save(sideBySide, R.id.saveReverse);
        // The two screens word this toast differently, without and with "a".
        assertEquals("Please upload second video", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(sideBySide).getNextStartedActivity());

        Activity merge = launch(MergeActivity.class, clip);
        save(merge, R.id.saveReverse);
        assertEquals("Please upload a second video", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(merge).getNextStartedActivity());
    }

    @Test
    public void endToEndRefusesASixthClip() {
        File clip = TestMedia.clip(dir, "a.mp4", 320, 240, 1, 440);
        MergeActivity activity = launch(MergeActivity.class, TestMedia.register(clip));
        // The launch clip plus four picks fills the grid to five clips.
        for (int i = 0; i < 4; i++) {
            pick(activity, R.id.pick, TestMedia.register(clip));
        }
        // The sixth clip is 640x480, so a 320x240 size in the command proves it was not used.
        pick(activity, R.id.pick, TestMedia.register(TestMedia.clip(dir, "big.mp4", 640, 480, 1, 440)));
        assertEquals("You can only merge 5 videos in free version", ShadowToast.getTextOfLatestToast());
        assertEquals(5, ((RecyclerView) activity.findViewById(R.id.dynamic_grid)).getAdapter().getItemCount());
        // The refused clip counts toward neither the size nor the length.
        save(activity, R.id.saveReverse);
        Intent progress = shadowOf(activity).getNextStartedActivity();
        // Five one-second clips give a length of 5.
        assertEquals(5, progress.getIntExtra("duration", 0));
        assertTrue(String.join(" ", progress.getStringArrayExtra("command")).contains("-s 320x240"));
    }
}
