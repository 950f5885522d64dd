package com.ralrotro.licensing.util;

/**
 * Base64 encoding and decoding (RFC 4648, standard alphabet) for the licensing classes.
 */
public final class Base64 {

    private Base64() {
    }

    /**
     * Encodes bytes into a Base64 string.
     *
     * @param source The bytes to encode.
     * @return The encoded text.
     */
    public static String encodeBytes(byte[] source) {
        return java.util.Base64.getEncoder().encodeToString(source);
    }

    /**
     * Decodes a Base64 string. Line breaks and other white space are ignored.
     *
     * @param s The encoded text.
     * @return The decoded bytes.
     * @throws IllegalArgumentException if the text is not Base64.
     */
    public static byte[] decode(String s) {
        return java.util.Base64.getMimeDecoder().decode(strictAlphabet(s));
    }

    /**
     * The MIME decoder skips characters outside the alphabet; anything but the alphabet, padding
     * and white space is refused here instead.
     */
    private static String strictAlphabet(String s) {
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            boolean ok = (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9')
                || c == '+' || c == '/' || c == '=' || Character.isWhitespace(c);
            if (!ok) {
                throw new IllegalArgumentException("Illegal Base64 character '" + c + "' at " + i);
            }
        }
        return s;
    }
}
