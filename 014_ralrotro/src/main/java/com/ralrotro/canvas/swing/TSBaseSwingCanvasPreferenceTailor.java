package com.ralrotro.canvas.swing;

import com.ralrotro.util.preference.TSPreferenceData;
import com.ralrotro.util.preference.TSPreferenceTailor;

/**
 * Preference tailor for the Swing canvas.
 * 
 */
public class TSBaseSwingCanvasPreferenceTailor extends TSPreferenceTailor
{
    /**
     * Creates a new preference tailor bound to a given preference data model.
     * 
     * @param preferenceData The preference data model to be used by this
     * tailor.
     */
    public TSBaseSwingCanvasPreferenceTailor(TSPreferenceData preferenceData)
    {
        super(preferenceData);
    }

    /**
     * Returns the description file used by preference tailors in this library.
     *
     * @return The description file used by preference tailors in this
     * library.
     */
    @Override
    protected String getDescriptionFilePath()
    {
        return "/com/ralrotro/canvas/swing/preferences.xml";
    }

    /**
     * Sets the auto hide scroll bars property for the canvas.
     * 
     * @param autoHide <code>true</code> to automatically hide scroll bars
     * when they are not needed, <code>false</code> to make scroll bars
     * visible even if they are not needed.
     */
    public void setAutoHideScrollBars(boolean autoHide)
    {
        // The key is read from a public, non-final static field at call time. Reassigning that
        // constant changes which option both this setter and isAutoHideScrollBars use.
        setOption(TSBaseSwingCanvasPreferenceConstants.AUTO_HIDE_SCROLL_BARS, autoHide);
    }

    /**
     * Returns the auto hide scroll bars property for the canvas. If
     * <code>true</code>, automatically hide scroll bars when not needed.
     * 
     * @return The auto hide scroll bars property for the canvas.
     */
    public boolean isAutoHideScrollBars()
    {
        return getOptionAsBoolean(TSBaseSwingCanvasPreferenceConstants.AUTO_HIDE_SCROLL_BARS);
    }

    /**
     * Sets the maximum zoom level property for the canvas.
     * 
     * @param zoomLevel The maximum zoom level property for the canvas.
     */
    public void setMaximumZoomLevel(double zoomLevel)
    {
        // There is no range check here, so zero, a negative value or a maximum below the minimum
        // is stored as given.
        setOption(TSBaseSwingCanvasPreferenceConstants.MAXIMUM_ZOOM_LEVEL, zoomLevel);
    }

    /**
     * Returns the maximum zoom level property for the canvas.
     * 
     * @return The maximum zoom level property for the canvas.
     */
    public double getMaximumZoomLevel()
    {
        return getOptionAsDouble(TSBaseSwingCanvasPreferenceConstants.MAXIMUM_ZOOM_LEVEL);
    }

    /**
     * Sets the minimum zoom level property for the canvas.
     * 
     * @param zoomLevel The minimum zoom level property for the canvas.
     */
    public void setMinimumZoomLevel(double zoomLevel)
    {
        // The value is stored without comparing it against the maximum. Keep the minimum at or
        // below the maximum when setting both.
        setOption(TSBaseSwingCanvasPreferenceConstants.MINIMUM_ZOOM_LEVEL, zoomLevel);
    }

    /**
     * Returns the minimum zoom level property for the canvas.
     * 
     * @return The minimum zoom level property for the canvas.
     */
    public double getMinimumZoomLevel()
    {
        return getOptionAsDouble(TSBaseSwingCanvasPreferenceConstants.MINIMUM_ZOOM_LEVEL);
    }

    /**
     * Disable scroll range growing. If disabled no scroll bar slider size
     * growing is applied.
     * 
     * @param disable true to disable scroll range growing
     */
    public void setDisableScrollRangeGrowing(boolean disable)
    {
        // Passing true turns growing off. The option is phrased as a negation, so
        // isDisableScrollRangeGrowing returns true when growing is off.
        setOption(TSBaseSwingCanvasPreferenceConstants.DISABLE_SCROLL_RANGE_GROWING, disable);
    }

    /**
     * Check if disable scroll range growing.
     * 
     * @return true if scroll range growing is disabled.
     */
    public boolean isDisableScrollRangeGrowing()
    {
        return getOptionAsBoolean(TSBaseSwingCanvasPreferenceConstants.DISABLE_SCROLL_RANGE_GROWING);
    }
}
