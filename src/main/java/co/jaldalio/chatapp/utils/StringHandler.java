/*
 * Static string helpers for the app: hashing and hex conversion, fixed-pattern date formatting,
 * password and URL checks, amount formatting including Chinese capital numerals, email cleanup and
 * masking, span building for text views, and member or start URLs built from values read through
 * SharedPrefsHelper. The class holds no state of its own; its only shared values are the public
 * regex and InputFilter constants, and both isHttpUrl and showHttpAndMobile compile HTTP_REGEX
 * again on each call. The digest methods chain together: md5 of a file reads it whole through
 * getByte, and both md5 overloads render the digest with bytesToHex.
 */
package co.jaldalio.chatapp.utils;

import android.content.Context;
import android.net.Uri;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串处理工具类
 */
public final class StringHandler {

    /**
     * The private constructor keeps the class from being instantiated; every member is static.
     */
    private StringHandler() {
    }

    /**
     * 计算md5摘要
     */
    public static String md5(String val) {
        // Hashes the UTF-8 bytes of the string and returns 32 lowercase hex characters; any
        // exception, including the NullPointerException from a null argument, is printed and null
        // is returned.
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] m = val.getBytes("UTF-8");
            md5.update(m);
            return bytesToHex(md5.digest());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 计算文件md5摘要
     */
    public static String md5(File file) {
        // Digests the content loaded by getByte, so a null or unreadable file hashes the empty
        // array instead of returning null; null comes back only if the digest step itself throws.
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(getByte(file));
            return bytesToHex(md5.digest());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Each byte is masked to 0..255 and written as two lowercase hex digits, with a leading zero
     * for single digits: byte -1 becomes ff and byte 10 becomes 0a. A null array yields an empty
     * string.
     */
    public static String bytesToHex(byte[] bs) {
        StringBuilder stringBuffer = new StringBuilder();
        if (null != bs) {
            for (byte b : bs) {
                int val = b & 0xff;
                String desc = Integer.toHexString(val);
                if (1 == desc.length()) {
                    desc = "0" + desc;
                }
                stringBuffer.append(desc);
            }
        }
        return stringBuffer.toString();
    }

    /**
     * Uppercases first so both letter cases decode; each character pair becomes one byte, high
     * nibble first, and the integer division drops a trailing odd character, so "0a1" gives the
     * single byte 0x0A.
     */
    public static byte[] hexToBytes(String hexString) {
        hexString = hexString.toUpperCase();
        int length = hexString.length() / 2;
        char[] hexChars = hexString.toCharArray();
        byte[] d = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            d[i] = (byte) (char2Byte(hexChars[pos]) << 4 | char2Byte(hexChars[pos + 1]));
        }
        return d;
    }

    /**
     * The value is the character's position in the uppercase digit string, so 'A' gives 10.
     */
    private static byte char2Byte(char ch) {
        byte b = (byte) "0123456789ABCDEF".indexOf(ch);
        return b;
    }

    /**
     * Formats with the device's default locale, so digits and separators follow the user's
     * settings; the overload below takes an explicit locale.
     */
    public static String format(String template, Object... values) {
        return format(Locale.getDefault(), template, values);
    }

    public static String format(Locale locale, String template, Object... values) {
        return String.format(locale, template, values);
    }

    /**
     * yyyyMMdd_HHmmss
     */
    public static String formatDate(long timestamp) {
        // A new SimpleDateFormat is built on each call, using the default locale and time zone;
        // the four formatters below follow the same scheme and differ only in pattern.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
        return format.format(new Date(timestamp));
    }

