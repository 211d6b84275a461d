package com.obreza.apphelpers;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Encoding of the values exchanged with the backend: Base64 (no line wrap) of the UTF-8 bytes.
 * A null value stays null.
 */
public class StringEncoder {

    public static String encode(String value) {
        return value == null ? null : Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String decode(String value) {
        return value == null ? null : new String(Base64.decode(value.trim(), Base64.NO_WRAP), StandardCharsets.UTF_8);
    }
}
