package com.DORTAFEN.WAVE.application.RalroTro.UI;

import com.DORTAFEN.WAVE.application.RalroTro.utils.WAVECanvas;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.UnCheckedObjectCaster;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSENodeLabel;
import com.ralrotro.graphicaldrawing.TSTransform;
import com.ralrotro.graphicaldrawing.awt.TSEColor;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.graphicaldrawing.ui.simple.TSEImageNodeUI;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.util.Iterator;

/**
 * WAVE specific implementation of TSEImageNodeUI, adding highlighting criteria.
 *
 * This class also defines the 4 extended attributes that can be used to highlight nodes
 * From the WAVE perspective
 * 1) Selected - the node was selected and will be bordered using the standard selection boarder colors
 * 2) Target - the border is displayed using a colored border. green = 'valid target', red = 'Invalid Target'
 * 3) AttReq - This attribute allows a UI flow to be temporarily displayed on the screen without actually changing the node objects border
 * 4) secondary Selection - this attribute samples AttReq - but uses a separate color scheme
 */

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")

public class TSSimpleHighlightNodeUI extends TSEImageNodeUI 
{

	private static final long serialVersionUID = 1L;
	public static final String ATT_ATT_REQ = "AttReq";
	public static final String ATT_SECONDARY_SELECTION = "SecSel";
	
	/**
	 * Captured from the inherited highlight color when the object is built. Afterwards only the
	 * default branch of draw updates it, so it is the color restored once no highlighting
	 * attribute remains.
	 */
	private TSEColor prevHighlightColor = getHighlightedColor();
	/**
	 * Transient, so it is null after deserialization until setFinalImage is called again.
	 */
	private transient Image finalImage;
	
	
	/** temporary rectangle holding the highlight object bounds. */
	private TSRect tempHighlightRect;
	
	/** translucent color used for the secondary selection highlight. */
	private TSEColor secondaryHighlight;
	
	
    /**
     *  Renders the node object.
     *  @param graphics <code>TSEGraphics</code> the graphics object being used to
     *         render the node object.
     */
    
    @Override
    public void draw(TSEGraphics graphics) 
	{
		//enable bicubic interpolation (unless the entity is animating)
		if (!getOwnerNode().hasAttribute("Animating"))
			graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
	
    	TSENode tmpNode = getOwnerNode();
    	// The color is chosen again on every draw. AttReq wins over SecSel, and on an unselected
    	// node a Target attribute below overrides either.
    	if (tmpNode.hasAttribute(ATT_ATT_REQ))
    	{
    		// The float Color constructor expects channels in 0..1, so each 0..255 value is
    		// divided by 255. Red's alpha 255 becomes 1.0 and is halved to 0.5.
    		float r = (Color.red.getRed()   ) / 255.0f;
    		float g = (Color.red.getGreen() ) / 255.0f;
    		float b = (Color.red.getBlue()  ) / 255.0f;
    		float a = (Color.red.getAlpha() ) / 255.0f;
    			
    		//come up with a version of this color that is transluced - to do this - set the alpha to half
    		setHighlightedColor(new TSEColor(new Color(r,g,b,a/2)));
    	}
    	else if (tmpNode.hasAttribute(ATT_SECONDARY_SELECTION))
    	{
    		float r = (Color.cyan.getRed()   ) / 255.0f;
    		float g = (Color.cyan.getGreen() ) / 255.0f;
    		float b = (Color.cyan.getBlue()  ) / 255.0f;
    		float a = (Color.cyan.getAlpha() ) / 255.0f;
  
    		//come up with a version of this color that is transluced - to do this - set the alpha to half
    		secondaryHighlight = new TSEColor(new Color(r,g,b,a/2));
    		setHighlightedColor(secondaryHighlight);
    	}
    	else
    	{
    		// The default highlight 255,204,153 becomes 1.0, 0.8, 0.6 with alpha 1.0 after the
    		// divisions below.
    		float r = 255;
    		float g = 204;
    		float b = 153;
    		float a = 255;
    		
    		r = r / 255.0f;
    		g = g / 255.0f;
    		b = b / 255.0f;
    		a = a / 255.0f;
    			
    		//opaque default highlight color
    		setHighlightedColor(new TSEColor(new Color(r,g,b,a)));
    		// Only this branch refreshes prevHighlightColor, so the translucent AttReq and SecSel
    		// colors are never the ones restored later.
    		prevHighlightColor = getHighlightedColor();
    	}
    	
    	if (tmpNode.isSelected() == true)
    	{
    		//we are selected - turn on the highlighting
    		if (tmpNode.isHighlighted() == false)
    			tmpNode.setHighlighted(true);
    	}
    	else
    	{
    		if (tmpNode.hasAttribute("Target"))
    		{
    			//color the target
    			float r = (Color.green.getRed()   ) / 255.0f;
    			float g = (Color.green.getGreen() ) / 255.0f;
    			float b = (Color.green.getBlue()  ) / 255.0f;
    			float a = (Color.green.getAlpha() ) / 255.0f;
    			
    			//come up with a version of this color that is transluced - to do this - set the alpha to half
    			setHighlightedColor(new TSEColor(new Color(r,g,b,a/2)));
    			
    			// The Target value must be a Boolean. True gives an opaque green border, false an
    			// opaque red one.
    			boolean isValidTarget = ((Boolean) tmpNode.getAttributeValue("Target")).booleanValue();
    			
    			if (isValidTarget)
    				setHighlightedColor(TSEColor.green);
    			else
    				setHighlightedColor(TSEColor.red);
    		}
    		else
    		{
    			setHighlightedColor(prevHighlightColor);
    			
				//we have no highlighting attributes
				if (tmpNode.isHighlighted() == true)
				{
					//need to remove highlighting
					tmpNode.setHighlighted(false);
					
					//remove any labels from this object
					@SuppressWarnings({ "unchecked", "rawtypes" })
					Iterator<TSENodeLabel> labelI = (Iterator) new UnCheckedObjectCaster().cast(tmpNode.getLabels().iterator());
					// Set only when at least one label was removed, so the canvas is repainted
					// only when labels actually disappeared.
					boolean hadLabels = false;
					while (labelI.hasNext())
					{
						TSENodeLabel tmpLabel = labelI.next();
						tmpNode.removeLabel(tmpLabel);
						hadLabels = true;
					}
					
					//remove the AttReq attribute
					tmpNode.removeAttribute(ATT_ATT_REQ);
					
					if (hadLabels == true)
					{
						//get the canvas for this node - and set the invalid regions
						TSEGraphManager manager = (TSEGraphManager) tmpNode.getOwnerGraphManager();	
						// The current canvas must be a WAVECanvas. The node's region is
						// invalidated so the removed labels are erased from the screen.
						WAVECanvas tmpCanvas = (WAVECanvas) manager.getCurrentCanvas();
						tmpCanvas.addInvalidRegion(tmpNode);
						tmpCanvas.updateInvalidRegion(true);
					}
				}
			}
    	}
    	
    	//draw any special highlighting around the object
    	drawOtherElements(graphics);
    	
    	// Extra elements are drawn before the node itself, so the node's own rendering paints over
    	// them where they overlap.
    	super.draw(graphics); 
	}
	
	
	public void setFinalImage(Image ldpImage) 
	{
		finalImage = ldpImage;
	}

