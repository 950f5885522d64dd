// Stand-in: plain replacement for the graph library's missing Swing component label UI; holds only the members the existing code calls.
package com.ralrotro.graphicaldrawing.ui.simple.swing;

import com.ralrotro.graphicaldrawing.ui.simple.TSELabelUI;

/**
 * Base of label UIs drawn by a Swing component; while the graph is animated the component is
 * drawn as a plain label.
 */
public abstract class TSEJComponentLabelUI extends TSELabelUI {

    private boolean animating;

    public boolean isAnimating() {
        return animating;
    }

    public void setIsAnimating(boolean animating) {
        this.animating = animating;
    }
}
