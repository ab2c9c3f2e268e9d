package co.jaldalio.chatapp.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import co.jaldalio.chatapp.Constact;
import co.jaldalio.chatapp.utils.totp.TotpUtil;

/** The rules of the utilities that the authenticator, contact lists, wallet, profile and pickers rest on. */
@RunWith(RobolectricTestRunner.class)
public class UtilsRulesTest {

    /** RFC 6238 appendix B (SHA-1 key "12345678901234567890"), as SecretKeyAdapter asks for a stored key's code. */
    @Test
    public void totpCodesMatchRfc6238AndTheStoredSecretFormats() {
        String secret = "GEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQ";
        long[] seconds = {59L, 1111111109L, 1111111111L, 1234567890L, 2000000000L, 20000000000L};
        String[] codes = {"287082", "081804", "050471", "005924", "279037", "353130"};
        for (int i = 0; i < seconds.length; i++) {
            assertEquals("T=" + seconds[i], codes[i], TotpUtil.generate(secret, seconds[i] * 1000L));
        }
        // The same 30 s step gives the same code; the next step another.
        assertEquals("287082", TotpUtil.generate(secret, 30_000L));
        assertFalse("287082".equals(TotpUtil.generate(secret, 60_000L)));
        // A key typed in lower case, in groups or with padding is the same key.
        assertEquals("287082", TotpUtil.generate("gezd gnbv-gy3t qojq gezd gnbv gy3t qojq====", 59_000L));
        // A key that is not Base32 gives no code (the list then shows its "check the key" toast).
        assertEquals("", TotpUtil.generate("GEZDGNBV1890", 59_000L));
        assertEquals("", TotpUtil.generate("", 59_000L));
        assertEquals("", TotpUtil.generate(null, 59_000L));
    }

    /** The index letter as FriendsFragment and the other contact lists take it from ccs2Pinyin. */
    @Test
    public void contactSortLettersComeFromThePinyinOfTheName() {
        assertEquals("zhangsan", PyinUtil.ccs2Pinyin("张三"));
        assertEquals("Z", letterAsTheContactListTakesIt("张三"));
        assertEquals("L", letterAsTheContactListTakesIt("吕布"));
        assertEquals("A", letterAsTheContactListTakesIt("anna"));
        assertEquals("#", letterAsTheContactListTakesIt("007"));
        assertEquals("#", letterAsTheContactListTakesIt("😀Tom"));
        assertEquals("#", letterAsTheContactListTakesIt(""));
        // Mixed names keep their Latin letters and digits as they are.
        assertEquals("Annazhang3", PyinUtil.ccs2Pinyin("Anna张3"));
        // The group member picker asks for the letter directly.
        assertEquals("L", PyinUtil.getPinyinFirstLetter(" 李四"));
        assertEquals("#", PyinUtil.getPinyinFirstLetter("😀"));
        assertEquals("#", PyinUtil.getPinyinFirstLetter(null));
    }

    private static String letterAsTheContactListTakesIt(String name) {
        String pin = PyinUtil.ccs2Pinyin(name);
        if (pin.isEmpty()) {
            return "#";
        }
        String first = pin.toUpperCase().substring(0, 1);
        return first.matches("[a-zA-Z]{1}") ? first : "#";
    }

    /** Follower and like counts on the profile and video screens; the wallet total with its smaller decimals. */
    @Test
    public void countsAndWalletAmountsShowAsTheScreensPrintThem() {
        assertEquals("0", NumberFormatUtil.formatCount(-5));
        assertEquals("0", NumberFormatUtil.formatCount(0));
        assertEquals("999", NumberFormatUtil.formatCount(999));
        assertEquals("1K", NumberFormatUtil.formatCount(1000));
        assertEquals("1.2K", NumberFormatUtil.formatCount(1250));
        assertEquals("999.9K", NumberFormatUtil.formatCount(999_999));
        assertEquals("1.9M", NumberFormatUtil.formatCount(1_999_999));
        assertEquals("2B", NumberFormatUtil.formatCount(2_000_000_000L));

        // MyWalletActivity: "$ " + StringHandler.formatNumber(total, true), whole part 28 sp, decimals 22 sp.
        CharSequence total = DecimalTextStyler.getStyledNumber("$ " + StringHandler.formatNumber("1234567.891", true), 28, 22);
        assertEquals("$ 1,234,567.89", total.toString());
        assertSizes((Spanned) total, new int[]{0, 11, 28}, new int[]{11, 14, 22});
        CharSequence whole = DecimalTextStyler.getStyledNumber("$ 0", 28, 22);
        assertSizes((Spanned) whole, new int[]{0, 3, 28});
        assertEquals("", DecimalTextStyler.getStyledNumber("", 28, 22).toString());
    }

