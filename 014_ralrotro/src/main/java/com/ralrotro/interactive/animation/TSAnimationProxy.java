package com.ralrotro.interactive.animation;

import com.ralrotro.canvas.TSBaseCanvasInterface;

import javax.swing.SwingUtilities;

/**
 * A proxy implementation of the {@link TSBaseAnimator} interface.
 * <p>
 * Implement instances of this class to proxy an underlying animator implementation. This class handles registration and
 * unregistration of event listeners with the underlying animator. It also performs proper termination of the animation when
 * necessary.
 * </p>
 *
 */
public abstract class TSAnimationProxy implements TSBaseAnimator {

    /**
     * Constructor that accepts the underlying animator as an argument and registers listeners.
     * @param impl The underlying animator implementation.
     */
    protected TSAnimationProxy( final TSBaseAnimator impl ) {
        // Registers listeners at once, which calls the abstract registerListeners() before the
        // subclass constructor body runs. Use the two-argument form with false when the subclass
        // needs its own fields first.
        this( impl, true );
    }


    /**
     * Constructor that accepts the underlying animator as an argument and possibly registers listeners.
     * @param impl The underlying animator implementation.
     * @param registerOnCreate True to register listeners with the underlying animator, or false to not register listeners.
     */
    protected TSAnimationProxy( final TSBaseAnimator impl, final boolean registerOnCreate ) {
        // The wrapped animator may be null; isAnimating, stop and animate allow for that, but
        // getSwingCanvas does not.
        this.impl = impl;
        if ( registerOnCreate ) {
            this.registerListeners();
        }
    }


    public boolean isAnimating() {
        return impl != null ? impl.isAnimating() : false;
    }


    /** The animator of which we need to keep track. */
    protected TSBaseAnimator impl;


    /**
     * Base runnable for running the messages on the proxied implementation.
     * @see #run()
     */
    protected class AnimateRunnable implements Runnable {

        /**
         * The runnable which calls animate on the animator of which this proxy is wrapped
         */
        public void run() {
            try {
                if ( impl != null ) {
                    // Only Exception is caught; an Error from the wrapped animator still
                    // propagates.
                    impl.animate();
                }
            }
            catch ( final Exception e ) {
                // failures of the underlying animator are ignored
            }
        }

    }


    /**
     * Called after the animation completes. The caller should override this to perform any post-animation operations.
     */
    protected abstract void onAnimationFinished();


    /**
     * The wrapped animator, not this proxy, is registered, so manager lookups and stopAnimation
     * act on it directly. Each call adds a new stop listener, which removes itself once the
     * wrapped animator stops.
     */
    public void animate() {
        // register the underlying animator with the manager
        TSAnimationManager.registerAnimator( impl );

        // register a listener that reports when the underlying animator stops
        TSAnimationManager.registerAnimatorEventListener( new AnimationStopListener() );

        final Runnable runnable = newProxyAnimationRunnable();
        // run directly when already on the event dispatch thread, otherwise hand it over to it
        if ( javax.swing.SwingUtilities.isEventDispatchThread() ) {
            // On the event dispatch thread the wrapped animator runs synchronously before
            // animate() returns; from any other thread it runs later.
            runnable.run();
        }
        else {
            SwingUtilities.invokeLater( runnable );
        }
    }


    /**
     * Hook for subclasses that need a different runnable around the wrapped animator.
     */
    protected Runnable newProxyAnimationRunnable() {
        return new AnimateRunnable();
    }


    /**
     * Base listener for stops which helps keep the animation system clean
     */
    private class AnimationStopListener extends TSAnimationEventAdaptor {

        @Override
        public void onAnimationStopped( final TSBaseAnimator animator ) {
            // if the animator that stopped was my impl...
            if ( animator == impl ) {
                // Runs on whichever thread fires the stopped event, and before the listener is
                // removed.
                onAnimationFinished();
                // unregister listener
                TSAnimationManager.unregisterAnimatorEventListener( this );
            }
        }

    }


    public void stop() {
        if ( impl != null ) {
            impl.stop();
        }
    }


    public TSBaseCanvasInterface getSwingCanvas() {
        // Requires a non-null wrapped animator.
        return impl.getSwingCanvas();
    }


    /**
     * Subclasses should implement this method to add their own custom event listeners to this instance's animator.
     */
    public abstract void registerListeners();


    /**
     * Subclasses should implement this method to remove any listener which was added using {@link #registerListeners()}.
     */
    public abstract void unRegisterListeners();
}
