package com.ralrotro.interactive.swing.viewing.tool;

import com.ralrotro.common.ExtendedLinkedList;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSPoint;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.graphicaldrawing.TSEConnector;
import com.ralrotro.graphicaldrawing.TSEConnectorLabel;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEEdgeLabel;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSENodeLabel;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.interactive.swing.TSEHitTesting;
import com.ralrotro.interactive.swing.tool.TSChildTool;
import com.ralrotro.interactive.swing.tool.TSEWindowInputTool;
import com.ralrotro.interactive.swing.tool.TSEWindowTool;
import com.ralrotro.licensing.TSILicenseManager;
import com.ralrotro.util.TSInternalFeatures;
import com.ralrotro.util.TSVector;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Stroke;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.List;

/**
 * TSESelectRegionTool is a default tool
 * that handles the selection of objects by graphically selecting a region on
 * the screen.
 */
public class TSESelectRegionTool extends TSEWindowInputTool implements TSChildTool {

	/**
	 * Creates an TSESelectRegionTool object.  Initializes the attribute.
	 */
	public TSESelectRegionTool() {
		super();
        TSILicenseManager.checkLicenseException(TSInternalFeatures.SELECT_TOOL);
	}

	public TSConstPoint getStartPoint() {
		return startPoint;
	}

	/**
	 * The end point starts equal to the start point, so the marquee is empty until the first drag.
	 */
	public void setStartPoint(TSConstPoint startPoint) {
		this.startPoint = startPoint;
		this.endPoint = startPoint;
	}

	public TSEGraph getSelectedGraph() {
		return selectedGraph;
	}

	public void setSelectedGraph(TSEGraph graph) {
		this.selectedGraph = graph;
	}

	/**
	 * Activates the tool.  Creates the hit object list, sets the marquee active
	 * boolean and the dirty region.
	 */
	protected void activate() {
		TSViewingToolPreferenceTailor preferenceData
			= new TSViewingToolPreferenceTailor(getSwingCanvas().getPreferenceData());
		
		// Partial selection is read once per activation; a change made mid-drag has no effect
		// until the next one.
		this.partialSelection = preferenceData.isPartialSelection();
		this.marqueeActive = true;
		this.hitObjectList = new ExtendedLinkedList();
		super.activate();
		// startPoint must be set before activation; the dirty region is seeded with it.
		addDirtyRegion(startPoint);
	}

    /**
     * Handles a mouse dragged event.
     * Sets the endPoint of the marquee.
     * Updates dirty region.
     * @param event the mouse event that occurred
     */
    public void onMouseDragged(MouseEvent event) {
        // A non-aligned point lets the marquee follow the mouse exactly.
        TSConstPoint currentPoint = getNonalignedWorldPoint(event);
        // selectedGraph must be set, or this throws. When the region starts inside a node's child
        // graph, the end point is held to that child graph's frame bounds.
        if ((selectedGraph != getGraph()) && (selectedGraph.getParent() instanceof TSENode)) {
          TSENode parentGroup = (TSENode)((selectedGraph.getParent()));
          TSEGraph content = (TSEGraph) parentGroup.getChildGraph();
          TSConstRect rect = content.getFrameBounds();
          if (rect.contains(currentPoint)) {
             endPoint = currentPoint;
          } else { 
            // constrainPointToRect stores the clamped point in endPoint itself.
            constrainPointToRect(rect, currentPoint);
          }
       } else {
    	   endPoint = currentPoint;
       }
       addDirtyRegion(endPoint);
       
       //repaint the dirty region unless the visible area was updated
       if (!updateVisibleArea(currentPoint, true)) {
           paintDirtyRegion(false);
       }
    }