	public Image getFinalImage() 
	{
		return (finalImage);
	}
	
	
	/**
	 * Can be used by a subclass to draw any other elements associated with the node object
	 * @param graphics The graphics object to use for drawing elements
	 */
	protected void drawOtherElements(TSEGraphics graphics)
	{
	}

    /**
     * Draws the border around the node object when the node is highlighted.
     * @param graphics <code>TSEGraphics</code> the graphics object being used to
     *        render the node object.
     */
    public void drawHighlight(TSEGraphics graphics) 
    {    	

    	// The border is drawn only while the owner is highlighted, which draw turns on for
    	// selected nodes.
    	if (getOwner().isHighlighted()) 
    	{
    		Stroke oldStroke = graphics.getStroke();
        
    		TSTransform transform = graphics.getTSTransform();
    		int deviceFrameWidth;
    		deviceFrameWidth = getHighlightFrameSize(transform.getScaleX()); 	
    		
    		graphics.setStroke(new BasicStroke(deviceFrameWidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));      

    		TSConstRect ownerBounds = getOwner().getLocalBounds();
    		
    		if (tempHighlightRect == null) 
    			tempHighlightRect = new TSRect();
    		
    		// Each edge is offset by half the stroke width in world units so the stroke sits
    		// outside the node bounds. If 4 pixels map to 2 world units, each edge moves by 1.
    		double halfStrokeWidth = transform.widthToWorld(deviceFrameWidth) / 2.0;
    		tempHighlightRect.setBounds(ownerBounds.getLeft() - halfStrokeWidth,
    				ownerBounds.getTop() + halfStrokeWidth,
    				ownerBounds.getRight() + halfStrokeWidth,
    				ownerBounds.getBottom() - halfStrokeWidth);
    		
    		drawBorder(graphics, tempHighlightRect, getHighlightedColor());
    		
    		// Restore the caller's stroke so later drawing does not use the thick rounded frame
    		// stroke.
    		graphics.setStroke(oldStroke);
    	}
    }
    
    
	@Override
	public void drawText(TSEGraphics graphics)
	{
		super.drawText(graphics);
	}
    
	@Override
	public Font getScaledFont(TSTransform transform)
	{
		return super.getScaledFont(transform);
	}

}	//end class definition
