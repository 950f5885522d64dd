// Stand-in: plain replacement for the graph library's missing image node builder; holds only the members the existing code calls.
package com.ralrotro.graphicaldrawing.builder;

import com.ralrotro.graphicaldrawing.ui.composite.TSCompositeNodeUI;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSGroupUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSImageUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSUIElementPoint;
import com.ralrotro.graphicaldrawing.ui.composite.style.TSUIStyle;
import com.ralrotro.graphicaldrawing.ui.composite.style.TSUIStyleConstants;

/**
 * Builds nodes drawn as the image held in their "Image_Path" attribute, with the default
 * highlighting and grapples on top.
 */
public class TSDefaultImageNodeBuilder extends TSNodeBuilder
{
    private static final long serialVersionUID = 1L;

    public TSDefaultImageNodeBuilder()
    {
        super(createDefaultUI());
    }

    private static TSCompositeNodeUI createDefaultUI()
    {
        TSCompositeNodeUI ui = new TSCompositeNodeUI();
        TSUIStyle style = ui.getStyle();

        TSGroupUIElement root = new TSGroupUIElement("root");

        // The image fills the node, from the left-top corner (-0.5, +0.5) to the right-bottom
        // corner (+0.5, -0.5).
        TSImageUIElement image = new TSImageUIElement("image",
            new TSUIElementPoint(-0.5, 0.0, 0.5, 0.0), new TSUIElementPoint(0.5, 0.0, -0.5, 0.0));
        style.setProperty(image, TSUIStyleConstants.IMAGE, "<Image_Path>");
        root.addElement(image);

        root.addElement(new TSDefaultHighlighting().getElementTree(style));
        root.addElement(new TSDefaultGrapples().getElementTree(style));

        ui.setRootElement(root);
        return ui;
    }
}
