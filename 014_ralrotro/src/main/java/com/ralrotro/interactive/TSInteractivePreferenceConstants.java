package com.ralrotro.interactive;

/**
 * Stores constants for the interactive preferences.
 * <p>
 * The preference tailor class for the interactive package is {@link TSInteractivePreferenceTailor}.
 * </p>
 * <p>
 * The preference descriptions are given below:
 * <ul>
 * <li>{@link #HIT_TOLERANCE}: The tolerance level specifying how near the cursor you need to be to snap-to edges, for
 * example, when drawing edges.</li>
 * <li>{@link #HIT_TOLERANCE_THRESHOLD}: The threshold tolerance level specifying how near the cursor you need to be to
 * snap-to edges, for example, when drawing edges.</li>
 * <li>{@link #UNDO_LIMIT}: The number of undo/redo operations possible while editing a graph.</li>
 * <li>{@link #SHOW_LAYOUT_PROGRESS}: Indicates whether to show the layout progress dialog for a layout that takes a long
 * time.</li>
 * <li>{@link #LAYOUT_CANCEL_DELAY}: The delay in seconds before showing the layout cancellation popup menu when the user
 * presses the {@code ctrl} key while a layout is in progress.</li>
 * <li>{@link #LAYOUT_PRESERVE_FOCUS}: Indicates whether to preserve the viewport focus during the layout process.</li>
 * <li>{@link #THREADED_LAYOUT}: Indicates whether to perform the layout in a thread.</li>
 * <li>{@link #DRAWING_FITTING}: Indicates how drawing should fit, within the reference size, at the time of layout.
 * Possible values are defined in the following constants: {@link #CUSTOM}, {@link #DISABLED}, {@link #FIT_CANVAS},
 * {@link #FIT_PRINT}. When the value of this option is {@link #CUSTOM}, the values of
 * {@link TSLayoutPreferenceTailor#LAYOUT_REFERENCE_WIDTH} and {@link TSLayoutPreferenceTailor#LAYOUT_REFERENCE_HEIGHT}
 * will be used as a reference size when fitting takes place.</li>
 * <li>{@link #APPLY_LAYOUT_STYLE_DEEPLY}: Indicates whether to apply the layout style to all child entities and adjust
 * the size of collapsed clusters so that their labels are not clipped.</li>
 * </ul>
 * </p>
 *
 */
public class TSInteractivePreferenceConstants {

    /**
     * The name of the preference whose value is the tolerance level specifying how near the cursor you need to be to snap-to
     * edges, for example, when drawing edges.
     */
    public static String HIT_TOLERANCE = "interactive:hitTolerance";


    /**
     * The name of the preference whose value is the threshold tolerance value specifying how near the cursor you need to be to snap-to
     * edges, for example, when drawing edges.
     */
    public static String HIT_TOLERANCE_THRESHOLD = "interactive:hitToleranceThreshold";


    /**
     * The name of the preference whose value is the size of the undo/redo queue.
     */
    public static String UNDO_LIMIT = "interactive:undoLimit";


    /**
     * The name of the preference whose value indicates whether the layout progress is to be displayed when laying out a
     * graph that requires a long time to be processed.
     */
    public static String SHOW_LAYOUT_PROGRESS = "interactive:showLayoutProgress";


    /**
     * The name of the preference whose value is the delay just before displaying the layout cancellation popup menu when
     * the user presses the {@code ctrl} key while a layout is in progress.
     */
    public static String LAYOUT_CANCEL_DELAY = "interactive:layoutCancelDelay";


    /**
     * The name of the preference whose value indicates whether to preserve the viewport focus while performing the layout
     * process.
     */
    public static final String LAYOUT_PRESERVE_FOCUS = "interactive:layoutPreserveFocus";


    /**
     * The name of the preference whose value indicates whether to perform the layout in a thread.
     */
    public static final String THREADED_LAYOUT = "interactive:threadedLayout";


    /**
     * The name of the preference whose value indicates whether a fit reference is computed at the time of layout.
     */
    public static final String DRAWING_FITTING = "interactive:layoutDrawingFitting";


    /**
     * The name of the preference whose value indicates whether to apply the layout style to all child entities and adjust the size of
     * collapsed clusters so that their labels are not clipped.
     */
    public static final String APPLY_LAYOUT_STYLE_DEEPLY = "interactive:applyLayoutStyleDeeply";


    /**
     * Indicates that a fit reference is not computed at the time of computation.
     */
    public static final int DISABLED = 0;


    /**
     * Indicates that a fit reference should be computed with reference to the width and height of the canvas containing the top-most graph.
     */
    public static final int FIT_CANVAS = 1;


    /**
     * Indicates that the size of the drawing should fit within a page.
     */
    public static final int FIT_PRINT = 2;


    /**
     * Indicates that a fit reference should be computed with reference to the values of
     * {@link TSLayoutPreferenceTailor#LAYOUT_REFERENCE_WIDTH} and
     * {@link TSLayoutPreferenceTailor#LAYOUT_REFERENCE_HEIGHT}.
     */
    public static final int CUSTOM = 3;
}
