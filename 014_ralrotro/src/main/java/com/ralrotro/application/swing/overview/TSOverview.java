package com.ralrotro.application.swing.overview;

import com.ralrotro.canvas.TSBaseCanvasInterface;
import com.ralrotro.canvas.rendering.TSRenderingPreferenceTailor;
import com.ralrotro.canvas.swing.TSEInnerCanvas;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.event.TSDrawingChangeEvent;
import com.ralrotro.drawing.event.TSLayoutEventAdapter;
import com.ralrotro.drawing.event.TSLayoutEventData;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.graph.event.TSEventManager;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.awt.TSEColor;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.graphicaldrawing.event.TSEAnyChangeAdapter;
import com.ralrotro.graphicaldrawing.event.TSEAnyChangeListener;
import com.ralrotro.graphicaldrawing.event.TSEEventManager;
import com.ralrotro.graphicaldrawing.event.TSEModeChangeEvent;
import com.ralrotro.graphicaldrawing.event.TSEPropertyChangeEvent;
import com.ralrotro.graphicaldrawing.event.TSESelectionChangeEvent;
import com.ralrotro.graphicaldrawing.event.TSEViewportChangeEvent;
import com.ralrotro.graphicaldrawing.grid.TSGrid;
import com.ralrotro.graphicaldrawing.ui.TSObjectUI;
import com.ralrotro.graphicaldrawing.ui.simple.TSENodeUI;
import com.ralrotro.graphicaldrawing.ui.simple.TSEObjectUI;
import com.ralrotro.graphicaldrawing.ui.simple.TSEShapeNodeUI;
import com.ralrotro.interactive.animation.TSAnimationEventListener;
import com.ralrotro.interactive.animation.TSAnimationManager;
import com.ralrotro.interactive.animation.TSBaseAnimator;
import com.ralrotro.interactive.animation.TSCountDownTimer;
import com.ralrotro.interactive.animation.TSViewportInterpolationAnimator;
import com.ralrotro.interactive.command.TSCommand;
import com.ralrotro.interactive.command.TSCommandListener;
import com.ralrotro.interactive.command.editing.TSThreadedOperationCommand;
import com.ralrotro.interactive.swing.TSSwingCanvas;
import com.ralrotro.interactive.swing.TSSwingCanvasPreferenceTailor;
import com.ralrotro.interactive.swing.tool.TSEWindowInputTool;
import com.ralrotro.util.TSSystem;
import com.ralrotro.util.event.TSEvent;
import com.ralrotro.util.event.TSPreferenceChangeEvent;
import com.ralrotro.util.event.TSPreferenceChangeEventData;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.Timer;

/**
 * Displays a thumbnail view of a drawing.
 */
public class TSOverview extends TSSwingCanvas implements TSCommandListener {
	/**
	 * Constructor for this class.
	 */
	public TSOverview(TSEOverviewComponent overviewComponent, TSSwingCanvas mcanvas) {
		super(false);
		
		// Must be assigned before init, which reads isToolEnabled() from the component whenever a
		// master canvas is given; a null component with a non-null master fails there.
		this.overviewComponent = overviewComponent;
		
        // register tools
		TSOverviewToolHelper.registerAll(getToolManager());
		// Runs before the tailor field below is assigned, so nothing reached from init may rely on
		// that field.
		init(mcanvas);
		
		// Initialize the Tailors
		TSSwingCanvasPreferenceTailor tailor = new TSSwingCanvasPreferenceTailor(
			getPreferenceData());
		tailor.setTooltipsEnabled(false);
		this.tailor = new TSRenderingPreferenceTailor(getPreferenceData());
		
		// The AnimationListener constructor registers itself with TSAnimationManager, so creating
		// it is what subscribes this overview to animation events.
		animationEventListener = new AnimationListener();
		
		// Applied after init so the world UI of the bounds node receives the width as well.
		setMarqueeLineWidth(getDefaultMarqueeLineWidth());
	}

    /**
     * Creates a new event listener for this canvas.
     *
     * @return A new event listener for this canvas.
     */
    protected TSEAnyChangeListener createOverviewEventListener() {
        return new OverviewEventListener();
    }
	
    /**
     * Creates an animation listener for the canvas.
     * 
     * @return The animation listener.
     */
    protected TSAnimationEventListener createMasterCanvasAnimationListener() {
        return new AnimationListener();
    }
    
	// help routine for the constructors
	protected void init(TSBaseCanvasInterface mcanvas) {
		if (masterCanvas != null) {
			// On re-initialization the whole current world area is invalidated so content of the
			// previous master gets repainted.
			addInvalidRegion(this.getWorldBounds());
		}
		masterCanvas = mcanvas;
		
	    // Redrawing is off while the canvas is rewired; the finally block restores the caller's
	    // flag even if a step throws.
	    boolean allowRedraw = isAllowRedraw();

        setAllowRedraw(false);
	    
	    try {
	        //Create and register an event listener for events in the graph.
	        eventListener = createOverviewEventListener();
	        
			// Without a master canvas no tool, graph manager or layout listener is set up, and
			// registerListeners then does nothing.
			if (masterCanvas != null) {
				// Set the tool on the graph.
		        TSOverviewBaseTool baseTool =
		            (TSOverviewBaseTool)getToolManager().getTool("OVERVIEW_BASE_TOOL");
		        baseTool.setOverview(this);
		        baseTool.setMasterCanvas(masterCanvas);
				
			     // update the graph with the new one
		        super.setGraphManager(mcanvas.getGraphManager());
		        
				// make the overview tool the default tool
				getToolManager().setDefaultTool(baseTool);

				// With the tool disabled, the default tool ignores the mouse and shows the normal
				// arrow cursor.
				if (!overviewComponent.isToolEnabled()) {
					TSEWindowInputTool defaultTool = (TSEWindowInputTool)getToolManager().getDefaultTool();
	                defaultTool.stopMouseInput();
	                defaultTool.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				}
				// The LayoutListener constructor already registers itself with the master's graph
				// manager.
				layoutListener = new LayoutListener(masterCanvas.getGraphManager());
			}
			
			// Runs after the graph manager switch above.
			setupFrameNode();
	        
			registerListeners();
			
	    } finally {
	        setAllowRedraw(allowRedraw);
	    }
	}
	
