/*
 * Checks the login and real-name input checks against fixed examples. CryptoUtils.HASH.md5 of code
 * plus key must be 32 lowercase hex digits, leading zeros included. RegexUtils must accept only
 * mobile numbers of 11 digits that start with 1, and 15- and 18-character ID numbers.
 * StringUtils.isChinese must accept a name made only of Chinese characters.
 */
package com.zenmerix.corelib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The checks of the login and real-name screens.
 */
public class InputChecksTest {

    @Test
    public void checkCodeIsSentAsLowerCaseMd5OfCodeAndKey() {
        assertEquals("c80ee6286863ac08fbaf418711b0e32a", CryptoUtils.HASH.md5("4821" + "s3cret-key"));
        // leading zeros are kept: always 32 digits
        assertEquals("00f179804dee6a3cbda162c236e39369", CryptoUtils.HASH.md5("1079" + "s3cret-key"));
    }

    @Test
    public void mobileNumberIsElevenDigitsFromOne() {
        assertTrue(RegexUtils.isMobileSimple("13800138000"));
        assertFalse(RegexUtils.isMobileSimple("1380013800"));
        assertFalse(RegexUtils.isMobileSimple("138001380001"));
        assertFalse(RegexUtils.isMobileSimple("23800138000"));
        assertFalse(RegexUtils.isMobileSimple("1380013800a"));
        assertFalse(RegexUtils.isMobileSimple(""));
    }

    @Test
    public void idCardNumbersOfFifteenAndEighteenCharacters() {
        assertTrue(RegexUtils.isIDCard18("11010519491231002X"));
        assertTrue(RegexUtils.isIDCard18("110105194912310021"));
        assertTrue(RegexUtils.isIDCard15("110105491231002"));
        // Month 13 is rejected.
        assertFalse(RegexUtils.isIDCard18("110105194913310021"));
        // Day 32 is rejected.
        assertFalse(RegexUtils.isIDCard18("110105194912320021"));
        // Only a digit or X is accepted as the last character.
        assertFalse(RegexUtils.isIDCard18("11010519491231002Y"));
        assertFalse(RegexUtils.isIDCard18("11010519491231002"));
        assertFalse(RegexUtils.isIDCard15("110105491231002X"));
        // A 15-digit number starting with 0 is rejected.
        assertFalse(RegexUtils.isIDCard15("011105491231002"));
    }

    @Test
    public void realNameIsChineseOnly() {
        assertTrue(StringUtils.isChinese("张三"));
        assertFalse(StringUtils.isChinese("张San"));
        // A space and an empty string both fail.
        assertFalse(StringUtils.isChinese("张 三"));
        assertFalse(StringUtils.isChinese(""));
    }
}
