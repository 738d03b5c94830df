package com.ixrelor.titans.widget.sortindex;

import android.icu.text.Transliterator;

/**
 * Turns Chinese names into pinyin (e.g. "张三" into "zhangsan") so that lists can be grouped and
 * searched by their first letter. Other characters pass through unchanged.
 */
public class CharacterParser {
    private static CharacterParser sInstance;
    private final Transliterator transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");

    public static synchronized CharacterParser getInstance() {
        if (sInstance == null) {
            sInstance = new CharacterParser();
        }
        return sInstance;
    }

    private CharacterParser() {
    }

    /** The pinyin of the text, syllables joined without spaces; "" for null. */
    public String getPinyin(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            String c = text.substring(i, i + 1);
            sb.append(c.matches("[\\u4e00-\\u9fa5]") ? transliterator.transliterate(c).replace(" ", "") : c);
        }
        return sb.toString();
    }

    public String toPinyin(String text) {
        return getPinyin(text);
    }
}
