package com.torrelia.framwork.utiles;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

/**
 * Text helpers: partial styling, display-width truncation (a CJK / full-width character counts 2,
 * others 1), hint sizing and auto-size.
 */
public final class TextUtil {

    /** Width of the text given to the last {@link #truncateToWidth} call. */
    private static int widthCount;

    private TextUtil() {
    }

    /**
     * Colors text[start, end) and optionally sets its size (px; 0 keeps the size) and bold.
     * Out-of-range bounds are clamped.
     */
    public static SpannableString applyPartStyle(String text, int start, int end, int color, int sizePx, boolean bold) {
        String s = text == null ? "" : text;
        SpannableString span = new SpannableString(s);
        int from = Math.max(0, Math.min(start, s.length()));
        int to = Math.max(from, Math.min(end, s.length()));
        if (from == to) {
            return span;
        }
        span.setSpan(new ForegroundColorSpan(color), from, to, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (sizePx > 0) {
            span.setSpan(new AbsoluteSizeSpan(sizePx), from, to, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (bold) {
            span.setSpan(new StyleSpan(Typeface.BOLD), from, to, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    public static SpannableString applyPartStyle(String text, int start, int end, int color, float sizePx, boolean bold) {
        return applyPartStyle(text, start, end, color, Math.round(sizePx), bold);
    }

    /** Display width of one character: 2 for CJK / full-width, 1 otherwise. */
    public static int charWidth(char c) {
        Character.UnicodeBlock b = Character.UnicodeBlock.of(c);
        if (b == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || b == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || b == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || b == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || b == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
                || b == Character.UnicodeBlock.HIRAGANA
                || b == Character.UnicodeBlock.KATAKANA
                || b == Character.UnicodeBlock.HANGUL_SYLLABLES) {
            return 2;
        }
        return 1;
    }

    public static int getWidth(String text) {
        if (text == null) {
            return 0;
        }
        int w = 0;
        for (int i = 0; i < text.length(); i++) {
            w += charWidth(text.charAt(i));
        }
        return w;
    }

    /**
     * Longest prefix of text whose display width is at most maxWidth. Records the width of the
     * whole input for {@link #getWidthCount()}.
     */
    public static String truncateToWidth(String text, int maxWidth) {
        if (text == null) {
            widthCount = 0;
            return "";
        }
        widthCount = getWidth(text);
        int w = 0;
        for (int i = 0; i < text.length(); i++) {
            int cw = charWidth(text.charAt(i));
            if (w + cw > maxWidth) {
                return text.substring(0, i);
            }
            w += cw;
        }
        return text;
    }

    /** Display width of the text given to the last {@link #truncateToWidth} call. */
    public static int getWidthCount() {
        return widthCount;
    }

    /** Hint text drawn at sizeSp while the typed text keeps the view's own size. */
    public static void setHintWithSize(TextView view, String hint, int sizeSp) {
        if (view == null) {
            return;
        }
        SpannableString span = new SpannableString(hint == null ? "" : hint);
        span.setSpan(new AbsoluteSizeSpan(sizeSp, true), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setHint(span);
    }

    /** Shrinks the text (down to 8sp) so it fits; maxSizePx is the largest size in px. */
    public static void setAutoSizeText(TextView view, float maxSizePx) {
        if (view == null) {
            return;
        }
        int max = Math.max(1, Math.round(maxSizePx));
        int min = Math.min(max, Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 8,
                view.getResources().getDisplayMetrics())));
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(view, min, max, 1, TypedValue.COMPLEX_UNIT_PX);
    }
}
