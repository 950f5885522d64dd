package com.ralrotro.interactive.swing.tool;

import com.ralrotro.application.swing.overview.TSOverview;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSPoint;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.graphicaldrawing.ui.composite.TSCompositeObjectUI;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.style.TSUIStyleHelper;
import com.ralrotro.graphicaldrawing.util.TSEResourceBundleWrapper;
import com.ralrotro.interactive.swing.TSEHitTesting;
import com.ralrotro.interactive.swing.TSSwingCanvas;
import com.ralrotro.interactive.swing.viewing.tool.TSEInteractiveZoomHelper;
import com.ralrotro.interactive.tool.TSTool;
import com.ralrotro.util.TSAttributedObject;
import com.ralrotro.util.TSSystem;

import java.awt.Point;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.JComponent;
import javax.swing.event.MouseInputAdapter;

/**
 * A tool class for handling mouse and drag and drop events when interacting with the graph.
 * 
 */
public class TSEWindowInputTool extends TSEWindowTool {
	
	/**
	 * Constructor
	 */
	public TSEWindowInputTool() {
		// The listener is created here but is attached to the canvas only when init runs.
		inputListener = new InputListener(this);
	}

	/**
	 * <p>The initialization method</p>
	 */
	@Override
	protected void init(){
		super.init();
		// Runs after the base initialization. Because attachToCanvas detaches first, calling init
		// again does not register the listener twice.
		startMouseInput();
	}

	/**
	 * <p>Adds the input listener to the system.</p>
	 */
	public void startMouseInput() {
		// attachToCanvas detaches any earlier registration first, so this call may be repeated.
		inputListener.attachToCanvas();
	}
	
	/**
	 * <p>Removes the input listener from the system.</p>
	 */
	public void stopMouseInput() {
		// Safe to call when nothing is attached, because detachFromCanvas checks for a null
		// canvas.
		inputListener.detachFromCanvas();
	}
	
    /**
     * <p>Resets the tool by changing the cursor to the default cursor.</p>
     */
    @Override
    public void resetTool() {
        // Only the cursor is reset. The drag flag and the grid offsets keep their values.
        setCursor(defaultCursor);
    }
	
	/**
	 * <p>Sets the input tool to the given tool.</p>
	 * 
	 * @param tool the window tool.
	 */
	@Override
	public void setTool(TSEWindowTool tool) {
		// Routed through setToChildTool, so setting a tool also stops this tool's mouse input.
		setToChildTool(tool);
	}
	
	/**
	 * <p>Sets this tool's child explicitly to the given tool.</p>
	 * 
	 * @param tool the window tool.
	 */
	@Override
	public void setToChildTool(TSEWindowTool tool) {
		// Canvas input is stopped before the child takes over, so this tool no longer receives
		// canvas mouse events while the child is set. Input is attached again only through
		// startMouseInput, which init calls.
		stopMouseInput();
		super.setToChildTool(tool);
	}
	