    /**
     * Initializes the bounds node. 
     */
    protected void setupFrameNode() {
        
    	//Modified node will not fire events
        boolean wasFiring
             = getGraphManager().getEventManager().isFiringEvents();
        
        // Events are off around the add and remove so no listener, this overview included, reacts
        // to the temporary node.
        try {
        	// Disable event firing
            getGraphManager().getEventManager().setFireEvents(false);
            
            // Add the bounds node to the graph and immediately remove it.
	        boundsNode = (TSENode) getGraph().addNode();
	        boundsNode.setName(" "); // do not show the node text
	        // The node is created by the graph but kept out of it, so it is not drawn with the
	        // graph; drawMarquee draws it.
	        getGraph().remove(boundsNode);
	        
	        TSENodeUI ui = createWorldUI();
	        //keep in-pane from drawing, setting transparent to true
	        ui.setTransparent(true);
	        boundsNode.setUI(ui);
        }
        finally {
        	// Restore firing of events
            getGraphManager().getEventManager().setFireEvents(wasFiring);
        }
         
    }
    
    /**
     * Creates the world (viewCursor) node UI to be used by the overview canvas.
     */
    protected TSENodeUI createWorldUI() {
        TSEWorldUI worldUI = new TSEWorldUI();
        worldUI.setMarqueeLineWidth(getMarqueeLineWidth());
        return worldUI;
    }
	
	/**
	 * Sets the master canvas controlled by this overview.
	 */
	protected void setMasterCanvas(TSSwingCanvas mcanvas) {
		// Identity test: passing the current master does nothing. Listeners come off the old
		// master before init registers them on the new one, since init itself never unregisters.
		if (getMasterCanvas() != mcanvas) {
			// unlisten to the current canvas
			unregisterListeners();
			if (mcanvas != null) {
	            init(mcanvas);
	            
	            updateOverview();
			}
		}
	}

    /**
     * Returns the master canvas controlled by this overview.
     */
    public TSBaseCanvasInterface getMasterCanvas() {
        return masterCanvas;
    }

	/**
	 * Reacts to resizing the current window.
	 * 
	 * @param width the new width of the window.
	 * @param height the new height of the window.
	 */
	@Override
    public void onResize(int width, int height) 
	{
		// Refits the overview without an immediate redraw.
		fitInCanvas(false);
	}
	
	/**
	 * Gets the color to use when drawing the Overview marquee.
	 * 
	 * @return  The color to use when drawing the Overview marquee.
	 */
	protected Color getMarqueeLineColor() {
		return overviewComponent != null ? 
                    overviewComponent.boundsColor.getColor() : 
                    Color.BLACK;
	}

    /**
     * Applies the marquee color (using getMarqueeLineColor()) to the
     *  world node border outline and draws the world node as the marquee.
     * Note: It is called from postRendering().
     */
    protected void drawMarquee(TSEGraphics g) {
        TSObjectUI ui = boundsNode.getUI();
        if (ui instanceof TSEShapeNodeUI) {
        	TSEShapeNodeUI boundsUI = (TSEShapeNodeUI)ui;
        	// Set border color
        	Color marqueeLineColor = getMarqueeLineColor();
        	if (marqueeLineColor != null) {
    			// Skipping an unchanged color avoids toggling event firing on every paint.
    			if (!marqueeLineColor.equals(boundsUI.getBorderColor().getColor())) {
	        		// Changing the border color will fire a property changed event.
	        		// We need to prevent this from happening.
	        		TSEventManager eventManager = getGraphManager().getEventManager();
	        		boolean wasFiring = eventManager.isFiringEvents();
	        		
	        		// Disable graph change events from being sent.
	        		synchronized (eventManager) {
	        			// Holding the event manager's lock keeps other code that synchronizes on
	        			// it from running while firing is off.
	        			eventManager.setFireEvents(false);
		        		try {
		        			// Apply the color to the border.
		        			boundsUI.setBorderColor(new TSEColor(marqueeLineColor));
		        		} finally {
			        	    // Restore event firing.
			        	    eventManager.setFireEvents(wasFiring);
		        		}
	        		}
        		}
        	}
        }
        
        // Draw the marquee outline.
        if (ui != null) {
        	// A TSEObjectUI is drawn in its selected state; other UIs fall back to plain draw.
        	if(ui instanceof TSEObjectUI) {
        		TSEObjectUI eObjUI = (TSEObjectUI)ui;
        		eObjUI.drawSelected(g);
        	} else {

        		ui.draw(g);
        	} 

        }
    }
    
    protected void drawMarquee(Graphics g) {
        // A plain Graphics is wrapped with newGraphics before drawing.
        drawMarquee(g instanceof TSEGraphics ? (TSEGraphics)g : newGraphics(g));
    }
    
    /**
     * Updates the world bounds node with new bounds using the current 
     * master canvas transform.  
     */
    protected void updateWorldBoundsNode() {
    	if (getMasterCanvas() != null) {
    		// The marquee tracks the master's visible world area, so it shows where the master
    		// viewport lies within the overview.
    		updateWorldBoundsNode(getMasterCanvas().getTransform().getWorldBounds());
    	}
    }

