package com.ralrotro.licensing.util;

/**
 * Helper functions of the licensing classes.
 */
public final class TSLicensingUtils {

    private TSLicensingUtils() {
    }

    /**
     * Replaces every occurrence of a place holder in a message.
     *
     * @param text The text holding the place holder, may be null.
     * @param placeHolder The place holder, such as "%UserNamePlaceHolder%".
     * @param value The text put in its place; null is written as "null".
     * @return The text with all place holders replaced, or null if text was null.
     */
    public static String replace(String text, String placeHolder, String value) {
        if (text == null || placeHolder == null || placeHolder.length() == 0) {
            return text;
        }
        return text.replace(placeHolder, String.valueOf(value));
    }
}
