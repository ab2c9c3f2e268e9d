/*
 * Compresses a local video before upload on one background thread. The main path decodes the first
 * video track into the input surface of an H.264 encoder at 2 Mbps, scaled to fit 1280x720, and
 * copies the audio samples unchanged into a new MP4. Dolby Vision sources, and HDR sources below
 * Android 12, go instead through a media3 Transformer with OpenGL tone mapping; Dolby Vision is
 * first remuxed into a plain HEVC track. A caller-held Control carries cancellation and progress
 * into the worker, and an Attempt flag keeps the media3 path from running twice. The Callback
 * receives either a kept output path or the original path; onFailed fires only when an HDR source
 * yields no SDR file, and a cancelled run calls neither method.
 */
package co.jaldalio.chatapp.utils;

import android.graphics.ImageFormat;
import android.media.ImageReader;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.Surface;

import androidx.media3.common.Effect;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MimeTypes;
import androidx.media3.common.audio.AudioProcessor;
import androidx.media3.effect.Presentation;
import androidx.media3.transformer.Composition;
import androidx.media3.transformer.DefaultEncoderFactory;
import androidx.media3.transformer.EditedMediaItem;
import androidx.media3.transformer.EditedMediaItemSequence;
import androidx.media3.transformer.Effects;
import androidx.media3.transformer.ExportException;
import androidx.media3.transformer.ExportResult;
import androidx.media3.transformer.ProgressHolder;
import androidx.media3.transformer.TransformationRequest;
import androidx.media3.transformer.Transformer;
import androidx.media3.transformer.VideoEncoderSettings;

import co.jaldalio.chatapp.MyApplication;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 上传前视频压缩。
 *
 * <p>
 * 视频等比缩放到不超过 1280x720，码率 2Mbps。SDR 视频无需压缩或压缩后反而变大的，直接上传原视频。</p>
 *
 * <p>
 * HDR/Dolby Vision 视频必须转成 SDR 后上传：Android 12+ 由解码器直接输出 SDR，
 * 其余情况在 Android 10+ 上用 media3 做色调映射。</p>
 */
public final class UploadVideoCompressor {

    /**
     * Both methods run on the compression worker thread, not the caller's thread; onComplete may
     * receive the original source path when no output was kept, and onFailed does nothing unless
     * overridden.
     */
    public interface Callback {
        void onComplete(String compressedPath);

        default void onFailed() {
        }
    }

    /**
     * 单次压缩控制：可取消压缩，并上报进度。
     */
    public static final class Control {
        /**
         * Volatile so the worker thread, and the media3 handler thread, see a cancel() made on
         * another thread without locking.
         */
        private volatile boolean cancelled;
        /**
         * Volatile and read once into a local in report, so swapping the listener to null from
         * another thread between the null check and the call cannot throw.
         */
        private volatile ProgressListener progressListener;

        public void cancel() {
            cancelled = true;
        }

        public boolean isCancelled() {
            return cancelled;
        }

        public void setProgressListener(ProgressListener listener) {
            this.progressListener = listener;
        }

        /**
         * Clamps before notifying, e.g. 105 becomes 100 and -3 becomes 0; it is called from the
         * worker thread and from the media3 polling thread.
         */
        void report(int percent) {
            ProgressListener listener = progressListener;
            if (listener != null) {
                listener.onProgress(Math.max(0, Math.min(100, percent)));
            }
        }
    }

    public interface ProgressListener {
        void onProgress(int percent);
    }

    /**
     * A single thread, so compress requests queue and run one at a time in submission order, at
     * one step below normal priority.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "upload-video-compress");
        thread.setPriority(Thread.NORM_PRIORITY - 1);
        return thread;
    });

    /**
     * Used by both encoding paths: the MediaCodec encoder format and the media3 encoder settings.
     */
    private static final int TARGET_BITRATE = 2_000_000;
    private static final int MAX_LONG_SIDE = 1280;
    private static final int MAX_SHORT_SIDE = 720;
    /**
     * A source at or below this rate, with a long side of at most 1280, is left as is by
     * shouldCompress.
     */
    private static final long BITRATE_SKIP = 2_500_000L;
    private static final String TAG = "UploadVideoCompressor";

    /**
     * Thrown from deep inside the pipeline on cancellation so compress can return without invoking
     * the callback.
     */
    private static final class CancelledException extends Exception {
    }

    /**
     * Set to true as soon as exportHdrToSdr is entered, even when it then throws, so compress
     * skips its own media3 fallback once transcode has already gone down that path.
     */
    private static final class Attempt {
        boolean openGl;
    }

    /**
     * A null path means there is no usable output; keepEvenIfLarger is true for SDR outputs of HDR
     * sources, which must replace the original even when they are not smaller.
     */
    private static final class TranscodeResult {
        final String path;
        final boolean keepEvenIfLarger;

        TranscodeResult(String path, boolean keepEvenIfLarger) {
            this.path = path;
            this.keepEvenIfLarger = keepEvenIfLarger;
        }
    }

    private UploadVideoCompressor() {
    }

    /**
     * Without a Control, the run can be neither cancelled nor observed for progress.
     */
    public static void compress(String src, Callback callback) {
        compress(src, null, callback);
    }

