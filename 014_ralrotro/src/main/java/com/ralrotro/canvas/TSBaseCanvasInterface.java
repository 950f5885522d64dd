package com.ralrotro.canvas;

import com.ralrotro.canvas.rendering.TSBaseRenderingManager;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.graphicaldrawing.TSTransform;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.graphicaldrawing.grid.TSGrid;
import com.ralrotro.interactive.command.TSCommandManager;
import com.ralrotro.interactive.command.editing.TSBaseLayoutWorker;
import com.ralrotro.interactive.command.editing.TSLayoutOperationCommand;
import com.ralrotro.interactive.tool.TSToolManager;
import com.ralrotro.service.layout.client.TSLayoutProxy;
import com.ralrotro.util.event.TSPreferenceChangeEvent;
import com.ralrotro.util.preference.TSPreferenceData;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.util.List;

/**
 * Canvas interface combining the invalidation and viewport interfaces with
 * drawing, selection, scrolling and zooming operations.
 */
public interface TSBaseCanvasInterface extends TSInvalidationInterface,
        TSViewportCanvas {

    /**
     * Sets whether the painting operation gets coalesced.
     * 
     * @param coalesce
     *            boolean.
     */
    public void setCoalesce(boolean coalesce);

    /**
     * If painting operation should be coalesced.
     * 
     * @return True if the operation should be coalesced, otherwise this returns
     *         false.
     */
    public boolean isCoalesce();

    /**
     * Does minimum amount of work to make an immediate repaint.
     */
    public void fastRepaint();

    /**
     * Does minimum amount of work to make an immediate repaint in the rectangle
     * as specified by the parameters.
     * 
     * @param x
     *            Top left X co-ordinate.
     * @param y
     *            Top left Y co-ordinate.
     * @param w
     *            Width of the rectangle.
     * @param h
     *            Height of the rectangle.
     */
    public void fastRepaint(double x, double y, double w, double h);

    /**
     * Draws the underlying graph.
     */
    public void drawGraph();

    /**
     * Draws the underlying graph to the Graphics surface passed in.
     * 
     * @param g
     *            The Graphics surface.
     */
    public void drawGraph(Graphics g);

    /**
     * Draws invalidated part of the underlying graph.
     * 
     * @param invalidRect
     *            The rectangle that invalidated.
     */
    public void drawGraph(TSConstRect invalidRect);

    /**
     * This method creates a new TSEGraphics object.
     * 
     * @param canvas
     *            The canvas on which the painting operation take place on.
     * @param g
     *            The Graphics object.
     * @param transform
     *            The TSTransform.
     * @return A new TSEGraphics object.
     */
    public TSEGraphics newGraphics(TSBaseCanvasInterface canvas, Graphics g,
            TSTransform transform);

    /**
     * Returns a new TSEGraphics object on a specific canvas.
     * 
     * @param g
     *            A native Graphics object.
     * @param transform
     *            A transform to initialize the new TSEGraphics with.
     * @return A new TSEGraphics instance.
     */
    public TSEGraphics newGraphics(Graphics g, TSTransform transform);

    /**
     * Returns a new TSEGraphics object on a specific canvas.
     * 
     * @param g
     *            A native Graphics object.
     * @return A new TSEGraphics instance.
     */
    public TSEGraphics newGraphics(Graphics g);

    /**
     * This method returns a new RenderingManager object.
     * 
     * @param graphics
     *            The TSEGraphics object.
     * @return A new rendering manager.
     */
    public TSBaseRenderingManager newRenderingManager(TSEGraphics graphics);

    /**
     * This method draws the entire graph to the graphics object passed in.
     * 
     * @param graphics
     *            The TSEGraphics object.
     * @param drawingOptions
     *            The drawing option.
     */
    public void drawEntireGraph(TSEGraphics graphics, int drawingOptions);

    /**
     * Returns the grid of this canvas.
     */
    public TSGrid getGrid();

    /**
     * This method draws the entire graph to the graphics object passed in.
     * 
     * @param graphics
     *            The TSEGraphics object.
     * @param drawingOptions
     *            The drawing option.
     * @param zoomPercent
     *            Current zoom percentage.
     * @param frameRate
     *            Current frame rate.
     */
    public void drawEntireGraph(TSEGraphics graphics, int drawingOptions,
            int zoomPercent, int frameRate);

    /**
     * Returns whether this canvas is an overview.
     * 
     * @return True if it is an overview, otherwise this returns false.
     */
    public boolean isOverview();

    /**
     * Whether this canvas is used for web application.
     * 
     * @return True if it is used for web application, otherwise this returns
     *         false.
     */
    public boolean isWebCanvas();

    /**
     * Whether the graph is marked as needing a repaint. updateInvalidRegion below applies the
     * invalid region at once instead of waiting for the next render.
     */
    public boolean isGraphInvalid();

    /**
     * Updates the invalid region immediately without waiting for the next
     * render.
     * 
     */
    public void updateInvalidRegion();

    /**
     * Updates the invalid region immediately without waiting for the next
     * render.
     * 
     * @param markNodesInvalid
     *            whether to mark the node invalid.
     * 
     */
    public void updateInvalidRegion(boolean markNodesInvalid);

    /**
     * This method is called when the canvas is resized.
     * 
     * @param width
     *            The new width.
     * @param height
     *            The new height.
     */
    public void onResize(int width, int height);

    /**
     * Sets whether the wait cursor should be shown on the inner canvas.
     * 
     * @param shown
     *            boolean.
     */
    public void setWaitCursorShownOnInnerCanvas(boolean shown);

    /**
     * Whether the wait cursor should be shown on the inner canvas.
     * 
     * @return True if the wait cursor should be shown on the inner canvas,
     *         otherwise this returns false.
     */
    public boolean isWaitCursorShownOnInnerCanvas();

    /**
     * Shows wait cursor.
     * 
     * @return The old cursor.
     */
    public Cursor showWaitCursorOnInnerCanvas();

    /**
     * Sets the current cursor.
     * 
     * @param cursor
     *            Cursor.
     */
    public void setCursorOnInnerCanvas(Cursor cursor);

    /**
     * Returns the current cursor.
     * 
     * @return Cursor.
     */
    public Cursor getCursorOnInnerCanvas();

    /**
     * Returns whether the canvas is in run mode.
     * 
     * @return True if it is in run mode, otherwise this returns false.
     */
    public boolean isInRunMode();

    /**
     * Sets whether the canvas is in run mode.
     * 
     * @param inRunMode
     *            boolean.
     */
    public void setInRunMode(boolean inRunMode);

    /**
     * Returns whether the canvas is in run mode by default.
     * 
     * @return True if it is in run mode by default, otherwise this returns
     *         false.
     */
    public boolean isInRunModeByDefault();

    /**
     * Selects the specified object.
     * 
     * @param object
     *            Object to select.
     * @param toSelect
     *            True to invalidate.
     */
    public void selectObject(TSEObject object, boolean toSelect);

    /**
     * Deselects the specified object.
     * 
     * @param object
     *            Object to deselect.
     * @param toInvalidate
     *            True to invalidate.
     */
    public void deselectObject(TSEObject object, boolean toInvalidate);

    /**
     * Deselects all objects.
     * 
     * @param toInvalidate
     *            true invalidates the viewport where the selected objects are.
     */
    public void deselectAll(boolean toInvalidate);

    /**
     * Deselects all objects that are currently selected except the specified
     * member.
     * 
     * @param toInvalidate
     *            True to invalidate.
     * @param except
     *            TSEObject.
     */
    public void deselectAll(boolean toInvalidate, TSEObject except);

    /**
     * Selects all members.
     * 
     * @param toInvalidate
     *            True for invalidating the view.
     */
    public void selectAll(boolean toInvalidate);

    /**
     * Selects graph group.
     * 
     * @param group
     *            List.
     * @param toInvalidate
     *            True to invalidate.
     */
    public void selectGroup(List group, boolean toInvalidate);

    /**
     * Toggles group selection.
     * 
     * @param group
     *            List.
     * @param toInvalidate
     *            True to invalidate.
     */
    public void toggleGroupSelection(List group, boolean toInvalidate);

    /**
     * Selects all nodes.
     * 
     * @param toInvalidate
     *            True to invalidate.
     */
    public void selectAllNodes(boolean toInvalidate);

    /**
     * Deselects all nodes.
     * 
     * @param toInvalidate
     *            True to invalidate.
     */
    public void deselectAllNodes(boolean toInvalidate);

    /**
     * Selects all node labels.
     * 
     * @param toInvalidate
     *            True to invalidate.
     */
    public void selectAllNodeLabels(boolean toInvalidate);

    /**
     * Deselects all node labels.
     * 
     * @param toInvalidate
     *            True to invalidate.
     */
    public void deselectAllNodeLabels(boolean toInvalidate);

    /**
     * Selects all edges.
     * 
     * @param toInvalidate
     *            True to invalidate.
     */
    public void selectAllEdges(boolean toInvalidate);

    /**
     * Deselects all edges.
     * 
     * @param toInvalidate
     *            True to invalidate.
     */
    public void deselectAllEdges(boolean toInvalidate);

    /**
     * Selects all edge labels.
     * 
     * @param toInvalidate
     *            True to invalidate.
     */
    public void selectAllEdgeLabels(boolean toInvalidate);

    /**
     * Deselets all edge labels.
     * 
     * @param toInvalidate
     *            True to invalidate.
     */
    public void deselectAllEdgeLabels(boolean toInvalidate);

    /**
     * Selects all connector labels.
     * 
     * @param toInvalidate
     *            True to invalidate.
     */
    public void selectAllConnectorLabels(boolean toInvalidate);

    /**
     * Deselects all connector labels.
     * 
     * @param toInvalidate
     *            True to invalidate.
     */
    public void deselectAllConnectorLabels(boolean toInvalidate);

    /**
     * Selects all connectors.
     * 
     * @param toInvalidate
     *            True to invalidate.
     */
    public void selectAllConnectors(boolean toInvalidate);

    /**
     * Deselects all connectors.
     * 
     * @param toInvalidate
     *            True to invalidate.
     */
    public void deselectAllConnectors(boolean toInvalidate);

    /**
     * Returns whether the canvas has a grid.
     * 
     * @return True if the canvas has a grid.
     */
    public boolean hasGrid();

    /**
     * Converts screen coordinates (mouse pointer) to world coordinates.
     * Returns aligned world coordinates if the canvas is a grid.
     * 
     * @param screenPt
     *            Mouse pick point coordinate.
     * @return The converted coordinates.
     */
    public TSConstPoint getWorldPoint(Point screenPt);

    /**
     * X part of the screen-to-world conversion done by getWorldPoint(Point). That method returns
     * grid-aligned coordinates when the canvas has a grid, so an implementation should give the
     * same x as that point, letting callers mix the two.
     */
    public double getWorldX(Point screenPt);

    /**
     * Y counterpart of getWorldX(Point). The same alignment rule applies: both coordinates of one
     * pointer position should be snapped, or neither.
     */
    public double getWorldY(Point screenPt);

    /**
     * Converts the screen coordinate to world coordinate, but disregard the
     * 'grid'-ness of the view.
     * 
     * @param screenPt
     *            Mouse pick point coordinate.
     * @return The converted world coordinates.
     */
    public TSConstPoint getNonalignedWorldPoint(Point screenPt);

    /**
     * X part of getNonalignedWorldPoint(Point). It converts without grid snapping even when
     * hasGrid() is true.
     */
    public double getNonalignedWorldX(Point screenPt);

    /**
     * Takes a bare screen x in pixels instead of a Point. Only the non-aligned conversions have
     * int overloads in this interface, so any grid-aligned conversion needs a Point.
     */
    public double getNonalignedWorldX(int x);

    /**
     * Bare pixel y counterpart of getNonalignedWorldX(int). No grid alignment is applied.
     */
    public double getNonalignedWorldY(int y);

    /**
     * Y part of getNonalignedWorldPoint(Point). It should equal getNonalignedWorldY(int) applied
     * to the point's y.
     */
    public double getNonalignedWorldY(Point screenPt);

    /**
     * Aligned counterpart of getNonalignedWorldPoint(Point). getWorldPoint(Point) ties alignment
     * to the canvas having a grid; this variant names alignment explicitly.
     */
    public TSConstPoint getAlignedWorldPoint(Point screenPt);

    /**
     * X part of getAlignedWorldPoint(Point). Keep it consistent with that point's x.
     */
    public double getAlignedWorldX(Point screenPt);

    /**
     * Y part of getAlignedWorldPoint(Point). Keep it consistent with that point's y.
     */
    public double getAlignedWorldY(Point screenPt);

    /**
     * Get the world bounds of what's currently being displayed in the viewport.
     * 
     * @return TSConstRect.
     */
    public TSConstRect getWorldBounds();

    /**
     * Scrolls the canvas.
     * 
     * @param dx
     *            Delta x.
     * @param dy
     *            Delta y.
     * @param animate
     *            True to animate, false otherwise.
     */
    public void scrollBy(int dx, int dy, boolean animate);

    /**
     * Scrolls the canvas by dXAmt and dYAmt.
     * 
     * @param dXAmt
     *            Delta x.
     * @param dYAmt
     *            Delta y.
     * @param animatePeriod
     *            Smooth scroll.
     */
    public void smoothScrollBy(int dXAmt, int dYAmt, int animatePeriod);

    /**
     * Gets the current zoom level.
     * 
     * @return The current zoom level.
     */
    public double getZoomLevel();

    /**
     * Sets the current zoom level.
     * 
     * @param zoomLevel
     *            The zoom level to set to.
     * @param animate
     *            True to animate, false otherwise.
     */
    public void setZoomLevel(double zoomLevel, boolean animate);

    /**
     * Zooms in or out by the specified factor.
     * 
     * @param factor
     *            The zoom factor.
     * @param animate
     *            True for animation, false otherwise.
     */
    public void zoom(double factor, boolean animate);

    /**
     * Animated counterpart of fitInCanvas(boolean) from TSViewportCanvas, which takes the
     * animation choice as a flag instead.
     */
    public void fitInCanvasAnimated();

    /**
     * Animated counterpart of fitRectInCanvas(TSConstRect, boolean) from TSViewportCanvas. The
     * rect is in world coordinates, as for centerRectInCanvas.
     */
    public void fitRectInCanvasAnimated(TSConstRect rect);

    /**
     * Centers the specified rectangle in the current viewport.
     * 
     * @param rect
     *            The rectangle that you want to be displayed in the viewport.
     * @param animate
     *            True to animate the transition, false to do it immediately.
     */
    public void centerRectInCanvas(TSConstRect rect, boolean animate);

    /**
     * Centers at the specified point.
     * 
     * @param pt
     *            Center point coordinate.
     * @param animate
     *            True to animate, false otherwise.
     */
    public void centerPointInCanvas(TSConstPoint pt, boolean animate);

    /**
     * Centers the graph.
     * 
     * @param animate
     *            True to animate.
     */
    public void centerGraph(boolean animate);

    /**
     * Gets the layout worker.
     * 
     * @param command
     *            TSLayoutOperationCommand.
     * @return The layout worker.
     */
    public TSBaseLayoutWorker getLayoutWorker(TSLayoutOperationCommand command);

    /**
     * Get the layout proxy.
     * 
     * @return The layout proxy.
     */
    public TSLayoutProxy getLayoutProxy();

    /**
     * Get the command manager.
     * 
     * @return The command manager.
     */
    public TSCommandManager getCommandManager();

    /**
     * Resets the canvas, for example to resize scrollbars or drop cached
     * images.
     */
    public void resetCanvas();

    /**
     * Returns whether the canvas is animating.
     * 
     * @return True if it is animating, otherwise this returns false.
     */
    public boolean isAnimating();

    /**
     * convenience method to update the viewport scrollbar postion/ranges etc.
     */
    public void updateScrollBarValues();

    /**
     * Adjust the scroll range to the current world bounds.
     */
    public void resetScrollRange();

    /**
     * Grow the scroll bar range/work bounds of this viewport.
     */
    public void growWorkBounds();

    /**
     * Reset the work bounds for the canvas.
     */
    public void resetWorkBounds();

    /**
     * Set the horizontal scroll range in the viewport's coordinate.
     * 
     * @param xRange
     *            X scroll range.
     */
    public void setXScrollRange(double xRange);

    /**
     * Set the vertical scroll range in viewport's coordinate.
     * 
     * @param yRange
     *            Y scroll range.
     */
    public void setYScrollRange(double yRange);

    /**
     * The scroll range is a distance in world coordinates that the result must
     * be limited by so the background look is kept on scrolling.
     * 
     * @param xyRange
     *            X and Y scroll range.
     */
    public void setScrollRange(double xyRange);

    /**
     * The scroll range is a distance in world coordinates that the result must
     * be limited by so the background look is kept on scrolling.
     * 
     * @param xRange
     *            X scroll range.
     * @param yRange
     *            Y scroll range.
     */
    public void setScrollRange(double xRange, double yRange);

    /**
     * Returns the default scroll range.
     * 
     * @return The default scroll range.
     */
    public double getDefaultScrollRange();

    /**
     * Gets the X scroll range.
     * 
     * @return Current horizontal scroll range in world coordinates.
     */
    public double getXScrollRange();

    /**
     * Gets the Y scroll range.
     * 
     * @return Current vertical scroll range in world coordinates.
     */
    public double getYScrollRange();

    /**
     * Check if the user action is enabled.
     * 
     * @return True if the user action is enabled, otherwise this returns false.
     */
    public boolean isUserActionEnabled();

    /**
     * Sets the user action to enabled or disabled.
     * 
     * @param enabled
     *            boolean.
     */
    public void setUserActionEnabled(boolean enabled);

    /**
     * Checks whether an operation is in progress.
     * 
     * @return True if an operation is in progress, otherwise this returns
     *         false.
     */
    public boolean isOperationInProgress();

    /**
     * Gets the graph.
     * 
     * @return TSEGraph.
     */
    public TSEGraph getGraph();

    /**
     * Sets the graph.
     * 
     * @param graph
     *            TSEGraph.
     * @param autoLayout
     *            True automatic layout, false otherwise.
     */
    public void setGraph(TSEGraph graph, boolean autoLayout);

    /**
     * Gets transform of the canvas.
     * 
     * @return The canvas transform.
     */
    public TSTransform getTransform();

    /**
     * Returns whether a component is focusable.
     * 
     * @return True if focusable, otherwise this returns false.
     */
    public boolean isFocusable();

    /**
     * Gets the minimum size of a component.
     * 
     * @return Dimension.
     */
    public Dimension getMinimumSize();

    /**
     * Gets the work bounds.
     * 
     * @return TSRect.
     */
    public TSRect getWorkBounds();

    /**
     * This method returns the visible graph image.
     * 
     * @return The Image object.
     */
    public Image getVisibleGraphImage();

    /**
     * This method returns the graph image.
     * 
     * @param encompass
     *            Whether or not edges that lay only partially within the
     *            viewport should be included in the returned image.
     * @param includeEdges
     *            Whether or not edges should be included in the returned image.
     * @return The image of the visible graph rectangle.
     */
    public Image getVisibleGraphImage(boolean encompass, boolean includeEdges);

    /**
     * Creates a new graph manager.
     * 
     * @return A new TSEGraphManager.
     */
    public TSEGraphManager generateGraphManager();

    /**
     * Object to manage the preference settings.
     * 
     * @return TSPreferenceData.
     */
    public TSPreferenceData newPreferenceData();

    /**
     * Gets the preference data.
     * 
     * @return TSPreferenceData.
     */
    public TSPreferenceData getPreferenceData();

    /**
     * Sets the preference data.
     * 
     * @param preferenceData
     *            TSPreferenceData.
     */
    public void setPreferenceData(TSPreferenceData preferenceData);

    /**
     * Triggers when a preference is changed.
     * 
     * @param evt
     *            The event object that holds the old and new values of the
     *            changed property.
     */
    public void preferenceChanged(TSPreferenceChangeEvent evt);

    /**
     * Adds a renderable object.
     * 
     * @param obj
     *            TSERenderableObject.
     */
    public void addRenderableObject(TSERenderableObject obj);

    /**
     * Checks to see if a layout is running.
     * 
     * @return True if a layout is running, otherwise this returns false.
     */
    public boolean isLayoutRunning();

    /**
     * Get the tool manager.
     * 
     * @return The tool manager.
     * @see com.ralrotro.interactive.tool.TSToolManager
     */
    public TSToolManager getToolManager();

}
