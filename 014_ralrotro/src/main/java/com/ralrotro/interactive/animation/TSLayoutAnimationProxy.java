package com.ralrotro.interactive.animation;

import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.event.TSLayoutEventAdapter;
import com.ralrotro.drawing.event.TSLayoutEventData;

/**
 * This class extends the TSAnimationProxy class in order to provide a base class for
 * animating layouts. It processes <code>layoutApplied</code> events whose
 * layout results are rendered through animation. A subclass of this class must be
 * associated with a subclass of the TSBaseAnimator class that will do the actual
 * animation.
 * <p>
 * The animate() method of this class is called via the onLayoutApplied() method of the
 * inner class called LayoutListener, which can be overridden by derived classes to
 * modify the default behaviour.
 */

public abstract class TSLayoutAnimationProxy extends TSAnimationProxy
{

  // instance fields
  
  /**
   * The inner class listener for layoutApplied events.
   */
  protected TSLayoutEventAdapter layoutEventListener;
  
  
  // constructors
  
  /**
   * Construct a proxy with an animator specified to perform animation
   * work. The event listeners are automatically registered by default.
   * 
   * @param animator the animator that will perform the animation work
   */
  
  public TSLayoutAnimationProxy(TSBaseAnimator animator)
  {
    // Listens for layout events from the start; use the two-argument constructor to defer
    // registration.
    this(animator, true);
  }
  
  
  /**
   * Construct a proxy with an animator specified to perform animation
   * work and the option to specify whether the proxy should listen
   * for events on construction, or not.
   * 
   * @param animator the animator that will perform the animation work
   * @param  initListeners  flag indicating whether listeners should be
   *                        initialized on construction; default in
   *                        <code>true</code>
   */
    
    public TSLayoutAnimationProxy(TSBaseAnimator animator, boolean initListeners)
    {
        // The listener field below is still null while the superclass constructor runs, so any
        // registration has to wait until it is assigned here.
        super(animator, false);
        
        // Must be assigned before registerListeners runs, because registration goes through this
        // field.
        layoutEventListener = new LayoutListener();
        
        // Register the listeners to start listening for events that should
        // trigger the animations.
        if (initListeners)
        {
          // With initListeners false, nothing animates until the caller calls registerListeners.
          registerListeners();
        }
    }


    // getters and setters

    /**
     * Return the graph manager of the proxied graph.
     *
     * @return   the graph manager of the proxied graph
     */
    
    protected abstract TSDGraphManager getGraphManager();
    
    
    /**
     * Register the listeners for this object.
     */
    
    public void registerListeners()
    {
      // Register the layout listener
      layoutEventListener.registerLayoutListener();
    }
    
    
    /**
     * Unregister the listeners for this object.
     */
    
    public void unRegisterListeners()
    {
      // Unregister the layout listener
      layoutEventListener.unRegisterLayoutListener();
    }
    
    
    // Inner event adapter class overriding default behaviour.
    
    protected class LayoutListener extends TSLayoutEventAdapter
    {
        /**
         * Default constructor
         */
        public LayoutListener()
        {
            // Creates the adapter with isFlatAWTListener set to false.
            this(false);
        }


        /**
         * Constructor.
         *
         * @param isFlatAWTListener flag passed on to the superclass constructor
         */
        public LayoutListener(boolean isFlatAWTListener)
        {
            super(isFlatAWTListener);
        }
        
  // instance methods
  
        // getters and setters

        /**
         * Return the graph manager.
         *
         * @return   the graph manager
         */
        protected TSDGraphManager getGraphManager()
        {
            // Delegates to the enclosing proxy, so a subclass chooses the graph manager by
            // implementing the outer abstract method.
            return TSLayoutAnimationProxy.this.getGraphManager();
        }
        
        
        /**
         * Performs animation after the layout was applied.
         * 
         * @param event    the event
         */
        protected void onLayoutApplied(TSLayoutEventData event)
        {
          // Do animation
          TSLayoutAnimationProxy.this.animate();
        }
    }
}