    /**
     * @param control 可为 null
     */
    public static void compress(String src, Control control, Callback callback) {
        // A private Control stands in when none is given, so the rest of the code can call
        // isCancelled and report without null checks.
        Control c = control != null ? control : new Control();
        EXECUTOR.execute(() -> {
            // Stays the source path unless an output file is accepted below.
            String resultPath = src;
            if (c.isCancelled()) {
                return;
            }
            // Measured before any work; a missing or non-regular file gives 0, which turns off the
            // size comparison further down.
            long sourceBytes = fileLength(resultPath);
            // For HEVC without a transfer key, this probe decodes frames, so it can take up to a
            // few seconds.
            boolean hdrSource = sourceNeedsSdr(resultPath);
            Attempt attempt = new Attempt();
            TranscodeResult mp4Result = null;
            try {
                // transcode may itself route into the media3 tone-map path, in which case
                // attempt.openGl is already true on return.
                mp4Result = transcode(resultPath, c, attempt, hdrSource);
                if (c.isCancelled()) {
                    return;
                }
            } catch (CancelledException ignored) {
                return;
            } catch (Exception e) {
                if (c.isCancelled()) {
                    return;
                }
                Log.e(TAG, "compress failed", e);
            }
            // A second chance for HDR sources: only when transcode produced nothing, the media3
            // path was not yet entered, and the device is on Android 10 or later. For example, an
            // HDR10 HEVC file on Android 13 first takes the decoder path with an SDR transfer
            // request; if that throws, this media3 tone map runs.
            if (hdrSource && (mp4Result == null || mp4Result.path == null) && !attempt.openGl
                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !c.isCancelled()) {
                try {
                    String openGlSdr = exportHdrToSdrFromPath(resultPath, c, attempt);
                    if (c.isCancelled()) {
                        return;
                    }
                    if (openGlSdr != null) {
                        // Marked keepEvenIfLarger, so the size check below never discards it.
                        mp4Result = new TranscodeResult(openGlSdr, true);
                    }
                } catch (CancelledException ignored) {
                    return;
                } catch (Exception e) {
                    if (c.isCancelled()) {
                        return;
                    }
                    Log.e(TAG, "opengl hdr fallback failed", e);
                }
            }
            if (mp4Result != null && mp4Result.path != null) {
                // Example: a 10 MB SDR source that yields an 11 MB output has that output deleted
                // and the original uploaded; an output from an HDR source is kept regardless, and
                // a source size of 0 skips the comparison.
                if (sourceBytes > 0 && fileLength(mp4Result.path) >= sourceBytes && !mp4Result.keepEvenIfLarger) {
                    Log.e(TAG, "compressed not smaller, upload original");
                    //noinspection ResultOfMethodCallIgnored
                    new File(mp4Result.path).delete();
                } else {
                    resultPath = mp4Result.path;
                }
            } else if (hdrSource) {
                Log.e(TAG, "hdr video has no sdr output, do not upload original");
                if (callback != null) {
                    callback.onFailed();
                }
                return;
            }
            long outputBytes = fileLength(resultPath);
            // Logs at error level so the before/after sizes show up under any log filter.
            Log.e(TAG, "压缩前 " + sourceBytes + " bytes (" + formatSize(sourceBytes)
                    + "), 压缩后 " + outputBytes + " bytes (" + formatSize(outputBytes)
                    + "), path=" + resultPath);
            if (callback != null) {
                callback.onComplete(resultPath);
            }
        });
    }