    public static String formatShopDate(long timestamp) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault());
        return format.format(new Date(timestamp));
    }

    public static String formatEventDate(long timestamp) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        return format.format(new Date(timestamp));
    }

    public static String formatDateYear(long timestamp) {
        SimpleDateFormat format = new SimpleDateFormat("yy-MM-dd", Locale.getDefault());
        return format.format(new Date(timestamp));
    }

    public static String formatSlashDate(long timestamp) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
        return format.format(new Date(timestamp));
    }

    public static String getFirstChar(String characters) {
        // The string from PinyinUtil is uppercased in the default locale and cut to its first
        // character when longer than one; an empty result is returned as is.
        String firstChar = PinyinUtil.getInstance().converterToFirstSpell(characters).toUpperCase(Locale.getDefault());
        if (!TextUtils.isEmpty(firstChar) && 1 != firstChar.length()) {
            return firstChar.substring(0, 1);
        }
        return firstChar;
    }

    /**
     * Reads the file with a single read call into an array sized by available(); a null file or
     * any exception leaves the empty array as the result.
     */
    public static byte[] getByte(File file) {
        byte[] bytes = new byte[0];
        if (file != null) {
            try {
                try (InputStream in = new FileInputStream(file)) {
                    bytes = new byte[in.available()];
                    in.read(bytes);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bytes;
    }

    /**
     * Case-insensitive; the lookbehind makes a match start the text or follow a non-alphanumeric
     * character. The scheme is optional, and the host is either dot-separated labels ending in two
     * or more letters or four dot-separated groups of one to three digits, followed by an optional
     * port, path and query, so a bare dotted host name also matches.
     */
    public static final String HTTP_REGEX =
            "(?i)(?<=^|[^a-zA-Z0-9])((https?://)?((([a-zA-Z0-9\\-]+\\.)+[a-zA-Z]{2,})|(\\d{1,3}(\\.\\d{1,3}){3}))(:\\d{1,5})?(/[\\S]*)?(\\?[\\S]*)?)";

    public static boolean isHttpUrl(String url) {
        if (url == null || url.trim().isEmpty()) {
            return false;
        }
        Pattern pattern = Pattern.compile(HTTP_REGEX);
        Matcher matcher = pattern.matcher(url.trim());
        // find() accepts a match anywhere in the trimmed text, so a sentence that merely contains
        // a host name returns true.
        if (matcher.find()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 金额转换为中文大写
     */
    public static String digitUppercase(String n) {
        // The argument must parse as a double, or parseDouble throws; an empty string returns
        // empty and a zero amount returns 零圆整.
        int length = n.length();
        String fractionText = "";
        if (0 == length) {
            return "";
        }
        if (Double.parseDouble(n) == 0) {
            return "零圆整";
        }
        String fraction[] = {"角", "分"};
        String digit[] = {"零", "壹", "贰", "叁", "肆", "伍", "陆", "柒", "捌", "玖"};
        String unit[][] = {{"圆", "万", "亿"}, {"", "拾", "佰", "仟"}};
        String v[] = n.split("\\.");
        // The integer part is processed four digits at a time, lowest group first, with unit[0]
        // naming the groups 圆, 万 and 亿, so at most three groups are converted; the loop runs only
        // while the remaining value is positive.
        long integerPart = (long) Math.floor(Double.parseDouble(n));
        String s = "";
        for (int i = 0; i < unit[0].length && integerPart > 0; i++) {
            String p;
            // A whole zero group above the lowest one collapses to a single 零 in front of the
            // lower groups already built.
            if (integerPart % 10000 == 0 && i != 0) {
                integerPart = integerPart / 10000;
                p = "零" + s;
            } else {
                String q = "";
                for (int j = 0; j < unit[1].length && integerPart > 0; j++) {
                    q = digit[(int) (integerPart % 10)] + unit[1][j] + q;
                    integerPart = integerPart / 10;
                }
                // Within a group, every 零 plus its unit collapses to one 零. Trace for 20000: group
                // 0 builds 零仟零佰零拾零, which collapses to 零 and gives 零圆; the swap below turns that
                // into 圆零, group 1 gives 贰万圆零, and the final cleanup yields 贰万圆整.
                p = q
                        .replaceAll("(零.)+", "零")
                        .replaceAll("^$", "零")
                        .replaceAll("(零零)+", "零") + unit[0][i] + s;
            }
            // Moves a 零 that sits before this group's unit, and then before the previous group's
            // unit, to after it.
            s = p.replace("零" + unit[0][i], unit[0][i] + "零");
            if (i > 0) {
                s = s.replace("零" + unit[0][i - 1], unit[0][i - 1] + "零");
            }
        }
        // 小数部分最多取两位（角、分）
        if (v.length > 1) {
            String decimal = v[1];
            int count = Math.min(2, decimal.length());
            for (int i = 0; i < count; i++) {
                int d = Integer.parseInt(decimal.substring(i, i + 1));
                if (d != 0) {
                    // A zero 角 followed by a nonzero 分 inserts 零 when there is an integer part:
                    // 1.05 gives 壹圆零伍分, while 105.3 gives 壹佰零伍圆叁角.
                    if (s.length() > 0 && fractionText.length() == 0 && i > 0) {
                        fractionText = "零";
                    }
                    fractionText = fractionText + digit[d] + fraction[i];
                }
            }
        }
        // With no fraction text the result ends in 整; doubled zeros then collapse, and a 零 right
        // before 整 is dropped.
        return (s + (fractionText.length() == 0 ? "整" : fractionText))
                .replaceAll("(零零)+", "零").replace("零整", "整");
    }

    /**
     * Builds the member page URL from the stored memberWebUrl, memberToken and memberUserId
     * values, each read with an empty default, joined as plain text; the flag picks path ship or
     * home.
     */
    public static String getMemberWebUrl(boolean isShipPath) {
        return SharedPrefsHelper.getValue("memberWebUrl", "") + "?token=" +
                SharedPrefsHelper.getValue("memberToken", "") + "&userId=" +
                SharedPrefsHelper.getValue("memberUserId", "") + "&platform=App&path=" +
                (isShipPath ? "ship" : "home");
    }

    /**
     * Same URL shape, but with the caller's token and user id and the path fixed to home.
     */
    public static String getMemberWebUrl(String token, String userid) {
        return SharedPrefsHelper.getValue("memberWebUrl", "") + "?token=" +
                token + "&userId=" +
                userid + "&platform=App&path=home";
    }

    /**
     * Returns null, which keeps the inserted text unchanged, as long as every character passes
     * isPasswordChar. At the first rejected character it copies the accepted prefix and afterwards
     * appends only accepted characters, so typing "ab c" yields "abc".
     */
    public final static InputFilter PASSWORD_CHAR_FILTER = (source, start, end, dest, dstart, dend) -> {
        StringBuilder builder = null;
        for (int i = start; i < end; i++) {
            char ch = source.charAt(i);
            if (isPasswordChar(ch)) {
                if (builder != null) {
                    builder.append(ch);
                }
            } else {
                if (builder == null) {
                    builder = new StringBuilder(source.subSequence(start, i));
                }
            }
        }

        if (builder == null) {
            return null;
        } else {
            return builder.toString();
        }
    };

    public static boolean isPasswordChar(char ch) {
        // Accepts printable ASCII from '!' (33) to '~' (126), which excludes space, control
        // characters and anything outside ASCII.
        return ch >= 33 && ch <= 126;
    }

    public static void addPasswordCharFilter(EditText editText) {
        // Appends the filter after the existing ones rather than replacing them, so length limits
        // and other filters keep applying; calling it twice adds the filter twice.
        InputFilter[] filters = editText.getFilters();
        InputFilter[] newFilters = new InputFilter[filters.length + 1];
        System.arraycopy(filters, 0, newFilters, 0, filters.length);
        newFilters[filters.length] = PASSWORD_CHAR_FILTER;
        editText.setFilters(newFilters);
    }

    public static boolean isValidNewPassword(String password, int minLength, int maxLength) {
        // A null password or an out-of-range length fails first. Then every character must be a
        // password character, and a string of one repeated character, such as aaaaaa, fails; an
        // empty string allowed by minLength 0 fails too, since allSame stays true.
        if (password == null || password.length() < minLength || password.length() > maxLength) {
            return false;
        }

        boolean allSame = true;
        for (int i = 0; i < password.length(); i++) {
            char ch = password.charAt(i);
            if (!isPasswordChar(ch)) {
                return false;
            }

            if (ch != password.charAt(0)) {
                allSame = false;
            }
        }

        return !allSame;
    }

    public static boolean isValidLoginPassword(String password) {
        // Adds the 6 to 16 length range and rejects any run of six identical characters, as in
        // ab111111: the back-reference needs the captured character followed by five more copies.
        return isValidNewPassword(password, 6, 16) && !password.matches(".*(.)\\1{5}.*");
    }

    /**
     * Six to sixteen letters or digits; the two lookaheads reject strings made only of digits or
     * only of letters.
     */
    public static final String PASSWORD_REGEX = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,16}$";

    /**
     * 是否是密码正则匹配
     */
    public static boolean isPassword(String userName) {
        // Eight to twelve characters from letters, digits and !@#$%^&*., with at least one
        // lowercase letter, one uppercase letter and one digit, each required by its own
        // lookahead; the result is logged at error level on every call.
        String reg = "^(?=.*[a-z])(?=.*[A-Z])(?=.*\\d)[A-Za-z\\d!@#$%^&*.,]{8,12}$";
        Pattern p = Pattern.compile(reg);
        Matcher m = p.matcher(userName);
        boolean isMatch = m.matches();
        Log.e("password", "isPassword: 是否密码正则匹配" + isMatch);
        return isMatch;
    }

    public static boolean isWalletPassword(String password) {
        // Exactly eight password characters, not all the same.
        return isValidNewPassword(password, 8, 8);
    }

    /**
     * The local part is alphanumeric runs, each optionally followed by one separator character,
     * ending in an alphanumeric; the domain is one or more labels with at most one inner hyphen
     * each, then two or more letters.
     */
    public final static String EMAIL_ADDRESS_REGEX = "^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";

    /**
     * An optional leading plus followed by 6 to 15 digits, with nothing else around them.
     */
    public static final String PHONE_NUMBER_REGEX = "^(\\+?\\d{6,15})$";

    /**
     * 将带有链接地址的字符串转换
     */
    public static SpannableString showHttpAndMobile(String text, boolean underline, Context context) {
        // Spans are set on the trimmed text, so offsets refer to it rather than to the argument;
        // each span's drawing only sets underline according to the flag.
        String trimmed = text.trim();
        SpannableString highlightSpannable = new SpannableString(trimmed);
        // 网址
        Pattern pattern = Pattern.compile(HTTP_REGEX);
        Matcher matcher = pattern.matcher(trimmed);
        // 查找匹配规则的子字符串
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            String hrefUrl = matcher.group();
            highlightSpannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(underline);
                }
            }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // 手机号
        Pattern phonePattern = Pattern.compile("^(\\+?\\d{8,15})$");
        // This pattern is anchored at both ends, so a span is added only when the whole trimmed
        // text is an optional plus and 8 to 15 digits, and the loop runs at most once.
        Matcher phoneMatcher = phonePattern.matcher(trimmed);
        // 查找匹配规则的子字符串
        while (phoneMatcher.find()) {
            int start = phoneMatcher.start();
            int end = phoneMatcher.end();
            String mobile = phoneMatcher.group();
            highlightSpannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(underline);
                }
            }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return highlightSpannable;
    }

    public static String escapePath(String path) {
        // Null passes through; each space becomes an underscore, while other whitespace is left as
        // is.
        if (path == null) {
            return null;
        }
        if (path.contains(" ")) {
            path = path.replace(" ", "_");
        }
        return path;
    }

    /**
     * 是否为空(空指针、空字符串、空白字符串)
     */
    public static boolean isBlank(String text) {
        return null == text || text.trim().isEmpty();
    }

    /**
     * 格式化数字
     *
     * @param retainZero 是否保留两位小数
     */
    public static String formatNumber(String text, boolean retainZero) {
        // The trimmed text splits at dots, a leading sign is set aside, and integer parts longer
        // than three characters get comma grouping through BigInteger; any parse failure, such as
        // letters in a long integer part, returns the trimmed text.
        if (TextUtils.isEmpty(text) || isBlank(text)) {
            return "";
        }

        try {
            // 剔除首尾空格
            text = text.trim();

            // 剥离小数点
            String[] array_number = text.split("\\.");

            // 尝试获取运算符号
            String operator = "";
            // 获取整数部分
            String result = array_number[0];
            // 存在操作符
            if (result.startsWith("-") || result.startsWith("+")) {
                // 获取操作符
                operator = result.substring(0, 1);
                // 获取整数纯数字
                result = result.substring(1);
            }

            // 格式化千分位数字
            DecimalFormatSymbols dfs = DecimalFormatSymbols.getInstance(Locale.US);
            String format = "#,###";
            // Locale.US symbols keep the grouping separator a comma on every device; BigInteger
            // also drops leading zeros, so 0001234 becomes 1,234, while parts of three or fewer
            // characters are left unparsed.
            result = result.length() > 3 ? new DecimalFormat(format, dfs).format(new BigInteger(result)) : result;

            if (!retainZero) {
                if (array_number.length > 1) {
                    // Keeps the fraction exactly as given: -1234567.5 becomes -1,234,567.5.
                    return operator + result + "." + array_number[1];
                } else {
                    return operator + result;
                }
            }

            // 获取小数点后有效位(最多两位，不足两位补零)
            String decimal = "00";
            // 1个或多个小数位
            if (array_number.length > 1) {
                decimal = array_number[1];
                // 小数位数不足两位
                if (decimal.length() < 2) {
                    // Pads on the right, so 5 becomes 50 and -1234567.5 becomes -1,234,567.50;
                    // longer fractions are cut, not rounded, so 1.239 gives 1.23.
                    decimal = String.format("%-2s", decimal).replace(' ', '0');
                } else {
                    // 截取结果小数点后小数位
                    decimal = decimal.substring(0, 2);
                }
            }

            // 整数为0切两位小数为00，只保留一位运算符（不带小数点）
            if ("0".equals(result) && "00".equals(decimal)) {
                // A zero integer with a zero two-place fraction returns without decimals: 0.001
                // gives 0, and -0.00 keeps its sign as -0.
                return operator + result;
            }

            // 结果附加小数位
            result = operator + result + "." + decimal;
            return result;
        } catch (Exception e) {
            return text;
        }
    }

    /**
     * 规范化邮箱：去除各种不可见字符/空格（半角、全角、NBSP/窄NBSP、零宽等），
     * 仅将 '@' 之后的域名小写化；本地部分原样保留
     */
    public static String normalizeEmail(String raw) {
        // NFKC runs before stripping, so full-width letters and full-width spaces become plain
        // forms that the loop then handles. Only the text from the last '@' on is lowercased with
        // Locale.ROOT, and text without '@' comes back merely cleaned.
        if (TextUtils.isEmpty(raw)) {
            return "";
        }
        // 1) 统一全角→半角、兼容形式
        String nfkc = Normalizer.normalize(raw, Normalizer.Form.NFKC);

        // 2) 去除所有不可见符号：任意空白、Unicode 空格分隔符、常见零宽字符
        StringBuilder sb = new StringBuilder(nfkc.length());
        for (int i = 0; i < nfkc.length(); i++) {
            char ch = nfkc.charAt(i);
            if (Character.isWhitespace(ch)) continue;         // 空白字符
            if (Character.isSpaceChar(ch)) continue;          // 各类 Unicode 空格（含 NBSP、U+2009/U+202F）
            if (ch == '\u200B' || ch == '\u200C' || ch == '\u200D' || ch == '\uFEFF') continue; // 零宽/包含 BOM
            sb.append(ch);
        }
        String s = sb.toString();

        // 3) 仅域名小写（@之后）；本地部分不改
        int at = s.lastIndexOf('@');
        if (at < 0) return s;
        String local = s.substring(0, at);
        String domain = s.substring(at).toLowerCase(Locale.ROOT);
        return local + domain;
    }

    public static String maskEmail(String email) {
        // Null or empty returns unchanged; otherwise the name keeps its first one or two
        // characters before five asterisks, so a name abcdef becomes ab*****, and parts[1] is kept
        // as the domain.
        if (TextUtils.isEmpty(email)) return email;

        if (email.contains("@")) {
            String[] parts = email.split("@");
            String name = parts[0];
            String domain = parts[1];

            if (name.length() <= 2) {
                return name.charAt(0) + "*****@" + domain;
            } else {
                return name.substring(0, 2) + "*****" + "@" + domain;
            }
        } else {
            return email;
        }
    }


    public static String removeLeadingZeros(String amountStr) {
        // The lookahead (?!$) stops the zeros from consuming the whole string, so 000 becomes 0
        // and 0012 becomes 12; an empty integer part, as in .5, becomes 0, giving 0.5. Only the
        // first dot splits, and the rest stays in the fraction.
        if (TextUtils.isEmpty(amountStr)) {
            return "";
        }
        if (amountStr.contains(".")) {
            String[] parts = amountStr.split("\\.", 2); // 只分割成两部分
            // 去除整数部分的前导零
            String intPart = parts[0].replaceFirst("^0+(?!$)", "");
            if (TextUtils.isEmpty(intPart)) intPart = "0";

            // 返回处理后的整数部分加上小数部分
            return intPart + "." + parts[1];
        }
        // 使用正则表达式去除前导零
        return amountStr.replaceFirst("^0+(?!$)", "");
    }


    /**
     * 忽略大小写的包含判断：将文本与关键字都做 NFKC、转小写后判断是否包含。
     */
    public static boolean containsIgnoreCaseAndDiacritics(String text, String keyword) {
        // Null or empty text or keyword returns false; both sides get NFKC and Locale.ROOT
        // lowercasing, so full-width and case variants match, and the keyword must occur as one
        // contiguous substring.
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(keyword)) return false;

        String a = Normalizer.normalize(text, Normalizer.Form.NFKC)
                .toLowerCase(Locale.ROOT);
        String b = Normalizer.normalize(keyword, Normalizer.Form.NFKC)
                .toLowerCase(Locale.ROOT);
        return a.contains(b);
    }

    public static String getStartUrl(String url) {
        // Drops one trailing slash, then appends the language, userid and token query parameters
        // through Uri.Builder, which encodes their values.
        if (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        Uri.Builder uri = Uri.parse(url).buildUpon();
        uri.appendQueryParameter("language", LanguageUtil.localLanguage());
        uri.appendQueryParameter("userid", SharedPrefsHelper.getValue("userId", ""));
        uri.appendQueryParameter("token", SharedPrefsHelper.getValue("token", ""));
        return uri.build().toString();
    }

    public static CharSequence symbolAmount(String value, String symbol, int color) {
        // The color span starts one past the value, skipping the space, and runs to the end, so
        // only the symbol is colored: value 12.5 with symbol CNY colors characters 5 to 8.
        CharSequence text = String.format("%s %s", value, symbol);
        Spannable spannable = new SpannableString(text);
        spannable.setSpan(new android.text.style.ForegroundColorSpan(color),
                value.length() + 1,
                text.length(), android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }
}
