/*
 * End-to-end Robolectric tests of four editors, each run against real media made and probed
 * through TestMedia and the ffmpeg command-line tools. Each test opens an editor with a uri extra,
 * sets its controls, submits a name in the save dialog and takes the ProgressBarActivity intent
 * the editor started. run hands that intent to TestMedia.process and returns the file named by its
 * destination extra, which seconds, probe and level then inspect. Every helper idles the main
 * looper after acting, so dialogs, toasts and started activities are in place before the next step
 * reads them.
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
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.alvenor.facddlab.Activities.BgMusicActivity;
import com.alvenor.facddlab.Activities.ConversionActivity;
import com.alvenor.facddlab.Activities.IncreaseAudioActivity;
import com.alvenor.facddlab.Activities.ProgressBarActivity;
import com.alvenor.facddlab.Activities.SpeedActivity;
import com.alvenor.facddlab.Activities.TrimActivity;
import com.alvenor.facddlab.Services.FfmpegService;

import org.florescu.android.rangeseekbar.RangeSeekBar;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Trim, speed, convert and add-music, each from its screen's launch to the file ffmpeg writes. */
@RunWith(RobolectricTestRunner.class)
public class EditorsTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() {
        // Every test registers and reads shared storage, so permissions are granted before each
        // one.
        TestMedia.grantAll();
    }

    @Test
    public void trimKeepsTheSelectedSecondsAndRefusesLessThanOne() throws Exception {
        // The last argument of clip is the tone frequency, the one level later measures: this clip
        // is 4 s of 440 Hz.
        Uri uri = TestMedia.register(TestMedia.clip(tmp.getRoot(), "clip", 320, 240, 4, 440));

        TrimActivity trim = open(TrimActivity.class, new Intent().putExtra("uri", uri.toString()));
        RangeSeekBar<Integer> bar = trim.findViewById(R.id.seekbar);
        // Selecting 1 to 3 on the 4 second clip keeps 2 seconds, the length checked after running
        // the job.
        bar.setSelectedMinValue(1);
        bar.setSelectedMaxValue(3);
        trim.findViewById(R.id.saveTrim).performClick();
        submit("cut");
        Intent next = shadowOf(trim).getNextStartedActivity();
        // Typing cut yields cut001.mp4 in DeepFace, the path the editor puts in the destination
        // extra.
        assertEquals(new File(TestMedia.external(), "DeepFace/cut001.mp4").getAbsolutePath(), next.getStringExtra("destination"));
        assertEquals(2, seconds(run(next)), 0.3);

        trim = open(TrimActivity.class, new Intent().putExtra("uri", uri.toString()));
        bar = trim.findViewById(R.id.seekbar);
        // Equal ends give zero seconds, so the editor shows its toast and starts nothing.
        bar.setSelectedMinValue(2);
        bar.setSelectedMaxValue(2);
        trim.findViewById(R.id.saveTrim).performClick();
        submit("short");
        assertEquals("Video duration is too low to be processed.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(trim).getNextStartedActivity());
    }

    @Test
    public void speedScalesPictureAndSoundAlike() throws Exception {
        Uri uri = TestMedia.register(TestMedia.clip(tmp.getRoot(), "clip", 320, 240, 2, 440));
        // Eight sections, 0.25 to 2.00: the far end is 2.00, the second mark (1/7 along) 0.50.
        float[][] cases = {{1f, 2f}, {1f / 7, 0.5f}};
        for (float[] c : cases) {
            // Each case opens a fresh screen so the previous case's seekbar position cannot carry
            // over.
            SpeedActivity speed = open(SpeedActivity.class, new Intent().putExtra("uri", uri.toString()));
            touch(speed.findViewById(R.id.seekbar), c[0]);
            speed.findViewById(R.id.saveReverse).performClick();
            submit("speed" + c[1]);
            Intent next = shadowOf(speed).getNextStartedActivity();
            assertEquals(c[1], next.getFloatExtra("speed", 0), 0.001);
            File out = run(next);
            // The probe returns one duration per stream, whitespace separated; two values prove
            // the sound was kept.
            String[] streams = TestMedia.probe(out, "stream=duration").split("\\s+");
            assertEquals(2, streams.length);
            for (String d : streams) {
                // Both picture and sound must last 2 / speed: 1 s at 2.00 and 4 s at 0.50.
                assertEquals(2 / c[1], Double.parseDouble(d), 0.3);
            }
        }
    }

    @Test
    public void convertGivesTheContainerOrTheSoundAlone() throws Exception {
        Uri uri = TestMedia.register(TestMedia.clip(tmp.getRoot(), "clip", 320, 240, 2, 440));
        ConversionActivity conv = open(ConversionActivity.class, new Intent().putExtra("uri", uri.toString()));
        RecyclerView list = conv.findViewById(R.id.recyclerview);
        File deepFace = new File(TestMedia.external(), "DeepFace");

        // Item 1 gives a QuickTime container; its brand must be qt and it must keep both the video
        // and the audio stream.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        submit("Clip");
        File mov = run(shadowOf(conv).getNextStartedActivity());
        // Although Clip was typed, the file expected is clip.mov directly inside DeepFace.
        assertEquals(new File(deepFace, "clip.mov"), mov);
        assertEquals("qt", TestMedia.probe(mov, "format_tags=major_brand"));
        assertEquals("video\naudio", TestMedia.probe(mov, "stream=codec_type"));

        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        submit("Clip");
        // Item 2 extracts the sound alone into DeepFace/MP3 as an mp3 stream with no video.
        File mp3 = run(shadowOf(conv).getNextStartedActivity());
        assertEquals(new File(deepFace, "MP3/clip.mp3"), mp3);
        assertEquals("mp3\naudio", TestMedia.probe(mp3, "stream=codec_name,codec_type"));
        // The lower bound leaves some room below 256000 for the rate ffprobe reports.
        assertTrue(Integer.parseInt(TestMedia.probe(mp3, "stream=bit_rate")) >= 250000); // 256 kbit/s
        assertEquals(2, seconds(mp3), 0.3);

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // An empty name is refused with a toast, and no job is started.
        submit("");
        assertEquals("Please enter a valid file name", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(conv).getNextStartedActivity());
    }

    @Test
    public void addMusicMixesThePickedTrackIntoTheClip() throws Exception {
        File clip = TestMedia.clip(tmp.getRoot(), "clip", 320, 240, 4, 440);
        Uri uri = TestMedia.register(clip);
        // The track plays 1000 Hz while the clip plays 440 Hz, so each source can be found in the
        // mix by frequency.
        Uri track = TestMedia.register(TestMedia.clip(tmp.getRoot(), "track", 320, 240, 4, 1000));

        BgMusicActivity bg = open(BgMusicActivity.class, new Intent().putExtra("uri", uri.toString()).putExtra("fromHomeScreen", true));
        bg.findViewById(R.id.addmusic).performClick();
        Intent pick = shadowOf(bg).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Answering the pick request with the track makes BgMusicActivity move on to
        // IncreaseAudioActivity at once.
        shadowOf(bg).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(track));
        Intent mix = shadowOf(bg).getNextStartedActivity();
        assertEquals(IncreaseAudioActivity.class.getName(), mix.getComponent().getClassName());

        IncreaseAudioActivity audio = open(IncreaseAudioActivity.class, mix);
        audio.findViewById(R.id.saveIncreaseAudio).performClick();
        submit("mixed");
        File out = run(shadowOf(audio).getNextStartedActivity());
        assertEquals(new File(TestMedia.external(), "DeepFace/mixed.mp4"), out);
        assertEquals(4, seconds(out), 0.3);
        // Both tones must be clearly audible in their narrow bands of the mixed file.
        assertTrue(level(out, 440) > -35);
        assertTrue(level(out, 1000) > -35);
        // The clip itself is quiet at 1000 Hz, so the loud 1000 Hz band in the output can only
        // come from the track.
        assertTrue(level(clip, 1000) < -40);
    }

    /**
     * setup() runs the activity through resume; idling then lets posted work such as adapter loads
     * finish.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Types the name into the editor's name dialog and submits it. */
    private static void submit(String name) {
        // Idle first so the dialog the save click posted is actually showing and is the latest
        // one.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's text field is found by walking its whole view tree, since its id is not
        // used here.
        editText(dialog.getWindow().getDecorView()).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idle again so the positive button's handler can start its activity or show its toast.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search returning the first EditText met; null when the tree has none, which
     * would then fail in submit with a NullPointerException.
     */
    private static EditText editText(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = editText(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void touch(View view, float fraction) {
        long t = SystemClock.uptimeMillis();
        // fraction picks the horizontal point along the view; for example 0.5 on a 700 px bar taps
        // x 350 at half height.
        float x = fraction * view.getWidth(), y = view.getHeight() / 2f;
        // A down and up at the same point acts as a tap at that position.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens ProgressBarActivity as the editor asked and runs the FfmpegService job it starts. */
    private static File run(Intent toProgress) {
        TestMedia.process(toProgress);
        return new File(toProgress.getStringExtra("destination"));
    }

    private static double seconds(File f) {
        // Reads the container's duration in seconds as a decimal.
        return Double.parseDouble(TestMedia.probe(f, "format=duration"));
    }

    /** Mean level in dB of the sound within a narrow band around hz. */
    private static double level(File f, int hz) throws Exception {
        // A band-pass of quality 10 around hz isolates that tone, volumedetect measures it, and
        // the null muxer discards the decoded output.
        Process p = new ProcessBuilder("ffmpeg", "-i", f.getPath(), "-vn", "-af",
                "bandpass=f=" + hz + ":width_type=q:w=10,volumedetect", "-f", "null", "-")
                .redirectErrorStream(true).start();
        // The output is read fully before waitFor, so the child process cannot block on a full
        // pipe.
        String log = new String(p.getInputStream().readAllBytes());
        p.waitFor();
        Matcher m = Pattern.compile("mean_volume: (-?[0-9.]+) dB").matcher(log);
        // When no mean_volume line is found, the whole ffmpeg log becomes the failure message.
        assertTrue(log, m.find());
        return Double.parseDouble(m.group(1));
    }
}
