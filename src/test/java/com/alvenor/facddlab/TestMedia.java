/*
 * Test helpers around real media. clip makes an mp4 with the ffmpeg command-line tool and probe
 * reads fields with ffprobe, both through run, so these tools must be on the PATH. register adds a
 * clip's path to the static list served by the Media provider, which is registered under
 * MediaStore.AUTHORITY. It also loads Robolectric's metadata retriever shadow with the clip's
 * duration, size and blank frames. Both statics reset when Robolectric creates a new Application,
 * so row ids restart at 1 in every test. process builds the FfmpegService, binds it to
 * ProgressBarActivity and runs the service command the activity starts.
 */
package com.alvenor.facddlab;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import com.alvenor.facddlab.Activities.ProgressBarActivity;
import com.alvenor.facddlab.Services.FfmpegService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Clips made with Debian's ffmpeg, and the media store and metadata that Android would give for them. */
public final class TestMedia {
    /**
     * Index + 1 is the row id; deleted clips are set to null, not removed, so later ids keep
     * pointing at their files.
     */
    private static final List<String> paths = new ArrayList<>();
    /**
     * The Application that the provider and paths belong to, compared by identity in register.
     */
    private static Application app;

    private TestMedia() {
    }

    /** A test pattern with a sine tone, as H.264 and AAC in mp4. */
    public static File clip(File dir, String name, int width, int height, double seconds, int toneHz) {
        dir.mkdirs();
        File out = new File(dir, name);
        // testsrc at 25 fps plus a sine tone, overwritten by -y; for example 2 s gives 50 frames,
        // and -shortest ends the file with the shorter input.
        run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "testsrc=size=" + width + "x" + height + ":rate=25:duration=" + seconds,
                "-f", "lavfi", "-i", "sine=frequency=" + toneHz + ":duration=" + seconds,
                "-c:v", "libx264", "-pix_fmt", "yuv420p", "-c:a", "aac", "-shortest", "-f", "mp4", out.getPath());
        return out;
    }

    /** The values of ffprobe's entries, one a line. */
    public static String probe(File f, String entries) {
        // nw=1:nk=1 drops section wrappers and keys, so "stream=width,height" prints "320\n240",
        // as StickersTest asserts.
        return run("ffprobe", "-v", "error", "-show_entries", entries, "-of", "default=nw=1:nk=1", f.getPath());
    }

    /** A media store uri whose DATA column is the clip's path, with the clip's metadata fed to the retriever. */
    public static Uri register(File clip) {
        // A new Application means a new test, so the list is cleared and the provider registered
        // again.
        if (app != RuntimeEnvironment.getApplication()) {
            app = RuntimeEnvironment.getApplication();
            paths.clear();
            Robolectric.buildContentProvider(Media.class).create(MediaStore.AUTHORITY);
        }
        paths.add(clip.getPath());
        // The id is the list size after adding, e.g. the third clip gets .../video/media/3.
        Uri uri = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, String.valueOf(paths.size()));
        String[] size = probe(clip, "stream=width,height").split("\\s+");
        // Duration in seconds becomes whole milliseconds, e.g. 2.0 gives 2000.
        long ms = Math.round(Double.parseDouble(probe(clip, "format=duration")) * 1000);
        // A blank bitmap at the clip's size; it stands in for frames only by size.
        Bitmap frame = Bitmap.createBitmap(Integer.parseInt(size[0]), Integer.parseInt(size[1]), Bitmap.Config.ARGB_8888);
        // The same metadata is registered for the clip opened by path, by file uri and by content
        // uri.
        for (DataSource ds : new DataSource[]{DataSource.toDataSource(clip.getPath()),
                DataSource.toDataSource(app, Uri.fromFile(clip)), DataSource.toDataSource(app, uri)}) {
            ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(ms));
            ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, size[0]);
            ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, size[1]);
            for (long t : new long[]{-1, 0, 1, 1000000}) {
                ShadowMediaMetadataRetriever.addFrame(ds, t, frame);
            }
        }
        return uri;
    }

    /** Launches ProgressBarActivity as an editor does, and runs the FfmpegService that it starts and binds to. */
    public static ProgressBarActivity process(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<FfmpegService> service = Robolectric.buildService(FfmpegService.class).create();
        // The binder must be registered before the activity is set up, so a bind during its
        // creation connects to this service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FfmpegService.class), service.get().onBind(null));
        ProgressBarActivity activity = Robolectric.buildActivity(ProgressBarActivity.class, intent).setup().get();
        // The start the activity recorded is delivered to the service, which runs the job in the
        // intent.
        service.withIntent(shadowOf(activity).getNextStartedService()).startCommand(0, 1);
        // Binding is recorded as a start too.
        shadowOf(app).clearStartedServices();
        // Runs the results the service posted back to the activity.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    public static void grantAll() {
        Application app = RuntimeEnvironment.getApplication();
        // READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE and CAMERA.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    public static File external() {
        // The external storage root, created if absent, so clips and output folders can be written
        // under it.
        File dir = Environment.getExternalStorageDirectory();
        dir.mkdirs();
        return dir;
    }

    static String run(String... command) {
        try {
            // stderr is merged into stdout, so a failure message includes the tool's own
            // diagnostics.
            Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
            // Output is read to the end before waitFor, so a full pipe cannot block the process.
            String out = new String(p.getInputStream().readAllBytes()).trim();
            if (p.waitFor() != 0) {
                // A nonzero exit, and any other failure below, reaches the test as an
                // IllegalStateException.
                throw new IllegalStateException(String.join(" ", command) + ": " + out);
            }
            return out;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Answers for the clips registered above: one by its uri, or those whose path is like the argument, newest first. */
    public static class Media extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Columns come back in exactly the order requested.
            MatrixCursor cursor = new MatrixCursor(projection);
            List<Integer> ids = new ArrayList<>();
            for (int id = 1; id <= paths.size(); id++) {
                String path = paths.get(id - 1);
                // A numeric last segment means a lookup by id; otherwise args[0] is used as a LIKE
                // pattern with % turned into .*, e.g. "%/DeepFace/%" matches any path containing
                // /DeepFace/. Null args return every live clip, and deleted (null) paths never
                // match.
                boolean one = uri.getLastPathSegment().matches("\\d+");
                if (path != null && (one ? id == Integer.parseInt(uri.getLastPathSegment())
                        : args == null || path.matches(args[0].replace("%", ".*")))) {
                    ids.add(id);
                }
            }
            // Sorted by file modification time, newest first.
            ids.sort((a, b) -> Long.compare(new File(paths.get(b - 1)).lastModified(), new File(paths.get(a - 1)).lastModified()));
            for (int id : ids) {
                File file = new File(paths.get(id - 1));
                Object[] row = new Object[projection.length];
                for (int i = 0; i < row.length; i++) {
                    // _ID gives the row id, BUCKET_DISPLAY_NAME the parent folder's name, and any
                    // other column the file path.
                    row[i] = projection[i].equals(MediaStore.Video.Media._ID) ? id
                            : projection[i].equals(MediaStore.Video.Media.BUCKET_DISPLAY_NAME) ? file.getParentFile().getName() : file.getPath();
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every uri reports as mp4.
            return "video/mp4";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Nothing is stored: insert returns null.
            return null;
        }

        /** Removes the clips whose DATA equals the argument. */
        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Only an exact path match counts, and only its first occurrence is cleared, so the
            // result is 1 or 0.
            int index = paths.indexOf(args[0]);
            if (index < 0) {
                return 0;
            }
            paths.set(index, null);
            return 1;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Updates change nothing and report 0 rows.
            return 0;
        }
    }
}
