package com.ralrotro.interactive.animation;

import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.graphicaldrawing.TSTransform;
import com.ralrotro.graphicaldrawing.ui.TSObjectUI;
import com.ralrotro.graphicaldrawing.ui.simple.swing.TSEJComponentLabelUI;
import com.ralrotro.graphicaldrawing.ui.simple.swing.TSEJComponentNodeUI;
import com.ralrotro.interactive.swing.TSSwingCanvas;
import com.ralrotro.util.TSVector;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.List;

/**
 * The animator that interpolates between two viewports. The zoom level or the
 * pan of the canvas is changed using a linear interpolation between the two
 * viewports to give the impression of a movement to the user.
 */

public class TSViewportInterpolationAnimator extends TSAnimator
{
  // instance fields
  
  /**
   * The initial viewport of the canvas.
   */

  private TSConstRect initialRectangle;
  
  
  /**
   * The desired final viewport of the canvas.
   */
  
  private TSConstRect finalRectangle;
  
  
  /**
   * List for holding UI that are animating.
   */

  private List animatingUIs;
  
  
  /**
   * The start position of top left of viewport animation.
   */

  private TSConstPoint initialTopLeft;
  
  
  /**
   * The start position of the bottom right of viewport animation.
   */

  private TSConstPoint initialBottomRight;
  
  
  /**
   * The position the top left of the viewport animation should finish on.
   */

  private TSConstPoint finalTopLeft;
  
  
  /**
   * The position the bottom right of the viewport animation should finish on.
   */

  private TSConstPoint finalBottomRight;
  
  
  /**
   * Flag that indicates whether the Swing canvas of the animator fires events
   * or not.
   */
  
  private boolean firingEvents;
  
  
  // constructors

  /**
   * Constructor taking the canvas to perform the animation on.
   * 
   * @param sc
   *            the canvas that contains the objects to animate
   */

  public TSViewportInterpolationAnimator(TSSwingCanvas sc)
  {
    super(sc);
    // With a null canvas, initialize sets neither the duration nor the initial viewport, so the
    // caller must set the initial rectangle before animating.
    initialize();
  }
  
  
  /**
   * Default constructor.
   */

  protected TSViewportInterpolationAnimator()
  {
    // Leaves the animator without a canvas; animate returns at once until one is provided.
    this(null);
  }
  
  
  /**
   * Return the animation tailor to get the preferences data from.
   * 
   * @return    the animation tailor used
   */
  
  protected TSAnimationPreferenceTailor getAnimationTailor()
  {
    TSAnimationPreferenceTailor tailor = null;
    
    if (getSwingCanvas() != null)
    {
      tailor = new TSAnimationPreferenceTailor(
          getSwingCanvas().getPreferenceData());
    }
    
    // Null when there is no canvas, which makes initialize skip all preference-based setup.
    return tailor;
  }

  
  /**
   * Initialize the animator based on preference settings.
   */
  
  protected void initialize()
  {
    // Get animation tailor to retrieve preference settings
    TSAnimationPreferenceTailor tailor = getAnimationTailor();
    
    // The initial viewport is taken from the world bounds at construction time, not when animate
    // is called.
    if (tailor != null)
    {
      // Set the total animation time on construction
      setTotalAnimationTime(tailor.getViewportChangeAnimationDuration());
      // make copy
      setInitialRectangle(new TSConstRect(getSwingCanvas().getWorldBounds()));
    }    
  }
  
  
  /**
   * Performs the animation.
   */

