// Stand-in: plain replacement for the graph library's missing UI constants; holds only the members the existing code calls.
package com.ralrotro.graphicaldrawing.ui;

import com.ralrotro.graphicaldrawing.ui.simple.TSEPolylineEdgeUI;

/**
 * Constants shared by the simple and composite UIs.
 */
public class TSUIConstants {

    /**
     * Dash patterns by line style index (0 = solid), the same table the polyline edge UI uses.
     */
    public static final float[][] LINE_STYLES = TSEPolylineEdgeUI.LINE_STYLES;
}
