// Stand-in: plain replacement for the graph library's missing localization settings; holds only the members the existing code calls.
package com.ralrotro.graphicaldrawing.util;

import java.util.Locale;

/**
 * Where the library's label bundles are looked up, and for which locale.
 */
public class TSELocalization {

    /**
     * The base-name prefix of the library's bundles: this package.
     */
    public static String getBundlePath() {
        return TSELocalization.class.getPackage().getName() + ".";
    }

    /**
     * The locale the bundles are read for: the default locale of the JVM.
     */
    public static Locale getLocale() {
        return Locale.getDefault();
    }
}
