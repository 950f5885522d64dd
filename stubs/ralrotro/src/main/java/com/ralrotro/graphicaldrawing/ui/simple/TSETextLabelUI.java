// Stand-in: plain replacement for the graph library's missing text label UI; holds only the members the existing code calls.
package com.ralrotro.graphicaldrawing.ui.simple;

/**
 * A label drawn as its text only, without fill or border.
 */
public class TSETextLabelUI extends TSELabelUI {

    public void reset() {
        super.reset();
        setTransparent(true);
        setBorderDrawn(false);
    }
}
