/*
 * Two static regex checks for login input; each returns false for null, and String.matches
 * requires the whole string to match.
 */
package com.veltetia.common.util;

/**
 * Format checks for the login inputs.
 */
public class InputValidator {

    /**
     * 11 digits starting with 1.
     */
    public static boolean isValidPhone(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    /**
     * 6-16 letters or digits.
     */
    public static boolean isValidPassword(String password) {
        return password != null && password.matches("[A-Za-z0-9]{6,16}");
    }
}
