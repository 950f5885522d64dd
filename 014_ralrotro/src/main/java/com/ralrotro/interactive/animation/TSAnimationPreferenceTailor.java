package com.ralrotro.interactive.animation;

import com.ralrotro.util.preference.TSPreferenceData;
import com.ralrotro.util.preference.TSPreferenceTailor;

/**
 * The implementation of {@link TSAnimationPreferenceInterface} that serves as a common supported API for accessing preference
 * settings used for interactive animations.
 * <p>
 * Preferences for this class are contained within the <b>preferences.xml</b> file located in the com.ralrotro.interactive.animation
 * package.
 * </p>
 */
public class TSAnimationPreferenceTailor extends TSPreferenceTailor implements TSAnimationPreferenceInterface {

    /**
     * A serial version ID is used to declare that classes are serialization compatible.
     */
    private static final long serialVersionUID = 1L;


    /**
     * Options are read from and written to the given preference data.
     */
    public TSAnimationPreferenceTailor( final TSPreferenceData data ) {
        super( data );
    }


    /**
     * Sets the animation duration when performing a layout.
     * <p>
     * This value is in milliseconds.
     * </p>
     * @param layoutAnimationDuration The layout duration in milliseconds.
     */
    public void setLayoutAnimationDuration( final int layoutAnimationDuration ) {
        // The key string is repeated in the getter and must match the name in the animation
        // preferences.xml; a mismatch silently reads a different option.
        this.setOption( "animation:layoutAnimationDuration", layoutAnimationDuration );
    }


    /**
     * Copies values from the given instance to <code>this</code> instance.
     * @param p The properties instance from which to copy values.
     */
    public void copyProperties( final TSAnimationPreferenceInterface p ) {
        // Copying from itself is skipped, since it would only rewrite the same values. The source
        // must not be null. All five values are copied, from any implementation, including plain
        // TSAnimationPreferences.
        if ( p != this ) {
            this.setLayoutAnimationDuration( p.getLayoutAnimationDuration() );
            this.setLayoutFadeAnimation( p.isLayoutFadeAnimation() );
            this.setLayoutInterpolationAnimation( p.isLayoutInterpolationAnimation() );
            this.setViewportChangeAnimation( p.isViewportChangeAnimation() );
            this.setViewportChangeAnimationDuration( p.getViewportChangeAnimationDuration() );
        }
    }


    /**
     * Gets the animation duration when performing a layout.
     * <p>
     * The value returned is in milliseconds.
     * </p>
     * @return The layout duration in milliseconds.
     */
    public int getLayoutAnimationDuration() {
        // Milliseconds; no range check is made on set or get.
        return this.getOptionAsInteger( "animation:layoutAnimationDuration" );
    }


    /**
     * Sets the animation duration when a viewport canvas is being changed, for example, during a zoom operation.
     * <p>
     * The value is set in milliseconds.
     * </p>
     * @param viewportChangeAnimationDuration The viewport change animation duration value.
     */
    public void setViewportChangeAnimationDuration( final int viewportChangeAnimationDuration ) {
        // Milliseconds; zero or negative values are stored unchanged.
        this.setOption( "animation:viewportChangeAnimationDuration",
                viewportChangeAnimationDuration );
    }


    /**
     * Gets the animation duration when a viewport canvas is being changed, for example, during a zoom operation.
     * <p>
     * The value returned is in milliseconds.
     * </p>
     * @return The animation duration.
     */
    public int getViewportChangeAnimationDuration() {
        return this.getOptionAsInteger( "animation:viewportChangeAnimationDuration" );
    }


    /**
     * Sets whether to animate when a viewport canvas is being changed, for example, during a zoom operation.
     * @param viewportChangeAnimation When <code>true</code>, animate when a viewport canvas is being changed, for example, during a
     *            zoom operation. When <code>false</code>, don't animate.
     */
    public void setViewportChangeAnimation( final boolean viewportChangeAnimation ) {
        this.setOption( "animation:viewportChangeAnimation", viewportChangeAnimation );
    }


    /**
     * Gets whether to animate when a viewport canvas is being changed, for example, as a result of zooming.
     * @return <code>true</code> to animate when a viewport canvas is being changed, for example, during a zoom operation; <code>
     *         false</code> to not animate.
     */
    public boolean getViewportChangeAnimation() {
        // Alias of isViewportChangeAnimation(); both read the same option.
        return this.isViewportChangeAnimation();
    }