    /**
     * Updates the world bounds node with new bounds.
     *
     * @param     newBounds    the new bounds for the world bounds node.
     */
    protected void updateWorldBoundsNode(TSConstRect newBounds) {
        // The node is moved only when its geometry differs from the new bounds.
        if(!boundsNode.getBounds().equalGeometry(newBounds)) {
        	//Modified node will not fire events
            TSEventManager eventManager = getGraphManager().getEventManager();
            boolean wasFiring  = eventManager.isFiringEvents();

            synchronized (eventManager) {
                eventManager.setFireEvents(false);

                try {
                    // Invalidating before and after the move repaints both the old and the new
                    // marquee position.
                    addInvalidRegion(boundsNode);
                    boundsNode.setBounds(newBounds);
                    addInvalidRegion(boundsNode);

                } finally {
                    // Restore firing of events
                    eventManager.setFireEvents(wasFiring);
                }
            }
        } else{
            // Bounds unchanged, still register the region as damaged
            // unless the repaint timer is used.
            if(!isUseRepaintTimer()) {
                addInvalidRegion(newBounds);
            }
        }
    }
    
    /**
     * Overridden to draw the marquee after rendering.
     * 
     * @param g The <code>TSEGraphics</code> object to draw the graph with.
     */
    @Override
    protected void postRendering(TSEGraphics g) {
    	super.postRendering(g);
        // The clip is reset to the whole inner canvas so the marquee is not cut by the clip of the
        // region just rendered.
        g.setClip(0, 0, 
                getInnerCanvas().getWidth(),
                getInnerCanvas().getHeight());
        if (getMasterCanvas() == null) {
        	return;
        }
        // The marquee is drawn only when both canvases show the same graph; otherwise a level 2
        // message is printed.
        if (getMasterCanvas().getGraph() == getGraph()) {
        	if (isMarqueeDisplayedNow()) {
        		drawMarquee(g);
        	}
        } else {
        	TSSystem.println("Paint ignored in Overview canvs graph not the same.", TSSystem.DEBUG_WARNING);
        }
    }
    
    @Override
    public void paint(Graphics g) {
    	// take over the paint settings of the master canvas
       	copyMasterCanvasPaintSettings();

       	// The marquee is moved to the master's current viewport before painting, so each paint
       	// shows where it is now.
       	updateWorldBoundsNode();
    	super.paint(g);
    }

    /**
     * Draws the current graph onto the specified <code>Graphics</code> context.
     * You can call this method to display the graph at other times.
     *
     * @param g the <code>Graphics</code> context.
     * @param showGrid indicates if the grid lines are to be shown.
     * @param showSelectionState indicates if the selection state is to be shown.
     * @param showSelectedOnly indicates if only items currently selected is to be shown.
     */
    @Override
	public void drawGraph(Graphics g, boolean showGrid,
            boolean showSelectionState,
            boolean showSelectedOnly) {
        // Backup the previous settings
        TSRenderingPreferenceTailor tailor = new TSRenderingPreferenceTailor(getPreferenceData());
        // These preferences live in the shared preference data, so the three values are saved here
        // and written back after drawing.
        boolean bGrid = tailor.isDrawGrid();
        boolean bShowSelState = tailor.isDrawSelectionState();
        boolean bShowSelectedOnly = tailor.isDrawSelectedOnly();
        
        // Set the new values, preparing
        //for the drawGraph() method call.
        tailor.setDrawGrid(showGrid);
        tailor.setDrawSelectionState(showSelectionState);
        tailor.setDrawSelectedOnly(showSelectedOnly);
        
        super.drawGraph(g);	
        
        // Restore the previous settings
        tailor.setDrawGrid(bGrid);
        tailor.setDrawSelectionState(bShowSelState);
        tailor.setDrawSelectedOnly(bShowSelectedOnly);
    }
    
	@Override
    public boolean isOverview() {
        return true;
    }
	
	@Override
	public boolean hasGrid() {
		return getMasterCanvas().hasGrid();
	}

	@Override
	public TSGrid getGrid() {
		return getMasterCanvas().getGrid();
	}
	
	@Override
	public boolean isAnimating() {
		// Master animation counts too, so scheduled updates and the repaint timer wait while the
		// master animates.
		return super.isAnimating() || 
			(getMasterCanvas() != null ? getMasterCanvas().isAnimating() : false);
	}
	
	/**
	 * Returns true if the Overview should be displayed.
	 * 
	 * @return  True if the Overview should be displayed, false otherwise.
	 */
	protected boolean isMarqueeDisplayedNow() {
		// Based on the animation type, display the Overview marquee or not.
		if (isAnimating()) {
			// Any master animator other than a viewport interpolation hides the marquee; viewport
			// animations alone keep it.
			List animators = TSAnimationManager.getAnimators(getMasterCanvas());
			if (animators != null) {
				for (TSBaseAnimator animator : (List<TSBaseAnimator>) animators) {
					if (!(animator instanceof TSViewportInterpolationAnimator)) {
						// Only viewport animations keep the marquee visible.
						return false;
					}
				}
			}
		}
		
		if (getGraphManager() != null) {
			if (getGraphManager().isFileReadingInProgress()) {
				return false;
			} else if (!getGraphManager().isBoundsUpdatingEnabled()) {
				return false;
			} 
		}
		
		TSConstRect masterCanvasBounds = 
			getMasterCanvas().getTransform().getWorldBounds();
		TSConstRect overviewBounds = getTransform().getWorldBounds();
		
		// Style 2 hides the marquee when the master view is at least as wide or as tall as the
		// overview's; e.g. master 800 x 400 against overview 1000 x 300 hides it on height. Any
		// other style hides it only when the master view contains the whole overview area.
		if (overviewComponent.getMarqueeDisplayStyle() == 2) 
		{
			if (masterCanvasBounds.getWidth() >= overviewBounds.getWidth() || 
				masterCanvasBounds.getHeight() >= overviewBounds.getHeight()) 
			{
				return false;
			} 
		} else if (masterCanvasBounds.contains(overviewBounds)) {
			return false;
		}
		return true;
	}
	
