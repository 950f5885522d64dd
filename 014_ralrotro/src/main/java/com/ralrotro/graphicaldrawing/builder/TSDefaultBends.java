/*
 * Builds the part of a composite UI element tree that draws bend points; TSDefaultEdgeBuilder adds
 * it to its edge root. A conditional on "$drawSingleSelected()" wraps a bend-points element. That
 * element's single child is an oval, and its properties are written into the style passed in.
 */
package com.ralrotro.graphicaldrawing.builder;

import com.ralrotro.graphicaldrawing.ui.composite.element.TSBendPointsUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSConditionalUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSOvalUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSUIElementPoint;
import com.ralrotro.graphicaldrawing.ui.composite.style.TSUIStyle;
import com.ralrotro.graphicaldrawing.ui.composite.style.TSUIStyleConstants;

/**
 * Default rendering for bend points of edges.
 */
public class TSDefaultBends
{
    // Initialization Methods
    //
    ////////////////////////////////////////////////////////////////////////////

    /**
     * Builds and returns a UI element tree, composed of UI elements.
     */
    public TSUIElement getElementTree(TSUIStyle style)
    {
        TSConditionalUIElement ifSingleSelected =
            new TSConditionalUIElement("ifSingleSelected",
                "$drawSingleSelected()");

        TSBendPointsUIElement bends =
            new TSBendPointsUIElement("bends");
        TSOvalUIElement bend =
            new TSOvalUIElement("bend",
            new TSUIElementPoint(-0.5, 0.0, 0.5, 0.0),
            new TSUIElementPoint(0.5, 0.0, -0.5, 0.0));
        bends.setChild(bend);
        style.setProperty(bend, TSUIStyleConstants.FILL_COLOR, "84 141 212");
        style.setProperty(bend, TSUIStyleConstants.LINE_WIDTH, new Integer(0));
        // Width and height are expressions on the <Thickness> attribute rather than fixed numbers,
        // so the oval follows the edge's line width. With Thickness 1, as TSDefaultEdgeBuilder
        // sets it, $add(4, <Thickness>) gives 5.
        style.setProperty(bend, TSUIStyleConstants.WIDTH, "$add(4, <Thickness>)");
        style.setProperty(bend, TSUIStyleConstants.HEIGHT, "$add(4, <Thickness>)");

        // The conditional, not the bends element, is returned as the root, so every bend element
        // sits under the selection test.
        ifSingleSelected.setIfElement(bends);

        return ifSingleSelected;
    }
}
