package com.ralrotro.graphicaldrawing.builder;

import com.ralrotro.drawing.TSOvalShape;
import com.ralrotro.graphicaldrawing.awt.TSEColor;
import com.ralrotro.graphicaldrawing.ui.TSConnectorUI;
import com.ralrotro.graphicaldrawing.ui.composite.TSCompositeConnectorUI;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSGroupUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSShapeUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSUIElementPoint;
import com.ralrotro.graphicaldrawing.ui.composite.style.TSUIStyle;
import com.ralrotro.graphicaldrawing.ui.composite.style.TSUIStyleConstants;

/**
 * Default connector builder for composite connectors used by Tom Sawyer libraries.
 */
public class TSDefaultConnectorBuilder
    extends TSConnectorBuilder
{

    // Constants.
    // 
    //////////////////////////////////////////////////////////////////////////////
    
    /**
     * Generated unique origin ID for serialization.
     */
    private static final long serialVersionUID = 1L;
    
    /**
     * Default <code>TSCompositeConnectorUI</code>.
     */
    private static final TSConnectorUI DEFAULT_UI;


    // Static Initializer.
    //
    ////////////////////////////////////////////////////////////////
    
    /*
     * Build and set the UI element tree for DEFAULT_UI
     */
    static
    {
        // The element tree is built once per class load. All builders of this type share
        // DEFAULT_UI, and each connector receives a clone of it.
        TSCompositeConnectorUI compositeConnectorUI = new TSCompositeConnectorUI();

        configureDefaultUIRootElement(compositeConnectorUI);

        DEFAULT_UI = compositeConnectorUI;
    }

    
    // Constructor.
    // 
    //////////////////////////////////////////////////////////////////////////////

    /**
     * Constructs a <code>TSDefaultConnectorBuilder</code> object.
     */
    public TSDefaultConnectorBuilder()
    {
        super(DEFAULT_UI);

        // The shape fill reads this value through "<Background_Color>". The attribute name must
        // match that reference exactly.
        getAttributedObject().setAttribute(
            "Background_Color",
            new TSEColor("25 25 112"));

        // This replaces the builder's null shape. Every connector built from here is therefore
        // given the oval shape.
        setShape(TSOvalShape.getInstance());
    }
    
    
    // Helper Methods.
    //
    ////////////////////////////////////////////////////////////////

    /**
     * Helper method to configure the UI element tree on the specified
     * composite connector UI.
     *
     * @param ui The UI to configure.
     */
    protected static void configureDefaultUIRootElement(TSCompositeConnectorUI ui)
    {
        // get the UI style.
        TSUIStyle style = ui.getStyle();

        // root
        TSGroupUIElement root = new TSGroupUIElement("root");

        // shape
        root.addElement(createShapeElement(style));

        // selection
        root.addElement(new TSDefaultSelection().getElementTree(style));
        
        // highlighting
        root.addElement(new TSDefaultHighlighting().getElementTree(style));
               
        // set the root element.
        ui.setRootElement(root);
    }

    /**
     * The shape spans the element's full bounds and is drawn with a zero line width.
     */
    private static TSUIElement createShapeElement(TSUIStyle style)
    {
        TSShapeUIElement shape = new TSShapeUIElement(
            "shape",
            new TSUIElementPoint(-0.5, 0.0, 0.5, 0.0),
            new TSUIElementPoint(0.5, 0.0, -0.5, 0.0));

        // The fill is resolved from the attribute on each object, not fixed when the tree is
        // built.
        style.setProperty(shape, TSUIStyleConstants.FILL_COLOR, "<Background_Color>");
        style.setProperty(shape, TSUIStyleConstants.LINE_WIDTH, new Integer(0));

        return shape;
    }
}
