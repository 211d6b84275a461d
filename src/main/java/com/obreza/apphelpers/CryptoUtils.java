package com.obreza.apphelpers;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Values of the notification form requests: encode is the same Base64 as StringEncoder, and a
 * missing value (no push token issued yet) is an empty field; hash is the SHA-256 of the UTF-8
 * bytes in lower-case hex.
 */
public class CryptoUtils {

    public static String encode(String value) {
        return value == null ? "" : StringEncoder.encode(value);
    }

    public static String hash(String value) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(value.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