	/**
	 * Listens to mouse and drag and drop events on the inner canvas.
	 * 
	 */
	private class InputListener 
					extends MouseInputAdapter 
					implements DragGestureListener, DragSourceListener, 
							   DropTargetListener, MouseWheelListener {
						
		/**
		 * Constructor
		 * 
		 * @param tool 	the tool for which this listener is acting.
		 */
		public InputListener(TSEWindowInputTool tool) {
			this.tool = tool;
		}
		
		/**
		 * <p>Invoked when the mouse button has been clicked (pressed and released) on a component.</p>
		 */
		@Override
		public void mouseClicked(MouseEvent e) {
			// Each listener callback forwards to the owning tool only when one was given. A null
			// tool silently drops the event.
			if (tool != null) {
				tool.dispatchMouseClicked(e);
			}
		}
		
		/**
		 * <p>Invoked when the mouse enters a component.</p>
		 */
		@Override
		public void mouseEntered(MouseEvent e) {
			if (tool != null) {
				tool.dispatchMouseEntered(e);
			}
		}
		
		/**
		 * <p>Invoked when the mouse exits a component.</p>
		 */
		@Override
		public void mouseExited(MouseEvent e) {
			if (tool != null) {
				tool.dispatchMouseExited(e);
			}
		}
		
		/**
		 * <p>Invoked when a mouse button has been pressed on a component.</p>
		 */
		@Override
		public void mousePressed(MouseEvent e) {
			if (tool != null) {
				tool.dispatchMousePressed(e);
			}
		}
		
		/**
		 * <p>Invoked when a mouse button has been released on a component.</p>
		 */
		@Override
		public void mouseReleased(MouseEvent e) {
			if (tool != null) {
				tool.dispatchMouseReleased(e);
			}
		}
		
		/**
		 * <p>Invoked when a mouse button is pressed on a component and then dragged.</p> 
		 */
		@Override
		public void mouseDragged(MouseEvent e) {
			if (tool != null) {
				tool.dispatchMouseDragged(e);
			}
		}

		/**
		 * <p>Invoked when the mouse has been moved on a component with no buttons down.</p>
		 */
		@Override
		public void mouseMoved(MouseEvent e) {
			if (tool != null) {
				tool.dispatchMouseMoved(e);
			}
		}
		
		/**
		 * <p>Invoked when a platform dependent drag initiating gesture has been recognized.</p>
		 */
		public void dragGestureRecognized(DragGestureEvent e) {
			if (tool != null) {
				tool.dispatchDragGestureRecognized(e);
			}
		}
		
		/**
		 * <p>This method is invoked to signify the end of the drag and drop operation.</p> 
		 */
		public void dragDropEnd(DragSourceDropEvent e) {
			if (tool != null) {
				tool.dispatchDragSourceDropEnd(e);;
			}
		}
		
		/**
		 * <p>
		 * This method is invoked to signify that the Drag Mouse has entered the Drop Site's
		 * Geometry in the DragSource domain.
		 * </p>
		 */
		public void dragEnter(DragSourceDragEvent e) {
			if (tool != null) {
				tool.dispatchDragSourceEnter(e);;
			}
		}
		
		/**
		 * <p>This method is invoked to signify that the Drag Mouse has exited the Drop Site's
		 * Geometry in the DragSource domain.</p>
		 */
		public void dragExit(DragSourceEvent e) {
			if (tool != null) {
				tool.dispatchDragSourceExit(e);
			}
		}
		
		/**
		 * <p>This method is invoked when the Drag Mouse is still over the Drop Site's
		 * Geometry in the DragSource domain.</p>
		 */
		public void dragOver(DragSourceDragEvent e) {
			if (tool != null) {
				tool.dispatchDragSourceOver(e);
			}
		}
		
		/**
		 * Called if the user has modified
		 * the current drop gesture.
		 */
		public void dropActionChanged(DragSourceDragEvent e) {
			if (tool != null) {
				tool.dispatchDragSourceActionChanged(e);
			}
		}
		
		/**
		 * <p>Is called while a drag operation is ongoing, when the mouse pointer enters the operable part of the 
		 * drop site for the DropTarget registered with this listener.</p>
		 */
		public void dragEnter(DropTargetDragEvent e) {
			if (tool != null) {
				tool.dispatchDropTargetEnter(e);
			}
		}
		
		/**
		 * <p>Is called when a drag operation is ongoing, while the mouse pointer is still over the operable part of the drop site for the
		 * DropTarget registered with this listener.</p>
		 */
		public void dragOver(DropTargetDragEvent e) {
			if (tool != null) {
				tool.dispatchDropTargetOver(e);
			}
		}
		
		/**
		 * <p>Called if the user has modified
		 * the current drop gesture.</p>
		 */
		public void dropActionChanged(DropTargetDragEvent e) {
			if (tool != null) {
				tool.dispatchDropTargetActionChanged(e);
			}
		}
		
		/**
		 * <p>The drag operation has departed
		 * the DropTarget without dropping</p>
		 */
		public void dragExit(DropTargetEvent e) {
			if (tool != null) {
				tool.dispatchDropTargetExit(e);
			}
		}
		
		/**
		 * <p>Called when the drag operation has
		 * terminated with a drop on the operable part of the drop site for
		 * the DropTarget registered with this listener</p>
		 */
		public void drop(DropTargetDropEvent e) {
			if (tool != null) {
				tool.dispatchDrop(e);
			}
		}
		
		/**
		 * <p>Invoked when the mouse wheel is rotated. </p>
		 */
		@Override
		public void mouseWheelMoved(MouseWheelEvent e) {	
			if (tool != null) {
				tool.dispatchMouseWheelMoved(e);
			}
		}
		
    	/**
    	 * Detaches itself from the canvas.
    	 */
        public void detachFromCanvas() {
            if (canvas != null) {
		        canvas.removeMouseListener(this);
		        canvas.removeMouseMotionListener(this);
		        canvas.removeMouseWheelListener(this);
            }
            // Cleared even when nothing was attached, so a later attach always starts from no
            // canvas.
            canvas = null;
        }
    	
    	/**
    	 * Attaches itself to the inner canvas of the tool.
    	 */
        public void attachToCanvas() {
    		// Detaching first keeps repeated attach calls from registering this listener twice on
    		// the same component. It also releases a previous canvas if the inner canvas has
    		// changed.
    		detachFromCanvas();
        	
        	if (tool != null) {
        		// When tool is null, canvas stays null after the detach above, and nothing is
        		// attached.
        		canvas = tool.getInnerCanvas();
        	}
        	
		    // Only the mouse, motion and wheel listeners are registered here. The drag and drop
		    // interfaces reach the canvas only through the getInternal... listener getters.
		    if (canvas != null) {
		        canvas.addMouseListener(this);
		        canvas.addMouseWheelListener(this);
		        canvas.addMouseMotionListener(this);
		    }		    
        }
        
        /**
         * The tool which acts upon this listener's notifications.
         */
        private TSEWindowInputTool tool = null;
        
        /**
         * The canvas on which this listener is listening for events.
         */
        private JComponent canvas = null;
	}
	
	/**
	 * <p>Dispatches the mouse clicked event from the {@link #inputListener} mouse listener.</p>
	 * 
	 * @param event	the MouseEvent arising from a click operation.
	 */
	private final void dispatchMouseClicked(MouseEvent event) {
		onMouseClicked(event);
	}
	
	/**
	 * <p>Dispatches the mouse entered event from the {@link #inputListener} mouse listener.</p>
	 * 
	 * @param event	the MouseEvent arising from entering a window action.
	 */
	private final void dispatchMouseEntered(MouseEvent event) {
		onMouseEntered(event);
	}
	
	/**
	 * <p>Dispatches the mouse exited event from the {@link #inputListener} mouse listener.</p>
	 * 
	 * @param event	the MouseEvent arising from an exit window action.
	 */
	private final void dispatchMouseExited(MouseEvent event) {
		onMouseExited(event);
	}
	
	/**
	 * <p>Dispatches the mouse pressed event from the {@link #inputListener} mouse listener.</p>
	 * 
	 * @param event	the MouseEvent arising from a mouse-depressed action.
	 */
	private final void dispatchMousePressed(MouseEvent event) {
		// Cleared on press so that a flag left over from a drag that never reported its end cannot
		// block mouse dragging for the next gesture.
		setDragInProgress(false);
		onMousePressed(event);
	}
	
	/**
	 * <p>Dispatches the mouse released event from the {@link #inputListener} mouse listener.</p>
	 * 
	 * @param event	the MouseEvent arising from a mouse-released action.
	 */
	private final void dispatchMouseReleased(MouseEvent event) {
		// Cleared on release as well, so that the flag never outlives the mouse gesture that
		// started it.
		setDragInProgress(false);
		onMouseReleased(event);
	}
	
