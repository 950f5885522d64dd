package com.ralrotro.interactive.command.editing;

import com.ralrotro.canvas.TSBaseCanvasInterface;
import com.ralrotro.canvas.TSViewportCanvas;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.interactive.command.TSCommand;

/**
 * Command that repaints a region in the canvas.
 *
 */
public class TSERepaintCanvasCommand extends TSCommand {
	
	/**
	 * Constructs an object representing a repaint command.
	 * 
	 * @param canvas The viewport canvas to repaint.
	 */
	public TSERepaintCanvasCommand(TSViewportCanvas canvas)
	{	
		this.canvas = canvas;
	}
	
	/**
	 * Protected default constructor.
	 */
	protected TSERepaintCanvasCommand()
	{	
		
	}
	
	
	/**
	 * Gets the canvas.
	 * 
	 * @return  The canvas.
	 */
	public TSViewportCanvas getCanvas()
	{
		return canvas;
	}
	
	/**
	 * Sets the canvas.
	 * 
	 * @param canvas  The canvas to set.
	 */
	protected void setCanvas(TSViewportCanvas canvas)
	{
		this.canvas = canvas;
	}
	
	
	/**
	 * Execute the action of this command by invalidating a region in the canvas.
	 */	
	protected void doAction() throws Throwable 
	{				
		super.doAction();
		
		TSViewportCanvas c = getCanvas();
		if (c!=null)
		{
			// Does nothing without a canvas. Only canvases implementing TSBaseCanvasInterface are
			// updated at once; for others the region just stays invalid.
			c.addInvalidRegion(getInvalidationRect());
			if (c instanceof TSBaseCanvasInterface)
				((TSBaseCanvasInterface)c).updateInvalidRegion();
		}
		    
	}
	
	
	/**
	 * Returns the rectangle which is invalidated for repaint.  
	 * Subclass can override this to specify a concrete rectangle.
	 * For example, if an area is specified in canvas coordinate, the class can use the 
	 * coordinate transform to convert the area to the world coordinate boundary.
	 * 
	 * @return   The area that needs to be repainted.  Note that this is in <b>WORLD</b> boundary.
	 */
	protected TSConstRect getInvalidationRect()
	{
		// By default the whole visible world area; null without a canvas, which doAction never
		// passes on since it checks for one first.
		return getCanvas()!=null ? getCanvas().getTransform().getWorldBounds() : null;
	}
	
	
	
	/**
	 *  The canvas to repaint
	 */
	protected TSViewportCanvas canvas;
	

	@SuppressWarnings("javadoc")
	private static final long serialVersionUID = 1L;

}
