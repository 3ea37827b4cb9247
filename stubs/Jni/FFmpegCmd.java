// Stand-in for the Jni.FFmpegCmd wrapper of an ffmpeg library: runs the command (it begins with
// "ffmpeg") through Debian's /usr/bin/ffmpeg, synchronously on the calling thread, reporting
// progress as a fraction 0..1 from ffmpeg's "time=" against the given duration in microseconds,
// then onSuccess or onFailure by the exit code.
package Jni;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import VideoHandle.OnEditorListener;

public class FFmpegCmd {

    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");

    public static void exec(String[] cmd, long duration, OnEditorListener onEditorListener) {
        List<String> args = new ArrayList<>();
        args.add("/usr/bin/ffmpeg");
        // -y so that an existing output is overwritten instead of ffmpeg asking.
        if (!Arrays.asList(cmd).contains("-y")) {
            args.add("-y");
        }
        args.addAll(Arrays.asList(cmd).subList(1, cmd.length));
        int exitCode;
        try {
            Process process = new ProcessBuilder(args)
                    .redirectInput(ProcessBuilder.Redirect.from(new File("/dev/null")))
                    .redirectOutput(ProcessBuilder.Redirect.DISCARD)
                    .start();
            // ffmpeg ends its progress lines with '\r', so lines are split on '\r' and '\n'.
            Reader err = new InputStreamReader(process.getErrorStream());
            StringBuilder line = new StringBuilder();
            int c;
            while ((c = err.read()) != -1) {
                if (c != '\r' && c != '\n') {
                    line.append((char) c);
                    continue;
                }
                Matcher m = TIME.matcher(line);
                if (m.find() && duration > 0) {
                    double seconds = Integer.parseInt(m.group(1)) * 3600
                            + Integer.parseInt(m.group(2)) * 60 + Double.parseDouble(m.group(3));
                    onEditorListener.onProgress((float) Math.min(1.0, seconds * 1000000 / duration));
                }
                line.setLength(0);
            }
            exitCode = process.waitFor();
        } catch (IOException e) {
            exitCode = -1;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            exitCode = -1;
        }
        if (exitCode == 0) {
            onEditorListener.onSuccess();
        } else {
            onEditorListener.onFailure();
        }
    }

    /** A media file's duration in microseconds, from ffprobe; 0 when it cannot be read. */
    public static long getDurationUs(String path) {
        try {
            Process process = new ProcessBuilder("/usr/bin/ffprobe", "-v", "error", "-show_entries",
                    "format=duration", "-of", "default=nw=1:nk=1", path)
                    .redirectErrorStream(true).start();
            String out = new String(process.getInputStream().readAllBytes()).trim();
            process.waitFor();
            return (long) (Double.parseDouble(out) * 1000000);
        } catch (IOException | NumberFormatException e) {
            return 0;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return 0;
        }
    }
}
