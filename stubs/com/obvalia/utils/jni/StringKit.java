// Stand-in for the native request-signing library behind StringKit, whose .so is not in the tree:
// encodeMD5Native gives the MD5 of the request body (its UTF-8 bytes) as 32 lower-case hex digits,
// computed in Java, so each POST carries a sign parameter.
package com.obvalia.utils.jni;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class StringKit {

    public String encodeMD5Native(String body) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(body.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