	/**
	 * Sets the width of lines used to outline the Overview bounds.
	 * 
	 * @param marqueeLineWidth An int specifying the width of lines used to outline the Overview bounds.
	 */
	protected void setMarqueeLineWidth(int marqueeLineWidth) {
		// Negative widths are ignored and keep the previous width; 0 is accepted.
		if (marqueeLineWidth >= 0) {
			this.marqueeLineWidth = marqueeLineWidth;
			// Before setupFrameNode runs there is no node; createWorldUI then reads the stored
			// width.
			if (boundsNode != null &&
				boundsNode.getUI() instanceof TSEWorldUI)
			{
				((TSEWorldUI)boundsNode.getUI()).setMarqueeLineWidth(getMarqueeLineWidth());
			}
		}
	}
	
	/**
	 * Gets the width of lines used to outline the Overview bounds.
	 * 
	 * @return  An int specifying the width of lines used to outline the Overview bounds.
	 */
	public int getMarqueeLineWidth() {
		return marqueeLineWidth;
	}

	/**
	 * Gets the default width of lines used to outline the Overview bounds.
	 * 
	 * @return  The default width of lines used to outline the Overview bounds.
	 */
	public int getDefaultMarqueeLineWidth() {
		return defaultMarqueeLineWidth;
	}
    
    /**
     * Registers the shared eventListener for the master's command, graph, viewport, mode and
     * preference events, and re-registers the layout listener. Call unregisterListeners first when
     * switching masters.
     */
    public void registerListeners() {
    	if (getMasterCanvas() != null) {
	    	// Add ourselves as a listener for some specific events.
    		getMasterCanvas().getCommandManager().addCommandListener(this);
	        
	        TSEGraphManager graphManager = getMasterCanvas().getGraphManager();
	        
	        TSEEventManager eventManager = (TSEEventManager) graphManager.getEventManager();
	
	        // Register the listener for some specific events
	        //   for graph manager events
	        eventManager.addGraphChangeListener(graphManager, eventListener);
	        eventManager.addDrawingChangeListener(graphManager, eventListener);
	        eventManager.addComplexityChangeListener(graphManager, eventListener);
	        // register the viewport event listener
	        eventManager.addViewportChangeListener(getMasterCanvas(), eventListener);
	        eventManager.addSelectionChangeListener(graphManager,
	        		eventListener);
	        eventManager.removeSelectionChangeListener(
	            graphManager, eventListener, 1L);
	        // Mask combining the property change events of interest.
	        long combinedEventMask = 489L;
	        eventManager.addPropertyChangeListener(graphManager, eventListener, combinedEventMask);
	        
	        // register a listener for mode changes.
	        eventManager.addModeChangeListener(getMasterCanvas(), eventListener, 2L);
	
	        // Preferences changes for the master canvas, and for the 
	        // master canvas's preference-data.
	        eventManager.addPreferenceChangeListener(getMasterCanvas().getPreferenceData(), eventListener);
	        // The preference data may have its own event manager; the listener is added there only
	        // when one exists.
	        if (getMasterCanvas().getPreferenceData().getEventManager() != null) {
	            getMasterCanvas().getPreferenceData().getEventManager().
	            addPreferenceChangeListener(getMasterCanvas().getPreferenceData(), 
	                eventListener);
	        }
	
	        // Register as a selection listener (if so configured).
	        if (new TSRenderingPreferenceTailor(getPreferenceData()).isDrawSelectionState()) {
	            // This second selection registration happens only when this overview draws
	            // selection state.
	            eventManager.addSelectionChangeListener(graphManager, eventListener);
	            eventManager.removeSelectionChangeListener(graphManager, eventListener,
	                1L
	            );
	        }
	        // init always creates layoutListener when a master exists, so it is non-null here.
	        layoutListener.registerLayoutListener();
    	}
    }
    
    public void unregisterListeners() {
    	if (getMasterCanvas() != null) {
	    	// Remove ourselves as a listener for events.
    		getMasterCanvas().getCommandManager().removeCommandListener(this);
    		// One call detaches eventListener from the master's graph event manager.
    		getMasterCanvas().getGraphManager().getEventManager().removeListener(eventListener);
	        layoutListener.unRegisterLayoutListener();
    	}
    }
    
    /**
     * The overview event listener.
     */
    public class OverviewEventListener extends TSEAnyChangeAdapter {
    	private static final long serialVersionUID=1L;

        /**
         * Updates the overview when a
         * selection event occurs.
         *
         * @param e a <code>TSESelectionChangeEvent</code> to be handled.
         */
        @Override
        public void selectionChanged(TSESelectionChangeEvent e) {
        	// Selection changes matter only when this overview draws selection state.
        	if (tailor.isDrawSelectionState()) {
	            scheduleUpdate();
        	}
            super.selectionChanged(e);
        }

