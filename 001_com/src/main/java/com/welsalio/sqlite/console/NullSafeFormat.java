/*
 * Wraps another Format so that null values and blank text never reach it: formatting null gives
 * empty output, parsing blank text gives null, and all other input is delegated.
 */
package com.welsalio.sqlite.console;

import com.intellij.openapi.util.text.StringUtil;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParseException;
import java.text.ParsePosition;

import org.jetbrains.annotations.NotNull;

 class NullSafeFormat extends Format {

    @NotNull
    private final Format delegate;

    NullSafeFormat(@NotNull Format delegate) {
        this.delegate = delegate;
    }

    @Override
    public StringBuffer format(Object obj, @NotNull StringBuffer toAppendTo, @NotNull FieldPosition pos) {
        // For null, a fresh empty buffer is returned and toAppendTo is left unchanged.
        return obj == null ? new StringBuffer() : delegate.format(obj, toAppendTo, pos);
    }

    @Override
    public Object parseObject(String source, @NotNull ParsePosition pos) {
        if (StringUtil.isEmptyOrSpaces(source)) {
            if (source != null) {
                // Moving the index to the end marks the blank input as fully consumed, so callers
                // that check the position treat the null as a successful parse.
                pos.setIndex(source.length());
            }
            return null;
        }
        return delegate.parseObject(source, pos);
    }

    @Override
    public Object parseObject(String source) throws ParseException {
        return StringUtil.isEmptyOrSpaces(source) ? null : super.parseObject(source);
    }

    @Override
    public Object clone() {
        // The delegate is cloned as well, so copies do not share one Format instance.
        return new NullSafeFormat((Format) delegate.clone());
    }

}
