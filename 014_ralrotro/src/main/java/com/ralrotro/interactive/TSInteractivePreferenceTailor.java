package com.ralrotro.interactive;

import com.ralrotro.util.preference.TSPreferenceData;
import com.ralrotro.util.preference.TSPreferenceTailor;

/**
 * The interactive preference tailor, used to manipulate preferences for {@link TSLayout} objects and set
 * properties for the task progress dialog box.
 * <p>
 * Preferences for this class are contained in <b>preferences.xml</b>, located in the
 * API in {@code com.ralrotro.interactive}. For information on the preference descriptions, see
 * {@link TSInteractivePreferenceConstants}.
 * </p>
 *
 */
public class TSInteractivePreferenceTailor extends TSPreferenceTailor {

    /**
     * Every option below is read from and written to the preference data passed here, so tailors
     * sharing one instance see each other's changes.
     */
    public TSInteractivePreferenceTailor(final TSPreferenceData preferenceData) {
        super(preferenceData);
    }


    @Override
    protected String getDescriptionFilePath() {
        // The leading slash makes this a path from the classpath root, not relative to this
        // package; moving or renaming the interactive preferences.xml means changing this string.
        return "/com/ralrotro/interactive/preferences.xml";
    }


    /**
     * Sets the hit-tolerance used by hit-testing algorithms.
     * @param hitTolerance This value is always set in device pixels, regardless of the current zoom level.
     * @see TSInteractivePreferenceConstants#HIT_TOLERANCE
     */
    public void setHitTolerance(final int hitTolerance) {
        // Stored as given, with no range check, so zero or negative tolerances reach the
        // hit-testers unchanged; the unit is device pixels, not world units.
        this.setOption(TSInteractivePreferenceConstants.HIT_TOLERANCE, hitTolerance);
    }


    /**
     * Gets the default hit-tolerance for hit-tests.
     * @return The hit-tolerance.
     * @see TSInteractivePreferenceConstants#HIT_TOLERANCE
     */
    public int getHitTolerance() {
        return this.getOptionAsInteger(TSInteractivePreferenceConstants.HIT_TOLERANCE);
    }


    /**
     * Sets the hit-tolerance threshold used by hit-testing algorithms.
     * @param hitToleranceThreshold This value is always set in device pixels, regardless of the current zoom level.
     * @see TSInteractivePreferenceConstants#HIT_TOLERANCE_THRESHOLD
     */
    public void setHitToleranceThreshold(final int hitToleranceThreshold) {
        // Stored as given, with no range check and no check that it relates sensibly to the plain
        // hit tolerance.
        this.setOption(TSInteractivePreferenceConstants.HIT_TOLERANCE_THRESHOLD, hitToleranceThreshold);
    }


    /**
     * Gets the default threshold tolerance used in hit-tests.
     * @return The hit-tolerance threshold.
     * @see TSInteractivePreferenceConstants#HIT_TOLERANCE_THRESHOLD
     */
    public int getHitToleranceThreshold() {
        return this.getOptionAsInteger(TSInteractivePreferenceConstants.HIT_TOLERANCE_THRESHOLD);
    }


    /**
     * Sets the maximum number of undo/redo operations stored at one time in the undo/redo queue.
     * @param undoLimit The size of the undo/redo queue.
     * @see TSInteractivePreferenceConstants#UNDO_LIMIT
     */
    public void setUndoLimit(final int undoLimit) {
        // No clamping here; whatever integer is passed becomes the undo/redo queue size.
        this.setOption(TSInteractivePreferenceConstants.UNDO_LIMIT, undoLimit);
    }


    /**
     * Gets the maximum number of undo/redo operations stored at one time in the undo/redo queue.
     * @return The size of the undo/redo queue.
     * @see TSInteractivePreferenceConstants#UNDO_LIMIT
     */
    public int getUndoLimit() {
        return this.getOptionAsInteger(TSInteractivePreferenceConstants.UNDO_LIMIT);
    }


    /**
     * Sets whether the layout progress is to be displayed when laying out a graph that requires a long time to be processed.
     * @param showLayoutProgress Display the progress only if the layout requires a long time to be processed.
     * @see TSInteractivePreferenceConstants#SHOW_LAYOUT_PROGRESS
     */
    public void setShowLayoutProgress(final boolean showLayoutProgress) {
        this.setOption(TSInteractivePreferenceConstants.SHOW_LAYOUT_PROGRESS, showLayoutProgress);
    }


    /**
     * Gets whether the layout progress is to be displayed when laying out a graph that requires a long time to be processed.
     * @return <code>true</code> if the layout progress is to be displayed; <code>false</code> otherwise.
     * @see TSInteractivePreferenceConstants#SHOW_LAYOUT_PROGRESS
     */
    public boolean isShowLayoutProgress() {
        return this.getOptionAsBoolean(TSInteractivePreferenceConstants.SHOW_LAYOUT_PROGRESS);
    }