	/**
	 * <p>Dispatches the mouse dragged event from the {@link #inputListener} mouse listener.</p>
	 * 
	 * @param event	the MouseEvent arising from a mouse-dragged action.
	 */
	private final void dispatchMouseDragged(MouseEvent event) {
		// if a drag and drop action is currently in progress, it should NOT be possible to force a mouse dragged action like a lasso etc...
		if (!isDragInProgress()) {
			// While a drag and drop is in progress, mouse-dragged events are dropped here.
			// onMouseDragged, and every tool it forwards to, never sees them.
			onMouseDragged(event); 
		}
	}
	
	/**
	 * <p>Dispatches the mouse moved  event from the {@link #inputListener} mouse listener.</p>
	 * 
	 * @param event	the MouseEvent arising from a mouse-moved action.
	 */
	private final void dispatchMouseMoved(MouseEvent event) {
		onMouseMoved(event);
	}
	
    /**
	 * <p>Dispatches the gesture recognized event from the {@link #inputListener} mouse listener.
	 * The event is only handled, and a drag marked as in progress, if its drag action is
	 * acceptable to the swing canvas.</p>
     * 
     * @param	event the drag gesture event arising from the triggering gesture.
     */
	private final void dispatchDragGestureRecognized(DragGestureEvent event) {
		// check that the drag and drop action supports the action associated with the drag gesture.
		
		if ( ( event.getDragAction() & getSwingCanvas().getAcceptableDragActions() ) == 0 ){
			return;
		}
		
		// Set before the handler runs, so mouse-dragged events that arrive during the drag and
		// drop are already suppressed by dispatchMouseDragged.
		setDragInProgress(true);
		onDragGestureRecognized(event);
	}
	
	/**
	 * <p>
	 * Dispatches the end of the drag operation and clears the drag in progress flag.
	 * </p>
	 * 
	 * @param event DragSourceDropEvent 
	 */
	private final void dispatchDragSourceDropEnd(DragSourceDropEvent event) {
		// Cleared before the handler runs, so handlers see the drag as finished.
		setDragInProgress(false);
		onDragDropEnd(event);
	}
	
	/**
	 * <p>
	 * Dispatches the drag source enter event.
	 * </p>
	 * 
	 * @param event DragSourceDragEvent 
	 */
	private final void dispatchDragSourceEnter(DragSourceDragEvent event) {
		onDragEnter(event);
	}
	
	/**
	 * <p>
	 * Dispatches the drag source over event.
	 * </p>
	 * 
	 * @param event DragSourceDragEvent 
	 */	
	private final void dispatchDragSourceOver(DragSourceDragEvent event) {
		onDragOver(event);
	}
	
	/**
	 * <p>
	 * Dispatches the drag source exit event.
	 * </p>
	 * 
	 * @param event DragSourceEvent 
	 */	
	private final void dispatchDragSourceExit(DragSourceEvent event) {
		onDragExit(event);
	}
	
	/**
	 * <p>
	 * Dispatches the modification of the drop action by
	 * the user while dragging.
	 * </p>
	 *  
	 * @param event DragSourceDragEvent 
	 */
	private final void dispatchDragSourceActionChanged(DragSourceDragEvent event) {
		onDropActionChanged(event);
	}
	
	/**
	 * <p>
	 * Dispatches the drop target enter event. The current action of the
	 * active tool is cancelled first.
	 * </p>
	 * 
	 * @param event DropTargetDragEvent 
	 */	
	private final void dispatchDropTargetEnter(DropTargetDragEvent event) {
		// The active tool's current action is cancelled before the enter event is forwarded. An
		// incoming drag then does not run on top of an unfinished action. This call requires the
		// tool manager to have an active tool.
		getToolManager().getActiveTool().cancelAction();
		onDragEnter(event);
	}
	
	/**
	 * <p>
	 * Dispatches the drop target over event.
	 * </p>
	 * 
	 * @param event DropTargetDragEvent 
	 */
	private final void dispatchDropTargetOver(DropTargetDragEvent event) {
		onDragOver(event);
	}
	
	/**
	 * <p>
	 * Dispatches the mouse wheel event from the {@link #inputListener} mouse listener.
	 * </p>
	 * 
	 * @param event MouseWheelEvent 
	 */
	private final void dispatchMouseWheelMoved(MouseWheelEvent event) {
		onMouseWheelMoved(event);
	}
	
	/**
	 * <p>
	 * Dispatches the change of the drop action by the user.
	 * </p>
	 * 
	 * @param event DropTargetDragEvent 
	 */
	private final void dispatchDropTargetActionChanged(DropTargetDragEvent event) {
		onDropActionChanged(event);
	}
	
	/**
	 * <p>
	 * Dispatches the event signifying that the Drag Operation
	 * has left the Drop Target without dropping.
	 * </p>
	 * 
	 * @param event DropTargetEvent 
	 */
	private final void dispatchDropTargetExit(DropTargetEvent event) {
		onDragExit(event);
	}
	
	/**
	 * <p>
	 * Dispatches the drop event.
	 * </p>
	 * 
	 * @param event DropTargetDropEvent 
	 */
	private final void dispatchDrop(DropTargetDropEvent event) {
		onDrop(event);
	}
	
	/**
	 * Handles the mouse clicked event. By default, the event is passed
	 * to the default tool of the tool manager (unless this tool is that default tool).
	 * 
	 * @param	e			the mouse event.
	 */
	public void onMouseClicked(MouseEvent e) {
		// The event is forwarded to the tool manager's default tool only when that tool is another
		// TSEWindowInputTool. The "!= this" test stops the default tool from calling itself
		// forever. If the default tool is not an input tool, the event is dropped. The other on...
		// handlers below follow the same rule.
		TSTool swingCanvasDefaultTool = getSwingCanvas().getToolManager().getDefaultTool();
		
		if ( ( swingCanvasDefaultTool != this ) && ( swingCanvasDefaultTool instanceof TSEWindowInputTool ) ) {
			( (TSEWindowInputTool) swingCanvasDefaultTool ).onMouseClicked(e);
		}
	}
	
