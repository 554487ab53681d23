/*
 * Replaces null with the empty string and returns any other string unchanged.
 */
package com.valmelio.util;

public class StringUtils {

    public static String CS(String s) {
        return s == null ? "" : s;
    }
}
