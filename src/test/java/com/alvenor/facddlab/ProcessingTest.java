/*
 * Runs ProgressBarActivity on real ffmpeg commands through TestMedia.process, which also runs the
 * FfmpegService it binds. job builds the intent an editor would send, and each test checks the
 * screen after the service has finished. A good trim shows the result card, and back, delete and
 * system back produce the "savedraft" and "clear" intents that MainScreenTest feeds to the picker.
 * A command that cannot run leaves the card hidden and shows a failure toast.
 */
package com.alvenor.facddlab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.alvenor.facddlab.Activities.ProgressBarActivity;
import com.alvenor.facddlab.Activities.VideoPickerActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProcessingTest {

    /**
     * Extras the screen reads: type "nonsticker", duration 1, the ffmpeg argument list with
     * "ffmpeg" first, and the absolute destination path that the result is shown from.
     */
    static Intent job(String[] command, File destination) {
        return new Intent(RuntimeEnvironment.getApplication(), ProgressBarActivity.class)
                .putExtra("type", "nonsticker").putExtra("duration", 1)
                .putExtra("command", command).putExtra("destination", destination.getAbsolutePath());
    }

    @Test
    public void trimReachesTheResultAndBackKeepsItAsDraft() {
        // A 3 s source cut with "-ss 0" and "-t 1" should yield about 1.0 s, which the assert
        // checks within 0.1.
        File src = TestMedia.clip(TestMedia.external(), "src.mp4", 320, 240, 3, 440);
        File out = new File(TestMedia.external(), "DeepFace/cut.mp4");
        // ffmpeg does not create missing directories, so DeepFace is made before the job runs.
        out.getParentFile().mkdirs();
        ProgressBarActivity activity = TestMedia.process(job(new String[]{"ffmpeg", "-y", "-ss", "0", "-i",
                src.getAbsolutePath(), "-t", "1", out.getAbsolutePath()}, out));

        assertEquals(1.0, Double.parseDouble(TestMedia.probe(out, "format=duration")), 0.1);
        // The result card appears only after success, and the name view shows just the file name,
        // not its path.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cardview).getVisibility());
        assertEquals("cut.mp4", ((TextView) activity.findViewById(R.id.name)).getText().toString());

        // Back keeps the result as a draft: the picker gets "savedraft" and the output's file uri.
        activity.findViewById(R.id.backProgress).performClick();
        Intent back = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPickerActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("savedraft", back.getStringExtra("status"));
        assertEquals(Uri.fromFile(out).toString(), back.getStringExtra("uri"));

        // Delete removes the output file; after that, back sends "clear" instead of a draft.
        activity.findViewById(R.id.deleteProgressBar).performClick();
        assertFalse(out.exists());
        activity.onBackPressed();
        assertEquals("clear", shadowOf(activity).getNextStartedActivity().getStringExtra("status"));
    }

    @Test
    public void rejectedCommandShowsTheFailure() {
        // The input does not exist, so ffmpeg exits with an error and the activity reports
        // failure.
        File out = new File(TestMedia.external(), "bad.mp4");
        ProgressBarActivity activity = TestMedia.process(job(new String[]{"ffmpeg", "-y", "-i",
                new File(TestMedia.external(), "missing.mp4").getAbsolutePath(), out.getAbsolutePath()}, out));

        assertEquals("Video processing failed", ShadowToast.getTextOfLatestToast());
        // The result card stays hidden on failure.
        assertEquals(View.GONE, activity.findViewById(R.id.cardview).getVisibility());
    }
}
