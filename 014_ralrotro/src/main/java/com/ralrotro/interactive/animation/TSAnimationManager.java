package com.ralrotro.interactive.animation;

import com.ralrotro.canvas.TSBaseCanvasInterface;
import com.ralrotro.util.TSArrayList;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * The manager class to handle the registration of all animators to the various canvases.
 * <p>
 * This class delegates all calls to a single animation manager instance. That manager retains references to all animators,
 * and it also maintains a list of all listeners where all animator events are broadcast.
 * </p>
 *
 */
public class TSAnimationManager implements Serializable {

    /**
     * Gets the appropriate animation manager instance.
     * @return TSAnimationManagerInterface An instance of the appropriate animation manager.
     */
    public static TSAnimationManagerInterface getInstance() {
        // Never null: the field starts with a default manager and setInstance ignores null.
        return instance;
    }


    /**
     * Sets the instance of an animation manager to use to perform management operations for this TSAnimationManager object.
     * @param manager The manager for all the instances of animators.
     */
    public static void setInstance( final TSAnimationManagerInterface manager ) {
        // A null manager is ignored and the current one kept. Animators and listeners held by the
        // old manager are not carried over to the new one.
        if ( manager != null ) {
            instance = manager;
        }
    }


    /**
     * Registers an animator with the manager.
     * @param animator An animator instance.
     */
    public static void registerAnimator( final TSBaseAnimator animator ) {
        // Locks on the current manager object so registration, removal and per-canvas lookup
        // through this facade do not interleave.
        synchronized ( TSAnimationManager.getInstance() ) {
            TSAnimationManager.getInstance().registerAnimator( animator );
        }
    }


    /**
     * Removes an animator registered with the manager.
     * @param animator An animator instance.
     * @return <code>true</code> if an animator was removed; <code>false</code> otherwise.
     */
    public static boolean unregisterAnimator( final TSBaseAnimator animator ) {
        synchronized ( TSAnimationManager.getInstance() ) {
            return TSAnimationManager.getInstance().unregisterAnimator( animator );
        }
    }


    /**
     * Gets all animators registered with the manager and located under the given viewport canvas.
     * @param canvas The viewport canvas to get animators for.
     * @return The list of animators registered for this canvas.
     */
    public static List getAnimators( final TSBaseCanvasInterface canvas ) {
        synchronized ( TSAnimationManager.getInstance() ) {
            return TSAnimationManager.getInstance().getAnimators( canvas );
        }
    }


    /**
     * Gets all animators registered with the manager.
     * @return The set that stores all animators.
     */
    public static Set getAnimators() {
        // Not synchronized; the default manager returns a read-only view of its live set, so later
        // registrations show up in it.
        return TSAnimationManager.getInstance().getAnimators();
    }


    /**
     * Stops any currently running animators of the given canvas.
     * @param canvas The viewport canvas whose animations want to stop.
     */
    public static void stopAnimation( final TSBaseCanvasInterface canvas ) {
        // The per-canvas lookup already builds a new list, so stopping animators cannot disturb
        // this loop.
        stop( getAnimators( canvas ) );
    }


    /** Stops all currently running animators. */
    public static void stopAllAnimation() {
        // Copied first so the loop does not walk the live view, which changes whenever an animator
        // is registered or removed during the loop.
        stop( new TSArrayList( getAnimators() ) );
    }


    /**
     * Stops the animation for the specified list of animators.
     * @param animators The list of animators to stop.
     */
    protected static void stop( final List animators ) {
        // Null is tolerated because a replacement manager may return no list at all.
        if ( animators != null ) {
            for ( final Iterator it = animators.iterator(); it.hasNext(); ) {
                final TSBaseAnimator animator = (TSBaseAnimator)it.next();
                // Only running animators are stopped; idle ones are left untouched.
                if ( animator.isAnimating() ) {
                    animator.stop();
                }
            }
        }
    }


    /**
     * Checks to see if a viewport canvas is being animated.
     * @param canvas The viewport canvas animated on.
     * @return If any of the animators are still animating, this returns true; otherwise, it is false.
     */
    public static boolean isAnimating( final TSBaseCanvasInterface canvas ) {
        // Answers true as soon as one animator of this canvas is running; an empty or null list
        // gives false.
        final List animators = getAnimators( canvas );
        if ( animators != null ) {
            for ( final Iterator it = animators.iterator(); it.hasNext(); ) {
                final TSBaseAnimator animator = (TSBaseAnimator)it.next();
                if ( animator.isAnimating() ) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Registers the event listener.
     * <p>
     * The listener is notified as live frames are drawn during the animation.
     * </p>
     * @param listener The event listener that is notified on the events the animator fires.
     */
    public static void registerAnimatorEventListener( final TSAnimationEventListener listener ) {
        getInstance().registerAnimatorEventListener( listener );
    }


    /**
     * Deregisters the registered event listener.
     * <p>
     * This call is used to stop notification events being fired to the listener as live frames are drawn during the animation.
     * </p>
     * @param listener The event listener.
     * @return <code>true</code> if the listener was removed; <code>false</code> otherwise.
     */
    public static boolean unregisterAnimatorEventListener( final TSAnimationEventListener listener ) {
        return getInstance().unregisterAnimatorEventListener( listener );
    }


    /**
     * Requests to fire the given event to the list of registered listeners synchronously.
     * @param animator The animator firing the event.
     * @param eventType The type of event to fire to the listeners.
     * @return <code>true</code> if the event was fired to all listeners; otherwise, it returns <code>false</code> and the event had
     *         not been fired.
     */
    public static boolean fireAnimatorEvent( final TSBaseAnimator animator, final int eventType ) {
        // Event codes are 0 start, 1 frame, 2 stopping, 3 stopped; the default manager returns
        // false for any other code.
        return getInstance().fireAnimatorEvent( animator, eventType );
    }


    /** The animation manager instance. */
    protected static TSAnimationManagerInterface instance = new TSAnimationManagerImpl();

    /**
     * A serial version ID is used to declare that classes are serialization compatible.
     */
    private static final long serialVersionUID = 1L;
}