    /**
     * Returns a null path when the file is missing or empty, when compression is skipped as
     * unnecessary, or when no frames were written; it throws on codec, muxer, timeout and cancel
     * failures. Dolby Vision sources, and HDR sources below Android 12, are handed to
     * exportHdrToSdr instead of the decoder loop.
     */
    private static TranscodeResult transcode(String src, Control control, Attempt attempt, boolean forceSdr)
            throws Exception {
        File input = new File(src);
        // Without an output the caller falls back to the source path unless it found the source to
        // be HDR.
        if (!input.exists() || input.length() == 0) {
            return new TranscodeResult(null, false);
        }

        // A second extractor holds the audio track apart from the one feeding the decoder, because
        // audio samples are copied only after the video loop has finished.
        MediaExtractor extractor = new MediaExtractor();
        MediaExtractor audioExtractor = new MediaExtractor();
        MediaCodec decoder = null;
        MediaCodec encoder = null;
        MediaMuxer muxer = null;
        Surface encoderSurface = null;
        File outputFile = null;
        boolean muxerStarted = false;
        boolean keepOutput = false;
        try {
            extractor.setDataSource(src);
            int videoTrack = selectTrack(extractor, true);
            if (videoTrack < 0) {
                throw new IllegalStateException("no video track");
            }
            extractor.selectTrack(videoTrack);
            MediaFormat inputFormat = extractor.getTrackFormat(videoTrack);
            int width = inputFormat.getInteger(MediaFormat.KEY_WIDTH);
            int height = inputFormat.getInteger(MediaFormat.KEY_HEIGHT);
            int rotation = inputFormat.containsKey(MediaFormat.KEY_ROTATION)
                    ? inputFormat.getInteger(MediaFormat.KEY_ROTATION) : 0;
            // Normalizes into 0..359, e.g. -90 becomes 270 and 450 becomes 90; anything that is
            // not a right angle is then reset to 0.
            rotation = ((rotation % 360) + 360) % 360;
            if (rotation != 0 && rotation != 90 && rotation != 180 && rotation != 270) {
                rotation = 0;
            }

            boolean dolbyCandidate = MimeTypes.VIDEO_DOLBY_VISION
                    .equalsIgnoreCase(inputFormat.getString(MediaFormat.KEY_MIME));
            // forceSdr carries the caller's probe, which also catches HEVC whose HDR transfer
            // shows up only after decoding.
            boolean hdr = forceSdr || dolbyCandidate || isHdrTransfer(inputFormat);
            // Defaults to 30 fps when the key is absent or not positive.
            int frameRate = inputFormat.containsKey(MediaFormat.KEY_FRAME_RATE)
                    ? inputFormat.getInteger(MediaFormat.KEY_FRAME_RATE) : 30;
            if (frameRate <= 0) {
                frameRate = 30;
            }
            // -1 when unknown, which turns off progress reporting and gives a fixed 10-minute
            // timeout.
            long durationUs = inputFormat.containsKey(MediaFormat.KEY_DURATION)
                    ? inputFormat.getLong(MediaFormat.KEY_DURATION) : -1L;

            // The extractors are released and nulled before delegating, since that path opens the
            // file by itself; nulling them keeps the finally block from releasing them a second
            // time.
            if (dolbyCandidate || (hdr && Build.VERSION.SDK_INT < Build.VERSION_CODES.S)) {
                // 解码器不能直接输出 SDR 时，改用 media3 做色调映射。
                releaseExtractor(extractor);
                extractor = null;
                releaseExtractor(audioExtractor);
                audioExtractor = null;
                // Thrown before exportHdrToSdr runs, so attempt.openGl stays false, but compress's
                // own fallback also requires Android 10, so an HDR source here ends in onFailed.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    throw new IllegalStateException("hdr tone map unsupported");
                }
                String sdrPath = exportHdrToSdr(src, inputFormat, width, height, rotation, frameRate,
                        durationUs, control, attempt, dolbyCandidate);
                // Marked keepEvenIfLarger, since this output replaces an HDR source.
                return new TranscodeResult(sdrPath, true);
            }
            // Android 12+ 上让解码器把 HDR 源直接输出为 SDR。
            boolean forceSdrColorMetadata = hdr && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
            if (forceSdrColorMetadata) {
                inputFormat.setInteger(MediaFormat.KEY_COLOR_TRANSFER_REQUEST, MediaFormat.COLOR_TRANSFER_SDR_VIDEO);
            }
            // 不需要压缩时直接上传原文件。
            if (!forceSdrColorMetadata && !shouldCompress(inputFormat, input.length(), width, height)) {
                Log.e(TAG, "skip compress, already small: " + src);
                control.report(100);
                return new TranscodeResult(null, false);
            }
            // 按长边不超过 1280、短边不超过 720 等比缩小。
            int[] targetSize = scaleSize(width, height);
            int targetW = targetSize[0];
            int targetH = targetSize[1];

            audioExtractor.setDataSource(src);
            int audioTrack = selectTrack(audioExtractor, false);
            MediaFormat audioFormat = null;
            if (audioTrack >= 0) {
                audioExtractor.selectTrack(audioTrack);
                audioFormat = audioExtractor.getTrackFormat(audioTrack);
            }

            // Outputs go to an upload_video folder in the app cache, named by the current
            // millisecond timestamp.
            File outDir = new File(MyApplication.getInstance().getCacheDir(), "upload_video");
            if (!outDir.exists() && !outDir.mkdirs()) {
                throw new IllegalStateException("create compress dir failed");
            }
            outputFile = new File(outDir, "upload_" + System.currentTimeMillis() + ".mp4");

            // The first attempt asks the encoder to tag its output as BT.709 SDR limited range.
            MediaFormat outputFormat = encoderFormat(targetW, targetH, frameRate, true);
            encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
            boolean encoderSetColorMetadata = true;
            // encoderSetColorMetadata records which configuration succeeded, and it later decides
            // which color keys the muxer track receives.
            try {
                encoder.configure(outputFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            } catch (Exception colorConfigError) {
                // 部分编码器不接受颜色参数，去掉后重新配置。
                Log.e(TAG, "encoder color metadata rejected", colorConfigError);
                encoder.release();
                encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
                encoder.configure(encoderFormat(targetW, targetH, frameRate, false), null, null,
                        MediaCodec.CONFIGURE_FLAG_ENCODE);
                encoderSetColorMetadata = false;
            }
            // The decoder renders into this surface, so frames pass from decoder to encoder
            // without being copied through Java buffers; it must be created after configure and
            // before start.
            encoderSurface = encoder.createInputSurface();

            decoder = VideoUtil.createVideoDecoder(inputFormat, encoderSurface);
            if (decoder == null) {
                throw new IllegalArgumentException("no decoder for " + inputFormat.getString(MediaFormat.KEY_MIME));
            }
            muxer = new MediaMuxer(outputFile.getAbsolutePath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            // Rotation is kept as a container hint rather than rotating pixels, which is why the
            // target size is computed from the unrotated width and height.
            if (rotation != 0) {
                muxer.setOrientationHint(rotation);
            }
            // The encoder is started before the decoder begins rendering into its input surface.
            encoder.start();
            decoder.start();

            long startTime = System.currentTimeMillis();
            // Eight times the duration in milliseconds, at least two minutes: a 60 s clip gets
            // 480,000 ms, a 10 s clip gets 80,000 raised to 120,000, and an unknown duration gets
            // 600,000.
            long timeoutMs = durationUs > 0 ? Math.max(durationUs / 1000L * 8L, 120_000L) : 600_000L;
            MediaCodec.BufferInfo decodeInfo = new MediaCodec.BufferInfo();
            MediaCodec.BufferInfo encodeInfo = new MediaCodec.BufferInfo();
            boolean inputDone = false;
            boolean decodeDone = false;
            boolean encoderEos = false;
            boolean eosSent = false;
            boolean eosWaited = false;
            int muxerVideoTrack = -1;
            int muxerAudioTrack = -1;
            int writtenVideoSamples = 0;
            int renderedFrames = 0;
            int progress = -1;

            // Each pass feeds one decoder input, drains one decoder output onto the surface,
            // handles end of stream, then drains all ready encoder output; the loop ends only when
            // the encoder emits its end-of-stream buffer.
            while (!encoderEos) {
                if (control.isCancelled()) {
                    throw new CancelledException();
                }
                if (System.currentTimeMillis() - startTime > timeoutMs) {
                    throw new IllegalStateException("compress timeout");
                }

                boolean worked = false;
                if (!inputDone) {
                    int inIndex = decoder.dequeueInputBuffer(10_000);
                    if (inIndex >= 0) {
                        worked = true;
                        ByteBuffer inBuf = decoder.getInputBuffer(inIndex);
                        // A null input buffer is treated like the end of the samples, so the
                        // decoder still receives an end-of-stream flag.
                        int size = inBuf == null ? -1 : extractor.readSampleData(inBuf, 0);
                        if (size < 0) {
                            decoder.queueInputBuffer(inIndex, 0, 0, 0,
                                    MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            // The extractor's sample time becomes the frame timestamp, which the
                            // surface carries through to the encoder.
                            decoder.queueInputBuffer(inIndex, 0, size, extractor.getSampleTime(), 0);
                            extractor.advance();
                        }
                    }
                }

                if (!decodeDone) {
                    int outIndex = decoder.dequeueOutputBuffer(decodeInfo, 10_000);
                    // A decoder format change needs no handling here because output goes to the
                    // surface, but it still counts as progress.
                    if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        worked = true;
                    } else if (outIndex >= 0) {
                        worked = true;
                        boolean eos = (decodeInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                        // Codec-config buffers and empty end-of-stream buffers are released
                        // without rendering; renderedFrames counts only the frames actually sent
                        // to the encoder.
                        boolean render = (decodeInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0
                                && (!eos || decodeInfo.size > 0);
                        decoder.releaseOutputBuffer(outIndex, render);
                        if (render) {
                            renderedFrames++;
                        }
                        decodeDone = eos;
                    }
                }

                // When frames were rendered, the first pass after decoding ends only sleeps 30 ms
                // and the next pass signals end of input; with no rendered frames it signals at
                // once.
                if (decodeDone && !eosSent) {
                    // 最后一帧渲染到编码器 Surface 后稍等一下，再通知编码器结束。
                    if (renderedFrames > 0 && !eosWaited) {
                        eosWaited = true;
                        Thread.sleep(30);
                    } else {
                        encoder.signalEndOfInputStream();
                        eosSent = true;
                    }
                    worked = true;
                }

                // Drains with a zero timeout until the encoder has nothing more ready.
                boolean encoderOutputsDone = false;
                while (!encoderOutputsDone) {
                    int outIndex = encoder.dequeueOutputBuffer(encodeInfo, 0);
                    if (outIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                        encoderOutputsDone = true;
                    } else if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        // Tracks can be added to a muxer only before it starts, so a second format
                        // change cannot be followed and is treated as a failure.
                        if (muxerStarted) {
                            throw new IllegalStateException("encoder format changed twice");
                        }
                        MediaFormat outFormat = encoder.getOutputFormat();
                        // If the encoder accepted the BT.709 configuration, its output format gets
                        // BT.709/SDR/limited keys where the color standard is missing; otherwise
                        // it is tagged BT.601 NTSC. applySignalColor leaves a format alone once it
                        // already has a color standard.
                        if (encoderSetColorMetadata) {
                            outFormat = withSdrColor(outFormat);
                        } else {
                            applySignalColor(outFormat, MediaFormat.COLOR_STANDARD_BT601_NTSC);
                        }
                        // The audio track must be added here, before muxer.start; if the muxer
                        // rejects it, the video is written without audio.
                        muxerVideoTrack = muxer.addTrack(outFormat);
                        if (audioFormat != null) {
                            try {
                                muxerAudioTrack = muxer.addTrack(audioFormat);
                            } catch (Exception e) {
                                Log.e(TAG, "add audio track failed", e);
                                muxerAudioTrack = -1;
                            }
                        }
                        muxer.start();
                        muxerStarted = true;
                        worked = true;
                    } else if (outIndex >= 0) {
                        ByteBuffer outBuf = encoder.getOutputBuffer(outIndex);
                        // A null buffer is returned to the encoder and draining continues.
                        if (outBuf == null) {
                            encoder.releaseOutputBuffer(outIndex, false);
                            continue;
                        }
                        // Codec-config data is not written as a sample; the muxer receives it
                        // through the output format passed to addTrack.
                        if ((encodeInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                            encoder.releaseOutputBuffer(outIndex, false);
                            continue;
                        }
                        // Encoded samples that arrive before the muxer has started are dropped.
                        if (muxerStarted && encodeInfo.size > 0) {
                            outBuf.position(encodeInfo.offset);
                            outBuf.limit(encodeInfo.offset + encodeInfo.size);
                            muxer.writeSampleData(muxerVideoTrack, outBuf, encodeInfo);
                            writtenVideoSamples++;
                            // Example: a 15,000,000 us timestamp in a 60,000,000 us clip reports
                            // 25; the value is capped at 99 and reported only when it changes.
                            if (durationUs > 0 && encodeInfo.presentationTimeUs >= 0) {
                                int p = (int) Math.min(99,
                                        encodeInfo.presentationTimeUs * 100L / durationUs);
                                if (p != progress) {
                                    progress = p;
                                    control.report(progress);
                                }
                            }
                        }
                        // An end-of-stream buffer that carries data has already been written above
                        // before the loop is marked done.
                        if ((encodeInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                            encoderEos = true;
                        }
                        encoder.releaseOutputBuffer(outIndex, false);
                        worked = true;
                    } else {
                        encoderOutputsDone = true;
                    }
                }
                // Sleeps 5 ms only when neither codec made progress in this pass, to avoid
                // spinning.
                if (!worked) {
                    Thread.sleep(5);
                }
            }

            // Audio samples are copied unchanged in one pass after all video samples, using the
            // separate audio extractor.
            if (muxerStarted && muxerAudioTrack >= 0 && audioFormat != null) {
                copyAudio(audioExtractor, muxer, muxerAudioTrack, audioFormat, control);
            }
            if (muxerStarted) {
                // Stopping finalizes the file; clearing the flag keeps the finally block from
                // stopping it a second time.
                muxer.stop();
                muxerStarted = false;
            }
            // The empty file is deleted in the finally block because keepOutput is still false.
            if (writtenVideoSamples == 0) {
                Log.e(TAG, "compressed video has no frames, rendered=" + renderedFrames
                        + ", upload original");
                return new TranscodeResult(null, hdr);
            }
            if (!outputFile.exists() || outputFile.length() <= 0) {
                return new TranscodeResult(null, hdr);
            }
            // Only this path sets keepOutput, so every other exit deletes the output file.
            keepOutput = true;
            return new TranscodeResult(outputFile.getAbsolutePath(), hdr);
        } finally {
            // Runs on every exit, including the skip and media3 returns; stop and release errors
            // are swallowed so the remaining resources are still released.
            releaseExtractor(extractor);
            releaseExtractor(audioExtractor);
            if (decoder != null) {
                try {
                    decoder.stop();
                    decoder.release();
                } catch (Exception ignored) {
                }
            }
            if (encoder != null) {
                try {
                    encoder.stop();
                    encoder.release();
                } catch (Exception ignored) {
                }
            }
            if (encoderSurface != null) {
                encoderSurface.release();
            }
            if (muxer != null) {
                try {
                    if (muxerStarted) {
                        muxer.stop();
                    }
                    muxer.release();
                } catch (Exception ignored) {
                }
            }
            // Deletes partial output left by a failure, a cancel or an empty result.
            if (!keepOutput && outputFile != null && outputFile.exists()) {
                outputFile.delete();
            }
        }
    }

    /**
     * Copies samples of the selected audio track into the muxer without decoding; it returns at
     * the end of the track and throws CancelledException if the run is cancelled first.
     */
    private static void copyAudio(MediaExtractor extractor, MediaMuxer muxer, int outTrack,
                                  MediaFormat format, Control control) throws CancelledException {
        // The buffer holds at least 256 KiB, or the track's declared maximum sample size if that
        // is larger.
        int maxSize = 256 * 1024;
        if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
            maxSize = Math.max(maxSize, format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));
        }
        ByteBuffer buffer = ByteBuffer.allocateDirect(maxSize);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        while (!control.isCancelled()) {
            int size = extractor.readSampleData(buffer, 0);
            if (size < 0) {
                return;
            }
            long pts = extractor.getSampleTime();
            // Samples with a negative time or no data are not written, but the extractor still
            // advances past them.
            if (pts >= 0 && size > 0) {
                info.set(0, size, pts, extractor.getSampleFlags());
                muxer.writeSampleData(outTrack, buffer, info);
            }
            extractor.advance();
        }
        throw new CancelledException();
    }

    /**
     * Sets the Attempt flag and, for Dolby Vision, probes the transfer and remuxes the base HEVC
     * layer into a temporary file, then tone maps that file or the source. It returns the output
     * path, or null when the output is missing or empty; the temporary file is always deleted and
     * the output is deleted unless it is returned.
     */
    private static String exportHdrToSdr(String src, MediaFormat videoFormat, int width, int height,
                                         int rotation, int frameRate, long durationUs,
                                         Control control, Attempt attempt, boolean dolbyCandidate) throws Exception {
        // Set before anything can throw, so compress never starts a second media3 run for the same
        // source.
        attempt.openGl = true;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            throw new IllegalStateException("hdr tone map unsupported");
        }

        Log.e(TAG, "tone map with media3, dolby=" + dolbyCandidate);
        File outDir = new File(MyApplication.getInstance().getCacheDir(), "upload_video");
        if (!outDir.exists() && !outDir.mkdirs()) {
            throw new IllegalStateException("create compress dir failed");
        }
        long stamp = System.currentTimeMillis();
        File dolbyInput = new File(src);
        File dolbyHevcFile = null;
        File outputFile = new File(outDir, "upload_" + stamp + ".mp4");
        boolean ok = false;
        try {
            if (dolbyCandidate) {
                // Decodes a few frames to learn whether the stream is PQ or HLG, which the remux
                // then writes as color keys.
                int colorTransfer = probeColorTransfer(src, videoFormat, width, height);
                Log.e(TAG, "dolby vision color-transfer=" + colorTransfer);
                dolbyHevcFile = new File(outDir, "hevc_" + stamp + ".mp4");
                // The remuxed copy labels the track as plain H.265, so media3 reads it as HEVC
                // rather than Dolby Vision.
                remuxHevcBase(src, dolbyHevcFile, rotation, colorTransfer, control);
                dolbyInput = dolbyHevcFile;
            }
            toneMapPq(dolbyInput, outputFile, width, height, frameRate, durationUs, control);
            ok = outputFile.isFile() && outputFile.length() > 0;
            return ok ? outputFile.getAbsolutePath() : null;
        } finally {
            if (dolbyHevcFile != null && dolbyHevcFile.exists()) {
                dolbyHevcFile.delete();
            }
            if (!ok && outputFile.exists()) {
                outputFile.delete();
            }
        }
    }

    /**
     * Re-reads the track format to rebuild the parameters that transcode would have passed, then
     * delegates; it is used when transcode failed before reaching the media3 branch.
     */
    private static String exportHdrToSdrFromPath(String src, Control control, Attempt attempt)
            throws Exception {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(src);
            int videoTrack = selectTrack(extractor, true);
            if (videoTrack < 0) {
                throw new IllegalStateException("no video track");
            }
            MediaFormat videoFormat = extractor.getTrackFormat(videoTrack);
            int width = videoFormat.getInteger(MediaFormat.KEY_WIDTH);
            int height = videoFormat.getInteger(MediaFormat.KEY_HEIGHT);
            int rotation = videoFormat.containsKey(MediaFormat.KEY_ROTATION)
                    ? videoFormat.getInteger(MediaFormat.KEY_ROTATION) : 0;
            rotation = ((rotation % 360) + 360) % 360;
            int frameRate = videoFormat.containsKey(MediaFormat.KEY_FRAME_RATE)
                    ? videoFormat.getInteger(MediaFormat.KEY_FRAME_RATE) : 30;
            if (frameRate <= 0) {
                frameRate = 30;
            }
            long durationUs = videoFormat.containsKey(MediaFormat.KEY_DURATION)
                    ? videoFormat.getLong(MediaFormat.KEY_DURATION) : -1L;
            String mime = videoFormat.getString(MediaFormat.KEY_MIME);
            boolean dolbyCandidate = mime != null
                    && mime.equalsIgnoreCase(MimeTypes.VIDEO_DOLBY_VISION);
            return exportHdrToSdr(src, videoFormat, width, height, rotation, frameRate, durationUs,
                    control, attempt, dolbyCandidate);
        } finally {
            releaseExtractor(extractor);
        }
    }

