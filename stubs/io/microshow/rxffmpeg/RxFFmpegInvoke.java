// Stand-in for the RxFFmpeg library, which is not served: runs the machine's ffmpeg with the command's arguments.
package io.microshow.rxffmpeg;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The command's leading "ffmpeg" is replaced by /usr/bin/ffmpeg (or ffmpeg on the PATH); it runs in a
 * background thread, and progress (from ffmpeg's "Duration:" and "time=" output), finish or error are
 * reported on the main thread.
 */
public class RxFFmpegInvoke {
    private static final RxFFmpegInvoke INSTANCE = new RxFFmpegInvoke();
    private static final Pattern TIME = Pattern.compile("(Duration: |time=)(\\d+):(\\d+):(\\d+(\\.\\d+)?)");

    public static RxFFmpegInvoke getInstance() {
        return INSTANCE;
    }

    public Command runCommandRxJava(String[] command) {
        return new Command(command);
    }

    public static class Command {
        private final String[] command;

        Command(String[] command) {
            this.command = command;
        }

        public void subscribe(RxFFmpegSubscriber subscriber) {
            List<String> args = new ArrayList<>(Arrays.asList(command));
            if (!args.isEmpty() && args.get(0).equals("ffmpeg")) args.remove(0);
            // ffmpeg runs here as a separate external program, whereas RxFFmpeg runs the ffmpeg
            // library bundled with the app inside the app's process.
            args.add(0, new File("/usr/bin/ffmpeg").canExecute() ? "/usr/bin/ffmpeg" : "ffmpeg");
            new Thread(() -> run(args, subscriber), "ffmpeg").start();
        }
    }

    private static void run(List<String> args, RxFFmpegSubscriber s) {
        Handler main = new Handler(Looper.getMainLooper());
        try {
            Process p = new ProcessBuilder(args).redirectErrorStream(true).start();
            if (s != null) s.process = p;
            p.getOutputStream().close();
            Scanner out = new Scanner(p.getInputStream()).useDelimiter("[\r\n]+");
            double duration = 0;
            String last = "";
            while (out.hasNext()) {
                last = out.next();
                Matcher m = TIME.matcher(last);
                if (!m.find()) continue;
                double t = Integer.parseInt(m.group(2)) * 3600 + Integer.parseInt(m.group(3)) * 60 + Double.parseDouble(m.group(4));
                if (m.group(1).startsWith("D")) {
                    if (duration == 0) duration = t; // 第一个输入（视频）的时长
                } else if (duration > 0) {
                    // Progress comes only from ffmpeg's text output. For example, Duration
                    // 00:01:40.00 and time=00:00:25.00 give 25 percent and 25000 ms. With no
                    // Duration line, no progress is reported.
                    int percent = (int) Math.min(100, t * 100 / duration);
                    post(main, s, () -> s.onProgress(percent, (long) (t * 1000)));
                }
            }
            int code = p.waitFor();
            String message = "ffmpeg exit " + code + ": " + last;
            post(main, s, () -> {
                if (code == 0) s.onFinish();
                else s.onError(message);
            });
        } catch (Exception e) {
            post(main, s, () -> s.onError(String.valueOf(e.getMessage())));
        }
    }

    private static void post(Handler main, RxFFmpegSubscriber s, Runnable r) {
        if (s != null) main.post(() -> {
            if (!s.isDisposed()) r.run();
        });
    }
}
