package com.ralrotro.interactive.animation;

/**
 * The implementation of {@link TSAnimationPreferenceInterface}, the interface that serves as an API for accessing preference
 * settings used for interactive animations.
 *
 */
public class TSAnimationPreferences implements TSAnimationPreferenceInterface {

    /**
     * A serial version ID is used to declare that classes are serialization compatible.
     */
    private static final long serialVersionUID = 1L;


    /** Constructs an empty instance. */
    public TSAnimationPreferences() {
        // Durations start at 0 and every flag starts false until set or copied.
        super();
    }


    /**
     * Constructs an instance with the given {@link TSAnimationPreferenceInterface} instance.
     * @param p The properties to set for this instance.
     */
    public TSAnimationPreferences( final TSAnimationPreferenceInterface p ) {
        // The source must not be null. The copy calls overridable setters, which run before any
        // subclass constructor body.
        this.copyProperties( p );
    }


    /**
     * Copies properties from the given instance to <code>this</code> instance.
     * @param p The properties to copy to this instance.
     */
    public void copyProperties( final TSAnimationPreferenceInterface p ) {
        // Copying from itself is skipped. A tailor or a plain instance may be the source, and only
        // these five values are copied.
        if ( p != this ) {
            this.setLayoutAnimationDuration( p.getLayoutAnimationDuration() );
            this.setLayoutFadeAnimation( p.isLayoutFadeAnimation() );
            this.setLayoutInterpolationAnimation( p.isLayoutInterpolationAnimation() );
            this.setViewportChangeAnimation( p.isViewportChangeAnimation() );
            this.setViewportChangeAnimationDuration( p.getViewportChangeAnimationDuration() );
        }
    }


    public int getLayoutAnimationDuration() {
        return layoutAnimationDuration;
    }


    public boolean isViewportChangeAnimation() {
        return viewportChangeAnimation;
    }


    public int getViewportChangeAnimationDuration() {
        return viewportChangeAnimationDuration;
    }


    public boolean isLayoutFadeAnimation() {
        return layoutFadeAnimation;
    }


    public boolean isLayoutInterpolationAnimation() {
        return layoutInterpolationAnimation;
    }


    public void setLayoutAnimationDuration( final int layoutAnimationDuration ) {
        // Milliseconds, stored without validation.
        this.layoutAnimationDuration = layoutAnimationDuration;
    }


    public void setLayoutFadeAnimation( final boolean layoutFadeAnimation ) {
        this.layoutFadeAnimation = layoutFadeAnimation;
    }


    public void setLayoutInterpolationAnimation( final boolean layoutInterpolationAnimation ) {
        this.layoutInterpolationAnimation = layoutInterpolationAnimation;
    }



    public void setViewportChangeAnimation( final boolean viewportChangeAnimation ) {
        this.viewportChangeAnimation = viewportChangeAnimation;
    }


    public void setViewportChangeAnimationDuration( final int viewportChangeAnimationDuration ) {
        // Milliseconds, stored without validation.
        this.viewportChangeAnimationDuration = viewportChangeAnimationDuration;
    }


    /** The duration, in milliseconds, for layout animation. */
    private int layoutAnimationDuration;

    /** Indicates whether viewport change animation is on. */
    private boolean viewportChangeAnimation;

    /** The duration, in milliseconds, for viewport change animation. */
    private int viewportChangeAnimationDuration;

    /** Indicates whether layout interpolation animation is on. */
    private boolean layoutInterpolationAnimation;

    /** Indicates whether layout fade animation is enabled. */
    private boolean layoutFadeAnimation;
}
