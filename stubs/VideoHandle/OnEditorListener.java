// Stand-in for the VideoHandle.OnEditorListener of an ffmpeg editing library: the callbacks of
// FFmpegCmd.exec and EpEditor; progress is a fraction from 0 to 1.
package VideoHandle;

public interface OnEditorListener {

    void onSuccess();

    void onFailure();

    void onProgress(float progress);
}
