// Stand-in: plain replacement for the graph library's missing component localization helper; holds only the members the existing code calls.
package com.ralrotro.canvas.swing;

import java.awt.Component;
import java.awt.ComponentOrientation;
import java.util.Locale;

/**
 * Lays components out left to right or right to left, as the default locale reads.
 */
public class TSEComponentLocalization {

    /**
     * The orientation of the default locale.
     */
    public static ComponentOrientation getComponentOrientation() {
        return ComponentOrientation.getOrientation(Locale.getDefault());
    }

    /**
     * Gives the component and its children the orientation of the default locale.
     */
    public static void setComponentOrientation(Component component) {
        component.applyComponentOrientation(getComponentOrientation());
    }
}
