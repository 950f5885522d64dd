package com.ralrotro.canvas.rendering;

/**
 * Provides the keys of the rendering preferences.
 * 
 * <p>
 * These keys are used by {@link com.ralrotro.canvas.rendering.TSRenderingPreferenceTailor}
 * to set and get the options stored in a
 * {@link com.ralrotro.util.preference.TSPreferenceData} object.
 *
 *
 * <p>
 * The following table lists the various rendering preference constants and the description of the constants:
 * 
 * <TABLE BORDER="1" CELLPADDING="1" CELLSPACING="1">
 * <TR>
 * <TD><B>Constant</B></TD>
 * <TD><B>Description</B></TD>
 * </TR>
 * <TR>
 * <TD>DRAW_GRAPH_BACKGROUND_COLOR</TD>
 * <TD>The key to indicate whether graph background color is drawn or not during drawing.</TD>
 * </TR>
 * <TR>
 * <TD>DRAW_GRAPH_BACKGROUND_IMAGE</TD>
 * <TD>The key to indicate whether graph background image is drawn or not during
 * drawing.</TD>
 * </TR>
 * <TR>
 * <TD>DRAW_GRID</TD>
 * <TD>The key to indicate whether grid is drawn or not during drawing.</TD>
 * </TR>
 * <TR>
 * <TD>DRAW_NODES_BEFORE_EDGES</TD>
 * <TD>The key to indicate whether nodes should be drawn before edges during drawing.</TD>
 * </TR>
 * <TR>
 * <TD>DRAW_SELECTED_ONLY</TD>
 * <TD>The key to indicate whether only selected objects should be drawn during drawing.</TD>
 * </TR>
 * <TR>
 * <TD>DRAW_SELECTION_STATE</TD>
 * <TD>The key to indicate whether selected objects should be drawn highlighted during
 * drawing.</TD>
 * </TR>
 * <TR>
 * <TD>ANTI_ALIASING_ENABLED</TD>
 * <TD>The key to indicate whether rendering shapes with anti aliasing or not.</TD>
 * </TR>
 * </TABLE>
 * 
 *
 */

public class TSRenderingPreferenceConstants
{
    /**
     * Constant representing the flag that indicates whether graph background color should
     * be drawn.
     */
    public static final String DRAW_GRAPH_BACKGROUND_COLOR = "rendering:drawGraphBackgroundColor";

    /**
     * Constant representing the flag that indicates whether graph background image should
     * be drawn.
     */
    public static final String DRAW_GRAPH_BACKGROUND_IMAGE = "rendering:drawGraphBackgroundImage";

    /**
     * Constant representing the flag that indicates whether grid should be drawn.
     */
    public static final String DRAW_GRID = "rendering:drawGrid";

    /**
     * Constant representing the flag that indicates whether nodes should be drawn before
     * edges.
     */
    public static final String DRAW_NODES_BEFORE_EDGES = "rendering:drawNodesBeforeEdges";

    /**
     * Constant representing the flag that indicates whether only selected objects should
     * be drawn.
     */
    public static final String DRAW_SELECTED_ONLY = "rendering:drawSelectedOnly";

    /**
     * Constant representing the flag that indicates whether selected objects should be
     * drawn highlighted.
     */
    public static final String DRAW_SELECTION_STATE = "rendering:drawSelectionState";

    /**
     * Constant representing the flag that indicates whether anti aliasing is enabled or
     * not.
     */
    public static final String ANTI_ALIASING_ENABLED = "rendering:antiAliasingEnabled";

    /**
     * Constant representing the flag that indicates whether objects are drawn opaque
     * while they are being moved.
     */
    public static final String OPAQUE_MOVEMENT = "rendering:opaqueMovement";
}