	/**
	 * Handles the mouse pressed event. By default, the event is passed
	 * to the default tool of the tool manager (unless this tool is that default tool).
	 * 
	 * @param	e			the mouse event.
	 */
	public void onMousePressed(MouseEvent e) {
		TSTool swingCanvasDefaultTool = getSwingCanvas().getToolManager().getDefaultTool();
		
		if ( ( swingCanvasDefaultTool != this ) && ( swingCanvasDefaultTool instanceof TSEWindowInputTool ) ) {
			( (TSEWindowInputTool) swingCanvasDefaultTool ).onMousePressed(e);
		}
	}
	
	/**
	 * Handles the mouse released event. By default, the event is passed
	 * to the default tool of the tool manager (unless this tool is that default tool).
	 * 
	 * @param	e			the mouse event.
	 */
	public void onMouseReleased(MouseEvent e) {
		TSTool swingCanvasDefaultTool = getSwingCanvas().getToolManager().getDefaultTool();
		
		if ( ( swingCanvasDefaultTool != this ) && ( swingCanvasDefaultTool instanceof TSEWindowInputTool ) ) {
			( (TSEWindowInputTool) swingCanvasDefaultTool ).onMouseReleased(e);
		}
	}
	
	/**
	 * Handles the mouse wheel event.
	 * <p>
	 * If the canvas is an overview, then its master canvas is used.
	 * </p>
	 * <p>
	 * If mouse wheel zoom is on, the canvas is zoomed in/out around the mouse location.
	 * Otherwise the canvas is scrolled vertically by the units to scroll multiplied by
	 * the mouse wheel scrolling factor preference.
	 * </p>
	 * @param event	the mouse wheel event.
	 */
	public void onMouseWheelMoved(MouseWheelEvent event) {	
		TSSwingCanvas canvas = getSwingCanvas();
		
		// On an overview, zooming and scrolling act on its master canvas. The world point and the
		// overview flag passed to performZoom are still taken from the overview canvas itself.
		if ( getSwingCanvas().isOverview() ) {
			canvas = 
				(TSSwingCanvas) ((TSOverview)getSwingCanvas()).getMasterCanvas();
		}
		
		if ( isMouseWheelZoom() ) {
			// The current wait-cursor setting is saved and turned off during the zoom. Afterwards
			// it is restored to the saved value, not forced on.
			boolean waitCursorShown = canvas.isWaitCursorShownOnInnerCanvas();
			canvas.setWaitCursorShownOnInnerCanvas(false);
			
			// The event manager's context is switched to this tool's event context for the zoom,
			// then restored to the saved value.
			int currentContext = getEventManager().getContext();
			getEventManager().setContext(getEventContext());
			// event.getUnitsToScroll() carries the wheel direction. mouseZoomReverse decides how
			// that direction maps to zooming in or out.
			TSEInteractiveZoomHelper.performZoom(canvas, 
				TSEInteractiveZoomHelper.calculateScrollZoomFactor(canvas, event.getUnitsToScroll(),
					mouseZoomReverse), getWorldPoint(event), getSwingCanvas().isOverview());
			getEventManager().setContext(currentContext);
			
			canvas.setWaitCursorShownOnInnerCanvas(waitCursorShown);
		}
		else {
			int scrollEventAmount = event.getUnitsToScroll();
			
			double mouseWheelScrollingFactor = new TSToolPreferenceTailor(canvas.getPreferenceData()).
			getMouseWheelScrollingFactor();
			
			// Scrolls vertically only. The product is truncated toward zero: 3 units with a factor
			// of 10.0 scroll by 30, but 3 units with a factor of 0.2 give 0.6, which becomes 0 and
			// does not scroll.
			canvas.scrollBy(0,((int) (scrollEventAmount * mouseWheelScrollingFactor)), true);
		}
	}
	
	/**
	 * Handles the mouse dragged event. By default, the event is passed
	 * to the default tool of the tool manager (unless this tool is that default tool).
	 * 
	 * @param	e			the mouse event.
	 */
	public void onMouseDragged(MouseEvent e) {
		TSTool swingCanvasDefaultTool = getSwingCanvas().getToolManager().getDefaultTool();
				
		if ( ( swingCanvasDefaultTool != this ) && ( swingCanvasDefaultTool instanceof TSEWindowInputTool ) ) {
			( (TSEWindowInputTool) swingCanvasDefaultTool ).onMouseDragged(e);
		}
	}
	
	/**
	 * Handles the mouse moved event. By default, the event is passed
	 * to the default tool of the tool manager (unless this tool is that default tool).
	 * 
	 * @param	e			the mouse event.
	 */
	public void onMouseMoved(MouseEvent e) {
		TSTool swingCanvasDefaultTool = getSwingCanvas().getToolManager().getDefaultTool();
		
		if ( ( swingCanvasDefaultTool != this ) && ( swingCanvasDefaultTool instanceof TSEWindowInputTool ) ) {
			( (TSEWindowInputTool) swingCanvasDefaultTool ).onMouseMoved(e);
		}
	}
	
	/**
	 * Handles the mouse entered event. By default, the event is passed
	 * to the default tool of the tool manager (unless this tool is that default tool).
	 * 
	 * @param	e			the mouse event.
	 */
	public void onMouseEntered(MouseEvent e) {
		TSTool swingCanvasDefaultTool = getSwingCanvas().getToolManager().getDefaultTool();
		
		if ( ( swingCanvasDefaultTool != this ) && ( swingCanvasDefaultTool instanceof TSEWindowInputTool ) ) {
			( (TSEWindowInputTool) swingCanvasDefaultTool ).onMouseEntered(e);
			
		}
	}
	
