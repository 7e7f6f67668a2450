/*
 * Input filters for EditText fields: the class itself caps text by encoded byte length and drops
 * characters that isAllowedChar flags. The static helpers install it behind a second filter that
 * rejects spaces or symbols. Android runs filters in array order, so the space or symbol check
 * sees the raw input first and the byte limit sees only what it let through. A filter returning
 * null keeps the input, and one returning an empty string discards it.
 */
package com.torrelia.framwork.utiles;

import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.EditText;

import com.evlevio.smarthome.viewer.api.ZJLog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextInputFilter extends InputFilter.LengthFilter {


    /**
     * A limit in bytes of the platform default charset (UTF-8 on Android), not in chars; the
     * overridden filter never calls super.filter, so LengthFilter's char limit is not applied.
     */
    private int maxBytes;

    public TextInputFilter(int i) {
        super(i);
        this.maxBytes = i;
    }

    public static void setNoEmojiFilter(EditText editText) {
        try {
            InputFilter symbolInputFilter = new InputFilter() {  //创建一个InputFilter
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    // Only an input equal to a single space is rejected; a space inside longer
                    // pasted text passes unless it follows an asterisk.
                    if (source.equals(" ")) {  //不允许输入空格
                        return "";
                    } else {
                        Pattern pattern = Pattern.compile("[*] ");    //星号后跟空格时不允许输入

                        Matcher matcher = pattern.matcher(source.toString());
                        if (matcher.find()) {    //监控到上面的情况，不允许输入，返回“”。否则返回null
                            return "";
                        } else {
                            return null;
                        }
                    }
                }
            };
            // setFilters replaces every filter already on the field, including a maxLength set in
            // layout XML.
            editText.setFilters(new InputFilter[]{symbolInputFilter, new TextInputFilter(50)});

        } catch (Exception e) {
            ZJLog.d("EmojiFilter", "setEditTextInhibitInputEmoji  failed =" + e.getMessage());
        }
    }


    public static void setMaxLengthFilter(EditText editText, int maxLength) {
        try {
            InputFilter symbolInputFilter = new InputFilter() {  //创建一个InputFilter
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    if (source.equals(" ")) {  //不允许输入空格
                        return "";
                    } else {
                        Pattern pattern = Pattern.compile("[*] ");    //星号后跟空格时不允许输入

                        Matcher matcher = pattern.matcher(source.toString());
                        if (matcher.find()) {    //监控到上面的情况，不允许输入，返回“”。否则返回null
                            return "";
                        } else {
                            return null;
                        }
                    }
                }
            };
            // Same space and asterisk rules as setNoEmojiFilter, with a byte limit chosen by the
            // caller instead of 50.
            editText.setFilters(new InputFilter[]{symbolInputFilter, new TextInputFilter(maxLength)});

        } catch (Exception e) {
            ZJLog.d("EmojiFilter", "setEditTextInhibitInputEmoji  failed =" + e.getMessage());
        }
    }

    public static void setNoSymbolFilter(EditText editText) {
        try {
            InputFilter symbolInputFilter = new InputFilter() {  //创建一个InputFilter
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    String regex = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";//定义要监控的字符
                    Pattern pattern = Pattern.compile(regex);
                    Matcher matcher = pattern.matcher(source.toString());
                    // One symbol anywhere discards the whole inserted chunk, so a pasted string
                    // with a single comma in it is dropped entirely.
                    if (matcher.find()) {
                        return "";//直接返回空表示无反应
                    }
                    return null;//表示不替换
                }
            };
            editText.setFilters(new InputFilter[]{symbolInputFilter, new TextInputFilter(30)});

        } catch (Exception e) {
            ZJLog.d("EmojiFilter", "setEditTextInhibitInputEmoji  failed =" + e.getMessage());
        }
    }


    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        try {
            StringBuffer stringBuffer = new StringBuffer();
            // This is the text that survives the edit: dest with the replaced range dstart..dend
            // cut out, so the chars being replaced don't count toward the limit.
            String kept = dest.subSequence(0, dstart).toString() + dest.subSequence(dend, dest.length()).toString();
            // stop once the next char would exceed the byte limit; flagged characters are dropped
            for (int index = start; index < end; index++) {
                char charAt = source.charAt(index);
                if (!isAllowedChar(charAt)) {
                    // Example with maxBytes 50: if kept is 48 ASCII bytes, typing a Chinese
                    // character (3 UTF-8 bytes) gives 51 and ends the loop, so it and everything
                    // after it are dropped.
                    if ((kept + stringBuffer + charAt).getBytes().length > this.maxBytes) {
                        break;
                    }
                    stringBuffer.append(charAt);
                } else if (Character.isHighSurrogate(charAt) && index + 1 < end && Character.isLowSurrogate(source.charAt(index + 1))) {
                    // Skips the low half of a flagged surrogate pair together with its high half.
                    index++;
                }
            }
            if (!(source instanceof Spanned)) {
                return stringBuffer;
            }
            SpannableString spannableString = new SpannableString(stringBuffer);
            if (source.length() != 0) {
                // Spans are copied from the first stringBuffer.length() chars of the source range.
                TextUtils.copySpansFrom((Spanned) source, start, Math.min(end, start + stringBuffer.length()), (Class) null, spannableString, 0);
            }
            return spannableString;
        } catch (Exception e) {
            // Any exception makes the filter return an empty string, which rejects the whole
            // insertion.
            new StringBuilder().append("exception = ").append(e.getMessage());
            return "";
        }
    }

    // true for characters outside the plain-text ranges (e.g. emoji surrogates)
    public static boolean isAllowedChar(char code) {

        // Example: 'a' (0x61) lies in 0x40–0xA8, so the result is false and filter keeps it;
        // surrogate halves 0xD800–0xDFFF, 0xFE0F and 0xA9–0xAE lie in no listed range and give
        // true.
        return code != 0x0 && code != 0x9 && code != 0xA && code != 0xD && (code < 0x20 || code > 0x29) && (code < 0x2A || code > 0x3A) && (code < 0x40 || code > 0xA8) && (code < 0xAF || code > 0x203b) && (code < 0x203d || code > 0x2048) && (code < 0x2050 || code > 0x20e2) && (code < 0x20e4 || code > 0x2100) && (code < 0x21af || code > 0x2300) && (code < 0x23ff || code > 0x24c1) && (code < 0x24c3 || code > 0x2500) && (code < 0x2800 || code > 0x2933) && (code < 0x2936 || code > 0x2aff) && (code < 0x2c00 || code > 0x3029) && (code < 0x3031 || code > 0x303c) && (code < 0x303e || code > 0x3296) && (code < 0x32a0 || code > 0xd7ff) && (code < 0xe000 || code > 0xfe0e) && (code < 0xfe10 || code > 0xfffd) && (code < 0x10000 || code > 0x10FFFF);
    }
}
