package com.alvenor.facddlab.Utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;

public class VideoUtils {

    /**
     * The file path of a file uri, or the DATA column of a content uri; "" when the uri can't be
     * resolved.
     */
    public static String getRealPathFromURI(Context context, Uri uri) {
        if (uri == null) {
            return "";
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = "";
        String[] projection = {MediaStore.Video.Media.DATA};
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            int column = cursor.getColumnIndex(projection[0]);
            if (column >= 0 && cursor.moveToFirst() && cursor.getString(column) != null) {
                path = cursor.getString(column);
            }
            cursor.close();
        }
        return path;
    }

    /**
     * The duration of the video at uri in whole seconds.
     */
    public static int getVideoDuration(Context context, Uri uri) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(context, uri);
        String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        try {
            retriever.release();
        } catch (Exception ignored) {
        }
        return (int) (Long.parseLong(time) / 1000);
    }
}