        /**
         * Repaints the overview when a
         * viewport event occurs.
         *
         * @param e a <code>TSEViewportChangeEvent</code> to be handled.
         */
        @Override
        public void viewportChanged(TSEViewportChangeEvent e) {
        	// A master scroll or zoom needs no refit: paint moves the marquee through
        	// updateWorldBoundsNode.
        	TSOverview.this.fastRepaint();
            super.viewportChanged(e);
        }

        /**
         * Handles a preference event.
         *
         * @param e a <code>TSPreferenceChangeEvent</code> to be handled.
         */
        @Override
        public void preferenceChanged(TSPreferenceChangeEvent e) {
            if (e != null && e.getData() instanceof TSPreferenceChangeEventData) {
                TSPreferenceChangeEventData pe = (TSPreferenceChangeEventData)e.getData();
                if (pe.getNewKey().toString().startsWith("animation:")) {
                }
            }
            super.preferenceChanged(e);
        }


        /**
         * Updates the overview when a
         * property event occurs.
         *
         * @param e a <code>TSEPropertyChangeEvent</code> to be handled.
         */
        @Override
        public void propertyChanged(TSEPropertyChangeEvent e) {
            scheduleUpdate();
            super.propertyChanged(e);
        }

        /**
         * Updates the overview when a drawing
         * event occurs.
         *
         * @param e a <code>TSDrawingChangeEvent</code> to be handled.
         */
        @Override
        public void drawingChanged(TSDrawingChangeEvent e) {
        	if(e.getType() == 1L)
        	{
        	    
        		// getGraphManager() is the override below; when the overview holds a different
        		// non-null manager it re-runs init before returning.
        		if(TSOverview.this.getGraphManager() == getMasterCanvas().getGraphManager()) {
        			if (getGraph() != getMasterCanvas().getGraph()) { 
	        			// The event indicates that the graph changed.
               			EventQueue.invokeLater(new Runnable() {
		    				public void run() {
		    					// Deferred to the event dispatch thread, after the current event
		    					// has been handled.
		    					setGraph(getMasterCanvas().getGraph(), true);
		    					scheduleUpdate();
		    				}
               			});
        			}
				}
				else {
					// Listeners are removed before the manager switch and re-added after it, so
					// registerListeners binds to the new manager.
					unregisterListeners();
					setGraphManager(getMasterCanvas().getGraphManager());
					registerListeners();
					scheduleUpdate();
					
				}
        		
        	} else if (e.getType() == 16777216L) { 
        		// While a layout runs, refreshes come from LayoutListener instead.
        		if (!isLayoutRunning()) {
        			scheduleUpdate();
        		}
        	}
            super.drawingChanged(e);
        }

        /**
         * Updates the overview when a mode
         * changed event occurs.
         */
        @Override
        public void modeChanged(TSEModeChangeEvent event) {
        	scheduleUpdate();
        	super.modeChanged(event);
        }

        /**
         * Passes the event on to the adapter.
         *
         * @param e a <code>TSEvent</code> to be handled
         */
        @Override
        public void anyChange(TSEvent e) {
            super.anyChange(e);
        }
        
        /**
         * Indicates whether the overview is currently not animating.
         * 
         * @return <code>true</code> if the overview is 
         * idle, <code>false</code> otherwise.
         */
        protected boolean isIdle() {
            return !isAnimating();
        }
        
        /**
         * The update runs later on the event dispatch thread; idleness is checked then, and an
         * update skipped during animation is not retried.
         */
        protected void scheduleUpdate() {
    		EventQueue.invokeLater(new Runnable() {
				public void run() {
					if (isIdle()) {
						updateOverview();
					}
				}
    		});
        }
    }        // end class OverviewEventListener

    protected class LayoutListener extends TSLayoutEventAdapter {
        
        protected TSDGraphManager graphManager;

	    public LayoutListener(TSDGraphManager gm) {
	        super(false);
	        graphManager = gm;
	        // Registers as soon as it is constructed.
	        registerLayoutListener();
	    }
	    
	    @Override
	    protected TSDGraphManager getGraphManager() {
	        return graphManager;
	    }
	    
	    @Override
	    public void registerLayoutListener() {
	        super.registerLayoutListener();
	        
	        // make sure we are in a good state
	        boolean overviewIsInLayout = TSOverview.this.isLayoutRunning();
	        // The overview's layout-running flag is copied from the master on every registration,
	        // in case a layout started or ended while not listening.
	        boolean masterIsInLayout = TSOverview.this.getMasterCanvas().isLayoutRunning();
	        if(overviewIsInLayout != masterIsInLayout) {
	            TSOverview.this.setLayoutRunning(masterIsInLayout);
	        }
	    }
	    
	    @Override
	    protected void onLayoutApplied(TSLayoutEventData eventData) {
	        // After a layout is applied, the overview is refitted and the timer restarted; without
	        // a timer nothing happens here.
	        updateRepaintTimer(true);
	    }

	    @Override
	    protected void onLayoutCanceled(TSLayoutEventData eventData) {
	        // A canceled layout stops animations on the overview and refits it right away.
	        TSAnimationManager.stopAnimation(TSOverview.this);
	        updateRepaintTimer(true);
	        TSOverview.this.updateOverview();
	    }

	    @Override
	    protected void onLayoutProgressChange(TSLayoutEventData eventData) {
	        // Without a timer every progress step repaints; with one, the overview is refitted.
	        if(!isUseRepaintTimer()) {
	            repaint();
	        } else {
        		updateOverview();
        	}
	    }
	    
	    @Override
	    protected void onPreLayout(TSLayoutEventData eventData) {
	        // The timer is stopped when a layout starts and restarted when it is applied or
	        // canceled.
	        updateRepaintTimer(false);
	    }
	    
