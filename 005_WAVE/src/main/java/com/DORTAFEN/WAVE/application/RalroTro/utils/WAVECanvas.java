package com.DORTAFEN.WAVE.application.RalroTro.utils;

import com.DORTAFEN.WAVE.Interface.CDQueueSizeListener;
import com.DORTAFEN.WAVE.application.MainApplicationFrame;
import com.DORTAFEN.WAVE.application.RalroTro.sync.TSViewChangeProcessor;
import com.DORTAFEN.WAVE.application.RalroTro.sync.ViewChangeWorker;
import com.DORTAFEN.WAVE.application.RalroTro.views.TSAbstractView;
import com.DORTAFEN.WAVE.application.RalroTro.views.TSHardwareView;
import com.DORTAFEN.WAVE.application.subclasses.JToolBars.WAVEGradientToolBar;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.managers.WAVEParametersManager;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.UnCheckedObjectCaster;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.interactive.animation.TSAnimationPreferenceTailor;
import com.ralrotro.interactive.swing.TSSwingCanvas;
import com.ralrotro.interactive.swing.tool.TSEWindowInputTool;
import com.ralrotro.interactive.tool.TSTool;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.EventQueue;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.SwingUtilities;

/**
 *
 *  This class represents the main drawing canvas used for all views within the WAVE.
 *  <br/><br/>
 *  WAVE canvases internally involve working with the SwingUtilities event dispatching thread.  Given
 *  this consideration, special care should be taken when using third party
 *  libraries such as the Tom Sawyer Visualization tools when modifying elements of the
 *  canvas (Very easy to cause a deadlock situation).
 *  <br/><br/>
 *  This canvas provides logic for optimized rendering using the TSViewChangeProcessor class
 *  when the users changes the look or representation of the canvas in some way.
 */