    /**
     * Set the delay just before displaying the layout cancellation popup menu when the user presses the <code>ctrl</code> key while
     * a layout is in progress.
     * @param layoutCancelDelay delay in seconds.
     * @see TSInteractivePreferenceConstants#LAYOUT_CANCEL_DELAY
     */
    public void setLayoutCancelDelay(final int layoutCancelDelay) {
        // The value stays in seconds; nothing here converts it to milliseconds.
        this.setOption(TSInteractivePreferenceConstants.LAYOUT_CANCEL_DELAY, layoutCancelDelay);
    }


    /**
     * Get the delay just before displaying the layout cancellation popup menu when the user presses the <code>ctrl</code> key while
     * a layout is in progress.
     * @return delay in seconds.
     * @see TSInteractivePreferenceConstants#LAYOUT_CANCEL_DELAY
     */
    public int getLayoutCancelDelay() {
        return this.getOptionAsInteger(TSInteractivePreferenceConstants.LAYOUT_CANCEL_DELAY);
    }


    /**
     * Sets whether to preserve the viewport focus while performing the layout process.
     * @param layoutPreserveFocus <code>true</code> to preserve the viewport focus, <code>false</code> otherwise.
     * @see TSInteractivePreferenceConstants#LAYOUT_PRESERVE_FOCUS
     */
    public void setLayoutPreserveFocus(final boolean layoutPreserveFocus) {
        this.setOption(TSInteractivePreferenceConstants.LAYOUT_PRESERVE_FOCUS, layoutPreserveFocus);
    }


    /**
     * Gets whether to preserve the viewport focus while performing the layout process.
     * @return <code>true</code> to preserve the viewport focus, <code>false</code> otherwise.
     * @see #isLayoutPreserveFocus()
     * @see TSInteractivePreferenceConstants#LAYOUT_PRESERVE_FOCUS
     */
    public boolean getLayoutPreserveFocus() {
        // Alias of isLayoutPreserveFocus(); both read the same option, so overriding the is-form
        // changes both.
        return this.isLayoutPreserveFocus();
    }


    /**
     * Gets whether to preserve the viewport focus while performing the layout process.
     * @return <code>true</code> to preserve the viewport focus, <code>false</code> otherwise.
     * @see #getLayoutPreserveFocus()
     * @see TSInteractivePreferenceConstants#LAYOUT_PRESERVE_FOCUS
     */
    public boolean isLayoutPreserveFocus() {
        return this.getOptionAsBoolean(TSInteractivePreferenceConstants.LAYOUT_PRESERVE_FOCUS);
    }


    /**
     * Queries whether the layout is to be performed in a thread.
     * @return <code>true</code> to perform a layout in a thread, <code>false</code> otherwise.
     * @see #setThreadedLayout(boolean)
     * @see TSInteractivePreferenceConstants#THREADED_LAYOUT
     */
    public boolean isThreadedLayout() {
        return this.getOptionAsBoolean(TSInteractivePreferenceConstants.THREADED_LAYOUT);
    }


    /**
     * Sets whether to perform the layout in a thread.
     * @param threadedLayout <code>true</code> to perform a layout in a thread, <code>false</code> otherwise.
     * @see #isThreadedLayout()
     * @see TSInteractivePreferenceConstants#THREADED_LAYOUT
     */
    public void setThreadedLayout(final boolean threadedLayout) {
        this.setOption(TSInteractivePreferenceConstants.THREADED_LAYOUT, threadedLayout);
    }


    /**
     * Gets whether to compute a reference size at the time of layout, and how to compute it if so.
     * @return The fitting option.
     * @see #setDrawingFitToCanvas()
     * @see #setDrawingFitForPrinting()
     * @see #setDrawingFittingAsCustom()
     * @see #isDrawingFitToCanvas()
     * @see #isDrawingFitForPrinting()
     * @see TSInteractivePreferenceConstants#DRAWING_FITTING
     * @see TSInteractivePreferenceConstants#DISABLED
     * @see TSInteractivePreferenceConstants#FIT_CANVAS
     * @see TSInteractivePreferenceConstants#FIT_PRINT
     * @see TSInteractivePreferenceConstants#CUSTOM
     */
    public int getDrawingFitting() {
        // Returns the stored integer as is; values outside DISABLED, FIT_CANVAS, FIT_PRINT and
        // CUSTOM are not rejected or mapped here.
        return this.getOptionAsInteger(TSInteractivePreferenceConstants.DRAWING_FITTING);
    }


    /**
     * Sets the fitting option to fit the current viewport canvas.
     * @see #getDrawingFitting()
     * @see #isDrawingFitToCanvas()
     * @see TSInteractivePreferenceConstants#DRAWING_FITTING
     * @see TSInteractivePreferenceConstants#FIT_CANVAS
     */
    public void setDrawingFitToCanvas() {
        // All four fitting setters write the same DRAWING_FITTING option, so the modes exclude one
        // another and the last call wins.
        this.setOption(TSInteractivePreferenceConstants.DRAWING_FITTING, TSInteractivePreferenceConstants.FIT_CANVAS);
    }


