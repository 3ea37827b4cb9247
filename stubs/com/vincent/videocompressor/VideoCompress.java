// Stand-in for com.vincent.videocompressor.VideoCompress: compressVideoMedium scales the clip to
// half its width and height (kept even) with Debian's ffmpeg, synchronously on the calling thread,
// calling onStart, onProgress (percent 0..100), then onSuccess or onFail.
package com.vincent.videocompressor;

import Jni.FFmpegCmd;
import VideoHandle.OnEditorListener;

public class VideoCompress {

    public interface CompressListener {

        void onStart();

        void onSuccess();

        void onFail();

        void onProgress(float percent);
    }

    public static void compressVideoMedium(String srcPath, String destPath, final CompressListener listener) {
        listener.onStart();
        String[] cmd = {"ffmpeg", "-y", "-i", srcPath, "-vf", "scale=trunc(iw/4)*2:trunc(ih/4)*2", destPath};
        FFmpegCmd.exec(cmd, FFmpegCmd.getDurationUs(srcPath), new OnEditorListener() {
            @Override
            public void onSuccess() {
                listener.onSuccess();
            }

            @Override
            public void onFailure() {
                listener.onFail();
            }

            @Override
            public void onProgress(float progress) {
                listener.onProgress(progress * 100);
            }
        });
    }
}
