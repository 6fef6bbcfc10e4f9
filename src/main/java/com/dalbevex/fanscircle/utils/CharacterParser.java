/*
 * Builds pinyin strings from Chinese text with pinyin4j, using one shared lower-case, toneless
 * output format. Callers get the lazily created single instance through getInstance and then call
 * getSelling, which converts the text one character at a time.
 */
package com.dalbevex.fanscircle.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Turns Chinese names into pinyin for the index lists (sorting by first letter and filtering).
 */
public class CharacterParser {

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static CharacterParser sInstance;

    /**
     * Shared by every conversion; it is set once in the constructor and never changed afterwards.
     */
    private final HanyuPinyinOutputFormat format;

    private CharacterParser() {
        format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // WITH_V writes ü as v, so a reading such as lü comes out as lv.
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    /**
     * Synchronized so that two threads calling at once cannot each create an instance.
     */
    public static synchronized CharacterParser getInstance() {
        if (sInstance == null) {
            sInstance = new CharacterParser();
        }
        return sInstance;
    }

    /**
     * The pinyin of each Chinese character in lower case without tones (the first reading of a
     * character with several), with every other character kept as it is. "张三abc" gives
     * "zhangsanabc". A null or empty name gives "#", the index lists' section for names that
     * do not start with a letter, so the result is never empty.
     */
    public String getSelling(String chs) {
        if (chs == null || chs.length() == 0) {
            return "#";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < chs.length(); i++) {
            char c = chs.charAt(i);
            String[] readings = null;
            // Characters up to 127 are ASCII and have no pinyin, so the library lookup is skipped
            // for them.
            if (c > 127) {
                try {
                    // pinyin4j returns null for characters that are not Chinese, such as
                    // full-width punctuation; those go to the else branch and are kept.
                    readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    readings = null;
                }
            }
            // Only the first reading is used; a missing or empty one keeps the original character.
            if (readings != null && readings.length > 0 && readings[0] != null && readings[0].length() > 0) {
                sb.append(readings[0]);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
