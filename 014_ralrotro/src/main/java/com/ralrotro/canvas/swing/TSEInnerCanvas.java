package com.ralrotro.canvas.swing;

import com.ralrotro.canvas.TSBaseCanvasInterface;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.graphicaldrawing.event.TSEViewportChangeEvent;
import com.ralrotro.graphicaldrawing.event.TSEViewportChangeEventData;
import com.ralrotro.util.TSSystem;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.Autoscroll;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.WritableRaster;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JLayeredPane;
import javax.swing.JToolTip;

/**
 * Inner drawing surface of a Swing canvas, with autoscroll support.
 * 
 */
public class TSEInnerCanvas extends JLayeredPane implements Autoscroll
{
	/**
	 * Creates a <code>TSEInnerCanvas</code> with the given canvas.
	 * 
	 * @param canvas Base canvas.
	 */
	public TSEInnerCanvas (TSBaseSwingCanvas canvas)
	{
		this.canvas = canvas;
		// Autoscroll starts within 20 pixels of any edge, which matches the 20-pixel step
		// autoscroll() scrolls by.
		autoscrollInsets = new Insets(20, 20, 20, 20);
	}
	
	/**
	 * Reference to the graph window with which this object is
	 * associated.
	 */
	public TSBaseCanvasInterface getGraphWindow()
	{
		return getCanvas();
	}
	
	/**
	 * Reference to the graph window with which this object is
	 * associated.
	 */
	public TSBaseSwingCanvas getCanvas()
	{
		return this.canvas;
	}
	
	/**
	 * Creates appropriate tool tip instance.
	 * 
	 * @return the created tool tip.
	 */
	@Override
	public JToolTip createToolTip()
	{
		return this.canvas.createToolTip();
	}
	
	/**
	 * Get the mouse event's text.
	 * 
	 * @param event Mouse event.
	 * @return Tool tip string.
	 */
	@Override
	public String getToolTipText(MouseEvent event)
	{
		return this.canvas.getToolTipText(event);
	}
	
	/**
	 * Get the mouse event's tool tip location.
	 * 
	 * @param event Mouse event.
	 * @return Tool tip location.
	 */
	@Override
	public Point getToolTipLocation(MouseEvent event)
	{
		return this.canvas.getToolTipLocation(event);
	}
	
	/**
	 * Paints the canvas.
	 * 
	 * @param g Graphics to paint to.
	 */
	@Override
	public void paintComponent(Graphics g)
	{
		// Paint the double buffer first
		
		if (this.canvas.doubleBuffer != null)
		{
			// The buffered graph image is drawn first, so the post-rendering foreground work ends
			// up on top of it.
			g.drawImage(this.canvas.doubleBuffer, 0, 0, this.canvas);
		}

		// Apply any clip.
		
		g.setClip(0, 0, getWidth() + 1, getHeight() + 1);
		
		// Do any post-rendering foreground work.
		
		this.canvas.postRendering(this.canvas.newGraphics(g));
	}
	
	/**
	 * Overrides hook to resize buffer to match new size.
	 * 
	 * @param size New size.
	 */
	@Override
	public void setSize(Dimension size)
	{
		if (size != null)
		{
			// A null size is ignored. Otherwise this goes through setSize(int, int), so the buffer
			// is always resized in one place.
			setSize(size.width, size.height);
		}
	}
	
	/**
	 * Overrides hook to resize buffer to match new size.
	 * 
	 * @param width New width.
	 * @param height New height.
	 */
	@Override
	public void setSize(int width, int height)
	{
		// The component is resized before the buffer, so both end up with the same width and
		// height.
		super.setSize(width, height);
		resizeBuffer(width, height);
	}
	
	/**
	 * Overrides hook to resize buffer to match new bounds.
	 * 
	 * @param r New bounds.
	 */
	@Override
	public void setBounds(Rectangle r)
	{
		if (r != null)
		{
			setBounds(r.x, r.y, r.width, r.height);
		}
	}
	
