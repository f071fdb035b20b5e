// Stand-in for FFmpeg for Android (libffmpeg): hands commands to Debian's ffmpeg. MP4-family inputs
// (.mp4, .m4a, .mov, .3gp) are read as the library's bundled ffmpeg read them, taking only an edit
// list's start offset: `-advanced_editlist 0` goes before their `-i` (other inputs refuse that option).
package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FFmpeg {
    private static final FFmpeg INSTANCE = new FFmpeg();
    private volatile boolean running;

    public static FFmpeg getInstance(Context context) {
        return INSTANCE;
    }

    private static String exe() {
        // Runs the system ffmpeg, or the ffmpeg.path property, instead of the library's bundled
        // binary.
        return System.getProperty("ffmpeg.path", "ffmpeg");
    }

    /**
     * Runs ffmpeg -version synchronously and never throws; the library instead installs its
     * bundled binary and throws FFmpegNotSupportedException on unsupported devices.
     */
    public void loadBinary(LoadBinaryResponseHandler h) throws FFmpegNotSupportedException {
        boolean ok;
        try {
            Process p = new ProcessBuilder(exe(), "-version").redirectErrorStream(true)
                    .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            ok = p.waitFor() == 0;
        } catch (IOException | InterruptedException e) {
            ok = false;
        }
        if (ok) {
            h.onSuccess();
        } else {
            h.onFailure();
        }
    }

    public synchronized void execute(String[] cmd, ExecuteBinaryResponseHandler h) throws FFmpegCommandAlreadyRunningException {
        if (running) {
            throw new FFmpegCommandAlreadyRunningException("FFmpeg command is already running");
        }
        running = true;
        Handler main = new Handler(Looper.getMainLooper());
        List<String> args = new ArrayList<>();
        args.add(exe());
        for (int i = 0; i < cmd.length; i++) {
            if (cmd[i].equals("-i") && i + 1 < cmd.length && cmd[i + 1].toLowerCase().matches(".*\\.(mp4|m4a|mov|3gp)")) {
                args.addAll(Arrays.asList("-advanced_editlist", "0"));
            }
            args.add(cmd[i]);
        }
        new Thread(() -> {
            main.post(h::onStart);
            StringBuilder output = new StringBuilder();
            int exit = -1;
            try {
                Process p = new ProcessBuilder(args).redirectErrorStream(true)
                        .redirectInput(ProcessBuilder.Redirect.from(new File("/dev/null"))).start();
                Reader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
                StringBuilder line = new StringBuilder();
                int c;
                while ((c = in.read()) != -1) {
                    if (c != '\n' && c != '\r') {
                        line.append((char) c);
                        continue;
                    }
                    if (line.length() > 0) {
                        String s = line.toString();
                        output.append(s).append('\n');
                        main.post(() -> h.onProgress(s));
                        line.setLength(0);
                    }
                }
                if (line.length() > 0) {
                    String s = line.toString();
                    output.append(s).append('\n');
                    main.post(() -> h.onProgress(s));
                }
                exit = p.waitFor();
            } catch (IOException | InterruptedException e) {
                output.append(e).append('\n');
            }
            String out = output.toString();
            boolean ok = exit == 0;
            main.post(() -> {
                running = false;
                if (ok) {
                    h.onSuccess(out);
                } else {
                    h.onFailure(out);
                }
                h.onFinish();
            });
        }, "ffmpeg").start();
    }
}
