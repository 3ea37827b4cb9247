// Stand-in for VideoHandle.EpDraw of an ffmpeg editing library: an image to burn into a clip with
// its top-left corner at (x, y) and its size, in video pixels. Callers pass false for the last
// argument (a still image), the only kind drawn here.
package VideoHandle;

public class EpDraw {

    final String picPath;
    final float x;
    final float y;
    final float width;
    final float height;

    public EpDraw(String picPath, float x, float y, float width, float height, boolean animation) {
        this.picPath = picPath;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