	/**
	 * Handles the mouse exited event. By default, the event is passed
	 * to the default tool of the tool manager (unless this tool is that default tool).
	 * 
	 * @param	e			the mouse event.
	 */
	public void onMouseExited(MouseEvent e) {
		TSTool swingCanvasDefaultTool = getSwingCanvas().getToolManager().getDefaultTool();
		
		if ( ( swingCanvasDefaultTool != this ) && ( swingCanvasDefaultTool instanceof TSEWindowInputTool ) ) {
			( (TSEWindowInputTool) swingCanvasDefaultTool ).onMouseExited(e);
		}
	}
	
	//Drag and Drop methods.
	
    /**
	 * <p>Handles the gesture recognized event. By default, the event is passed
	 * to the default tool of the tool manager (unless this tool is that default tool).</p>
	 *
     * @param	event the drag gesture event arising from the triggering gesture.
     */
	public void onDragGestureRecognized(DragGestureEvent event) {
		
		TSTool swingCanvasDefaultTool = getSwingCanvas().getToolManager().getDefaultTool();
		
		if ( ( swingCanvasDefaultTool != this ) && ( swingCanvasDefaultTool instanceof TSEWindowInputTool ) ) {
			( (TSEWindowInputTool) swingCanvasDefaultTool ).onDragGestureRecognized(event);
		}
	}
	
	/**
     * <p>
     * This method is invoked to signify the end of the drag operation.
     * By default, the event is passed to the default tool of the tool manager
     * (unless this tool is that default tool).
     * </p>
     * 
     * @param event 	a DragSourceDropEvent. 
     */
	public void onDragDropEnd(DragSourceDropEvent event) {
		
		TSTool swingCanvasDefaultTool = getSwingCanvas().getToolManager().getDefaultTool();
		
		if ( ( swingCanvasDefaultTool != this ) && ( swingCanvasDefaultTool instanceof TSEWindowInputTool ) ) {
			( (TSEWindowInputTool) swingCanvasDefaultTool ).onDragDropEnd(event);
		}
	}
	
    /**
	 * <p>
	 * The drag cursor has entered a drop site.
	 * </p><p>
     * By default, the event is passed to the default tool of the tool manager
     * (unless this tool is that default tool).
     * </p>
     * 
     * @param event 	a DragSourceDragEvent
     */
	public void onDragEnter(DragSourceDragEvent event) {
		TSTool swingCanvasDefaultTool = getSwingCanvas().getToolManager().getDefaultTool();
		
		if ( ( swingCanvasDefaultTool != this ) && ( swingCanvasDefaultTool instanceof TSEWindowInputTool ) ) {
			( (TSEWindowInputTool) swingCanvasDefaultTool ).onDragEnter(event);
		}
	}
	
    /**
     * <p>
     * The drag cursor is still over a drop site.
     * </p><p>
     * By default, the event is passed to the default tool of the tool manager
     * (unless this tool is that default tool).
     * </p>
     * 
     * @param event 	a DragSourceDragEvent
     */
	public void onDragOver(DragSourceDragEvent event) {
		TSTool swingCanvasDefaultTool = getSwingCanvas().getToolManager().getDefaultTool();
		
		if ( ( swingCanvasDefaultTool != this ) && ( swingCanvasDefaultTool instanceof TSEWindowInputTool ) ) {
			( (TSEWindowInputTool) swingCanvasDefaultTool ).onDragOver(event);
		}
	}
	
    /**
     * <p>
     * The drag cursor has exited a drop site.
     * </p><p>
     * By default, the event is passed to the default tool of the tool manager
     * (unless this tool is that default tool).
     * </p>
     * 
     * @param event 	a <code>DragSourceEvent</code>
     */
	public void onDragExit(DragSourceEvent event) {
		TSTool swingCanvasDefaultTool = getSwingCanvas().getToolManager().getDefaultTool();
		
		if ( ( swingCanvasDefaultTool != this ) && ( swingCanvasDefaultTool instanceof TSEWindowInputTool ) ) {
			( (TSEWindowInputTool) swingCanvasDefaultTool ).onDragExit(event);
		}
	}
	
    /**
     * <p>
     * Called on modification of the drop action by
     * the user while dragging. For example the state of the ctrl key might be changing.
     * </p><p>
     * By default, the event is passed to the default tool of the tool manager
     * (unless this tool is that default tool).
     * </p>
     * 
     * @param event 	a DragSourceDragEvent
     */
	public void onDropActionChanged(DragSourceDragEvent event) {
		TSTool swingCanvasDefaultTool = getSwingCanvas().getToolManager().getDefaultTool();
		
		if ( ( swingCanvasDefaultTool != this ) && ( swingCanvasDefaultTool instanceof TSEWindowInputTool ) ) {
			( (TSEWindowInputTool) swingCanvasDefaultTool ).onDropActionChanged(event);
		}
	}
	
	
    /**
     * <p>
     * The drag cursor has entered the drop target.
     * </p><p>
     * By default, the event is passed to the default tool of the tool manager
     * (unless this tool is that default tool).
     * </p>
     * 
     * @param event 	a DropTargetDragEvent
     */
	public void onDragEnter(DropTargetDragEvent event) {
		TSTool swingCanvasDefaultTool = getSwingCanvas().getToolManager().getDefaultTool();
		
		if ( ( swingCanvasDefaultTool != this ) && ( swingCanvasDefaultTool instanceof TSEWindowInputTool ) ) {
			( (TSEWindowInputTool) swingCanvasDefaultTool ).onDragEnter(event);
		}
	}
	
    /**
     * <p>
     * The drag cursor is still over the drop target.
     * </p><p>
     * By default, the event is passed to the default tool of the tool manager
     * (unless this tool is that default tool).
     * </p>
     * 
     * @param event 	a DropTargetDragEvent
     */
	public void onDragOver(DropTargetDragEvent event) {
		TSTool swingCanvasDefaultTool = getSwingCanvas().getToolManager().getDefaultTool();
		
		if ( ( swingCanvasDefaultTool != this ) && ( swingCanvasDefaultTool instanceof TSEWindowInputTool ) ) {
			( (TSEWindowInputTool) swingCanvasDefaultTool ).onDragOver(event);
		}
	}
	
