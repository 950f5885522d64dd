package com.ralrotro.graphicaldrawing.builder;

import com.ralrotro.graphicaldrawing.awt.TSEColor;
import com.ralrotro.graphicaldrawing.ui.composite.TSCompositeEdgeUI;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSGroupUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSPolygonUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSStraightPathUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSTargetArrowUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSUIElementPoint;
import com.ralrotro.graphicaldrawing.ui.composite.style.TSUIStyle;
import com.ralrotro.graphicaldrawing.ui.composite.style.TSUIStyleConstants;
import com.ralrotro.util.TSAttributedObject;

/**
 * Default edge UI for composite edges used by Tom Sawyer libraries.
 */
public class TSDefaultEdgeBuilder extends TSEdgeBuilder
{

    // Constants.
    // 
    ////////////////////////////////////////////////////////////////
    
    /**
     * Generated unique origin ID for serialization.
     */
    private static final long serialVersionUID = 1L;
    
    /**
     * Edge UI for this builder.
     */
    private static final TSCompositeEdgeUI DEFAULT_UI; 
    
    
    // Static Initializer.
    //
    ////////////////////////////////////////////////////////////////
    
    /*
     * Build and set the UI element tree for DEFAULT_UI
     */
    static
    {
        // The tree is built once and shared by every TSDefaultEdgeBuilder through DEFAULT_UI.
        TSCompositeEdgeUI compositeEdgeUI = new TSCompositeEdgeUI();

        configureDefaultUIRootElement(compositeEdgeUI);

        DEFAULT_UI = compositeEdgeUI;
    }


    // Constructor.
    //
    ////////////////////////////////////////////////////////////////
    
    /**
     * Constructs a <code>TSDefaultEdgeBuilder</code> object.
     */
    public TSDefaultEdgeBuilder()
    {
        super(DEFAULT_UI);

        // These attribute names are read by the "<Color>", "<Thickness>" and "<Edge_Style>"
        // expressions in the element tree. Renaming one here or there breaks the link between
        // them.
        TSAttributedObject attributedObject = getAttributedObject();
        attributedObject.setAttribute(
            "Color",
            TSEColor.black);
        attributedObject.setAttribute(
            "Thickness",
            new Integer(1));
        attributedObject.setAttribute(
            "Edge_Style",
            new Integer(0));
    }

    
    // Helper Methods.
    //
    ////////////////////////////////////////////////////////////////

    /**
     * Helper method used to configure the UI element tree of the
     * specified composite edge UI.
     *
     * @param ui The UI to configure.
     */
    protected static void configureDefaultUIRootElement(TSCompositeEdgeUI ui)
    {
        // get the UI style.
        TSUIStyle style = ui.getStyle();

        // root
        TSGroupUIElement root = new TSGroupUIElement("root");

        // path
        TSStraightPathUIElement path = new TSStraightPathUIElement("path");
        // The path colour, width and style all come from the edge's attributes, so each edge can
        // change them.
        style.setProperty(path, TSUIStyleConstants.LINE_COLOR, "<Color>");
        style.setProperty(path, TSUIStyleConstants.LINE_WIDTH, "<Thickness>");
        style.setProperty(path, TSUIStyleConstants.LINE_STYLE, "<Edge_Style>");
        path.setTargetDistance(1.5);

        // target arrow
        TSTargetArrowUIElement targetArrow = new TSTargetArrowUIElement("targetArrow");

        // triangle
        TSPolygonUIElement filledTriangle = new TSPolygonUIElement("filledTriangle");
        // The three corners are the left-top (-0.5, +0.5), the right middle (+0.5, 0) and the
        // left-bottom (-0.5, -0.5). Together they form a triangle whose tip is at the right-hand
        // middle.
        filledTriangle.getPoints().add(new TSUIElementPoint(-0.5, 0.0, 0.5, 0.0));
        filledTriangle.getPoints().add(new TSUIElementPoint(0.5, 0.0, 0.0, 0.0));
        filledTriangle.getPoints().add(new TSUIElementPoint(-0.5, 0.0, -0.5, 0.0));
        targetArrow.setChild(filledTriangle);

        style.setProperty(filledTriangle, TSUIStyleConstants.FILL_COLOR, "<Color>");
        style.setProperty(filledTriangle, TSUIStyleConstants.LINE_COLOR, "<Color>");
        // The width is given as the string "0" here, while other elements pass an Integer.
        style.setProperty(filledTriangle, TSUIStyleConstants.LINE_WIDTH, "0");

        // target arrow position
        style.setProperty(targetArrow, TSUIStyleConstants.WIDTH, "$add(<Thickness>,7)");
        // The arrow scales with the edge thickness. A thickness of 1 gives an 8 by 8 arrow.
        style.setProperty(targetArrow, TSUIStyleConstants.HEIGHT, "$add(<Thickness>,7)");

        // add to root UI element
        root.addElement(path);
        // This uses its own colour literal, so changing TSDefaultHighlighting.HIGHLIGHT_COLOR does
        // not affect edges.
        root.addElement(new TSDefaultPathHighlighting("highlighted", "$isHighlighted()", "255 255 0 120").getElementTree(style));
        root.addElement(new TSDefaultPathHighlighting("selected", "$isSelected()", "84 141 212 127").getElementTree(style));
        root.addElement(new TSDefaultBends().getElementTree(style));
        // The arrow is added to the group last, after the path, the highlighting, the selection
        // and the bends.
        root.addElement(targetArrow);

        // set the root element.
        ui.setRootElement(root);
    }
}
