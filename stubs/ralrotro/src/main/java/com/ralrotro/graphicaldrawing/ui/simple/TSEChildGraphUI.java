// Stand-in: plain replacement for the graph library's missing child graph node UI; holds only the members the existing code calls.
package com.ralrotro.graphicaldrawing.ui.simple;

import com.ralrotro.graphicaldrawing.awt.TSEColor;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;

/**
 * The UI of a node that holds a child graph: while expanded the node's bounds frame the child
 * graph, which the canvas draws inside; the UI draws the frame, the text and the highlight.
 */
public class TSEChildGraphUI extends TSENodeUI {

    private TSEColor highlightedColor;

    public void reset() {
        super.reset();
        highlightedColor = TSEColor.yellow;
    }

    public TSEColor getHighlightedColor() {
        return highlightedColor;
    }

    public void setHighlightedColor(TSEColor highlightedColor) {
        this.highlightedColor = highlightedColor;
    }

    public void draw(TSEGraphics graphics) {
        super.draw(graphics);
        drawHighlight(graphics);
    }

    public void drawHighlight(TSEGraphics graphics) {
        if (getOwnerNode() != null && getOwnerNode().isHighlighted() && highlightedColor != null) {
            graphics.setColor(highlightedColor);
            graphics.drawRect(getBounds());
        }
    }
}
