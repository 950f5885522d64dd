package com.DORTAFEN.WAVE.application.RalroTro.UI;

import com.DORTAFEN.WAVE.utils.Copyright;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSTransform;
import com.ralrotro.graphicaldrawing.awt.TSEColor;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.graphicaldrawing.ui.simple.TSEChildGraphUI;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.RenderingHints;
import java.awt.Stroke;

/**
 * Draws child graphs with a simple highlight style.
 *
 */
@Copyright(value = "Licensed Materials - Property of ExampleCo 5648-AE1 (c) Copyright ExampleCo Corp. 2014, 2016.  All Rights " +
"Reserved. US Government Users Restricted Rights - Use, duplication or disclosure " +
"restricted by GSA ADP Schedule Contract with ExampleCo Corp.")
public class TSSimpleHighlightChildGraphUI extends TSEChildGraphUI
{
    

    /**
     * Uniquely identifies the class for serialization purposes.
     */
    private static final long serialVersionUID = 1L;
    /**
     * The default highlight color, restored when the node is no target.
     */
    TSEColor prevHighlightColor = getHighlightedColor();
    
    /**
     * This rectangle is reused across highlight draws and created on the first highlighted draw.
     */
    TSRect tempHighlightRect;
    
    public TSSimpleHighlightChildGraphUI()
    {
        super();
        float r = 1.0f;
        float g = 0.8f;
        float b = 0.6f;
        float a = 1.0f;
        setHighlightedColor(new TSEColor(new Color(r, g, b, a)));
        // The field initializer ran before this body and captured the parent's default.
        // Reassigning here makes the orange color the one restored when a node stops being a
        // target.
        prevHighlightColor = getHighlightedColor();
    }
    
    /**
     * Selection always turns the highlight on and keeps whatever color was last set. The "Target"
     * attribute picks green or red. Otherwise the default color comes back and the highlight is
     * cleared.
     */
    @Override
    public void draw(TSEGraphics graphics)
    {
    //Only smooth the drawing while the node is not animating
    if(!getOwnerNode().hasAttribute("Animating"))
    {
        graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                RenderingHints.VALUE_INTERPOLATION_BICUBIC);
    }
    
    TSENode tmpNode = getOwnerNode();
    if (tmpNode.isSelected())
    {
        tmpNode.setHighlighted(true);
    }
    //Node is not selected, show if node is target
    else
    {
        //If node is a connection target candidate, highlight it:
        //red for not targetable, green for targetable
        if (tmpNode.hasAttribute("Target"))
        {
            // Unboxing needs a Boolean value here. A null value or any other type throws.
            final boolean isValidTarget = 
                    (boolean)tmpNode.getAttributeValue("Target");
            
            if (isValidTarget)
            {
                setHighlightedColor(TSEColor.green);
            }
            else
            { 
                setHighlightedColor(TSEColor.red);
            }
        }
        else
        {
            setHighlightedColor(prevHighlightColor);
            if(tmpNode.isHighlighted())
                tmpNode.setHighlighted(false);
        }
    }
    
    super.draw(graphics);
    }
    
    /**
     * The caller's stroke is saved and restored, so the wide rounded stroke only affects this
     * highlight.
     */
    @SuppressWarnings("deprecation")
    public void drawHighlight(TSEGraphics graphics)
    {
        if (getOwner().isHighlighted())
        {
            Stroke oldStroke = graphics.getStroke();
            TSTransform transform = graphics.getTSTransform();
            int deviceFrameWidth = getHighlightFrameSize(transform.getScaleX());
            graphics.setStroke(new BasicStroke(deviceFrameWidth, 
                    BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
            TSConstRect ownerBounds = getOwner().getLocalBounds();

            // We need to inflate the bounding rectangle to cover the highlight outline.
            if (tempHighlightRect == null)
            {
                tempHighlightRect = new TSRect();
            }
            // The frame width is converted from device to world units. The rectangle grows by half
            // of it on every side. Top gets plus and bottom gets minus, so y grows upward in these
            // coordinates.
            double halfStrokeWidth = (transform.widthToWorld(deviceFrameWidth)) / 2.0;
            tempHighlightRect.setBounds(
                    ownerBounds.getLeft() - halfStrokeWidth, 
                    ownerBounds.getTop() + halfStrokeWidth, 
                    ownerBounds.getRight() + halfStrokeWidth, 
                    ownerBounds.getBottom() - halfStrokeWidth);

            // Draw the node border
            drawBorder(graphics, tempHighlightRect, getHighlightedColor());
            // Draw the "+" or "-".
            drawBorder(graphics, getChildGraphMarkBounds(), getHighlightedColor());
            graphics.setStroke(oldStroke);
        }
    }
}