    /**
     * <p>
     * Called on modification of the drop action by
     * the user while dragging. For example the state of the ctrl key might be changing.
     * </p><p>
     * By default, the event is passed to the default tool of the tool manager
     * (unless this tool is that default tool).
     * </p>
     * 
     * @param event 	a DropTargetDragEvent
     */
	public void onDropActionChanged(DropTargetDragEvent event) {
		TSTool swingCanvasDefaultTool = getSwingCanvas().getToolManager().getDefaultTool();
		
		if ( ( swingCanvasDefaultTool != this ) && ( swingCanvasDefaultTool instanceof TSEWindowInputTool ) ) {
			( (TSEWindowInputTool) swingCanvasDefaultTool ).onDropActionChanged(event);
		}
	}
	
    /**
     * <p>
     * The drag operation has left the drop target without dropping.
     * </p><p>
     * By default, the event is passed to the default tool of the tool manager
     * (unless this tool is that default tool).
     * </p>
     * 
     * @param event 	a DropTargetEvent
     */
	public void onDragExit(DropTargetEvent event) {
		TSTool swingCanvasDefaultTool = getSwingCanvas().getToolManager().getDefaultTool();
		
		if ( ( swingCanvasDefaultTool != this ) && ( swingCanvasDefaultTool instanceof TSEWindowInputTool ) ) {
			( (TSEWindowInputTool) swingCanvasDefaultTool ).onDragExit(event);
		}
	}
	
    /**
     * <p>
     * The drop operation has occurred on the drop target.
     * </p><p>
     * By default, the event is passed to the default tool of the tool manager
     * (unless this tool is that default tool).
     * </p>
     * 
     * @param event 	an instance of <code>DropTargetDropEvent</code>.
     */
	public void onDrop(DropTargetDropEvent event) {
		TSTool swingCanvasDefaultTool = getSwingCanvas().getToolManager().getDefaultTool();
		
		if ( ( swingCanvasDefaultTool != this ) && ( swingCanvasDefaultTool instanceof TSEWindowInputTool ) ) {
			( (TSEWindowInputTool) swingCanvasDefaultTool ).onDrop(event);
		}
	}
	
	/**
	 * <p>Gets a flag indicating whether mouse-based alignment is enabled.</p>
	 * 
	 * @return	'true' if the Alt key is not down for the event,
	 * 			and 'false' otherwise.
	 */
	public boolean isAlignmentEnabled(InputEvent event) {
		// Holding Alt turns alignment off for that event. Every getWorldX, getWorldY and
		// getWorldPoint call depends on this.
		return ! ( event.isAltDown() );
	}
    
    /**
     * <p>Returns the internal drag gesture listener used by this tool.</p>
     * 
     * @return the internal drag gesture listener used by this tool.
     */
    public DragGestureListener getInternalDragGestureListener() {
        // This returns the same object as the drag source and drop target getters, so registering
        // it for one role also routes the other events through this tool.
        return inputListener;
    }

    /**
     * <p>Returns the internal drag source listener used by this tool.</p>
     * 
     * @return the internal drag source listener used by this tool.
     */
    protected DragSourceListener getInternalDragSourceListener() {
        return inputListener;
    }

    /**
     * <p>Returns the internal drop target listener used by this tool.</p>
     * 
     * @return the internal drop target listener used by this tool.
     */
    public DropTargetListener getInternalDropTargetListener() {
        return inputListener;
    }
	
	/**
	 * <p>
	 * Maps the location of the mouse event to a "world" location.
     * </p><p>
     * If alignment is enabled for the event, the location is aligned to the grid.
	 * </p>
	 *  
	 * @param	e			the mouse event.
	 * @return a "world" location resulting from a mouse event.
	 * @see #isAlignmentEnabled(InputEvent)
	 */
	public TSConstPoint getWorldPoint(MouseEvent e) {
		return new TSConstPoint(getWorldX(e), getWorldY(e));
	}
	
	/**
	 * <p>Maps the location of the mouse event to a "world" location with no alignment,
	 * regardless of whether alignment is enabled.</p>
     * 
	 * @param	e			the mouse event.
	 * @return a "world" location resulting from a mouse event.
	 */
	public TSConstPoint getNonalignedWorldPoint(MouseEvent e) {
		return new TSConstPoint(getNonalignedWorldX(e), getNonalignedWorldY(e));
	}
	
	/**
	 * <p>Maps the location of the mouse event to a "world" X.
     * If alignment is enabled for the event, the X is aligned to the grid.
	 * </p>
	 *  
	 * @param	e			the mouse event.
	 * @return a "world" X location resulting from a mouse event.
	 */
	public double getWorldX(MouseEvent e) {
		// Alignment is decided per event by isAlignmentEnabled, so the same tool can return
		// snapped or raw coordinates depending on the Alt key.
		if(isAlignmentEnabled(e)) {
			return getAlignedWorldX(e);
		}
		
		return getNonalignedWorldX(e);
	}
	
	/**
	 * <p>Maps the location of the mouse event to a "world" X with no alignment,
	 * regardless of whether alignment is enabled.</p>
     *  
	 * @param	e			the mouse event.
	 * @return a "world" X location resulting from a mouse event.
	 */
	public double getNonalignedWorldX(MouseEvent e) {
		return getSwingCanvas().getNonalignedWorldX(e.getX());
	}
	
	/**
	 * <p>Maps the location of the mouse event to a "world" Y.
     * If alignment is enabled for the event, the Y is aligned to the grid.
	 * </p>
	 * 
	 * @param	e			the mouse event.
	 * @return a "world" Y location resulting from a mouse event.
	 */
	public double getWorldY(MouseEvent e) {
		if(isAlignmentEnabled(e)) {
			return getAlignedWorldY(e);
		}
		
		return getNonalignedWorldY(e);
	}
	
