package com.ralrotro.visualization;

/**
 * Configures orientation settings for a layered graph.
 * <p>
 * This class manages the target {@code LayeredGraph} and the layout mode, from
 * which the effective orientation is derived.
 * </p>
 */
public class DirectionConfig {

    /**
     * Sets the target layered graph for this configuration.
     *
     * @param graph the {@code LayeredGraph} to be configured.
     */
    public void setTarget( LayeredGraph graph ){
        // Accepts null, which is also the default.
        this.target = graph;
    }

    /**
     * Retrieves the target layered graph.
     *
     * @return the configured {@code LayeredGraph}.
     */
    public LayeredGraph getTarget(){
        return this.target;
    }

    /**
     * Sets the layout mode for this configuration.
     *
     * @param mode
     *        an integer constant representing the layout mode.
     */
    public void setMode( int mode ){
        // Stored without a range check. See getDirection for how each value is read.
        this.mode = mode;
    }

    /**
     * Retrieves the current layout mode.
     *
     * @return the layout mode as an integer.
     */
    public int getMode(){
        return this.mode;
    }

    /**
     * Determines the orientation based on the configured mode.
     * <p>
     * If the mode is 3 or 1, the orientation is horizontal.
     * If the mode is 0 or 2, the orientation is vertical.
     * Otherwise, the orientation is undefined.
     * </p>
     *
     * @return the effective {@link Orientation} (HORIZONTAL, VERTICAL, or UNDEFINED).
     */
    public Orientation getDirection(){
        // A mode outside 0 to 3 leaves the result UNDEFINED.
        Orientation result = Orientation.UNDEFINED;
        if( ( this.mode == 3 ) || ( this.mode == 1 ) ){
            result = Orientation.HORIZONTAL;
        }else if( ( this.mode == 0 ) || ( this.mode == 2 ) ){
            result = Orientation.VERTICAL;
        }
        return result;
    }

    /**
     * Checks the current mode.
     *
     * @return {@code true} if the mode is 0 or 2, {@code false} otherwise.
     */
    public boolean isVertical(){
        // With the default mode 3, getDirection returns HORIZONTAL and this returns false.
        return getDirection() == Orientation.VERTICAL;
    }

    // Layout mode setting:
    // 3 or 1 for horizontal orientation, 0 or 2 for vertical orientation.
    private int mode = 3;

    // The target layered graph associated with this configuration.
    private LayeredGraph target = null;

}
