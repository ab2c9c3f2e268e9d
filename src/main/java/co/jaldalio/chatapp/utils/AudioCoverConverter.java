/*
 * Builds a media3 composition of two sequences and exports it as H.264 and AAC into an MP4: the
 * video sequence is the cover image held for the audio's length, and the audio sequence is the
 * audio file with any video stripped. The public call posts start to the main looper, which checks
 * the inputs, reads the duration and starts the Transformer. A polling runnable, posted with the
 * transformer as its token, reports progress until the Transformer listener removes it on
 * completion or error.
 */
package co.jaldalio.chatapp.utils;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.media3.common.MediaItem;
import androidx.media3.common.MimeTypes;
import androidx.media3.transformer.Composition;
import androidx.media3.transformer.EditedMediaItem;
import androidx.media3.transformer.EditedMediaItemSequence;
import androidx.media3.transformer.ExportException;
import androidx.media3.transformer.ExportResult;
import androidx.media3.transformer.ProgressHolder;
import androidx.media3.transformer.Transformer;

import java.io.File;
import java.util.Collections;

/**
 * Makes an MP4 video of an audio file: the cover picture shown for the whole length of the
 * audio, with the sound re-encoded to AAC. The work is done by media3's Transformer.
 */
public class AudioCoverConverter {

    /**
     * Every callback arrives on the main thread. When the inputs fail the checks before export,
     * onStart is skipped, so the caller sees only onFailure and then onFinish.
     */
    public interface OnConversionListener {
        void onStart();

        /** 0 to 100. */
        void onProgress(int progress);

        void onSuccess(String outputPath);

        void onFailure(String error);

        /** After onSuccess or onFailure. */
        void onFinish();
    }

    private static final int FRAME_RATE = 30;
    private static final long PROGRESS_POLL_MS = 300L;

    private final Context context;
    /**
     * Runs start and carries the progress polls on the same main looper that the Transformer is
     * built with, since the Transformer's methods must be called on that thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public AudioCoverConverter(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Returns at once; the listener hears the result, from the main thread. */
    public void convertMp3ToMp4WithCover(String audioPath, String coverPath, String outputPath, OnConversionListener listener) {
        // Posting rather than calling directly puts start on the main thread even when this method
        // is called from another thread.
        handler.post(() -> start(audioPath, coverPath, outputPath, listener));
    }

    private void start(String audioPath, String coverPath, String outputPath, OnConversionListener listener) {
        if (TextUtils.isEmpty(audioPath) || !new File(audioPath).isFile()) {
            listener.onFailure("audio file not found: " + audioPath);
            listener.onFinish();
            return;
        }
        if (TextUtils.isEmpty(coverPath) || !new File(coverPath).isFile()) {
            listener.onFailure("cover file not found: " + coverPath);
            listener.onFinish();
            return;
        }
        // audioDurationMs returns 0 for any file the retriever cannot read, so unreadable audio
        // stops here.
        long durationMs = audioDurationMs(audioPath);
        if (durationMs <= 0) {
            listener.onFailure("cannot read the audio duration");
            listener.onFinish();
            return;
        }
        File output = new File(outputPath);
        if (output.getParentFile() != null) {
            output.getParentFile().mkdirs();
        }
        if (output.exists()) {
            output.delete();
        }
        // The image is held for the audio's full length: a 180000 ms track gives an image duration
        // of 180000 ms and an item duration of 180000000 µs, rendered at 30 frames per second.
        EditedMediaItem cover = new EditedMediaItem.Builder(new MediaItem.Builder()
                .setUri(Uri.fromFile(new File(coverPath)))
                .setImageDurationMs(durationMs)
                .build())
                .setDurationUs(durationMs * 1000)
                .setFrameRate(FRAME_RATE)
                .build();
        // Removing video leaves only this file's sound for the audio sequence.
        EditedMediaItem audio = new EditedMediaItem.Builder(MediaItem.fromUri(Uri.fromFile(new File(audioPath))))
                .setRemoveVideo(true)
                .build();
        Composition composition = new Composition.Builder(
                EditedMediaItemSequence.withVideoFrom(Collections.singletonList(cover)),
                EditedMediaItemSequence.withAudioFrom(Collections.singletonList(audio)))
                .build();
        // The listener is built before the Transformer exists, so this one-element array lets it
        // reach the transformer afterwards as the token of the pending polls.
        final Transformer[] running = new Transformer[1];
        Transformer transformer = new Transformer.Builder(context)
                .setVideoMimeType(MimeTypes.VIDEO_H264)
                .setAudioMimeType(MimeTypes.AUDIO_AAC)
                .setLooper(Looper.getMainLooper())
                .addListener(new Transformer.Listener() {
                    @Override
                    public void onCompleted(Composition composition, ExportResult exportResult) {
                        // Cancels the pending progress poll, whose token is this transformer, so
                        // no progress is reported after the result.
                        handler.removeCallbacksAndMessages(running[0]);
                        listener.onProgress(100);
                        listener.onSuccess(outputPath);
                        listener.onFinish();
                    }

                    @Override
                    public void onError(Composition composition, ExportResult exportResult, ExportException exception) {
                        handler.removeCallbacksAndMessages(running[0]);
                        // Deletes any partial output file left by the failed export.
                        new File(outputPath).delete();
                        listener.onFailure(exception.getErrorCodeName() + ": " + exception.getMessage());
                        listener.onFinish();
                    }
                })
                .build();
        running[0] = transformer;
        listener.onStart();
        try {
            // A failure thrown by start itself is reported here, and no polling begins.
            transformer.start(composition, outputPath);
        } catch (RuntimeException e) {
            listener.onFailure(String.valueOf(e.getMessage()));
            listener.onFinish();
            return;
        }
        pollProgress(transformer, listener);
    }

    /**
     * The first poll runs 300 ms after start, and each run reposts itself 300 ms later. A state of
     * not started means no export is running any more, so the chain stops. When progress is
     * unavailable, the poll repeats without reporting.
     */
    private void pollProgress(Transformer transformer, OnConversionListener listener) {
        handler.postAtTime(new Runnable() {
            @Override
            public void run() {
                ProgressHolder holder = new ProgressHolder();
                int state = transformer.getProgress(holder);
                if (state == Transformer.PROGRESS_STATE_NOT_STARTED) {
                    return;
                }
                if (state == Transformer.PROGRESS_STATE_AVAILABLE) {
                    listener.onProgress(holder.progress);
                }
                handler.postAtTime(this, transformer, SystemClock.uptimeMillis() + PROGRESS_POLL_MS);
            }
        }, transformer, SystemClock.uptimeMillis() + PROGRESS_POLL_MS);
    }

    /**
     * Reads the container's duration metadata, a millisecond count as text, for example "215000"
     * for 3 min 35 s. No value, a parse error or a file that cannot be opened gives 0.
     */
    private static long audioDurationMs(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return value == null ? 0L : Long.parseLong(value);
        } catch (Exception e) {
            return 0L;
        } finally {
            try {
                // release has its own try, so a failure while freeing the retriever cannot replace
                // the value already being returned.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
