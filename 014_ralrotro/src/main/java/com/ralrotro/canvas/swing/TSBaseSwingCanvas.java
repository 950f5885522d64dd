package com.ralrotro.canvas.swing;

import com.ralrotro.canvas.TSBaseCanvasInterface;
import com.ralrotro.canvas.TSCanvas;
import com.ralrotro.canvas.TSERenderableObject;
import com.ralrotro.canvas.TSViewportCanvas;
import com.ralrotro.canvas.TSViewportHelper;
import com.ralrotro.canvas.image.TSImageCanvas;
import com.ralrotro.canvas.image.TSImageCanvasPreferenceTailor;
import com.ralrotro.canvas.rendering.TSBaseRenderingManager;
import com.ralrotro.canvas.rendering.TSRenderingManager;
import com.ralrotro.canvas.rendering.TSRenderingPreferenceTailor;
import com.ralrotro.canvas.rendering.awt.TSEDefaultGraphics;
import com.ralrotro.canvas.rendering.awt.TSEDefaultPrinterGraphics;
import com.ralrotro.canvas.rendering.awt.TSEGraphicsRenderingContext;
import com.ralrotro.common.ExtendedLinkedList;
import com.ralrotro.drawing.TSGeometricObject;
import com.ralrotro.drawing.event.TSAbstractLayoutRunningListener;
import com.ralrotro.drawing.event.TSLayoutEventData;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSExpTransform;
import com.ralrotro.drawing.geometry.TSPoint;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graphicaldrawing.TSEConnector;
import com.ralrotro.graphicaldrawing.TSEConnectorLabel;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEEdgeLabel;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSENodeLabel;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.graphicaldrawing.TSSelectableObject;
import com.ralrotro.graphicaldrawing.TSTransform;
import com.ralrotro.graphicaldrawing.awt.TSEFont;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.graphicaldrawing.event.TSEModeChangeEvent;
import com.ralrotro.graphicaldrawing.event.TSEModeChangeEventData;
import com.ralrotro.graphicaldrawing.event.TSEViewportChangeEvent;
import com.ralrotro.graphicaldrawing.event.TSEViewportChangeEventData;
import com.ralrotro.graphicaldrawing.grid.TSGrid;
import com.ralrotro.graphicaldrawing.ui.simple.TSEBackgroundGraphUI;
import com.ralrotro.interactive.TSHitTesting;
import com.ralrotro.interactive.TSHitTestingInterface;
import com.ralrotro.interactive.animation.TSAnimationEventAdaptor;
import com.ralrotro.interactive.animation.TSAnimationEventListener;
import com.ralrotro.interactive.animation.TSAnimationManager;
import com.ralrotro.interactive.animation.TSBaseAnimator;
import com.ralrotro.interactive.command.TSCommandHelper;
import com.ralrotro.interactive.command.TSCommandManager;
import com.ralrotro.interactive.command.editing.TSBaseLayoutWorker;
import com.ralrotro.interactive.command.editing.TSLayoutOperationCommand;
import com.ralrotro.interactive.command.editing.TSLayoutWorker;
import com.ralrotro.interactive.tool.TSToolManager;
import com.ralrotro.licensing.TSILicenseManager;
import com.ralrotro.service.layout.client.TSLayoutProxy;
import com.ralrotro.util.TSHashMap;
import com.ralrotro.util.TSInternalFeatures;
import com.ralrotro.util.TSSystem;
import com.ralrotro.util.event.TSEvent;
import com.ralrotro.util.event.TSGroupEventData;
import com.ralrotro.util.event.TSPreferenceChangeEvent;
import com.ralrotro.util.event.TSPreferenceChangeEventData;
import com.ralrotro.util.event.TSPreferenceChangeListener;
import com.ralrotro.util.event.TSPreferenceEventManager;
import com.ralrotro.util.preference.TSPreferenceData;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.print.PrinterGraphics;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.SwingUtilities;

/**
 * The TSBaseSwingCanvas class enables basic rendering operations on the
 * {@link TSEGraphManager} graph manager associated with this canvas object.
 * TSBaseSwingCanvas also handles most of the mouse event and operations initiated by the user on the
 * surface of the canvas, including scrollbar events.
 *
 * @see TSBaseCanvasInterface
 */