	    /**
	     * checkStop false stops the timer; true refits and restarts it. Both do nothing unless a
	     * repaint timer is in use and exists.
	     */
	    public void updateRepaintTimer(boolean checkStop) {
	        if((!checkStop) && isUseRepaintTimer() && getRepaintTimer() != null) {
        		getRepaintTimer().stop();
	        } else if(checkStop && isUseRepaintTimer() && getRepaintTimer() != null) {
	            updateOverview();
        		getRepaintTimer().restart();
	        }
	    }

	    @Override
	    public long getLayoutRegistrationEventType() {
	        return 127L;
	    }
	}
    
	/**
	 * Processes command changes. Updates the overview display.
	 *
	 * @param cmd the command that has occurred.
	 * @return Always 1.
	 */
	public int listen(TSCommand cmd) {
		// Stopping and restarting the timer makes its delay count from this command, so a burst of
		// commands costs one timed repaint.
		if (isUseRepaintTimer()) {
            Timer repaintTimer = getRepaintTimer();
            boolean isRunning = repaintTimer != null 
                                    && repaintTimer.isRunning();
            if (isRunning) {
                repaintTimer.stop();
            }
       		List invalidObjects = cmd.getAffectedObjects();
       		// Commands that report no affected objects invalidate the whole world area.
       		if (invalidObjects != null && !invalidObjects.isEmpty()) {
    			addInvalidRegion(invalidObjects);
    		} else {
    			addInvalidRegion(getWorldBounds());
    		}
       		
            if (repaintTimer == null) {
                setRepaintTimer(createRepaintTimer());
            } else {
                repaintTimer.start();
            }   
    	} else {
	        // Without the timer every command refits at once, except threaded operation commands.
	        if (!(cmd instanceof TSThreadedOperationCommand)) {
	            updateOverview();
	        }
    	}

	    return 1;
	}

	/**
	 * Checks to see if redraws are allowed and redraws the overview canvas.
	 */
	@Override
    public void drawGraph(TSConstRect region) {
	    if(!isAllowRedraw()) {
	        return;
	    }
	    
	    super.drawGraph(region);
	}
	
	/**
	 * Resizes the graph to accommodate the new master canvas and redraws the Overview display.
	 */
	public void updateOverview() {
		fitInCanvas(isAllowRedraw());
	}
	
    /**
     * Fits the overview graph in the canvas.
     * @param redraw indicates if the overview should be redrawn.
     */
    @Override
    public void fitInCanvas(boolean redraw) {
        // Copied before the fit so the old area can be merged with the new one: old
        // (0,0)-(100,100) and new (0,0)-(200,50) invalidate (0,0)-(200,100).
        TSRect invalRegion = new TSRect(getWorldBounds());
        
    	Timer repaintTimer = getRepaintTimer();
        boolean isRunning = repaintTimer != null 
                                && repaintTimer.isRunning();
        // A running timer is paused for the refit and started again afterwards; Swing's start then
        // waits the full initial delay.
        if (isRunning) {
            repaintTimer.stop();
        }
        
        // No redraw here; it happens below through the invalidated region.
        super.fitInCanvas(false);
        
        updateWorldBoundsNode();

        if(redraw) {
            // Invalidate the old and the new world bounds
            invalRegion.merge(getWorldBounds());
            addInvalidRegion(invalRegion);
        }
        
        updateInvalidRegion(redraw);
        
        if(isRunning) {
            repaintTimer.start();
        }
    }
    
    /**
     * Gets the flag that ables or disables redrawing.
     * 
     * @return  true   if redrawing is allowed.
     *          false  if redrawing is not allowed.
     */
    public boolean isAllowRedraw() {
        return allowRedraw;
    }
    
    /**
     * Sets the flag to enable or disable redrawing.
     * 
     * @param allowRedraw  true to allow redrawing;
     * 					   false to disable redrawing.
     */
    public void setAllowRedraw(boolean allowRedraw) {
    	if(this.allowRedraw != allowRedraw)
    		this.allowRedraw = allowRedraw;
    }
    
    protected boolean isAnimateOnOverview() {
        return animateOnOverview;
    }
    
    /**
     * Returns true if animating on the overview canvas.
     *
     * @param animator the animator to check.
     *
     * @return boolean true if animating on the overview
     */
    protected boolean isAnimateOnOverview(TSBaseAnimator animator) {
        // Subclasses can decide per animator; this default ignores the animator.
        return isAnimateOnOverview();
    }

    protected void setAnimateOnOverview(boolean animateOnOverview) {
        this.animateOnOverview = animateOnOverview; 
    }

    /**
     * Class for tracking animations.
     */
    public class AnimationListener implements TSAnimationEventListener {
        
        /**
         * Constructor.
         */
        public AnimationListener() {
            // Registers for every animator; the handlers below keep only events of the master
            // canvas.
            TSAnimationManager.registerAnimatorEventListener(this);
        }
        
        /**
         * Gets the interval of master canvas animation frames
         * at which the overview is updated.
         * 
         * @return the master-canvas-animation frame interval.
         */
        protected int getFrameInterval() {
            return frameInterval;
        }

        /**
         * Sets the master-canvas-animation frame interval.
         * A number less than or equal to 0 will act as if it were 1.
         * 
         * @param frameRate the master-canvas-animation frame interval.
         */
        public void setFrameInterval(int frameRate) {
            // Values of 0 or less become 1, so through this setter the interval is always at least
            // 1.
            if (frameRate > 0) {
                frameInterval = frameRate;
            } else if (frameRate <= 0) {
                frameInterval = 1;
            }
        }

