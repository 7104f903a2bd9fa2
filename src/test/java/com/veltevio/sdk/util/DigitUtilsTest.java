/*
 * Checks the float-to-string helpers in DigitUtils: forms that drop trailing zeros, forms that
 * always keep two or one decimals, and their float versions. The forms are also checked under a
 * locale whose decimal separator is a comma.
 */
package com.veltevio.sdk.util;

import static com.veltevio.sdk.util.DigitUtils.*;
import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class DigitUtilsTest {

    @Test
    public void twoDecimalForms() {
        // 2.345f is stored slightly above 2.345, so rounding to two places gives 2.35.
        assertEquals("2.35", floatToStringTwoDecimal(2.345f));
        assertEquals("1.5", floatToStringTwoDecimal(1.5f));
        // Trailing zeros are dropped: 1.5 stays "1.5" and 2.0 becomes "2", whereas the Must form
        // keeps "3.00".
        assertEquals("2", floatToStringTwoDecimal(2f));
        assertEquals(2.35f, floatToTwoDecimal(2.345f), 0f);
        assertEquals("2.35", floatToTwoDecimalMust(2.345f));
        assertEquals("3.00", floatToTwoDecimalMust(3f));
        assertEquals(2.35f, floatToTwoDecimalMustFloat(2.345f), 0f);
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void decimalPointOnADeviceWithADecimalComma() {
        assertEquals("2.35", floatToStringTwoDecimal(2.345f));
        assertEquals(2.35f, floatToTwoDecimalMustFloat(2.345f), 0f);
    }

    @Test
    public void oneDecimalForm() {
        // 1.26 rounds to 1.3, and a whole number keeps exactly one decimal place.
        assertEquals("1.3", floatToOneDecimalMust(1.26f));
        assertEquals("3.0", floatToOneDecimalMust(3f));
    }
}