public class TSBaseSwingCanvas extends JComponent implements TSBaseCanvasInterface, TSPreferenceChangeListener,
	Serializable {

	/**
	 * The serialization version of the TSBaseSwingCanvas class.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The default constructor creates a TSBaseSwingCanvas object that is associated with an automatically
	 * created internal {@link TSEGraphManager} graph manager object.
	 */
	public TSBaseSwingCanvas() {
		this(null, true);
	}


	/**
	 * The constructor accepts a TSEGraphManager object, which is
	 * typically stores the entire graph data (nodes, edges, labels, etc.) that
	 * is to be rendered by the <code>TSBaseSwingCanvas</code> object for display to the user.
	 *
	 * @param manager
	 *            an existing TSEGraphManager object containing all
	 *            the graph data to be rendered by this canvas
	 */
	public TSBaseSwingCanvas(TSEGraphManager manager) {
		this(manager, true);
	}


	/**
	 * The constructor accepts a boolean input, which determines if scroll bars
	 * will be visible on this TSBaseSwingCanvas object.
	 *
	 * @param withScrollBars
	 *            whether to show the canvas with scroll bars
	 */
	public TSBaseSwingCanvas(boolean withScrollBars) {
		this(null, withScrollBars);
	}


	/**
	 * The constructor accepts a TSEGraphManager object and a boolean input,
	 * which determines if scroll bars will appear on this TSBaseSwingCanvas object.
	 *
	 * @param manager
	 *            an existing TSEGraphManager object containing all
	 *            the graph data to be rendered by this canvas
	 * @param withScrollBars
	 *            whether to show the canvas with scroll bars
	 */
	public TSBaseSwingCanvas(TSEGraphManager manager, boolean withScrollBars) {
		// The license check runs first, so an unlicensed construction fails before any GUI or
		// graph state exists.
		TSILicenseManager.checkLicenseException(
			TSInternalFeatures.TSVJ_BASE);

		// Preference data must exist before the fit at the end reads its zoom limits.
		preferenceData = newPreferenceData();

		// createGUI creates the inner canvas and the scroll bars, which the listener registration
		// and scroll range steps below use.
		createGUI(withScrollBars);

		if (layoutListener != null) {
			layoutListener.unRegisterLayoutListener();
			layoutListener = null;
		}

		if (manager == null) {
			graphManager = generateGraphManager();
		} else {
			// An overview canvas only keeps a reference to the given manager. It does not become
			// the current canvas or push its transform into the manager.
			if (isOverview()) {
				graphManager = manager;
			} else {
				graphManager = manager;
				graphManager.setCurrentCanvas(this);
				graphManager.setCanvasTransform(getTransform());

				((TSEGraph) graphManager.getMainDisplayGraph()).setSelected(true);
			}
		}

		// The layout listener is tied to the graph manager, so it is created only once the manager
		// is settled.
		if (graphManager != null && layoutListener == null) {
			layoutListener = new LayoutRunningListener();
		}
		addDrawingInvalidationEventListener();

		animationListener = new AnimationStateListener(true);

		// by default show wait cursor on inner canvas
		setWaitCursorShownOnInnerCanvas(true);

		//---- Listeners -------------------------
		
		TSEScrollBarListener tseSBV= new TSEScrollBarListener(this);
		verticalScrollBar.addAdjustmentListener(tseSBV);
		horizontalScrollBar.addAdjustmentListener(tseSBV);

		// Enabling mouse and mouse motion events makes AWT deliver them to this component even
		// without registered listeners.
		enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
		
		getPreferenceData().getEventManager().addPreferenceChangeListener(getPreferenceData(), this);

		renderableObjects = new ExtendedLinkedList();

		// The scroll range needs the graph frame and the inner canvas, so it comes after both
		// exist.
		setScrollRange(getDefaultScrollRange());

		// Run mode is set after the graph manager exists, because a subclass default of true fires
		// a mode event through the manager's event manager.
		setInRunMode(isInRunModeByDefault());

		// Hit testing is created before the final fit. The fit comes last because it uses the
		// graph, the preferences and the inner canvas size.
		hitTesting = newHitTesting();

		// fit the frame of the graph into the canvas
		fitInCanvas(false);
	}

	/**
	 * Sets the coalesce value on this canvas.
	 * @param coalesce The value.
	 */
	public void setCoalesce(boolean coalesce) {
		// Coalescing is a setting of the graph manager's event manager, so it affects every
		// listener of that manager, not just this canvas.
		getGraphManager().getEventManager().setCoalesce(coalesce);
	}
	
	/**
	 * Checks if this canvas is set to coalesce repaints.
	 * @return <code>true</code> if this canvas coalesces.
	 */
	public boolean isCoalesce() {
		return getGraphManager().getEventManager().isCoalesce();
	}
	
	/**
	 * Fast repaints the given rectangle.
	 *
	 * @param rect the rectangle to repaint.
	 */
	public void fastRepaint(TSConstRect rect) {
		if (rect != null) {
			fastRepaint(rect.getLeft(), rect.getTop(), rect.getWidth(), rect.getHeight());
		}
	}
	
	/**
	 * Repaints the current canvas, only for the invalid region, if there is one.
	 */
	protected void repaintInvalidated() {
		// The invalid area is repainted on its own only when it lies entirely inside the visible
		// world bounds. Otherwise the whole inner canvas is repainted. Either way, the paint
		// region is cleared.
		if ((invalidPaintRegion != null) &&
		    (!invalidPaintRegion.isEmpty()) &&
		    (transform.getWorldBounds().contains(invalidPaintRegion))) {
			// repaint the part of the canvas that is invalid
			fastRepaint(invalidPaintRegion);

			// reset the invalid paint region
			this.invalidPaintRegion = null;
			return;
		} 
		// otherwise, repaint the entire canvas
		getInnerCanvas().repaint();

		// reset the invalid paint region
		this.invalidPaintRegion = null;
		
	}

	/**
	 * Repaints the canvas (ignoring invalid regions) without redrawing the graph.
	 */
	public void fastRepaint() {
		getInnerCanvas().repaint();
		invalidPaintRegion = null;
	}

	/**
	 * Repaints a rectangular area in the canvas (without redrawing the graph).
	 *
	 * @param x      x coordinate of the rectangle in world coordinates
	 * @param y      y coordinate of the rectangle in world coordinates
	 * @param width  width of the rectangle in world coordinates
	 * @param height height of the rectangle in world coordinates
	 */
	public void fastRepaint(double x, double y, double width, double height) {
		TSTransform trans = getTransform();

		getInnerCanvas().repaint(0, trans.xToDevice(x), trans.yToDevice(y), trans
			.widthToDevice(width), trans.heightToDevice(height));
	}

	/**
	 * Repaints the complete graph.
	 */
	public void drawGraph() {
		synchronized (getLock()) {
			TSConstRect base = transform.getWorldBounds();
			// The whole view is added to both invalid regions first, so the next screen repaint
			// covers it as well.
			addInvalidRegion(base);
			drawGraph(base);

			invalidGraphRegion = null;
		}
	}

	/**
	 * Repaints the invalid region of the graph, if there is one.
	 */
	public void drawInvalidGraph() {
		synchronized (getLock()) {
			TSConstRect base = transform.getWorldBounds();
			// A pending region that reaches outside the visible area, or no region at all, redraws
			// the whole view.
			TSConstRect invalid = expandRegion(invalidGraphRegion);

			if ((invalid == null) || (!base.contains(invalid))) {
				drawGraph(base);
			} else {
				drawGraph(invalid);
			}

			invalidGraphRegion = null;
		}
	}
	
	/**
	 * Repaints the complete graph using the given graphics object.
	 *
	 * @param bg the graphics context in which to perform the repainting
	 */
	public void drawGraph(Graphics bg) {
		// Drawing happens when the IMAGE_EXPORT_SERVER feature is licensed. Otherwise it happens
		// only on a visible canvas given a TSEGraphics context.
		if (TSILicenseManager.checkLicense(
			TSInternalFeatures.IMAGE_EXPORT_SERVER) ||
		    (isVisible() && (bg instanceof TSEGraphics))) {
			// A null context means drawing into the double buffer. With neither a context nor a
			// buffer, there is nothing to draw into.
			if (doubleBuffer == null) {
				if (bg != null) {
					// we will paint into the passed in graphics
				} else {
					return;
				}
			}
			if (bg == null) {
				bg = doubleBuffer.getGraphics();
			}

			// The wrapper uses this canvas's transform, so the drawing follows its current zoom
			// and scroll position.
			TSEGraphics myCanvas = newGraphics(bg);

			// save the current canvas of the graph manager
			TSCanvas canvas = getGraphManager().getCurrentCanvas();
			// temporarily make this the current canvas
			if (canvas != this) {
				// Several canvases can share one graph manager. This one is made current only for
				// the duration of the draw.
				getGraphManager().setCurrentCanvas(this);
			}
			TSBaseRenderingManager renderingManager = newRenderingManager(myCanvas);
			if (renderingManager != null) {
				renderingManager.draw();
			}
			// restore the previous current canvas
			if (canvas != this) {
				getGraphManager().setCurrentCanvas(canvas);
			}
			
			
		}
	}

	/**
	 * Repaints the complete graph into the given graphics object, optionally
	 * determining if a grid is drawn into the graphics object.
	 *
	 * @param bg       the graphics context in which to perform the repainting
	 * @param showGrid <code>true</code> if a grid is drawn in the graphics
	 *                 object.
	 */
	public void drawGraph(Graphics bg, boolean showGrid) {
		drawGraph(bg, showGrid, true);
	}

	/**
	 * Repaints into the passed in graphics context only the given input
	 * rectangle, with the option to show a grid feature, and the option to
	 * include items that are selected in the graphics object.
	 *
	 * @param bg            the graphics context in which to perform the repainting
	 * @param showGrid      <code>true</code> if a grid is drawn into the graphics
	 *                      object.
	 * @param drawSelection <code>true</code> if selected objects are included
	 *                      in the graphics object.
	 */
	public void drawGraph(Graphics bg, boolean showGrid, boolean drawSelection) {
		drawGraph(bg, showGrid, drawSelection, false);
	}

	/**
	 * Repaints the graph into the given graphics context, optionally showing
	 * the grid feature of the canvas, and optionally displaying some objects as
	 * selected objects within the displayed graphics object.
	 * Also determines if only the selected objects should be included.
	 *
	 * @param g             the graphics context in which to perform the repainting
	 * @param showGrid      <code>true</code> if a grid is drawn in the graphics
	 *                      object.
	 * @param drawSelection <code>true</code> if selected objects are included
	 *                      in the graphics object.
	 * @param drawOnlySelected <code>true</code> if only selected objects are included
	 *                      in the graphics object.
	 */
	public void drawGraph(Graphics g, boolean showGrid, boolean drawSelection,
						  boolean drawOnlySelected) {
		drawGraph(g, showGrid, true, true, drawSelection, drawOnlySelected);
	}

	/**
	 * Repaints the graph into the given graphics context, optionally showing
	 * the grid feature of the canvas, and optionally displaying some objects as
	 * selected objects within the displayed graphics object.
	 * Also determines if only the selected objects should be included.
	 *
	 * @param g             the graphics context in which to perform the repainting
	 * @param drawGrid      <code>true</code> if a grid is drawn in the graphics
	 *                      object.
	 * @param drawGraphBackgroundColor <code>true</code> if the graph background
	 *                      is drawn in the graphics object.
	 * @param drawGraphBackgroundImage <code>true</code> if the graph background image
	 *                      is drawn in the graphics object.
	 * @param drawSelectionState <code>true</code> if selected objects are included
	 *                      in the graphics object.
	 * @param drawSelectedOnly <code>true</code> if only selected objects are included
	 *                      in the graphics object.
	 */
	public void drawGraph(Graphics g, boolean drawGrid, boolean drawGraphBackgroundColor,
			boolean drawGraphBackgroundImage,
			boolean drawSelectionState, boolean drawSelectedOnly) {
		
		// The flags are written into this canvas's own preferences for the draw and restored in
		// the finally block, so an exception while drawing leaves the settings as they were.
		TSRenderingPreferenceTailor prefTailor =
		    new TSRenderingPreferenceTailor(getPreferenceData());
		
		boolean oldDrawGrid 					= prefTailor.isDrawGrid();
		boolean oldDrawGraphBackgroundColor 	= prefTailor.isDrawGraphBackgroundColor();
		boolean oldDrawGraphBackgroundImage 	= prefTailor.isDrawGraphBackgroundImage();
		boolean oldDrawSelectionState 			= prefTailor.isDrawSelectionState();
		boolean oldDrawSelectedOnly 			= prefTailor.isDrawSelectedOnly();
		
		try {
			
			prefTailor.setDrawGrid(drawGrid);
			prefTailor.setDrawGraphBackgroundColor(drawGraphBackgroundColor);
			prefTailor.setDrawGraphBackgroundImage(drawGraphBackgroundImage);
			prefTailor.setDrawSelectionState(drawSelectionState);
			prefTailor.setDrawSelectedOnly(drawSelectedOnly);
			
			drawGraph(g);
			
		} finally {
			
			prefTailor.setDrawGrid(oldDrawGrid);
			prefTailor.setDrawGraphBackgroundColor(oldDrawGraphBackgroundColor);
			prefTailor.setDrawGraphBackgroundImage(oldDrawGraphBackgroundImage);
			prefTailor.setDrawSelectionState(oldDrawSelectionState);
			prefTailor.setDrawSelectedOnly(oldDrawSelectedOnly);
			
		}
	}
	
	/**
	 * Repaints into the associated double buffered graphics only the given input
	 * rectangle.
	 *
	 * @param rect the rectangle to repaint.
	 */
	public void drawGraph(TSConstRect rect) {
		synchronized (getLock()) {
			// Without a double buffer nothing is drawn, and the invalid graph region stays
			// pending.
			if (doubleBuffer == null) {
				return;
			}

			TSEGraphics bg = newGraphics(doubleBuffer.getGraphics());

			// save the current canvas of the graph manager and
			// temporarily make this the current canvas
			TSCanvas canvas = getGraphManager()
				.getCurrentCanvas();
			if (canvas != this) {
				getGraphManager().setCurrentCanvas(this);
			}
			
			// The try block restores the previous current canvas even if rendering throws.
			try {
				TSBaseRenderingManager renderingManager = newRenderingManager(bg);
				if (renderingManager != null) {
					renderingManager.setClipBounds(rect);
					renderingManager.draw();
				}

				// release the invalid region if appropriate
				if ((invalidGraphRegion != null) && (rect != null)) {
					// The pending graph region is cleared only when this draw covered all of it. A
					// partial draw leaves it for later.
					if (rect.contains(invalidGraphRegion)) {
						invalidGraphRegion = null;
					}
				}
			} finally {
				// restore the previous current canvas
				if (canvas != this) {
					getGraphManager().setCurrentCanvas(canvas);
				}
			}
		}
	}
	
	/**
	 * Repaints a rectangle into the associated double buffer graphics object,
	 * optionally drawing the graph background.
	 *
	 * @param rect     the rectangle to draw into the double buffer.
	 * @param drawGraphBackgroundColor <code>true</code> if the graph background 
	 * 					is drawn into the canvas.
	 * @param drawGraphBackgroundImage <code>true</code> if the graph background
	 * 					image is drawn into the canvas.
	 */
	public void drawGraph(TSConstRect rect, boolean drawGraphBackgroundColor,
			boolean drawGraphBackgroundImage) {
		TSRenderingPreferenceTailor prefTailor = new TSRenderingPreferenceTailor(getPreferenceData());
		boolean oldDrawBackgroundColor = prefTailor.isDrawGraphBackgroundColor();
		boolean oldDrawBackgroundImage = prefTailor.isDrawGraphBackgroundImage();
		prefTailor.setDrawGraphBackgroundColor(drawGraphBackgroundColor);
		prefTailor.setDrawGraphBackgroundImage(drawGraphBackgroundImage);
		try {
			drawGraph(rect);
		} finally {
			prefTailor.setDrawGraphBackgroundColor(oldDrawBackgroundColor);
			prefTailor.setDrawGraphBackgroundImage(oldDrawBackgroundImage);
		}
	}

	/**
	 * This is where any post drawing can take place.
	 */
	protected void postRendering(TSEGraphics bg) {
	}

	public TSEGraphics newGraphics(TSBaseCanvasInterface currentCanvas, Graphics graphics, TSTransform transform) {
		if (graphics == null || transform == null) {
			throw new IllegalArgumentException("null graphics or transform");
		}
		// Printer contexts get the printer-specific graphics wrapper, and all other contexts the
		// default one.
		if (graphics instanceof PrinterGraphics) {
			return new TSEDefaultPrinterGraphics(graphics, transform, this);
		}
		return new TSEDefaultGraphics(graphics, transform, this);
	}

	public TSEGraphics newGraphics(Graphics graphics, TSTransform transform) {
		return newGraphics(this, graphics, transform);
	}

	public TSEGraphics newGraphics(Graphics graphics) {
		return newGraphics(this, graphics, getTransform());
	}
	
	public TSBaseRenderingManager newRenderingManager(TSEGraphics bg) {
		TSBaseRenderingManager renderingManager = new TSRenderingManager(
				getGraphManager(), new TSEGraphicsRenderingContext(bg));
		renderingManager.setGrid(getGrid());
		renderingManager.setTransform(bg.getTSTransform());
		renderingManager.setPreferenceData(getPreferenceData());		
		// The rendering manager gets this canvas's own list, not a copy, so objects added later
		// with addRenderableObject appear in the next draw.
		renderingManager.setRenderableObjects(renderableObjects);		
		return renderingManager;
	}

	/**
	 * @category Exporting
	 */
	public void drawEntireGraph(TSEGraphics g, int type, boolean showGrid, boolean
		drawSelectedOnly) {
		TSRenderingPreferenceTailor prefs = new TSRenderingPreferenceTailor(getPreferenceData());
		
		boolean oldDrawGrid 		= prefs.isDrawGrid();
		boolean oldDrawSelectedOnly = prefs.isDrawSelectedOnly();
		
		prefs.setDrawGrid(showGrid);
		prefs.setDrawSelectedOnly(drawSelectedOnly);
		
		try {
			
			drawEntireGraph(g, type);
			
		} finally {
			
			prefs.setDrawGrid(oldDrawGrid);
			prefs.setDrawSelectedOnly(oldDrawSelectedOnly);
			
		}
	}

	/**
	 * Draws the entire graph into the passed in graphics object. The type of
	 * view specified determines how the graph is drawn:
	 * <dl>
	 * <li>CURRENT_ZOOM_LEVEL
	 * <dd>The graph is drawn using the current zoom level in this canvas
	 * <li>ACTUAL_SIZE
	 * <dd>The device point to world point translation used is 1 to 1
	 * <li>FIT_IN_CANVAS
	 * <dd>The graph is resized to fit into the graphics object
	 * <li>CUSTOM_SIZE
	 * <dd>Nothing is drawn, since no width and height are given
	 * </dl>
	 *
	 * @category Exporting
	 * @param g    the graphics object to draw into.
	 * @param type the type of view to use
	 */
	public void drawEntireGraph(TSEGraphics g, int type) {
		// CUSTOM_SIZE needs a width and height that this overload does not have, so it draws
		// nothing.
		if (type == CUSTOM_SIZE) {
			// nothing is drawn for a custom size without width and height
		} else {
			drawEntireGraph(g, type, 0, 0);
		}
	}

	/**
	 * Draws the entire graph into the given graphics context, optionally showing
	 * the grid feature of the canvas, and optionally displaying some objects as
	 * selected objects within the displayed graphics object.
	 * Also determines if only the selected objects should be included.
	 * The type of view specified determines how the graph is drawn:
	 * <dl>
	 * <li>CURRENT_ZOOM_LEVEL
	 * <dd>The graph is drawn using the current zoom level in this canvas
	 * <li>ACTUAL_SIZE
	 * <dd>The device point to world point translation used is 1 to 1
	 * <li>FIT_IN_CANVAS
	 * <dd>The graph is resized to fit into the graphics object
	 * <li>CUSTOM_SIZE
	 * <dd>The graph is resized, if necessary, to fit into a specific width and
	 * height
	 * </dl>
	 *
	 * @param g             the graphics context in which to perform the repainting
	 * @param type          Type of view to use: FIT_IN_CANVAS, CUSTOM_SIZE.
	 * @param showGrid      <code>true</code> if a grid is drawn in the graphics
	 *                      object.
	 * @param drawSelection <code>true</code> if selected objects are included
	 *                      in the graphics object.
	 * @param width         the width of the graph image. Only used with CUSTOM_SIZE type.
	 * @param height        the height of the graph image. Only used with CUSTOM_SIZE type.
	 *
	 * @category Exporting
	 *
	 */
	public void drawEntireGraph(TSEGraphics g, int type, boolean showGrid,
	boolean drawSelection, int width, int height) {		
		
		TSRenderingPreferenceTailor prefs = new TSRenderingPreferenceTailor(getPreferenceData());
		
		boolean oldDrawGrid = prefs.isDrawGrid();
		boolean oldDrawSelectedOnly = prefs.isDrawSelectedOnly();
		
		prefs.setDrawGrid(showGrid);
		prefs.setDrawSelectedOnly(drawSelection);

		try {
			
			drawEntireGraph(g, type, width, height);
			
		} finally {
			
			prefs.setDrawGrid(oldDrawGrid);
			prefs.setDrawSelectedOnly(oldDrawSelectedOnly);
			
		}
	}

	/**
	 * Draws the entire graph into the given graphics context. The type of view specified
	 * determines how the graph is drawn:
	 * <dl>
	 * <li>CURRENT_ZOOM_LEVEL
	 * <dd>The graph is drawn using the current zoom level in this canvas
	 * <li>ACTUAL_SIZE
	 * <dd>The device point to world point translation used is 1 to 1
	 * <li>FIT_IN_CANVAS
	 * <dd>The graph is resized to fit into the size of the inner canvas
	 * <li>CUSTOM_SIZE
	 * <dd>The graph is resized, if necessary, to fit into a specific width and
	 * height
	 * </dl>
	 *
	 * @param g    the graphics object to use.
	 * @param type Type of view to use: ACTUAL_SIZE, FIT_IN_CANVAS, CUSTOM_SIZE.
	 * @param width the width of the image. Only used with CUSTOM_SIZE type.
	 * @param height the height of the image. Only used with CUSTOM_SIZE type.
	 * @category Exporting
	 *  
	 */	
	public void drawEntireGraph(TSEGraphics g, int type, int width, int height) {

		if (g == null) {
			return;
		}
			
		// Export settings go into a clone of the preferences, so they never change this canvas's
		// own settings.
		ExportPreferenceTailor exportTailor = new ExportPreferenceTailor((TSPreferenceData) getPreferenceData().clone());
		exportTailor.setWidth(width);
		exportTailor.setHeight(height);
		exportTailor.setExportAll();
		
		// The zoom-based types set width and height to -1. The page-based types use one column and
		// one row, and FIT_IN_CANVAS takes its size from the inner canvas.
		if (type == ACTUAL_SIZE) {
			exportTailor.setScaleByZoomLevel();
			exportTailor.setScalingZoomLevel(1.0);
			exportTailor.setWidth(-1);
			exportTailor.setHeight(-1);
		} else if (type == CURRENT_ZOOM_LEVEL)  {
			exportTailor.setScaleByZoomLevel();
			exportTailor.setScalingZoomLevel(getZoomLevel());
			exportTailor.setWidth(-1);
			exportTailor.setHeight(-1);
		} else if (type == FIT_IN_CANVAS) {			
			exportTailor.setScaleByPages();
			exportTailor.setImageColumns(1);
			exportTailor.setImageRows(1);
			// use the size of the inner canvas
			exportTailor.setWidth(getInnerCanvas().getWidth());
			exportTailor.setHeight(getInnerCanvas().getHeight());
		} else {
			exportTailor.setScaleByPages();
			exportTailor.setImageColumns(1);
			exportTailor.setImageRows(1);
		}
		
		Cursor cursor = showWaitCursorOnInnerCanvas();

		// Wrap an image canvas in order to render into a graphics object
		// instead of an image.
		ExportImageCanvas exportCanvas = new ExportImageCanvas(getGraphManager(), null);
		exportCanvas.setPreferenceData(getPreferenceData());
		exportCanvas.tailor = exportTailor;
		exportCanvas.renderToGraphics(g);

		// restore mouse cursor
		setCursorOnInnerCanvas(cursor);
	}

	public boolean isOverview() {
		return false;
	}
	
	public boolean isWebCanvas() {
		return false;
	}
	
	/**
	 * An internal class that enables the rendering of the graph data to a
	 * customized graphics object instead of an image.
	 *
	 * @category Exporting
	 *
	 */
	class ExportImageCanvas extends TSImageCanvas {

		private static final long serialVersionUID = 5444463501345453501L;
				
		public ExportImageCanvas(TSEGraphManager graphManager, OutputStream out) {
			super(graphManager, out);
		}

		public void renderToGraphics(TSEGraphics g) {			
			
			init();
			
			Dimension imageSize = getImageSize();
			
			// Fill the background with white so that the exported image has 
			// a white background even for images with transparent features.
			Color oldColor = g.getColor();
			g.setColor(Color.white);
			g.fillRect(0, 0, (int)imageSize.getWidth(), (int)imageSize.getHeight());
			g.setColor(oldColor);
			
			exportData.renderGraphics(g, 0); 
			
		}
		
		/**
		 * Nothing is encoded, because this canvas renders into a graphics object and has no output
		 * stream.
		 */
		@Override
		protected void encodeImage(OutputStream out, BufferedImage img) {
		}
		
		@Override
		protected TSImageCanvasPreferenceTailor getImageCanvasPreferenceTailor() {
			// The tailor is created on first use from this image canvas's preference data and
			// reused afterwards.
			if (tailor == null) {
				tailor = new ExportPreferenceTailor(getPreferenceData());
			}
			
			return tailor;
		}
		
		TSImageCanvasPreferenceTailor tailor = null;
		
	}
	
	/**
	 * An internal preference tailor holding the settings used to export the graph.
	 */
	class ExportPreferenceTailor extends TSImageCanvasPreferenceTailor {
				
		/**
		 * @param preferenceData the preference data to tailor
		 */
		ExportPreferenceTailor(TSPreferenceData preferenceData) {
			super(preferenceData);		
		}
		
		/**
		 * No description file is used. The settings are held in the fields of this tailor.
		 */
		@Override
		protected String getDescriptionFilePath() {
			return null;
		}
		
		/**
		 * Sets the width.
		 * @param imageWidth
		 */
		@Override
		public void setWidth(int imageWidth) {
			this.width = imageWidth;
		}
		
		/**
		 * Gets the width.
		 * @return The width.
		 */
		@Override
		public int getWidth() {
			return width;
		}
		
		/**
		 * Sets the height.
		 * @param imageHeight
		 */
		@Override
		public void setHeight(int imageHeight) {
			this.height = imageHeight;
		}
		
		/**
		 * Gets the height.
		 * @return The height.
		 */
		@Override
		public int getHeight() {
			return height;
		}
		
		/**
		 * Sets the number of columns.
		 * @param columns
		 */
		@Override
		public void setImageColumns(int columns) {
			this.imageColumns = columns;
		}
		/**
		 * Gets the number of columns.
		 * @return The number of columns.
		 */
		@Override
		public int getImageColumns() {
			return imageColumns;
		}

		/**
		 * Sets the number of rows.
		 * @param rows
		 */
		@Override
		public void setImageRows(int rows) {
			this.imageRows = rows;
		}
		/**
		 * Gets the number of rows.
		 * @return The number of rows.
		 */
		@Override
		public int getImageRows() {
			return imageRows;
		}
		
		/**
		 * Gets the range of items to write out.
		 * @return The range type.
		 */
		public int getExportRange() {
			return exportRange;
		}
		
		/**
		 * Sets the range of items to write out to {@link #EXPORT_ALL}.
		 */
		public void setExportAll() {
			this.exportRange = EXPORT_ALL;
		}
		
		/**
		 * Sets the range of items to write out to {@link #EXPORT_SELECTED_ONLY}.
		 */
		public void setExportSelectedOnly() {
			this.exportRange = EXPORT_SELECTED_ONLY;
		}

		/**
		 * Sets the range of items to write out to the items in the export bounds.
		 */
		public void setExportOnlyInBounds() {
			// 2 marks the in-bounds range. It differs from EXPORT_ALL (0) and EXPORT_SELECTED_ONLY
			// (1), which the checks below rely on.
			this.exportRange = 2;
		}
		
		/**
		 * Returns <code>true</code> if all the items are being written out.
		 * @return <code>true</code> if all the items are being written out.
		 */
		public boolean isExportAll() {
			return this.exportRange == EXPORT_ALL;
		}
		/**
		 * Returns <code>true</code> if only the selected items are being written out.
		 * @return <code>true</code> if only the selected items are being written out.
		 */
		public boolean isExportOnlySelected() {
			return this.exportRange == EXPORT_SELECTED_ONLY;
		}
		
		/**
		 * Returns <code>true</code> if only the items in the export bounds are being written out.
		 * @return <code>true</code> if only the items in the export bounds are being written out.
		 */
		public boolean isExportOnlyInBounds() {
			return this.exportRange == 2;
		}
		
		/**
		 * Sets the bounds being used for export.
		 * @param exportBounds
		 */
		public void setExportBounds(TSConstRect exportBounds) {
			this.exportBounds = exportBounds;
		}
		
		/**
		 * Gets the current bounds being used for export in world coordinates.
		 * @return The bounds.
		 */
		public TSConstRect getExportBounds() {
			return this.exportBounds;
		}


		/**
		 * Gets the mechanism the system is using to scale the image.
		 * @return The scaling type.
		 */
		public int getScaling() {
			return scaling;
		}
		       
		/**
		 * Sets scaling mechanism to be {@link #SCALING_ZOOM_LEVEL}.
		 */
		public void setScaleByZoomLevel() {
			scaling = SCALING_ZOOM_LEVEL;
		}

		/**
		 * Sets scaling mechanism to be {@link #SCALING_PAGES}.
		 */

		public void setScaleByPages() {
			scaling = SCALING_PAGES;
		}

		/**
		 * Returns <code>true</code> if scaling is {@link #SCALING_ZOOM_LEVEL}.
		 * @return <code>true</code> if scaling is {@link #SCALING_ZOOM_LEVEL}.
		 */
		public boolean isScaleByZoomLevel() {
			return scaling == SCALING_ZOOM_LEVEL;
		}
		/**
		 * Returns <code>true</code> if scaling is {@link #SCALING_PAGES}.
		 * @return <code>true</code> if scaling is {@link #SCALING_PAGES}.
		 */
		public boolean isScaleByPages() {
			return scaling == SCALING_PAGES;
		}
		
		/**
		 * Sets the zoom level to use when scaling.  This is represented as the scalar
		 * value to use multiplied against all the normal graph coordinates.  A zoom level
		 * of 2 therefore, makes the image twice its normal size.
		 * @param scalingZoomLevel
		 */
		public void setScalingZoomLevel(double scalingZoomLevel) {
			this.scalingZoomLevel = scalingZoomLevel;
		}
		/**
		 * Gets the zoom level to use when scaling.  This is represented as the scalar
		 * value to use multiplied against all the normal graph coordinates.  A zoom level
		 * of 2.0 therefore, makes the image twice its normal size.
		 * @return The scalar value to use multiplied against all the normal graph coordinates.
		 */
		public double getScalingZoomLevel() {
			return this.scalingZoomLevel;
		}


		/**
		 * Defaults are no size, a single column and row, export of everything, and page scaling at
		 * zoom 1.
		 */
		int width = 0;
		int height = 0;
		int imageColumns = 1;
		int imageRows = 1;
		
		int exportRange = EXPORT_ALL;
		TSConstRect exportBounds = null;
		
		int scaling = SCALING_PAGES;
		double scalingZoomLevel = 1.0;
		
		static final int SCALING_ZOOM_LEVEL = 0;
		static final int SCALING_PAGES = 1;
		static final int SCALING_IN_BOUNDS = 2;

		static final int EXPORT_ALL = 0;
		static final int EXPORT_SELECTED_ONLY = 1;	
	}

	/**
	 * Determine invalid region and either update the canvas or force a repaint
	 *
	 * @param doPaint true if canvas should be forced to repaint, false if
	 *                 double buffer must be updated.
	 */
	public void updateInvalidRegions(boolean doPaint) {
		updateInvalidRegion(doPaint);
	}

	/**
	 * Expands the given region by a small device margin.
	 * 
	 * @param region The region to expand.
	 *
	 * @return The expanded region, or the world bounds if the region is <code>null</code>.
	 */
	private TSConstRect expandRegion(TSRect region) {
		if (region != null) {
			// The margin is 5 device points converted to world units, so it looks the same on
			// screen at every zoom.
			double xDelta = transform.widthToWorld(5);
			double yDelta = transform.heightToWorld(5);
						
			// Left and right move outward by xDelta, and top rises and bottom drops by yDelta,
			// since world y grows upward.
			return new TSConstRect(region.getLeft() - xDelta, region.getTop() + yDelta, region.getRight() + xDelta, region.getBottom() - yDelta);
		}
		
		// No pending region means the whole visible area, so callers get a rectangle back even
		// when nothing was invalidated.
		return transform.getWorldBounds();
	}
	
	private TSConstRect getExpandedInvalidRegion()  {
		return expandRegion(invalidGraphRegion);
	}

	/**
	 * Updates an invalid region in the graph.
	 *
	 * @param fastFlag if <code>true</code> then the fast copying method will
	 * be used to update the graph.
	 */
	public void updateInvalidRegion(boolean fastFlag) {
		synchronized (getLock()) {
			// With no pending region, the expanded region is the whole world bounds, so a call
			// with nothing pending redraws the entire visible area.
			TSConstRect invalid = getExpandedInvalidRegion();

			// The fast path renders into the double buffer, then repaints the same area on screen
			// and clears both regions. The slow path only renders and leaves the paint region for
			// a later repaint.
			if (fastFlag) {
				if (invalid == null) {
					return;
				}
				drawGraph(invalid);
				fastRepaint(invalid);

				this.invalidPaintRegion = null;
			} else {
				if (invalid == null) {
					return;
				}
				drawGraph(invalid);
			}

			invalidGraphRegion = null;
		}
	}

	/**
	 * Updates an invalid region in the graph.
	 */
	public void updateInvalidRegions() {
		updateInvalidRegion();
	}

	/**
	 * Updates an invalid region in the graph.
	 */
	public void updateInvalidRegion() {
		updateInvalidRegion(false);
	}

	/**
	 * Adds a rectangular area to the region to be redrawn.
	 *
	 * @param rect rectangular area of the graph that needs to be redrawn.
	 */
	public void addInvalidRegion(TSConstRect rect) {
		// make sure the rectangle bounds overlap the canvas bounds
		if (rect != null) {
			// Rectangles entirely outside the visible area are dropped here, so they are not
			// redrawn later just by scrolling to them.
			if (rect.intersects(transform.getWorldBounds())) {
				// add to the graph region to redraw
				if (invalidGraphRegion == null) {
					// Both regions grow to the bounding box of everything added. For example,
					// adding 0..10 and then 100..110 on each axis yields one box spanning 0..110,
					// including the empty space between. The first rectangle is copied, so later
					// merges do not change the caller's rectangle.
					invalidGraphRegion = new TSRect(rect);
				} else {
					invalidGraphRegion.merge(rect);
				}

				// add to the region to repaint (on canvas)
				if (invalidPaintRegion == null) {
					invalidPaintRegion = new TSRect(rect);
				} else {
					invalidPaintRegion.merge(rect);
				}
			}
		}
	}

	/**
	 * Adds an entity to the region to be redrawn.
	 *
	 * @param entity entity in the graph that needs to be redrawn.
	 */
	public void addInvalidRegion(TSEObject entity) {
		if (entity == null) {
			return;
		}

		// if we are a top level graph, the graph used is the graph that
		// we are dealing with itself
		TSEGraph currentGraph;
		// For a graph, both its bounds and the region reported by its UI below are invalidated.
		if (entity instanceof TSEGraph) {
			// here we will only invalidate the graph bounds
			addInvalidRegion(entity.getBounds());

			currentGraph = (TSEGraph) entity;
		} else {
			// if we are just a simple object, then we are drawn relative to
			// the entity owning graph
			if (entity.getOwnerGraph() instanceof TSEGraph) {
				currentGraph = (TSEGraph) entity.getOwnerGraph();

				//----- Now we do the various computations of how to invalidate
				// the objects: Case 1 - if we are an intergraph, we evaluate
				// the transformed owner on the other side
				if (currentGraph.isIntergraph()) {
					// an object in an intergraph is an edge or belongs to one

					TSEEdge edge;
					// Everything in an intergraph is taken to be an edge or to be owned by one.
					// The edge's transform graph decides where it is drawn.
					if (entity instanceof TSEEdge) {
						edge = (TSEEdge) entity;
					} else {
						edge = (TSEEdge) entity.getOwner();
					}

					// Edges that are not viewable add nothing.
					if (!edge.isViewable()) {
						return;
					}

					currentGraph = (TSEGraph) edge.getTransformGraph();
				} else if (currentGraph.isHideGraph()) {
					// Case 2 - if we are being hidden, then hide from graph
					// is the graph that we reference
					currentGraph = (TSEGraph) currentGraph.hideFromGraph();
				}
			} else { // the object refers to no graph.
				// Assume the canvas's graph.
				currentGraph = getGraph();
			}
		}

		// Nothing is added when the graph, the UI or the local-to-anchor transform is missing.
		if ((currentGraph != null) && (entity.getUI() != null)) {
			TSExpTransform trans = currentGraph.getLocalToAnchorGraphTransform();
			if (trans != null) {
				addInvalidRegion(entity.getUI().getInvalidRegion(getTransform(), trans));
			}
		}
	}

	/**
	 * Add a collection of TSEObjects or TSConstRects to the invalid region.
	 *
	 * @param region
	 */
	public void addInvalidRegion(List region) {
		// The batch helper is used only when every element is a TSEObject. A single element of
		// another type sends the whole list through the per-element loop.
		if ((region != null) && (!region.isEmpty())) {
			boolean safeList = true;
			for (Object obj : region) {
				if (!(obj instanceof TSEObject)) {
					safeList = false;
					break;
				}
			}

			if (safeList) {
				@SuppressWarnings("unchecked")
				List<Object> objectList = region;
				addInvalidRegion(TSViewportHelper.getInvalidationRegions(this, objectList));
				return;
			}
		}
		
		Iterator<Object> itr = region.iterator();
		
		while (itr.hasNext()) {
			Object currentObject = itr.next();

			// Rectangles are checked before objects. Elements that are neither rectangles,
			// TSEObjects nor TSGeometricObjects are ignored.
			if (currentObject instanceof TSConstRect) {
				addInvalidRegion((TSConstRect) currentObject);
			} else {
				if (currentObject instanceof TSEObject) {
					addInvalidRegion((TSEObject) currentObject);
				} else {
					if (currentObject instanceof TSGeometricObject) {
						addInvalidRegion(((TSGeometricObject) currentObject).getBounds());
					}
				}
			}
		}
	}

	/**
	 * Returns <code>true</code> if the graph is invalid.
	 *
	 * @return <code>true</code> if the graph is invalid.
	 */
	public boolean isGraphInvalid() {
		return invalidGraphRegion != null;
	}

	/**
	 * Returns the region of the graph that needs to be redrawn. This value
	 * could be <code>null</code>.
	 *
	 * @return The region of the graph that was invalidated.
	 */
	public TSRect getInvalidRegions() {
		return getInvalidRegion();
	}

	/**
	 * Returns the region of the graph that needs to be redrawn. This value
	 * could be <code>null</code>.
	 *
	 * @return the region that is invalid on this canvas.
	 */
	public TSRect getInvalidRegion() {
		return invalidGraphRegion;
	}

	/**
	 * This method must be called explicitly if the graph is to be recalculated
	 * after this canvas has been resized.
	 *
	 * @param width  new width of this canvas in device points.
	 * @param height new height of this canvas in device points.
	 */
	public void onResize(int width, int height) {
		//--------------------------------
		// Invalidate the new area of the canvas
		//--------------------------------

		Rectangle viewport = new Rectangle(0, 0, width, height);

		// The new device size is turned into world coordinates and invalidated. The graph itself
		// is not laid out again.
		addInvalidRegion(transform.boundsToWorld(viewport));
	}

	/**
	 * Sets whether a wait cursor is shown on the inner canvas automatically
	 * whenever an operation that affects this canvas is processed, such as a
	 * move event, layout operation, etc.
	 *
	 * @param waitCursorShown should the wait cursor be shown automatically on
	 *          the inner canvas of this canvas
	 */
	public void setWaitCursorShownOnCanvas(boolean waitCursorShown) {
		setWaitCursorShownOnInnerCanvas(waitCursorShown);
	}

	/**
	 * Sets whether a wait cursor is shown on the inner canvas automatically
	 * whenever an operation that affects this canvas is processed, such as a
	 * move event, layout operation, etc.
	 *
	 * @param waitCursorShown should the wait cursor be shown automatically on
	 *          the inner canvas of this canvas
	 */
	public void setWaitCursorShownOnInnerCanvas(boolean waitCursorShown) {
		this.waitCursorShown = waitCursorShown;
	}

	/**
	 * Returns whether a wait cursor is shown on the inner canvas automatically
	 * whenever an operation that affects this canvas is processed, such as a
	 * move operation, layout operation, etc.
	 *
	 * @return <code>true</code> if set to show wait cursor when operation
	 *         affects this canvas
	 */
	public boolean isWaitCursorShownOnCanvas() {
		return isWaitCursorShownOnInnerCanvas();
	}

	/**
	 * Returns whether a wait cursor is shown on the inner canvas automatically
	 * whenever an operation that affects this canvas is processed, such as a
	 * move operation, layout operation, etc.
	 *
	 * @return <code>true</code> if set to show wait cursor when operation
	 *         affects this canvas
	 */
	public boolean isWaitCursorShownOnInnerCanvas() {
		// The flag applies only on the event dispatch thread. A wait cursor already on the inner
		// canvas also counts, so nested calls keep it up.
		return (this.waitCursorShown && EventQueue.isDispatchThread()) || getCursorOnInnerCanvas() == Cursor
			.getPredefinedCursor(Cursor.WAIT_CURSOR);
	}

	/**
	 * Shows wait cursor automatically on the inner canvas as specified above.
	 */
	public Cursor showWaitCursorOnCanvas() {
		return showWaitCursorOnInnerCanvas();
	}

	/**
	 * Shows wait cursor automatically on the inner canvas as specified above.
	 *
	 * @return the cursor set for the canvas before the wait cursor was
	 *         potentially set
	 */
	public Cursor showWaitCursorOnInnerCanvas() {
		// Callers keep the returned cursor and pass it to setCursorOnInnerCanvas when done. If a
		// wait cursor was already showing, that wait cursor is what gets restored.
		Cursor prevCursor = getCursorOnInnerCanvas();
		if (isWaitCursorShownOnInnerCanvas()) {
			setCursorOnInnerCanvas(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		}
		return prevCursor;
	}

	/**
	 * Sets the cursor for the canvas.
	 */
	public void setCursorOnCanvas(final Cursor newCursor) {
		setCursorOnInnerCanvas(newCursor);
	}

	/**
	 * Sets the cursor on the inner canvas.
	 *
	 * @param cursor The value for the cursor.
	 */
	public void setCursorOnInnerCanvas(final Cursor cursor) {
		// Both this component and the inner canvas receive the cursor.
		Runnable runnable = new Runnable() {
			public void run() {
				synchronized (getLock()) {
                    applyCursor(cursor);
					getInnerCanvas().setCursor(cursor);
				}
			}
		};
		// Off the event dispatch thread the change is queued, so it becomes visible only after
		// this call returns.
		if (EventQueue.isDispatchThread()) {
			runnable.run();
		} else {
			EventQueue.invokeLater(runnable);
		}
	}

	private void applyCursor(Cursor cursor) {
        super.setCursor(cursor); // sets the cursor on this component itself
    }
	
	/**
	 * Gets the cursor currently set for the canvas.
	 */
	public Cursor getCursorOnCanvas() {
		return getCursorOnInnerCanvas();
	}

	/**
	 * Gets the cursor currently set for the inner canvas.
	 *
	 * @return the cursor set for the inner canvas.
	 */
	public Cursor getCursorOnInnerCanvas() {
		// This falls back to the component's own cursor while no inner canvas exists.
		return getInnerCanvas() != null ? getInnerCanvas().getCursor() : super.getCursor();
	}
	
	/**
	 * Determine if the current canvas is in "run"(true), or "edit"(false) mode.
	 */
	public boolean isInRunMode() {
		return runMode;
	}

	/**
	 * Sets the interaction mode of the canvas.
	 *
	 * @param value <code>true</code> means in run mode, <code>false</code> 
	 * mean in edit mode.
	 */
	public void setInRunMode(boolean value) {
		// Setting the current mode again fires nothing. The event carries the old and the new
		// mode.
		if (value != runMode) {
			runMode = value;
			fireEvent(new TSEModeChangeEvent(1L,
								new TSEModeChangeEventData(this,
							  	TSSystem.valueOf(!runMode),
							  	TSSystem.valueOf(runMode))));
		}
	}

	/**
	 * Returns <code>true</code> if this is a canvas in run mode.
	 * @return <code>true</code> if this is a canvas in run mode. Returns false otherwise.
	 */
	public boolean isInRunModeByDefault() {
		return false;
	}

	/**
	 * Mark the given object as selected.
	 *
	 * @param object the object to select.
	 * @param refresh <code>true</code> if the canvas should be redrawn 
	 * immediately; otherwise, <code>false</code>. The region is added
	 * to the invalid region.
	 */
	public void selectObject(TSEObject object, boolean refresh) {
		// Null and already selected objects are skipped, and the license is checked only when
		// something would change.
		if ((object != null) && (!object.isSelected())) {
			TSILicenseManager.checkLicenseException(
				TSInternalFeatures.SELECT_TOOL);
			
			invalidateSelected();

			object.setSelected(true);

			addInvalidRegion(object);

			if (refresh) {
				updateInvalidRegion(true);
			}
		}
	}
	
	/**
	 * We need to invalidate all the selected items so that we can update any potential 
	 * drawing artifacts due selection of objects.
	 */
	protected void invalidateSelected() {
		addInvalidRegion(TSViewportHelper.getInvalidationRegions(this, TSCommandHelper.buildSelectedObjectList(graphManager, true)));
	}

	/**
	 * Mark the given object as unselected.
	 *
	 * @param object  the object to select.
	 * @param refresh <code>true</code> if the canvas should be redrawn
	 *                immediately.
	 */
	public void deselectObject(TSEObject object, boolean refresh) {
		if (!object.isSelected()) {
			return;
		}

		// The object is invalidated while still selected, so its selected look is erased. The
		// remaining selection is invalidated afterwards.
		addInvalidRegion(object);

		object.setSelected(false);

		invalidateSelected();
		
		if (refresh) {
			updateInvalidRegion(true);
		}
	}

	/**
	 * Mark all the objects as unselected.
	 *
	 * @param refresh <code>true</code> if the canvas should be redrawn when finished.
	 */
	public void deselectAll(boolean refresh) {
		deselectAll(refresh, null);
	}

	/**
	 * Mark all the objects as unselected but this object.
	 *
	 * @param refresh  <code>true</code> if the canvas should be redrawn when finished.
	 * @param exempted Exempted object.
	 */
	public void deselectAll(boolean refresh, TSEObject exempted) {
		Cursor prevCursor = showWaitCursorOnInnerCanvas();

		boolean noSelected = !(getGraphManager().hasSelected(true));

		// Coalescing is switched on for the loop, and the saved value is restored in the finally
		// block, which also runs on the early return.
		boolean coalescing = isCoalesce();
		if (!coalescing) {
			setCoalesce(true);
		}

		try {
			if (noSelected) {
				// none selected, no need to iterate over collection of objects
				return;
			}

			Iterator graphs = getGraphManager().graphs(true).iterator();

			// Only the graph that owns the exempted object receives it. All other graphs deselect
			// everything.
			TSGraph exemptedGraph = (exempted != null) ? exempted.getOwnerGraph() : null;

			// just to avoid the if at each iteration ...
			if (exemptedGraph != null) {
				TSEGraph graph;
				while (graphs.hasNext()) {
					graph = (TSEGraph) graphs.next();

					if (exemptedGraph == graph) {
						graph.deselectAll(exempted);
					} else {
						graph.deselectAll();
					}
				}
			} else {
				while (graphs.hasNext()) {
					((TSEGraph) graphs.next()).deselectAll(exempted);
				}
			}
		} finally {
			// A refresh happens only when something was selected beforehand.
			if (!noSelected && refresh) {
				setCoalesce(false);
			}
			
			setCoalesce(coalescing);

			if (!noSelected && refresh) {
				updateInvalidRegion(true);
			}
			setCursorOnInnerCanvas(prevCursor);
		}
	}

	/**
	 * Mark all the objects as selected.
	 *
	 * @param update <code>true</code> if the canvas should be redrawn immediately
	 */
	public void selectAll(boolean update) {
		Cursor prevCursor = showWaitCursorOnInnerCanvas();

		getGraphManager().selectAll(true);

		// Without update, the whole view is only marked invalid, to be drawn by a later update.
		if (update) {
			updateInvalidRegion(true);
		} else {
			addInvalidRegion(this.transform.getWorldBounds());
		}
		setCursorOnInnerCanvas(prevCursor);
	}

	/**
	 * Mark all the objects in the given list of objects as selected.
	 *
	 * @param objects a list of objects to select.
	 * @param refresh <code>true</code> if the canvas should be redrawn
	 *                immediately
	 */
	public void selectGroup(List objects, boolean refresh) {
		// The license is checked before the null check, so even a null list requires it.
		TSILicenseManager.checkLicenseException(TSInternalFeatures.SELECT_TOOL);

		if (objects == null) {
			return;
		}

		boolean coalescing = isCoalesce();
		setCoalesce(true);


		try {
			// Objects that are not TSSelectableObject are skipped here but still passed to the
			// invalidation below.
			for (Object obj : objects) {
				if (obj instanceof TSSelectableObject) {
					((TSSelectableObject) obj).setSelected(true);
				}
			}

			addInvalidRegion(TSViewportHelper.getInvalidationRegions(this, objects));
			
		} finally {
			setCoalesce(coalescing);
		}

		// The refresh runs after coalescing has been restored.
		if (refresh) {
			updateInvalidRegion(true);
		}
	}
	
		
	/**
	 * Toggles the selection state of all the objects in the given list.
	 *
	 * @param objects a list of objects to toggle.
	 * @param refresh <code>true</code> if the canvas should be redrawn
	 * immediately
	 */
	public void toggleGroupSelection(List objects, boolean refresh) {
		TSILicenseManager.checkLicenseException(TSInternalFeatures.SELECT_TOOL);

		if (objects == null) {
			return;
		}
		
		// The objects are invalidated both before and after toggling, so both the old and the new
		// appearance are redrawn.
		addInvalidRegion(objects);

		boolean coalescing = isCoalesce();
		
		if (coalescing == false) {
			setCoalesce(true);
		}

		try {
			TSSelectableObject toggleable;
			for (Object obj : objects) {
				if (obj instanceof TSSelectableObject) {
					toggleable = (TSSelectableObject) obj;
					
					toggleable.setSelected(!toggleable.isSelected());
				}
			}
		} finally {
			// Coalescing is restored only if it was turned on here.
			if (coalescing == false) {
				setCoalesce(coalescing);
			}
		}
		addInvalidRegion(objects);

		if (refresh) {
			updateInvalidRegion(true);
		}
	}

	/**
	 * Select all the nodes in the canvas.
	 *
	 * @param refresh <code>true</code> if the canvas should be redrawn
	 *                immediately
	 */
	public void selectAllNodes(boolean refresh) {
		selectObjects(TSENode.class, refresh, true);
	}

	/**
	 * Deselect all the nodes in the canvas.
	 *
	 * @param refresh <code>true</code> if the canvas should be redrawn
	 *                immediately
	 */
	public void deselectAllNodes(boolean refresh) {
		selectObjects(TSENode.class, refresh, false);
	}

	/**
	 * Select all the node labels in the canvas.
	 *
	 * @param refresh <code>true</code> if the canvas should be redrawn
	 *                immediately
	 */
	public void selectAllNodeLabels(boolean refresh) {
		selectObjects(TSENodeLabel.class, refresh, true);
	}

	/**
	 * Deselect all the node labels in the canvas.
	 *
	 * @param refresh <code>true</code> if the canvas should be redrawn
	 *                immediately
	 */
	public void deselectAllNodeLabels(boolean refresh) {
		selectObjects(TSENodeLabel.class, refresh, false);
	}

	/**
	 * Select all the edges in the canvas.
	 *
	 * @param refresh <code>true</code> if the canvas should be redrawn
	 *                immediately
	 */
	public void selectAllEdges(boolean refresh) {
		selectObjects(TSEEdge.class, refresh, true);
	}

	/**
	 * Deselect all the edges in the canvas.
	 *
	 * @param refresh <code>true</code> if the canvas should be redrawn
	 *                immediately
	 */
	public void deselectAllEdges(boolean refresh) {
		selectObjects(TSEEdge.class, refresh, false);
	}

	/**
	 * Select all the edge labels in the canvas.
	 *
	 * @param refresh <code>true</code> if the canvas should be redrawn
	 *                immediately
	 */
	public void selectAllEdgeLabels(boolean refresh) {
		selectObjects(TSEEdgeLabel.class, refresh, true);
	}

	/**
	 * Deselect all the edge labels in the canvas.
	 *
	 * @param refresh <code>true</code> if the canvas should be redrawn
	 *                immediately
	 */
	public void deselectAllEdgeLabels(boolean refresh) {
		selectObjects(TSEEdgeLabel.class, refresh, false);
	}

	/**
	 * Select all the connector labels in the canvas.
	 *
	 * @param refresh <code>true</code> if the canvas should be redrawn
	 *                immediately
	 */
	public void selectAllConnectorLabels(boolean refresh) {
		selectObjects(TSEConnectorLabel.class, refresh, true);
	}

	/**
	 * Deselect all the connector labels in the canvas.
	 *
	 * @param refresh <code>true</code> if the canvas should be redrawn
	 *                immediately
	 */
	public void deselectAllConnectorLabels(boolean refresh) {
		selectObjects(TSEConnectorLabel.class, refresh, false);
	}

	/**
	 * Select all the connectors in the canvas.
	 *
	 * @param refresh <code>true</code> if the canvas should be redrawn
	 *                immediately
	 */
	public void selectAllConnectors(boolean refresh) {
		selectObjects(TSEConnector.class, refresh, true);
	}

	/**
	 * Deselect all the connectors in the canvas.
	 *
	 * @param refresh <code>true</code> if the canvas should be redrawn
	 *                immediately
	 */
	public void deselectAllConnectors(boolean refresh) {
		selectObjects(TSEConnector.class, refresh, false);
	}

	/**
	 * This method does most of the work for selecting/deselecting objects.
	 *
	 * @param type    class of object to select.
	 * @param refresh <code>true</code> if the canvas should be redrawn
	 *                immediately
	 * @param value   if <code>true</code> mark the object as selected
	 */
	protected void selectObjects(Class type, boolean refresh, boolean value) {
		TSEGraphManager manager = (TSEGraphManager) getGraph().getOwner();

		Cursor prevCursor = showWaitCursorOnInnerCanvas();

		boolean coalescing = isCoalesce();
		
		if (!coalescing) {
			setCoalesce(true);
		}
		try {
			// Types are matched with isAssignableFrom in this order, so a subclass takes the first
			// branch it matches. A type that matches none selects nothing but still invalidates
			// the view.
			if (TSENode.class.isAssignableFrom(type)) {
				manager.selectAllNodes(value);
			} else if (TSEEdge.class.isAssignableFrom(type)) {
				manager.selectAllEdges(value);
			} else if (TSEEdgeLabel.class.isAssignableFrom(type)) {
				manager.selectAllEdgeLabels(value);
			} else if (TSENodeLabel.class.isAssignableFrom(type)) {
				manager.selectAllNodeLabels(value);
			} else if (TSEConnectorLabel.class.isAssignableFrom(type)) {
				manager.selectAllConnectorLabels(value);
			} else if (TSEConnector.class.isAssignableFrom(type)) {
				manager.selectAllConnectors(value);
			}
		} finally {
			if (!coalescing) {
				setCoalesce(coalescing);
			}
		}

		if (refresh) {
			updateInvalidRegion(true);
		} else {
			addInvalidRegion(this.transform.getWorldBounds());
		}
		setCursorOnInnerCanvas(prevCursor);
	}

	/**
	 * A canvas can either have a grid or not, making this method
	 * easier than trying to determine if the canvas reference to the current
	 * tool is of a particular type.
	 *
	 * @return true if the canvas has a grid associated with it.
	 */
	public boolean hasGrid() {
		return grid != null;
	}

	/**
	 * Converts a position in device points to a position in world points.
	 *
	 * @param point a point in device coordinates
	 * @return The corresponding point in world coordinates.
	 * @category Transform
	 * @see com.ralrotro.graphicaldrawing.TSTransform
	 */
	public TSConstPoint getWorldPoint(Point point) {
		return new TSConstPoint(getWorldX(point), getWorldY(point));
	}

	/**
	 * Convenience method to get the world X coordinate of a point in
	 * device coordinates.
	 *
	 * @param p The Point to find the world x coordinate of
	 * @return The corresponding world x coordinate.
	 * @category Transform
	 */
	public double getWorldX(Point p) {
		return getAlignedWorldX(p);
	}

	/**
	 * Convenience method to get the world Y coordinate of a point in device
	 * coordinates.
	 *
	 * @param p The Point to find the world y coordinate of
	 * @return The corresponding world y coordinate.
	 * @category Transform
	 */
	public double getWorldY(Point p) {
		return (getAlignedWorldY(p));
	}

	/**
	 * Return the world point for the device point. No grid specification is
	 * applied.
	 *
	 * @param p The position in device coordinates.
	 * @return The corresponding position in world coordinates.
	 * @see TSBaseSwingCanvas#getNonalignedWorldX(Point)
	 * @see TSBaseSwingCanvas#getNonalignedWorldY(Point)
	 */
	public TSConstPoint getNonalignedWorldPoint(Point p) {
		return new TSConstPoint(getNonalignedWorldX(p), getNonalignedWorldY(p));
	}

	/**
	 * The method converts the input as a device integer value, to a world
	 * double value.
	 *
	 * @param x an integer that stores a device coordinate
	 * @return the double float value storing the coordinate in the world
	 */
	public double getNonalignedWorldX(int x) {
		return (transform.xToWorld(x));
	}

	/**
	 * This method converts the input as a device integer value, to a world
	 * double value.
	 *
	 * @param y an integer that stores a device coordinate
	 * @return the double float value storing the coordinate in the world
	 */
	public double getNonalignedWorldY(int y) {
		return (transform.yToWorld(y));
	}

	/**
	 * Returns a non-aligned world X coordinate of a specified position in
	 * device points.
	 *
	 * @param p position in device coordinates
	 * @return the non-aligned world X coordinate of the point
	 */
	public double getNonalignedWorldX(Point p) {
		return transform.xToWorld(p.x);
	}

	/**
	 * Returns a non-aligned world Y coordinate of a specified position in
	 * device points.
	 *
	 * @param p position in device coordinates
	 * @return the non-aligned world Y coordinate of the point
	 */
	public double getNonalignedWorldY(Point p) {
		return transform.yToWorld(p.y);
	}

	/**
	 * Convert a device point into a world point, then if the canvas has a
	 * grid, the point is aligned to the nearest grid point.
	 *
	 * @param p a position in device coordinates.
	 * @return The nearest world coordinate aligned to the grid.
	 * @see TSBaseSwingCanvas#getAlignedWorldX(Point)
	 * @see TSBaseSwingCanvas#getAlignedWorldY(Point)
	 */
	public TSConstPoint getAlignedWorldPoint(Point p) {
		return new TSPoint(this.getAlignedWorldX(p), this.getAlignedWorldY
			(p));
	}

	/**
	 * Convert the device position into a world position. If this canvas has
	 * a grid, the value of the grid is found.
	 *
	 * @param p The position in device coordinates.
	 * @return The value of the grid location at the given device point.
	 */
	public double getAlignedWorldX(Point p) {
		// With a grid, the world value is snapped to the nearest grid coordinate.
		if (!hasGrid()) {
			return getNonalignedWorldX(p);
		} else {
			return getGrid().getNearestGridX(getNonalignedWorldX(p));
		}
	}

	/**
	 * Convert the device position into a world position. If this canvas has
	 * a grid, the value of the grid is found.
	 *
	 * @param p The position in device coordinates.
	 * @return The value of the grid location at the given device point.
	 */
	public double getAlignedWorldY(Point p) {
		if (!hasGrid()) {
			return getNonalignedWorldY(p);
		} else {
			return getGrid().getNearestGridY(getNonalignedWorldY(p));
		}
	}

	/**
	 * Get the world bounds of the current canvas.
	 *
	 * @return The bounds of the canvas in the world coordinate system.
	 */
	public TSConstRect getWorldBounds() {
		return getTransform().getWorldBounds();
	}

	/*
	 * Reports that more image updates are wanted unless both all bits and a frame are complete.
	 */
	@Override
	public boolean imageUpdate(Image img, int flags, int x, int y, int w, int h) {
		return ((flags & ALLBITS) == 0) || ((flags & FRAMEBITS) == 0);
	}

	/**
	 * Scrolls the graph by x and y world coordinates, optionally repainting
	 * the canvas.
	 *
	 * @param deltaX  displacement to move in the x world coordinate direction.
	 * @param deltaY  displacement to move in the y world coordinate direction.
	 * @param refresh <code>true</code> if the canvas is redrawn with the new
	 *                displacement.
	 */
	public void scrollBy(int deltaX, int deltaY, boolean refresh) {

		TSConstRect oldWorldBounds = new TSConstRect(getTransform().getWorldBounds());

		// Device deltas are turned into world distances first. Device y grows downward and world y
		// upward, so the world view later moves by -worldDeltaY vertically.
		double worldDeltaX = transform.widthToWorld(deltaX);
		double worldDeltaY = transform.heightToWorld(deltaY);

		// With scroll range growing disabled, the deltas are cut so the visible area stays inside
		// the work bounds. For example, if the view's right edge is at 90, the work bounds end at
		// 100 and the request is 30 world units to the right, only 10 is applied.
		if (new TSBaseSwingCanvasPreferenceTailor(getPreferenceData()).isDisableScrollRangeGrowing()) {
			//scrolling not permitted to go outside of working bounds
			double oldWorldBoundsLeft = transform.getWorldBounds().getLeft();
			double oldWorldBoundsRight = transform.getWorldBounds().getRight();
			double oldWorldBoundsTop = transform.getWorldBounds().getTop();
			double oldWorldBoundsBottom = transform.getWorldBounds().getBottom();

			//force scrolling to stay withing work bounds
			if (oldWorldBoundsRight + worldDeltaX > workBounds.getRight()) {
				// preventing further right scrolling
				worldDeltaX = workBounds.getRight() - oldWorldBoundsRight;
			} else {
				if (oldWorldBoundsLeft + worldDeltaX < workBounds.getLeft()) {
					// preventing further left scrolling
					worldDeltaX = workBounds.getLeft() - oldWorldBoundsLeft;
				}
			}

			// The vertical checks use -worldDeltaY because that is how far the world bounds
			// actually move.
			if (oldWorldBoundsTop + (-worldDeltaY) > workBounds.getTop()) {
				// preventing further upward scrolling
				worldDeltaY = -(workBounds.getTop() - oldWorldBoundsTop);
			} else {
				if (oldWorldBoundsBottom + (-worldDeltaY) < workBounds.getBottom()) {
					// preventing further downward scrolling
					worldDeltaY = -(workBounds.getBottom() - oldWorldBoundsBottom);
				}
			}

			//reset the deltaX, and deltaY so they agree with the new worldDeltaX and worldDeltaY
			deltaX = transform.widthToDevice(worldDeltaX);
			// The clamped world deltas are converted back, so the exposed strips computed below
			// match the movement actually applied.
			deltaY = transform.heightToDevice(worldDeltaY);
		}

		//note coordinate systems are sign swapped
		transform.moveWorldBy(worldDeltaX, -worldDeltaY);
		
		// Invalidate the area of the background image, if it needs to be redrawn
		TSEBackgroundGraphUI backgroundUI = null;
		int backgroundImageStyle = -1;
		// Only a background graph UI supplies image placement. With any other UI, no extra
		// background area is invalidated.
		if (getGraph().getUI() instanceof TSEBackgroundGraphUI) {
			backgroundUI = (TSEBackgroundGraphUI)getGraph().getUI();
			backgroundImageStyle = backgroundUI.getBackgroundImageStyle();
		}
		// Background image styles 2 and 3 need extra invalidation on scrolling, and only when an
		// image is set.
		if ((backgroundUI != null) && 
			(backgroundImageStyle == 2 || backgroundImageStyle == 3)
		    && backgroundUI.getBackgroundImage() != null) {
			
			// Invalidate the region behind the image
			if (backgroundUI.isBackgroundImageTiled() || backgroundImageStyle == 3) {
				// Style 3 and tiled images are redrawn over the whole visible area.
				addInvalidRegion(this.transform.getWorldBounds());
			} else {
				Image backgroundImage = backgroundUI.getBackgroundImage().getImage();
				if (backgroundImage != null) {
					// Calculate the image bounds in device coordinates
					double backgroundImageX = backgroundUI.getBackgroundImageX();
					double backgroundImageY = backgroundUI.getBackgroundImageY();
					int width = backgroundImage.getWidth(null);
					int height = backgroundImage.getHeight(null);
					Rectangle deviceBounds = transform.getDeviceBounds();
					// The image is placed by its centre, at the device centre plus its offset. For
					// example, with device bounds starting at 0 and 800 wide, an offset of 10 and
					// an image 200 wide, the left edge is 400 + 10 - 100 = 310.
					double deviceImageX = ((deviceBounds.x + deviceBounds.width / 2.0) + backgroundImageX) - (width / 2.0);
					double deviceImageY = ((deviceBounds.y + deviceBounds.height / 2.0) + backgroundImageY) - (height / 2.0);

					// Convert the image bounds to world coordinates
					double worldLeft = transform.xToWorld((int)deviceImageX);
					double worldBottom = transform.yToWorld((int)deviceImageY);
					double worldRight = transform.xToWorld((int)deviceImageX + width);
					double worldTop = transform.yToWorld((int)deviceImageY + height);

					// Expand the bounds to account for the graph motion
					// Note that these calculations take into account that world coordinates increase upward,
					// and device coordinates increase downward
					if (worldDeltaX > 0) {
						// The box is stretched by the distance moved, on the side the graph came
						// from, so both the old and the new image positions are repainted.
						worldLeft -= worldDeltaX;
					} else if (worldDeltaX < 0) {
						worldRight -= worldDeltaX;
					}
					if (worldDeltaY > 0) {
						worldBottom += worldDeltaY;
					} else if (worldDeltaY < 0) {
						worldTop += worldDeltaY;
					}

					// Update the invalid region
					addInvalidRegion(new TSConstRect(worldLeft, worldTop, worldRight, worldBottom));
				}
			}
		}

		doubleBuffer.getGraphics().translate(deltaX, -deltaY);

		// When only x changes and a refresh is requested, pending invalid regions are drawn before
		// the newly exposed strip is added. If both deltas are non-zero, this is skipped on both
		// axes, and the refresh at the end draws the strips.
		if (deltaX != 0) {
			if (!(deltaY != 0)) {
				if (refresh) {
					updateInvalidRegion(refresh);
				}
			}

			TSConstRect invalidWorldRegion;
			// A negative deltaX exposes a strip -deltaX points wide at the left edge. A positive
			// one exposes deltaX points at the right edge, measured back from the inner canvas
			// width.
			if (deltaX < 0) {
				invalidWorldRegion = new TSConstRect(
						transform.xToWorld(0),
						transform.yToWorld(0),
						transform.xToWorld(-deltaX),
						transform.yToWorld(getInnerCanvas().getHeight()));
			} else {
				invalidWorldRegion = new TSConstRect(
						transform.xToWorld(getInnerCanvas().getWidth() - deltaX),
						transform.yToWorld(0),
						transform.xToWorld(getInnerCanvas().getWidth()),
						transform.yToWorld(getInnerCanvas().getHeight()));
			}

			addInvalidRegion(invalidWorldRegion);
		}
		if (deltaY != 0) {
			if (!(deltaX != 0)) {
				if (refresh) {
					updateInvalidRegion(refresh);
				}
			}

			TSConstRect invalidWorldRegion;
			// Likewise, a negative deltaY exposes a strip at the top and a positive one at the
			// bottom.
			if (deltaY < 0) {
				invalidWorldRegion = new TSConstRect(
						transform.xToWorld(0),
						transform.yToWorld(0),
						transform.xToWorld(getInnerCanvas().getWidth()),
						transform.yToWorld(-deltaY));
			} else {
				invalidWorldRegion = new TSConstRect(
						transform.xToWorld(0),
						transform.yToWorld(getInnerCanvas().getHeight() - deltaY),
						transform.xToWorld(getInnerCanvas().getWidth()),
						transform.yToWorld(getInnerCanvas().getHeight()));
			}

			addInvalidRegion(invalidWorldRegion);
		}

		TSConstRect newWorldBounds = getTransform().getWorldBounds();

		// A refresh also invalidates the whole new view, so after it the entire visible area is
		// redrawn, not just the strips.
		if (refresh) {
			// update the values of the scroll bars
			updateScrollBarValues();

			// add the new base frame to the invalid region
			addInvalidRegion(newWorldBounds);

			// draw the invalid region
			updateInvalidRegion(true);
		}

		// The viewport event fires only when the world bounds really changed, so a fully clamped
		// scroll sends nothing.
		if (!TSSystem.equals(oldWorldBounds, newWorldBounds)) {
			fireEvent(new TSEViewportChangeEvent(2L,
			                                     new TSEViewportChangeEventData
				                                     (this, oldWorldBounds, newWorldBounds)));
		}
	}

	/**
	 * Scrolls the graph by x and y world coordinates, smoothly redrawing
	 * the canvas multiple times before final destination
	 *
	 * @param deltaX  displacement to move in the x world coordinate direction.
	 * @param deltaY  displacement to move in the y world coordinate direction.
	 * @param steps   how many steps to take including final destination
	 */
	public void smoothScrollBy(int deltaX, int deltaY, int steps) {
		// Fewer than one step is treated as one, which makes this a single scrollBy.
		if (steps < 1) {
			steps = 1;
		}

		double xStep = (double) deltaX / (double) steps;
		double yStep = (double) deltaY / (double) steps;

		double actualDeltaX = 0;
		double actualDeltaY = 0;

		int actualStepDeltaX = 0;
		int actualStepDeltaY = 0;

		// Each step except the last moves by the truncated running total minus what has already
		// been moved, so rounding does not build up. For deltaX 10 in 3 steps, the totals are 3.33
		// and 6.67, giving moves of 3 and 3, and the final call moves the remaining 4.
		for (int step = 0; step < steps - 1; step++) {
			actualDeltaX += xStep;
			actualDeltaY += yStep;

			int stepDeltaX = (int) actualDeltaX - actualStepDeltaX;
			int stepDeltaY = (int) actualDeltaY - actualStepDeltaY;

			scrollBy(stepDeltaX, stepDeltaY, true);

			actualStepDeltaX += stepDeltaX;
			actualStepDeltaY += stepDeltaY;
		}

		// The final step moves exactly what remains, so the requested deltas always add up to
		// deltaX and deltaY.
		scrollBy(deltaX - actualStepDeltaX, deltaY - actualStepDeltaY, true);
	}

	/**
	 * Retrieves the maximum zoom level for the canvas.
	 *
	 * @return the maximum zoom level.
	 * @category Transform
	 */
	public double getMaxZoomLevel() {
		return new TSBaseSwingCanvasPreferenceTailor(getPreferenceData()).getMaximumZoomLevel();
	}

	/**
	 * Sets the maximum zoom level for the canvas.
	 *
	 * @param maxZoom maximum zoom level.
	 * @category Transform
	 */
	public void setMaxZoomLevel(double maxZoom) {
		new TSBaseSwingCanvasPreferenceTailor(getPreferenceData()).setMaximumZoomLevel(maxZoom);
	}

	/**
	 * Retrieves the minimum zoom level for the canvas.
	 *
	 * @return the minimum zoom level.
	 * @category Transform
	 */
	public double getMinZoomLevel() {
		return new TSBaseSwingCanvasPreferenceTailor(getPreferenceData()).getMinimumZoomLevel();
	}

	/**
	 * Sets the minimum zoom level for the canvas.
	 *
	 * @param minZoom minimum zoom level.
	 * @category Transform
	 */
	public void setMinZoomLevel(double minZoom) {
		new TSBaseSwingCanvasPreferenceTailor(getPreferenceData()).setMinimumZoomLevel(minZoom);
	}

	/**
	 * Gets the zoom level of the canvas.
	 *
	 * @return the current zoom level
	 * @category Transform
	 */
	public double getZoomLevel() {
		return this.transform.getScaleX();
	}

	/**
	 * Sets the zoom level of the canvas and optionally redraws the canvas.
	 *
	 * @param zoomLevel zoom level of the canvas
	 * @param refresh   <code>true</code> if the canvas can be redrawn with the new zoom level.
	 * @category Transform
	 */
	public void setZoomLevel(double zoomLevel, boolean refresh) {
		double oldZoomLevel;

		// Zero and negative levels are ignored, and no event is fired.
		if (zoomLevel <= 0) {
			return; // only positive zoom levels are accepted
		}

		oldZoomLevel = getZoomLevel();

		TSBaseSwingCanvasPreferenceTailor base =
			new TSBaseSwingCanvasPreferenceTailor(getPreferenceData());
		
		// Requests outside the preference limits are clamped rather than rejected.
		if (zoomLevel >= base.getMaximumZoomLevel()) {
			zoomLevel = base.getMaximumZoomLevel();
		} else if (zoomLevel <= base.getMinimumZoomLevel()) {
			zoomLevel = base.getMinimumZoomLevel();
		}

		Cursor wait = showWaitCursorOnInnerCanvas();
		// The old view is invalidated before the transform changes and the new view after, so both
		// areas are redrawn.
		this.addInvalidRegion(getWorldBounds());
		// The transform takes the reciprocal of the zoom level, so a zoom level of 2 is passed as
		// 0.5.
		getTransform().setZoomLevel(1 / zoomLevel);

		// With scroll range growing disabled, the work bounds are recomputed for the new view
		// size, since the clamping in scrollBy relies on them.
		if (base.isDisableScrollRangeGrowing()) {
			resetWorkBounds();
		}

		if (refresh) {
			updateScrollBarValues(); // update the values of the scroll bars
			this.addInvalidRegion(getTransform().getWorldBounds());
			updateInvalidRegion(true); // draw the invalid region
		} else {
			this.addInvalidRegion(getTransform().getWorldBounds());
		}

		setCursorOnInnerCanvas(wait);

		// The comparison uses the level actually reached, so a clamped request that leaves the
		// zoom unchanged fires no event.
		if (oldZoomLevel != getZoomLevel()) {
			fireZoomChangeEvent(oldZoomLevel);
		}
	}

	/**
	 * Modifies the zoom level by a specific amount and optionally update the
	 * canvas.
	 *
	 * @param zoomAmount amount to modify the current zoom value. A value of 1.0
	 *                   means the world points are scaled by 2.
	 * @param refresh    <code>true</code> if the canvas can be redrawn with the new amount.
	 * @category Transform
	 */
	public void zoom(double zoomAmount, boolean refresh) {
		Cursor wait = showWaitCursorOnInnerCanvas();

		double oldZoom = getZoomLevel(); // zoom level is independent of scale orientation
		double zoomFactor;

		// zoomFactor scales the world extent of the view, so the new zoom is the current zoom
		// divided by it. An amount of 1.0 gives 0.5 and doubles the zoom, -1.0 gives 2 and halves
		// it, and 0 gives 1 and changes nothing.
		if (zoomAmount < 0) {
			zoomFactor = 1 - zoomAmount;
		} else {
			zoomFactor = 1 / (1 + zoomAmount);
		}

		TSBaseSwingCanvasPreferenceTailor base =
			new TSBaseSwingCanvasPreferenceTailor(getPreferenceData());
		
		// Clamping replaces the factor so the result lands exactly on the limit. For example, at
		// zoom 40 with a maximum of 50, an amount of 1.0 would reach 80, so the factor becomes 40
		// / 50 = 0.8 and the result is 50.
		if ((zoomAmount > 0) && ((getZoomLevel() / zoomFactor) >=
		                         base.getMaximumZoomLevel())) {
			zoomFactor = getZoomLevel() / base.getMaximumZoomLevel();
		} else if ((zoomAmount < 0) && ((getZoomLevel() / zoomFactor) <=
		                                base.getMinimumZoomLevel())) {
			zoomFactor = getZoomLevel() / base.getMinimumZoomLevel();
		}

		// The old view is invalidated before the transform changes and the new one after, so both
		// areas get redrawn.
		addInvalidRegion(getWorldBounds());
		transform.expandWorldBy(zoomFactor, zoomFactor);
		if (base.isDisableScrollRangeGrowing()) {
			resetWorkBounds();
		}

		if (refresh) {
			updateScrollBarValues(); // update the values of the scroll bars
			this.addInvalidRegion(getWorldBounds());
			updateInvalidRegion(true); // draw the invalid region
		} else {
			this.addInvalidRegion(getWorldBounds());
		}

		setCursorOnInnerCanvas(wait);

		if (oldZoom != getZoomLevel()) {
			fireZoomChangeEvent(oldZoom);
		}
	}

	/**
	 * Centers and adjusts the zoom level to display the given base frame in
	 * the window.
	 *
	 * @param rect       rectangle containing the part of the graph to fit and center
	 * @param updateNow  if <code>true</code> the area specified by the rectangle
	 *                   will be updated immediately.
	 * @category Transform
	 * @see TSBaseSwingCanvas#fitInWindow(boolean)
	 * @see TSBaseSwingCanvas#fitRectInWindow(TSConstRect, boolean)
	 * @see TSBaseSwingCanvas#centerGraph(boolean)
	 * @see TSBaseSwingCanvas#centerRectInWindow(TSConstRect, boolean)
	 */
	public void fitRectInWindow(TSConstRect rect, boolean updateNow) {
		fitRectInCanvas(rect, updateNow);
	}


	/**
	 * Centers and adjusts the zoom level to display the given base frame in
	 * the window.
	 *
	 * @param rect       rectangle containing the part of the graph to fit and center
	 * @param updateNow  if <code>true</code> the area specified by the rectangle
	 *                   will be updated immediately.
	 * @category Transform
	 * @see TSBaseSwingCanvas#fitInCanvas(boolean)
	 * @see TSBaseSwingCanvas#fitInCanvasAnimated()
	 * @see TSBaseSwingCanvas#fitRectInCanvas(TSConstRect, boolean)
	 * @see TSBaseSwingCanvas#centerGraph(boolean)
	 * @see TSBaseSwingCanvas#centerRectInCanvas(TSConstRect, boolean)
	 */
	public void fitRectInCanvas(TSConstRect rect, boolean updateNow) {
		// Null rectangles and ones of zero width or height are ignored, which also rules out a
		// division by zero below. Since fitInCanvas passes the graph frame bounds, frame bounds of
		// zero size leave the view unchanged.
		if ((rect == null) || (rect.getWidth() == 0.0) || (rect.getHeight() == 0.0)) {
			return;
		}

		double oldZoom = getZoomLevel(); // zoom level is independent of scale orientation
		TSConstRect oldBaseFrame = new TSRect(getWorldBounds());

		// If the rectangle already equals the view, nothing happens without updateNow. With
		// updateNow the view is redrawn, and the fit still proceeds.
		if (rect.equalGeometry(oldBaseFrame)) {
			if (!updateNow) {
				return;
			}
			addInvalidRegion(rect);
			updateInvalidRegion(true);
		} else {
			if (!updateNow) {
				addInvalidRegion(rect);
			}
		}

		// The smaller of the two fitting scales is used, so the whole rectangle fits. For example,
		// a device area of 800 by 600 and a rectangle 400 by 100 give 6 for the height and 2 for
		// the width, so 2 is used.
		double scale = transform.getDeviceBounds().height / rect.getHeight();
		scale = Math.min(scale, transform.getDeviceBounds().width / rect.getWidth());

		// read in minimum and maximum zoom levels
		TSBaseSwingCanvasPreferenceTailor base =
			new TSBaseSwingCanvasPreferenceTailor(getPreferenceData());
		
		// determine if possible to fit the base frame into the window with current
		// zoom level
		if (scale > base.getMaximumZoomLevel()) {
			// determine scaling factor from maximum zoom
			double scalingFactor = scale / base.getMaximumZoomLevel();

			// Above the maximum zoom, the rectangle is enlarged by scale / maximum, so fitting it
			// lands on the maximum. For example, a 10 by 10 rectangle in 800 by 600 gives a scale
			// of 60. With a maximum of 50 it grows to 12 by 12, and 600 / 12 = 50.
			TSRect scaledRect = new TSRect(rect);
			scaledRect.setHeight(rect.getHeight() * scalingFactor);
			scaledRect.setWidth(rect.getWidth() * scalingFactor);

			rect = scaledRect;
		} else if (scale < base.getMinimumZoomLevel()) {
			// determine scaling factor from minimum zoom
			double scalingFactor = scale / base.getMinimumZoomLevel();

			// Below the minimum zoom the factor is under 1, so the rectangle shrinks and fitting
			// it lands on the minimum.
			TSRect scaledRect = new TSRect(rect);
			scaledRect.setHeight(rect.getHeight() * scalingFactor);
			scaledRect.setWidth(rect.getWidth() * scalingFactor);

			rect = scaledRect;
		}

		transform.fitToDevice(rect);

		// An empty graph is always shown at zoom level 1, whatever rectangle was fitted.
		if (getGraph().numberOfNodes() == 0) {
			getTransform().setZoomLevel(1);
		}

		// Work bounds are reset here whatever the scroll range preference, unlike in zoom and the
		// centering methods.
		resetWorkBounds();

		if (updateNow) {
			updateScrollBarValues();
			addInvalidRegion(getWorldBounds());
			updateInvalidRegion(true);
		} else {
			// Without updateNow, the old view is invalidated as well as the target rectangle added
			// above, so the next update covers both.
			addInvalidRegion(oldBaseFrame);
		}

		// A change in either zoom or position fires the zoom event, even when only the position
		// moved.
		if ((oldZoom != getZoomLevel()) || (!oldBaseFrame.equalGeometry(transform.getWorldBounds()))) {
			fireZoomChangeEvent(oldZoom);
		}
	}

	protected void fireZoomChangeEvent(double oldZoom) {
		fireEvent(new TSEViewportChangeEvent(1L,
			 new TSEViewportChangeEventData(this, oldZoom, getZoomLevel())));
	}

	protected boolean fireEvent(TSEvent event) {
		return getGraphManager().getEventManager().fireEvent(event);
	}
	
	/**
	 * Centers and resizes the graph so that it fits into the dimensions of the
	 * canvas.
	 *
	 * @param refresh <code>true</code> if the canvas is redrawn with the new
	 *                displacement.
	 * @category Transform
	 * @see TSBaseSwingCanvas#fitInCanvas(boolean)
	 * @see TSBaseSwingCanvas#fitInCanvasAnimated()
	 * @see TSBaseSwingCanvas#fitRectInCanvas(TSConstRect, boolean)
	 * @see TSBaseSwingCanvas#centerGraph(boolean)
	 * @see TSBaseSwingCanvas#centerRectInCanvas(TSConstRect, boolean)
	 */
	public void fitInWindow(boolean refresh) {
		fitInCanvas(refresh);
	}

	/**
	 * Centers and resizes the graph so that it fits into the dimensions of the
	 * canvas.
	 *
	 * @param updateNow <code>true</code> if the canvas is redrawn with the new
	 *                displacement.
	 * @category Transform
	 * @see TSBaseSwingCanvas#fitInWindow(boolean)
	 * @see TSBaseSwingCanvas#fitRectInWindow(TSConstRect, boolean)
	 * @see TSBaseSwingCanvas#centerGraph(boolean)
	 * @see TSBaseSwingCanvas#centerRectInWindow(TSConstRect, boolean)
	 */
	public void fitInCanvas(boolean updateNow) {
		this.fitRectInCanvas(getGraph().getFrameBounds(), updateNow);
	}
	
	/**
	 * Centers and resizes the graph so that it fits into the dimensions of the
	 * canvas in an animated manner
	 */
	public void fitInCanvasAnimated() {
		fitRectInCanvasAnimated(null);
	}
	
	/**
	 * Call to initiate fitRectInCanvas in an animated manner.
	 * @param bounds The rect to fit in the canvas. Can be <code>null</code>
	 * meaning the bounds of the graph.
	 */
	public void fitRectInCanvasAnimated(TSConstRect bounds) {
	}
	
	/**
	 * Centers the rectangle in the middle of the canvas and optionally repaints the
	 * canvas.
	 *
	 * @param rect      region and point to center.
	 * @param updateNow if <code>true</code> the canvas will be updated.
	 * @category Transform
	 * @see TSBaseSwingCanvas#centerRectInCanvas(TSConstRect, boolean)
	 * @see TSBaseSwingCanvas#centerGraph(boolean)
	 * @see TSBaseSwingCanvas#centerPointInWindow(TSConstPoint, boolean)
	 * @see TSBaseSwingCanvas#centerPointInCanvas(TSConstPoint, boolean)
	 * @see TSBaseSwingCanvas#fitRectInWindow(TSConstRect, boolean)
	 * @see TSBaseSwingCanvas#fitRectInCanvas(TSConstRect, boolean)
	 * @see TSBaseSwingCanvas#fitInWindow(boolean)
	 * @see TSBaseSwingCanvas#fitInCanvas(boolean)
	 */
	public void centerRectInWindow(TSConstRect rect, boolean updateNow) {
		centerRectInCanvas(rect, updateNow);
	}
	
	/**
	 * Centers the rectangle in the middle of the canvas and optionally repaints the
	 * canvas.
	 *
	 * @param rect      region and point to center.
	 * @param updateNow if <code>true</code> the canvas will be updated.
	 * @category Transform
	 * @see TSBaseSwingCanvas#centerRectInWindow(TSConstRect, boolean)
	 * @see TSBaseSwingCanvas#centerGraph(boolean)
	 * @see TSBaseSwingCanvas#centerPointInWindow(TSConstPoint, boolean)
	 * @see TSBaseSwingCanvas#centerPointInCanvas(TSConstPoint, boolean)
	 * @see TSBaseSwingCanvas#fitRectInWindow(TSConstRect, boolean)
	 * @see TSBaseSwingCanvas#fitRectInCanvas(TSConstRect, boolean)
	 * @see TSBaseSwingCanvas#fitInWindow(boolean)
	 * @see TSBaseSwingCanvas#fitInCanvas(boolean)
	 */
	public void centerRectInCanvas(TSConstRect rect, boolean updateNow) {

		// Zero-size rectangles are ignored, which is why centerPointInCanvas wraps a point in a
		// box.
		if ((rect == null) || (rect.getWidth() == 0.0) || (rect.getHeight() == 0.0)) {
			return;
		}

		TSConstRect oldWorldBounds = new TSConstRect(
		    getTransform().getWorldBounds());

		Cursor prevCursor = showWaitCursorOnInnerCanvas();

		transform.centerWorldInDevice(rect);

		if (new TSBaseSwingCanvasPreferenceTailor(getPreferenceData()).isDisableScrollRangeGrowing()) {
			resetWorkBounds();
		}

		if (updateNow) {
			updateScrollBarValues(); // update the values of the scroll bars
			addInvalidRegion(getWorldBounds());
			updateInvalidRegion(true); // draw the invalid region
		} else {
			addInvalidRegion(transform.getWorldBounds());
		}

		setCursorOnInnerCanvas(prevCursor);

		TSConstRect newWorldBounds = getTransform().getWorldBounds();

		// Only a real change of the visible area fires the viewport event.
		if (!newWorldBounds.equalGeometry(oldWorldBounds)) {
			fireEvent(new TSEViewportChangeEvent(
				2L,
				new TSEViewportChangeEventData(this, oldWorldBounds,
				                               newWorldBounds)));
		}
	}

	/**
	 * Centers the point in the middle of the canvas and optionally repaints the
	 * canvas.
	 *
	 * @param point     the center.
	 * @param updateNow if <code>true</code> the canvas will be updated.
	 * @category Transform
	 * @see TSBaseSwingCanvas#centerRectInWindow(TSConstRect, boolean)
	 * @see TSBaseSwingCanvas#centerRectInCanvas(TSConstRect, boolean)
	 * @see TSBaseSwingCanvas#centerGraph(boolean)
	 * @see TSBaseSwingCanvas#centerPointInCanvas(TSConstPoint, boolean)
	 * @see TSBaseSwingCanvas#fitRectInWindow(TSConstRect, boolean)
	 * @see TSBaseSwingCanvas#fitRectInCanvas(TSConstRect, boolean)
	 * @see TSBaseSwingCanvas#fitInWindow(boolean)
	 * @see TSBaseSwingCanvas#fitInCanvas(boolean)
	 */
	public void centerPointInWindow(TSConstPoint point, boolean updateNow) {
		centerPointInCanvas(point, updateNow);
	}

	/**
	 * Centers the point in the middle of the canvas and optionally repaints the
	 * canvas.
	 *
	 * @param point     the center.
	 * @param updateNow if <code>true</code> the canvas will be updated.
	 * @category Transform
	 * @see TSBaseSwingCanvas#centerRectInWindow(TSConstRect, boolean)
	 * @see TSBaseSwingCanvas#centerRectInCanvas(TSConstRect, boolean)
	 * @see TSBaseSwingCanvas#centerGraph(boolean)
	 * @see TSBaseSwingCanvas#centerPointInWindow(TSConstPoint, boolean)
	 * @see TSBaseSwingCanvas#fitRectInWindow(TSConstRect, boolean)
	 * @see TSBaseSwingCanvas#fitRectInCanvas(TSConstRect, boolean)
	 * @see TSBaseSwingCanvas#fitInWindow(boolean)
	 * @see TSBaseSwingCanvas#fitInCanvas(boolean)
	 */
	public void centerPointInCanvas(TSConstPoint point, boolean updateNow) {
		// The point is surrounded by a box 5 world units on each side, because centerRectInCanvas
		// ignores zero-size rectangles.
		TSConstRect rect = new TSConstRect(
			point.getX() - 5, point.getY() - 5, point.getX() + 5,
			point.getY() + 5);

		centerRectInCanvas(rect, updateNow);
	}

	/**
	 * Centers the entire graph in the canvas.
	 * @param updateNow if <code>true</code> the canvas will be updated.
	 * @category Transform
	 * @see TSBaseSwingCanvas#centerRectInWindow(TSConstRect, boolean)
	 * @see TSBaseSwingCanvas#centerRectInCanvas(TSConstRect, boolean)
	 * @see TSBaseSwingCanvas#centerPointInWindow(TSConstPoint, boolean)
	 * @see TSBaseSwingCanvas#centerPointInCanvas(TSConstPoint, boolean)
	 * @see TSBaseSwingCanvas#fitRectInWindow(TSConstRect, boolean)
	 * @see TSBaseSwingCanvas#fitRectInCanvas(TSConstRect, boolean)
	 * @see TSBaseSwingCanvas#fitInWindow(boolean)
	 * @see TSBaseSwingCanvas#fitInCanvas(boolean)
	 */
	public void centerGraph(boolean updateNow) {
		/*
		 * centering is done using the frame bounds of the graph
		 */
		centerRectInCanvas(getGraph().getFrameBounds(), updateNow);
	}

	/**
	 * Gets the layout worker for laying out the graph.
	 *
	 * @param laycomm layout command.
	 * @return the layout worker to layout the graph.
	 * @see TSLayoutOperationCommand
	 */
	public TSBaseLayoutWorker getLayoutWorker(TSLayoutOperationCommand laycomm) {
		return new TSLayoutWorker(laycomm);
	}

	/**
	 * Gets the layout proxy for laying out the graph.
	 *  
	 * @return the layout proxy for laying out the graph.
	 * @throws RuntimeException - not supported by class TSBaseSwingCanvas
	 * @see TSLayoutProxy
	 */
	public TSLayoutProxy getLayoutProxy() {
		throw new RuntimeException("Operation is not supported by Base Swing Canvas");
	}

	/**
	 * Gets the command manager.
	 *
	 * @return command manager for this canvas.
	 * @throws RuntimeException - not supported by class TSBaseSwingCanvas
	 */
	public TSCommandManager getCommandManager() {
		throw new RuntimeException("Operation is not supported by Base Swing Canvas");
	}

	/**
	 * Resets this window so that the size of the graph fits the world.
	 */
	public void resetGraphWindow() {
		resetCanvas();
	}

	/**
	 * Resets the canvas so that the size of the graph fits in the world.
	 */
	public void resetCanvas() {
		// update the values of the scrollbars, which is needed anytime
		// the base frame of this canvas is changed.
		updateScrollBarValues();
	}

	/**
	 * Identifies whether or not a layout or other animation is happening.
	 *
	 * @return <code>True</code> if a Layout or animation is currently in
	 *         progress.
	 *
	 */
	public boolean isAnimating() {
		return TSAnimationManager.isAnimating(this);
	}

	/**
	 * Stops the current layout animation.
	 *
	 */
	public void stopAnimator() {
		synchronized (this) {
			TSAnimationManager.stopAnimation(this);
		}
	}

	/**
	 * Updates the values and visibility of the scroll bars from the work
	 * bounds and the visible area of the canvas.
	 */
	public void updateScrollBarValues() {
		// This must do nothing for an OverviewCanvas.
		if (isOverview()) {
			return;
		}

		if (transform != null) {
			// Work bounds are grown first, so the scroll range covers both the graph frame and the
			// visible area before the models are set.
			growWorkBounds();

			// Scroll bar values are the work bounds and the visible area in device units, found by
			// multiplying world coordinates by the scale. For example, with a scale of 2, work
			// bounds from -100 to 300 and a canvas 900 points wide, the horizontal model runs from
			// -200 to 600, and its visible amount is capped at 799.
			int worldXStart = (int) (transform.getScaleX() * workBounds.getLeft());
			int worldWidth = (int) (transform.getScaleX() * workBounds.getRight());
			int xValue = (int) (transform.getScaleX() * transform.getWorldBounds().getLeft());
			int xExtent = transform.getDeviceBounds().width;
			// The visible amount is kept one below the full range whenever the canvas is at least
			// as large as the work bounds, so it never equals the span between minimum and
			// maximum.
			xExtent = (xExtent >= (worldWidth - worldXStart)) ? (worldWidth - worldXStart -
			                                                         1) : xExtent;

			// The vertical values are taken from bottom and top in that order. The range is
			// worldYStart minus worldHeight, and the model below gets worldHeight as its minimum
			// and worldYStart as its maximum.
			int worldYStart = (int) (transform.getScaleY() * workBounds.getBottom());
			int worldHeight = (int) (transform.getScaleY() * workBounds.getTop());
			int yValue = (int) (transform.getScaleY() * transform.getWorldBounds().getBottom());
			int yExtent = transform.getDeviceBounds().height;
			yExtent = (yExtent >= (worldYStart - worldHeight)) ? (worldYStart - worldHeight -
			                                                          1) : yExtent;

			// The flag is true only while the two models are rewritten, so code that reads
			// scrollBarUpdating can tell these adjustments apart from user scrolling.
			scrollBarUpdating = true;
			horizontalScrollBar.getModel().setRangeProperties(xValue, xExtent, worldXStart,
			                                                  worldWidth, false);

			horizontalScrollBar.setBlockIncrement(getInnerCanvas().getWidth() / 4);
			horizontalScrollBar.setUnitIncrement(getInnerCanvas().getWidth() / 25);

			// yValue comes from the bottom edge of the visible area, so the extent is subtracted
			// to give the value of the opposite edge.
			verticalScrollBar.getModel().setRangeProperties(yValue - yExtent, yExtent,
			                                                worldHeight, worldYStart, false);


			verticalScrollBar.setBlockIncrement(getInnerCanvas().getHeight() / 4);
			verticalScrollBar.setUnitIncrement(getInnerCanvas().getHeight() / 25);

			scrollBarUpdating = false;

			boolean hideH, hideV;

			// Despite their names, hideH and hideV hold the visibility to apply: true shows the
			// bar. A bar is shown only when its visible amount is below the range minus one.
			// Because of the extent cap above, that test fails when the canvas covers the whole
			// work area.
			if (new TSBaseSwingCanvasPreferenceTailor(getPreferenceData()).isAutoHideScrollBars()) {
				hideH = horizontalScrollBar.getVisibleAmount() < ((horizontalScrollBar.getMaximum()
				                                           -
				                                           horizontalScrollBar.getMinimum()) -
				                                          1);
				hideV = verticalScrollBar.getVisibleAmount() < ((verticalScrollBar.getMaximum()
				                                         -
				                                         verticalScrollBar.getMinimum()) -
				                                        1);
			} else {
				// With auto-hiding off, both bars are always made visible.
				hideV = hideH = true;
			}

			if (hideH != horizontalScrollBar.isVisible() || hideV != verticalScrollBar
				.isVisible()) {
				boolean revalidateScrollBars = false;
				if (hideH != horizontalScrollBar.isVisible()) {
					horizontalScrollBar.setVisible(hideH);
					revalidateScrollBars = true;
				}
				if (hideV != verticalScrollBar.isVisible()) {
					verticalScrollBar.setVisible(hideV);
					revalidateScrollBars = true;
				}
				doLayout();

				// Revalidate the scroll bars later so that the visibility
				// change takes effect.
				if (revalidateScrollBars) {
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							getHorizontalScrollBar().revalidate();
							getVerticalScrollBar().revalidate();
						}
					});
				}
			}
		}
	}

	/**
	 * This method resets the frame bounds of the canvas
	 */
	public void resetScrollRange() {
		double x = getXScrollRange();
		double y = getYScrollRange();
		setXScrollRange(x);
		setYScrollRange(y);
	}

	/**
	 * Grows the work bounds to include the graph and the visible area.
	 */
	public void growWorkBounds() {
		// For an empty graph, the work bounds are first reset to the preference-based range around
		// the frame centre, so bounds from earlier content do not persist.
		if (getGraph().numberOfNodes() == 0) {
			resetWorkBounds();
		}

		// Merging only ever enlarges the work bounds. They shrink only through resetWorkBounds.
		workBounds.merge(getGraph().getFrameBounds());
		workBounds.merge(transform.getWorldBounds());
	}

	/**
	 * Reset the scroll range to value set by the user.
	 */
	public void resetWorkBounds() {
		// This reapplies the stored percentages, recomputing the work bounds from the current view
		// size and frame centre and dropping any earlier growth.
		double x = getXScrollRange();
		double y = getYScrollRange();
		setXScrollRange(x);
		setYScrollRange(y);
	}

	/**
	 * Sets the range of the horizontal scroll bar range as a percentage of the
	 * widget's width.
	 *
	 * @param scrollRangePerc Percentage of width to scroll.
	 */
	public void setXScrollRange(double scrollRangePerc) {
		this.xScrollRangeValue = scrollRangePerc;

		// Half the inner canvas width in world units, scaled by the percentage, is placed on each
		// side of the frame centre. For example, if the canvas shows 800 world units across and
		// the percentage is 0.1, the work bounds span 40 units on each side of the centre. A
		// canvas not yet laid out has width 0, which collapses them onto the centre.
		double width = transform.widthToWorld(getInnerCanvas().getWidth()) / 2.0f;

		TSConstRect currentFrameBounds = getGraph().getFrameBounds();

		workBounds.setLeft(currentFrameBounds.getCenterX() - width * scrollRangePerc);
		workBounds.setRight(currentFrameBounds.getCenterX() + width * scrollRangePerc);
	}

	/**
	 * Sets the range of the vertical scroll bar range as a percentage of the
	 * widget's height.
	 *
	 * @param scrollRangePerc Percentage of height to scroll.
	 */
	public void setYScrollRange(double scrollRangePerc) {
		this.yScrollRangeValue = scrollRangePerc;

		double height = transform.heightToWorld(getInnerCanvas().getHeight()) / 2.0f;
		TSConstRect currentFrameBounds = getGraph().getFrameBounds();

		// World y grows upward, so top is the centre plus the scaled half height and bottom is the
		// centre minus it.
		workBounds.setTop(currentFrameBounds.getCenterY() + height * scrollRangePerc);
		workBounds.setBottom(currentFrameBounds.getCenterY() - height * scrollRangePerc);
	}

	/**
	 * Sets the default range of both scrollbars as a percentage of the canvas's
	 * dimensions.
	 *
	 * @param scrollRangePerc Percentage of the canvas's dimensions to scroll.
	 */
	public void setScrollRange(double scrollRangePerc) {
		setXScrollRange(scrollRangePerc);
		setYScrollRange(scrollRangePerc);
	}

	/**
	 * Sets the range of both scrollbars as a percentage of the canvas's
	 * dimensions.
	 *
	 * @param xScrollRangePerc Percentage of the canvas's width to scroll.
	 * @param yScrollRangePerc Percentage of the canvas's height to scroll.
	 */
	public void setScrollRange(double xScrollRangePerc, double yScrollRangePerc) {
		setXScrollRange(xScrollRangePerc);
		setYScrollRange(yScrollRangePerc);
	}

	/**
	 * Gets the default range allowed for scrolling in the canvas.
	 * 
	 * @return The range as a percentage.
	 */
	public double getDefaultScrollRange() {
		return 0.1;
	}

	/**
	 * Gets the horizontal scroll range as a percentage of the canvas's size.
	 *
	 * @return the horizontal scroll range.
	 */
	public double getXScrollRange() {
		return xScrollRangeValue;
	}

	/**
	 * Gets the vertical scroll range as a percentage of the canvas's size.
	 *
	 * @return the vertical scroll range.
	 */
	public double getYScrollRange() {
		return yScrollRangeValue;
	}

	/**
	 * Returns the horizontal scrollbar widget associated with the canvas.
	 *
	 * @return horizontal scrollbar associated with the canvas.
	 */
	public JScrollBar getHorizontalScrollBar() {
		return horizontalScrollBar;
	}

	/**
	 * Returns the vertical scrollbar associated with this canvas.
	 *
	 * @return vertical scrollbar associated with this canvas.
	 */
	public JScrollBar getVerticalScrollBar() {
		return verticalScrollBar;
	}

	public boolean isAutoHidingScrollBars() {
		return new TSBaseSwingCanvasPreferenceTailor(getPreferenceData()).isAutoHideScrollBars();
	}
		
	public void isAutoHidingScrollBars(boolean value) {
		new TSBaseSwingCanvasPreferenceTailor(getPreferenceData()).setAutoHideScrollBars(value);
	}

	public boolean isAutoHidingScrollBarsByDefault() {
		return false;
	}	

	/**
	 * Returns <code>true</code> if user actions are enabled. Returns
	 * <code>false</code> otherwise.
	 *
	 * @return <code>true</code> if user actions are enabled.
	 */
	public boolean isUserActionEnabled() {
		return userActionEnabled;
	}

	/**
	 * Enables or disables user actions on the inner canvas.
	 *
	 * @param enable enables user action when true
	 */
	public void setUserActionEnabled(boolean enable) {
		if (userActionEnabled == enable) {
			return;
		}

		userActionEnabled = enable;

		// While the canvas is not showing, only the flag is stored.
		if (!isShowing()) {
			return;
		}

		if (enable || getInnerCanvas() == null) {
			getInnerCanvas().setEnabled(enable);
		} else {
			// Disabling shows the wait cursor when wait cursors are in use.
			if (isWaitCursorShownOnInnerCanvas()) {
				setCursorOnInnerCanvas(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			}
			getInnerCanvas().setEnabled(enable);
		}
	}

	/**
	 * Creates the component representing the inner canvas.
	 */
	protected TSEInnerCanvas newInnerCanvas() {
		return new TSEInnerCanvas(this);
	}

	/**
	 * Creates and returns the scroll bar for the given orientation.
	 */
	protected JScrollBar createScrollBar(int orientation) {
		return new JScrollBar(orientation) {
            private static final long serialVersionUID = 1L;

            @Override
            public void setCursor(Cursor cursor) {
                super.setCursor(cursor);
            }

            // getCursor reports the default cursor whatever was set, so code that reads a scroll
            // bar's cursor never sees the wait cursor.
            @Override
            public Cursor getCursor() {
                return Cursor.getDefaultCursor();
            }
        };
	}

	/**
	 * Creates the GUI.
	 */
	protected void createGUI(boolean withScrollbars) {

		setLayout(new GridBagLayout());

		setInnerCanvas(newInnerCanvas());

		horizontalScrollBar = createScrollBar(JScrollBar.HORIZONTAL);
		verticalScrollBar = createScrollBar(JScrollBar.VERTICAL);

		if (withScrollbars) {
			GridBagConstraints gbc = new GridBagConstraints();

			// add the component
			if (!TSEComponentLocalization.getComponentOrientation().isLeftToRight()) {
				// In right-to-left orientation the vertical bar goes in column 0 and the inner
				// canvas in column 1, and left-to-right reverses this. The horizontal bar sits in
				// row 1, under the inner canvas.
				gbc.gridx = 0;
				gbc.gridy = 0;
			} else {
				gbc.gridx = 1;
				gbc.gridy = 0;
			}
			// The bars get no extra space. The inner canvas takes all of it through its weights.
			gbc.weightx = 0;
			gbc.weighty = 0;
			gbc.fill = GridBagConstraints.VERTICAL;
			add(verticalScrollBar, gbc);

			if (!TSEComponentLocalization.getComponentOrientation().isLeftToRight()) {
				gbc.gridx = 1;
				gbc.gridy = 1;
			} else {
				gbc.gridx = 0;
				gbc.gridy = 1;
			}
			gbc.weightx = 0;
			gbc.weighty = 0;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			add(horizontalScrollBar, gbc);
		}
	}

	/**
	 * Returns the value of the string containing the tool tip format.
	 *
	 * @return String containing the format for tool tips.
	 */
	public static String getToolTipFormat() {
		return getTooltipFormat();
	}

	/**
	 * Returns the string containing the tool tip format.
	 *
	 * @return String containing the format for tool tips.
	 */
	public static String getTooltipFormat() {
		return tooltipFormat;
	}

	/**
	 * Sets the format of the tool tips.
	 *
	 * @param value the tool tip format, containing {@link #TOOLTIP_PLACEHOLDER}.
	 */
	public static void setToolTipFormat(String  value) {
		setTooltipFormat(value);
	}
	
	/**
	 * Sets the format of the tool tips.
	 *
	 * @param value the tool tip format, containing {@link #TOOLTIP_PLACEHOLDER}.
	 */
	public static void setTooltipFormat(String value) {
		tooltipFormat = value;
	}

	public static void setToolTipFont(TSEFont font) {
		String fontName = font.getFont().getFontName();
		int style = font.getFont().getStyle();
		int pointSize = font.getFont().getSize();

		// The format wraps TOOLTIP_PLACEHOLDER in HTML with the font's name and point size. For
		// example, a bold 12 point Dialog font gives <html><font face='Dialog'
		// size=12><b>%TOOLTIP%</b></font></html>.
		String tooltipFormat = "<font face='" + fontName + "' size=" + pointSize + ">";
		String ending = "</font>";

		String fontStyle = null;

		// Only plain bold or plain italic adds a tag. Bold italic matches neither and gets none.
		if (style == java.awt.Font.BOLD) {
			fontStyle = "b";
		} else if (style == java.awt.Font.ITALIC) {
			fontStyle = "i";
		}

		if (fontStyle != null) {
			tooltipFormat += "<" + fontStyle + ">";
			ending = "</" + fontStyle + ">" + ending;
		}

		tooltipFormat = "<html>" + tooltipFormat + TOOLTIP_PLACEHOLDER + ending + "</html>";

		// The format is static, so it applies to all canvases.
		setTooltipFormat(tooltipFormat);
	}
	
	/**
	 * Sets the TSEGraphManager for this canvas.
	 *
	 * @param graphManager graph manager for this canvas.
	 */
	public void internalSetGraphManager(TSEGraphManager graphManager) {
		if (layoutListener != null) {
			layoutListener.unRegisterLayoutListener();
			layoutListener = null;
		}
		// The old manager must be non-null here. Its canvas transform is cleared, but its current
		// canvas is left as it is.
		this.graphManager.setCanvasTransform(null);

		this.graphManager = graphManager;

		this.graphManager.setCanvasTransform(getTransform());

		((TSEGraph) this.graphManager.getMainDisplayGraph()).setSelected(true);

		// The graph is switched without an immediate redraw.
		setGraph((TSEGraph) graphManager.getMainDisplayGraph(), false);

		this.layoutListener = new LayoutRunningListener();

		// register for changes in the value of the dirty bit and drawing
		// visible.
		if (this.drawingChangeListener != null) {
			// The drawing listener is dropped first, because addDrawingInvalidationEventListener
			// registers only when the field is null.
			this.drawingChangeListener.unRegister();
			this.drawingChangeListener = null;
		}

		addDrawingInvalidationEventListener();
	}

	/**
	 * Sets the graph manager for this canvas.
	 *
	 * @param graphManager graph manager for this canvas.
	 */
	public void setGraphManager(TSEGraphManager graphManager) {
		synchronized (this) {
			// Passing the current manager again still unregisters and re-registers the listeners,
			// hence the warning.
			if (this.graphManager == graphManager) {
				TSSystem.println("Warning: Setting the graphManagers to the same value potential event loss.", TSSystem.DEBUG_WARNING);
			}
			if (layoutListener != null) {
				layoutListener.unRegisterLayoutListener();
				layoutListener = null;
			}

			if (this.drawingChangeListener != null) {
				this.drawingChangeListener.unRegister();
				this.drawingChangeListener = null;
			}

			// An overview canvas never touches the manager's transform or current canvas.
			if (!isOverview()) {
				this.graphManager.setCanvasTransform(null);
				
				// detach this canvas from the previous graph manager
				this.graphManager.setCurrentCanvas(null);
				this.graphManager = graphManager;

				this.graphManager.setCanvasTransform(getTransform());
				this.graphManager.setCurrentCanvas(this);

				// A manager without graphs gets one, and its first graph becomes the main display
				// graph when none is set.
				if (graphManager.numberOfGraphs() == 0) {
					graphManager.addGraph();
				}
				if (graphManager.getMainDisplayGraph() == null) {
					graphManager.setMainDisplayGraph(
						graphManager.firstGraph());
				}

				((TSEGraph) this.graphManager.getMainDisplayGraph()).setSelected(true);

				setGraph((TSEGraph) graphManager.getMainDisplayGraph(), true);
			} else {
				this.graphManager = graphManager;
				setGraph((TSEGraph) graphManager.getMainDisplayGraph(), true);
			}


			if (this.graphManager != null) {
				this.layoutListener = new LayoutRunningListener();
			}

			addDrawingInvalidationEventListener();
		}
	}

	/**
	 * Gets the graph manager associated with this canvas.
	 *
	 * @return graph manager associated with this canvas.
	 */
	public TSEGraphManager getGraphManager() {
		return graphManager;
	}

	/**
	 * Gets the graph associated with this canvas.
	 *
	 * @return TSEGraph associated to this canvas.
	 */
	public TSEGraph getGraph() {
		return (TSEGraph) getGraphManager().getMainDisplayGraph();
	}

	/**
	 * Sets the graph associated with this canvas.
	 *
	 * @param theTSEGraph graph to associate with this canvas.
	 * @param updateNow   if <code>true</code> the invalid region is updated in the canvas.
	 */
	public void setGraph(TSEGraph theTSEGraph, boolean updateNow) {
		// A null graph is ignored, and the current graph stays.
		if (theTSEGraph == null) {
			return;
		}

		this.graphManager.setMainDisplayGraph(theTSEGraph);

		/*
		 * invalidate the visible area so that everything is redrawn
		 */
		addInvalidRegion(getWorldBounds());

		/*
		 * If this canvas is an overview canvas, we do not want the anchor graph
		 * to change to the one of our choosing
		 */
		if (!isOverview()) {
			theTSEGraph.setSelected(true);
		}

		if (updateNow) {
			updateInvalidRegion(true);
		}
	}

	/**
	 * Gets the coordinate transform of this canvas.
	 *
	 * @return coordinate transform of this canvas.
	 * @category Transform
	 * @see com.ralrotro.graphicaldrawing.TSTransform
	 */
	public TSTransform getTransform() {
		return this.transform;
	}

	/**
	 * Gets the canvas Component in this canvas.
	 *
	 * @return canvas Component in this canvas.
	 * @category Access
	 */
	public JComponent getCanvas() {
		return getInnerCanvas();
	}

	/**
	 * Gets the inner canvas Component in this canvas.
	 *
	 * @return inner canvas Component in this canvas
	 * @category Access
	 */
	public JComponent getInnerCanvas() {
		return innerCanvas;
	}

	/**
	 * Sets the inner canvas Component in this canvas.
	 *
	 * @param theComponent inner canvas component associated with this canvas
	 * @category Access
	 */
	public void setCanvas(TSEInnerCanvas theComponent) {
		setInnerCanvas(theComponent);
	}

	/**
	 * Sets the inner canvas Component in this canvas.
	 *
	 * @param theComponent inner canvas component associated with this canvas
	 * @category Access
	 */
	public void setInnerCanvas(TSEInnerCanvas theComponent) {
		// A previous inner canvas is removed before the new one is added, so only one is ever in
		// the layout.
		if (innerCanvas != null) {
			remove(innerCanvas);
		}

		this.innerCanvas = theComponent;

		GridBagConstraints gbc = new GridBagConstraints();

		// add the component
		if (!TSEComponentLocalization.getComponentOrientation().isLeftToRight()) {
			gbc.gridx = 1;
			gbc.gridy = 0;
		} else {
			gbc.gridx = 0;
			gbc.gridy = 0;
		}
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.fill = GridBagConstraints.BOTH;
		add(innerCanvas, gbc);
	}

	@Override
	public boolean isFocusable() {
		return false;
	}

	/**
	 * Gets the minimum size of the canvas in pixels.
	 *
	 * @return the minimum size of the canvas in pixels.
	 * @category Access
	 */
	@Override
	public Dimension getMinimumSize() {
		return new Dimension(50, 50);
	}

	/**
	 * Gets the work bounds.
	 *
	 * @return The bounds.
	 */
	public TSRect getWorkBounds() {
		return workBounds;
	}
	
	/**
	 * Set the current grid for this canvas. This is used for aligning the mouse
	 * points to the grid, drawing the grid representation on screen.
	 *
	 * @param currentGrid grid for this canvas.
	 */
	public void setGrid(TSGrid currentGrid) {
		TSGrid oldGrid = this.grid;
		this.grid = currentGrid;
		// The redraw and the scroll bar update run before the event, so listeners see the canvas
		// already updated.
		updateInvalidRegion(true);
		updateScrollBarValues();
		
		getGraph().fireEvent(
				new TSEModeChangeEvent(2L,
						new TSEModeChangeEventData(this, oldGrid, currentGrid)));
	}

	/**
	 * Gets the grid for this canvas.
	 *
	 * @return grid for this canvas.
	 */
	public TSGrid getGrid() {
		return grid;
	}

	/**
	 * Gets an image of the visible part of the graph. 
	 *
	 * @return The image of the visible part of the graph.
	 * @category Exporting
	 */
	public Image getVisibleGraphImage() {
		return getVisibleGraphImage(false, false);
	}
	
	/**
	 * Draws the visible part of the graph into the double buffer image. While drawing,
	 * the selection state is not drawn.
	 *
	 * @param showGrid Paint the grid on the image.
	 * @param showSelectionState Paint only the selected objects in the image.
	 * @return The image being drawn on.
	 * @category Exporting
	 */
	public Image getVisibleGraphImage(boolean showGrid, boolean showSelectionState) {
		TSRenderingPreferenceTailor prefTailor = new TSRenderingPreferenceTailor(getPreferenceData());
		boolean oldShowGrid = prefTailor.isDrawGrid();
		boolean oldShowSelectedOnly = prefTailor.isDrawSelectedOnly();
		boolean oldShowSelectionState = prefTailor.isDrawSelectionState();

		prefTailor.setDrawGrid(showGrid);
		prefTailor.setDrawSelectedOnly(showSelectionState);
		prefTailor.setDrawSelectionState(false);

		// A null context makes drawGraph render into the double buffer.
		drawGraph((Graphics) null);

		prefTailor.setDrawGrid(oldShowGrid);
		prefTailor.setDrawSelectedOnly(oldShowSelectedOnly);
		prefTailor.setDrawSelectionState(oldShowSelectionState);

		// The double buffer itself is returned, not a copy, so later draws change its content. It
		// is null if no buffer exists yet.
		return doubleBuffer;
	}

	/**
	 * Draws the entire graph at its actual size into an image.
	 *
	 * @param theImage the image that is used to hold the drawn graphics.
	 * @category Exporting
	 * @see TSBaseSwingCanvas#drawEntireGraph(TSEGraphics, int)
	 * @see TSBaseSwingCanvas#createEntireGraphImage(Image, int, boolean, boolean)
	 */
	public void createEntireGraphImage(Image theImage) {
		createEntireGraphImage(theImage, ACTUAL_SIZE, false, false);
	}

	/**
	 * Draws the entire graph into an image, optionally showing the grid and
	 * optionally showing only selected items within the image.
	 *
	 * @param theImage              the image to contain the drawn graphics.
	 * @param fitInCanvas           the type of view to use.
	 * @param isShowGrid            if <code>true</code> the grid is drawn into the image.
	 * @param isDrawingSelectedOnly if <code>true</code> only selected objects are drawn.
	 * @category Exporting
	 * @see TSBaseSwingCanvas#drawEntireGraph(TSEGraphics, int, boolean, boolean)
	 * @see TSBaseSwingCanvas#createEntireGraphImage(Image, int, boolean, boolean, int, int)
	 */
	public void createEntireGraphImage(Image theImage, int fitInCanvas,
									   boolean isShowGrid, boolean isDrawingSelectedOnly) {
		// The image size defaults to the graph's width and height, truncated to whole numbers.
		createEntireGraphImage(theImage, fitInCanvas, isShowGrid,
		                       isDrawingSelectedOnly, (int) getGraph().getWidth(),
		                       (int) getGraph().getHeight());
	}

	
	/**
	 * Draws the entire graph into an image, optionally showing the grid and
	 * optionally showing only selected items within the image.
	 *
	 * @param theImage              the image to contain the drawn graphics.
	 * @param fitInCanvas           the type of view to use.
	 * @param isShowGrid            if <code>true</code> the grid is drawn into the image.
	 * @param isDrawingSelectedOnly if <code>true</code> only selected objects are drawn.
	 * @param width                 the width of the image.
	 * @param height                the height of the image.
	 * @category Exporting
	 * @see TSBaseSwingCanvas#drawEntireGraph(TSEGraphics, int, boolean, boolean)
	 * @see TSBaseSwingCanvas#createEntireGraphImage(Image, int, boolean, boolean)
	 */
	public void createEntireGraphImage(Image theImage, int fitInCanvas,
	boolean isShowGrid, boolean isDrawingSelectedOnly, int width, int height) {

		if (theImage == null) {
			throw new IllegalArgumentException("null image");
		}

		// The image's own graphics are wrapped with this canvas's transform.
		drawEntireGraph(newGraphics(theImage.getGraphics()), fitInCanvas, isShowGrid,
		                isDrawingSelectedOnly, width, height);
	}
	

	/**
	 * Called by the constructor of this canvas if no graph manager was given.
	 * This is overridden to return a blank graph manager.
	 *
	 * @return generated graph manager.
	 * @category Access
	 */
	public TSEGraphManager generateGraphManager() {
		if (graphManager != null) {
			if (layoutListener != null) {
				layoutListener.unRegisterLayoutListener();
				layoutListener = null;
			}
		}

		// The new manager gets one graph as its main display graph, with this canvas as its
		// current canvas and this canvas's transform.
		graphManager = newGraphManager();
		graphManager.setMainDisplayGraph((TSEGraph) graphManager.addGraph());

		graphManager.setCanvasTransform(getTransform());
		graphManager.setCurrentCanvas(this);

		((TSEGraph) graphManager.getMainDisplayGraph()).setSelected(true);

		if (graphManager != null) {
			this.layoutListener = new LayoutRunningListener();
		}

		return graphManager;
	}
	
	protected TSEGraphManager newGraphManager() {
		return new TSEGraphManager();
	}
	
	/**
	 * Constructs a new preference data for this canvas.
	 *
	 * @return preference data for this canvas.
	 */
	public TSPreferenceData newPreferenceData() {
		return new TSPreferenceData();
	}

	/**
	 * Gets the preference data for this canvas.
	 *
	 * @return preference data for this canvas
	 */
	public TSPreferenceData getPreferenceData() {
		return this.preferenceData;
	}

	/**
	 * Sets the preference data for this canvas.
	 *
	 * @param preferenceData preference data for this canvas
	 */
	public void setPreferenceData(TSPreferenceData preferenceData) {
		// The listener is moved only when the event manager is a TSPreferenceEventManager.
		if ((this.getPreferenceData() != null) &&
		    (getPreferenceData().getEventManager() instanceof TSPreferenceEventManager)) {
			getPreferenceData().getEventManager().removePreferenceChangeListener(getPreferenceData(), this);
		}
		
		this.preferenceData = preferenceData;
		
		if ((this.getPreferenceData() != null) &&
		    (getPreferenceData().getEventManager() instanceof TSPreferenceEventManager)) {
			getPreferenceData().getEventManager()
				.addPreferenceChangeListener(getPreferenceData(), this);
		}
	}

	public void preferenceChanged(TSPreferenceChangeEvent event) {
		
		List data = null;
		
		// A single change is wrapped in a list, so single and grouped changes share the loop
		// below.
		if (event.getData() instanceof TSPreferenceChangeEventData) {
			data = new ExtendedLinkedList();
			data.add(event.getData());
		} else if (event.getData() instanceof TSGroupEventData) {
			data = ((TSGroupEventData) event.getData()).getDataList();
		}
		
		Iterator dataIter = data.iterator();
		
		while (dataIter.hasNext()) {
			
			TSPreferenceChangeEventData      currentPrefData = (TSPreferenceChangeEventData) dataIter.next();
			
			String prefName = currentPrefData.getNewPreference().getName();
			
			// A change to the auto-hide setting recomputes the work bounds and the scroll bars.
			if (prefName.equals(TSBaseSwingCanvasPreferenceConstants.AUTO_HIDE_SCROLL_BARS)) {
				resetWorkBounds();
				updateScrollBarValues();
			} else if (prefName.equals(TSBaseSwingCanvasPreferenceConstants.MAXIMUM_ZOOM_LEVEL) || 
				       prefName.equals(TSBaseSwingCanvasPreferenceConstants.MINIMUM_ZOOM_LEVEL)) {
				// Reset the zoom level. This will cause the transform to adjust
				// for the new limit and change if necessary.
				setZoomLevel(getZoomLevel(), true);
			}
		}
	}
	
	
	/**
	 * Adds an object to the list of renderable objects.
	 *
	 * @param theObject the object to add.
	 */
	public void addRenderableObject(TSERenderableObject theObject) {
		this.renderableObjects.add(theObject);
	}
	
	protected class LayoutRunningListener extends TSAbstractLayoutRunningListener {

		protected LayoutRunningListener() {
			super(TSBaseSwingCanvas.this.getGraphManager(), true);
		}

		@Override
		protected void onPreLayout(TSLayoutEventData data) {
			// The wait cursor is set on the inner canvas and on this component before the layout
			// starts.
			TSBaseSwingCanvas.this.showWaitCursorOnInnerCanvas();
			TSBaseSwingCanvas.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			super.onPreLayout(data);
		}

		@Override
		protected void setLayoutRunning(boolean running) {
			// Only changes are forwarded, so repeated notices do not toggle user actions.
			if (TSBaseSwingCanvas.this.isLayoutRunning() != running) {
				TSBaseSwingCanvas.this.setLayoutRunning(running);
			}
		}
	}
	
	/**
	 * Gets a value indicating if there is an operation in progress.
	 * @return A value indicating if there is an operation in progress.
	 */
	public boolean isOperationInProgress() {
		 // This is true as soon as any tracked operation is marked in progress. An empty map gives
		 // false.
		 Iterator it = inProgressMap.values().iterator();
		 while (it.hasNext()) {
		 	if (((Boolean)it.next()).booleanValue()) {
		 		return true;
		 	}
		 }
		 return false;
		
	}
	
	/**
	 * Gets a value indicating if a specific operation is in progress.
	 * @return A value indicating if a specific operation is in progress.
	 */
	public boolean isOperationInProgress(Object operation) {
		// Unknown operations count as not in progress.
		Object value = inProgressMap.get(operation);
		if (value instanceof Boolean) {
		 	return ((Boolean)value).booleanValue();
		 }
		 return false;
		
	}

	private class UserActionToggler implements Runnable {
		private Object target;
		private boolean enabled;

		public UserActionToggler(Object t, boolean e) {
			target = t;
			enabled = e;
		}
		
		/**
		 * enabled holds the in-progress flag given at construction, so user actions come back on
		 * exactly when the operation has ended.
		 */
		public void run() {
			TSBaseSwingCanvas.this.setUserActionEnabled(!enabled);
		}
	}

	/**
	 * Sets a specific operation as being in progress.
	 */
	protected void setOperationInProgress(final Object operation, boolean inProgress, boolean modifiesGraph) {
		// Repeating the current state does nothing, so user actions are not toggled twice.
		if (isOperationInProgress(operation) == inProgress) {
			return;
		}
		
		synchronized(getLock()) {
			// Map updates are made under the canvas lock.
			inProgressMap.put(operation, inProgress);
		}
		// Only operations that change the graph block user actions, and the change is made on the
		// event dispatch thread.
		if (modifiesGraph) {
			if (SwingUtilities.isEventDispatchThread()) {
				setUserActionEnabled(!inProgress);
			} else {
				SwingUtilities.invokeLater(new UserActionToggler(operation, inProgress));
			}
		}
	}

	/**
	 * Gets a value indicating whether or not a layout is running.
	 * 
	 * @return A value indicating whether or not a layout is running.
	 */
	public boolean isLayoutRunning() {
		return isOperationInProgress("Layout");
	}
	
	/**
	 * Set the value for if layout is running.
	 * 
	 * @param running <code>true</code> indicates if layout is running.
	 */
	protected void setLayoutRunning(boolean running) {
		if (isLayoutRunning() != running) {
			// Overview and web canvases never block user actions while a layout runs.
			setOperationInProgress("Layout", running, (!isOverview()) && (!isWebCanvas()));
		}
	}
	
	private class AnimationStateListener extends TSAnimationEventAdaptor {

		public AnimationStateListener() {
			this(true);
		}
		
		public AnimationStateListener(boolean userActionChecking) {
			super(userActionChecking);
		}
		
		@Override
		public void onAnimationStopped(TSBaseAnimator source) {
			// Only animators of this canvas are handled. User actions are enabled again later, on
			// the event dispatch thread.
			if (source.getSwingCanvas() == TSBaseSwingCanvas.this) {
				TSBaseSwingCanvas.this.onAnimatorFinished(source);
				EventQueue.invokeLater(new Runnable() {
					public void run() {
						if (!TSBaseSwingCanvas.this.isUserActionEnabled()) {
							TSBaseSwingCanvas.this.setUserActionEnabled(true);
						}
					}
				});
			}
		}
		
		@Override
		public void onStartAnimation(TSBaseAnimator source) {
			if (source.getSwingCanvas() == TSBaseSwingCanvas.this) {
				TSBaseSwingCanvas.this.onAnimatorStarted(source);
				// Disabling happens on whatever thread reports the start.
				if (TSBaseSwingCanvas.this.isUserActionEnabled()) {
					TSBaseSwingCanvas.this.setUserActionEnabled(false);
				}
			}
		}
	}
	
	/**
	 * Called when an animator is started.
	 */
	protected void onAnimatorStarted(TSBaseAnimator source) {
	}

	/**
	 * Called when an animator is finished.
	 */
	protected void onAnimatorFinished(TSBaseAnimator source) {
	}

	/**
	 * An internal class implementation of the
	 * <code>TSDrawingInvalidationEventListener</code> interface. This
	 * listener acts as an event listener for events causing the canvas to be
	 * invalidated.
	 *
	 * @see TSDrawingInvalidationEventListener
	 */
	private class DrawingInvalidationListener extends TSDrawingInvalidationEventListener {

		public DrawingInvalidationListener(TSEGraphManager manager) {
			super(manager);
		}
		
		/**
		 * Returns reference for this canvas.
		 *
		 * @return reference for this canvas.
		 */
		@Override
		protected TSBaseCanvasInterface getInvalidationDelegate() {
			return TSBaseSwingCanvas.this;
		}

		/**
		 * Returns reference for the canvas used in calculating the scale factor.
		 * @return Reference for the canvas used in calculating the scale factor.
		 */
		@Override
		protected TSViewportCanvas getViewportCanvas() {
			return TSBaseSwingCanvas.this;
		}
	}
	
	protected void addDrawingInvalidationEventListener() {
		// The listener is created at most once. Callers set the field to null before switching to
		// a new manager.
		if (drawingChangeListener == null) {
			//register for changes in the value of the dirty bit and drawing visible.
			drawingChangeListener = new DrawingInvalidationListener(getGraphManager());
		}
	}

	private void readObject(java.io.ObjectInputStream in) throws IOException,
		ClassNotFoundException {
		in.defaultReadObject();

		// The lock is transient, so it is recreated here. Without it, every block synchronized on
		// getLock would fail after deserialization.
		lock = new Object();
	}
	
	/**
	 * Sets the <code>TSToolManager</code> that this canvas uses.
	 *
	 * @param manager the tool manager.
	 */
	public void setToolManager(TSToolManager manager) {
		if (manager == null) {
			throw new IllegalArgumentException("Tool manager can not be set to null");
		}
		this.toolManager = manager;
		// The tool manager is bound to whichever graph manager is current at this moment.
		this.toolManager.setGraphManager(getGraphManager());
	}

	/**
	 * Gets the tool manager associated with this canvas.
	 *
	 * @return the tool manager associated with this canvas.
	 */
	public TSToolManager getToolManager() {
		return toolManager;
	}


	/**
	 * Returns the hit tester used to hit test items on this canvas.
	 * @return The hit tester.
	 * @category Access
	 */
	public TSHitTestingInterface getHitTester() {
		return hitTesting;
	}
	
	/**
	 * Sets the hit tester used to hit test for items on this canvas.
	 * @param hitTesting The hit tester.
	 */
	protected void setHitTester(TSHitTestingInterface hitTesting) {
		this.hitTesting = hitTesting;
	}

	/**
	 * Constructs a new hit testing class for this canvas.
	 * @return The class.
	 */
	public TSHitTestingInterface newHitTesting() {
		return new TSHitTesting(this);
	}
	
	private Object getLock() {
		return this.lock;
	}

	/**
	 * Defines the string that is the location where the tool tip is placed.
	 */
	public static String TOOLTIP_PLACEHOLDER = "%TOOLTIP%";
	static String tooltipFormat = "<html>" + TOOLTIP_PLACEHOLDER + "</html>";
	

	/**
	 * The maximum zoom level.
	 */
	public static final double MAX_ZOOM = 50.0;

	/**
	 * The minimum zoom level.
	 */
	public static final double MIN_ZOOM = 0.0001;

	/**
	 * View type: the graph is drawn using the current zoom level.
	 */
	public final static int CURRENT_ZOOM_LEVEL = 0;

	/**
	 * View type: the graph is drawn at its actual size.
	 */
	public final static int ACTUAL_SIZE = 1;

	/**
	 * View type: the graph is fit into the canvas.
	 */
	public final static int FIT_IN_CANVAS = 2;

	/**
	 * View type: the graph is fit into a given width and height.
	 */
	public final static int CUSTOM_SIZE = 3;
	

	/**
	 * The listener for changes in the graph drawing, used to invalidate
	 * canvases that display the graph state.
	 */
	protected TSDrawingInvalidationEventListener drawingChangeListener;
	
	/**
	 * This map stores the state of operations that can take time.
	 */
	protected TSHashMap inProgressMap = new TSHashMap(5);

	/**
	 * The listener for changes in whether animations are happening.
	 */
	private TSAnimationEventListener animationListener;
	

	/**
	 * Renderable objects to be displayed by this canvas.
	 */
	private List renderableObjects;

	/**
	 * The layout running listener for this canvas.
	 */
	protected transient LayoutRunningListener layoutListener;
	
	/**
	 * Holds the graph manager object.
	 */
	transient TSEGraphManager graphManager;

	/**
	 * The area that must be rendered again into the double buffer. A draw clears it once it covers
	 * the whole area.
	 */
	protected transient TSRect invalidGraphRegion; 
	/**
	 * The area that must be copied to the screen again. The repaint methods clear it.
	 */
	protected transient TSRect invalidPaintRegion;
	
	
	/**
	 * The double buffered canvas to hold the drawn graph on.
	 */
	public transient Image doubleBuffer;

	/**
	 * Linear transform used to convert device coordinates into world
	 * coordinates and vice versa.
	 * <p/>
	 * 
	 * @see com.ralrotro.graphicaldrawing.TSTransform
	 */
	public TSTransform transform = new TSTransform(0, 0, 100, 100);

	/**
	 * The inner canvas.
	 */
	transient TSEInnerCanvas innerCanvas;

	/**
	 * horizontal scrollable area.
	 */
	transient JScrollBar horizontalScrollBar;

	/**
	 * vertical scrollable area
	 */
	transient JScrollBar verticalScrollBar;

	/**
	 * the scroll range of the canvas
	 */
	transient double xScrollRangeValue;
	
	/**
	 * the scroll range of the canvas
	 */
	transient double yScrollRangeValue;

	/**
	 * indicates if user actions (clicking, dragging) are turned on.
	 */
	transient boolean userActionEnabled = true;
	
	/**
	 * Set while the scroll bar values are being updated.
	 */
	transient boolean scrollBarUpdating = false;

	/**
	 * Stores how much additional area the scroll bars on the entire canvas will
	 * work over. This depends entirely on user defined preferences.
	 */
	transient TSRect workBounds = new TSRect();
	
	/**
	 * flag on whether the canvas is in run mode (true) or edit mode (false).
	 */
	boolean runMode;
	
	/**
	 * Boolean flag which determines whether wait cursor should be shown on the
	 * canvas whenever operation that might take a while (for instance a move
	 * operation or layout operation with a big graph) is called.
	 */
	transient boolean waitCursorShown;

	
	/**
	 * Holds the preferences associated with this canvas.
	 */
	TSPreferenceData preferenceData;
	
	/**
	 * The background grid to draw for this canvas.
	 */
	protected TSGrid grid;
	
	/**
	 * The tool manager for this canvas.
	 */
	TSToolManager toolManager;

	/**
	 * The lock is used to create the synchronized sections.
	 */
	private transient Object lock = new Object();
	
	/**
	 * Responsible for the hit testing for this canvas.
	 */
	protected transient TSHitTestingInterface hitTesting;
	
}
