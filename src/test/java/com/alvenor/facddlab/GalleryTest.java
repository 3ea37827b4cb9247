/*
 * Robolectric tests of GalleryActivity against real clips registered with the media store. setUp
 * puts two clips in DeepFace, the older one backdated by a minute, and a third in a clips folder,
 * then opens the gallery and keeps its grid. menu opens the first row's popup and picks an item by
 * index. The tests check the listing and order, then what playing, deleting and sharing the newest
 * clip do.
 */
package com.alvenor.facddlab;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvenor.facddlab.Activities.GalleryActivity;
import com.alvenor.facddlab.Activities.VideoViewActivity;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

/** The gallery of saved DeepFace videos: listing, play, delete and share. */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    private File older;
    private File newer;
    private GalleryActivity activity;
    private RecyclerView grid;

    @Before
    public void setUp() {
        TestMedia.grantAll();
        File dir = new File(TestMedia.external(), "DeepFace");
        older = TestMedia.clip(dir, "older.mp4", 320, 240, 1, 440);
        // Backdating by 60 s makes the newest-first order fixed rather than dependent on file
        // timestamps that may match.
        older.setLastModified(System.currentTimeMillis() - 60000);
        TestMedia.register(older);
        newer = TestMedia.clip(dir, "newer.mp4", 320, 240, 1, 880);
        TestMedia.register(newer);
        // This clip lies outside DeepFace, so the gallery's count of 2 shows it was left out.
        TestMedia.register(TestMedia.clip(new File(TestMedia.external(), "clips"), "other.mp4", 320, 240, 1, 660));
        activity = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        grid = activity.findViewById(R.id.recyclerView);
    }

    private String name(int position) {
        // The name shown in each row has no extension: newer.mp4 appears as newer.
        return ((TextView) grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.name)).getText().toString();
    }

    /** Opens the first video's menu and chooses the item at index (play, delete, share). */
    private void menu(int index) {
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.menu).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The popup's content view is the ListView of menu entries; the latest popup is the one
        // just opened.
        ListView list = (ListView) shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
        // Position and id are both index; no row view is supplied.
        list.performItemClick(null, index, index);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsTheDeepFaceVideosNewestFirst() {
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals("newer", name(0));
        assertEquals("older", name(1));
    }

    @Test
    public void playOpensVideoViewActivityWithTheClip() {
        menu(0);
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoViewActivity.class.getName(), play.getComponent().getClassName());
        VideoView view = Robolectric.buildActivity(VideoViewActivity.class, play).setup().get().findViewById(R.id.videoView);
        // The player must receive the file uri of the newest clip and be left in the started
        // state.
        assertEquals(Uri.fromFile(newer).toString(), ((ShadowVideoView) shadowOf(view)).getVideoURIString());
        assertEquals(ShadowVideoView.START, ((ShadowVideoView) shadowOf(view)).getCurrentVideoState());
    }

    @Test
    public void deleteRemovesTheVideoFromTheMediaStoreAndTheList() {
        menu(1);
        assertEquals(1, grid.getAdapter().getItemCount());
        // Querying by the deleted file's path must find no row left in the media store.
        Cursor left = activity.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.DATA}, MediaStore.Video.Media.DATA + "=?", new String[]{newer.getPath()}, null);
        assertEquals(0, left.getCount());
    }

    @Test
    public void shareOffersAContentUriInAChooser() {
        menu(2);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share intent travels inside the chooser under EXTRA_INTENT, and its stream is a
        // content uri of the app's provider rather than a file uri.
        Uri stream = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals("com.alvenor.facddlab.provider", stream.getAuthority());
        assertEquals("newer.mp4", stream.getLastPathSegment());
    }
}
