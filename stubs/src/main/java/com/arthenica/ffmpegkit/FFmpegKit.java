// Stand-in for the unserved library ffmpeg-kit (com.arthenica.ffmpegkit): runs the trim commands this app sends, without ffmpeg.
package com.arthenica.ffmpegkit;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Handler;
import android.os.HandlerThread;

import androidx.media3.common.MediaItem;
import androidx.media3.common.MimeTypes;
import androidx.media3.transformer.Composition;
import androidx.media3.transformer.ExportException;
import androidx.media3.transformer.ExportResult;
import androidx.media3.transformer.ProgressHolder;
import androidx.media3.transformer.Transformer;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Understands the command shape "[-y] -ss S -t D -i IN [-c copy | -c:v copy -c:a aac] OUT".
 * With every stream copied, the samples from the key frame before S to S + D are remuxed with
 * MediaExtractor / MediaMuxer; otherwise media3's Transformer clips it and encodes audio to AAC
 * (the video is kept as it is where the cut allows). Progress goes to the log callback as
 * "time=HH:MM:SS.ss" lines; the callbacks run on a background thread.
 */
public final class FFmpegKit {

    /**
     * Sessions run one at a time, in call order, on this single daemon thread. ffmpeg-kit, by
     * contrast, can run several asynchronous sessions at once.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "ffmpegkit");
        t.setDaemon(true);
        return t;
    });

    private FFmpegKit() {
    }

    public static FFmpegSession executeAsync(String command, FFmpegSessionCompleteCallback completeCallback) {
        return executeAsync(command, completeCallback, null, null);
    }

    public static FFmpegSession executeAsync(String command, FFmpegSessionCompleteCallback completeCallback,
                                             LogCallback logCallback, StatisticsCallback statisticsCallback) {
        FFmpegSession session = new FFmpegSession(command);
        EXECUTOR.execute(() -> {
            try {
                Command c = Command.parse(command);
                if (logCallback != null) {
                    logCallback.apply(new Log("Input #0, from '" + c.input + "'"));
                }
                if (c.copyAll) {
                    remux(c, logCallback, statisticsCallback);
                } else {
                    transform(c, logCallback, statisticsCallback);
                }
                session.complete(new ReturnCode(ReturnCode.SUCCESS), null);
            } catch (Throwable e) {
                StringWriter trace = new StringWriter();
                e.printStackTrace(new PrintWriter(trace));
                if (logCallback != null) {
                    logCallback.apply(new Log(String.valueOf(e.getMessage())));
                }
                session.complete(new ReturnCode(1), trace.toString());
            }
            if (completeCallback != null) {
                completeCallback.apply(session);
            }
        });
        return session;
    }

    private static final class Command {
        String input;
        String output;
        long startUs;
        long durationUs = Long.MAX_VALUE;
        boolean overwrite;
        boolean copyAll = true;
        boolean copyVideo = true;

        static Command parse(String command) {
            List<String> args = tokenize(command);
            Command c = new Command();
            for (int i = 0; i < args.size(); i++) {
                String a = args.get(i);
                String next = i + 1 < args.size() ? args.get(i + 1) : null;
                switch (a) {
                    case "-y":
                        c.overwrite = true;
                        break;
                    case "-ss":
                        c.startUs = (long) (seconds(next) * 1_000_000);
                        i++;
                        break;
                    case "-t":
                        c.durationUs = (long) (seconds(next) * 1_000_000);
                        i++;
                        break;
                    case "-i":
                        c.input = next;
                        i++;
                        break;
                    case "-c":
                    case "-c:a":
                    case "-c:v":
                        // Only "copy" versus anything else matters here. A named codec such as
                        // -c:a mp3 is never used and audio always comes out as AAC, whereas ffmpeg
                        // encodes with the codec it is given.
                        if (!"copy".equals(next)) {
                            c.copyAll = false;
                            if (a.equals("-c") || a.equals("-c:v")) {
                                c.copyVideo = false;
                            }
                        }
                        i++;
                        break;
                    // Any option not listed above is ignored here, where ffmpeg would reject it. A
                    // bare token counts as OUT only when it is the last one.
                    default:
                        if (!a.startsWith("-") && i == args.size() - 1) {
                            c.output = a;
                        }
                        break;
                }
            }
            if (c.input == null || c.output == null) {
                throw new IllegalArgumentException("Unsupported command: " + command);
            }
            return c;
        }

        /** "12.5" or "00:00:12.5". */
        static double seconds(String value) {
            if (value == null) {
                throw new IllegalArgumentException("Missing time value");
            }
            double total = 0;
            // A caller's locale may have written the decimal point as a comma.
            for (String part : value.replace(',', '.').split(":")) {
                total = total * 60 + Double.parseDouble(part);
            }
            return total;
        }

