/*
 * Checks whole strings against fixed patterns for mobile numbers and for 15- or 18-character ID
 * numbers; null gives false.
 */
package com.zenmerix.corelib.utils;

import java.util.regex.Pattern;

public class RegexUtils {
    // 11 digits, the first 1
    private static final Pattern MOBILE_SIMPLE = Pattern.compile("1\\d{10}");
    // area (6 digits), yyMMdd, sequence (3 digits)
    private static final Pattern ID_CARD_15 =
            Pattern.compile("[1-9]\\d{7}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])\\d{3}");
    // area (6 digits), yyyyMMdd, sequence (3 digits), check character
    private static final Pattern ID_CARD_18 =
            Pattern.compile("[1-9]\\d{5}(18|19|20)\\d{2}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])\\d{3}[0-9Xx]");

    public static boolean isMobileSimple(CharSequence input) {
        // matches needs the entire input: "13800138000" passes, while "+8613800138000" fails.
        return input != null && MOBILE_SIMPLE.matcher(input).matches();
    }

    public static boolean isIDCard15(CharSequence input) {
        return input != null && ID_CARD_15.matcher(input).matches();
    }

    /**
     * Only the form is checked: the check character's value is not computed, and day 31 passes in
     * any month.
     */
    public static boolean isIDCard18(CharSequence input) {
        return input != null && ID_CARD_18.matcher(input).matches();
    }
}
