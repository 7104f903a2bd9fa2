/*
 * Checks the format rules in CheckCardUtils for card numbers and passwords by card type; types the
 * tests do not list accept any value.
 */
package com.veltevio.sdk.util;

import static com.veltevio.sdk.util.CheckCardUtils.*;
import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CheckCardUtilsTest {

    @Test
    public void cardCodes() {
        // For SZX, 10 and 17 digits pass while 12 digits fail, so only certain lengths are
        // accepted, and any non-digit fails.
        assertTrue(checkCardCode("SZX", "1234567890"));
        assertTrue(checkCardCode("SZX", "12345678901234567"));
        assertFalse(checkCardCode("SZX", "123456789012"));
        assertFalse(checkCardCode("SZX", "12345678a0"));
        // SNDACARD accepts a 15-character mix of letters and digits but rejects 6 characters.
        // TIANHONG rejects an all-digit 10-character code that would pass if its first two
        // characters were letters.
        assertTrue(checkCardCode("SNDACARD", "ABC123def456ghi"));
        assertFalse(checkCardCode("SNDACARD", "ABC123"));
        assertTrue(checkCardCode("TIANHONG", "AB12345678"));
        assertFalse(checkCardCode("TIANHONG", "1212345678"));
        // YPCARD and unknown types skip the number check.
        assertTrue(checkCardCode("YPCARD", "any"));
        assertTrue(checkCardCode("OTHER", "x"));
    }

    @Test
    public void cardPasswords() {
        // SZX passwords pass at 8 digits and fail at 9, NETEASE needs 9 digits, and TIANHONG
        // passes 10 digits but fails 12.
        assertTrue(checkCardPwd("SZX", "12345678"));
        assertFalse(checkCardPwd("SZX", "123456789"));
        assertTrue(checkCardPwd("NETEASE", "123456789"));
        assertFalse(checkCardPwd("NETEASE", "12345678a"));
        assertTrue(checkCardPwd("TIANHONG", "1234567890"));
        assertFalse(checkCardPwd("TIANHONG", "123456789012"));
        assertTrue(checkCardPwd("OTHER", "x"));
    }
}
