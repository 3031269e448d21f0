/*
 * Extends SpannableStringBuilder so text can be appended with spans in chained calls. Each span
 * covers just the text appended with it, using the exclusive-exclusive flag so text inserted at
 * either edge does not extend it.
 */
package com.veltetia.common.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

public class SpannableBuilder extends SpannableStringBuilder {

    private int spanFlags = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;

    public SpannableBuilder() {
        super("");
    }

    public SpannableBuilder(CharSequence text) {
        super(text);
    }

    public SpannableBuilder(CharSequence text, Object span) {
        super(text == null ? "" : text);
        applySpan(span, 0, (text == null ? "" : text).length());
    }

    private void applySpan(Object span, int start, int end) {
        setSpan(span, start, end, spanFlags);
    }

    /**
     * Overridden only to return SpannableBuilder, so chained calls keep the subtype.
     */
    @Override
    public SpannableBuilder append(CharSequence text) {
        super.append(text);
        return this;
    }


    public SpannableBuilder appendSpan(CharSequence text, Object span) {
        append(text);
        // The span covers the last text.length() characters; e.g. total length 10 after appending
        // 4 gives range 6 to 10.
        applySpan(span, length() - text.length(), length());
        return this;
    }

    public SpannableBuilder appendSpans(CharSequence text, Object... spans) {
        append(text);
        for (Object span : spans) {
            applySpan(span, length() - text.length(), length());
        }
        return this;
    }

}