    /** Each expected span as {start, end, size in sp}, in text order. */
    private static void assertSizes(Spanned text, int[]... expected) {
        AbsoluteSizeSpan[] spans = text.getSpans(0, text.length(), AbsoluteSizeSpan.class);
        assertEquals(expected.length, spans.length);
        java.util.Arrays.sort(spans, (a, b) -> text.getSpanStart(a) - text.getSpanStart(b));
        for (int i = 0; i < spans.length; i++) {
            assertArrayEquals(expected[i], new int[]{text.getSpanStart(spans[i]), text.getSpanEnd(spans[i]), spans[i].getSize()});
            assertTrue(spans[i].getDip());
        }
    }

    /** What the pickers do with a chosen Uri: uri2File, then getMimeType (AwsNetManager uploads "image/gif" as a GIF). */
    @Test
    public void pickedUrisBecomeLocalFilesWithTheirMimeType() throws IOException {
        File own = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.jpg");
        write(own, "jpeg");
        assertEquals(own.getPath(), UriUtils.uri2File(Uri.fromFile(own)).getPath());
        assertEquals("image/jpeg", UriUtils.getMimeType(own));

        // A provider's name cannot lead outside the download folder; a second pick of the same name is kept apart.
        Uri picked = Uri.parse("content://com.example.docs/document/..%2F..%2Fanim.GIF");
        File pickedFolder = new File(Constact.getDownloadBasePath(), "DownloadFiles/Picked");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(picked, new ByteArrayInputStream("GIF89a-first".getBytes(StandardCharsets.UTF_8)));
        File first = UriUtils.uri2File(picked);
        assertEquals(new File(pickedFolder, "anim.GIF"), first);
        assertEquals("GIF89a-first", read(first));
        assertEquals("image/gif", UriUtils.getMimeType(first));
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(picked, new ByteArrayInputStream("GIF89a-second".getBytes(StandardCharsets.UTF_8)));
        File second = UriUtils.uri2File(picked);
        assertEquals(new File(pickedFolder, "anim(1).GIF"), second);
        assertEquals("GIF89a-second", read(second));
        assertEquals("GIF89a-first", read(first));

        assertNull(UriUtils.uri2File(null));
        assertEquals("", UriUtils.getMimeType(new File("notes.unknownext")));
    }

    /** Upload copies under the server key, the size checks before posting a video, and clearing the cache. */
    @Test
    public void localCopiesSizesAndCacheClearing() throws IOException {
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        write(video, "0123456789");
        assertTrue(FileUtils.copyToFile(video.getPath(), "moment/u1/clip.mp4"));
        File kept = new File(Constact.getDownloadBasePath(), "moment/u1/clip.mp4");
        assertEquals("0123456789", read(kept));
        assertEquals(10L, FileUtils.getfileSize(kept.getPath()));
        assertEquals("10B", FileUtils.FormatFileSize(kept.getPath()));
        assertEquals(0L, FileUtils.getfileSize(new File(kept.getParentFile(), "missing.mp4").getPath()));
        assertFalse(FileUtils.copyToFile(new File(kept.getParentFile(), "missing.mp4").getPath(), "moment/x.mp4"));

        File cache = RuntimeEnvironment.getApplication().getCacheDir();
        write(new File(cache, "thumbs/a/b.png"), "png");
        FileUtils.clearAllCache(RuntimeEnvironment.getApplication());
        assertTrue(cache.isDirectory());
        String[] left = cache.list();
        assertEquals(0, left == null ? 0 : left.length);
        FileUtils.deleteFile(kept.getParentFile());
        assertFalse(kept.getParentFile().exists());
    }

    /** The double-tap guard: true means "a repeat, ignore it" (Discover2Fragment, DaListActivity, ForUsActivity). */
    @Test
    public void antiShakeDropsRepeatedTapsWithinTheInterval() {
        int viewId = 0x7f0a1234;
        assertFalse(AntiShake.check(viewId));
        assertTrue(AntiShake.check(viewId));
        // A tap on another view is not a repeat.
        assertFalse(AntiShake.check(viewId + 1));
        // The app runs garbage collections between taps; the guard must hold across them.
        System.gc();
        System.runFinalization();
        ShadowSystemClock.advanceBy(900, TimeUnit.MILLISECONDS);
        assertTrue(AntiShake.check(viewId));
        ShadowSystemClock.advanceBy(100, TimeUnit.MILLISECONDS);
        assertFalse(AntiShake.check(viewId));

        // DaListActivity: 500 ms per row; repeated taps do not restart the interval.
        View row = new View(RuntimeEnvironment.getApplication());
        assertFalse(AntiShake.check(500, row));
        ShadowSystemClock.advanceBy(300, TimeUnit.MILLISECONDS);
        assertTrue(AntiShake.check(500, row));
        ShadowSystemClock.advanceBy(300, TimeUnit.MILLISECONDS);
        assertFalse(AntiShake.check(500, row));
    }

    private static void write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