    /**
     * Sets whether to use an interpolation animation when a layout adjusts the nodes and edges of a graph.
     * <p>
     * If this option is set to <code>true</code>, then as the layout changes the nodes and edges, the modifications are interpolated
     * when redrawing the canvas so that they change smoothly and as if they were animated.
     * </p>
     * @param layoutInterpolationAnimation Set to <code>true</code> to interpolate the animation of nodes and edges in a graph when the
     *            layout adjusts them. Set to <code>false</code> to not interpolate them.
     * @see #getLayoutInterpolationAnimation()
     */
    public void setLayoutInterpolationAnimation( final boolean layoutInterpolationAnimation ) {
        this.setOption( "animation:layoutInterpolationAnimation", layoutInterpolationAnimation );
    }


    /**
     * Gets whether to use an interpolation animation when a layout adjusts the modifications to the graph.
     * <p>
     * If this option is set to <code>true</code>, then as the layout changes the nodes and edges, the modifications are interpolated
     * when redrawing the canvas so that they change smoothly and as if they were animated.
     * </p>
     * @return <code>true</code> to smoothly animate the changes of nodes and edges in a graph when the layout adjusts them; false to
     *         not animate them.
     * @see #setLayoutInterpolationAnimation(boolean)
     */
    public boolean getLayoutInterpolationAnimation() {
        // Alias of isLayoutInterpolationAnimation(); overriding the is-form changes both.
        return isLayoutInterpolationAnimation();
    }


    /**
     * Gets whether to use an interpolation animation when a layout adjusts the modifications to the graph.
     * <p>
     * If this option is set to <code>true</code>, then as the layout changes the nodes and edges, the modifications are interpolated
     * when redrawing the canvas so that they change smoothly and as if they were animated.
     * </p>
     * @return <code>true</code> to smoothly animate the changes of nodes and edges in a graph when the layout adjusts them; false to
     *         not animate them.
     * @see #getLayoutInterpolationAnimation()
     * @see #setLayoutInterpolationAnimation(boolean)
     */
    public boolean isLayoutInterpolationAnimation() {
        return this.getOptionAsBoolean( "animation:layoutInterpolationAnimation" );
    }


    /**
     * Sets whether to use a fade animation when a layout adjusts the modifications to the graph.
     * <p>
     * If this option is set to <code>true</code>, then as the layout changes the elements of a graph, the modifications are faded in
     * when redrawing the canvas so that they change smoothly and as if they were animated.
     * </p>
     * @param layoutFadeAnimation Set to <code>true</code> to transition the animation of elements in a graph when the layout adjusts
     *            them. Set to <code>false</code> to not fade them.
     * @see #getLayoutFadeAnimation()
     */
    public void setLayoutFadeAnimation( final boolean layoutFadeAnimation ) {
        this.setOption( "animation:layoutFadeAnimation", layoutFadeAnimation );
    }


    /**
     * Queries whether to use a fade animation when a layout adjusts the modifications to the graph.
     * <p>
     * If this option is set to <code>true</code>, then as the layout changes the elements of a graph, the modifications are faded in
     * when redrawing the canvas so that they change smoothly and as if they were animated.
     * </p>
     * @return {@code true} to transition the animation of elements in a graph when the layout adjusts them. Set to <code>false</code>
     *         to not fade them.
     * @see #setLayoutFadeAnimation(boolean)
     */
    public boolean getLayoutFadeAnimation() {
        // Alias of isLayoutFadeAnimation(); overriding the is-form changes both.
        return isLayoutFadeAnimation();
    }


    /**
     * Queries whether to use a fade animation when a layout adjusts the modifications to the graph.
     * <p>
     * If this option is set to <code>true</code>, then as the layout changes the elements of a graph, the modifications are faded in
     * when redrawing the canvas so that they change smoothly and as if they were animated.
     * </p>
     * @return {@code true} to transition the animation of elements in a graph when the layout adjusts them. Set to <code>false</code>
     *         to not fade them.
     * @see #getLayoutFadeAnimation()
     * @see #setLayoutFadeAnimation(boolean)
     */
    public boolean isLayoutFadeAnimation() {
        return this.getOptionAsBoolean( "animation:layoutFadeAnimation" );
    }


    @Override
    protected String getDescriptionFilePath() {
        // Rooted classpath path to this package's option descriptions; it must move along with the
        // file.
        return "/com/ralrotro/interactive/animation/preferences.xml";
    }


    public boolean isViewportChangeAnimation() {
        return this.getOptionAsBoolean( "animation:viewportChangeAnimation" );
    }
}
