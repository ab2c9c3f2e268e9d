/*
 * Trims videos with FFmpegKit and pulls evenly spaced thumbnails for a trim timeline. trim first
 * tries a stream-copy cut, and if that session fails it retries once with the audio re-encoded to
 * AAC. Progress is parsed from the first session's log lines, and each trim ends in either
 * onFinishTrim or onFail. Thumbnails are read on BackgroundExecutor with MediaMetadataRetriever
 * and scaled to THUMB_WIDTH by THUMB_HEIGHT before each one goes to the callback. The size
 * constants are computed once, when the class loads, from the device width and the application
 * instance.
 */
package co.jaldalio.chatapp.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.contact.view.SingleCallback;
import co.jaldalio.chatapp.contact.view.VideoTrimListener;

import com.arthenica.ffmpegkit.FFmpegKit;
import com.arthenica.ffmpegkit.ReturnCode;

import java.io.File;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VideoTrimmerUtil {

    private static final String TAG = "VideoTrimmerUtil";

    //1分
    public static final long MAX_SHOOT_DURATION = 1 * 60 * 1000L;
    public static final int VIDEO_MAX_TIME = 10;
    public static final int MAX_COUNT_RANGE = 10;
    public static final long MIN_SHOOT_DURATION = 1000L;
    /**
     * MyApplication.getInstance() and DeviceUtil must already work when this class is first
     * touched, because these static sizes are computed at load.
     */
    private static final int SCREEN_WIDTH_FULL = DeviceUtil.getDeviceWidth();

    public static final int RECYCLER_VIEW_PADDING = DensityUtil.dip2px(MyApplication.getInstance(), 35);
    // 减去priview的padding，seekBar的宽
    public static final int VIDEO_FRAMES_WIDTH = SCREEN_WIDTH_FULL - RECYCLER_VIEW_PADDING * 2;
    /**
     * The frame strip is split into ten equal thumbnails, so a 1080 px screen with 105 px padding
     * gives (1080 - 210) / 10 = 87 px each.
     */
    public static final int THUMB_WIDTH = (SCREEN_WIDTH_FULL - RECYCLER_VIEW_PADDING * 2) / 10;


    private static final int THUMB_HEIGHT = DensityUtil.dip2px(MyApplication.getInstance(), 50);


    public static void trim(Context context, final String inputFile, final String outputFile, final long startMs, final long endMs, final VideoTrimListener callback) {
        Log.e("VideoTrim", "inputfile === " + inputFile);
        Log.e("VideoTrim", "inputSize === " + FileUtils.FormatFileSize(inputFile));

        String start = convertSecondsToTime(startMs / 1000);
        long resultDurationMs = endMs - startMs;
        String duration = convertSecondsToTime(resultDurationMs / 1000);

        Log.e("VideoTrim", "video crop start== " + startMs);
        Log.e("VideoTrim", "video crop end== " + resultDurationMs);
        try {
            // Creates the parent folders and an empty output file before FFmpeg runs, and any
            // failure here is ignored.
            File videoFile = new File(outputFile);
            videoFile.getParentFile().mkdirs();
            videoFile.createNewFile();
        } catch (Exception e) {
            //ignored
        }

        // A zero or negative span ends with onFail when a callback is present.
        if (resultDurationMs <= 0 && callback != null) {
            callback.onFail(MyApplication.getInstance().getString(R.string.error_time));
            return;
        }

        // 复制模式
        final String cmdCopy = String.format(Locale.US,
                "-y -ss %.3f -t %.3f -i \"%s\" -c copy \"%s\"",
                startMs / 1000.0, resultDurationMs / 1000.0, inputFile, outputFile);

        // fallback：音频转 aac
        final String cmdCopyWithFallback = String.format(Locale.US,
                "-y -ss %.3f -t %.3f -i \"%s\" -c:v copy -c:a aac \"%s\"",
                startMs / 1000.0, resultDurationMs / 1000.0, inputFile, outputFile);

        Log.e("VideoTrim", "FFmpeg command: " + cmdCopy);

        // Both commands put -ss and -t before -i, so the seek happens on the input, and -y
        // overwrites the file created above. Locale.US keeps a dot as the decimal separator, so
        // startMs 1500 and endMs 6500 become -ss 1.500 -t 5.000. This first run copies every
        // stream unchanged.
        FFmpegKit.executeAsync(cmdCopy, session -> {
            ReturnCode returnCode = session.getReturnCode();
            if (ReturnCode.isSuccess(returnCode)) {
                Log.e("VideoTrim", "Trim success");
                if (callback != null) {
                    callback.onFinishTrim(outputFile);
                }
            } else {
                // 复制失败（如音频编码不支持），fallback 转 aac 重试一次
                Log.e("VideoTrim", "Trim copy failed, retry with aac audio: " + cmdCopyWithFallback);
                // Any non-success code from the copy run starts the retry. This second session has
                // no log callback, so it reports no further progress.
                FFmpegKit.executeAsync(cmdCopyWithFallback, session2 -> {
                    ReturnCode rc2 = session2.getReturnCode();
                    if (ReturnCode.isSuccess(rc2)) {
                        Log.e("VideoTrim", "Trim success (aac audio)");
                        if (callback != null) callback.onFinishTrim(outputFile);
                    } else {
                        // The fail stack trace is passed to onFail, or a fixed text when there is
                        // none.
                        String errMsg = session2.getFailStackTrace() != null
                            ? session2.getFailStackTrace() : "Unknown error";
                        Log.e("VideoTrim", "Trim failed: " + errMsg);
                        if (callback != null) callback.onFail(errMsg);
                    }
                });
            }
        }, log -> {
            String message = log.getMessage();
            Log.e("ffmpeg","message = " + message);
            // 解析 time=HH:MM:SS.ss 更新进度
            if (message.contains("time=")) {
                // Only the first session's log feeds progress. Example: time=00:00:02.50 gives 0 *
                // 3600 + 0 * 60 + 2.5 = 2.5 s, and with a 5 s span progress is (int) (2.5 * 100 /
                // 5) = 50.
                Matcher matcher = Pattern.compile("time=(\\d+):(\\d+):(\\d+\\.\\d+)").matcher(message);
                if (matcher.find()) {
                    float currentSecond = Integer.parseInt(matcher.group(1)) * 3600
                        + Integer.parseInt(matcher.group(2)) * 60
                        + Float.parseFloat(matcher.group(3));
                    double total = resultDurationMs / 1000.0;
                    int progress = (int) (currentSecond * 100.0F / total);
                    if (callback != null) callback.onProgress(progress);
                }
            }
        }, statistics -> {});
    }

    /**
     * Reports totalThumbsCount frames spread evenly from startPosition to endPosition in
     * milliseconds, with both ends included. There is one callback per decoded frame, and its
     * second argument is the interval.
     */
    public static void shootVideoThumbInBackground(final Context context, final Uri videoUri, final int totalThumbsCount, final long startPosition,
                                                   final long endPosition, final SingleCallback<Bitmap, Integer> callback) {
        BackgroundExecutor.execute(
                new BackgroundExecutor.Task("", 0L, "") {
                    @Override
                    public void execute() {
                        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                        try {
                            // Create a video metadata data source using the Uri not the path to the file.
                            mediaMetadataRetriever.setDataSource(context, videoUri);
                            long videoLengthInMs = (endPosition - startPosition);
                            // totalThumbsCount must be at least 2, since the span is divided by
                            // the count minus one. Example: start 0, end 9000 and 10 thumbs give
                            // an interval of 1000 and frames at 0, 1000, ..., 9000 ms.
                            long interval = videoLengthInMs / (totalThumbsCount - 1);
                            for (long i = 0; i < totalThumbsCount ; ++i) {
                                // getFrameAtTime takes microseconds, which is why the time is
                                // multiplied by 1000 below.
                                long frameTime = startPosition + interval * i;
                                // OPTION_CLOSEST_SYNC：返回最接近的关键帧
                                Bitmap bitmap = mediaMetadataRetriever.getFrameAtTime(frameTime * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);

                                // Frames that fail to decode are skipped, so the callback may fire
                                // fewer times than requested. If scaling throws, the unscaled
                                // frame is still delivered.
                                if (bitmap != null) {
                                    try {
                                        bitmap = Bitmap.createScaledBitmap(bitmap, THUMB_WIDTH, THUMB_HEIGHT, false);
                                    } catch (final Throwable t) {
                                        t.printStackTrace();
                                    }
                                    callback.onSingleCallback(bitmap, (int) interval);
                                }
                            }
                        } catch (final Throwable e) {
                            // Errors from the data source or the extraction go to the default
                            // uncaught handler, not to the callback, and the retriever is released
                            // in every case.
                            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                        } finally {
                            try {
                                mediaMetadataRetriever.release();
                            } catch (Exception ex) {
                                Log.e(TAG, "release failed", ex);
                            }
                        }
                    }
                }
        );

    }

    public static String getVideoFilePath(String url) {

        if (TextUtils.isEmpty(url) || url.length() < 5) return "";
        if (url.substring(0, 4).equalsIgnoreCase("http")) {
            return url;
        } else {
            return "file://" + url;
        }

    }

    /**
     * Formats as HH:MM:SS, while zero or less gives the shorter 00:00. Example: 125 s gives
     * 00:02:05. For 3725 s, minute is 62, so hour is 1, minute is 2 and 3725 - 3600 - 120 = 5
     * seconds, giving 01:02:05. More than 99 hours is capped.
     */
    private static String convertSecondsToTime(long seconds) {
        String timeStr;
        if (seconds <= 0)
            return "00:00";
        else {
            int secondValue = (int) seconds;
            int minute = secondValue / 60;
            if (minute < 60) {
                secondValue = secondValue % 60;
                timeStr = "00:" + unitFormat(minute) + ":" + unitFormat(secondValue);
            }
            else
            {
                int hour = minute / 60;
                if (hour > 99)
                    return "99:59:59";
                minute = minute % 60;
                timeStr = unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat((int) (seconds - (hour * 3600) - (minute * 60)));
            }
        }
        return timeStr;
    }

    /**
     * Pads 0 to 9 with one leading zero, and prints negatives and values of 10 or more as they
     * are.
     */
    private static String unitFormat(int i) {
        String retStr;
        if (i >= 0 && i < 10)
            retStr = "0" + Integer.toString(i);
        else
            retStr = "" + i;
        return retStr;
    }

}
