/*
 * Robolectric tests of the crop screen, each ending in real media checks or in the ffmpeg command
 * the screen builds. The first test goes the whole way from the picker: it feeds a registered clip
 * back as a picked result, taps the private crop card, opens the crop screen from the intent that
 * tap started, and lets TestMedia run the resulting ProgressBarActivity job before probing the
 * file. The second test builds the crop intent directly, with its own output path, and reads the
 * command array without running it.
 */
package com.alvenor.facddlab;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alvenor.facddlab.Activities.CropActivityNew;
import com.alvenor.facddlab.Activities.VideoPickerActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CropTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Crop card of the main screen, square, done: a 240x240 clip at the path the card gave. */
    @Test
    public void squareCropFromTheMainScreen() throws Exception {
        TestMedia.grantAll();
        TestMedia.external();
        File clip = TestMedia.clip(tmp.getRoot(), "clip.mp4", 320, 240, 2, 440);
        Uri uri = TestMedia.register(clip);
        VideoPickerActivity picker = Robolectric.buildActivity(VideoPickerActivity.class).setup().get();
        // The picked clip comes back as an OK result for request 1400, the same way a real chooser
        // would hand it to the picker.
        shadowOf(picker).callOnActivityResult(1400, Activity.RESULT_OK, new Intent().setData(uri));
        // Runs whatever the result handler posted to the main thread before the card is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The card is a private field, so reflection is the only way to click it.
        Field card = VideoPickerActivity.class.getDeclaredField("cropVideoCard");
        card.setAccessible(true);
        ((View) card.get(picker)).performClick();
        Intent cropIntent = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(CropActivityNew.class.getName(), cropIntent.getComponent().getClassName());

        CropActivityNew crop = Robolectric.buildActivity(CropActivityNew.class, cropIntent).setup().get();
        crop.findViewById(R.id.ivAspectRatio).performClick();
        crop.findViewById(R.id.tvAspectSquare).performClick();
        crop.findViewById(R.id.saveTrim).performClick();
        Intent progress = shadowOf(crop).getNextStartedActivity();
        TestMedia.process(progress);

        // Only files named croppedvid* in DeepFace count, and exactly one must exist after a
        // single save.
        File[] out = new File(TestMedia.external(), "DeepFace").listFiles((dir, name) -> name.startsWith("croppedvid"));
        assertEquals(1, out.length);
        // Square on a 320x240 frame keeps the shorter side: min(320, 240) = 240, so the output is
        // 240 by 240.
        assertEquals("240\n240", TestMedia.probe(out[0], "stream=width,height"));
        assertEquals(2.0, Double.parseDouble(TestMedia.probe(out[0], "format=duration")), 0.2);
    }

    /**
     * 16:9 on 320x240 is the whole width, centred and even: 320x180 at y 30. Dragging the left
     * thumb to the middle of the bar starts the range half way.
     */
    @Test
    public void wideFrameAndSlicedRangeMakeTheCommand() throws Exception {
        // The clip is still registered with the media store even though its path goes straight
        // into createIntent.
        File clip = TestMedia.clip(tmp.getRoot(), "clip.mp4", 320, 240, 2, 440);
        TestMedia.register(clip);
        Intent intent = CropActivityNew.createIntent(RuntimeEnvironment.getApplication(), clip.getPath(),
                new File(tmp.getRoot(), "out.mp4").getPath());
        CropActivityNew crop = Robolectric.buildActivity(CropActivityNew.class, intent).setup().get();
        crop.findViewById(R.id.ivAspectRatio).performClick();
        crop.findViewById(R.id.tvAspect16by9).performClick();
        View bar = crop.findViewById(R.id.tvLeftDuration);
        // Touches are placed at the bar's vertical middle so they land on the thumbs rather than
        // above or below them.
        float y = bar.getHeight() / 2f;
        // A press at x 0 grabs the left thumb; moving it to half the width of a 2 second clip puts
        // the start at 1 s, shown as 00:00:01.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, bar.getWidth() / 2f, y, 0));
        assertEquals("00:00:01", ((TextView) crop.findViewById(R.id.tvProgress)).getText().toString());
        crop.findViewById(R.id.saveTrim).performClick();

        // The save starts an activity whose command extra carries the ffmpeg arguments; each check
        // reads the value following its flag.
        List<String> cmd = Arrays.asList(shadowOf(crop).getNextStartedActivity().getStringArrayExtra("command"));
        assertEquals("crop=320:180:0:30", cmd.get(cmd.indexOf("-vf") + 1));
        assertEquals(1.0, Double.parseDouble(cmd.get(cmd.indexOf("-ss") + 1)), 0.05);
        // With the start at 1 s and the end left at the clip's 2 s, the length passed to -t is 2 -
        // 1 = 1.
        assertEquals(1.0, Double.parseDouble(cmd.get(cmd.indexOf("-t") + 1)), 0.05);
    }
}
