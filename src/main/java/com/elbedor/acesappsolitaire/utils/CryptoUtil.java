package com.elbedor.acesappsolitaire.utils;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CryptoUtil {
    /**
     * The MD5 digest of the UTF-8 text as 32 lower-case hex digits, leading zeros kept.
     */
    public static String getMD5(String value) {
        try {
            // value must not be null.
            byte[] digest = MessageDigest.getInstance("MD5").digest(value.getBytes(StandardCharsets.UTF_8));
            // Signum 1 reads the digest as a positive number, and %032x pads it, so a digest whose
            // first byte is zero still gives 32 digits.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform has MD5.
            throw new IllegalStateException(e);
        }
    }
}
