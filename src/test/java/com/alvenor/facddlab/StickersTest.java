/*
 * Drives StickersActivity with native graphics so sticker PNGs are really drawn and written.
 * stickerFromSetIsBurntIntoClip picks the first face sticker, saves it under a name with saveAs,
 * runs the job with TestMedia.process, and decodes the frame at 1 s. It checks for the sticker's
 * colour at the sticker's centre and the clip's own colours in the far corner. launch sets the
 * clip field that the test later reads for the "before" frame. idle advances the clock, not just
 * the queue, so layout passes run before view holders are looked up.
 */
package com.alvenor.facddlab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.alvenor.facddlab.Activities.ProgressBarActivity;
import com.alvenor.facddlab.Activities.StickersActivity;
import com.alvenor.facddlab.Models.StickerModel;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Stickers: a set's sticker burnt into the clip where it was placed; the two limits. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the sticker PNGs are drawn and written for real
public class StickersTest {
    /**
     * Set by launch and read back for the unedited frame.
     */
    private File clip;

    @Test
    public void stickerFromSetIsBurntIntoClip() throws Exception {
        StickersActivity activity = launch();
        ((TabLayout) activity.findViewById(R.id.tabLayout1)).getTabAt(0).select(); // faces grid
        // Lets the grid lay out so the view holder at position 0 exists.
        idle();
        RecyclerView grid = activity.findViewById(R.id.recyclerViewStickers);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick(); // facesa, a red disc
        idle();

        // Runs AsyncTasks inline on the calling thread, so the work started by save has finished
        // before the next intent is read.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Intent progress = saveAs(activity, "mine");
        assertEquals(ProgressBarActivity.class.getName(), progress.getComponent().getClassName());
        assertEquals("stickers", progress.getStringExtra("type"));
        // The intent carries the placed stickers as a serializable list; its first model has the
        // output path and placement.
        StickerModel m = ((ArrayList<StickerModel>) progress.getSerializableExtra("allStickers")).get(0);
        TestMedia.process(progress);

        File out = new File(m.getOutputPath());
        // The output name starts with the name typed into the dialog plus "_".
        assertTrue(out.getName().startsWith("mine_"));
        // The output keeps the clip's 320x240 size.
        assertEquals("320\n240", TestMedia.probe(out, "stream=width,height"));
        // The Stickers directory must exist but be empty after processing; list() is null for a
        // missing directory, which would fail here.
        assertEquals(0, new File(TestMedia.external(), "Stickers").list().length);
        byte[] after = frame(out), before = frame(clip);
        // The sticker's centre in clip pixels, from the model's top-left corner plus half its
        // size.
        int cx = (int) (m.getX() + m.getSticker_width() / 2), cy = (int) (m.getY() + m.getSticker_height() / 2);
        assertNear(new int[]{255, 0, 0}, mean(after, cx, cy)); // the sticker's colour at its place
        // The corner is taken in the opposite quadrant, e.g. cx = 100 gives fx = 300 and cy = 200
        // gives fy = 20, and both stay at least 4 pixels from the edges for mean's 9x9 block.
        int fx = cx < 160 ? 300 : 20, fy = cy < 120 ? 220 : 20; // far corner: the clip's own picture
        assertNear(mean(before, fx, fy), mean(after, fx, fy));

        // Saved again, the sticker goes once, under the new name.
        ArrayList<StickerModel> again = (ArrayList<StickerModel>) saveAs(activity, "again").getSerializableExtra("allStickers");
        // Saving again replaces the earlier sticker, so there is one, not two.
        assertEquals(1, again.size());
        assertTrue(new File(again.get(0).getOutputPath()).getName().startsWith("again_"));
    }

    /** Presses save and submits the name; the intent for the next screen. */
    private static Intent saveAs(StickersActivity activity, String name) {
        activity.findViewById(R.id.saveStickers).performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's custom panel holds a layout whose first child is the name field.
        ViewGroup custom = dialog.findViewById(androidx.appcompat.R.id.custom);
        ((EditText) ((ViewGroup) custom.getChildAt(0)).getChildAt(0)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void saveNeedsOneStickerAndFiveAtMost() throws Exception {
        StickersActivity activity = launch();
        activity.findViewById(R.id.saveStickers).performClick();
        assertEquals("You must add atleast one sticker", ShadowToast.getTextOfLatestToast());
        for (int i = 0; i < 6; i++) {
            // addSticker is called directly six times; only the toast after the sixth is checked.
            activity.addSticker(R.drawable.thumba);
        }
        assertEquals("You can only apply 5 stickers in this version", ShadowToast.getTextOfLatestToast());
    }

    private StickersActivity launch() throws Exception {
        TestMedia.grantAll();
        // The file has no extension, but clip always writes mp4, so the activity still gets mp4
        // content.
        clip = TestMedia.clip(TestMedia.external(), "clip", 320, 240, 2, 440);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StickersActivity.class)
                .putExtra("uri", TestMedia.register(clip).toString());
        StickersActivity activity = Robolectric.buildActivity(StickersActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /** Runs the main looper, frames (layout) included. */
    private static void idle() {
        // idleFor also advances the clock by 100 ms, so frame callbacks such as layout run, not
        // only queued messages.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The frame at 1 s as 320x240 RGB bytes. */
    private static byte[] frame(File f) throws Exception {
        // "-ss" before "-i" seeks the input to 1 s; rgb24 gives 320*240*3 = 230400 bytes for one
        // frame.
        Process p = new ProcessBuilder("ffmpeg", "-v", "error", "-ss", "1", "-i", f.getPath(), "-frames:v", "1",
                "-f", "rawvideo", "-pix_fmt", "rgb24", "-").start();
        byte[] rgb = p.getInputStream().readAllBytes();
        // ffmpeg must exit with 0 once its output has been read.
        assertEquals(0, p.waitFor());
        return rgb;
    }

    /** Mean colour of the 9x9 block around (x, y). */
    private static int[] mean(byte[] rgb, int x, int y) {
        // The offset formula assumes a 320-pixel-wide frame and x, y at least 4 from every edge;
        // 81 is the 9x9 pixel count.
        int[] sum = new int[3];
        for (int j = y - 4; j <= y + 4; j++) {
            for (int i = x - 4; i <= x + 4; i++) {
                for (int c = 0; c < 3; c++) {
                    sum[c] += rgb[(j * 320 + i) * 3 + c] & 0xff;
                }
            }
        }
        return new int[]{sum[0] / 81, sum[1] / 81, sum[2] / 81};
    }

    private static void assertNear(int[] want, int[] got) {
        for (int c = 0; c < 3; c++) {
            // Each channel must be within 40, and the failure message shows the wanted and got
            // values.
            assertTrue(want[c] + "," + got[c], Math.abs(want[c] - got[c]) < 40);
        }
    }
}
