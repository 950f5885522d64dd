package com.ralrotro.canvas.rendering;

import com.ralrotro.drawing.TSLabel;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.graphicaldrawing.TSEConnector;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.graphicaldrawing.TSTransform;
import com.ralrotro.graphicaldrawing.grid.TSGrid;
import com.ralrotro.util.preference.TSPreferenceData;

import java.util.List;

/**
 * Draws the graphs of one graph manager through a rendering context. The setters hold the state
 * the drawing methods read: clip bounds, transform, preference data, grid, and the list of extra
 * renderable objects. The per-object draw overloads each take a tailor. The tailor only changes
 * how that one call renders; the preferences stored on the diagram objects stay as they are.
 * Labels are drawn without a tailor.
 */
public interface TSBaseRenderingManager {

    /**
     * Draws all renderable objects of this rendering manager.
     */
    public void draw( );

    /**
     * Determines the object's specific type and calls the corresponding
     * specialized draw method for the object.
     *
     * @param object the object to be drawn.
     * @param tailor the rendering preferences.
     */
    public void draw( TSEObject object, TSRenderingPreferenceTailor tailor );

    /**
     * Draws a node and all of its descendant children.
     *
     * @param node the specified node.
     * @param tailor the rendering preferences.
     */
    public void draw( TSENode node, TSRenderingPreferenceTailor tailor );

    /**
     * Draws the specified edge and all its descendant children.
     *
     * @param edge the edge to be drawn.
     * @param tailor the rendering preferences that will be used to modify the
     *               invocation of the rendering operation, without changing
     *               the actual rendering preferences set on the diagram objects.
     */
    public void draw( TSEEdge edge, TSRenderingPreferenceTailor tailor );

    /**
     * Draws the connector and all of its descendant children.
     *
     * @param connector the connector to draw
     * @param tailor the rendering preferences that will be used to modify the
     *               invocation of the rendering operation, without changing
     *               the actual rendering preferences set on the diagram objects.
     */
    public void draw( TSEConnector connector, TSRenderingPreferenceTailor tailor );

    /**
     * Draws a label as well as its descendant children.
     *
     * @param label the label to be drawn
     */
    public void draw( TSLabel label );

    /**
     * Draws all intergraph edges whose transform graph is the specified
     * graph.
     *
     * @param graph the graph whose intergraph edges are to be drawn.
     * @param tailor the rendering options.
     */
    public void drawIntergraphEdges( TSEGraph graph, TSRenderingPreferenceTailor tailor );

    /**
     * Draws a child graph of an expanded node.
     *
     * @param node the specified node.
     * @param tailor the rendering preferences.
     */
    public void drawChildGraph( TSENode node, TSRenderingPreferenceTailor tailor );

    /**
     * Returns the owner TSEGraphManager.
     *
     * @return the owner TSEGraphManager.
     */
    public TSEGraphManager getManager();

    /**
     * Returns the rendering context.
     *
     * @return the rendering context.
     * @see TSRenderingContext
     */
    public TSRenderingContext getContext();

    /**
     * Sets the clipping region.
     *
     * @param clipBounds the clip bounds.
     */
    public void setClipBounds( TSConstRect clipBounds );

    /**
     * Returns the clip bounds.
     *
     * @return the clip bounds
     */
    public TSConstRect getClipBounds();

    /**
     * Sets the transform.
     *
     * @param transform the transform.
     */
    public void setTransform( TSTransform transform );

    /**
     * Returns the transform.
     *
     * @return the transform.
     */
    public TSTransform getTransform();

    /**
     * Returns the preference data.
     *
     * @return the data.
     */
    public TSPreferenceData getPreferenceData();

    /**
     * Sets the preference data.
     *
     * @param preferenceData The preferenceData.
     */
    public void setPreferenceData( TSPreferenceData preferenceData );

    /**
     * Returns the grid.
     *
     * @return the grid.
     */
    public TSGrid getGrid();

    /**
     * Sets the grid.
     *
     * @param grid the grid.
     */
    public void setGrid( TSGrid grid );

    /**
     * Gets the list of renderable objects.
     *
     * @return the list of renderable objects.
     */
    public List getRenderableObjects();

    /**
     * Sets the list of renderable objects.
     *
     * @param renderableObjects The list of renderable objects.
     */
    public void setRenderableObjects( List renderableObjects );
}
