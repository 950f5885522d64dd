/*
 * Builds a tree of resize grapples for a composite node, guarded by two nested conditions. The
 * outer condition is "$drawSingleSelected()" and the inner one is "$zoomLevelGreaterThan(0.3)".
 * Under them, a group holds eight grapples with IDs 1, 2, 4, 5, 6, 8, 9 and 10. Each grapple is
 * its own "$isGrappleEnabled(id)" conditional wrapping a grapple element whose child is a
 * rectangle. The rectangle's corners are computed from the grappleSize and grappleCenter fields.
 * Line width and fill color are set once, on the group. The instance fields are read at build
 * time, so changing them before getElementTree changes the result.
 */
package com.ralrotro.graphicaldrawing.builder;

import com.ralrotro.graphicaldrawing.awt.TSEColor;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSConditionalUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSGrappleUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSGroupUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSRectangularUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSUIElementPoint;
import com.ralrotro.graphicaldrawing.ui.composite.style.TSUIStyle;
import com.ralrotro.graphicaldrawing.ui.composite.style.TSUIStyleConstants;

/**
 * Default grapples UI for composite nodes used by Tom Sawyer libraries.
 */
public class TSDefaultGrapples
{
    /**
     * Builds and returns the element tree, composed of UI elements.
     *
     * @param style The UI style to use.
     */
    public TSUIElement getElementTree(TSUIStyle style)
    {
        // The selection test is outermost, so the zoom test sits inside it and the grapples sit
        // inside both.
        TSConditionalUIElement ifSelected =
            new TSConditionalUIElement("ifSelected", "$drawSingleSelected()");

        TSConditionalUIElement showGrapples =
            new TSConditionalUIElement("showGrapples", "$zoomLevelGreaterThan(0.3)");
        showGrapples.setIfElement(createGrapples(style));

        ifSelected.setIfElement(showGrapples);
        return ifSelected;
    }

    /**
     * Create grapples.
     *
     * @param style The UI style to use.
     * @return A UI element for the grapples.
     */
    private TSUIElement createGrapples(TSUIStyle style)
    {
        // Elements are added in the order 9, 1, 5, 4, 6, 2, 10, 8, and each one comes from
        // createGrapple.
        TSGroupUIElement grapples = new TSGroupUIElement("grapples");
        grapples.addElement(createGrapple(9, style));
        grapples.addElement(createGrapple(1, style));
        grapples.addElement(createGrapple(5, style));
        grapples.addElement(createGrapple(4, style));
        grapples.addElement(createGrapple(6, style));
        grapples.addElement(createGrapple(2, style));
        grapples.addElement(createGrapple(10, style));
        grapples.addElement(createGrapple(8, style));

        // The color string is read from the public color field at this moment, so a new value must
        // be assigned before getElementTree is called.
        style.setProperty(grapples, TSUIStyleConstants.LINE_WIDTH, new Double(0.0));
        style.setProperty(grapples, TSUIStyleConstants.FILL_COLOR, new TSEColor(color));

        return grapples;
    }