    /**
     * Sets the fitting option to fit the current print canvas.
     * @see #getDrawingFitting()
     * @see #isDrawingFitForPrinting()
     * @see TSInteractivePreferenceConstants#DRAWING_FITTING
     * @see TSInteractivePreferenceConstants#FIT_PRINT
     */
    public void setDrawingFitForPrinting() {
        // Overwrites any earlier fitting mode, including CUSTOM.
        this.setOption(TSInteractivePreferenceConstants.DRAWING_FITTING, TSInteractivePreferenceConstants.FIT_PRINT);
    }


    /**
     * Sets the drawing fitting option to fit with respect to values of
     * {@link TSLayoutPreferenceTailor#LAYOUT_REFERENCE_WIDTH} and
     * {@link TSLayoutPreferenceTailor#LAYOUT_REFERENCE_HEIGHT}.
     * @see #getDrawingFitting()
     * @see TSInteractivePreferenceConstants#DRAWING_FITTING
     * @see TSInteractivePreferenceConstants#CUSTOM
     */
    public void setDrawingFittingAsCustom() {
        // Choosing CUSTOM does not set the reference width or height; those are separate layout
        // preferences.
        this.setOption(TSInteractivePreferenceConstants.DRAWING_FITTING, TSInteractivePreferenceConstants.CUSTOM);
    }


    /**
     * Sets the fitting option to not fit.
     * @see #getDrawingFitting()
     * @see #isDrawingFitToCanvas()
     * @see #isDrawingFitForPrinting()
     * @see TSInteractivePreferenceConstants#DRAWING_FITTING
     * @see TSInteractivePreferenceConstants#DISABLED
     */
    public void setDrawingNoFit() {
        // Stores DISABLED, which is 0.
        this.setOption(TSInteractivePreferenceConstants.DRAWING_FITTING, TSInteractivePreferenceConstants.DISABLED);
    }


    /**
     * Gets whether to compute a reference size with respect to the current viewport at the time of layout.
     * @return Whether to compute a reference size with respect to the current viewport at the time of layout.
     * @see #getDrawingFitting()
     * @see #setDrawingFitToCanvas()
     * @see #isDrawingFitForPrinting()
     * @see TSInteractivePreferenceConstants#DRAWING_FITTING
     * @see TSInteractivePreferenceConstants#FIT_CANVAS
     */
    public boolean isDrawingFitToCanvas() {
        // True only for FIT_CANVAS; to test for CUSTOM or DISABLED, compare getDrawingFitting()
        // with those constants directly.
        return this.getDrawingFitting() == TSInteractivePreferenceConstants.FIT_CANVAS;
    }


    /**
     * Gets whether to compute a reference size with respect to the printer page at the time of layout.
     * @return Whether to compute a reference size with respect to the printer page at the time of layout.
     * @see #getDrawingFitting()
     * @see #isDrawingFitToCanvas()
     * @see #setDrawingFitForPrinting()
     * @see TSInteractivePreferenceConstants#DRAWING_FITTING
     * @see TSInteractivePreferenceConstants#FIT_PRINT
     */
    public boolean isDrawingFitForPrinting() {
        // True only for FIT_PRINT.
        return this.getDrawingFitting() == TSInteractivePreferenceConstants.FIT_PRINT;
    }


    /**
     * Sets whether to apply the layout style to all child entities and adjust the size of collapsed clusters so that their labels are
     * not clipped.
     * @param applyLayoutStyleDeeply <code>true</code> to apply the layout style to all child entities and adjust the size of collapsed
     *            clusters so that their labels are not clipped. <code>false</code> otherwise.
     * @see TSInteractivePreferenceConstants#APPLY_LAYOUT_STYLE_DEEPLY
     */
    public void setApplyLayoutStyleDeeply(final boolean applyLayoutStyleDeeply) {
        this.setOption(TSInteractivePreferenceConstants.APPLY_LAYOUT_STYLE_DEEPLY, applyLayoutStyleDeeply);
    }


    /**
     * Gets whether to apply the layout style to all child entities and adjust the size of collapsed clusters so that their labels are
     * not clipped.
     * @return <code>true</code> to apply the layout style to all child entities and adjust the size of collapsed clusters so that their
     *         labels are not clipped. <code>false</code> otherwise.
     * @see TSInteractivePreferenceConstants#APPLY_LAYOUT_STYLE_DEEPLY
     */
    public boolean isApplyLayoutStyleDeeply() {
        return this.getOptionAsBoolean(TSInteractivePreferenceConstants.APPLY_LAYOUT_STYLE_DEEPLY);
    }
}