	/**
	 * <p>Maps the location of the mouse event to a "world" Y with no alignment,
	 * regardless of whether alignment is enabled.</p>
     *  
	 * @param	e			the mouse event.
	 * @return a "world" Y location resulting from a mouse event.
	 */
	public double getNonalignedWorldY(MouseEvent e) {
		return getSwingCanvas().getNonalignedWorldY(e.getY());
	}
	
	/**
	 * <p>Maps the location of the mouse event to a "world" location
	 * aligned to a grid point.</p>
	 * 
	 * @param	e			the mouse event.
	 * @return a "world" location resulting from a mouse event, aligned
	 * to the nearest grid point.
	 * @see #getAlignedWorldX(MouseEvent)
	 * @see #getAlignedWorldY(MouseEvent)
	 */
	public TSConstPoint getAlignedWorldPoint(MouseEvent e) {
		// Both coordinates are always aligned, regardless of the Alt key.
		return new TSPoint(getAlignedWorldX(e), getAlignedWorldY(e));
	}
	
	/**
	 * <p>Maps the location of the mouse event to a "world" X
	 * aligned to the grid.</p>
	 * 
	 * @param	e			the mouse event.
	 * @return a "world" X location resulting from a mouse event, aligned
	 * to the nearest grid point.
	 */
	public double getAlignedWorldX(MouseEvent e) {
		if(getSwingCanvas().hasGrid()) {
			double x = getNonalignedWorldX(e);
			// The stored grid offset is added after snapping. The result is the nearest point of
			// the grid shifted by that offset, not a point of the grid itself.
			return getGridOffsetX() + getSwingCanvas().getGrid().getNearestGridX(x);
		}
		// Without a grid, the aligned value equals the non-aligned one, and the grid offset is not
		// applied.
		return getNonalignedWorldX(e);
	}
	
	/**
	 * <p>Maps the location of the mouse event to a "world" Y
	 * aligned to the grid.</p>
	 * 
	 * @param	e			the mouse event.
	 * @return a "world" Y location resulting from a mouse event, aligned
	 * to the nearest grid point.
	 */
	public double getAlignedWorldY(MouseEvent e) {
		if(getSwingCanvas().hasGrid()) {
			double y = getNonalignedWorldY(e);
			return getGridOffsetY() + getSwingCanvas().getGrid().getNearestGridY(y);
		}
		return getNonalignedWorldY(e);
	}
	
	/**
	 * <p>Sets the grid offsets used when using alignment.</p>
	 * 
	 * @param	offsetX		the X offset.
	 * @param	offsetY		the Y offset.
	 */
	public void setGridOffset(double offsetX, double offsetY) {
		this.gridOffsetX = offsetX;
		this.gridOffsetY = offsetY;
	}
	
	/**
	 * <p>Sets the grid offset used when using alignment by specifying
	 * a world point value.</p>
	 * 
	 * @param	p		the world point.
	 */
	public void setGridOffset(TSConstPoint p) {
		// Zeroed first, so a canvas without a grid leaves both offsets at 0 instead of keeping
		// values from an earlier call.
		this.gridOffsetX = 0.0;
		this.gridOffsetY = 0.0;
		if(getSwingCanvas().hasGrid()){
			// The offset is the distance from p to the nearest grid point. For example, p.x = 23
			// with nearest grid X 20 gives an offset of 3. getAlignedWorldX then returns 3 +
			// nearest(x), so a mouse at 47 with nearest 50 aligns to 53. Snapping therefore keeps
			// the same offset from the grid that p had.
			gridOffsetX = p.getX() - getSwingCanvas().getGrid().getNearestGridX(p.getX());
			gridOffsetY = p.getY() - getSwingCanvas().getGrid().getNearestGridY(p.getY());
		}
	}
	
	/**
	 * <p>Gets the X grid offset.</p>
	 * 
	 * @return	the X grid offset.
	 * @see #setGridOffset(double, double)
	 */
	public double getGridOffsetX() {
		return gridOffsetX;
	}
	
	/**
	 * <p>Gets the Y grid offset.</p>
	 * 
	 * @return	the Y grid offset.
	 * @see #setGridOffset(double, double)
	 */
	public double getGridOffsetY() {
		return gridOffsetY;
	}
	
	/**
	 * <p>Gets the tooltip text for the given mouse event.</p>
	 * 
	 * @param	event		the mouse event.
	 * @return	the tooltip text for the event.
	 */
	public String getToolTipText(MouseEvent event) {
		// This entry point never resolves composite element text. Only callers of the two-argument
		// form with true get the label lookup.
		return getTooltipText(event);
	}
	
	/**
	 * <p>Gets the tooltip text for the given mouse event.</p>
	 * 
	 * @param	e			the mouse event.
	 * @return	the tooltip text for the event.
	 */
	public String getTooltipText(MouseEvent e) {
		return getTooltipText(e, false);
	}
	
