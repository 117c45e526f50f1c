/*
 * Converts Chinese text to pinyin by mapping each character through the Pinyin library, exposed as
 * a lazily created shared instance.
 */
package com.welvelix.common.l10n;

import com.github.promeg.pinyinhelper.Pinyin;

/**
 * 汉字 to 拼音
 */
public class HanziToPinyin {
    private static final String TAG = "HanziToPinyin";

    private static HanziToPinyin gInstance;

    public static HanziToPinyin getInstance() {
        if (gInstance == null) {
            synchronized (HanziToPinyin.class) {
                if (gInstance == null) {
                    gInstance = new HanziToPinyin();
                }
            }
        }

        return gInstance;
    }

    private HanziToPinyin() {
    }

    /**
     * Appends each character's result with no separator, so word boundaries are lost; an empty
     * source gives an empty string and a null source throws.
     */
    public String toPinYin(String source) {
        StringBuilder stringBuilder = new StringBuilder();
        int len = source.length();
        for (int i = 0; i < len; i++) {
            stringBuilder.append(Pinyin.toPinyin(source.charAt(i)));
        }
        return stringBuilder.toString();
    }
}
