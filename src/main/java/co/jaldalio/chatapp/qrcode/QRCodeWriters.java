/*
 * Renders text as a QR code bitmap with corner-rounded modules and restyled finder patterns, and
 * can paste a circular image at its center. encode gets the module matrix from ZXing's Encoder and
 * reads the finder width from its first row. It then chooses whole pixels per module, draws the
 * three finders through drawSideQuadsGradient, and draws each remaining dark module. has is the
 * per-module test and skips the finder squares so they are not drawn twice. addLogo loads an image
 * with Glide, draws it onto a given bitmap such as encode's output, and reports the result through
 * QRCodeCallback.
 */
package co.jaldalio.chatapp.qrcode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;

import co.jaldalio.chatapp.MyApplication;
import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.utils.AvatarGenerator;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.encoder.ByteMatrix;
import com.google.zxing.qrcode.encoder.Encoder;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public final class QRCodeWriters {
    /**
     * One module of margin per side is counted when choosing the scale, so a 21-module code needs
     * 23 module widths across.
     */
    private static final int QUIET_ZONE_SIZE = 1;

    private float radii[] = new float[8];
    private int sideQuadSize;
    private int imageSize;
    private int imageX;
    private int imageBlockX;
    private int imageBloks;

    public boolean includeSideQuads = false;
    private ByteMatrix input;

    public Bitmap encode(String contents, int width, int height) throws WriterException {
        return encode(contents, width, height, 1.0f, Color.WHITE, Color.BLACK);
    }

    /**
     * radius scales every corner rounding, and 0 gives square modules. The whole width×height
     * bitmap is filled with background, and dark modules are drawn in color.
     */
    public Bitmap encode(String contents, int width, int height, float radius, int background, int color) throws WriterException {
        if (contents.isEmpty()) {
            throw new IllegalArgumentException("Found empty contents");
        }
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException("Requested dimensions are too small: " + width + 'x' + height);
        }

        // Level H, the highest correction level, lets scanners still read the code when its center
        // is covered, as by the image addLogo draws.
        ErrorCorrectionLevel errorCorrectionLevel = ErrorCorrectionLevel.H;
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hints.put(EncodeHintType.MARGIN, 2);

        // The matrix holds one cell per module, with 1 meaning dark, and is kept in a field
        // because has reads it.
        input = Encoder.encode(contents, errorCorrectionLevel, hints).getMatrix();

        if (input == null) {
            throw new IllegalStateException();
        }

        int inputWidth = input.getWidth();
        int inputHeight = input.getHeight();

        // 以第一行連續的深色點數量作為定位點的大小
        int startQuiet = 0;
        // Row 0 of an Encoder matrix begins with the top-left finder pattern, so its run of dark
        // cells is the finder width: 7 for a standard code. On a fresh instance sideQuadSize
        // starts at 0 and equals startQuiet at each step, so has never hides the cell being
        // tested.
        while (startQuiet < inputWidth && has(startQuiet, 0)) {
            sideQuadSize++;
            startQuiet++;
        }

        Log.e("splash", "sideQuadSize = " + sideQuadSize);
        // Whole pixels per module, taken from the tighter axis. Width 500 with a 21-module matrix
        // gives 500 / 23 = 21.
        int multiple = Math.min((width / (inputWidth + QUIET_ZONE_SIZE * 2)), (height / (inputHeight + QUIET_ZONE_SIZE * 2)));

        Log.e("splash", "outputWidth = " + width);
        Log.e("splash", "multiple = " + multiple);

        int size = Math.min(width, height);
        // Centers the code in a square of side min(width, height): (500 - 441) / 2 = 29, so size
        // becomes 29 * 2 + 441 = 499.
        int x = Math.max(0, (size - multiple * inputWidth) / 2);
        size = x * 2 + multiple * inputWidth;
        Log.e("splash", "size = " + size);
        // The vertical offset reuses x, so in a non-square bitmap the code sits in the top-left
        // square of side min(width, height).
        int y = x;

        Log.e("splash", "inputHeight = " + inputWidth);
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(output);
        canvas.drawColor(background);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        GradientDrawable pixel = new GradientDrawable();
        pixel.setCornerRadii(radii);
        //编码在左上、右上、左下，三个比较大的点的绘制
        drawSideQuadsGradient(canvas, paint, pixel, sideQuadSize, multiple, x, size, radius, radii, background, color);

        // The corner radius is half a module times radius. With multiple 21 and radius 1 it is
        // 10.5, which turns each module into a circle.
        final float pixelBorderRadius = multiple / 2f * radius;
        int ix, jx, iy, jy;
        //二维码内部实际的点阵
        for (iy = y, jy = 0; jy < inputHeight; iy += multiple, jy++) {
            for (ix = x, jx = 0; jx < inputWidth; ix += multiple, jx++) {
                // has is false inside the three finder squares, which are already drawn, and for
                // light cells, which the background fill covers.
                if (has(jx, jy)) {
                    Arrays.fill(radii, pixelBorderRadius);
                    pixel.setColor(color);
                    pixel.setBounds(ix, iy, ix + multiple, iy + multiple);
                    pixel.draw(canvas);
                } else {
                    Arrays.fill(radii, 0);
                }
            }
        }

        canvas.setBitmap(null);
        return output;
    }

    public int getImageX() {
        return imageX;
    }

    /**
     * The circle is about logoSize plus 20 pixels wide. bitmap is drawn on in place, so it must be
     * mutable, as encode's output is.
     */
    public void addLogo(Bitmap bitmap, String url, int logoSize, QRCodeCallback qrCodeCallback) {
        // Read when addLogo is called, for the generated avatar used if the load fails.
        String name = SharedPrefsHelper.getValue("nickName", "");
        String uid = SharedPrefsHelper.getValue("userId", "");

        int logoX = (bitmap.getWidth() - logoSize) / 2;
        int logoY = (bitmap.getHeight() - logoSize) / 2;

        // The circle extends margin pixels past logoSize on each side. With a 500-pixel bitmap and
        // logoSize 100, logoX is 200 and resultSize is 120, and drawing at 190 puts the center at
        // 250.
        int margin = 10;
        int resultSize = logoSize + margin * 2;

        Glide.with(MyApplication.getInstance()).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {

                Bitmap newBitMap = Bitmap.createScaledBitmap(resource, resultSize, resultSize, false);
                Bitmap output = Bitmap.createBitmap(resultSize, resultSize, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(output);
                Paint paint = new Paint();
                paint.setAntiAlias(true);

                paint.setShader(new BitmapShader(newBitMap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
                canvas.drawCircle(resultSize / 2.f, resultSize / 2.f, resultSize / 2.f, paint);

                new Canvas(bitmap).drawBitmap(output, logoX - margin, logoY - margin, null);

                newBitMap.recycle();
                output.recycle();
                if (qrCodeCallback != null) {
                    qrCodeCallback.onQRCodeReady(bitmap);
                }
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
                Log.e("splash", "!!");
                // When Glide clears the load, the callback gets the round launcher icon instead of
                // the QR bitmap, and this branch draws nothing on bitmap.
                Bitmap bm = BitmapFactory.decodeResource(MyApplication.getInstance().getResources(), R.mipmap.ic_launcher_round);
                if (qrCodeCallback != null) {
                    qrCodeCallback.onQRCodeReady(bm);
                }
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);

                // Fallback: an avatar generated from the nickname and user id read at the start,
                // given the same circular treatment as a loaded image.
                Bitmap defaultAvatarBitmap = AvatarGenerator.generateAvatarBitmap(name, uid, 50);

                Bitmap newBitMap = Bitmap.createScaledBitmap(defaultAvatarBitmap, resultSize, resultSize, false);
                Bitmap output = Bitmap.createBitmap(resultSize, resultSize, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(output);
                Paint paint = new Paint();
                paint.setAntiAlias(true);

                paint.setShader(new BitmapShader(newBitMap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
                canvas.drawCircle(resultSize / 2.f, resultSize / 2.f, resultSize / 2.f, paint);

                new Canvas(bitmap).drawBitmap(output, logoX - margin, logoY - margin, null);

                newBitMap.recycle();
                output.recycle();
                if (qrCodeCallback != null) {
                    qrCodeCallback.onQRCodeReady(bitmap);
                }
            }
        });
    }

    /**
     * Draws each finder as nested layers: an outer rounded square of sideQuadSize modules in
     * color, a hole inset by one module, and a center inset by two modules in color. Since size is
     * the code side plus 2x, the right and bottom finders start at x + multiple * (modules -
     * sideQuadSize), e.g. 29 + 21 * 14 = 323.
     */
    public static void drawSideQuadsGradient(Canvas canvas, Paint paint, GradientDrawable pixel, float sideQuadSize, float multiple, int x, float size, float radius, float[] cornerRadius, int background, int color) {
        // Painting a fully transparent color over the ring would leave it filled, so for a
        // transparent background the hole is cut out with a clip instead.
        boolean isTransparentBackground = Color.alpha(background) == 0;

        Log.e("splash", "isTransparentBackground = " + (isTransparentBackground));

        pixel.setShape(GradientDrawable.RECTANGLE);
        pixel.setCornerRadii(cornerRadius);

        Path insertPath = new Path();
        RectF insertRect = new RectF();
        for (int i = 0; i < 3; i++) {
            float iX, iY;
            if (i == 0) {
                iY = x;
                iX = x;
            } else if (i == 1) {
                iY = x;
                iX = size - (sideQuadSize * multiple) - x;
            } else {
                iY = size - (sideQuadSize * multiple) - x;
                iX = x;
            }

            if (isTransparentBackground) {
                // The hole spans modules 1 to sideQuadSize - 1, and its corner radius is a quarter
                // of the finder side times radius.
                insertRect.set(iX + multiple, iY + multiple, iX + (sideQuadSize - 1) * multiple, iY + (sideQuadSize - 1) * multiple);
                float rxy = (sideQuadSize * multiple) / 4 * radius;
                insertPath.reset();
                insertPath.addRoundRect(insertRect, rxy, rxy, Path.Direction.CW);
                insertPath.close();

                canvas.save();
                canvas.clipPath(insertPath, Region.Op.DIFFERENCE);
            }

            float fillLayerRadius = sideQuadSize * multiple;
            // The outer corner radius is a third of the side: 7 modules of 21 pixels give 147 / 3
            // = 49 at radius 1.
            Arrays.fill(cornerRadius, (fillLayerRadius / 3) * radius);
            pixel.setColor(color);
            pixel.setBounds((int) iX, (int) iY, (int) (iX + fillLayerRadius), (int) (iY + fillLayerRadius));
            pixel.draw(canvas);
            canvas.drawRect(iX + multiple, iY + multiple, iX + (sideQuadSize - 1) * multiple, iY + (sideQuadSize - 1) * multiple, paint);

            if (isTransparentBackground) {
                canvas.restore();
            }
            if (!isTransparentBackground) {
                Arrays.fill(cornerRadius, (fillLayerRadius / 4) * radius);
                pixel.setColor(background);
                pixel.setBounds((int) (iX + multiple), (int) (iY + multiple), (int) (iX + (sideQuadSize - 1) * multiple), (int) (iY + (sideQuadSize - 1) * multiple));
                pixel.draw(canvas);
            }
            float centerLayerRadius = (sideQuadSize - 2) * multiple;
            Arrays.fill(cornerRadius, (centerLayerRadius / 4) * radius);
            pixel.setColor(color);
            // The center spans modules 2 to sideQuadSize - 2, which is three modules for a 7-wide
            // finder.
            pixel.setBounds((int) (iX + multiple * 2), (int) (iY + multiple * 2), (int) (iX + (sideQuadSize - 2) * multiple), (int) (iY + (sideQuadSize - 2) * multiple));
            pixel.draw(canvas);
        }
    }

    // 排除左上、右上、左下三個定位點區域後，判斷該位置是否為深色點
    private boolean has(int x, int y) {
        if (x >= imageBlockX && x < (imageBlockX + imageBloks) && y >= imageBlockX && y < (imageBlockX + imageBloks)) {
            return false;
        }
        // Returns false inside the sideQuadSize squares at top-left, top-right and bottom-left,
        // and outside the matrix. Otherwise it returns true only for cells equal to 1.
        return !(((x < sideQuadSize || x >= input.getWidth() - sideQuadSize) && y < sideQuadSize) || (x < sideQuadSize && y >= input.getHeight() - sideQuadSize)) && (x >= 0 && y >= 0 && x < input.getWidth() && y < input.getHeight() && input.get(x, y) == 1);
    }

    public int getImageSize() {
        return imageSize;
    }

    public int getSideSize() {
        return sideQuadSize;
    }

    public interface QRCodeCallback {
        void onQRCodeReady(Bitmap bitmap);
    }
}
