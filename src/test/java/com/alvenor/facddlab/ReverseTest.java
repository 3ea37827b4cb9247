/*
 * Checks reversal on real video. submit walks ReverseActivity from the sound checkbox through the
 * name dialog and returns the intent for the next screen, which TestMedia.process can run. frames
 * decodes every frame with ffmpeg to 80x60 greyscale bytes, and diff gives the mean absolute pixel
 * difference, so frames are compared by content, not by timestamps. The tests check that a
 * reversed clip opens on the source's last frame, that a 720p clip is first copied to
 * TempVideos/abc.mp4, and that ReverseEpMedia joins reversed parts in their name order.
 */
package com.alvenor.facddlab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;

import com.alvenor.facddlab.Activities.ReverseActivity;
import com.alvenor.facddlab.Services.ReverseEpMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ReverseTest {

    /** Opens ReverseActivity on the clip, ticks the sound box, submits the name; the next screen's intent. */
    private static Intent submit(File clip) {
        // Permissions must be granted before the activity is built.
        TestMedia.grantAll();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReverseActivity.class)
                .putExtra("uri", TestMedia.register(clip).toString());
        ReverseActivity activity = Robolectric.buildActivity(ReverseActivity.class, intent).setup().get();
        ((CheckBox) activity.findViewById(R.id.checkBoxAudioCheck)).setChecked(true);
        activity.findViewById(R.id.saveReverse).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Every frame of f, 80x60 grey. */
    private static byte[][] frames(File f) throws Exception {
        // Scaling to 80x60 grey makes each frame exactly 80*60 = 4800 one-byte pixels, written raw
        // to stdout.
        Process p = new ProcessBuilder("ffmpeg", "-v", "error", "-i", f.getAbsolutePath(), "-vf",
                "scale=80:60,format=gray", "-f", "rawvideo", "-").start();
        byte[] all = p.getInputStream().readAllBytes();
        // Integer division drops any trailing partial frame; a 2 s clip at 25 fps gives 50 frames.
        byte[][] frames = new byte[all.length / 4800][];
        for (int i = 0; i < frames.length; i++) frames[i] = Arrays.copyOfRange(all, i * 4800, i * 4800 + 4800);
        return frames;
    }

    private static double diff(byte[] a, byte[] b) {
        double sum = 0;
        // "& 255" reads the signed byte as 0 to 255 (byte -1 becomes 255); b must be at least as
        // long as a.
        for (int i = 0; i < a.length; i++) sum += Math.abs((a[i] & 255) - (b[i] & 255));
        return sum / a.length;
    }

    @Test
    public void reversedClipStartsWithTheLastFrame() throws Exception {
        File in = TestMedia.clip(TestMedia.external(), "in.mp4", 320, 240, 2, 440);
        Intent next = submit(in);
        assertEquals("reverse", next.getStringExtra("type"));
        // Runs the command from the intent through FfmpegService, writing to the "destination"
        // extra that is read below.
        TestMedia.process(next);

        byte[][] a = frames(in), r = frames(new File(next.getStringExtra("destination")));
        // Reversing keeps the frame count.
        assertEquals(a.length, r.length);
        // Below 2 means the reversed clip's first frame is nearly identical to the source's last
        // one; above 5 against the source's first frame shows the two ends differ enough for that
        // match to mean something.
        assertTrue(diff(r[0], a[a.length - 1]) < 2);
        assertTrue(diff(r[0], a[0]) > 5);
    }

    @Test
    public void clipOf720pIsReversedFromTheCompressedCopy() {
        // With a 1280x720 input, the next intent's "path" and its command both point at the
        // compressed copy.
        Intent next = submit(TestMedia.clip(TestMedia.external(), "hd.mp4", 1280, 720, 1, 440));
        File abc = new File(TestMedia.external(), "TempVideos/abc.mp4");
        assertEquals(abc.getAbsolutePath(), next.getStringExtra("path"));
        assertTrue(Arrays.asList(next.getStringArrayExtra("command")).contains(abc.getAbsolutePath()));
        // probe throws if ffprobe fails, so this also shows the copy exists and holds a video
        // stream.
        assertTrue(TestMedia.probe(abc, "stream=codec_type").contains("video"));
    }

    @Test
    public void reverseEpMediaJoinsTheReversedPartsInNameOrder() throws Exception {
        File ext = TestMedia.external(), parts = new File(ext, "VEditorReverse"), dest = new File(ext, "joined.mp4");
        File a = TestMedia.clip(ext, "a.mp4", 320, 240, 2, 440);
        // The parts are written into VEditorReverse, and the last assert expects the service to
        // have removed that directory.
        parts.mkdirs();
        // Five 0.4 s parts, each reversed: 1.mp4 holds frames 9 to 0, 2.mp4 frames 19 to 10, ...
        List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-y", "-i", a.getPath()));
        // Part i covers frames 10i to 10i+9 and audio from 400i to 400i+400 ms; for example i = 2
        // gives frames 20 to 29, audio from 800 to 1200 ms, written to 3.mp4.
        for (int i = 0; i < 5; i++) {
            command.addAll(Arrays.asList("-map", "0",
                    "-vf", "trim=start_frame=" + 10 * i + ":end_frame=" + (10 * i + 10) + ",setpts=PTS-STARTPTS,reverse",
                    "-af", "atrim=" + i * 400 + "ms:" + (i * 400 + 400) + "ms,asetpts=PTS-STARTPTS,areverse",
                    new File(parts, i + 1 + ".mp4").getPath()));
        }
        // The service takes duration and size as strings and runs the given multi-output command
        // before joining.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReverseEpMedia.class)
                .putExtra("duration", "2").putExtra("commandReverseMulti", command.toArray(new String[0]))
                .putExtra("widthHeight", "320x240").putExtra("destination", dest.getAbsolutePath());
        // Only created here, so the observer is attached before startCommand and no progress value
        // is missed.
        ServiceController<ReverseEpMedia> service = Robolectric.buildService(ReverseEpMedia.class, intent).create();
        List<Integer> seen = new ArrayList<>();
        service.get().getPercentage().observeForever(seen::add);
        service.startCommand(0, 1);
        // Runs the posts that deliver progress values and finish the join.
        shadowOf(Looper.getMainLooper()).idle();

        // Progress must have reached 100.
        assertTrue(seen.contains(100));
        assertEquals(2.0, Double.parseDouble(TestMedia.probe(dest, "format=duration")), 0.2);
        byte[][] in = frames(a);
        int part = 0;
        // Each joined frame is matched to the closest source frame, and nearest / 10 is the part
        // it came from (0 to 4).
        for (byte[] frame : frames(dest)) {
            int nearest = 0; // the clip's frame that this joined one shows
            for (int j = 1; j < in.length; j++) {
                if (diff(frame, in[j]) < diff(frame, in[nearest])) nearest = j;
            }
            // Inside a part the source index falls (9, 8, ... 0) but the part index must never
            // drop, which holds only if parts are joined as 1.mp4, 2.mp4, and so on.
            assertTrue(nearest / 10 >= part); // the parts never go back
            part = nearest / 10;
        }
        // Ending on part 4 shows all five parts were joined.
        assertEquals(4, part);
        assertFalse(parts.exists());
    }
}
