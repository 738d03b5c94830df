package com.welletix.jkyswidget.emoji;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ReplacementSpan;

import java.util.Map;

/**
 * Turns face codes in a message into shown faces, and typed text back into a message.
 */
public class ParseEmojiMsgUtil {

    /** The text with each known face code drawn as its face. */
    public static SpannableString getExpressionString(Context context, String text) {
        SpannableString span = new SpannableString(text == null ? "" : text);
        String s = span.toString();
        for (Map.Entry<String, String> e : EmojiParser.FACES.entrySet()) {
            int from = 0;
            int at;
            while ((at = s.indexOf(e.getKey(), from)) >= 0) {
                span.setSpan(new FaceSpan(e.getValue()), at, at + e.getKey().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                from = at + e.getKey().length();
            }
        }
        return span;
    }

    /** A face code shown as its face. */
    public static SpannableString getFaceString(String code) {
        return getExpressionString(null, code);
    }

    /** The message text of what was typed: faces stay as their codes. */
    public static String convertToMsg(CharSequence text) {
        return text == null ? "" : EmojiParser.getInstance(null).parseEmoji(text.toString()).trim();
    }

    public static String convertToMsg(CharSequence text, Context context) {
        return convertToMsg(text);
    }

    /** Draws the face character in place of its code. */
    static class FaceSpan extends ReplacementSpan {
        private final String face;

        FaceSpan(String face) {
            this.face = face;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            return (int) Math.ceil(paint.measureText(face));
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            canvas.drawText(face, x, y, paint);
        }
    }
}
