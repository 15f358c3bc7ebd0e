/*
 * Checks the phone and plate validators by example. Phone numbers pass only with eleven digits and
 * a second digit from three to nine. Plates pass with a province character, an uppercase letter
 * and five or six more characters.
 */
package com.jalnefen.charging.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    @Test
    public void mobileNumbersAreElevenDigitsStartingWithOneThenThreeToNine() {
        assertTrue(Util.isMobileNo("13800138000"));
        assertTrue(Util.isMobileNo("19912345678"));
        // A second digit of 2 fails. Ten or twelve digits, a trailing letter and the empty string
        // also fail.
        assertFalse(Util.isMobileNo("12800138000"));
        assertFalse(Util.isMobileNo("1380013800"));
        assertFalse(Util.isMobileNo("138001380001"));
        assertFalse(Util.isMobileNo("1380013800a"));
        assertFalse(Util.isMobileNo(""));
    }

    @Test
    public void platesTakeSevenOrEightCharactersAfterAProvince() {
        assertTrue(Util.isCarNumber("京A12345"));
        assertTrue(Util.isCarNumber("粤B8D9K2"));
        assertTrue(Util.isCarNumber("沪AD12345"));
        assertFalse(Util.isCarNumber("A123456"));
        assertFalse(Util.isCarNumber("京A1234"));
        assertFalse(Util.isCarNumber("京AD123456"));
        // A digit in the letter's place after the province is rejected.
        assertFalse(Util.isCarNumber("京1A2345"));
        // This plate has the right length, so the rejection comes from the letter O in the tail.
        assertFalse(Util.isCarNumber("京AO1234"));
        assertFalse(Util.isCarNumber("京a12345"));
    }
}
