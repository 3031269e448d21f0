/*
 * Pins the phone and password formats of InputValidator with accepted and rejected samples; each
 * sample is the assertion message, so a failure names it.
 */
package com.syrerex.veltetia.login;

import com.veltetia.common.util.InputValidator;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The formats the login screen checks before it sends anything. */
public class InputValidatorTest {

    @Test
    public void phoneIsElevenDigitsStartingWithOne() {
        String[] good = {"13800000001", "19999999999", "10000000000"};
        // Length, leading digit and character set are each broken by one sample, and null must
        // return false.
        String[] bad = {"1380000000", "138000000012", "23800000001", "1380000000a", "138 0000 001", "+8613800000001", "", null};
        for (String s : good) assertEquals(s, true, InputValidator.isValidPhone(s));
        for (String s : bad) assertEquals(s, false, InputValidator.isValidPhone(s));
    }

    @Test
    public void passwordIsSixToSixteenLettersOrDigits() {
        String[] good = {"123456", "abc123", "ABCdef7890123456"};
        // Six and sixteen characters pass while five and seventeen fail, so both ends of the range
        // count; non-ASCII characters are rejected.
        String[] bad = {"12345", "ABCdef78901234567", "abc 123", "abc_123", "密码密码密码", "", null};
        for (String s : good) assertEquals(s, true, InputValidator.isValidPassword(s));
        for (String s : bad) assertEquals(s, false, InputValidator.isValidPassword(s));
    }
}
