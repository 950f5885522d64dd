/*
 * Draws a node's progress as a rounded rectangle whose width follows the node's "Progress"
 * attribute, read again on every draw. The constructor fixes the starting corner and a full-width
 * end corner. draw then moves the end corner to match the current percentage before the inherited
 * rectangle drawing runs.
 */
package com.DORTAFEN.WAVE.application.RalroTro.UI;

import com.DORTAFEN.WAVE.utils.Copyright;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.graphicaldrawing.ui.composite.TSUIData;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSRectangularUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSUIElementPoint;

/**
 * Progress bar UI that changes its size based on set value. 
 *
 */
@Copyright(value = "Licensed Materials - Property of ExampleCo 5648-AE1 (c) Copyright ExampleCo Corp. 2014.  All Rights " +
"Reserved. US Government Users Restricted Rights - Use, duplication or disclosure " +
"restricted by GSA ADP Schedule Contract with ExampleCo Corp.")
public class TSProgressBarUI extends TSRectangularUIElement
{
    
    private static final long serialVersionUID = 1L;

    //----------------------------------------------------------------------
    // Constructors
    //----------------------------------------------------------------------
    
    /**
     * Constructor for the rectangular UI element.
     */
    TSProgressBarUI()
    {
        // The left-top point's first coordinate stays at -0.5. The right-bottom point starts at
        // 0.5, so until the first draw the element is set to full width.
        super("progress", new TSUIElementPoint(-0.5, 0, -0.4, 0),
                new TSUIElementPoint(0.5, 0, -0.5, 0));
        setLineWidthTransformEnabled(true);
        setRoundedBorderEnabled(true);
    }
    
    @Override
    public void draw(TSEGraphics graphics, TSUIData uiData)
    {
        Integer p;
        // Owners that are not a TSENode draw nothing at all, not even an empty bar.
        if(uiData.getOwner() instanceof TSENode)
        {
            TSENode node = (TSENode)uiData.getOwner();
            if(node.getAttributeValue("Progress") != null)
            {
                // The attribute must hold an Integer, because any other type fails this cast.
                p = (Integer)node.getAttributeValue("Progress");
            }
            else
            { 
                // A missing attribute counts as 0, which makes the bar empty.
                p = 0;
            }
            
            // Maps 0..100 onto -0.5..0.5: 0 gives -0.5 and zero width, 40 gives -0.1, and 100
            // gives 0.5. Values outside 0..100 push the corner past those ends.
            double d = p/100.0 - 0.5;
            setRightBottomPoint(new TSUIElementPoint(d, 0, -0.5, 0));     
            super.draw(graphics, uiData);
        }
    }
}
