/*
 * Builds a square user avatar and can store it as a JPEG at <base>/<userId>/<userId>_avatar.jpg,
 * where the base is Constact's picture base path. The avatar is a diagonal two-color gradient
 * chosen from the user id, with the name's first letter drawn large in bold white at the center.
 * generateDefaultAvatar reuses a stored file, while generateNewAvatar replaces it. Both render
 * through generateAvatarBitmap: getGradientColors picks the pair, createGradientImage paints it,
 * and addTextOverlay stamps the letter. The pair depends only on a SHA-256 digest of the id, so
 * one id always gets the same colors.
 */
package co.jaldalio.chatapp.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;

import co.jaldalio.chatapp.Constact;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public class AvatarGenerator {

    private static final String TAG = "AvatarGenerator";

    /**
     * Thirty-eight start/end gradient pairs as packed ARGB ints. getGradientColors returns the row
     * object itself; its first value colors the top-left corner and its second the bottom-right.
     */
    private static int[][] colors = new int[][]{
            new int[]{-16530433, -14562490}, new int[]{-15807032, -15171872}, new int[]{-15734096, -16097340},
            new int[]{-13385617, -14576045}, new int[]{-10164871, -11354012}, new int[]{-9062504, -14576045},
            new int[]{-7820803, -16242825}, new int[]{-7804931, -16227208}, new int[]{-5861661, -8164921},
            new int[]{-5797635, -14350216}, new int[]{-5445810, -12939236}, new int[]{-5316097, -11620636},
            new int[]{-5254007, -8277168}, new int[]{-4462251, -15950438}, new int[]{-3838762, -13359697},
            new int[]{-2495924, -9328631}, new int[]{-2345659, -2739324}, new int[]{-2163320, -16222388},
            new int[]{-1083172, -33108}, new int[]{-1034385, -9764832}, new int[]{-1034385, -3276738},
            new int[]{-862961, -2488767}, new int[]{-826779, -6942090}, new int[]{-700065, -6224611},
            new int[]{-620408, -1353897}, new int[]{-620408, -1363829}, new int[]{-438989, -1954969},
            new int[]{-337567, -562404}, new int[]{-304985, -1363829}, new int[]{-304985, -9240520},
            new int[]{-164332, -16121}, new int[]{-161613, -8910799}, new int[]{-154744, -8903928},
            new int[]{-43079, -5831427}, new int[]{-29106, -958964}, new int[]{-16228, -76996},
            new int[]{-9849, -3276738}, new int[]{-9849, -82105}
    };
    /**
     * Only filterColors reads this, as the background that each pair's start color is tested
     * against.
     */
    private static final int BACKGROUND_COLOR = Color.parseColor("#2C365F");

    /**
     * Reuses the stored file when it holds more than 10 bytes, so a renamed user keeps the old
     * letter until generateNewAvatar runs; otherwise it renders and writes a new file. Returns
     * null if rendering fails, the write throws, or the written file ends up empty.
     */
    public static String generateDefaultAvatar(String username, String userId, int size) {
        String path = Constact.getPictureBasePath() + File.separator + userId + File.separator + userId + "_avatar.jpg";
        File parentDir = new File(Constact.getPictureBasePath(), userId);
        if (!parentDir.exists()) {
            parentDir.mkdirs();
        }

        File f = new File(path);
        if (f.exists() && f.length() > 10) {
            return path;
        } else {
            Bitmap bitmap = generateAvatarBitmap(username, userId, size);
            if (bitmap == null) {
                return null;
            }
            // Flushing and syncing the descriptor forces the JPEG onto storage before the length
            // check below reads it; try-with-resources closes the stream.
            try (FileOutputStream fos = new FileOutputStream(f)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.getFD().sync();
            } catch (IOException e) {
                Log.e(TAG, "Error saving the avatar file: " + e.getMessage());
                return null;
            } finally {
                // Runs on both success and failure, so the bitmap's pixel memory is freed either
                // way; nothing uses the bitmap after this.
                if (!bitmap.isRecycled()) bitmap.recycle();
            }

            if (f.exists() && f.length() != 0L) {
                return path;
            } else {
                Log.e(TAG, "Avatar file not saved correctly: " + f.getAbsolutePath());
                return null;
            }
        }
    }

    /**
     * Always rebuilds the avatar by deleting any existing file first; if that delete fails, the
     * old file stays and nothing is drawn. Outcomes are only logged, so the caller can't tell
     * whether a new file was written.
     */
    public static void generateNewAvatar(String username, String userId, int size) {
        String path = Constact.getPictureBasePath() + File.separator + userId + File.separator + userId + "_avatar.jpg";
        File parentDir = new File(Constact.getPictureBasePath() + File.separator + userId);
        if (!parentDir.exists()) {
            parentDir.mkdirs();
        }

        File f = new File(path);
        if (f.exists() && !f.delete()) {
            Log.e(TAG, "Failed to delete existing avatar file.");
            return;
        }

        Bitmap bitmap = generateAvatarBitmap(username, userId, size);
        if (bitmap == null) {
            return;
        }
        try (FileOutputStream fos = new FileOutputStream(f)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.getFD().sync();
        } catch (IOException e) {
            Log.e(TAG, "Error saving the avatar file: " + e.getMessage());
        } finally {
            if (!bitmap.isRecycled()) bitmap.recycle();
        }
    }

    /**
     * The letter is half the edge, e.g. 50 pixels on a 100-pixel avatar. Returns null only when
     * the gradient image is null.
     */
    public static Bitmap generateAvatarBitmap(String name, String uid, int size) {
        float textSize = size * 0.5f;
        int[] gradColors = getGradientColors(uid);
        Bitmap img = createGradientImage(gradColors[0], gradColors[1], size);

        if (img == null) {
            Log.e(TAG, "Failed to create gradient image");
            return null;
        }
        Log.e("avatar","name =  "  + name);

        String firstChar = getFirstCharacter(name);
        return addTextOverlay(img, firstChar, size, textSize);
    }

    /**
     * Takes the first SHA-256 byte of the id's bytes, masks it to 0..255 and reduces it modulo the
     * table length: a byte of 0xC8 gives 200 % 38 = 10, so row 10. Because 256 = 6 × 38 + 28, each
     * of rows 0 to 27 is reached by seven byte values and each of rows 28 to 37 by six. A null or
     * empty id, or a missing algorithm, yields row 1.
     */
    public static int[] getGradientColors(String uid) {
        if (!TextUtils.isEmpty(uid)) {
            try {
                MessageDigest md = MessageDigest.getInstance("SHA-256");
                byte[] digest = md.digest(uid.getBytes());
                return colors[(digest[0] & 0xFF) % colors.length];
            } catch (NoSuchAlgorithmException e) {
                return colors[1];
            }
        }
        return colors[1];
    }

    /**
     * Builds a pair directly from the digest: the first six and the last six of its 64 hex digits
     * become two opaque colors. For example, a digest starting "a1b2c3" gives a start color of
     * rgb(161, 178, 195). Any exception falls back to a fixed pair.
     */
    private static int[] generateGradientColors(String uid) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            byte[] digest = md.digest(uid.getBytes());
            String hex = bytesToHex(digest);

            String hexColor1 = hex.substring(0, 6);
            String hexColor2 = hex.substring(hex.length() - 6);

            return new int[]{hexToColor(hexColor1), hexToColor(hexColor2)};
        } catch (Exception e) {
            Log.e(TAG, "NoSuchAlgorithmException: " + e.getMessage());
            return new int[]{Color.parseColor("#3333cc"), Color.parseColor("#6666ff")};
        }
    }

    /**
     * Fills a size-by-size ARGB_8888 bitmap with a linear gradient from the top-left corner to the
     * bottom-right. Size must be positive, because Bitmap.createBitmap rejects zero or negative
     * dimensions.
     */
    private static Bitmap createGradientImage(int startColor, int endColor, int size) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        LinearGradient gradient = new LinearGradient(0, 0, size, size, startColor, endColor, Shader.TileMode.CLAMP);
        Paint paint = new Paint();
        paint.setShader(gradient);
        canvas.drawRect(0, 0, size, size, paint);
        canvas.save();
        return bitmap;
    }

    /**
     * Draws onto a mutable copy and returns it; the bitmap passed in is neither changed nor
     * recycled.
     */
    private static Bitmap addTextOverlay(Bitmap bitmap, String text, int size, float textSize) {
        Bitmap bitmapWithText = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(bitmapWithText);

        Paint paint = new Paint();
        paint.setFilterBitmap(true);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        paint.reset();

        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setTextSize(textSize);
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

        float textWidth = paint.measureText(text);
        // Centers the glyph box: its height is bottom minus top, and because top is negative, the
        // baseline sits that far below the box's upper edge. With size 100, a 30-pixel-wide
        // letter, top -55 and bottom 15: x = (100 - 30) / 2 = 35, height = 70, y = 15 + 55 = 70.
        float textHeight = paint.getFontMetrics().bottom - paint.getFontMetrics().top;
        float xCoord = (size - textWidth) / 2;
        float yCoord = (size - textHeight) / 2 - paint.getFontMetrics().top;

        canvas.drawText(text, xCoord, yCoord, paint);
        return bitmapWithText;
    }

    /**
     * Only the first char is uppercased; a null or empty name shows "A".
     */
    private static String getFirstCharacter(String name) {
        if (name != null && !name.isEmpty()) {
            return String.valueOf(Character.toUpperCase(name.charAt(0)));
        }
        return "A";
    }

    /**
     * Keeps, in their original order, the pairs whose start color passes
     * ColorContrastHelper.isContrastEnough against BACKGROUND_COLOR; the result can be empty.
     */
    private static int[][] filterColors(int[][] input) {
        List<int[]> filteredColors = new ArrayList<>();
        for (int[] pair : input) {
            if (ColorContrastHelper.isContrastEnough(pair[0], BACKGROUND_COLOR)) {
                filteredColors.add(pair);
            }
        }
        return filteredColors.toArray(new int[0][0]);
    }

    /**
     * Writes each byte, masked to 0..255, as two lowercase hex digits, so -1 becomes "ff" and a
     * 32-byte digest yields 64 characters.
     */
    private static String bytesToHex(byte[] bytes) {
        StringBuilder hexString = new StringBuilder();
        for (byte b : bytes) {
            hexString.append(String.format("%02x", b & 0xff));
        }
        return hexString.toString();
    }

    /**
     * Accepts exactly six hex digits and splits them into red, green and blue, so the result is
     * always opaque. A null value, any other length or a non-hex digit returns a fixed fallback
     * color.
     */
    private static int hexToColor(String hex) {
        if (hex != null && hex.length() == 6) {
            try {
                int rgb = Integer.parseInt(hex, 16);
                int r = (rgb >> 16) & 0xFF;
                int g = (rgb >> 8) & 0xFF;
                int b = rgb & 0xFF;
                return Color.rgb(r, g, b);
            } catch (NumberFormatException e) {
                Log.e(TAG, "NumberFormatException: " + e.getMessage());
            }
        }
        return Color.parseColor("#3366cc");
    }
}
