// Stand-in: plain replacement for the graph library's missing template rule table; holds only the members the existing code calls.
package com.ralrotro.common;

import java.util.ArrayList;
import java.util.List;

/**
 * The path templates (rules) the template matcher applies. No rule document is part of the
 * library, so the table starts empty.
 */
public class TemplateRules {

    public static synchronized void ensureLoaded() {
        if (rules == null) {
            rules = new ArrayList();
        }
    }

    public static List getRules() {
        return rules;
    }

    private static List rules;
}
