package com.welletix.jkyswidget.emoji;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The chat faces: each has a text code such as "[微笑]" (what a message carries) and the emoji
 * character that shows it. Emoji typed from the keyboard are turned into their codes.
 */
public class EmojiParser {
    static final Map<String, String> FACES = new LinkedHashMap<>();

    static {
        String[][] faces = {
                {"[微笑]", "\uD83D\uDE0A"}, {"[大笑]", "\uD83D\uDE04"}, {"[哭]", "\uD83D\uDE22"},
                {"[生气]", "\uD83D\uDE20"}, {"[害羞]", "\uD83D\uDE33"}, {"[惊讶]", "\uD83D\uDE2E"},
                {"[可爱]", "\uD83D\uDE0B"}, {"[酷]", "\uD83D\uDE0E"}, {"[睡]", "\uD83D\uDE34"},
                {"[亲亲]", "\uD83D\uDE18"}, {"[爱心]", "\u2764"}, {"[赞]", "\uD83D\uDC4D"},
                {"[OK]", "\uD83D\uDC4C"}, {"[鼓掌]", "\uD83D\uDC4F"}, {"[玫瑰]", "\uD83C\uDF39"},
                {"[太阳]", "\u2600"}, {"[月亮]", "\uD83C\uDF19"}, {"[咖啡]", "\u2615"},
                {"[蛋糕]", "\uD83C\uDF82"}, {"[礼物]", "\uD83C\uDF81"}};
        for (String[] f : faces) {
            FACES.put(f[0], f[1]);
        }
    }

    private static EmojiParser instance;

    public static synchronized EmojiParser getInstance(Context context) {
        if (instance == null) {
            instance = new EmojiParser();
        }
        return instance;
    }

    /** The text with every known emoji character replaced by its face code. */
    public String parseEmoji(String text) {
        if (text == null) {
            return "";
        }
        String result = text;
        for (Map.Entry<String, String> e : FACES.entrySet()) {
            result = result.replace(e.getValue(), e.getKey());
        }
        return result;
    }
}
