/*
 * Input filter that builds the text an edit would produce and keeps the edit only if that whole
 * result matches a pattern of digits with an optional fraction.
 */
package com.miribex.business.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 限制整数位数和小数位数的输入过滤器, 如 (7, 2) 最多 1234567.89
 */
public class DecimalInputFilter implements InputFilter {

    private final String mPattern;

    public DecimalInputFilter(int integerDigits, int decimalDigits) {
        // For (7, 2) the pattern is (\d{1,7}(\.\d{0,2})?)?, so "" and "12." pass while ".5" and
        // "1.234" fail; with 0 decimals no dot is allowed at all.
        mPattern = "(\\d{1," + integerDigits + "}" + (decimalDigits > 0 ? "(\\.\\d{0," + decimalDigits + "})?" : "") + ")?";
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
        // null keeps the edit; returning the replaced text of dest undoes it.
        return result.matches(mPattern) ? null : dest.subSequence(dstart, dend);
    }
}
