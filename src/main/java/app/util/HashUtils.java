/*
 * Both public methods go through one private SHA-256 helper that returns 64 lowercase hex
 * characters; getContextHash digests whatever SessionUtil holds for the given context.
 */
package app.util;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import util.SessionUtil;

/**
 * Digests for the "hash" request header, which the server computes the same way to check them.
 */
public class HashUtils {

    /**
     * Lowercase hex SHA-256 of the request body's UTF-8 bytes.
     */
    public static String getHash(String body) {
        return sha256(body);
    }

    /**
     * Lowercase hex SHA-256 of the stored session id.
     */
    public static String getContextHash(Context context) {
        return sha256(SessionUtil.getSessionId(context));
    }

    /**
     * A null text is digested as the empty string.
     */
    private static String sha256(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            // UTF-8 is fixed so the digest does not depend on the device's default charset.
            byte[] bytes = digest.digest((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : bytes) {
                // For %x, Formatter treats a Byte as unsigned, so -1 becomes "ff" and 10 becomes
                // "0a"; the 32 digest bytes give 64 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform provides SHA-256.
            throw new IllegalStateException(e);
        }
    }
}
