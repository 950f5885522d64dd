package com.ralrotro.canvas.rendering;

import com.ralrotro.util.preference.TSPreferenceData;
import com.ralrotro.util.preference.TSPreferenceTailor;

/**
 * Provides methods to set/get the user preference options for rendering interface items in the canvas.
 * 
 * <p>
 * The options are stored in the {@link com.ralrotro.util.preference.TSPreferenceData}
 * object given to the constructor.
 *
 */
public class TSRenderingPreferenceTailor extends TSPreferenceTailor
{
    // ===========================================================
    // Constructors
    // ===========================================================

    /**
     * Creates a {@link com.ralrotro.canvas.rendering.TSRenderingPreferenceTailor}
     * instance that reads and writes rendering preferences on the given preference data.
     * 
     * @param preferenceData the instance of {@link com.ralrotro.util.preference.TSPreferenceData}
     * class.
     */
    public TSRenderingPreferenceTailor(TSPreferenceData preferenceData)
    {
        // The tailor keeps no option values of its own; every get and set goes through the
        // superclass to the preference data given here.
        super(preferenceData);
    }

    /**
     * Gets the path of the preference description file.
     * 
     * @return String.
     */
    @Override
    protected String getDescriptionFilePath()
    {
        // Resource path of the XML file that describes these rendering options; the file sits in
        // this class's package.
        return "/com/ralrotro/canvas/rendering/preferences.xml";
    }

    /**
     * Sets the graph background color flag.
     * 
     * @param drawGraphBackgroundColor a flag that indicates whether graph background color should be
     * drawn.
     * 
     * @see com.ralrotro.canvas.rendering.TSRenderingPreferenceConstants#DRAW_GRAPH_BACKGROUND_COLOR
     */
    public void setDrawGraphBackgroundColor(boolean drawGraphBackgroundColor)
    {
        // Writes under the same key that isDrawGraphBackgroundColor reads, so both must keep using
        // DRAW_GRAPH_BACKGROUND_COLOR.
        setOption(TSRenderingPreferenceConstants.DRAW_GRAPH_BACKGROUND_COLOR,
            drawGraphBackgroundColor);
    }

    /**
     * Checks if graph background color will be drawn.
     * 
     * @return true if graph background color will be drawn; otherwise false
     * 
     * @see com.ralrotro.canvas.rendering.TSRenderingPreferenceConstants#DRAW_GRAPH_BACKGROUND_COLOR
     */
    public boolean isDrawGraphBackgroundColor()
    {
        // The rendering context applies this in drawGraphUI to both plain and composite graph UIs
        // for the length of one draw.
        return getOptionAsBoolean(TSRenderingPreferenceConstants.DRAW_GRAPH_BACKGROUND_COLOR);
    }

    /**
     * Sets the graph background image flag.
     * 
     * @param drawGraphBackgroundImage a flag that indicates whether graph background image should be
     * drawn.
     * 
     * @see com.ralrotro.canvas.rendering.TSRenderingPreferenceConstants#DRAW_GRAPH_BACKGROUND_IMAGE
     */
    public void setDrawGraphBackgroundImage(boolean drawGraphBackgroundImage)
    {
        // Writes under the same key that isDrawGraphBackgroundImage reads.
        setOption(TSRenderingPreferenceConstants.DRAW_GRAPH_BACKGROUND_IMAGE,
            drawGraphBackgroundImage);
    }

    /**
     * Checks if graph background image will be drawn.
     * 
     * @return true if graph background image will be drawn; otherwise false
     * 
     * @see com.ralrotro.canvas.rendering.TSRenderingPreferenceConstants#DRAW_GRAPH_BACKGROUND_IMAGE
     */
    public boolean isDrawGraphBackgroundImage()
    {
        // The rendering context applies this in drawGraphUI only to TSEGraphUI; composite graph
        // UIs do not get it.
        return getOptionAsBoolean(TSRenderingPreferenceConstants.DRAW_GRAPH_BACKGROUND_IMAGE);
    }

    /**
     * Sets the grid flag.
     * 
     * @param drawGrid a flag that indicates whether grid be drawn.
     * 
     * @see com.ralrotro.canvas.rendering.TSRenderingPreferenceConstants#DRAW_GRID
     */
    public void setDrawGrid(boolean drawGrid)
    {
        // Writes under the same key that isDrawGrid reads.
        setOption(TSRenderingPreferenceConstants.DRAW_GRID, drawGrid);
    }

    /**
     * Checks if should draw the grid.
     * 
     * @return true if grid should be drawn; otherwise false
     * 
     * @see com.ralrotro.canvas.rendering.TSRenderingPreferenceConstants#DRAW_GRID
     */
    public boolean isDrawGrid()
    {
        // When this is false, drawGrid in the rendering context draws no grid at all.
        return getOptionAsBoolean(TSRenderingPreferenceConstants.DRAW_GRID);
    }