    /**
     * Handles a mouse released event.
     * Sets up the proper event context and clears the dirty region
     * and the marqueeActive boolean.
     * Gets the hit objects and selects them on the canvas.
     * Then it restores the event context and updates the invalid region.
     * @param event the mouse event that occurred
     */
    public void onMouseReleased(MouseEvent event) {
    	final int modifiers = event.getModifiers();
    	
        if (((modifiers & InputEvent.BUTTON1_MASK) != 0) && !event.isPopupTrigger()) {
       		
       		// The dirty region is cleared before selecting, so the marquee is not painted again.
       		setDirtyRegion(null);
            if (marqueeActive) {
                marqueeActive = false;
                // The list made in activate collects the hits. It is then replaced by whatever the
                // tool rules return.
                hitObjectList = this.getSelectedObjects(new TSRect(startPoint, endPoint), hitObjectList);
                
				// here we set the event context for the editor
				int c = getEventManager().getContext();
				getEventManager().setContext(getEventContext());
                
	            // Shift, Control, or Meta on Mac keeps the existing selection; otherwise
	            // everything is deselected first.
	            if (!(event.isShiftDown() || event.isControlDown() || ((event.isMetaDown()) && (System.getProperty("os.name").startsWith("Mac"))))) {
	                getSwingCanvas().deselectAll(false);
	            }
                
                // Control, or Meta on Mac, toggles the hits; Shift alone adds them.
                if (event.isControlDown() || ((event.isMetaDown()) && (System.getProperty("os.name").startsWith("Mac")))) {
                    getSwingCanvas().toggleGroupSelection(hitObjectList, true);
	            } else {
	            	getSwingCanvas().selectGroup(hitObjectList, true);
	            }
	            
	            // now we reset the event context back to what it was
	            getEventManager().setContext(c);                
            }
			getSwingCanvas().updateInvalidRegion(true);
            // The tool is finalized after every left release, even when no marquee was active.
            this.finalizeTool();
        } else if (((modifiers & InputEvent.BUTTON3_MASK) != 0) && this.marqueeActive) {
            // A right release while the marquee is active cancels the selection.
            cancelAction();
        } else {
            super.onMouseReleased(event);
        }
    }

	
	/**
	 * The point selected has to be constrained to only lie on the client area of the
	 * current subgraph. Any point which crosses over the boundary will be set
	 * to the point on the boundary.
	 * @param rect -  the rectange bounds (current graph).
	 * @param point - the selected point that needs to be constrained to boundary.
	 */
	private void constrainPointToRect(TSConstRect rect, TSConstPoint point) {
 	  // Top is the larger y here, so y > top lies above the rect. Points outside on both axes snap
 	  // to a corner. For example, a rect from (0,0) to (10,10) turns (15,-3) into (10,0).
 	  TSPoint pt = new TSPoint(point);
	  if (rect.getRight() < point.getX()) {
		if (rect.getTop() < point.getY()) {
			 pt.setLocation(rect.getRight(),rect.getTop());
		} else if (rect.getBottom() > point.getY()) {
			 pt.setLocation(rect.getRight(), rect.getBottom());
		} else {
			 pt.setX(rect.getRight());
		}     	            	  
	  } else if (rect.getLeft() > point.getX()) {
		if (rect.getTop() < point.getY()) {
			 pt.setLocation(rect.getLeft(), rect.getTop());
		} else if (rect.getBottom() > point.getY()) {
			 pt.setLocation(rect.getLeft(), rect.getBottom());
		} else {
			pt.setX(rect.getLeft());
		}
	  } else if (rect.getTop() < point.getY()) {
		 pt.setY(rect.getTop());				 	            	  
	  } else if (rect.getBottom() > point.getY()) {
	      pt.setY(rect.getBottom());
	  }
	  // The passed point is not changed; only endPoint is replaced.
	  endPoint = new TSConstPoint(pt.getX(), pt.getY());	  		    				    	    	  	  
	}
    
	/**
	 * Paints the wire-frame marquee during the mouse dragged process.
	 * @param graphics The graphics context to use for painting.
	 */
	public void paint(TSEGraphics graphics) {
		if (marqueeActive) {
			// A dash pattern of 1 on and 1 off gives a dotted outline.
			float dash1[] = { 1.0f, 1.0f };
			BasicStroke dashed = new BasicStroke(1.0f,
							BasicStroke.CAP_BUTT,
							BasicStroke.JOIN_ROUND,
							0,
							dash1,
							0.0f);

			Stroke oldStroke = graphics.getStroke();

			graphics.setStroke(dashed);

			// switch to XOR mode
			graphics.setXORMode(new Color(170, 170, 170));

			graphics.drawRect(new TSConstRect(startPoint, endPoint)); 

			// The stroke and paint mode are restored so later painting is unaffected.
			graphics.setStroke(oldStroke);

			//switch back to Paint mode
			graphics.setPaintMode();
		}
	}
    
    /**
     * Allows an active region selection operation to be canceled. The
     * marquee is removed and the tool is finalized.
     */
    public void cancelAction() {
        this.marqueeActive = false;
		getSwingCanvas().fastRepaint();
        this.finalizeTool();
    }