    /**
     * Returns true for a Dolby Vision MIME, a PQ or HLG transfer key, or HEVC without a transfer
     * key whose decoded output reports PQ or HLG; any exception gives false, so such a file is
     * treated as SDR.
     */
    private static boolean sourceNeedsSdr(String src) {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(src);
            int videoTrack = selectTrack(extractor, true);
            if (videoTrack < 0) {
                return false;
            }
            MediaFormat format = extractor.getTrackFormat(videoTrack);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.equalsIgnoreCase(MimeTypes.VIDEO_DOLBY_VISION)) {
                return true;
            }
            if (isHdrTransfer(format)) {
                return true;
            }
            if (mime != null && mime.equalsIgnoreCase(MimeTypes.VIDEO_H265)
                    && !format.containsKey(MediaFormat.KEY_COLOR_TRANSFER)) {
                int width = format.getInteger(MediaFormat.KEY_WIDTH);
                int height = format.getInteger(MediaFormat.KEY_HEIGHT);
                int transfer = probeColorTransfer(src, format, width, height);
                return transfer == MediaFormat.COLOR_TRANSFER_ST2084
                        || transfer == MediaFormat.COLOR_TRANSFER_HLG;
            }
            return false;
        } catch (Exception e) {
            Log.e(TAG, "probe hdr failed", e);
            return false;
        } finally {
            releaseExtractor(extractor);
        }
    }

    /**
     * Decodes into an ImageReader surface for at most 3 seconds and returns the transfer reported
     * by the decoder's output format; otherwise it falls back to the track's own transfer key, or
     * -1.
     */
    private static int probeColorTransfer(String src, MediaFormat videoFormat, int width, int height) {
        MediaExtractor extractor = new MediaExtractor();
        MediaCodec decoder = null;
        ImageReader reader = null;
        try {
            extractor.setDataSource(src);
            int videoTrack = selectTrack(extractor, true);
            if (videoTrack < 0) {
                return fallbackTransfer(videoFormat);
            }
            extractor.selectTrack(videoTrack);
            // The reader is at least 2x2 so a zero size cannot be passed to ImageReader.
            reader = ImageReader.newInstance(Math.max(width, 2), Math.max(height, 2),
                    ImageFormat.PRIVATE, 2);
            // An HEVC decoder is opened even for a Dolby Vision track, so only its base layer is
            // decoded.
            decoder = openHevcDecoder(videoFormat, reader.getSurface());
            if (decoder == null) {
                return fallbackTransfer(videoFormat);
            }
            decoder.start();
            long startTime = System.currentTimeMillis();
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            boolean extractorDone = false;
            while (System.currentTimeMillis() - startTime < 3_000) {
                if (!extractorDone) {
                    int inIndex = decoder.dequeueInputBuffer(10_000);
                    if (inIndex >= 0) {
                        ByteBuffer inBuf = decoder.getInputBuffer(inIndex);
                        int size = inBuf == null ? -1 : extractor.readSampleData(inBuf, 0);
                        if (size < 0) {
                            decoder.queueInputBuffer(inIndex, 0, 0, 0,
                                    MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            extractorDone = true;
                        } else {
                            decoder.queueInputBuffer(inIndex, 0, size, extractor.getSampleTime(), 0);
                            extractor.advance();
                        }
                    }
                }
                // A format change without a transfer key keeps the loop going; the first real
                // output buffer ends the probe either way.
                int outIndex = decoder.dequeueOutputBuffer(info, 10_000);
                if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    Integer transfer = colorTransfer(decoder.getOutputFormat());
                    if (transfer != null) {
                        return transfer;
                    }
                } else if (outIndex >= 0) {
                    Integer transfer = colorTransfer(outputFormat(decoder, outIndex));
                    decoder.releaseOutputBuffer(outIndex, false);
                    if (transfer != null) {
                        return transfer;
                    }
                    break;
                }
            }
            return fallbackTransfer(videoFormat);
        } catch (Exception e) {
            Log.e(TAG, "probe dolby transfer failed", e);
            return fallbackTransfer(videoFormat);
        } finally {
            releaseExtractor(extractor);
            if (decoder != null) {
                try {
                    decoder.stop();
                    decoder.release();
                } catch (Exception ignored) {
                }
            }
            if (reader != null) {
                reader.close();
            }
        }
    }

    /**
     * -1 stands for unknown, which matches neither PQ nor HLG in any of the callers' checks.
     */
    private static int fallbackTransfer(MediaFormat videoFormat) {
        Integer transfer = colorTransfer(videoFormat);
        return transfer == null ? -1 : transfer;
    }

    /**
     * First tries the trimmed format from hevcBaseFormat, which keeps the codec-specific data; if
     * configuring fails, it retries with only the size. Returns null when both fail.
     */
    private static MediaCodec openHevcDecoder(MediaFormat videoFormat, Surface surface) {
        MediaCodec decoder = null;
        try {
            decoder = MediaCodec.createDecoderByType(MimeTypes.VIDEO_H265);
            decoder.configure(hevcBaseFormat(videoFormat), surface, null, 0);
            return decoder;
        } catch (Exception e) {
            if (decoder != null) {
                try {
                    decoder.release();
                } catch (Exception ignored) {
                }
            }
        }
        decoder = null;
        try {
            decoder = MediaCodec.createDecoderByType(MimeTypes.VIDEO_H265);
            MediaFormat cleanFormat = MediaFormat.createVideoFormat(
                    MimeTypes.VIDEO_H265,
                    videoFormat.getInteger(MediaFormat.KEY_WIDTH),
                    videoFormat.getInteger(MediaFormat.KEY_HEIGHT));
            decoder.configure(cleanFormat, surface, null, 0);
            return decoder;
        } catch (Exception e) {
            Log.e(TAG, "open hevc decoder failed", e);
            if (decoder != null) {
                try {
                    decoder.release();
                } catch (Exception ignored) {
                }
            }
            return null;
        }
    }

    /**
     * Prefers the format attached to this output buffer and falls back to the codec-wide output
     * format if that call throws.
     */
    private static MediaFormat outputFormat(MediaCodec decoder, int index) {
        try {
            return decoder.getOutputFormat(index);
        } catch (Exception e) {
            return decoder.getOutputFormat();
        }
    }

    /**
     * Null when the key is absent, so callers can tell a missing value from a real one.
     */
    private static Integer colorTransfer(MediaFormat format) {
        if (format == null || !format.containsKey(MediaFormat.KEY_COLOR_TRANSFER)) {
            return null;
        }
        return format.getInteger(MediaFormat.KEY_COLOR_TRANSFER);
    }

    /**
     * Copies the compressed video samples, then the audio samples, into a new MP4 without
     * decoding, with the video track described by hevcBaseFormat; for PQ or HLG it adds BT.2020
     * limited-range color keys.
     */
    private static void remuxHevcBase(String src, File output, int rotation, int colorTransfer,
                                      Control control) throws Exception {
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        boolean muxerStarted = false;
        try {
            extractor.setDataSource(src);
            int videoTrack = selectTrack(extractor, true);
            if (videoTrack < 0) {
                throw new IllegalStateException("no video track");
            }
            MediaFormat trackFormat = extractor.getTrackFormat(videoTrack);
            MediaFormat outFormat = hevcBaseFormat(trackFormat);
            if (colorTransfer == MediaFormat.COLOR_TRANSFER_ST2084
                    || colorTransfer == MediaFormat.COLOR_TRANSFER_HLG) {
                outFormat.setInteger(MediaFormat.KEY_COLOR_STANDARD, MediaFormat.COLOR_STANDARD_BT2020);
                outFormat.setInteger(MediaFormat.KEY_COLOR_TRANSFER, colorTransfer);
                outFormat.setInteger(MediaFormat.KEY_COLOR_RANGE, MediaFormat.COLOR_RANGE_LIMITED);
            }
            muxer = new MediaMuxer(output.getAbsolutePath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            if (rotation != 0) {
                muxer.setOrientationHint(rotation);
            }
            int videoOutTrack;
            try {
                videoOutTrack = muxer.addTrack(outFormat);
            } catch (Exception e) {
                Log.e(TAG, "add hevc track with color failed", e);
                // A muxer that rejected a track is released and replaced, writing to the same
                // output path again, this time without color keys.
                muxer.release();
                muxer = new MediaMuxer(output.getAbsolutePath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
                if (rotation != 0) {
                    muxer.setOrientationHint(rotation);
                }
                videoOutTrack = muxer.addTrack(hevcBaseFormat(trackFormat));
            }
            int audioTrack = selectTrack(extractor, false);
            int audioOutTrack = -1;
            if (audioTrack >= 0) {
                try {
                    audioOutTrack = muxer.addTrack(extractor.getTrackFormat(audioTrack));
                } catch (Exception e) {
                    Log.e(TAG, "skip audio on hevc remux", e);
                }
            }
            muxer.start();
            muxerStarted = true;

            // The buffer is at least 8 MiB, or the track's declared maximum sample size if that is
            // larger.
            int bufferSize = 8 * 1024 * 1024;
            if (trackFormat.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                bufferSize = Math.max(bufferSize,
                        trackFormat.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));
            }
            // Only one track is selected at a time, so each copySamples pass reads samples of a
            // single track: the video first, then the audio.
            extractor.selectTrack(videoTrack);
            copySamples(extractor, muxer, videoOutTrack, bufferSize, control);
            extractor.unselectTrack(videoTrack);
            if (audioOutTrack >= 0) {
                extractor.selectTrack(audioTrack);
                copySamples(extractor, muxer, audioOutTrack, bufferSize, control);
            }
            muxer.stop();
            muxerStarted = false;
        } finally {
            releaseExtractor(extractor);
            if (muxer != null) {
                try {
                    if (muxerStarted) {
                        muxer.stop();
                    }
                    muxer.release();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Writes each sample of the selected track at its original time and flags; clearing the buffer
     * before every read resets its position and limit for the next sample.
     */
    private static void copySamples(MediaExtractor extractor, MediaMuxer muxer, int outTrack,
                                    int bufferSize, Control control) throws CancelledException {
        ByteBuffer buffer = ByteBuffer.allocateDirect(bufferSize);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        while (!control.isCancelled()) {
            buffer.clear();
            int size = extractor.readSampleData(buffer, 0);
            if (size < 0) {
                return;
            }
            long pts = extractor.getSampleTime();
            if (pts >= 0 && size > 0) {
                info.set(0, size, pts, extractor.getSampleFlags());
                muxer.writeSampleData(outTrack, buffer, info);
            }
            extractor.advance();
        }
        throw new CancelledException();
    }

    /**
     * Builds a one-item composition scaled to the scaleSize target and asks media3 for OpenGL
     * HDR-to-SDR tone mapping, encoded as H.264 and AAC at CBR 2 Mbps with 2-second key frames.
     * The Transformer is built, started, polled and cancelled only through posts to a dedicated
     * HandlerThread, while the worker thread waits on a latch.
     */
    private static void toneMapPq(File input, File output, int width, int height, int frameRate,
                                  long durationUs, Control control) throws Exception {
        int[] targetSize = scaleSize(width, height);
        MediaItem item = MediaItem.fromUri(Uri.fromFile(input));
        EditedMediaItem edited = new EditedMediaItem.Builder(item)
                .setFrameRate(frameRate)
                .setEffects(new Effects(
                        Collections.<AudioProcessor>emptyList(),
                        Collections.<Effect>singletonList(Presentation.createForWidthAndHeight(
                                targetSize[0], targetSize[1],
                                Presentation.LAYOUT_SCALE_TO_FIT))))
                .build();
        Composition composition = new Composition.Builder(
                new EditedMediaItemSequence.Builder(edited).build())
                .setHdrMode(Composition.HDR_MODE_TONE_MAP_HDR_TO_SDR_USING_OPEN_GL)
                .build();

        HandlerThread thread = new HandlerThread("dolby-pq-export");
        thread.start();
        Handler handler = new Handler(thread.getLooper());
        // The latch is counted down once by completion, error, an unwanted fallback, cancel or
        // timeout; completed alone marks success.
        CountDownLatch latch = new CountDownLatch(1);
        AtomicBoolean completed = new AtomicBoolean(false);
        AtomicReference<Exception> error = new AtomicReference<>();
        AtomicReference<Transformer> transformerRef = new AtomicReference<>();
        handler.post(() -> {
            try {
                Transformer transformer = new Transformer.Builder(MyApplication.getInstance())
                        .setVideoMimeType(MimeTypes.VIDEO_H264)
                        .setAudioMimeType(MimeTypes.AUDIO_AAC)
                        .setEncoderFactory(new DefaultEncoderFactory.Builder(
                                MyApplication.getInstance())
                                .setRequestedVideoEncoderSettings(
                                        new VideoEncoderSettings.Builder()
                                                .setBitrate(TARGET_BITRATE)
                                                .setBitrateMode(
                                                        MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR)
                                                .setiFrameIntervalSeconds(2)
                                                .build())
                                .build())
                        .addListener(new Transformer.Listener() {
                            @Override
                            public void onCompleted(Composition result,
                                                    ExportResult exportResult) {
                                completed.set(true);
                                latch.countDown();
                            }

                            @Override
                            public void onError(Composition result,
                                                ExportResult exportResult,
                                                ExportException exportException) {
                                error.set(exportException);
                                latch.countDown();
                            }

                            @Override
                            public void onFallbackApplied(Composition result,
                                                          TransformationRequest original,
                                                          TransformationRequest fallback) {
                                // If media3 falls back to any HDR mode other than OpenGL tone
                                // mapping, the export is cancelled and reported as unsupported.
                                if (fallback.hdrMode
                                        != Composition.HDR_MODE_TONE_MAP_HDR_TO_SDR_USING_OPEN_GL) {
                                    error.set(new IllegalStateException(
                                            "hdr tone map unsupported"));
                                    Transformer current = transformerRef.get();
                                    if (current != null) {
                                        current.cancel();
                                    }
                                    latch.countDown();
                                }
                            }
                        })
                        .build();
                transformerRef.set(transformer);
                transformer.start(composition, output.getAbsolutePath());
                // Polls every 200 ms: it stops once the latch has reached zero, cancels on
                // request, and otherwise forwards media3's progress percentage.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Transformer current = transformerRef.get();
                        if (current == null || latch.getCount() == 0) {
                            return;
                        }
                        if (control.isCancelled()) {
                            current.cancel();
                            latch.countDown();
                            return;
                        }
                        ProgressHolder holder = new ProgressHolder();
                        if (current.getProgress(holder)
                                == Transformer.PROGRESS_STATE_AVAILABLE) {
                            control.report(holder.progress);
                        }
                        handler.postDelayed(this, 200);
                    }
                });
            } catch (Exception e) {
                error.set(e);
                latch.countDown();
            }
        });

        // Same timeout rule as the decoder loop: eight times the duration in milliseconds, at
        // least two minutes, or ten minutes when unknown.
        long timeoutMs = durationUs > 0 ? Math.max(durationUs / 1000L * 8L, 120_000L) : 600_000L;
        long deadline = System.currentTimeMillis() + timeoutMs;
        try {
            // Waits in 200 ms slices so cancellation and the deadline are checked between waits.
            while (latch.getCount() > 0) {
                if (control.isCancelled()) {
                    handler.post(() -> {
                        Transformer transformer = transformerRef.get();
                        if (transformer != null) {
                            transformer.cancel();
                        }
                        latch.countDown();
                    });
                    // Gives the posted cancel up to 5 seconds to run, then throws either way.
                    latch.await(5, TimeUnit.SECONDS);
                    throw new CancelledException();
                }
                if (System.currentTimeMillis() > deadline) {
                    handler.post(() -> {
                        Transformer transformer = transformerRef.get();
                        if (transformer != null) {
                            transformer.cancel();
                        }
                        latch.countDown();
                    });
                    // On timeout the cancel is only posted; the method throws without waiting for
                    // it.
                    throw new IllegalStateException("compress timeout");
                }
                latch.await(200, TimeUnit.MILLISECONDS);
            }
        } finally {
            // quitSafely lets messages already due, such as a just-posted cancel, run before the
            // looper stops.
            thread.quitSafely();
        }
        if (control.isCancelled()) {
            throw new CancelledException();
        }
        // Not completed means an error, a fallback abort or a cancel; the recorded exception is
        // rethrown when there is one.
        if (!completed.get()) {
            Exception exportError = error.get();
            throw exportError != null ? exportError
                    : new IllegalStateException("dolby export failed");
        }
    }

    /**
     * Builds a fresh H.265 format holding only the size, csd-0, csd-1, the maximum sample size,
     * the frame rate and the duration; every other key of the source, such as its Dolby Vision
     * MIME and color keys, is left out.
     */
    private static MediaFormat hevcBaseFormat(MediaFormat source) {
        MediaFormat format = MediaFormat.createVideoFormat(MimeTypes.VIDEO_H265,
                source.getInteger(MediaFormat.KEY_WIDTH),
                source.getInteger(MediaFormat.KEY_HEIGHT));
        copyBuffer(source, format, "csd-0");
        copyBuffer(source, format, "csd-1");
        if (source.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
            format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE,
                    source.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));
        }
        if (source.containsKey(MediaFormat.KEY_FRAME_RATE)) {
            format.setInteger(MediaFormat.KEY_FRAME_RATE,
                    source.getInteger(MediaFormat.KEY_FRAME_RATE));
        }
        if (source.containsKey(MediaFormat.KEY_DURATION)) {
            format.setLong(MediaFormat.KEY_DURATION, source.getLong(MediaFormat.KEY_DURATION));
        }
        return format;
    }

    /**
     * Copies the whole buffer from index 0 up to its limit; reading from a duplicate leaves the
     * source buffer's position untouched, and the flipped heap copy is ready to read.
     */
    private static void copyBuffer(MediaFormat source, MediaFormat target, String key) {
        if (!source.containsKey(key)) {
            return;
        }
        ByteBuffer value = source.getByteBuffer(key);
        if (value == null) {
            return;
        }
        ByteBuffer duplicate = value.duplicate();
        duplicate.position(0);
        ByteBuffer copy = ByteBuffer.allocate(duplicate.remaining());
        copy.put(duplicate);
        copy.flip();
        target.setByteBuffer(key, copy);
    }

    private static void releaseExtractor(MediaExtractor extractor) {
        if (extractor == null) {
            return;
        }
        try {
            extractor.release();
        } catch (Exception ignored) {
        }
    }

    /**
     * Surface input, CBR at 2 Mbps, the source frame rate and a key frame every 2 seconds;
     * writeSdrColor adds BT.709 SDR limited-range keys.
     */
    private static MediaFormat encoderFormat(int width, int height, int frameRate, boolean writeSdrColor) {
        MediaFormat format = MediaFormat.createVideoFormat(MimeTypes.VIDEO_H264, width, height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, TARGET_BITRATE);
        format.setInteger(MediaFormat.KEY_BITRATE_MODE,
                MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 2);
        if (writeSdrColor) {
            applySdrColor(format);
        }
        return format;
    }

    private static void applySdrColor(MediaFormat format) {
        applySignalColor(format, MediaFormat.COLOR_STANDARD_BT709);
    }

    /**
     * Does nothing if a color standard is already present; otherwise it sets the given standard
     * with SDR transfer and limited range.
     */
    private static void applySignalColor(MediaFormat format, int colorStandard) {
        if (format.containsKey(MediaFormat.KEY_COLOR_STANDARD)) {
            return;
        }
        format.setInteger(MediaFormat.KEY_COLOR_STANDARD, colorStandard);
        format.setInteger(MediaFormat.KEY_COLOR_TRANSFER, MediaFormat.COLOR_TRANSFER_SDR_VIDEO);
        format.setInteger(MediaFormat.KEY_COLOR_RANGE, MediaFormat.COLOR_RANGE_LIMITED);
    }

    /**
     * Mutates and returns the same format instance.
     */
    private static MediaFormat withSdrColor(MediaFormat source) {
        if (!source.containsKey(MediaFormat.KEY_COLOR_STANDARD)) {
            applySdrColor(source);
        }
        return source;
    }

    private static boolean isHdrTransfer(MediaFormat format) {
        if (format == null || !format.containsKey(MediaFormat.KEY_COLOR_TRANSFER)) {
            return false;
        }
        int transfer = format.getInteger(MediaFormat.KEY_COLOR_TRANSFER);
        return transfer == MediaFormat.COLOR_TRANSFER_ST2084
                || transfer == MediaFormat.COLOR_TRANSFER_HLG;
    }

    /**
     * Estimates the bitrate from the file size when the key is missing: a 31,457,280-byte file
     * lasting 60,000,000 us gives 4,194,304 bps, which is over the limit. Without either value,
     * only files larger than 8 MiB are compressed.
     */
    private static boolean shouldCompress(MediaFormat format, long fileBytes, int width, int height) {
        int longSide = Math.max(width, height);
        long bitrate = format.containsKey(MediaFormat.KEY_BIT_RATE)
                ? format.getInteger(MediaFormat.KEY_BIT_RATE) : -1L;
        if (bitrate <= 0 && format.containsKey(MediaFormat.KEY_DURATION)) {
            long duration = format.getLong(MediaFormat.KEY_DURATION);
            if (duration > 0) {
                bitrate = fileBytes * 8_000_000L / duration;
            }
        }
        if (bitrate <= 0) {
            return fileBytes > 8 * 1024 * 1024L;
        }
        return longSide > MAX_LONG_SIDE || bitrate > BITRATE_SKIP;
    }

    /**
     * The scale never exceeds 1, so small videos keep their size; 3840x1600 scales by 1280/3840
     * and becomes 1280x533, made even as 1280x532. A zero side leaves the scale at 1, and even
     * turns 0 into 2.
     */
    private static int[] scaleSize(int width, int height) {
        int longSide = Math.max(width, height);
        int shortSide = Math.min(width, height);
        float scale = 1f;
        if (longSide > 0 && shortSide > 0) {
            scale = Math.min(1f, Math.min(
                    MAX_LONG_SIDE / (float) longSide,
                    MAX_SHORT_SIDE / (float) shortSide));
        }
        return new int[]{
                even(Math.round(width * scale)),
                even(Math.round(height * scale))
        };
    }

    /**
     * Rounds odd values down and never goes below 2: 533 becomes 532, and 0 or 1 becomes 2.
     */
    private static int even(int value) {
        int v = Math.max(2, value);
        return v % 2 == 0 ? v : v - 1;
    }

    /**
     * Returns 0 for null, a missing path or a directory, which callers treat as an unknown size.
     */
    private static long fileLength(String path) {
        if (path == null) {
            return 0;
        }
        File file = new File(path);
        return file.isFile() ? file.length() : 0;
    }

    /**
     * Example: 1,572,864 bytes gives 1.50MB, 2048 gives 2.0KB, and 500 gives 500B.
     */
    private static String formatSize(long bytes) {
        if (bytes >= 1024 * 1024) {
            return String.format(Locale.US, "%.2fMB", bytes / (1024f * 1024f));
        }
        if (bytes >= 1024) {
            return String.format(Locale.US, "%.1fKB", bytes / 1024f);
        }
        return bytes + "B";
    }

    /**
     * Returns the index of the first track whose MIME starts with video/ or audio/, or -1 if there
     * is none; it does not select the track.
     */
    private static int selectTrack(MediaExtractor extractor, boolean video) {
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
            if (mime == null) {
                continue;
            }
            if (video && mime.startsWith("video/")) {
                return i;
            }
            if (!video && mime.startsWith("audio/")) {
                return i;
            }
        }
        return -1;
    }
}
