package co.jaldalio.chatapp.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;

/**
 * Amount text with the whole part in a larger size than the decimal point and the decimals.
 */
public class DecimalTextStyler {

    private DecimalTextStyler() {
    }

    /**
     * For example "1,234.56" with 28 and 22 gives "1,234" at 28 sp and ".56" at 22 sp. Text
     * without a '.' is all at the larger size. Sizes are in sp.
     */
    public static CharSequence getStyledNumber(String text, int integerSizeSp, int decimalSizeSp) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        SpannableString styled = new SpannableString(text);
        int dot = text.indexOf('.');
        int integerEnd = dot < 0 ? text.length() : dot;
        if (integerEnd > 0) {
            styled.setSpan(new AbsoluteSizeSpan(integerSizeSp, true), 0, integerEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (dot >= 0) {
            styled.setSpan(new AbsoluteSizeSpan(decimalSizeSp, true), dot, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return styled;
    }
}
