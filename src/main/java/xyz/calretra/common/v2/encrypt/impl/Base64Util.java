/*
 * Encodes UTF-8 bytes on a single line with no breaks. Decoding uses android.util.Base64's DEFAULT
 * flag, so wrapped input also decodes.
 */
package xyz.calretra.common.v2.encrypt.impl;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * UTF-8 text to and from Base64.
 */
public final class Base64Util {

    private Base64Util() {
    }

    public static String encodeToString(String text) {
        // A null text throws NullPointerException.
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * @return the decoded text, or null when the text isn't Base64
     */
    public static String decodeToString(String base64) {
        try {
            return new String(Base64.decode(base64, Base64.DEFAULT), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