    /**
     * Creates a grapple with the specified grapple ID.
     *
     * @param grappleID  The integer defining a grapple.
     * @param style The UI style to use.
     * @return A UI element for the grapple.
     */
    private TSUIElement createGrapple(int grappleID, TSUIStyle style)
    {
        // Names derive from the ID: ID 5 gives "5.grapple", "5.ifGrapple" and the condition
        // "$isGrappleEnabled(5)".
        TSGrappleUIElement grapple =
            new TSGrappleUIElement(grappleID + ".grapple", grappleID);

        TSRectangularUIElement gr = new TSRectangularUIElement();

        // With the defaults of size 4 and center 11, integer division gives 4 / 2 = 2. That makes
        // grappleTOP 13 and grappleBOTTOM 9. An odd size truncates, so a size of 5 also gives 2.
        int grappleTOP = grappleCenter + grappleSize / 2;
        int grappleBOTTOM = grappleCenter - grappleSize / 2;
        double grappleINNER = 0.0;
        // grappleSize / 2 is computed in int and then widened, so the default value is 2.0, never
        // a fraction.
        double grappleOUTER = grappleSize / 2;

        // Each listed ID fixes both corner points from the same four values; only the signs and
        // the fixed 0.5 factors differ from case to case.
        switch (grappleID)
        {
            case 1:
                gr.setLeftTopPoint(
                    new TSUIElementPoint(-grappleINNER, -grappleOUTER, 0.5, grappleTOP));
                gr.setRightBottomPoint(
                    new TSUIElementPoint(grappleINNER, grappleOUTER, 0.5, grappleBOTTOM));
                break;

            case 2:
                gr.setLeftTopPoint(
                    new TSUIElementPoint(-grappleINNER, -grappleOUTER, -0.5, -grappleBOTTOM));
                gr.setRightBottomPoint(
                    new TSUIElementPoint(grappleINNER, grappleOUTER, -0.5, -grappleTOP));
                break;

            case 4:
                gr.setLeftTopPoint(
                    new TSUIElementPoint(0.5, grappleBOTTOM, grappleINNER, grappleOUTER));
                gr.setRightBottomPoint(
                    new TSUIElementPoint(0.5, grappleTOP, -grappleINNER, -grappleOUTER));
                break;

            case 5:
                gr.setLeftTopPoint(
                    new TSUIElementPoint(0.5, grappleBOTTOM, 0.5, grappleTOP));
                gr.setRightBottomPoint(
                    new TSUIElementPoint(0.5, grappleTOP, 0.5, grappleBOTTOM));
                break;

            case 6:
                gr.setLeftTopPoint(
                    new TSUIElementPoint(0.5, grappleBOTTOM, -0.5, -grappleBOTTOM));
                gr.setRightBottomPoint(
                    new TSUIElementPoint(0.5, grappleTOP, -0.5, -grappleTOP));
                break;

            case 8:
                gr.setLeftTopPoint(
                    new TSUIElementPoint(-0.5, -grappleTOP, grappleINNER, grappleOUTER));
                gr.setRightBottomPoint(
                    new TSUIElementPoint(-0.5, -grappleBOTTOM, -grappleINNER, -grappleOUTER));
                break;

            case 9:
                gr.setLeftTopPoint(
                    new TSUIElementPoint(-0.5, -grappleTOP, 0.5, grappleTOP));
                gr.setRightBottomPoint(
                    new TSUIElementPoint(-0.5, -grappleBOTTOM, 0.5, grappleBOTTOM));
                break;

            case 10:
                gr.setLeftTopPoint(
                    new TSUIElementPoint(-0.5, -grappleTOP, -0.5, -grappleBOTTOM));
                gr.setRightBottomPoint(
                    new TSUIElementPoint(-0.5, -grappleBOTTOM, -0.5, -grappleTOP));
           break;

            // Any other ID leaves both corner points of the rectangle unset while it is still
            // wrapped and returned.
            default:
                break;
        }
        grapple.setChild(gr);

        // The ID is concatenated into the condition text, so the enable check is made per grapple.
        TSConditionalUIElement ifGrapple =
            new TSConditionalUIElement(grappleID + ".ifGrapple",
                                       "$isGrappleEnabled(" + grappleID + ")");
        ifGrapple.setIfElement(grapple);

        return ifGrapple;
    }

    /**
     * Side length used in the corner arithmetic, halved with integer division.
     */
    private int grappleSize = 4;

    /**
     * Offset around which grappleTOP and grappleBOTTOM are placed, each half of grappleSize away
     * from it.
     */
    private int grappleCenter = 11;

    /**
     * Public and mutable. It is passed to the TSEColor constructor in createGrapples.
     */
    public String color = "50 114 207";  
}
