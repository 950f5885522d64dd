// Stand-in: plain replacement for the graph library's missing Base64 coder; holds only the members the existing code calls.
package com.ralrotro.util;

public final class Base64 {
    private Base64() {
    }

    public static String encodeBytes(byte[] bytes) {
        return java.util.Base64.getEncoder().encodeToString(bytes);
    }

    public static byte[] decode(String text) {
        return java.util.Base64.getMimeDecoder().decode(text);
    }
}
