/*
 * Checks the two validators the forms use, for mainland mobile numbers and for 18-character ID
 * numbers.
 */
package com.pelvelia.pelvelia;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelvelia.pelvelia.Tools.ToolsShow;

import org.junit.Test;

public class ToolsShowTest extends AppTest {

    @Test
    public void phoneNumbersAreElevenDigitMainlandMobiles() {
        assertTrue(ToolsShow.isChinaPhoneLegal("13912345678"));
        // Starting with 1 is not enough: a second digit of 2 is refused, and so are 10 and 12
        // digits.
        assertFalse(ToolsShow.isChinaPhoneLegal("12912345678"));
        assertFalse(ToolsShow.isChinaPhoneLegal("1391234567"));
        assertFalse(ToolsShow.isChinaPhoneLegal("139123456789"));
    }

    @Test
    public void idNumbersNeedABirthDateAndTheCheckCharacter() {
        // The check character X is accepted in either case; a 1 in its place fails.
        assertTrue(ToolsShow.validator("11010519491231002X"));
        assertTrue(ToolsShow.validator("11010519491231002x"));
        assertFalse(ToolsShow.validator("110105194912310021"));
        // The weighted digit sums 160 and 190 give remainders 6 and 9, which are the right check
        // characters. So only the dates, 31 February 1949 and a birth in 2099, refuse these two.
        assertFalse(ToolsShow.validator("110105194902310026"));
        assertFalse(ToolsShow.validator("110105209912310029"));
        // Seventeen characters and the empty string are both refused.
        assertFalse(ToolsShow.validator("11010519491231002"));
        assertFalse(ToolsShow.validator(""));
    }
}