	/**
	 * Overrides hook to resize buffer to match new bounds.
	 * 
	 * @param x Left value.
	 * @param y Top value.
	 * @param width Width.
	 * @param height Height.
	 */
	@Override
	public void setBounds(int x, int y, int width, int height)
	{
		super.setBounds(x, y, width, height);
		resizeBuffer(width, height);
	}
	
	/**
	 * Resizes buffer to match new size.
	 * 
	 * @param width New buffer width.
	 * @param height New buffer height.
	 */
	void resizeBuffer(int width, int height)
	{
		// Make the dimensions at least 1.
		
		width = Math.max(1, width);
		// A raster can't be created with a zero or negative dimension, so a 0 x 0 component still
		// gets a 1 x 1 buffer.
		height = Math.max(1, height);
		
		// Flush old double buffer.
		
		if (this.canvas.doubleBuffer != null)
		{
			// The old image's resources are released before the new buffer replaces it.
			this.canvas.doubleBuffer.flush();
		}
		
		// Create the new double buffer.

		ColorModel model = getColorModel();
		// The buffer shares the component's color model, so the raster and the image agree on
		// pixel layout.
		WritableRaster raster = model.createCompatibleWritableRaster(
			width, height);
		this.canvas.doubleBuffer = new BufferedImage(
			model, raster, model.isAlphaPremultiplied(), null);
		
		// The old world bounds are read before the device size changes, so the viewport event can
		// report both before and after.
		TSConstRect oldWorld = this.canvas.getTransform().getWorldBounds();
		
		// Grow graph bounds to match.
		
		this.canvas.transform.setDeviceSize(width, height);
		
		// Order matters here: device size, then work bounds, then onResize, then centering and
		// scroll bars, then drawing.
		this.canvas.growWorkBounds();
		
		// Fire event to let subclasses know what's up.
		
		this.canvas.onResize(width, height);
		
		// If the graph is empty, center it.
		
		boolean updateAndDraw = true;

		// A graph with no nodes is centered instead of drawn. The drawGraph call below is skipped
		// for it.
		if (this.canvas.getGraph().numberOfNodes() == 0)
		{
			this.canvas.centerGraph(true);
			updateAndDraw = false;
		}
		
		// Change scroll bar values to match.
		
		this.canvas.updateScrollBarValues();
		
		// The new world bounds are read after centering and the scroll bar update, so the event
		// reports the final viewport.
		TSConstRect newWorld = this.canvas.getTransform().getWorldBounds();

		if (updateAndDraw)
		{
			// Paint into the buffer.
			
			this.canvas.drawGraph(newWorld);
		}
		
		// Send event.
		
		this.canvas.getGraph().fireEvent(
			new TSEViewportChangeEvent(
				2L, 
				new TSEViewportChangeEventData(
					this.canvas, 
					oldWorld, 
					newWorld)));
	}
	
	/**
	 * Get the autoscroll margins.
	 * 
	 * @return Insets to trigger autoscrolling when mouse is near an edge.
	 */
	public Insets getAutoscrollInsets()
	{
		return this.autoscrollInsets;
	}
	
	/**
	 * Automatically scrolls the canvas when the cursor lingers near an edge
	 * of the canvas.
	 * 
	 * @param currentPoint Current mouse location (device coordinates);
	 */
	public void autoscroll(Point currentPoint)
	{
		TSBaseSwingCanvas canvas = getCanvas();

		// Find the device rect.
		
		Rectangle deviceRect = canvas.getTransform().getDeviceBounds();
		
		// See if the current point is outside the autoscrollInsets.
		
		int dx = 0;
		int dy = 0;
		
		// Each axis is tested on its own, so a point in a corner scrolls diagonally. For example,
		// with the device rect at x 0 and width 500, x below 20 scrolls by -20 and x above 480
		// scrolls by 20. scrollBy is called even when both deltas are 0.
		if (currentPoint.x < deviceRect.x + this.autoscrollInsets.left)
		{
			// Outside left edge.
			
			dx = -20;
		}
		else if (currentPoint.x >
			deviceRect.x + deviceRect.width - this.autoscrollInsets.right)
		{
			// Outside right edge.
			
			dx = 20;
		}
		
		if (currentPoint.y < deviceRect.y + this.autoscrollInsets.top)
		{
			// Outside top edge.
			
			dy = -20;
		}
		else if (currentPoint.y >
			deviceRect.y + deviceRect.height - this.autoscrollInsets.bottom)
		{
			// Outside bottom edge.
			
			dy = 20;
		}
		
		// Scroll the canvas by the given amount.
		
		canvas.scrollBy(dx, dy, true);
	}
	
