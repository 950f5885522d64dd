package com.ralrotro.licensing.util;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Gives the licensing messages from the licensing resource bundle
 * (<code>com/ralrotro/licensing/util/TSLicensingResourceBundle.properties</code>).
 */
public final class TSLicensingResourceBundleWrapper {

    /**
     * The base name of the licensing message bundle.
     */
    private static final String BUNDLE_NAME = "com.ralrotro.licensing.util.TSLicensingResourceBundle";

    private TSLicensingResourceBundleWrapper() {
    }

    /**
     * Returns the licensing message for a key. This never throws: if the bundle or the key is
     * missing, the key itself is returned, so a licensing error always has a message.
     *
     * @param key The message key, such as "TSLocalLicenseServer_NO_LICENSE_ERROR".
     * @return The message, or the key if no message is found.
     */
    public static String getSystemLicensingStringSafely(String key) {
        try {
            return ResourceBundle.getBundle(BUNDLE_NAME).getString(key);
        } catch (MissingResourceException e) {
            return key;
        } catch (NullPointerException e) {
            return "" + key;
        }
    }
}