        static List<String> tokenize(String command) {
            List<String> out = new ArrayList<>();
            StringBuilder cur = new StringBuilder();
            boolean quoted = false, any = false;
            for (char ch : command.toCharArray()) {
                if (ch == '"') {
                    quoted = !quoted;
                    any = true;
                } else if (Character.isWhitespace(ch) && !quoted) {
                    if (any) {
                        out.add(cur.toString());
                        cur.setLength(0);
                        any = false;
                    }
                } else {
                    cur.append(ch);
                    any = true;
                }
            }
            if (any) {
                out.add(cur.toString());
            }
            return out;
        }
    }

    private static void prepareOutput(Command c) {
        File out = new File(c.output);
        // An existing empty file is overwritten even without -y, and missing parent folders are
        // created below. ffmpeg does neither: without -y it will not overwrite an existing file,
        // and it does not create directories.
        if (out.exists() && out.length() > 0 && !c.overwrite) {
            throw new IllegalStateException("File '" + c.output + "' already exists");
        }
        if (out.getParentFile() != null) {
            out.getParentFile().mkdirs();
        }
    }

    private static void progress(long outUs, LogCallback log, StatisticsCallback stats) {
        long cs = Math.max(0, outUs) / 10_000;
        if (log != null) {
            // Size and bitrate are always N/A here, where ffmpeg reports the real values.
            log.apply(new Log(String.format(Locale.US, "size=N/A time=%02d:%02d:%02d.%02d bitrate=N/A",
                    cs / 360_000, cs / 6_000 % 60, cs / 100 % 60, cs % 100)));
        }
        if (stats != null) {
            // Only the time is set. ffmpeg-kit's Statistics also carry frame number, fps, size,
            // bitrate and speed.
            stats.apply(new Statistics(outUs / 1000.0));
        }
    }

    @SuppressLint("WrongConstant")
    private static void remux(Command c, LogCallback log, StatisticsCallback stats) throws Exception {
        prepareOutput(c);
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        try {
            extractor.setDataSource(c.input);
            // The container is always MP4, whatever OUT's extension, while ffmpeg picks the format
            // from the extension.
            muxer = new MediaMuxer(c.output, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int[] outTrack = new int[extractor.getTrackCount()];
            int bufferSize = 1 << 20;
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                outTrack[i] = -1;
                // Every audio and video track is copied and all other tracks are dropped, while
                // ffmpeg without -map keeps one stream of each kind.
                if (mime == null || !(mime.startsWith("video/") || mime.startsWith("audio/"))) {
                    continue;
                }
                if (mime.startsWith("video/") && format.containsKey(MediaFormat.KEY_ROTATION)) {
                    muxer.setOrientationHint(format.getInteger(MediaFormat.KEY_ROTATION));
                }
                if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                    bufferSize = Math.max(bufferSize, format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));
                }
                outTrack[i] = muxer.addTrack(format);
                extractor.selectTrack(i);
            }
            muxer.start();
            extractor.seekTo(c.startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            long endUs = c.durationUs == Long.MAX_VALUE ? Long.MAX_VALUE : c.startUs + c.durationUs;
            ByteBuffer buffer = ByteBuffer.allocate(bufferSize);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            long baseUs = -1;
            long nextLogUs = 0;
            int track;
            while ((track = extractor.getSampleTrackIndex()) >= 0) {
                long timeUs = extractor.getSampleTime();
                if (timeUs > endUs) {
                    extractor.unselectTrack(track);
                    continue;
                }
                if (baseUs < 0) {
                    baseUs = Math.min(timeUs, c.startUs);
                }
                if (timeUs >= baseUs && outTrack[track] >= 0) {
                    info.offset = 0;
                    info.size = extractor.readSampleData(buffer, 0);
                    if (info.size < 0) {
                        // No sample left (an extractor may say so here before its track index does).
                        break;
                    }
                    info.presentationTimeUs = timeUs - baseUs;
                    info.flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0
                            ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
                    if (info.size > 0) {
                        muxer.writeSampleData(outTrack[track], buffer, info);
                    }
                    if (info.presentationTimeUs >= nextLogUs) {
                        progress(info.presentationTimeUs, log, stats);
                        nextLogUs = info.presentationTimeUs + 500_000;
                    }
                }
                extractor.advance();
            }
            muxer.stop();
        } finally {
            extractor.release();
            if (muxer != null) {
                try {
                    muxer.release();
                } catch (IllegalStateException ignored) {
                    // Already failed while writing; the error above is reported.
                }
            }
        }
    }

    private static void transform(Command c, LogCallback log, StatisticsCallback stats) throws Exception {
        prepareOutput(c);
        new File(c.output).delete();
        MediaItem.ClippingConfiguration.Builder clip = new MediaItem.ClippingConfiguration.Builder()
                .setStartPositionUs(c.startUs);
        if (c.durationUs != Long.MAX_VALUE) {
            clip.setEndPositionUs(c.startUs + c.durationUs);
        }
        MediaItem item = new MediaItem.Builder()
                .setUri(android.net.Uri.fromFile(new File(c.input)))
                .setClippingConfiguration(clip.build())
                .build();
        HandlerThread thread = new HandlerThread("ffmpegkit-transformer");
        thread.start();
        Handler handler = new Handler(thread.getLooper());
        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<Exception> failure = new AtomicReference<>();
        AtomicReference<Transformer> holder = new AtomicReference<>();
        try {
            handler.post(() -> {
                try {
                    Transformer transformer = new Transformer.Builder(currentApplication())
                            .setLooper(thread.getLooper())
                            .setAudioMimeType(MimeTypes.AUDIO_AAC)
                            .experimentalSetTrimOptimizationEnabled(c.copyVideo)
                            .addListener(new Transformer.Listener() {
                                @Override
                                public void onCompleted(Composition composition, ExportResult exportResult) {
                                    done.countDown();
                                }

                                @Override
                                public void onError(Composition composition, ExportResult exportResult, ExportException exportException) {
                                    failure.set(exportException);
                                    done.countDown();
                                }
                            })
                            .build();
                    holder.set(transformer);
                    transformer.start(item, c.output);
                } catch (Exception e) {
                    failure.set(e);
                    done.countDown();
                }
            });
            ProgressHolder progressHolder = new ProgressHolder();
            while (!done.await(250, java.util.concurrent.TimeUnit.MILLISECONDS)) {
                CountDownLatch polled = new CountDownLatch(1);
                handler.post(() -> {
                    Transformer t = holder.get();
                    if (t != null && t.getProgress(progressHolder) == Transformer.PROGRESS_STATE_AVAILABLE
                            && c.durationUs != Long.MAX_VALUE) {
                        // Progress here is a share of -t taken from Transformer's percentage, not
                        // the time actually written. Without -t no progress line or statistics are
                        // sent at all, where ffmpeg always reports its output time.
                        progress(c.durationUs * progressHolder.progress / 100, log, stats);
                    }
                    polled.countDown();
                });
                polled.await();
            }
        } finally {
            thread.quitSafely();
        }
        if (failure.get() != null) {
            throw failure.get();
        }
        if (c.durationUs != Long.MAX_VALUE) {
            progress(c.durationUs, log, stats);
        }
    }

    /** The app's context, found without a caller-supplied one (ffmpeg commands carry none). */
    @SuppressLint("PrivateApi")
    private static android.app.Application currentApplication() throws Exception {
        return (android.app.Application) Class.forName("android.app.ActivityThread")
                .getMethod("currentApplication").invoke(null);
    }
}
