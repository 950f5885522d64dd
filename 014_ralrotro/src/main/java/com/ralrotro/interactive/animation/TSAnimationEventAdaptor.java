package com.ralrotro.interactive.animation;

/**
 * This is the default implementation of {@link TSAnimationEventListener} that provides an empty implementation of the listener
 * interface, enabling developers to selectively override only those methods of interest.
 * <p>
 * When creating a listener, extend this class and override the methods you are interested in implementing.
 * </p>
 * <p>
 * By default the instance is automatically registered with {@link TSAnimationManager} so that the override implementations are
 * invoked.
 * </p>
 *
 */
public class TSAnimationEventAdaptor implements TSAnimationEventListener {

    /**
     * Default constructor that accepts a flag indicating whether this listener should be automatically registered with
     * {@link TSAnimationManager}.
     * @param registerListener true to register this listener automatically; false to not register this listener.
     */
    public TSAnimationEventAdaptor( final boolean registerListener ) {
        // Registration runs in this constructor, before any subclass constructor body, so an event
        // fired in between reaches overrides whose fields are not yet set.
        if ( registerListener ) {
            TSAnimationManager.registerAnimatorEventListener( this );
        }
    }

    /**
     * Registers by default; pass false to the other constructor to register later or not at all.
     */
    public TSAnimationEventAdaptor() {
        this( true );
    }


    public void onAnimationFrame( final TSBaseAnimator animator ) {
        // Default implementation is a no-op. It is left for derived classes to override.
    }


    public void onStartAnimation( final TSBaseAnimator animator ) {
        // Default implementation is a no-op. It is left for derived classes to override.
    }


    public void onAnimationStopping( final TSBaseAnimator animator ) {
        // Default implementation is a no-op. It is left for derived classes to override.
    }


    public void onAnimationStopped( final TSBaseAnimator animator ) {
        // Default implementation is a no-op. It is left for derived classes to override.
    }
}