	/**
	 * <p>Gets the tooltip text for the given mouse event.</p>
	 * 
	 * @param	e			the mouse event.
	 * @param	resolveCompositeText		a flag indicating whether composite text should be resolved.
	 * @return	the tooltip text for the event.
	 */
	protected String getTooltipText(MouseEvent e, boolean resolveCompositeText) {
		String tooltipFormat = null;
		
		String tooltip = null;
		
		TSEObject object = null;
		
		// get the non-aligned world point.
		TSConstPoint unalignedPoint = getNonalignedWorldPoint(e);

		// Hit testing uses the non-aligned point, so the tooltip belongs to whatever is under the
		// cursor rather than at a snapped grid position.
		TSEHitTesting hitTesting = getHitTesting();
		
		// The nested-graph interaction preference also decides whether hit testing looks into
		// nested graphs when choosing the tooltip's object.
		boolean enableTooltipForNestedGraph = new TSToolPreferenceTailor(getSwingCanvas().getPreferenceData()).isNestedGraphInteractionEnabled();
		
		object = hitTesting.getGraphObjectAt(unalignedPoint, getGraph(), enableTooltipForNestedGraph);

		if ( object != null ) {
			// first we check the object.
			tooltip = object.getTooltipText();
		
			// the default tooltip on the object is the one associated with the object.
            if (resolveCompositeText && object.getUI() instanceof TSCompositeObjectUI) {
                // the object we have picked is a composite node, and we want to resolve composite text
                // for its elements.
                TSUIElement picked = ((TSCompositeObjectUI) object.getUI()).getUIElementAt(unalignedPoint.getX(), unalignedPoint.getY(), false); 
                
                // When no element of the composite UI is under the point, the object's own tooltip
                // is kept.
                if ( picked != null ) {
                    // now we have found the picked element, get the tooltip for it.
                    String toolTip = TSUIStyleHelper.getToolTip(picked, ((TSCompositeObjectUI) object.getUI()).getStyle(), (TSAttributedObject) object);

                    // The element's tooltip is treated as a label key and looked up in the system
                    // label bundle.
                    if ( toolTip != null && toolTip.length() > 0 ) {
                        // we assume the value is a label key, we check our label database for the string.
                        TSEResourceBundleWrapper labelResources =
                            TSEResourceBundleWrapper.getSystemLabelBundle();
                        String label =
                            labelResources.getStringSafely(toolTip, false);
                        
                        // Only a non-empty resolved label replaces the object's tooltip. An
                        // unknown key or an empty label leaves the object's tooltip unchanged.
                        if ( label != null && label.length() > 0 ) {
                            // the label replaces the tooltip of the object.
                            tooltip = label;
                        }
                    }
                }	
            }
		}
		
		// A tooltip counts as empty when it holds only spaces and newlines. A tab or any other
		// character makes it non-empty. An empty tooltip falls through to the final return.
		boolean empty = true;
		
		if ( tooltip != null && tooltip.length() > 0) {
			for ( int i=0; i < tooltip.length(); i++ ) {
				char ch = tooltip.charAt(i);
				
				if ( ch != ' ' && ch != '\n' ) {
					empty = false;
					break;
				}
			}
			
			if ( !empty ) {
				// have we a multi-line string?
				int pos = -1;
				
				// Replaces each newline with "<br>" so that multi-line text renders as HTML lines.
				// The search restarts at pos, which now holds the '<' of the inserted tag, so the
				// scan moves forward and does not loop. indexOf treats the starting -1 as 0. For
				// example, "a\nb\nc" becomes "a<br>b<br>c".
				while ( ( pos = tooltip.indexOf("\n", pos) ) != -1 ) {
					// insert the <br> in the string.
					tooltip = tooltip.substring(0, pos) + 
							  "<br>" +
							  tooltip.substring(pos+1);
				}
				
				// place the text into the tooltip format of the swing canvas.
				tooltipFormat = TSSwingCanvas.getTooltipFormat();
				// The tooltip is substituted for TOOLTIP_PLACEHOLDER in the swing canvas's tooltip
				// format.
				return TSSystem.replace(tooltipFormat, TSSwingCanvas.TOOLTIP_PLACEHOLDER, tooltip);
			}
		}
		// tooltipFormat is still null here, because it is only assigned just before the early
		// return. So a missing, zero-length or blank tooltip yields null.
		return tooltipFormat;
	}
	
	/**
	 * <p>Gets the location where the tooltip value should be placed.</p>
	 * 
	 * @return	the tooltip location.
	 */
	public Point getToolTipLocation(MouseEvent e) {
		return getSwingCanvas().getToolTipLocation(e);
	}
	
	/**
	 * <p>Always returns null in this tool.</p>
	 */
	public MouseEvent getMouseEvent() {
		// Callers of this tool must handle a null mouse event.
		return null;
	}
	
	/**
	 * <p>Gets a flag indicating whether a drag operation is in progress.</p>
	 * 
	 * @return	'true' if drag and drop is in progress, and 'false' otherwise.
	 */
	protected boolean isDragInProgress(){
		return dragInProgress;
	}
	
	/**
	 * <p>Sets a flag indicating whether a drag operation is in progress.</p>
	 * 
	 * @param	dragInProgress	'true' if drag and drop is in progress, and 'false' otherwise.
	 */
	protected void setDragInProgress(boolean dragInProgress){
		this.dragInProgress = dragInProgress;
	}
	
	
	///////////////////////////////////////////////////////////

	
	double gridOffsetX = 0;
	
	/**
	 * Both offsets start at 0, so alignment snaps to the plain grid until setGridOffset is called.
	 */
	double gridOffsetY = 0;
	
	/**
	 * This one listener object serves as the mouse, wheel, drag gesture, drag source and drop
	 * target listener. The three getters all return it.
	 */
	private InputListener inputListener;
	
	/**
	 * A flag indicating whether a drag and drop action is currently in progress.
	 */
	boolean dragInProgress;
	
	/**
	 * An on/off mouse wheel zoom.  If on, then it performs as zoom in/out.
	 */
	protected boolean mouseWheelZoom = true;
	
	/**
	 * Defines whether the mouse zoom direction should correspond to the mouse direction or not.
	 */
	protected boolean mouseZoomReverse = true;

	/**
	 * Determines if the mouse wheel zoom is on.
	 * 
	 */
	public boolean isMouseWheelZoom() {
		return mouseWheelZoom;
	}
	/**
	 * Returns whether the mouse zoom direction should correspond to the mouse direction or not.
	 * @return the mouse zoom reverse flag.
	 */
	public boolean isMouseZoomReverse() {
		return mouseZoomReverse;
	}

	/**
	 * Sets the mouse wheel zoom on or off.
	 * 
	 */
	public void setMouseWheelZoom(boolean b) {
		mouseWheelZoom = b;
	}
	/**
	 * Sets the mouse zoom direction.
	 * @param newMouseZoomReverse the new mouse zoom reverse flag.
	 */
	public void setMouseZoomReverse(boolean newMouseZoomReverse) {
		this.mouseZoomReverse = newMouseZoomReverse;
	}


}