@Copyright("Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class WAVECanvas extends TSSwingCanvas implements CDQueueSizeListener {

	private static final long serialVersionUID = 1L;
	
	//Canvas continuous scroll states
	public static final int CONTINOUS_SCROLL_SPEED_LOW = 5;
	public static final int CONTINOUS_SCROLL_SPEED_HIGH = 12;
	
	// paint the filter text if canvas is filtered
	String filterText = "Filter Active";

	String filterValueString = "";
	String messageText       = "";
	String groupType         = "";
	String groupNameText     = "";
	
	int prevScrollAmount = 0;
	
	// min and max scrollable screen coordinates
	double maxTop = 0.0;
	double maxBottom = 0.0;
	
	double fitInCanvasZoomLevel = 1.0;
	
	// scroll indication per axis : default 0 is no arrow
	int horizontalScrollIndication = 0;
	int verticalScrollIndication   = 0;	
	int continuousScrollSpeed = 0;
	
	boolean isFilterActive = false;
	boolean isPerformingLayout = false;
	int numberOfPendingEvents = 0;
	
	transient WAVEScrollThread scrollingThread;
	
	/**
	 * Copy-on-write lets listeners register from any thread while updateActionStatus iterates. The
	 * iterator sees a snapshot taken when iteration starts.
	 */
	transient CopyOnWriteArrayList<CanvasToolEnableInterface> toolEnableListenerList = new CopyOnWriteArrayList<CanvasToolEnableInterface>();
    
	/**
	 * One shared Runnable, reused for every animation step instead of creating one per frame.
	 */
	transient WAVECanvasRepainter repainter = new WAVECanvasRepainter();
    
    //Event counter for updates
	int eventCounter = 0;
    boolean shouldPaintEventCounter = false;
    
    //boolean for continuous scrolling or zooming
    boolean isZooming = false;

    //Used for synchronization
	HashMap<Component,Boolean> actionButtonsRef = new HashMap<Component,Boolean>();
	transient TSViewChangeProcessor processorRef = null;
	
	//Master view to which the canvas is attached
	transient TSAbstractView refView = null;
	transient TSTool lastActiveTool = null;
	/**
	 * A tool whose activation, reset, cancel and finalize callbacks do nothing.
	 */
	transient TSTool inactiveTool = new TSEWindowInputTool()
	{
		@Override protected void activate() {}
		@Override public void resetTool() {}
		@Override public void cancelAction() {}
		@Override public void finalizeTool() {}
		
	};
	
    //Lock Object for SwingWorker synchronization
    protected Object syncObj = new Object(); 
	
    /**
     * Indicates whether the event counter should be drawn on the canvas.
     * @param shouldPaint
     */
    public void setSnhouldPaintEventCounter(boolean shouldPaint)
    {
    	shouldPaintEventCounter = shouldPaint;
    }
    /**
     * This method is used by outside classes to subscribe to certain events within the canvas
     * It is used primarily by the main application to disable certain toolbar options such 
     * as looa view editing and smart select tools.  This implementation involves polling the
     * canvas as it is changed in models or actually being changed by the user.
     * @param listener
     */
    public void registerToolEnableListener(CanvasToolEnableInterface listener)
    {
    	toolEnableListenerList.add(listener);
    }
    
    /**
     * Stores whether or not the canvas should render th performing layout text
     * @param isPerforming
     */
    public void setPerformingLayout(final boolean isPerforming)
    {
    	 // paint reads this flag, so it is written on the event dispatch thread. A repaint happens
    	 // only when the value actually changes.
    	 SwingUtilities.invokeLater(new Runnable()
         {
             public void run(){
                      boolean shouldRepaint = true;
                      if(isPerforming == isPerformingLayout)
                    	  shouldRepaint = false;
                      isPerformingLayout = isPerforming;
                      if(shouldRepaint) 
                    	  repaint();
             }
         });
    }
    
    /**
     * Sets the number of events left to process from listening to the CDQueue
     */
    public synchronized void sizeChanged(final int newSize)
    {
    	 // Updates are posted in call order, so the size from the latest call is the one shown.
    	 SwingUtilities.invokeLater(new Runnable()
         {
             public void run(){
            	 numberOfPendingEvents = newSize;
            	 repaint();
             }
         });
    }
    
    /**
     * Update the event counter to zero
     */
    public void resetEventCounter()
    {
    	// Writes on the calling thread, not via the event dispatch thread. Increments posted
    	// earlier and not yet run are added after this reset.
    	eventCounter = 0;
    	repaint();
    }
    
    /**
     * Update the event counter
     */
    public void incrementEventCounter()
    {
    	 // The increment happens on the event dispatch thread, together with the repaint that
    	 // shows it.
    	 SwingUtilities.invokeLater(new Runnable()
         {
             public void run(){
            	 eventCounter++;
            	 repaint();
             }
         });
    }
    
    /**
     * Indicates if the canvas is currently performing a layout change by a Layout method
     * @return
     */
    public boolean isPerformingLayout()
    {
    	return isPerformingLayout;
    }
    
    /**
     * Tool handlers use this method to pass in references to action buttons that should be
     * disabled when canvas is not selectable.  This can prevents the tools from executing logic
     * simultaneously when layouts are performed.
     * @param actionButtonsRef
     */
    public void setActionButtonsRef(List<Component> actionButtonsRef)
    {
    	Iterator<Component> It = actionButtonsRef.iterator();
    	// Clearing resets every flag to false. A component disabled by an earlier
    	// updateActionStatus(false) and registered again here will not be re-enabled by
    	// updateActionStatus(true).
    	this.actionButtonsRef.clear();
    	while(It.hasNext())
    	{
    		this.actionButtonsRef.put(It.next(), false);;
    	}
    }
    
    public void setProcessorRef(TSViewChangeProcessor processorRef)
    {
    	this.processorRef = processorRef;
    }
    
    public TSViewChangeProcessor getProcessorRef()
    {
    	return this.processorRef;
    }
    
    /**
     * Indicate if the canvas is already in the middle of zooming
     * @return
     */
    public boolean isZooming()
    {
    	return isZooming;
    }
    
    /**
     * Returns the reference to the underlying view.
     * @return
     */
    public TSAbstractView getRefView()
    {
    	return this.refView;
    }
    
    /**
     * Constructs the WAVECanvas from the default TSCanvas specification
     * @param manager
     */
    public WAVECanvas(TSEGraphManager manager, TSAbstractView refView)
	{
		super(manager);
        this.refView = refView;
        
        //Add in resize listener to handle canvas resizing events
        this.addComponentListener(new ComponentAdapter()
		{
			@Override
			public void componentResized(ComponentEvent e)
			{
				// Only the view currently selected in the main frame refits on resize. The fit is
				// queued as view work and then run on the event dispatch thread.
				if(getRefView().equals(MainApplicationFrame.getInstance().getCurrSelectedView()))
				{
					super.componentResized(e);
					ViewChangeWorker worker = new ViewChangeWorker(WAVECanvas.this)
					{
						@Override
						public void processViewChanges()
						{
							SwingUtilities.invokeLater(new Runnable()
							{
								public void run()
								{
							        // Call fitInCanvas to accommodate resizing
							        fitInCanvas(true);
								}
							});
						}
					};
					refView.insertWorkToQueue(worker);
				}	
			}
		});
	}
    
    /**
     * Overidden paint method to render the filter text when the canvas is filtered
     */
	@Override
    public void paint(Graphics g) 
    {
		// While a layout runs, the graph is not painted. The canvas is filled white with only the
		// centred notice, but the pending-event and counter overlays below are still drawn.
		if(isPerformingLayout)
		{
			Graphics2D g2 = (Graphics2D) g;
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			
			// Set the Graphics font to the custom one
			g.setFont(g.getFont().deriveFont(20.0f));
			
			// get the FontMetrics
			FontMetrics fm = g.getFontMetrics();
			
			// fill whole background
			g.setColor(Color.WHITE);
			g.fillRect(0, 0, getWidth(), getHeight());
			
			float alpha = 0.3F;
			Composite alphaComp = AlphaComposite.getInstance(AlphaComposite.SRC_OVER,alpha);
			g2.setComposite(alphaComp);
			
			// determine the size of the text
			int w = fm.stringWidth("Performing Layout...") + 10;
			int h = fm.getHeight() + 10;
			
			// set the x and y coordinates for the text
			int x = (this.getWidth()/2) - w/2;
			int y = (this.getHeight()/2) - h/2;
			
			// draw the performing layout info
			g.setColor(WAVEGradientToolBar.CSL_BLUE);
			g.fillRoundRect(x, y, w, h, 10, 10);
			
			g.setColor(Color.BLACK);
			g.drawString("Performing Layout...", x + 5, y+5+fm.getAscent());
		}
		else
		{
			//Paint the rest of the contents before the overlay
			super.paint(g);
	        
	        if(isFilterActive)
	        {
	        	Graphics2D g2 = (Graphics2D) g;
				g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
				
	            // Set the Graphics font to the custom one
	            g.setFont(g.getFont().deriveFont(20.0f));
	            
	            // get the FontMetrics
	            FontMetrics fm = g.getFontMetrics();
	            
	            // determine the size of the text
	            int w = this.getWidth() - 20;
	            int h = fm.getHeight() + 10;
	            
	            // set the x and y coordinates for the text
	            int x = 0;
	            // The filter band sits 20 pixels above the bottom edge and stops 20 pixels short
	            // of the right edge.
	            int y = this.getHeight() - h - 20;
	            
	            // The saved composite is restored after each overlay, so the next overlay starts
	            // from the caller's composite.
	            Composite oldComp = g2.getComposite();
	            float alpha = 0.3F;
				Composite alphaComp = AlphaComposite.getInstance(AlphaComposite.SRC_OVER,alpha);
				g2.setComposite(alphaComp);
				
				g.setColor(Color.RED);
				g.fillRoundRect(x, y, w, h, 10, 10);
				g.setColor(Color.BLACK);
				g.drawString(filterText, x + 5, y+5+fm.getAscent());
	            
	            // Set the filter value string
				g.setFont(g.getFont().deriveFont(12.0f));
				fm = g.getFontMetrics();
				String tmpFilterString = filterValueString;
				int lettersRemoved = 0;
				// The filter value may use getWidth() - 145 pixels, starting 120 pixels in. An
				// 800-pixel canvas leaves 655. Text beyond that goes to a second line.
				while(fm.stringWidth(tmpFilterString) > (this.getWidth() - x - 145) && filterValueString.length() - lettersRemoved > 0)
				{
					tmpFilterString = tmpFilterString.substring(0, filterValueString.length() - lettersRemoved);
					lettersRemoved++;
				}
				if(lettersRemoved > 0)
				{
					g.drawString(tmpFilterString, x + 120, y+5+fm.getAscent());
					// set the filter value over 2 lines
					int startIndex = filterValueString.length() - lettersRemoved;
					String secondLine = filterValueString.substring(startIndex);
					// make sure this is not too long
					if(fm.stringWidth(secondLine) > (this.getWidth() - x - 145))
					{
						// Shortens the second line one character at a time until it fits together
						// with the trailing "...".
						while(fm.stringWidth(secondLine + "...") > (this.getWidth() - x - 145))
						{
							secondLine = secondLine.substring(0, secondLine.length() - 1);
						}
						g.drawString(secondLine + "...", x + 120, y+5+fm.getAscent()*2);
					}
					else
					{
						g.drawString(secondLine, x + 120, y+5+fm.getAscent()*2);
					}
				}
				else
				{
					// the string is already short enough
					g.drawString(filterValueString, x + 120, y+5+fm.getAscent());
				}
				g2.setComposite(oldComp);
	        }
	        
	        // print out the group information
	        if(groupNameText.length() > 0)
	        {
	        	Graphics2D g2 = (Graphics2D) g;
				g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
				
	            // Set the Graphics font to the custom one
	            g.setFont(g.getFont().deriveFont(20.0f));
	            
	            // get the FontMetrics
	            FontMetrics fm = g.getFontMetrics();
	            
	            // determine the size of the text
	            int w = fm.stringWidth("Browsing " + groupType + ": " + groupNameText) + 10;
	            int h = fm.getHeight() + 10;
	            
	            // set the x and y coordinates for the text
	            int x = 5;
	            int y = 5;
	            
	            Composite oldComp = g2.getComposite();
	            float alpha = 0.3F;
				Composite alphaComp = AlphaComposite.getInstance(AlphaComposite.SRC_OVER,alpha);
				g2.setComposite(alphaComp);
				
				// draw the group name info
				g.setColor(Color.GREEN);
				g.fillRoundRect(x, y, w, h, 10, 10);
				
				g.setColor(Color.BLACK);
				g.drawString("Browsing " + groupType + ": " + groupNameText, x + 5, y+5+fm.getAscent());
				g2.setComposite(oldComp);
	        }
			
			//Display message
			if(messageText.length() > 0)
			{
				Graphics2D g2 = (Graphics2D) g;
				g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
				
				// Set the Graphics font to the custom one
	            g.setFont(g.getFont().deriveFont(20.0f));
	            
	            // get the FontMetrics
	            FontMetrics fm = g.getFontMetrics();
	            
	            // determine the size of the text
	            int w = fm.stringWidth(messageText) + 10;
	            int h = fm.getHeight() + 10;
	            
	            // set the x and y coordinates for the text
	            int x = (this.getWidth()/2) - w/2;
	            int y = (this.getHeight()/2) - h/2;
	            
	            // draw the message
	            Composite oldComp = g2.getComposite();
	            float alpha = 0.3F;
				Composite alphaComp = AlphaComposite.getInstance(AlphaComposite.SRC_OVER,alpha);
				g2.setComposite(alphaComp);
				
				g.setColor(Color.BLUE);
				g.fillRoundRect(x, y, w, h, 10, 10);
				g2.setComposite(oldComp);
				g.setColor(Color.WHITE);
				g.drawString(messageText, x + 5, y+5+fm.getAscent());
				g2.setComposite(oldComp);
			}
			
			// 0 means no indicator; 1 or -1 chooses the edge, as listed at setScrollingIndication.
			if(horizontalScrollIndication != 0)
			{
				paintHorizontalScrollIndication(g);
			}
	        if(verticalScrollIndication != 0)
	        {
	        	paintVerticalScrollIndication(g);
	        }
		}	
		
		// Determine if the update processor has many events
		if(this.numberOfPendingEvents > 9)
		{
			String eventsMsg = this.numberOfPendingEvents + " events left to process";
			Graphics2D g2 = (Graphics2D) g;
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			
			// Set the Graphics font to the custom one
	        g.setFont(g.getFont().deriveFont(20.0f));
	        
	        // get the FontMetrics
	        FontMetrics fm = g.getFontMetrics();
	        
	     // determine the size of the text
	        int w = fm.stringWidth(eventsMsg) + 10;
	        int h = fm.getHeight() + 10;
	        
	        // set the x and y coordinates for the text
	        int x = (this.getWidth()/2) - w/2;
	        int y = 0;
	        
	        // draw the message
	        Composite oldComp = g2.getComposite();
	        float alpha = 0.3F;
			Composite alphaComp = AlphaComposite.getInstance(AlphaComposite.SRC_OVER,alpha);
			g2.setComposite(alphaComp);
			g2.setColor(WAVEGradientToolBar.CSL_BLUE);
			g2.fillRoundRect(x, y, w, h, 10, 10);
			g2.setColor(Color.BLACK);
			g2.drawString(eventsMsg, x + 5, y+5+fm.getAscent());
			g2.setComposite(oldComp);
		}
		
		// Paint the eventCounter if it is turned on
		if(shouldPaintEventCounter)
		{
			String counterMsg = Integer.toString(eventCounter) + " events";
			Graphics2D g2 = (Graphics2D) g;
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			
			// Set the Graphics font to the custom one
	        g.setFont(g.getFont().deriveFont(20.0f));
	        
	        // get the FontMetrics
	        FontMetrics fm = g.getFontMetrics();
	        
	     // determine the size of the text
	        int w = fm.stringWidth(counterMsg) + 10;
	        int h = fm.getHeight() + 10;
	        
	        // set the x and y coordinates for the text
	        int x = this.getWidth() - w;
	        int y = 0;
	        
	        // draw the message
	        Composite oldComp = g2.getComposite();
	        float alpha = 0.3F;
			Composite alphaComp = AlphaComposite.getInstance(AlphaComposite.SRC_OVER,alpha);
			g2.setComposite(alphaComp);
			g2.setColor(WAVEGradientToolBar.CSL_BLUE);
			g2.fillRoundRect(x, y, w, h, 10, 10);
			g2.setColor(Color.BLACK);
			g2.drawString(counterMsg, x + 5, y+5+fm.getAscent());
			g2.setComposite(oldComp);
		}
    }
	
	/**
	 * Method used to render horizontal scrolling indicator in canvas
	 * @param g
	 */
    private void paintHorizontalScrollIndication(Graphics g)
    {
    	Graphics2D g2 = (Graphics2D) g;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		
        // determine the height and width of the indication
        int rectWidth = 15;
        
        int rectHeight = 30;
        // set the x and y coordinates
        int x = 0;
        int y = this.getHeight()/2 - rectHeight/2;
        
     // determine the points for left and right triangles
        List<Polygon> polygonList = new ArrayList<Polygon>();
        // The low speed draws one arrow; any other speed value draws a double arrow.
        if(continuousScrollSpeed == CONTINOUS_SCROLL_SPEED_LOW)
        {
        	int triangleTopX    = x + 10;
        	int triangleTopY    = y + 2;
        	int triangleBottomX = x + 10;
        	int triangleBottomY = y + 26;
        	int triangleMiddleX = x + 3;
        	int triangleMiddleY = y + 14;
        	
            if(horizontalScrollIndication == 1)
            {
            	// move the indication to the right edge
            	x = this.getWidth() - rectWidth - 15;
            	
            	// flip the triangle
            	triangleTopX    = x + 3;
            	triangleTopY    = y + 2;
            	triangleBottomX = x + 3;
            	triangleBottomY = y + 26;
            	triangleMiddleX = x + 10;
            	triangleMiddleY = y + 14;
            }
            Polygon p = new Polygon();
			p.addPoint(triangleTopX,triangleTopY);
			p.addPoint(triangleBottomX,triangleBottomY);
			p.addPoint(triangleMiddleX,triangleMiddleY);
			polygonList.add(p);
        }
        else
        {
        	int triangle1TopX    = x + 10;
        	int triangle1TopY    = y + 2;
        	int triangle1BottomX = x + 10;
        	int triangle1BottomY = y + 26;
        	int triangle1MiddleX = x + 6;
        	int triangle1MiddleY = y + 14;
        	
        	int triangle2TopX    = x + 6;
        	int triangle2TopY    = y + 2;
        	int triangle2BottomX = x + 6;
        	int triangle2BottomY = y + 26;
        	int triangle2MiddleX = x + 2;
        	int triangle2MiddleY = y + 14;
        	
            if(horizontalScrollIndication == 1)
            {
            	// move the indication to the right edge
            	x = this.getWidth() - rectWidth - 15;
            	
            	// flip the triangle
            	triangle1TopX    = x + 3;
            	triangle1TopY    = y + 2;
            	triangle1BottomX = x + 3;
            	triangle1BottomY = y + 26;
            	triangle1MiddleX = x + 7;
            	triangle1MiddleY = y + 14;
            	
            	triangle2TopX    = x + 7;
            	triangle2TopY    = y + 2;
            	triangle2BottomX = x + 7;
            	triangle2BottomY = y + 26;
            	triangle2MiddleX = x + 11;
            	triangle2MiddleY = y + 14;
            }
            Polygon p1 = new Polygon();
			p1.addPoint(triangle1TopX,triangle1TopY);
			p1.addPoint(triangle1BottomX,triangle1BottomY);
			p1.addPoint(triangle1MiddleX,triangle1MiddleY);
			
			Polygon p2 = new Polygon();
			p2.addPoint(triangle2TopX,triangle2TopY);
			p2.addPoint(triangle2BottomX,triangle2BottomY);
			p2.addPoint(triangle2MiddleX,triangle2MiddleY);
			
			polygonList.add(p1);
			polygonList.add(p2);
        }
        
        // set up alpha composite
        Composite oldComp = g2.getComposite();
        float alpha = 0.6F;
		Composite alphaComp = AlphaComposite.getInstance(AlphaComposite.SRC_OVER,alpha);
		g2.setComposite(alphaComp);
        
		g.setColor(Color.GRAY);
		g.fillRoundRect(x, y, rectWidth, rectHeight, 10, 10);
		g2.setComposite(oldComp);
		
		g.setColor(Color.WHITE);
		
		Iterator<Polygon> polygonI  = polygonList.iterator();
		while (polygonI.hasNext())
		{
			Polygon tmpPolygon = polygonI.next();
			g2.fillPolygon(tmpPolygon);
		}
		
		g2.setComposite(oldComp);
    }
    
	/**
	 * Method used to render vertical scrolling indicator in canvas
	 * @param g
	 */
    private void paintVerticalScrollIndication(Graphics g)
    {
    	Graphics2D g2 = (Graphics2D) g;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		
    	// determine the height and width of the indication
        int rectWidth = 30;
        int rectHeight = 15;
        // set the x and y coordinates
        int x = this.getWidth()/2 - rectWidth/2;
        int y = 0;

        // determine the points for up and down triangles
        List<Polygon> polygonList = new ArrayList<Polygon>();
        if(continuousScrollSpeed == CONTINOUS_SCROLL_SPEED_LOW)
        {
        	int triangleLeftX    = x + 2;
        	int triangleLeftY    = y + 12;
        	int triangleRightX   = x + 26;
        	int triangleRightY   = y + 12;
        	int triangleMiddleX = x + 14;
        	int triangleMiddleY = y + 2;
        	
            if(verticalScrollIndication == 1)
            {
            	// move the indication to the bottom edge
            	y = this.getHeight() - rectHeight - 15;
            	
            	// flip the triangle
            	triangleLeftX    = x + 3;
            	triangleLeftY    = y + 2;
            	triangleRightX   = x + 26;
            	triangleRightY   = y + 2;
            	triangleMiddleX  = x + 15;
            	triangleMiddleY  = y + 12;
            }
            Polygon p = new Polygon();
			p.addPoint(triangleLeftX,triangleLeftY);
			p.addPoint(triangleRightX,triangleRightY);
			p.addPoint(triangleMiddleX,triangleMiddleY);
			polygonList.add(p);
        }
        else
        {
        	int triangle1LeftX    = x + 2;
        	int triangle1LeftY    = y + 12;
        	int triangle1RightX   = x + 26;
        	int triangle1RightY   = y + 12;
        	int triangle1MiddleX  = x + 14;
        	int triangle1MiddleY  = y + 7;
        	
        	int triangle2LeftX    = x + 2;
        	int triangle2LeftY    = y + 7;
        	int triangle2RightX   = x + 26;
        	int triangle2RightY   = y + 7;
        	int triangle2MiddleX  = x + 14;
        	int triangle2MiddleY  = y + 2;
        	
            if(verticalScrollIndication == 1)
            {
            	// move the indication to the bottom edge
            	y = this.getHeight() - rectHeight - 15;
            	
            	// flip the triangle
            	triangle1LeftX    = x + 3;
            	triangle1LeftY    = y + 2;
            	triangle1RightX   = x + 26;
            	triangle1RightY   = y + 2;
            	triangle1MiddleX  = x + 15;
            	triangle1MiddleY  = y + 7;
            	
            	triangle2LeftX    = x + 3;
            	triangle2LeftY    = y + 7;
            	triangle2RightX   = x + 26;
            	triangle2RightY   = y + 7;
            	triangle2MiddleX  = x + 15;
            	triangle2MiddleY  = y + 12;
            }
            Polygon p1 = new Polygon();
			p1.addPoint(triangle1LeftX,triangle1LeftY);
			p1.addPoint(triangle1RightX,triangle1RightY);
			p1.addPoint(triangle1MiddleX,triangle1MiddleY);
			
			Polygon p2 = new Polygon();
			p2.addPoint(triangle2LeftX,triangle2LeftY);
			p2.addPoint(triangle2RightX,triangle2RightY);
			p2.addPoint(triangle2MiddleX,triangle2MiddleY);
			
			polygonList.add(p1);
			polygonList.add(p2);
        }
        
        // set up alpha composite
        Composite oldComp = g2.getComposite();
        float alpha = 0.6F;
		Composite alphaComp = AlphaComposite.getInstance(AlphaComposite.SRC_OVER,alpha);
		g2.setComposite(alphaComp);
        
		g.setColor(Color.GRAY);
		g.fillRoundRect(x, y, rectWidth, rectHeight, 10, 10);
		g2.setComposite(oldComp);
		
		g.setColor(Color.WHITE);
		Iterator<Polygon> polygonI = polygonList.iterator();
		while (polygonI.hasNext())
		{
			Polygon tmpPolygon = polygonI.next();
			g2.fillPolygon(tmpPolygon);
		}
		
		g2.setComposite(oldComp);
    }
    
    /**
     * Method used to determine if canvas is filtered so that the filter/highlight overlay can be 
     * rendered.
     * @return
     */
	public boolean isFilterActive() 
	{
		return isFilterActive;
	}

	/**
	 * Toggles the overlay on and off using this method
	 * @param isActive
	 */
	public void setFilterActive(boolean isActive) 
	{
		this.isFilterActive = isActive;
		this.repaint();
	}
	
	/**
	 * Used by filter and highlight handlers to assign filter text using the visual canvas overlay
	 * @param filterString
	 */
	public void setFilterValueString(String filterString)
	{
		this.filterValueString = filterString;
		this.repaint();
	}
	
	public String getFilterValueString()
	{
		return this.filterValueString;
	}
	
	/**
	 * Set the group name being browsed
	 * @param groupName
	 */
	public void setGroupTypeAndName(String groupType, String groupName)
	{
		this.groupType = groupType;
		this.groupNameText = groupName;
		this.repaint();
	}
	
	public String getDisplayedGroupType()
	{
		return this.groupType;
	}
	
	public String getDisplayedGroupName()
	{
		return this.groupNameText;
	}
	
	/**
	 * Used to determine if a scrolling indication box should be drawn and on what edge of the canvas
	 * 0=None, 1=Right/Bottom, -1=Left/Top
	 * @param horizontalScroll
	 * @param verticalScroll
	 */
	public void setScrollingIndication(int horizontalScroll, int verticalScroll, int scrollSpeed)
	{
		this.horizontalScrollIndication = horizontalScroll;
		this.verticalScrollIndication = verticalScroll;
		this.continuousScrollSpeed = scrollSpeed;
		repaint();
	}
	
	/**
	 * This is a utility method to allow outside classes to map from some object in the represented model
	 * to a TSENode reference
	 * @param obj
	 * @return
	 */
	public TSENode getNodeForObject(Object obj)
	{
		// Searches the top-level nodes first and then one level of child graphs, returning the
		// first node whose user object equals obj. Returns null when nothing matches or the graph
		// has no nodes.
		TSENode tmpNode = null;
		TSENode tmpChildNode = null;
		
		Iterator<?> nodeI = getGraph().nodes().iterator();
		while(nodeI.hasNext())
		{
			tmpNode = (TSENode) nodeI.next();
			
			//Top Level Check
			if(tmpNode.getUserObject() != null && tmpNode.getUserObject().equals(obj))
			{
				return tmpNode;
			}
			
			//If the match criteria has not been met check any child graphs
			if(tmpNode.hasChildGraph())
			{
				TSEGraph tmpChildGraph = (TSEGraph) tmpNode.getChildGraph();
				Iterator<?> childI = tmpChildGraph.nodes().iterator();
				while(childI.hasNext())
				{
					tmpChildNode = (TSENode) childI.next();
					if(tmpChildNode.getUserObject() != null && tmpChildNode.getUserObject().equals(obj))
					{
						return tmpChildNode;
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * Fits the graph in the canvas and records the resulting scroll limits
	 * and zoom level.
	 */
	@Override
	public void fitInCanvas(boolean arg0)
	{
		// The limits are read after the superclass fit, so they describe the fitted view. doScroll
		// with checkForStop compares against maxTop and maxBottom.
		super.fitInCanvas(arg0);
		// scroll limits
		maxTop = getWorldBounds().getTop();
		maxBottom = getWorkBounds().getBottom();
		fitInCanvasZoomLevel = getZoomLevel();
	}
	
	/**
	 * Called once a scroll animation has finished; currently does nothing.
	 */
	private void scrollDone()
	{
	}
	
	public void stopContinuousScrolling()
	{
		if(scrollingThread != null && scrollingThread.isAlive())
		{
			try
			{
				scrollingThread.setShouldRun(false);
				// Waits for the scroll thread to exit before clearing the animation flags. The
				// thread notices shouldRun at the top of its loop, so the wait is at most one 20
				// ms step, or the 300 ms start delay.
				scrollingThread.join();
				
				Iterator<TSENode> nodeI = new UnCheckedObjectCaster<Iterator<TSENode>>().cast(getGraph().nodes().iterator());
	      	  	while(nodeI.hasNext())
	      	  	{
	      	  		TSENode tmpNode = nodeI.next();
	      	  		tmpNode.setAttribute("Animating", Boolean.FALSE);
	      	  		
	      	  		//Handle wrapped nodes
					if(tmpNode.hasChildGraph())
					{
						Iterator<?> childGraphNodeI = tmpNode.getChildGraph().nodes().iterator();
						while(childGraphNodeI.hasNext())
						{
							TSENode tmpChildGraphNode = (TSENode) childGraphNodeI.next();
							tmpChildGraphNode.setAttribute("Animating", Boolean.FALSE);
						}
					}
	      	  	}
	      	  	
				//Redraw node text
				drawGraph();
				repaint();
			}
			catch(Exception e)
			{
				
			}
		}
	}
	
	/**
	 * Starts continuous scrolling in the given direction, or only updates the speed
	 * if a scroll in the same direction is already running.
	 * @param scrollDirectionX
	 * @param scrollDirectionY
	 */
	public void doContiuousScroll(int scrollDirectionX, int scrollDirectionY, int speed)
	{
		//Set all nodes to not draw their labels
      	Iterator<TSENode> nodeI = new UnCheckedObjectCaster<Iterator<TSENode>>().cast(getGraph().nodes().iterator());
      	while(nodeI.hasNext())
      	{
      		TSENode tmpNode = nodeI.next();
      		tmpNode.setAttribute("Animating", Boolean.TRUE);
      		
      		//Handle wrapped nodes
			if(tmpNode.hasChildGraph())
			{
				Iterator<?> childGraphNodeI = tmpNode.getChildGraph().nodes().iterator();
				while(childGraphNodeI.hasNext())
				{
					TSENode tmpChildGraphNode = (TSENode) childGraphNodeI.next();
					tmpChildGraphNode.setAttribute("Animating", Boolean.TRUE);
				}
			}
      	}
      	
      	boolean startScroll = true;
      	//Check if an old thread is still running if so shut it down
      	if(scrollingThread != null && scrollingThread.isAlive())
      	{
      		// The running thread zeroes an axis when it reaches that axis's node limit. After
      		// that, a request in the original direction no longer matches and starts a new thread
      		// instead of only changing the speed.
      		if(scrollingThread.getScrollDirectionX() == scrollDirectionX && scrollingThread.getScrollDirectionY() == scrollDirectionY)
      		{
      			//we can leave the old thread running
      			startScroll = false;
      			scrollingThread.setScrollSpeed(speed);
      		}
      		else
      		{
	      		try
				{

					scrollingThread.setShouldRun(false);
					scrollingThread.join();
				}
				catch(Exception e)
				{
				}
      		}
      	}
      	if(startScroll)
      	{
      		scrollingThread = new WAVEScrollThread(this, scrollDirectionX, scrollDirectionY, speed);
      		scrollingThread.start();
      	}
	}
	
	/**
	 * Scrolls the canvas without checking the scroll limits
	 * @param scrollDirectionX
	 * @param scrollDirectionY
	 */
	public void doScroll(int scrollDirectionX, int scrollDirectionY)
	{
      	// Marks only top-level nodes as animating. The stop check is always off on this path.
      	Iterator<TSENode> nodeI = new UnCheckedObjectCaster<Iterator<TSENode>>().cast(getGraph().nodes().iterator());
      	while(nodeI.hasNext())
      	{
      		TSENode tmpNode = nodeI.next();
      		tmpNode.setAttribute("Animating", Boolean.TRUE);
      	}
		doScroll(scrollDirectionX, scrollDirectionY, false);
	}
	
	/**
	 * Manually calls scrolling logic to correct for screen rendering artifacts
	 * @param scrollDirectionX
	 * @param scrollDirectionY
	 * @param checkForStop
	 */
	private void doScroll(final int scrollDirectionX, final int scrollDirectionY, final boolean checkForStop)
	{
		TSAnimationPreferenceTailor animationTailor = new TSAnimationPreferenceTailor(getPreferenceData());
		// The viewport animation preference chooses between a stepped scroll on a new thread and a
		// single scroll here.
		if(animationTailor.isViewportChangeAnimation())
		{
			
			Thread scrollThread = new Thread()
			{
				@Override
				public void run()
				{
					//stop immediately if the top node is onscreen (corrects the screen drawing artifact)
					for(int i=10; i > 0; i--)
				      {
				    	  // When checkForStop is false, every step scrolls. When it is true, the
				    	  // loop breaks once the visible top is below maxTop and the visible
				    	  // bottom is above maxBottom; these are the limits recorded by
				    	  // fitInCanvas.
				    	  if((!checkForStop) ||(!(getWorldBounds().getTop() < maxTop) || 
				    			  !(getWorldBounds().getBottom() > maxBottom)))
				    	  {
				    		  scrollBy((scrollDirectionX*i),(scrollDirectionY*i), false);
				    		  try
							  {
								   // invokeAndWait holds back each scroll step until the repainter
								   // has run on the event dispatch thread, which paces the
								   // animation. This is legal only because it runs on the separate
								   // thread started below; invokeAndWait throws if called on the
								   // dispatch thread.
								   SwingUtilities.invokeAndWait(repainter);
							  } catch (Exception e) 
							  {
								   WAVEDebug.debugMsg(e);
							  }
				    	  }
				    	  else
				    	  {
				    		  //stop right here
				    		  break;
				    	  }
				      }
					scrollDone();
				}
			};
			scrollThread.start();
		}
		else
		{
			scrollBy((scrollDirectionX*45),(scrollDirectionY*45), true);
		}
	}
	
	/**
	 * This getZoom implementation does not behave appropriately when the user has not yet zoomed beyond the fit
	 * to screen size.  This zoom allows that and the lack of the animation artifact will allow either behavior
	 * to be acceptable.
	 * @param newCenterX
	 * @param newCenterY
	 * @param unitsToScroll
	 */
	public void doZoom(final int newCenterX, final int newCenterY, final int unitsToScroll)
	{
		
		TSAnimationPreferenceTailor animationTailor = new TSAnimationPreferenceTailor(getPreferenceData());
		if(animationTailor.isViewportChangeAnimation())
		{
			// Nodes are marked and the graph redrawn before the zoom thread starts, so the first
			// frame already draws without labels.
			Iterator<TSENode> nodeI = new UnCheckedObjectCaster<Iterator<TSENode>>().cast(getGraph().nodes().iterator());
	      	while(nodeI.hasNext())
	      	{
	      		TSENode tmpNode = nodeI.next();
	      		tmpNode.setAttribute("Animating", Boolean.TRUE);
	      	}
	      	drawGraph();
	      	repaint();
	      	
			Thread zoomThread = new Thread()
			{
				@Override
				public void run()
				{
					// The scroll thread polls this flag and ends its loop while a zoom animation
					// runs. The flag is cleared only after the final repaint below.
					isZooming = true;
					double originalZoomLevel = getZoomLevel();
					
					//delta is the desired new zoom level
					double predictedZoomLevel = (originalZoomLevel + originalZoomLevel*((double)unitsToScroll/10.0));
					//check if there is zoom level change or just pan required.
					double delta = predictedZoomLevel - originalZoomLevel;

					//Original center and location of click in world coordinates
					double startPointWorldX = getTransform().xToWorld(newCenterX);
			        double startPointWorldY = getTransform().yToWorld(newCenterY);
			        originalZoomLevel = getZoomLevel();
					TSConstPoint originalCenter = getTransform().getWorldBounds().getCenter();
					
					//Center rectangle used to set new center
					TSRect newCenterRect = new TSRect(-5,-5,5,5);
					
					//Perform the animation
	    			for(int i = 10; i > 0; i--)
	    		    {
	    		        // Step i adds delta/45*i. Over i = 10..1 the steps add delta*55/45 in
	    		        // total, so a delta of 0.2 adds about 0.244.
	    		        setZoomLevel(getZoomLevel() + ((delta/45)*i), false);
	    		        
	    		        // Keeps the world point under the mouse at the same screen position while
	    		        // zooming. For example, with the click at world x=100, the old center at 0
	    		        // and the zoom doubled, zoomFactor is 0.5 and the new center is 100 -
	    		        // 100*0.5 = 50.
	    		        double zoomFactor = (originalZoomLevel/getZoomLevel());
	    		        newCenterRect.setCenterX(startPointWorldX - (startPointWorldX - originalCenter.getX()) * zoomFactor);
	    		        newCenterRect.setCenterY(startPointWorldY - (startPointWorldY - originalCenter.getY()) * zoomFactor);
	    		        
	    		        centerRectInCanvas(newCenterRect, false);
	    		        
				        try
				        {
				        	SwingUtilities.invokeAndWait(repainter);
				        } catch (Exception e) 
				        {
				        	WAVEDebug.debugMsg(e);
				        }
	    		    }
	    			
	    			//Set all nodes to draw their labels again
	              	Iterator<TSENode> nodeI = new UnCheckedObjectCaster<Iterator<TSENode>>().cast(getGraph().nodes().iterator());
	              	while(nodeI.hasNext())
	              	{
	              		TSENode tmpNode = nodeI.next();
	              		tmpNode.removeAttribute("Animating");
	              	}
					
					//Redraw node text
	              	try
			        {
			        	SwingUtilities.invokeAndWait(repainter);
			        } catch (Exception e) 
			        {
			        	WAVEDebug.debugMsg(e);
			        }
	              	
	              	isZooming = false;
				}
			};
			zoomThread.start();
		}
		else
		{
			//zoom() method is adjusting based off the last center (from scrolling) still
			//hence we save the center each in each animation to start there and it should
			//always work.
			double originalZoomLevel = getZoomLevel();
			TSConstPoint originalCenter = getTransform().getWorldBounds().getCenter();
			
			//Original center and location of click in world coordinates
			double startPointWorldX = getTransform().xToWorld(newCenterX);
	        double startPointWorldY = getTransform().yToWorld(newCenterY);
			
			//Center rectangle used to set new center
			TSRect newCenterRect = new TSRect(-5,-5,5,5);
			
		        // The same 10-percent-per-unit rule, applied in one call with no animation.
		        zoom((unitsToScroll/10.0), false);
		        
		        double zoomFactor = (originalZoomLevel/getZoomLevel());
		        newCenterRect.setCenterX(startPointWorldX - (startPointWorldX - originalCenter.getX()) * zoomFactor);
		        newCenterRect.setCenterY(startPointWorldY - (startPointWorldY - originalCenter.getY()) * zoomFactor);
		        
		        centerRectInCanvas(newCenterRect, true);
		}	
	}
	
	public void setMessage(String message)
	{
		messageText = message;
	}
	
	public String getMessage()
	{
		return messageText;
	}
	/**
	 * This logic is designed to monitor and report state to controls within the
	 * view that could affect graph elements during the process of drawing
	 * on the canvas.  The double invocation of this method at start and finish
	 * of any asynchronous worker is to ensure we catch all possibilities that
	 * could occur when modifying the canvas or its associated graph data models
	 * @param enable
	 */
	public void updateActionStatus(boolean enable)
	{
	    // Serialises enable and disable calls from worker threads, so the flags and the enabled
	    // state of the components change together.
	    synchronized(syncObj) 
		{	
			Iterator<Component> actionsCompRefIt = actionButtonsRef.keySet().iterator();
			while(actionsCompRefIt.hasNext())
			{
				Component tmpComp = actionsCompRefIt.next();	
				// The map value records whether this canvas disabled the component itself. A
				// component that was already disabled is left alone and will not be re-enabled by
				// a later enable call. Repeated disable calls keep the flag true.
				if(enable == false)
				{
					if(tmpComp.isEnabled() == true)
					{
						actionButtonsRef.put(tmpComp, true);
					    tmpComp.setEnabled(false);
					}
				}
				else
				{
					// Values are never null, because every key is put together with a Boolean
					// value.
					if(actionButtonsRef.get(tmpComp))
					{
						actionButtonsRef.put(tmpComp, false);
						tmpComp.setEnabled(true);
					}
				}
			}
			
			Iterator<CanvasToolEnableInterface> listernI = toolEnableListenerList.iterator();
			while(listernI.hasNext())
			{
				CanvasToolEnableInterface tmpListener = listernI.next();
				tmpListener.chnageToolAvailability(enable);
			}
			
		    if(this.processorRef != null)
		    {
		    	// The processor is frozen exactly while user actions are disabled.
		    	this.processorRef.setFreezeStatus(!enable);
		    	
		    	// Views other than hardware views switch the global hardware input both ways.
		    	// Hardware views record their own change flag and only ever enable the global
		    	// input here.
		    	if(!(this.processorRef.getReferenceView() instanceof TSHardwareView))
		    	{
			    	if(enable)
			    	{
			    		MainApplicationFrame.getInstance().enableHardwareInput();
			    	}
			    	else
			    	{
			    		MainApplicationFrame.getInstance().disableHardwareInput();
			    	}
		    	}
		    	else
		    	{
		    		((TSHardwareView)this.processorRef.getReferenceView()).setChangeAllowed(enable);
		    		
		    		//Always attempt to enable hardware input if enable is true
		    		//because we may have toggled on/off select nodes in the view
		    		if(enable)
			    	{
			    		MainApplicationFrame.getInstance().enableHardwareInput();
			    	}
		    	}
		    }
		}
	}
	
	public void setUserActionEnabled(boolean enable)
	{
		// With PARM_THREADED_LAYOUT set, the action buttons, listeners and processor are not
		// touched here; only the superclass flag changes.
		if(!WAVEParametersManager.getInstance().getParameterBoolean("PARM_THREADED_LAYOUT"))
		{
			updateActionStatus(enable);
		}
		super.setUserActionEnabled(enable);
	}
	
	public class WAVECanvasRepainter implements Runnable
	{
		public void run()
		{
			updateScrollBarValues();
	        // Redraws only the currently visible world bounds before the fast repaint.
	        drawGraph(getWorldBounds());
	        fastRepaint();
		}
	}
	
	class WAVEScrollThread extends Thread
	{
		boolean shouldRun = true;
		WAVECanvas currCanvas;
		int xScroll;
		int yScroll;
		int speed;
		
		double visibleTop;
		double visibleBottom;
		double visibleLeft;
		double visibleRight = 0;
		
		double topMostNodePoint;
		double bottomMostNodePoint;
		double leftMostNodePoint;
		double rightMostNodePoint = 0;
		
		public WAVEScrollThread(WAVECanvas canvas, int xScroll, int yScroll, int speed)
		{
			super("Canvas Scrolling Thread for " + canvas.getName());
			currCanvas = canvas;
			this.xScroll = xScroll;
			this.yScroll = yScroll;
			this.speed = speed;
			
			// Both sets of extremes are taken on the creating thread before start. The visible
			// ones are refreshed on every loop step.
			updateVisibleExtremes();
			updateNodePositionExtremes();
		}
		
		private void updateVisibleExtremes()
		{
			visibleTop    = getWorldBounds().getTop();
			visibleBottom = getWorldBounds().getBottom();
			visibleLeft   = getWorldBounds().getLeft();
			visibleRight  = getWorldBounds().getRight();
		}
		
		/**
		 * This should only be invoked once and does not account for graph change events
		 */
		private void updateNodePositionExtremes()
		{
			TSENode tmpNode;
			Iterator<?> nodeI = getGraph().nodes().iterator();
			while(nodeI.hasNext())
			{
				tmpNode = (TSENode) nodeI.next();
				
				//Check for top most position
				if(topMostNodePoint < tmpNode.getTop())
				{
					topMostNodePoint = tmpNode.getTop();
				}
				
				//Check for bottom most position
				if(bottomMostNodePoint > tmpNode.getBottom())
				{
					bottomMostNodePoint = tmpNode.getBottom();
				}
				
				//Check for left most position
				if(leftMostNodePoint > tmpNode.getLeft())
				{
					leftMostNodePoint = tmpNode.getLeft();
				}
				
				//Check for right most position
				if(rightMostNodePoint < tmpNode.getRight())
				{
					rightMostNodePoint = tmpNode.getRight();
				}
			}
		}
		
		@Override
		public void run()
		{
			try
			{
				// Delays the first scroll step by 300 ms. A setShouldRun(false) during that time
				// ends the thread before it scrolls at all.
				Thread.sleep(300);
			} catch (InterruptedException e) {}
			
			while(shouldRun)
		      {    
				// If a zoom thread has started, this should stop
				if(isZooming)
				{
					// With shouldRun false, continue leaves the loop at once.
					this.shouldRun = false;
					continue;
				}	
				  
				  updateVisibleExtremes();
				  
				  // An axis keeps scrolling only while the visible edge has not passed the node
				  // extreme measured at construction. Once an axis is set to 0, it stays 0 for the
				  // life of this thread.
				  if(yScroll == -1)
				  {
					  if(visibleTop < (topMostNodePoint))
					  {
						  // do nothing
					  } 
					  else
					  {
						  yScroll = 0;
					  }
				  }
				  else if(yScroll == 1)
				  {
					  if(visibleBottom > (bottomMostNodePoint))
					  {
						  // do nothing
					  } 
					  else
					  {
						  yScroll = 0;
					  }
				  }
				  
				  if(xScroll == -1)
				  {
					  if(visibleLeft > (leftMostNodePoint))
					  {
						  // do nothing
					  } 
					  else
					  {
						  xScroll = 0;
					  }
				  }
				  else if(xScroll == 1)
				  {
					  if(visibleRight < (rightMostNodePoint))
					  {
						  // do nothing
					  } 
					  else
					  {
						  xScroll = 0;
					  }
				  }
				  
				  // Both axes at their limits ends the thread; a new thread is needed to scroll
				  // again.
				  if(xScroll == 0 && yScroll == 0)
				  {
					  this.shouldRun = false;
					  continue; // this will break the loop because shouldRun is false
				  }
				  
				  // Each step moves direction*speed and then sleeps 20 ms. For example,
				  // CONTINOUS_SCROLL_SPEED_HIGH (12) gives 12 units per step, about 50 steps per
				  // second.
				  currCanvas.scrollBy((xScroll*speed),(yScroll*speed), false);
				  
		          try
		          {
		        	  // Keep this as invokeLater. stopContinuousScrolling and doContiuousScroll
		        	  // join this thread, possibly from the event dispatch thread. If the thread
		        	  // blocked waiting on that queue, such a join would never return.
		        	  SwingUtilities.invokeLater(repainter);
		        	  Thread.sleep(20);
		          } catch (Exception e) 
				  {
					   WAVEDebug.debugMsg(e);
				  }
		      }
		}
		
		public void setShouldRun(boolean should)
		{
			shouldRun = should;
		}
		
		public int getScrollDirectionX()
		{
			return xScroll;
		}
		
		public int getScrollDirectionY()
		{
			return yScroll;
		}
		
		public void setScrollSpeed(int newSpeed)
		{
			this.speed = newSpeed;
		}
	}
	
	public TSAbstractView getView()
	{
		return refView;
	}
	
	public void addInvalidRegion(final TSENode tmpNode)
	{
		// Runs the superclass addInvalidRegion. A plain addInvalidRegion(tmpNode) here would call
		// this override again and recurse. On the event dispatch thread it runs at once; from any
		// other thread it is posted there.
		Runnable invalidateRunnable = new Runnable() { public void run() { WAVECanvas.super.addInvalidRegion(tmpNode); } };
		
		if(EventQueue.isDispatchThread()) 
		{
			invalidateRunnable.run();
		}
		else
		{
			SwingUtilities.invokeLater(invalidateRunnable);
		}
	}
	/**
	 * View class should only invoke this method internally when it suspects that the
	 * graph area may need some repainting.
	 */
	public void redrawGraph()
	{
		Runnable updateRunnable = new Runnable()
		{
			public void run()
			{
				// Redraws only when the graph is marked invalid, so repeated calls cost little.
				if(isGraphInvalid())
				{
					drawGraph();
					fastRepaint();
				}	
			}
		};
		// On the event dispatch thread the redraw runs at once; from any other thread it is posted
		// there.
		if(EventQueue.isDispatchThread()) 
		{
			updateRunnable.run(); 
		}
		else
		{
			SwingUtilities.invokeLater(updateRunnable);
		}
	}
	
}
