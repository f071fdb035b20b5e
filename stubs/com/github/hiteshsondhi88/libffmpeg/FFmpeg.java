// Stand-in for FFmpeg for Android (libffmpeg): hands commands to Debian's ffmpeg.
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
        return System.getProperty("ffmpeg.path", "ffmpeg");
    }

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
        args.addAll(Arrays.asList(cmd));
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
