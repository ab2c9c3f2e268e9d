/*
 * Transcodes the first video track of a file to H.264 at 720 pixels wide. MediaExtractor samples
 * go into a decoder that renders frames straight onto the encoder's input surface, and MediaMuxer
 * writes the encoder's output to an MP4. The muxer track is added and started only when the
 * encoder reports its output format. compress runs doCompress on a pooled thread and turns any
 * exception into onFailure; doCompress itself calls the listener on whatever thread runs it.
 */
package co.jaldalio.chatapp.utils;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.view.Surface;

import java.nio.ByteBuffer;

/**
 * 基于 MediaCodec 的视频压缩工具（decode -> re-encode 到 H.264 + MediaMuxer）。
 * 提供同步调用的 doCompress 和异步调用的 compress 接口。
 * 说明：未处理音轨（仅压缩视频轨）。
 */
public class MediaCodecVideoCompressor {

    private static final String TAG = "MediaCodecCompressor";

    /**
     * onProgress receives values from 0 to 1, at most about every 150 ms except for the final 1;
     * onSuccess follows a last onProgress(1).
     */
    public interface CompressListener {
        void onProgress(float progress);
        void onSuccess(String outPath);
        void onFailure(String message);
    }

    /**
     * 异步接口：在内部线程池中执行并通过回调报告结果
     */
    public static void compress(final String videoPath,
                                final String filePath, final CompressListener listener) {
        // Listener callbacks, including onSuccess, run on the pool thread, not the caller's
        // thread.
        ThreadUtil.getInstance().getFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    doCompress(videoPath, filePath, listener);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onFailure(e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * 同步压缩实现
     */
    public static void doCompress(String inPath, String outPath, CompressListener listener) throws Exception {
        // Throws when there is no video track, the encoder changes format twice, an output buffer
        // is null or the muxer fails to stop; in those cases onSuccess isn't called.
        MediaExtractor extractor = new MediaExtractor();
        MediaCodec encoder = null;
        MediaCodec decoder = null;
        MediaMuxer muxer = null;
        Surface encoderInputSurface = null;
        try {
        extractor.setDataSource(inPath);

        int videoTrack = selectTrack(extractor, true);
        if (videoTrack < 0) throw new RuntimeException("No video track found");
        extractor.selectTrack(videoTrack);

        MediaFormat inputFormat = extractor.getTrackFormat(videoTrack);
        // Stays -1 when the track has no duration, which switches progress to a wall-clock
        // estimate below.
        long duration = -1;
        if (inputFormat.containsKey(MediaFormat.KEY_DURATION)) {
            duration = inputFormat.getLong(MediaFormat.KEY_DURATION);
        }

        int inWidth = inputFormat.getInteger(MediaFormat.KEY_WIDTH);
        int inHeight = inputFormat.getInteger(MediaFormat.KEY_HEIGHT);
        // Width is fixed at 720 and height keeps the aspect ratio, rounded to an even number as
        // encoders require: 1920x1080 gives 720x406. Narrower inputs are scaled up to 720.
        int targetWidth = 720;
        int targetHeight = Math.round(targetWidth * (inHeight / (float)inWidth) / 2) * 2;

        MediaFormat outputFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, targetWidth, targetHeight);
        // The surface color format makes the encoder take frames from createInputSurface rather
        // than from input byte buffers.
        outputFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        // 2 Mbit/s, 30 fps and a key frame every 2 seconds.
        outputFormat.setInteger(MediaFormat.KEY_BIT_RATE, 2_000_000);
        outputFormat.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
        outputFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 2);

        encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
        encoder.configure(outputFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        // The surface is created between configure and start, as MediaCodec requires, and handed
        // to the decoder as its output.
        encoderInputSurface = encoder.createInputSurface();

        decoder = MediaCodec.createDecoderByType(inputFormat.getString(MediaFormat.KEY_MIME));
        decoder.configure(inputFormat, encoderInputSurface, null, 0);

        muxer = new MediaMuxer(outPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);

        encoder.start();
        decoder.start();

        boolean sawInputEOS = false;
        boolean sawDecoderEOS = false;
        boolean sawOutputEOS = false;
        int muxerTrackIndex = -1;
        boolean muxerStarted = false;

        MediaCodec.BufferInfo decBufferInfo = new MediaCodec.BufferInfo();
        MediaCodec.BufferInfo encBufferInfo = new MediaCodec.BufferInfo();

        long lastUpdate = 0;
        long start = System.currentTimeMillis();

        // Each pass feeds at most one sample to the decoder, then drains both codecs without
        // blocking.
        while (!sawOutputEOS) {
            if (!sawInputEOS) {
                int inIndex = decoder.dequeueInputBuffer(10000);
                if (inIndex >= 0) {
                    ByteBuffer inBuf = decoder.getInputBuffer(inIndex);
                    int sampleSize = extractor.readSampleData(inBuf, 0);
                    long presentationTimeUs = extractor.getSampleTime();
                    // A negative size means no samples remain, so an empty buffer flagged end of
                    // stream is queued instead.
                    if (sampleSize < 0) {
                        decoder.queueInputBuffer(inIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        sawInputEOS = true;
                    } else {
                        decoder.queueInputBuffer(inIndex, 0, sampleSize, presentationTimeUs, 0);
                        extractor.advance();
                    }
                }
            }

            // keep draining while either the decoder or the encoder still has output pending
            boolean driveDec = !sawDecoderEOS;
            // Starting at true makes every pass poll the encoder at least once; the inner loop
            // ends only when both codecs report nothing ready.
            boolean driveEnc = true;
            while (driveDec || driveEnc) {
                int encOutIndex = encoder.dequeueOutputBuffer(encBufferInfo, 0);
                if (encOutIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    driveEnc = false;
                } else if (encOutIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    // addTrack must come before start and the muxer starts only once, so a second
                    // format change can't be added.
                    if (muxerStarted) throw new RuntimeException("format changed twice");
                    MediaFormat newFormat = encoder.getOutputFormat();
                    muxerTrackIndex = muxer.addTrack(newFormat);
                    muxer.start();
                    muxerStarted = true;
                } else if (encOutIndex >= 0) {
                    ByteBuffer encodedData = encoder.getOutputBuffer(encOutIndex);
                    if (encodedData == null) throw new RuntimeException("encoder output null");

                    // Codec config data is skipped because it already travels in the format passed
                    // to addTrack. The continue returns to the loop head without polling the
                    // decoder this round.
                    if ((encBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                        encoder.releaseOutputBuffer(encOutIndex, false);
                        continue;
                    }

                    // Samples that arrive before the muxer has started are released without being
                    // written.
                    if (muxerStarted) {
                        encodedData.position(encBufferInfo.offset);
                        encodedData.limit(encBufferInfo.offset + encBufferInfo.size);
                        muxer.writeSampleData(muxerTrackIndex, encodedData, encBufferInfo);
                    }

                    float progress;
                    // With a 10,000,000 µs duration, a frame at 5,000,000 µs gives 0.5. Without a
                    // duration, elapsed time over 60 s is used instead: 30 s gives 0.5, and
                    // anything past 60 s stays at 1.
                    if (duration > 0) {
                        progress = Math.min(1f, encBufferInfo.presentationTimeUs / (float) duration);
                    } else {
                        progress = Math.min(1f, (System.currentTimeMillis() - start) / 60000f);
                    }

                    long now = System.currentTimeMillis();
                    if (listener != null && (now - lastUpdate >= 150 || progress >= 1f)) {
                        listener.onProgress(progress);
                        lastUpdate = now;
                    }
                    // The outer loop ends after this inner loop finishes.
                    if ((encBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        sawOutputEOS = true;
                    }

                    encoder.releaseOutputBuffer(encOutIndex, false);
                }

                if (!sawDecoderEOS) {
                    int decOutIndex = decoder.dequeueOutputBuffer(decBufferInfo, 0);
                    if (decOutIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                        driveDec = false;
                    } else if (decOutIndex >= 0) {
                        // Passing true renders the frame to the encoder's surface; the buffer
                        // contents are never read here.
                        decoder.releaseOutputBuffer(decOutIndex, true);
                        if ((decBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                            sawDecoderEOS = true;
                            driveDec = false;
                            // Surface input has no buffer to flag, so end of stream reaches the
                            // encoder through signalEndOfInputStream.
                            encoder.signalEndOfInputStream();
                        }
                    }
                }
            }

        }

        // A stop failure is recorded rather than thrown, so the codecs are still stopped; it is
        // then reported below, before onSuccess.
        boolean muxerStopped = false;
        try {
            muxer.stop();
            muxerStopped = true;
        } catch (Exception e) { /* checked after teardown */ }
        try {
            muxer.release();
        } catch (Exception e) { /* ignore */ }

        try {
            decoder.stop();
            decoder.release();
        } catch (Exception e) { }

        try {
            encoder.stop();
            encoder.release();
        } catch (Exception e) { }

        if (!muxerStopped) throw new RuntimeException("Muxer failed to finish output");

        if (listener != null) {
            listener.onProgress(1f);
            listener.onSuccess(outPath);
        }
        } finally {
            // Runs on both the success and failure paths; the surface and extractor are released
            // only here.
            if (decoder != null) decoder.release();
            if (encoder != null) encoder.release();
            if (encoderInputSurface != null) encoderInputSurface.release();
            extractor.release();
            if (muxer != null) muxer.release();
        }
    }

    /**
     * Returns the index of the first track whose MIME type starts with video/ or audio/, as
     * requested, or -1 when none matches.
     */
    private static int selectTrack(MediaExtractor extractor, boolean video) {
        int numTracks = extractor.getTrackCount();
        for (int i = 0; i < numTracks; i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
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