  public void animate()
  {
  
    
    // If no canvas to use for animation, return
    if (getSwingCanvas() == null)
    {
        return;
    }
    
    // if no animation, return.
    if ((getInitialRectangle() != null) && (getInitialRectangle().equalGeometry(getFinalRectangle())))
    {
        // Start and end viewports have the same geometry, so there is nothing to interpolate.
        return;
    }
    
    // If the animation would not change any dimension of the viewport, skip it.
    TSTransform transform = getSwingCanvas().getTransform();
    Rectangle deviceBounds = transform.getDeviceBounds();
    // These are the scales the transform would have with the final rectangle fitted. Example: a
    // device height of 600 and a final height of 300 give 2.0.
    double finalScaleX = (double)deviceBounds.height / getFinalRectangle().getHeight();
    double finalScaleY = (double)(-deviceBounds.width) / getFinalRectangle().getWidth();
    // The axis with the smaller scale magnitude limits the fit, so only that axis is compared with
    // the current scale.
    if (((transform.getScaleX() == finalScaleX) && (finalScaleX <= -finalScaleY))
        || ((transform.getScaleY() == finalScaleY) && (-finalScaleY <= finalScaleX)))
    {
        // A matching scale plus centres within one world unit on both axes counts as no visible
        // change.
        if (Math.abs(transform.getWorldBounds().getCenterX() - getFinalRectangle().getCenterX()) < 1)
        {                                                                           
            if (Math.abs(transform.getWorldBounds().getCenterY() - getFinalRectangle().getCenterY()) < 1)
            {
                return;
            }
        }
    }
    // Store event firing state of the canvas.
    setFiringEvents(getSwingCanvas().getGraphManager().getEventManager()
        .isFiringEvents());
    
    // Collect the UIs that are being animated to set the boolean that
    // indicates animation.
    collectAnimatingUIs();
    
    // Perform the animation work.
    doAnimation();
  }
  



  /**
   * Stops the animation timer and restores the state of the UI components and
   * the Swing canvas.
   */
  
  public void stop()
  {
    // The timer is stopped first so that no later tick moves the viewport after the final fit
    // below.
    super.stop();

    // Restore the state of the canvas components
    restoreCanvasState();
  }

  
  
  /**
   * Restore the state of the UI components and Swing canvas to original state
   * after the animation work.
   */
  
  private void restoreCanvasState()
  {
    // Set the isAnimating flags of the UI to false.
    resetAnimatingUIs();
    
    // Set the event manager of the graph manager to the original state
    if (getSwingCanvas() != null)
    {
        // Restores the firing state captured in animate; the final fit that follows snaps the
        // viewport exactly to the target.
        getSwingCanvas().getGraphManager().getEventManager()
            .setFireEvents(getFiringEvents());
        
        // Set the viewport of the canvas to the desired viewport. This
        // step is done to ensure that no discrepancies result from animation.

        getSwingCanvas().fitRectInCanvas(getFinalRectangle(), true);
    }
  }
  
  
  /**
   * Store the viewport positions before animation.
   */
  
  protected void savePreAnimationPositions()
  {
      // Requires a non-null initial rectangle, set either by initialize or by setInitialRectangle.
      initialTopLeft = new TSConstPoint(initialRectangle.getLeft(), initialRectangle.getTop());
      initialBottomRight = new TSConstPoint(initialRectangle.getRight(), initialRectangle.getBottom());

      TSConstRect r = getFinalRectangle();
    
      finalTopLeft = new TSConstPoint(r.getLeft(), r.getTop());
      finalBottomRight = new TSConstPoint(r.getRight(), r.getBottom());
  }
  
  
  /**
   * Store the viewport positions and start the animation timer.
   */
  
  public void doAnimation()
  {
      // The positions must be saved before the timer starts, because every tick reads them.
      savePreAnimationPositions();
      startAnimationTimer();
  }
  
  
  public void actionPerformed(ActionEvent event)
  {
    if (!isAnimationTimerEvent(event))
      {
          return;
      }
      
      // Above 1 means the total animation time has elapsed.
      double timeRatio = getTimeRatio();
    
    // Past the end, the tick goes to doBuzzer instead of interpolating beyond the final viewport.
    if (timeRatio > 1)
    {
        // already at the end, exit
        doBuzzer(event);
        return;
    }
    
    // calculate the new top left positions of the viewport

    double left = initialTopLeft.getX() + (finalTopLeft.getX() - initialTopLeft.getX()) * timeRatio;
    double top = initialTopLeft.getY() + (finalTopLeft.getY() - initialTopLeft.getY()) * timeRatio;
    double right = initialBottomRight.getX() + (finalBottomRight.getX() - initialBottomRight.getX()) * timeRatio;
    double bottom = initialBottomRight.getY() + (finalBottomRight.getY() - initialBottomRight.getY()) * timeRatio;
    
    // Each edge moves linearly. Example: left going from 0 to 100 at timeRatio 0.25 gives 25.
    TSConstRect r = new TSConstRect(new TSConstPoint(left, top), new TSConstPoint(right, bottom));
    
    // get a copy of the world bounds
    TSRect oldRect = new TSRect(canvas.getWorldBounds());
    // Captured before fitting so that the fit's effect on zoom can be checked below.
    double oldZoomLevel = canvas.getZoomLevel();
    // position the viewport of the canvas to the new top left and
    // bottom right coordinates
    canvas.fitRectInCanvas(r, true);
    // The tick ends here only when the zoom changed and the new rectangle is neither the previous
    // world bounds nor the final viewport; otherwise the event goes to doBuzzer.
    if ((oldZoomLevel != canvas.getZoomLevel())
        && (!r.equalGeometry(oldRect))
        && (!r.equalGeometry(getFinalRectangle())))
    {
        return;
    }
    
    doBuzzer(event);
  }
  
  
  /**
   * Collect the UIs that will be animating into a list for later use to set the
   * value of their isAnimating field.
   */
  
