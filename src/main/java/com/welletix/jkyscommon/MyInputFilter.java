/*
 * Input filter that rejects inserted text matching an emoji pattern and caps the field's total
 * length at mMax, trimming over-long insertions and showing msg as a toast whenever it rejects or
 * trims.
 */
package com.welletix.jkyscommon;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.Gravity;

import com.welletix.jkysbase.ZernToast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * description ：限制特殊表情输入
 */

public class MyInputFilter implements InputFilter {
    // 利用正则表达式判断
    public static final Pattern EMOJI_PATTERN = Pattern.compile("(?:[\ud83c\udf00-\ud83d\uddff]|[\ud83e\udd00-\ud83e\uddff]|[\ud83d\ude00-\ud83d\ude4f]|[\ud83d\ude80-\ud83d\udeff]|[\u2600-\u26ff]\ufe0f?|[\u2700-\u27bf]\ufe0f?|\u24c2\ufe0f?|[\ud83c\udde6-\ud83c\uddff]{1,2}|[\ud83c\udd70\ud83c\udd71\ud83c\udd7e\ud83c\udd7f\ud83c\udd8e\ud83c\udd91-\ud83c\udd9a]\ufe0f?|[#*0-9]\ufe0f?\u20e3|[\u2194-\u2199\u21a9-\u21aa]\ufe0f?|[\u2b05-\u2b07\u2b1b\u2b1c\u2b50\u2b55]\ufe0f?|[\u2934\u2935]\ufe0f?|[\u3030\u303d]\ufe0f?|[\u3297\u3299]\ufe0f?|[\ud83c\ude01\ud83c\ude02\ud83c\ude1a\ud83c\ude2f\ud83c\ude32-\ud83c\ude3a\ud83c\ude50\ud83c\ude51]\ufe0f?|[\u203c\u2049]\ufe0f?|[\u25aa\u25ab\u25b6\u25c0\u25fb-\u25fe]\ufe0f?|[\u00a9\u00ae]\ufe0f?|[\u2122\u2139]\ufe0f?|\ud83c\udc04\ufe0f?|\ud83c\udccf\ufe0f?|[\u231a\u231b\u2328\u23cf\u23e9-\u23f3\u23f8-\u23fa]\ufe0f?)",
            Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
    private String msg;
    private Context context;
    private int mMax;

    public MyInputFilter(int max,Context context) {
        this(max,context,"格式不对");
    }

    public MyInputFilter(int max,Context context,String msg) {
        mMax = max;
        this.context=context;
        this.msg=msg;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // The matcher scans the whole source, and one match drops the entire insertion, not just
        // the emoji.
        Matcher emojiMatcher = EMOJI_PATTERN.matcher(source);
        if (emojiMatcher.find()) {
            ZernToast.showToast(context.getApplicationContext(), msg, Gravity.CENTER, 0, 0);
            return "";
        }

        // 剩余可输入的字符数
        int keep = mMax - (dest.length() - (dend - dstart));
        // Text being replaced is subtracted from dest's length: with mMax 10, dest length 8 and no
        // selection, keep is 2; at zero or below nothing can be added.
        if (keep <= 0) {
            ZernToast.showToast(context.getApplicationContext(), msg);
            return "";
        }

        // Returning null tells the framework to accept the source unchanged.
        if (keep >= end - start) {
            return null;
        }

        // keep turns into an end index into source: pasting 5 characters at start 0 with keep 2
        // returns source.subSequence(0, 2).
        keep += start;
        ZernToast.showToast(context.getApplicationContext(), msg);

        // 不截断代理对
        if (Character.isHighSurrogate(source.charAt(keep - 1))) {
            keep--;
            if (keep == start) {
                return "";
            }
        }

        return source.subSequence(start, keep);
    }

    public int getMax() {
        return mMax;
    }
}