    /**
     * Sets a flag that indicates whether nodes should be drawn before edges.
     * 
     * @param drawNodesBeforeEdges true if nodes should be drawn before edges; otherwise false
     * 
     * @see com.ralrotro.canvas.rendering.TSRenderingPreferenceConstants#DRAW_NODES_BEFORE_EDGES
     */
    public void setDrawNodesBeforeEdges(boolean drawNodesBeforeEdges)
    {
        // Writes under the same key that isDrawNodesBeforeEdges reads.
        setOption(TSRenderingPreferenceConstants.DRAW_NODES_BEFORE_EDGES, drawNodesBeforeEdges);
    }

    /**
     * Checks if should draw nodes before edges.
     * 
     * @return true if nodes should be drawn before edges; otherwise false
     * 
     * @see com.ralrotro.canvas.rendering.TSRenderingPreferenceConstants#DRAW_NODES_BEFORE_EDGES
     */
    public boolean isDrawNodesBeforeEdges()
    {
        // Same key as setDrawNodesBeforeEdges.
        return getOptionAsBoolean(TSRenderingPreferenceConstants.DRAW_NODES_BEFORE_EDGES);
    }

    /**
     * Sets a flag that indicates whether only selected objects should be drawn.
     * 
     * @param drawSelectedOnly true if only selected objects should be drawn; otherwise false
     * 
     * @see com.ralrotro.canvas.rendering.TSRenderingPreferenceConstants#DRAW_SELECTED_ONLY
     */
    public void setDrawSelectedOnly(boolean drawSelectedOnly)
    {
        // Writes under the same key that isDrawSelectedOnly reads.
        setOption(TSRenderingPreferenceConstants.DRAW_SELECTED_ONLY, drawSelectedOnly);
    }

    /**
     * Checks if should draw only selected objects.
     * 
     * @return true if only selected objects should be drawn; otherwise false
     * 
     * @see com.ralrotro.canvas.rendering.TSRenderingPreferenceConstants#DRAW_SELECTED_ONLY
     */
    public boolean isDrawSelectedOnly()
    {
        // Same key as setDrawSelectedOnly.
        return getOptionAsBoolean(TSRenderingPreferenceConstants.DRAW_SELECTED_ONLY);
    }

    /**
     * Sets a flag that indicates whether selected objects should be drawn highlighted.
     * 
     * @param drawSelectionState true if selected objects should be drawn highlighted; otherwise
     * false
     * 
     * @see com.ralrotro.canvas.rendering.TSRenderingPreferenceConstants#DRAW_SELECTION_STATE
     */
    public void setDrawSelectionState(boolean drawSelectionState)
    {
        // A rendering context reads this only once, in setPreferenceData, so changing it later has
        // no effect on that context until setPreferenceData is called again.
        setOption(TSRenderingPreferenceConstants.DRAW_SELECTION_STATE, drawSelectionState);
    }

    /**
     * Checks if should draw selection state.
     * 
     * @return true if selection state should be drawn; otherwise false
     * 
     * @see com.ralrotro.canvas.rendering.TSRenderingPreferenceConstants#DRAW_SELECTION_STATE
     */
    public boolean isDrawSelectionState()
    {
        // The value is copied into the context's drawSelectionState flag when preference data is
        // assigned.
        return getOptionAsBoolean(TSRenderingPreferenceConstants.DRAW_SELECTION_STATE);
    }

    /**
     * Sets a flag that indicates whether anti aliasing is enabled or not.
     * 
     * @param antiAliasingEnabled true if anti aliasing is enabled; otherwise false
     * 
     * @see com.ralrotro.canvas.rendering.TSRenderingPreferenceConstants#ANTI_ALIASING_ENABLED
     */
    public void setAntiAliasingEnabled(boolean antiAliasingEnabled)
    {
        // The rendering context reads this each time an object is drawn, so a change applies from
        // the next object onward.
        setOption(TSRenderingPreferenceConstants.ANTI_ALIASING_ENABLED, antiAliasingEnabled);
    }

    /**
     * Checks if anti aliasing is enabled or not.
     * 
     * @return true if anti aliasing is enabled; otherwise false
     * 
     * @see com.ralrotro.canvas.rendering.TSRenderingPreferenceConstants#ANTI_ALIASING_ENABLED
     */
    public boolean isAntiAliasingEnabled()
    {
        // Only turns anti-aliasing on in the rendering context; a false value never turns off
        // anti-aliasing that is already on.
        return getOptionAsBoolean(TSRenderingPreferenceConstants.ANTI_ALIASING_ENABLED);
    }
}
