// Stand-in for VideoHandle.EpVideo of an ffmpeg editing library: a clip with the images (EpDraw)
// to burn into it, as FfmpegService's sticker path builds it.
package VideoHandle;

import java.util.ArrayList;
import java.util.List;

public class EpVideo {

    private final String videoPath;
    private final List<EpDraw> draws = new ArrayList<>();

    public EpVideo(String videoPath) {
        this.videoPath = videoPath;
    }

    public EpVideo addDraw(EpDraw epDraw) {
        draws.add(epDraw);
        return this;
    }

    String getVideoPath() {
        return videoPath;
    }

    List<EpDraw> getDraws() {
        return draws;
    }
}
