/*
 * Static checks for input formats that look only at length, plus one leading-character test for
 * phone numbers; a null argument always yields false.
 */
package com.valnoza.sdk.util;

/**
 *
 * 检验各类信息
 */
public class DataFormat {

    public static boolean checkCard(String card) {
        boolean re = false;
        if (card != null) {
            // The bounds are inclusive, so a 16-character card passes and an 11-character one
            // fails; the characters are not checked to be digits.
            if (card.length() >= 12 && card.length() <= 19) {
                re = true;
            }
        }
        return re;
    }
    public static boolean checkIdCard(String card) {
        boolean re = false;
        if (card != null) {
            // Exactly 15 or 18 characters pass, so a 17-character value fails.
            if (card.length() ==15||card.length()==18) {
                re = true;
            }
        }
        return re;
    }
    public static boolean checkName(String name) {
        boolean re = false;
        if (name != null) {
            // Length is counted in Java chars, so a three-character Chinese name passes and a
            // single-character name fails.
            if (name.length() >= 2 && name.length() <=5) {
                re = true;
            }
        }
        return re;
    }
    public static boolean checkPhone(String phone) {
        boolean re = false;
        if (phone != null) {
            // For example, "13800000000" passes, while "23800000000", or any value of 10
            // characters, fails.
            if (phone.length() == 11&&phone.startsWith("1")) {
                re = true;
            }
        }
        return re;
    }

    public static boolean checkVALIDTHRU(String phone) {
        boolean re = false;
        if (phone != null) {
            // Any four characters pass; no month or year range is checked.
            if (phone.length() == 4) {
                re = true;
            }
        }
        return re;
    }
    public static boolean checkCvv2(String phone) {
        boolean re = false;
        if (phone != null) {
            // Exactly three characters are required, so a four-digit code fails.
            if (phone.length() == 3) {
                re = true;
            }
        }
        return re;
    }

}