  private void collectAnimatingUIs()
  {
    // Create list to hold UIs
    animatingUIs = new TSVector();
    
    // Traverse the objects in the graph manager.
    for (TSENode node : (List<TSENode>)canvas.getGraphManager()
        .getMainDisplayGraph().nodes())
    {
      // Only UIs backed by Swing components are flagged and listed; other node UIs are left
      // untouched.
      TSObjectUI ui = node.getUI();

      // If node UI or label UI is displayed using a static Swing component
      if (ui instanceof TSEJComponentNodeUI)
      {
        // Add UI to list, and set isAnimating field to true.
        animatingUIs.add(ui);
        ((TSEJComponentNodeUI)ui).setIsAnimating(true);
      }
      
      // Traverse the labels of each node
      for (TSEObject label : (List<TSEObject>)node.labels())
      {
        // Reuses ui for the label, so the node UI is no longer available within this loop.
        ui = label.getUI();
        
        if (ui instanceof TSEJComponentLabelUI)
        {
          // Add UI to list, and set isAnimating field to true.
          animatingUIs.add(ui);
          ((TSEJComponentLabelUI)ui).setIsAnimating(true);
        }
      }
    }
    
    return;
  }
  
  
  /**
   * Reset all the isAnimating fields in the UIs that were being animated.
   */
  
  private void resetAnimatingUIs()
  {
    // Traverse the animating UIs in the list.
    for (TSObjectUI ui : (List<TSObjectUI>)animatingUIs)
    {
      // The list holds only the two UI types added in collectAnimatingUIs.
      if (ui instanceof TSEJComponentNodeUI)
      {
        ((TSEJComponentNodeUI)ui).setIsAnimating(false);
      }
      else if (ui instanceof TSEJComponentLabelUI)
      {
        ((TSEJComponentLabelUI)ui).setIsAnimating(false);
      }
    }
    
    return;
  }


  /**
   * Set the initial viewport to use in the animation.
   *  
   * @param initialRectangle    the initial viewport
   */
  
  public void setInitialRectangle(TSConstRect initialRectangle)
  {
      // Stored as given; initialize passes a fresh copy of the world bounds.
      this.initialRectangle = initialRectangle;
  }
  

  /**
   * Return the initial viewport to use in the animation.
   *
   * @return the initial viewport
   */
  
  protected TSConstRect getInitialRectangle()
  {
    return initialRectangle;
  }
  
  
  /**
   * Set the desired viewport to use in the animation.
   *  
   * @param finalRectangle    the final viewport
   */
  
  public void setFinalRectangle(TSConstRect finalRectangle)
  {
      // Must be non-null before animate and stop run, since both dereference it.
      this.finalRectangle = finalRectangle;
  }
  
  
  /**
   * Return the desired viewport to use in the animation.
   *
   * @return the final viewport.
   */
  
  public TSConstRect getFinalRectangle()
  {
    return finalRectangle;
  }


  /**
   * Return whether the Swing Canvas fired events or not.
   * @return 
   * <code>true</code> if the Swing Canvas fired events. Otherwise <code>false</code>
   */
  private boolean getFiringEvents()
  {
    return firingEvents;
  }


  /**
   * Sets whether the Swing canvas fired events or not.
   * 
   * @param firingEvents    <code>true</code> if the Swing Canvas fired events. Otherwise<code>false</code>
   */
  private void setFiringEvents(boolean firingEvents)
  {
    this.firingEvents = firingEvents;
  }
}
