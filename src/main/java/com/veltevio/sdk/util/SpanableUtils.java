/*
 * Wraps a string in a SpannableString with one foreground color span over the half-open range from
 * start to end.
 */
package com.veltevio.sdk.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

public class SpanableUtils {

    /**
     * 对字符串中指定位置改成指定的颜色， 不包括end位置字符
     */
    public static SpannableString addForeColorSpan(String string, int color, int start, int end) {
        SpannableString spanString = new SpannableString(string);
        ForegroundColorSpan span = new ForegroundColorSpan(color);
        // With exclusive bounds, text later inserted at either edge does not take the color.
        spanString.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanString;
    }

}