        protected void handleAnimatorEvent(TSBaseAnimator animator) {
        	if (isAnimateOnOverview(animator)) {
        		// A viewport animation only repaints; the marquee follows in paint.
        		if (animator instanceof TSViewportInterpolationAnimator) {
        			// For viewport animation, just repaint.
        			TSOverview.this.fastRepaint();
        		} else {
		            // Other animations refit on frame 0 and then every frameInterval-th frame:
		            // with interval 2, frames 0, 2, 4 refit and 1, 3 do not. A negative interval,
		            // reachable only by setting the field directly, refits every frame.
		            if (getFrameInterval() < 0
		                    || frameCount == 0
		                    || (frameCount % getFrameInterval()) == 0) {
		                
		                // Make sure no events are fired while updating.
		                boolean wasFiring = getGraphManager().getEventManager().isFiringEvents();
		                
		                try {
		                    // Disable the graph change event from being fired.
		                    getGraphManager().getEventManager().setFireEvents(false);
		                    paintMasterFade();
		                    updateOverview();                    
		                } finally {
		                    getGraphManager().getEventManager().setFireEvents(wasFiring);
		                    
		                }
		            }
        		}
                // Counts every handled event, refitted or not.
                frameCount++;
            }
        }
        
        public void onAnimationFrame(TSBaseAnimator animator) {
            if (animator.getSwingCanvas() == getMasterCanvas()) {
                handleAnimatorEvent(animator);
            }
        }

        public void onAnimationStopping(TSBaseAnimator animator) {
            if (animator.getSwingCanvas() == getMasterCanvas()) {
                // Start and stop events reset the count, so they always pass the frame test.
                frameCount = 0;
                handleAnimatorEvent(animator);
            }
        }

        public void onAnimationStopped(TSBaseAnimator animator) {
            if (animator.getSwingCanvas() == getMasterCanvas()) {
                frameCount = 0;
                handleAnimatorEvent(animator);
            }
        }

        public void onStartAnimation(TSBaseAnimator animator) {
            if (animator.getSwingCanvas() == getMasterCanvas()) {
                frameCount = 0;
                handleAnimatorEvent(animator);
            }
        }
        
        protected int frameCount = 0;
        protected int frameInterval = 2;
    }
    
    /**
     * Draw the animation fade for the master canvas if necessary.
     * Allow overriding classes to customize.
     */
    protected void paintMasterFade() {
    	copyMasterCanvasPaintSettings();
    }

    /**
     * Copies the paint settings from the master canvas (for animation fades).
     */
    protected void copyMasterCanvasPaintSettings() {
        if (getMasterCanvas() != null) {
	        TSEInnerCanvas canvas = (TSEInnerCanvas)getInnerCanvas();
	        // The master must be a TSSwingCanvas whose inner canvas is a TSEInnerCanvas, or these
	        // casts throw.
	        TSEInnerCanvas main = (TSEInnerCanvas)((TSSwingCanvas)getMasterCanvas()).getInnerCanvas();
	        
	        if (canvas != null && main != null) {
	            // Only changed values are set; the fading flag is copied every time.
	            if (canvas.isEnabled() != main.isEnabled())
	                canvas.setEnabled(main.isEnabled());
	            if (canvas.getAlphaLevel() != main.getAlphaLevel())
	                canvas.setAlphaLevel(main.getAlphaLevel());
	            if (canvas.isOpaque() != main.isOpaque())
	                canvas.setOpaque(main.isOpaque());
	            canvas.setIsFading(main.isFading());
	        }
        }
    }

    /**
     * Reroutes the fast repaint method.
     */
    @Override
    public void fastRepaint() {
        // With redrawing off, this returns without painting.
        if(!isAllowRedraw()) {
            return;
        }
        
        super.fastRepaint();
    }
    
    /**
     * Reroutes the updateInvalidRegion method.
     */
    @Override
    public void updateInvalidRegion(boolean redraw) {
        if(!isAllowRedraw()) {
            return;
        }
        
        super.updateInvalidRegion(redraw);
    }    
 
    /**
     * Overridden to force a reinitialization when the graph manager changes
     * after the overview has already listened to a certain graph manager.
     */
    @Override
    public TSEGraphManager getGraphManager() {
    	TSEGraphManager graphManager = super.getGraphManager();
    	// Re-runs init whenever the master has switched graph managers since the overview last
    	// bound to it; a null current manager does not trigger it.
    	if (getMasterCanvas() != null &&
    		graphManager != getMasterCanvas().getGraphManager() &&
    		graphManager != null)
    	{
    		init(getMasterCanvas());
    	}
        return super.getGraphManager();
    }
    
    /**
     * Inner class for batching canvas repaints.
     */
    public class RepaintTimer extends TSCountDownTimer {
    	private static final long serialVersionUID=1L;
    	
        /*
         * Indicates if a timer event is currently being handled.
         */
        protected boolean busy;
        
        /**
         * Constructor for the RepaintTimer, using default values.
         */
        public RepaintTimer() {
            this(defaultRepaintTimerInitialDelay, defaultRepaintTimerDuration);
        }
        
        /**
         * Constructor for the RepaintTimer with the specified values.
         * @param buzzerTime the delay of the timer.
         * @param count the duration of the timer.
         * @param actionListener an action listener that will be notified
         *                       on the timer event.
         */
        public RepaintTimer(int buzzerTime, double count,
                ActionListener actionListener) {
            super(buzzerTime, count, actionListener);
            // Repeats, and onBuzzer also restarts after each handling.
            setRepeats(true);
        }
        
