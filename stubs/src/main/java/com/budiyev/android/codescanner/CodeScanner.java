// Stand-in for the unserved library code-scanner (com.budiyev.android.codescanner): only the members this app calls, plus decode(frame).
package com.budiyev.android.codescanner;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * There is no camera here, so the preview brings no frames by itself: a frame handed to
 * decode(Bitmap) while the preview runs is decoded by ZXing on a worker thread, and a code found
 * goes to the decode callback (in SINGLE mode the preview then stops).
 */
public class CodeScanner {

    public static final int CAMERA_BACK = -1;
    public static final int CAMERA_FRONT = -2;
    public static final List<BarcodeFormat> TWO_DIMENSIONAL_FORMATS = Collections.unmodifiableList(Arrays.asList(
            BarcodeFormat.AZTEC, BarcodeFormat.DATA_MATRIX, BarcodeFormat.MAXICODE, BarcodeFormat.PDF_417,
            BarcodeFormat.QR_CODE));

    private final CodeScannerView view;
    private final ExecutorService decoder = Executors.newSingleThreadExecutor();
    private int camera = CAMERA_BACK;
    private List<BarcodeFormat> formats = TWO_DIMENSIONAL_FORMATS;
    private AutoFocusMode autoFocusMode = AutoFocusMode.SAFE;
    private ScanMode scanMode = ScanMode.SINGLE;
    private boolean autoFocusEnabled = true;
    private boolean flashEnabled;
    private DecodeCallback decodeCallback;
    private ErrorCallback errorCallback;
    private volatile boolean previewActive;

    public CodeScanner(@NonNull Context context, @NonNull CodeScannerView view) {
        this.view = view;
    }

    public void setCamera(int camera) {
        this.camera = camera;
    }

    public void setFormats(@NonNull List<BarcodeFormat> formats) {
        this.formats = formats;
    }

    public void setAutoFocusMode(@NonNull AutoFocusMode mode) {
        this.autoFocusMode = mode;
    }

    public void setScanMode(@NonNull ScanMode scanMode) {
        this.scanMode = scanMode;
    }

    public void setAutoFocusEnabled(boolean enabled) {
        this.autoFocusEnabled = enabled;
    }

    /** No torch without a camera; the wish is kept. */
    public void setFlashEnabled(boolean enabled) {
        this.flashEnabled = enabled;
    }

    public boolean isFlashEnabled() {
        return flashEnabled;
    }

    public void setDecodeCallback(DecodeCallback callback) {
        this.decodeCallback = callback;
    }

    public void setErrorCallback(ErrorCallback callback) {
        this.errorCallback = callback;
    }

    public void startPreview() {
        previewActive = true;
        view.invalidate();
    }

    public void stopPreview() {
        previewActive = false;
    }

    public boolean isPreviewActive() {
        return previewActive;
    }

    public void releaseResources() {
        previewActive = false;
        decoder.shutdownNow();
    }

    /** Hands one camera frame to the scanner; decoded only while the preview runs. */
    public void decode(@NonNull Bitmap frame) {
        if (!previewActive || scanMode == ScanMode.PREVIEW || decoder.isShutdown()) {
            return;
        }
        int w = frame.getWidth(), h = frame.getHeight();
        int[] pixels = new int[w * h];
        frame.getPixels(pixels, 0, w, 0, 0, w, h);
        decoder.execute(() -> {
            try {
                Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
                hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
                hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
                MultiFormatReader reader = new MultiFormatReader();
                reader.setHints(hints);
                Result result = reader.decodeWithState(
                        new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))));
                if (!previewActive) {
                    return;
                }
                if (scanMode == ScanMode.SINGLE) {
                    previewActive = false;
                }
                if (decodeCallback != null) {
                    decodeCallback.onDecoded(result);
                }
            } catch (NotFoundException ignored) {
                // No code in this frame: wait for the next one.
            } catch (RuntimeException e) {
                if (errorCallback != null) {
                    errorCallback.onError(e);
                }
            }
        });
    }
}
