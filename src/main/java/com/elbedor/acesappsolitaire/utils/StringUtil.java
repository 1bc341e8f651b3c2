/*
 * Reports whether a string is null or has zero characters.
 */
package com.elbedor.acesappsolitaire.utils;

public class StringUtil {
    public static boolean isNullOrEmpty(String value) {
        return value == null || value.length() == 0;
    }
}
