/*
 * Produces cover images for local video files and reads basic media facts such as duration,
 * display size and image bounds. A cover is made by trying, in order, MediaMetadataRetriever
 * through a content URI or the raw path, ThumbnailUtils, and a MediaCodec decode into an
 * ImageReader with hand-written YUV-to-RGB conversion. Each candidate frame is screened by a noise
 * heuristic before being saved as a JPEG under the app picture directory. When no usable frame
 * comes out, a flat single-colour image sized to the video stands in as the cover. All methods are
 * static and share no state beyond the files they write.
 */
package co.jaldalio.chatapp.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.Image;
import android.media.ImageReader;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Log;
import android.util.Size;
import android.view.Surface;

import androidx.core.content.FileProvider;

import co.jaldalio.chatapp.Constact;
import co.jaldalio.chatapp.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class VideoUtil {

    /**
     * Tries a real frame first and falls back to the placeholder, so the result is null only when
     * the frame route fails and writing the placeholder JPEG also fails.
     */
    public static String getVideoThumbUrl(String videoUrl) {
        String frame = captureVideoFrame(videoUrl);
        if (!TextUtils.isEmpty(frame)) return frame;
        return placeholderCover(videoUrl);
    }

    /**
     * Returns the absolute path of a saved JPEG cover, or null for an empty path, a missing file,
     * or when every extraction route fails or yields a frame judged broken. MediaCodec decoding is
     * only attempted when called off the main thread, so callers on the main looper get one fewer
     * fallback route.
     */
    public static String captureVideoFrame(String videoUrl) {
        if (TextUtils.isEmpty(videoUrl)) {
            return null;
        }
        File videoFile = new File(videoUrl);
        if (!videoFile.exists()) {
            return null;
        }

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        ParcelFileDescriptor pfd = null;
        Bitmap bitmap = null;
        // used records whether the retriever was fed from the content URI descriptor; it decides
        // below whether the retriever must be rebuilt for the raw path and whether a path retry is
        // worthwhile.
        boolean used = false;
        try {
            // On Q+ read through the FileProvider first, fall back to the raw path
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                try {
                    Uri uri = FileProvider.getUriForFile(
                            MyApplication.getInstance(),
                            MyApplication.getInstance().getPackageName() + ".fileProvider",
                            videoFile);
                    pfd = MyApplication.getInstance().getContentResolver().openFileDescriptor(uri, "r");
                    if (pfd != null) {
                        retriever.setDataSource(pfd.getFileDescriptor());
                        used = true;
                    }
                } catch (Exception e) {
                    Log.e("VideoThumb", "file provider failed, use path: " + e.getMessage());
                }
            }
            try {
                // A retriever whose descriptor setup did not succeed is released and replaced
                // rather than reused, so the path-based attempt starts from a fresh instance.
                if (!used) {
                    try {
                        retriever.release();
                    } catch (Exception ignore) {
                    }
                    retriever = new MediaMetadataRetriever();
                    retriever.setDataSource(videoUrl);
                }

                bitmap = readFrame(retriever);
                // A frame-less result from the descriptor source gets one more try through the
                // plain path, since the two sources can behave differently.
                if (bitmap == null && used) {
                    try {
                        retriever.release();
                    } catch (Exception ignore) {
                    }
                    retriever = new MediaMetadataRetriever();
                    retriever.setDataSource(videoUrl);
                    bitmap = readFrame(retriever);
                }
            } catch (Exception e) {
                Log.e("VideoThumb", "retriever failed: " + e.getMessage());
            }
            // ThumbnailUtils with a File argument needs API 29; 1280x720 is the requested bounding
            // size for the thumbnail.
            if (bitmap == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                try {
                    bitmap = ThumbnailUtils.createVideoThumbnail(videoFile, new Size(1280, 720), null);
                } catch (Exception e) {
                    Log.e("VideoThumb", "thumbnail utils failed: " + e.getMessage());
                }
            }
            // Decoding with MediaCodec blocks, so it is only tried off the main thread
            if (bitmap == null && Looper.myLooper() != Looper.getMainLooper()) {
                bitmap = decodeFirstFrame(videoUrl);
            }
            // The broken-frame check runs on whatever route produced the bitmap, so a noisy frame
            // from any route is discarded rather than saved.
            if (bitmap != null && isBrokenFrame(bitmap)) {
                Log.e("VideoThumb", "frame unusable, drop");
                bitmap.recycle();
                bitmap = null;
            }
            if (bitmap != null) {
                // coverName appends the current time in milliseconds, so repeated covers for the
                // same video get distinct files.
                String coverPath = bitmap2File(bitmap, coverName(videoFile));
                if (!TextUtils.isEmpty(coverPath)) {
                    return coverPath;
                }
            }
            Log.e("VideoThumb", "no frame: " + videoUrl);
        } catch (Exception e) {
            Log.e("VideoThumb", "IOException: " + e.getMessage());
        } finally {
            // Cleanup runs on every exit, including after a successful return; the bitmap is
            // recycled even then because its pixels have already been written to disk and only the
            // path is returned.
            if (pfd != null) {
                try {
                    pfd.close();
                } catch (IOException ignore) {
                }
            }
            try {
                retriever.release();
            } catch (IOException ignore) {
            }
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
        return null;
    }

    /**
     * Tries progressively looser frame requests until one returns a bitmap: -1 lets the retriever
     * pick a representative frame, then the sync frame nearest 0, then the one nearest 1,000,000
     * microseconds (one second), then a frame scaled to fit 1280x720 on API 27 and above, and
     * finally the no-argument default. Returns null if all five fail.
     */
    private static Bitmap readFrame(MediaMetadataRetriever retriever) {
        Bitmap bitmap = retriever.getFrameAtTime(-1, MediaMetadataRetriever.OPTION_CLOSEST);
        if (bitmap == null) {
            bitmap = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        }
        if (bitmap == null) {
            bitmap = retriever.getFrameAtTime(1000000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        }
        if (bitmap == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            bitmap = retriever.getScaledFrameAtTime(-1, MediaMetadataRetriever.OPTION_CLOSEST, 1280, 720);
        }
        if (bitmap == null) {
            bitmap = retriever.getFrameAtTime();
        }
        return bitmap;
    }

    /**
     * Returns a configured but not started decoder bound to the surface, or null when every
     * attempt fails; the caller owns it and must start, stop and release it. Dolby Vision tracks
     * are opened as HEVC, first with codec-specific data and timing keys copied over, then with
     * only size and max input size, both asking for SDR output. A plain HEVC track that fails as
     * given is retried with the bare format.
     */
    public static MediaCodec createVideoDecoder(MediaFormat format, Surface surface) {
        String mime = format.getString(MediaFormat.KEY_MIME);
        boolean dolbyVision = MediaFormat.MIMETYPE_VIDEO_DOLBY_VISION.equalsIgnoreCase(mime);
        if (dolbyVision) {
            Log.e("VideoThumb", "dolby-vision, decode as hevc, request sdr");
            MediaFormat hevcFormat = hevcBaseFormat(format);
            requestSdrOutput(hevcFormat);
            MediaCodec decoder = openDecoder(hevcFormat, surface);
            if (decoder != null) {
                return decoder;
            }
            MediaFormat fallback = bareHevc(format);
            requestSdrOutput(fallback);
            return openDecoder(fallback, surface);
        }
        MediaCodec decoder = openDecoder(format, surface);
        if (decoder == null && MediaFormat.MIMETYPE_VIDEO_HEVC.equalsIgnoreCase(mime)) {
            decoder = openDecoder(bareHevc(format), surface);
        }
        return decoder;
    }

    /**
     * Uses the default decoder for the format's MIME type; if configure throws, the half-built
     * codec is released here so it does not leak, and null tells the caller to try another format.
     */
    private static MediaCodec openDecoder(MediaFormat format, Surface surface) {
        String mime = format.getString(MediaFormat.KEY_MIME);
        if (TextUtils.isEmpty(mime)) {
            return null;
        }
        MediaCodec codec = null;
        try {
            codec = MediaCodec.createDecoderByType(mime);
            codec.configure(format, surface, null, 0);
            return codec;
        } catch (Exception e) {
            Log.e("VideoThumb", "create decoder failed: " + mime + " " + e.getMessage());
            if (codec != null) {
                try {
                    codec.release();
                } catch (Exception ignore) {
                }
            }
            return null;
        }
    }

    /**
     * KEY_COLOR_TRANSFER_REQUEST exists only from API 31, so on older devices the format is left
     * untouched.
     */
    private static void requestSdrOutput(MediaFormat format) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            format.setInteger(MediaFormat.KEY_COLOR_TRANSFER_REQUEST, MediaFormat.COLOR_TRANSFER_SDR_VIDEO);
        }
    }

    /**
     * Strips a format down to MIME, width, height and max input size, dropping codec-specific data
     * and every other key from the source format.
     */
    private static MediaFormat bareHevc(MediaFormat format) {
        MediaFormat out = MediaFormat.createVideoFormat(
                MediaFormat.MIMETYPE_VIDEO_HEVC,
                format.getInteger(MediaFormat.KEY_WIDTH),
                format.getInteger(MediaFormat.KEY_HEIGHT));
        if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
            out.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));
        }
        return out;
    }

    /**
     * Keeps codec-specific data csd-0 and csd-1 plus frame rate, duration and rotation, so the
     * decoder can start from the stream headers while the MIME is forced to HEVC.
     */
    private static MediaFormat hevcBaseFormat(MediaFormat format) {
        MediaFormat out = MediaFormat.createVideoFormat(
                MediaFormat.MIMETYPE_VIDEO_HEVC,
                format.getInteger(MediaFormat.KEY_WIDTH),
                format.getInteger(MediaFormat.KEY_HEIGHT));
        copyBuffer(format, out, "csd-0");
        copyBuffer(format, out, "csd-1");
        if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
            out.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));
        }
        if (format.containsKey(MediaFormat.KEY_FRAME_RATE)) {
            out.setInteger(MediaFormat.KEY_FRAME_RATE, format.getInteger(MediaFormat.KEY_FRAME_RATE));
        }
        if (format.containsKey(MediaFormat.KEY_DURATION)) {
            out.setLong(MediaFormat.KEY_DURATION, format.getLong(MediaFormat.KEY_DURATION));
        }
        if (format.containsKey(MediaFormat.KEY_ROTATION)) {
            out.setInteger(MediaFormat.KEY_ROTATION, format.getInteger(MediaFormat.KEY_ROTATION));
        }
        return out;
    }

    /**
     * Makes an independent copy of the whole buffer: duplicate leaves the source's position and
     * limit untouched, rewinding to 0 copies from the start wherever the source was last read, and
     * flip makes the copy readable from 0 to its length.
     */
    private static void copyBuffer(MediaFormat from, MediaFormat to, String key) {
        if (!from.containsKey(key)) {
            return;
        }
        ByteBuffer src = from.getByteBuffer(key);
        if (src == null) {
            return;
        }
        ByteBuffer dup = src.duplicate();
        ((Buffer) dup).position(0);
        ByteBuffer copy = ByteBuffer.allocate(dup.remaining());
        copy.put(dup);
        ((Buffer) copy).flip();
        to.setByteBuffer(key, copy);
    }

    /**
     * Decodes the first video track onto an ImageReader surface and returns the first rendered
     * frame that passes isBrokenFrame, rotated by the track's rotation key. Returns null when
     * there is no video track, the size is not positive, no decoder opens, or the limits run out.
     * It blocks the calling thread, which is why the caller skips it on the main looper.
     */
    private static Bitmap decodeFirstFrame(String path) {
        MediaCodec codec = null;
        MediaExtractor extractor = new MediaExtractor();
        ImageReader reader = null;
        HandlerThread thread = null;
        try {
            extractor.setDataSource(path);
            MediaFormat format = null;
            int track = -1;
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat f = extractor.getTrackFormat(i);
                String mime = f.getString(MediaFormat.KEY_MIME);
                // Only the first track whose MIME starts with video/ is used; later video tracks
                // are ignored.
                if (mime != null && mime.startsWith("video/")) {
                    track = i;
                    format = f;
                    break;
                }
            }
            if (format == null) {
                return null;
            }
            extractor.selectTrack(track);
            int width = format.getInteger(MediaFormat.KEY_WIDTH);
            int height = format.getInteger(MediaFormat.KEY_HEIGHT);
            if (width <= 0 || height <= 0) {
                return null;
            }
            int rotation = format.containsKey(MediaFormat.KEY_ROTATION)
                    ? format.getInteger(MediaFormat.KEY_ROTATION) : 0;

            // YUV_420_888 with room for two images; the listener takes only the latest image, so
            // older ones are dropped if frames pile up.
            reader = ImageReader.newInstance(width, height, ImageFormat.YUV_420_888, 2);
            // The listener runs on its own looper thread so it can convert images while this
            // thread blocks in lock.wait; otherwise the callback could not run during the wait.
            thread = new HandlerThread("video-thumb-decode");
            thread.start();

            // holder is a one-slot mailbox shared between listener and decode loop and guarded by
            // lock; the listener recycles an unconsumed previous frame before storing a new one,
            // so only the newest survives.
            final Bitmap[] holder = new Bitmap[1];
            final Object lock = new Object();
            // Decoded frames arrive on the handler thread and are handed over under the lock
            reader.setOnImageAvailableListener(r -> {
                Image image = null;
                try {
                    image = r.acquireLatestImage();
                    if (image == null) {
                        return;
                    }
                    Bitmap frame = yuvToBitmap(image);
                    synchronized (lock) {
                        if (holder[0] != null) {
                            holder[0].recycle();
                        }
                        holder[0] = frame;
                        lock.notifyAll();
                    }
                } catch (Exception e) {
                    Log.e("VideoThumb", "read decoded frame failed: " + e.getMessage());
                } finally {
                    if (image != null) {
                        image.close();
                    }
                }
            }, new Handler(thread.getLooper()));

            String mime = format.getString(MediaFormat.KEY_MIME);
            codec = VideoUtil.createVideoDecoder(format, reader.getSurface());
            if (codec == null) {
                throw new IllegalArgumentException("no decoder for " + mime);
            }
            codec.start();

            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            boolean inputDone = false;
            int renderedFrames = 0;
            int queuedSamples = 0;
            // The loop stops at the first of four seconds elapsed, 40 samples fed, or 8 frames
            // rendered, bounding the work on streams whose early frames never pass the check.
            long deadline = System.currentTimeMillis() + 4000;
            while (System.currentTimeMillis() < deadline && queuedSamples < 40 && renderedFrames < 8) {
                if (!inputDone) {
                    int inputIndex = codec.dequeueInputBuffer(10000);
                    if (inputIndex >= 0) {
                        ByteBuffer buffer = codec.getInputBuffer(inputIndex);
                        // A negative size, from a missing input buffer or the extractor running
                        // out of samples, queues end-of-stream so the decoder flushes what it
                        // holds.
                        int size = buffer == null ? -1 : extractor.readSampleData(buffer, 0);
                        if (size < 0) {
                            codec.queueInputBuffer(inputIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            codec.queueInputBuffer(inputIndex, 0, size, extractor.getSampleTime(), 0);
                            extractor.advance();
                            queuedSamples++;
                        }
                    }
                }

                int outputIndex = codec.dequeueOutputBuffer(info, 10000);
                if (outputIndex >= 0) {
                    // Only buffers with data are rendered to the reader surface; releasing with
                    // render true is what produces an image for the listener.
                    boolean render = info.size > 0;
                    codec.releaseOutputBuffer(outputIndex, render);
                    if (render) {
                        renderedFrames++;
                        Bitmap bitmap;
                        synchronized (lock) {
                            // Waits at most 800 ms for the listener to convert the rendered image,
                            // then empties the mailbox so a frame is never taken twice; on timeout
                            // the loop moves on to the next output.
                            if (holder[0] == null) {
                                lock.wait(800);
                            }
                            bitmap = holder[0];
                            holder[0] = null;
                        }
                        if (bitmap != null && !isBrokenFrame(bitmap)) {
                            if (rotation != 0) {
                                Matrix matrix = new Matrix();
                                matrix.postRotate(rotation);
                                Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0,
                                        bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                                // createBitmap can return the source itself, so the original is
                                // recycled only when a new rotated bitmap was made.
                                if (rotated != bitmap) {
                                    bitmap.recycle();
                                    bitmap = rotated;
                                }
                            }
                            return bitmap;
                        }
                        if (bitmap != null) {
                            bitmap.recycle();
                        }
                    }
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        break;
                    }
                }
            }
        } catch (Exception e) {
            Log.e("VideoThumb", "decode first frame failed: " + e.getMessage());
        } finally {
            // stop can throw when the codec was never started, so it is guarded, while release
            // always runs; the handler thread is quit so it does not outlive the call.
            if (codec != null) {
                try {
                    codec.stop();
                } catch (Exception ignore) {
                }
                codec.release();
            }
            if (reader != null) {
                reader.close();
            }
            extractor.release();
            if (thread != null) {
                thread.quitSafely();
            }
        }
        return null;
    }

    // Converts a YUV_420_888 image to ARGB using the BT.601 integer formula
    private static Bitmap yuvToBitmap(Image image) {
        // Reads every pixel of the crop rectangle, or the whole image when the crop is null or
        // empty, through samplePlane, sampling chroma at half resolution in both axes. Example:
        // Y=235, U=V=128 gives Y'=219, U'=V'=0, so each channel is (298*219+128)>>8 = 65390>>8 =
        // 255, white; Y=16 gives 128>>8 = 0, black.
        Image.Plane yPlane = image.getPlanes()[0];
        Image.Plane uPlane = image.getPlanes()[1];
        Image.Plane vPlane = image.getPlanes()[2];
        ByteBuffer yBuffer = yPlane.getBuffer();
        ByteBuffer uBuffer = uPlane.getBuffer();
        ByteBuffer vBuffer = vPlane.getBuffer();

        Rect crop = image.getCropRect();
        int left = crop == null ? 0 : crop.left;
        int top = crop == null ? 0 : crop.top;
        int width = crop != null && crop.width() > 0 ? crop.width() : image.getWidth();
        int height = crop != null && crop.height() > 0 ? crop.height() : image.getHeight();
        int[] pixels = new int[width * height];
        // Each plane's offset flag comes from its pixel stride, 2 or more for luma and 4 or more
        // for chroma; when set, samplePlane reads one byte past the computed position.
        boolean yOffset = yPlane.getPixelStride() >= 2;
        boolean uOffset = uPlane.getPixelStride() >= 4;
        boolean vOffset = vPlane.getPixelStride() >= 4;

        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                int x = left + col;
                int y = top + row;
                int Y = samplePlane(yBuffer, yPlane, y, x, yOffset) - 16;
                int U = samplePlane(uBuffer, uPlane, y / 2, x / 2, uOffset) - 128;
                int V = samplePlane(vBuffer, vPlane, y / 2, x / 2, vOffset) - 128;

                int r = clamp((298 * Y + 409 * V + 128) >> 8);
                int g = clamp((298 * Y - 100 * U - 208 * V + 128) >> 8);
                int b = clamp((298 * Y + 516 * U + 128) >> 8);
                pixels[row * width + col] = 0xFF000000 | (r << 16) | (g << 8) | b;
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * Computes buffer position + row*rowStride + col*pixelStride, with a pixel stride of at least
     * 1, plus one byte when alignOffset is set. Example: rowStride 1920, pixelStride 2, y=3, x=5
     * at position 0 gives 5770, or 5771 with the flag. An index outside the buffer yields 16 with
     * the flag and 0 without, instead of throwing.
     */
    private static int samplePlane(ByteBuffer buffer, Image.Plane plane, int y, int x, boolean alignOffset) {
        int pixel = Math.max(1, plane.getPixelStride());
        int index = buffer.position() + y * plane.getRowStride() + x * pixel;
        if (alignOffset) {
            index += 1;
        }
        if (index < 0 || index >= buffer.limit()) {
            return alignOffset ? 16 : 0;
        }
        return buffer.get(index) & 0xff;
    }

    // A frame counts as broken when it is tiny or when too many neighbouring samples jump sharply in colour
    private static boolean isBrokenFrame(Bitmap bitmap) {
        // Samples about a 20 by 20 grid, comparing each point with its right neighbour by summed
        // absolute R, G and B difference; broken means more than a third of pairs differ by over
        // 150. Example: 1280x720 gives steps 64 and 36, 20 rows by 20 columns, 400 samples, so 134
        // abrupt pairs are enough.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width < 8 || height < 8) {
            return true;
        }
        int step = Math.max(1, width / 20);
        int vStep = Math.max(1, height / 20);
        int samples = 0;
        int abrupt = 0;
        for (int y = 0; y < height; y += vStep) {
            for (int x = 0; x + 1 < width; x += step) {
                int p1 = bitmap.getPixel(x, y);
                int p2 = bitmap.getPixel(Math.min(width - 1, x + 1), y);
                int diff = Math.abs(((p1 >> 16) & 0xff) - ((p2 >> 16) & 0xff))
                        + Math.abs(((p1 >> 8) & 0xff) - ((p2 >> 8) & 0xff))
                        + Math.abs((p1 & 0xff) - (p2 & 0xff));
                samples++;
                if (diff > 150) {
                    abrupt++;
                }
            }
        }
        return samples > 0 && abrupt * 3 > samples;
    }

    /**
     * Drops the extension only when the dot is not the first character: clip.mp4 becomes clip_
     * followed by the millisecond time, while .hidden keeps its full name.
     */
    private static String coverName(File videoFile) {
        String name = videoFile.getName();
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        return name + "_" + System.currentTimeMillis();
    }

    /**
     * Uses the video's display size, or 1280x720 when unknown, scaled down so the longer side is
     * at most 1280 and each side at least 2. Example: 1920x1080 gives scale 0.6667 and 1280x720;
     * 1080x1920 gives 720x1280. The bitmap is recycled after saving whether or not saving worked.
     */
    private static String placeholderCover(String videoUrl) {
        int[] size = getVideoSize(videoUrl);
        int w = size[0] > 0 ? size[0] : 1280;
        int h = size[1] > 0 ? size[1] : 720;
        int max = 1280;
        if (Math.max(w, h) > max) {
            float scale = max / (float) Math.max(w, h);
            w = Math.max(2, Math.round(w * scale));
            h = Math.max(2, Math.round(h * scale));
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3A3A3A);
        try {
            return bitmap2File(bitmap, coverName(new File(videoUrl)));
        } finally {
            bitmap.recycle();
        }
    }

    /**
     * Clamps to the 0..255 range of one 8-bit channel.
     */
    private static int clamp(int value) {
        if (value < 0) return 0;
        return Math.min(value, 255);
    }

    /**
     * Prepares a MediaPlayer synchronously, so it blocks while the file is opened; returns
     * milliseconds, or 0 on an IOException. The player is released on every path.
     */
    public static int getVideoDuration(String videoUrl){
        MediaPlayer player = new MediaPlayer();
        int duration = 0;
        try {
            player.setDataSource(videoUrl);
            player.prepare();
            duration = player.getDuration();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            player.release();
        }
        return duration;
    }

    /**
     * Returns {width, height} as displayed, swapping them for 90 or 270 degree rotation, so
     * 1920x1080 rotated 90 yields {1080, 1920}. An empty path, any failure or unreadable metadata
     * leaves zeros, which placeholderCover treats as unknown.
     */
    public static int[] getVideoSize(String videoUrl) {
        int[] size = new int[]{0, 0};
        if (TextUtils.isEmpty(videoUrl)) {
            return size;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoUrl);
            int width = parseMeta(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int height = parseMeta(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            int rotation = parseMeta(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            if (rotation == 90 || rotation == 270) {
                int tmp = width;
                width = height;
                height = tmp;
            }
            size[0] = width;
            size[1] = height;
        } catch (Exception ignore) {
        } finally {
            try {
                retriever.release();
            } catch (Exception ignore) {
            }
        }
        return size;
    }

    /**
     * inJustDecodeBounds reads only the header, so no pixel memory is allocated; returns {width,
     * height}, or null when the path is empty, not a regular file, or not decodable.
     */
    public static int[] readImageBounds(String imageUrl) {
        if (TextUtils.isEmpty(imageUrl)) {
            return null;
        }
        File file = new File(imageUrl);
        if (!file.isFile()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imageUrl, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        return new int[]{options.outWidth, options.outHeight};
    }

    /**
     * Missing or non-numeric metadata becomes 0, which getVideoSize reports as an unknown
     * dimension and which never triggers the rotation swap.
     */
    private static int parseMeta(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Writes the bitmap as a quality-90 JPEG named fileName.jpg in the picture base path, creating
     * missing parent directories and overwriting any file with that name. Returns the absolute
     * path, or null for a null bitmap or any write error.
     */
    public static String bitmap2File(Bitmap bitmap, String fileName) {
        if (bitmap == null) return null;

        File file = new File(Constact.getPictureBasePath(), fileName + ".jpg");
        FileOutputStream fos = null;

        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }

            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.flush();
            return file.getAbsolutePath();
        } catch (Exception e) {
            Log.e("bitmap2File", "❌ exception: " + e.getMessage(), e);
            return null;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignore) {}
            }
        }
    }
}
