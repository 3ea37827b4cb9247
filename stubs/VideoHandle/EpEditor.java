// Stand-in for VideoHandle.EpEditor of an ffmpeg editing library: builds ffmpeg commands for a
// speed change (changePTS), playing backwards (reverse) and burning images in (exec), and runs them
// through FFmpegCmd synchronously on the calling thread, with the clip's duration from ffprobe for
// the progress.
package VideoHandle;

import java.util.ArrayList;
import java.util.List;

import Jni.FFmpegCmd;

public class EpEditor {

    /** Which timestamps changePTS changes; callers only change picture and sound together. */
    public enum PTS {
        ALL
    }

    /** Where exec writes its result. */
    public static class OutputOption {

        final String outPath;

        public OutputOption(String outPath) {
            this.outPath = outPath;
        }
    }

    /**
     * Plays the clip at times its speed (0.5 gives half speed), picture and sound alike. atempo
     * takes 0.5 to 2 per filter, so other factors are chained.
     */
    public static void changePTS(String videoin, String out, float times, PTS pts, OnEditorListener onEditorListener) {
        StringBuilder atempo = new StringBuilder();
        float rest = times;
        while (rest < 0.5f) {
            atempo.append("atempo=0.5,");
            rest /= 0.5f;
        }
        while (rest > 2f) {
            atempo.append("atempo=2.0,");
            rest /= 2f;
        }
        atempo.append("atempo=").append(rest);
        String[] cmd = {"ffmpeg", "-y", "-i", videoin, "-vf", "setpts=PTS/" + times,
                "-af", atempo.toString(), out};
        FFmpegCmd.exec(cmd, (long) (FFmpegCmd.getDurationUs(videoin) / times), onEditorListener);
    }

    /**
     * Plays the picture backwards when videoReverse, the sound when audioReverse; a stream not
     * reversed is kept as it is.
     */
    public static void reverse(String videoin, String out, boolean videoReverse, boolean audioReverse, OnEditorListener onEditorListener) {
        List<String> cmd = new ArrayList<>(List.of("ffmpeg", "-y", "-i", videoin));
        if (videoReverse) {
            cmd.add("-vf");
            cmd.add("reverse");
        }
        if (audioReverse) {
            cmd.add("-af");
            cmd.add("areverse");
        }
        cmd.add(out);
        FFmpegCmd.exec(cmd.toArray(new String[0]), FFmpegCmd.getDurationUs(videoin), onEditorListener);
    }

    /** Burns each of the clip's images in, scaled to its size, at its x and y; sound is kept. */
    public static void exec(EpVideo epVideo, OutputOption outputOption, OnEditorListener onEditorListener) {
        List<String> cmd = new ArrayList<>(List.of("ffmpeg", "-y", "-i", epVideo.getVideoPath()));
        StringBuilder filter = new StringBuilder();
        String last = "0:v";
        List<EpDraw> draws = epVideo.getDraws();
        for (int i = 0; i < draws.size(); i++) {
            EpDraw draw = draws.get(i);
            cmd.add("-i");
            cmd.add(draw.picPath);
            filter.append('[').append(i + 1).append(":v]scale=")
                    .append(Math.round(draw.width)).append(':')
                    .append(Math.round(draw.height)).append("[s").append(i).append("];")
                    .append('[').append(last).append("][s").append(i).append("]overlay=")
                    .append(Math.round(draw.x)).append(':').append(Math.round(draw.y))
                    .append("[v").append(i).append("];");
            last = "v" + i;
        }
        filter.setLength(filter.length() - 1);
        cmd.addAll(List.of("-filter_complex", filter.toString(), "-map", "[" + last + "]",
                "-map", "0:a?", outputOption.outPath));
        FFmpegCmd.exec(cmd.toArray(new String[0]), FFmpegCmd.getDurationUs(epVideo.getVideoPath()), onEditorListener);
    }
}
