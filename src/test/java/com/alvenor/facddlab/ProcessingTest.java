package com.alvenor.facddlab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alvenor.facddlab.Activities.ProgressBarActivity;
import com.alvenor.facddlab.Activities.VideoPickerActivity;
import com.alvenor.facddlab.Services.FfmpegService;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProcessingTest {

    /** Launches ProgressBarActivity as an editor does and runs the FfmpegService it starts and binds. */
    static ProgressBarActivity run(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<FfmpegService> service = Robolectric.buildService(FfmpegService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FfmpegService.class), service.get().onBind(null));
        ProgressBarActivity activity = Robolectric.buildActivity(ProgressBarActivity.class, intent).setup().get();
        service.withIntent(shadowOf(activity).getNextStartedService()).startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static Intent job(String[] command, File destination) {
        return new Intent(RuntimeEnvironment.getApplication(), ProgressBarActivity.class)
                .putExtra("type", "nonsticker").putExtra("duration", 1)
                .putExtra("command", command).putExtra("destination", destination.getAbsolutePath());
    }

    @Test
    public void trimReachesTheResultAndBackKeepsItAsDraft() {
        File src = TestMedia.clip(TestMedia.external(), "src.mp4", 320, 240, 3, 440);
        File out = new File(TestMedia.external(), "DeepFace/cut.mp4");
        out.getParentFile().mkdirs();
        ProgressBarActivity activity = run(job(new String[]{"ffmpeg", "-y", "-ss", "0", "-i",
                src.getAbsolutePath(), "-t", "1", out.getAbsolutePath()}, out));

        assertEquals(1.0, Double.parseDouble(TestMedia.probe(out, "format=duration")), 0.1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cardview).getVisibility());
        assertEquals("cut.mp4", ((TextView) activity.findViewById(R.id.name)).getText().toString());

        activity.findViewById(R.id.backProgress).performClick();
        Intent back = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPickerActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("savedraft", back.getStringExtra("status"));
        assertEquals(Uri.fromFile(out).toString(), back.getStringExtra("uri"));

        activity.findViewById(R.id.deleteProgressBar).performClick();
        assertFalse(out.exists());
        activity.onBackPressed();
        assertEquals("clear", shadowOf(activity).getNextStartedActivity().getStringExtra("status"));
    }

    @Test
    public void rejectedCommandShowsTheFailure() {
        File out = new File(TestMedia.external(), "bad.mp4");
        ProgressBarActivity activity = run(job(new String[]{"ffmpeg", "-y", "-i",
                new File(TestMedia.external(), "missing.mp4").getAbsolutePath(), out.getAbsolutePath()}, out));

        assertEquals("Video processing failed", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.cardview).getVisibility());
    }
}
