package com.ralrotro.interactive.animation;

import com.ralrotro.canvas.TSBaseCanvasInterface;
import com.ralrotro.common.SizedHashSet;
import com.ralrotro.common.WeakCache;
import com.ralrotro.util.TSArrayList;
import com.ralrotro.util.TSSystem;
import com.ralrotro.util.TSVector;

import java.io.Serializable;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * The default implementation for the case of one animator per thread.
 */
public class TSAnimationManagerImpl implements TSAnimationManagerInterface, Serializable {

    /**
     * A serial version ID is used to declare that classes are serialization compatible.
     */
    private static final long serialVersionUID = 1L;


    /**
     * Constructor with no arguments.
     */
    public TSAnimationManagerImpl() {
        super();

        // A set, so registering the same animator twice keeps a single entry.
        animatorsMap = new SizedHashSet();
        // Used as a set of listeners: only the keys matter and every value is null.
        animatorEventListeners = new WeakCache();
    }


    /**
     * Registers an animator with this manager.
     * @param animator the animator to register with the manager.
     */
    public void registerAnimator( final TSBaseAnimator animator ) {
        animatorsMap.add( animator );
    }


    /**
     * Removes an animator registered with the manager.
     * @param animator the animator.
     * @return <code>true</code> if an animator was removed; <code>false</code> otherwise.
     */
    public boolean unregisterAnimator( final TSBaseAnimator animator ) {
        // False when the animator was never registered or was already removed.
        return animatorsMap.remove( animator );
    }


    /**
     * Gets all animators registered with the manager and located under the given viewport canvas.
     * @param canvas The viewport canvas to get animators for.
     * @return The list of animators registered for this viewport canvas.
     */
    @Override
    public List getAnimators( final TSBaseCanvasInterface canvas ) {
        // Sized for every registered animator as an upper bound. Canvases are compared by
        // identity, and a new list is returned each time, so callers may change it freely.
        final TSVector v = new TSVector( animatorsMap.size() );
        for ( final Iterator<TSBaseAnimator> it = animatorsMap.iterator(); it.hasNext(); ) {
            final TSBaseAnimator animator = it.next();
            if ( animator.getSwingCanvas() == canvas ) {
                v.add( animator );
            }
        }
        return v;
    }


    /**
     * Provides read-only access to all animators that are registered with this manager.
     * @return the animators.
     */
    public Set getAnimators() {
        // The view is backed by the live set and reflects later changes; callers that iterate
        // while animators come and go should copy it.
        return Collections.unmodifiableSet( animatorsMap );
    }


    /**
     * Tracing information, if necessary.
     * @param message the message to trace.
     * @param animator the animator associated with the message.
     */
    protected void trace( final Object message, final TSBaseAnimator animator ) {
        if ( TSSystem.isDebugLevelOn( TSSystem.DEBUG_DEBUG ) ) {
            TSSystem.println( animator.getClass().getSimpleName() + ": " + message, TSSystem.DEBUG_DEBUG );
        }
    }


    /**
     * Fires the given event to the list of registered listeners synchronously.
     * <p>
     * It always returns <code>true</code> unless the specified event is bogus, in which case it returns <code>false</code>.
     * </p>
     * @param animator the registered animator.
     * @param eventType the event to fire to the listeners.
     * @return <code>true</code> if the event was fired to all listeners; otherwise, it returns <code>false</code> when the event has
     *         not been fired.
     */
    public boolean fireAnimatorEvent( final TSBaseAnimator animator, final int eventType ) {

        // Listeners are snapshotted so one that unregisters itself during a callback, as the
        // proxy's stop listener does, does not disturb the loop.
        final List listeners = new TSArrayList( animatorEventListeners.keySet() );
        TSAnimationEventListener listener = null;
        // An exception thrown by a listener ends the loop, and the listeners after it are not
        // notified.
        switch ( eventType ) {
            // start
            case 0:
                trace( "onStartAnimation ", animator );
                for ( final Iterator it = listeners.iterator(); it.hasNext(); ) {
                    listener = (TSAnimationEventListener)it.next();
                    listener.onStartAnimation( animator );
                }
                break;
            // frame
            case 1:
                // Frame events are not traced because they fire once per drawn frame.
                for ( final Iterator it = listeners.iterator(); it.hasNext(); ) {
                    listener = (TSAnimationEventListener)it.next();
                    listener.onAnimationFrame( animator );
                }
                break;
            // stopping
            case 2:
                trace( "onAnimationStopping ", animator );
                for ( final Iterator it = listeners.iterator(); it.hasNext(); ) {
                    listener = (TSAnimationEventListener)it.next();
                    listener.onAnimationStopping( animator );
                }
                break;
            // stopped
            case 3:
                trace( "onAnimationStopped ", animator );
                for ( final Iterator it = listeners.iterator(); it.hasNext(); ) {
                    listener = (TSAnimationEventListener)it.next();
                    listener.onAnimationStopped( animator );
                }
                break;
            default:
                // Unknown codes notify nobody and report false.
                return false;
        }

        return true;
    }


    /**
     * Registers a listener to be notified as live frames are drawn during the animation.
     * @param listener An object that implements the {@link TSAnimationEventListener} interface.
     */
    public void registerAnimatorEventListener( final TSAnimationEventListener listener ) {
        // Null and already registered listeners are ignored, so each listener receives an event at
        // most once.
        if ( ( listener != null ) && !animatorEventListeners.containsKey( listener ) ) {
            animatorEventListeners.put( listener, null );
        }
    }


    /**
     * Deregisters the registered event listener.
     * <p>
     * This is used to stop notification events being fired to the listener as live frames are drawn during the animation.
     * </p>
     * @param listener the registered listener.
     * @return <code>true</code> if the listener was removed; <code>false</code> otherwise.
     */
    public boolean unregisterAnimatorEventListener( final TSAnimationEventListener listener ) {
        // Returns false for null or for a listener that was not registered.
        if ( ( listener != null ) && animatorEventListeners.containsKey( listener ) ) {
            animatorEventListeners.remove( listener );
            return true;
        }
        return false;
    }


    /** The set of registered animators. */
    protected Set animatorsMap;

    /** The cache containing all animator event listeners. */
    protected WeakCache animatorEventListeners;
}