    /**
     * Returns the graph objects to be selected within the given rectangle.
     * If partial selection is on, objects touching the rectangle are
     * collected, otherwise only objects lying entirely inside it. The result
     * is passed through the tool rules.
     * @param rect      the selection rectangle
     * @param result    the list to collect the objects into
     */
    public List getSelectedObjects(TSConstRect rect, List result) {
        List objVector = null;
        
        if (this.partialSelection) {
            // Partial selection collects straight into result; the inside case filters through a
            // temporary list.
            objVector = this.getObjectsTouchingBounds(rect, result);            
        } else {
            objVector = this.getObjectsInsideBounds(rect, result);
        }
        // The tool rules decide the final list, which may not be the list that was passed in.
        result = getToolManager().getToolRules().canFinishSelectRegion(this, objVector);
        return result;
    }

    /**
     * Returns a list of graph objects touching the bounds of the rectangle.
     */
    public List getObjectsTouchingBounds(TSConstRect rect, List result) {
        TSEHitTesting hitTesting = getHitTesting();
        TSViewingToolPreferenceTailor preferenceData
            = new TSViewingToolPreferenceTailor(getSwingCanvas().getPreferenceData());

        // All seven object kinds go into the same list; the final list argument is null.
        hitTesting.findObjectsIntersectingRect(
                                        rect,
                                        getGraph(), 
                                        preferenceData.isNestedGraphInteractionEnabled(),
                                        result, result, result, result, result, result,
										result, null);
		return result;

    }

    /**
     * Get all graph objects that are inside the rectangle, rather than
     * just check to see if they are touching the rectangle bounds
     * @return A list of graph objects that are inside the rectangle.
     */
    public List getObjectsInsideBounds(TSConstRect rect, List result) {
        // The hits are gathered into a temporary vector so that result gets only objects fully
        // inside. Kinds not listed below are dropped.
        List objVector = new TSVector();
        this.getObjectsTouchingBounds(rect, objVector);
        // add all objects that are inside the current rect to result list
        for (Iterator it = objVector.iterator(); it.hasNext();) {
            Object obj = it.next();
            if ((obj instanceof TSENode) && ((TSENode) obj).inside(rect)) {
                result.add(obj);
            } else if ((obj instanceof TSEEdge) && ((TSEEdge) obj).inside(rect)) {
                result.add(obj);                
            } else if ((obj instanceof TSEConnector) && ((TSEConnector) obj).inside(rect)) {
                result.add(obj);
            } else if ((obj instanceof TSENodeLabel) && ((TSENodeLabel) obj).inside(rect)) {
                result.add(obj);
            } else if ((obj instanceof TSEEdgeLabel) && ((TSEEdgeLabel) obj).inside(rect)) {
                result.add(obj);
            } else if ((obj instanceof TSEConnectorLabel) && ((TSEConnectorLabel) obj).inside(rect)) {
                result.add(obj);
            }
        }
        return result;
    }
    
	public List getHitObjectList() {
		return hitObjectList;
	}

    public TSConstPoint getEndPoint() {
        return endPoint;
    }

    /**
     * Returns a TSConstRect object representing the marquee bounds.
     */
    public TSConstRect getMarqueeBounds() {
        return new TSConstRect(startPoint, endPoint);
    }

    // Description copied from the overridden method in TSEWindowInputTool.
    public int getEventContext() {
		return 10;
    }
    
    //
    // TSChildTool implementation
    //
    public TSEWindowTool getParentTool() {
    	// Falls back to the tool manager's default tool when it is a TSEWindowTool. finalizeTool
    	// clears the field, so it is looked up again each time.
    	if (parentTool == null && getToolManager() != null && 
    		getToolManager().getDefaultTool() instanceof TSEWindowTool) {
    		parentTool = (TSEWindowTool) getToolManager().getDefaultTool();
    	}
        return parentTool;
    }

    public void setParentTool(TSEWindowTool parent) {
        this.parentTool = parent;
    }

    public void finalizeTool() {
        super.finalizeTool();
        
        hitObjectList = null;
        selectedGraph = null;
        endPoint = null;
        startPoint = null;
        parentTool = null;
    }
    
    //
    // Protected attributes
    //
    private TSEGraph selectedGraph;
    TSConstPoint startPoint;
    TSConstPoint endPoint;
    boolean marqueeActive;
    boolean partialSelection; // should we include objects partially in region.
    List hitObjectList;
    protected TSEWindowTool parentTool = null;
    
    /**
     * The current point of this tool is the marquee end point.
     */
    protected TSConstPoint getCurrentPoint() {
        return endPoint;
    }

    protected boolean isMarqueeActive() {
        return marqueeActive;
    }

    protected boolean isPartialSelection() {
        return partialSelection;
    }

}
