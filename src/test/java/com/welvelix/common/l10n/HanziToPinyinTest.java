/*
 * Checks that toPinYin turns Chinese characters into upper-case pinyin while keeping the space and
 * digit.
 */
package com.welvelix.common.l10n;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HanziToPinyinTest {

    @Test
    public void hanziBecomePinyinAndOtherCharsStay() {
        assertEquals("BEIJING 2", HanziToPinyin.getInstance().toPinYin("北京 2"));
    }
}