	public void setIsFading(boolean fading)
	{
		this.fading = fading;
	}
	
	public boolean isFading()
	{
		return this.fading;
	}
	
	public void setAlphaLevel(int alpha)
	{
		this.alphaLevel = alpha;
	}
	
	public int getAlphaLevel()
	{
		return this.alphaLevel;
	}
	
	@Override
	public void paint(Graphics g)
	{
		// The components paint first, so the fade overlay covers them and their children.
		super.paint(g);
		
		if (this.fading)
		{
			Graphics2D g2 = (Graphics2D)g;
			Color oldColor = g2.getColor();
			// The alpha is alphaLevel times 0.8, truncated. For example, 255 gives 204. Color
			// rejects alpha outside 0..255, so alphaLevel must stay within 0..319.
			g2.setColor(new Color(255,255,255,
				(int)(this.alphaLevel * FADE_FACTOR)));
			g2.fillRect(0, 0, getWidth(), getHeight());
			// The previous color is restored so later painting isn't tinted.
			g2.setColor(oldColor);
		}
	}
	
	private void applyCursor(Cursor cursor)
	{
		// The same cursor instance is not applied again and not logged again.
		if (cursor == getCursor())
		{
			return;
		}
		
		if (cursor == Cursor.getDefaultCursor())
		{
			TSSystem.println("Setting default cursor", TSSystem.DEBUG_DEBUG);
		}
		else if (cursor == Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR))
		{
			TSSystem.println("Setting Wait cursor", TSSystem.DEBUG_DEBUG);
		}
		else if (!this.canvas.isOverview())
		{
			TSSystem.println("Setting Custom cursor " + cursor.getName(), TSSystem.DEBUG_DEBUG);
		}
		super.setCursor(cursor);
	}
	
	@Override
	public void setCursor(final Cursor cursor)
	{
		// When called on the event dispatch thread, the runnable runs directly. invokeAndWait
		// can't be called from that thread.
		Runnable runnable = new Runnable()
		{
			@Override
			public void run()
			{
				applyCursor(cursor);
			}
		};
		
		// Apply the cursor on the event dispatch thread.
		
		if (EventQueue.isDispatchThread())
		{
			runnable.run();
		}
		else
		{
			try 
			{
				// The caller blocks until the cursor has been applied on the dispatch thread.
				EventQueue.invokeAndWait(runnable);
			}
			catch (InterruptedException e) 
			{
				// An interruption, or an exception thrown by applyCursor, is only printed.
				// setCursor still returns normally.
				TSSystem.print(e);
			}
			catch (InvocationTargetException e) 
			{
				TSSystem.print(e);
			}
		}
	}
	
	// Alpha level of the fade overlay.
	
	protected int alphaLevel = 0;
	
	// True, if the canvas is fading.
	
	boolean fading = false;
	
	// The graph window on which this object paints.
	
	private TSBaseSwingCanvas canvas;
	
	// The insets for auto scrolling.
	
	Insets autoscrollInsets;
	
	// Fraction of the alpha level used for the fade overlay.
	
	private static final float FADE_FACTOR = 0.8f;
	
	/**
	 * Required for Serialization.
	 */
	private static final long serialVersionUID = 1L;
}