        /**
         * Constructor for the RepaintTimer with the specified values.
         * @param buzzerTime the delay of the timer.
         * @param count the duration of the timer.
         */
        public RepaintTimer(int buzzerTime, double count) {
            this(buzzerTime, count, null);
        }
        
        /**
         * Repaints the invalid region of the overview.
         */
        @Override
		protected void handleTimerEvent(ActionEvent event) {
            // ignore invocations occuring while servicing a previous one:
            if (busy || !isAllowRedraw() || isAnimating()) return;

            // Nothing to repaint when no region is pending.
            TSRect invalidRegion = getInvalidRegion();
            if (invalidRegion == null || invalidRegion.isEmpty()) return;
            
            // busy guards against re-entry while this handler runs; the finally block clears it
            // even if the update throws.
            setBusy(true);

            try {
                TSConstRect worldBounds = transform.getWorldBounds();
                
                // Damage inside the visible world area is repainted in place; damage outside it
                // needs a refit first.
                if(invalidRegion != null && worldBounds.contains(invalidRegion)) {
                    updateInvalidRegion(true);
                } else {
                    // The invalid region lies outside the world bounds,
                    // so force an update of the screen.
                    fitInCanvas(true);
                }
            } finally {
                setBusy(false);
            }
        }

        /**
         * Handles the timer event and restarts the timer.
         */
        @Override
        protected void onBuzzer(ActionEvent e) {
            handleTimerEvent(e);
            restart();
        }
        
        public boolean isBusy() {
            return busy;
        }
        
        protected void setBusy(boolean busy) {
            this.busy = busy;
        }
        
        
    } // end class RepaintTimer
    
    /**
     * Restarts the repaint timer if it is running.
     */
    @Override
    public void addInvalidRegion(TSConstRect invalidRegion) {
    	Timer repaintTimer = getRepaintTimer();
        // Restarting a running timer on each new damage postpones its repaint, so damage arriving
        // faster than the timer delay keeps deferring it.
        if (repaintTimer != null && repaintTimer.isRunning()) {
        	repaintTimer.restart();
        }
    	super.addInvalidRegion(invalidRegion);
    }
    
    protected Timer createRepaintTimer() {
        return new RepaintTimer();
    }
    
    /**
     * Creates the repaint timer if needed.
     */
    @Override
    public void addNotify() {
        super.addNotify();
        // The timer is created once the component becomes displayable, if the timer is enabled.
        if(isUseRepaintTimer() && repaintTimer == null) {
            setRepaintTimer(createRepaintTimer());
        }
    }
    
    /**
     * Discards the repaint timer.
     */
    @Override
    public void removeNotify() {
        super.removeNotify();
        // setRepaintTimer stops the old timer; a later addNotify creates a new one.
        setRepaintTimer(null);
    }
    
    protected boolean isUseRepaintTimer() {
        return useRepaintTimer;
    }

    /**
     * Makes the overview canvas use repaint timer or not.
     *
     * @param useRepaintTimer True if repaint timer is to be used.
     */
    public void setUseRepaintTimer(boolean useRepaintTimer) {
        this.useRepaintTimer = useRepaintTimer;

        // Turning the timer off stops and discards it; turning it on keeps an existing one.
        if(this.useRepaintTimer && repaintTimer == null) {
            setRepaintTimer(createRepaintTimer());
        } else if(!this.useRepaintTimer) {
            setRepaintTimer(null);
        }
    }
    
    protected Timer getRepaintTimer() {
        return repaintTimer;
    }
    
    protected void setRepaintTimer(Timer value) {
        // A replaced timer is stopped so it cannot keep firing.
        if(repaintTimer != null && repaintTimer != value) {
            repaintTimer.stop();
        }
        
        repaintTimer = value;
    }

    
	/**
     * Default initial delay of the repaint timer.
     */
	protected static int defaultRepaintTimerInitialDelay = 333;

	/**
	 * Default duration of the repaint timer.
	 */
	protected static int defaultRepaintTimerDuration = -1;

	
    private static final long serialVersionUID = 1L;
    
    /**
     * The thickness of the main canvas marquee or world border lineStroke's width (property).
     */
    private int marqueeLineWidth = defaultMarqueeLineWidth;
    
    /**
     * Default value for marqueeLineWidth
     */
    private static final int defaultMarqueeLineWidth = 3;

    /**
     * The overview component that owns this canvas.
     */
	protected TSEOverviewComponent overviewComponent;

    /**
     * The listener for any update that may occur on a graph.
     */
    protected TSEAnyChangeListener eventListener;

    /**
     * The main canvas.
     */
    protected TSBaseCanvasInterface masterCanvas;

    /**
     * The listener for layout events of the master graph manager.
     */
    protected LayoutListener layoutListener;

    /**
     * The bounds of the graph encoded in a node.
     */
    protected transient TSENode boundsNode;
    
    /**
     * The tailor for accessing rendering preferences.
     */
    protected TSRenderingPreferenceTailor tailor;
    
    /**
     * Indicates if layout results are getting applied.
     */
    protected boolean applyingResults = false;
    
    /**
     * Flag to disable or enable redrawing.
     * - true to allow redrawing.
     * - false to disable redrawing.
     */
    protected boolean allowRedraw = true;
    
    /**
     * Indicates if animatio is allowed on the overview.
     */
    protected boolean animateOnOverview = true;
    
    /**
     * The listener for tracking animations
     */
    protected TSAnimationEventListener animationEventListener;
    
    /**
     * Time-out buzzer to provide automatic timer redraw functionality.
     */
    protected Timer repaintTimer;

    /**
     * boolean value tracking whether using repaint timer.
     */
    protected boolean useRepaintTimer = false;
    
}
