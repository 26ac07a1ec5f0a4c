package cn.belvivo.driver_common.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Lets an amount field take money only: digits, one point, at most two decimals, at most
 * 99999.99.
 */
public class MoneyInputFilter implements InputFilter {

    private static final String PATTERN = "(0|[1-9]\\d{0,4})?(\\.\\d{0,2})?";

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
        return result.matches(PATTERN) ? null : "";
    }
}
