package com.ralrotro.interactive.command.editing;

import com.ralrotro.canvas.TSBaseCanvasInterface;
import com.ralrotro.canvas.TSViewportHelper;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.event.TSLayoutEvent;
import com.ralrotro.drawing.event.TSLayoutEventAdapter;
import com.ralrotro.drawing.event.TSLayoutEventData;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.graph.event.TSEventManager;
import com.ralrotro.interactive.TSInteractivePreferenceTailor;
import com.ralrotro.interactive.animation.TSAnimationManager;
import com.ralrotro.interactive.animation.TSAnimationPreferenceInterface;
import com.ralrotro.interactive.animation.TSAnimationPreferenceTailor;
import com.ralrotro.interactive.animation.TSAnimationPreferences;
import com.ralrotro.interactive.animation.TSBaseAnimator;
import com.ralrotro.interactive.animation.TSGraphManagerFadeAnimator;
import com.ralrotro.interactive.animation.TSGraphManagerInterpolationAnimator;
import com.ralrotro.interactive.animation.TSLayoutAnimationProxy;
import com.ralrotro.interactive.swing.TSSwingCanvas;
import com.ralrotro.interactive.swing.viewing.tool.TSEInteractiveZoomHelper;
import com.ralrotro.service.TSServiceException;
import com.ralrotro.util.TSSystem;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * This class is responsible for running the layout-associated
 * worker and publishing the changes to the interface.
 */
public class LayoutRunner
implements Runnable
{

    private static final long serialVersionUID = 1L;


    /**
     * Creates a <code>LayoutRunner</code> for the given layout command.
     *
     * @param parentCommand The layout command that created this
     *     <code>LayoutRunner</code>.
     */
    public LayoutRunner(TSLayoutOperationCommand parentCommand)
    {
        // The command is wrapped in a TSLayoutWorker, and getCommand later reads it back as the
        // worker's owner command.
        this(new TSLayoutWorker(parentCommand));
    }



    /**
     * Creates a <code>LayoutRunner</code> that uses the given worker
     * to run the layout.
     *
     * @param worker The worker that performs the layout.
     */
    public LayoutRunner(TSBaseLayoutWorker worker)
    {
        this.layoutWorker = worker;
    }


    /**
     * Captures the focus members if the preferences ask for focus to be preserved.
     * <p></p>
     * This method should be called before running a layout.
     */

    protected void preserveFocusIfNeeded()
    {
        // Focus must be captured before executeLayout runs, so the members reflect the viewport as
        // it was before the layout moved them.
        if (this.shouldPreserveFocus())
        {
            this.captureFocusMembers();
        }
    }

    /**
     * Captures the focus members (ones that are most visible).
     */
    protected void captureFocusMembers()
    {
        // get geometric members in current view port to be the focus,
        // they will be used when calculating offset after layout.
        this.focusMembers = this.getFocusMembersInViewport();
    }

    /**
     * Sets up the layout by setting {@link TSAnimationPreferences} and creating the
     * progress timer, and then preserves focus.
     */
    protected void prepareLayout()
    {
        // initialize layout animation preferences
        this.setupLayout();
        
        // preserve focus
        this.preserveFocusIfNeeded();
    }


    /**
     * Initializes animation preferences and creates the progress timer.
     */
    protected void setupLayout()
    {
        // if no animation preferences set to command,
        // create default animation preferences
        // and create progress timer if needed.
        this.initAnimationPreferences();
        this.startProgressTimer();
    }
    
    /**
     * Initialize animation preferences if needed.
     */
    protected void initAnimationPreferences()
    {
        // Defaults are created only when a command exists and has no preferences yet. Existing
        // preferences, and the animated flag that goes with them, are left untouched.
        if (this.getCommand() != null && this.getCommand().getAnimationPreferences() == null)
        {
            TSAnimationPreferenceInterface tsapi = new TSAnimationPreferences(new TSAnimationPreferenceTailor(this.getCanvas().getPreferenceData()));
            this.getCommand().setAnimationPreferences(tsapi);
            // The layout counts as animated if any one of fade, interpolation or viewport-change
            // animation is enabled.
            this.getCommand().setLayoutAnimated(tsapi.isLayoutFadeAnimation() ||
                                          tsapi.isLayoutInterpolationAnimation() ||
                                          tsapi.isViewportChangeAnimation());
        }
    }
    
    /**
     * Creates the layout progress timer that displays a progress panel
     * if the layout is not finished within a given time. This method does nothing if
     * the preferences aren't set to display the progress panel.
     */
    protected void startProgressTimer()
    {
        // if this layout should display a progress panel,
        // create a progress panel in a duration.
        TSInteractivePreferenceTailor preferenceTailor = createPreferenceTailor();
        if (preferenceTailor.isShowLayoutProgress())
        {
            this.progressListener = new ProgressTimerListener();
            // The timer is only created here. runLayout starts it after prepareLayout. The delay
            // is in milliseconds, as javax.swing.Timer requires, and the listener stops the timer
            // on its first tick.
            this.progressTimer = new Timer(preferenceTailor.getLayoutCancelDelay(), this.progressListener);
        }
    }

    /**
     * Enables event firing, runs the layout and marks the command as finished.
     */
    public void run()
    {
        // Only set events on at the last moment.
        //
        TSEventManager eventManager =
            this.getCommand().getGraphManager().getEventManager();
        // Events are enabled just before the layout runs, so the layout events reach the adapter
        // created in runLayout.
        if (eventManager != null && ! eventManager.isFiringEvents())
        {
            eventManager.setFireEvents(true);
        }

        this.runLayout();
        
        // Mark the Command as finished.
        this.markLayoutFinished();
    }


    /**
     * Flag this Command as finished.
     */
    protected void markLayoutFinished()
    {
        if (this.getCommand() != null)
        {
            this.getCommand().setLayoutFinished();
        }
    }


    /**
     * Listens for layout events once layout starts. Starts the animation
     * when the layout is applied and removes the progress panel when the
     * layout is calculated.
     */
    public class LayoutEventHandler
    extends TSLayoutEventAdapter
    {

        /**
         * Gets the graph manager events are on.
         *
         * @return The graph manager events are on.
         */
        @Override
        protected TSDGraphManager getGraphManager()
        {
            return LayoutRunner.this.getCanvas().getGraphManager();
        }


        @Override
        protected void onLayoutApplied(TSLayoutEventData data)
        {
            // On a visible canvas the animator takes over the viewport and the callbacks.
            // Otherwise the viewport is adjusted and the callbacks are run here at once.
            if (LayoutRunner.this.getCanvas() != null && LayoutRunner.this.getCanvas().isVisible())
            {
                LayoutRunner.this.startAnimation();
            }
            else
            {
                //preserve focus member 
                if (LayoutRunner.this.focusMembers!=null && !LayoutRunner.this.focusMembers.isEmpty())
                {
                    // Captured focus members take precedence over fitting the whole graph.
                    TSConstRect rect = LayoutRunner.this.getBoundingRect(LayoutRunner.this.focusMembers);
                    LayoutRunner.this.getCanvas().fitRectInCanvas(rect, true);
                }
                else if (LayoutRunner.this.getCommand().isFitInCanvasAfterOperation())
                {
                    LayoutRunner.this.getCanvas().fitInCanvas(true);
                }
                // postLayout always runs before postLayoutFinished, the same order used by
                // postLayoutCallbacks.
                LayoutRunner.this.getCommand().postLayout();
                LayoutRunner.this.getCommand().postLayoutFinished();
            }
        }


        @Override
        protected void onLayoutCalculated(TSLayoutEventData data) {
            // the layout is calculated, so the progress panel is no longer needed.
            LayoutRunner.this.removeProgressPanelLater();
        }
    }


    /**
     * Creates the layout event adapter that listens for layout events
     * while the layout runs. It is unregistered once the layout is done.
     *
     * @return The <code>TSLayoutEventAdapter</code> for listening to layout events.
     */
    protected TSLayoutEventAdapter createLayoutAdapter()
    {
        return new LayoutEventHandler();
    }


    /**
     * Perform the layout in the current thread.
     */
    protected void runLayout()
    {
        TSLayoutEventAdapter adapter = null;
        // The value stays -1 if any Throwable other than TSServiceException escapes. A nonzero
        // code sends the finally block down the failure path, and only a normal return sets it to
        // 0.
        int resultCode = -1;

        try
        {
            this.prepareLayout();
            if (this.progressTimer != null)
            {
                this.progressTimer.start();
            }
            // The adapter is created before the layout starts, so no layout event from this run is
            // missed.
            adapter = this.createLayoutAdapter();
            // executeLayout runs on the current thread. The layout events it fires reach the
            // adapter created just above, and that adapter is unregistered in the finally block.
            layoutWorker.executeLayout();
            resultCode = 0;
        }
        catch (TSServiceException serviceException)
        {
            resultCode = serviceException.getErrorCode();
            // A service error with code 5 is not printed. Every other code prints its stack trace.
            if (resultCode != 5)
            {
                TSSystem.printException(serviceException);
            }
        }
        catch (Throwable t)
        {
            TSSystem.printException(t);
        }
        finally
        {
            // The timer is stopped, its listener detached and the field cleared together under the
            // lock. ProgressTimerListener checks the field for null, so a tick that arrives after
            // this block does nothing.
            synchronized (this.getLock())
            {

                if (this.progressTimer != null)
                {
                    this.progressTimer.stop();
                    this.progressTimer.removeActionListener(this.progressListener);
                    this.progressTimer = null;
                }
                // This runs on success and on failure. A panel the timer has already shown is
                // therefore always removed, even when no calculated event arrived.
                this.removeProgressPanelLater();
                if (adapter != null)
                {
                    adapter.unRegisterLayoutListener();
                }
            }

            // A null layout thread means the command recorded none, so the thread that ran the
            // layout here is reported instead.
            Thread layoutThread = this.layoutWorker.getOwnerCommand().getLayoutThread();
            if (layoutThread == null)
            {
                layoutThread = Thread.currentThread();
            }

            this.getCanvas().onFinishedLayoutThread(layoutThread);

            if (resultCode != 0)
            {
                // Fire a layout event with the result code.
                final int finalResultCode = resultCode;
                // The cancellation handling and the failure event are queued to the event dispatch
                // thread, not run on the layout thread.
                SwingUtilities.invokeLater(
                    new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // Code 5 skips the command manager's cancellation handling but still
                            // fires the failure event below.
                            if (finalResultCode != 5)
                            {
                                LayoutRunner.this.getCanvas().getCommandManager().
                                    handleLayoutCommandCancellation(LayoutRunner.this.getCommand());
                            }

                            // The event is fired only while the event manager is firing events. A
                            // disabled manager gets no notice of the failure.
                            if (LayoutRunner.this.getCanvas() != null &&
                                LayoutRunner.this.getCanvas().getGraphManager().getEventManager().isFiringEvents())
                            {
                                // Notify any listeners that the layout failed.
                                LayoutRunner.this.getCanvas().
                                    getGraphManager().getEventManager().fireEvent(new TSLayoutEvent(8L,
                                        new TSLayoutEventData(
                                            LayoutRunner.this.getCanvas().getGraphManager(),
                                            LayoutRunner.this.getCommand().getInputData(),
                                            LayoutRunner.this.getCommand().getOutputData(),
                                            LayoutRunner.this.getCommand(),
                                            finalResultCode)));
                            }
                        }
                    });
            }
        }
    }


    /**
     * Post layout callbacks.
     */
    protected void postLayoutCallbacks()
    {
        this.getCommand().postLayout();
        this.getCommand().postLayoutFinished();
    }


    /**
     * Creates a preference tailor needed to look up various drawing preferences.
     *
     * @return The preference tailor for associated graph manager preferences.
     */
    protected TSInteractivePreferenceTailor createPreferenceTailor()
    {
        return new TSInteractivePreferenceTailor(this.getCanvas().getPreferenceData());
    }


    /**
     * Returns true if focus members should be preserved.
     *
     * @return True if focus members should be preserved.
     */
    protected boolean shouldPreserveFocus()
    {
        // A new tailor is built on every call, so the current preference value is read each time.
        return this.createPreferenceTailor().isLayoutPreserveFocus();
    }


// Inner Interfaces / Classes ///////////////////////////////////////////////


    /**
     * Class that animates the swing canvas.
     */
    protected class CanvasAnimator
    implements TSBaseAnimator
    {
        /**
         * Creates an animator that preserves focus or not depending
         * on preferences.
         */
        public CanvasAnimator()
        {
            // By default, whether focus is preserved follows the preference at the time this
            // animator is constructed.
            this(LayoutRunner.this.shouldPreserveFocus());
        }


        /**
         * Creates a canvas animator that optionally preserves focus.
         * The focus is defined in terms of focus members.
         *
         * @param preserveFocus <code>true</code> if the focus should be preserved.
         */
        public CanvasAnimator(boolean preserveFocus)
        {
            this.setPreserveFocus(preserveFocus);
        }


        /**
         * Returns <code>true</code> if this animator is animating.
         *
         * @return <code>true</code> if this animator is animating.
         */
        public boolean isAnimating()
        {
            return this.animating;
        }


        /**
         * Returns the canvas being animated.
         *
         * @return The canvas being animated.
         */
        public TSBaseCanvasInterface getSwingCanvas()
        {
            return LayoutRunner.this.getCanvas();
        }


        /**
         * Animates the swing canvas.
         */
        public void animate()
        {
            // This animator draws no frames. The viewport is updated synchronously between the
            // events numbered 0 and 1, followed by stop and event 3.
            this.animating = true;
            TSAnimationManager.fireAnimatorEvent(this, 0);

            // With focus preserved, the fallback order is: focus members, then fit to canvas, then
            // a full repaint. Without it, fit to canvas and repaint are the only choices.
            if (this.isPreserveFocus())
            {
                if (LayoutRunner.this.focusMembers!=null && !LayoutRunner.this.focusMembers.isEmpty())
                {
                    TSConstRect rect = LayoutRunner.this.getBoundingRect(LayoutRunner.this.focusMembers);
                    this.getSwingCanvas().fitRectInCanvas(rect, true);
                }
                else if (LayoutRunner.this.getCommand().isFitInCanvasAfterOperation())
                {
                    this.getSwingCanvas().fitInCanvas(true);
                }
                else
                {
                    LayoutRunner.this.refreshCanvas(this.getSwingCanvas(), true);
                }
            }
            else
            {
                if (LayoutRunner.this.getCommand().isFitInCanvasAfterOperation())
                {
                    this.getSwingCanvas().fitInCanvas(true);
                }
                else
                {
                    LayoutRunner.this.refreshCanvas(this.getSwingCanvas(), true);
                }
            }

            TSAnimationManager.fireAnimatorEvent(this, 1);
            this.stop();
            TSAnimationManager.fireAnimatorEvent(this, 3);
        }


        /**
         * Stops the animation.
         */
        public void stop()
        {
            // The stop event fires only once. A second call finds animating false and fires
            // nothing.
            if (this.isAnimating())
            {
                this.animating = false;

                TSAnimationManager.fireAnimatorEvent(this, 2);
            }
        }

        /**
         * Returns <code>true</code> if focus members are to be preserved.
         *
         * @return <code>true</code> if focus members are to be preserved.
         */
        public boolean isPreserveFocus()
        {
            return this.preserveFocus;
        }


        /**
         * Set whether focus members are to be preserved.
         *
         * @param preserveFocus <code>true</code> if focus members are to be preserved.
         */
        public void setPreserveFocus(boolean preserveFocus)
        {
            this.preserveFocus = preserveFocus;
        }

        /**
         * True if this animator is animating.
         */
        private boolean animating;


        /**
         * True if focus members are to be preserved.
         */
        private boolean preserveFocus;

    }


    /**
     * Proxy for animating layouts.
     */
    protected class AnimatorProxy
    extends TSLayoutAnimationProxy
    {

        /**
         * Creates a proxy for an animated layout.
         *
         * @param newAnimator The actual animator to use if the layout is complete.
         */
        public AnimatorProxy(TSBaseAnimator newAnimator)
        {
            this(newAnimator, true);
        }


        /**
         * Creates a proxy for an animated layout.
         *
         * @param newAnimator The actual animator to use if the layout is complete.
         * @param preserveFocus Flag passed on to the base proxy.
         */
        public AnimatorProxy(TSBaseAnimator newAnimator, boolean preserveFocus)
        {
            super(newAnimator, preserveFocus);
        }


        /**
         * Gets the graph manager being used for the animation.
         *
         * @return The graph manager being used for the animation.
         */
        @Override
        protected TSDGraphManager getGraphManager()
        {
            return LayoutRunner.this.getCanvas().getGraphManager();
        }


        /**
         * Triggers layout callback event methods if they haven't yet been called.
         */
        @Override
        protected void onAnimationFinished()
        {
            // The callbacks are skipped once the command is marked finished, so they do not run a
            // second time through this path.
            if (!LayoutRunner.this.getCommand().isLayoutFinished())
            {
                LayoutRunner.this.postLayoutCallbacks();
            }
        }

    }


    /**
     * Interpolation animator that optionally preserves focus.
     */
    protected class FocusInterpolationAnimator
    extends TSGraphManagerInterpolationAnimator
    {

        /**
         * Creates an animator that uses the default SwingCanvas and command.
         */
        public FocusInterpolationAnimator()
        {
            this(LayoutRunner.this.getCommand());
        }

        /**
         * Creates an interpolation animator for the given layout command.
         *
         * @param command   The layout command that needs to be animated.
         */
        public FocusInterpolationAnimator(TSLayoutOperationCommand command)
        {
            // A viewport canvas that is not a TSSwingCanvas is passed on as null.
            this((command.getViewportCanvas() instanceof TSSwingCanvas) ? (TSSwingCanvas) command.getViewportCanvas() : null, command);
        }


        /**
         * Creates an interpolation animator for the given swing canvas and layout command.
         *
         * @param tsCanvas  The canvas owning the drawing to be animated.
         * @param command   The layout command that needs to be animated.
         */
        public FocusInterpolationAnimator(TSSwingCanvas tsCanvas, TSLayoutOperationCommand command)
        {
            super(tsCanvas, command);
            // This runs from the constructor, so focus members must already be captured before the
            // animator is built. Unlike the other animators, an empty list is still passed on.
            this.captureFinalState();
        }


        /**
         * Returns whether focus is to be preserved according to the preferences.
         *
         * @return <code>true</code> if focus should be preserved.
         */
        protected boolean captureInitialState()
        {
            // capture initial state only if focus needs to be preserved
            return this.getInteractivePreferenceTailor().isLayoutPreserveFocus();
        }


        /**
         * Passes the focus members to this animator if focus is to be preserved.
         */
        private void captureFinalState()
        {
            if (this.captureInitialState())
            {
                if (LayoutRunner.this.focusMembers!=null)
                {
                    setFocusMembers(LayoutRunner.this.focusMembers);
                }
            }
        }

    }


    /**
     * Fade animator that optionally preserves focus.
     */
    protected class FocusFadeAnimator
    extends TSGraphManagerFadeAnimator
    {


        /**
         * Creates a fade animator for the canvas and command of this runner.
         */
        public FocusFadeAnimator()
        {
            super(LayoutRunner.this.getCanvas(), LayoutRunner.this.getCommand());
        }



        /**
         * Initializes the animator. This method is called once before the first animation.
         */
        private void initialize()
        {
            // capture member focus in final position if focus is to be preserved
            // otherwise fit graph in canvas
            if (this.getInteractivePreferenceTailor().isLayoutPreserveFocus())
            {

                if (LayoutRunner.this.focusMembers!=null && !LayoutRunner.this.focusMembers.isEmpty())
                {
                    TSConstRect rect = LayoutRunner.this.getBoundingRect(LayoutRunner.this.focusMembers);
                    this.getSwingCanvas().fitRectInCanvas(rect, true);
                }
                else if (LayoutRunner.this.getCommand().isFitInCanvasAfterOperation())
                {
                    this.getSwingCanvas().fitInCanvas(true);
                }
                else
                {
                    LayoutRunner.this.refreshCanvas(this.getSwingCanvas(), true);
                }
            }
            else
            {
                if (LayoutRunner.this.getCommand().isFitInCanvasAfterOperation())
                {
                    this.getSwingCanvas().fitInCanvas(true);
                }
                else
                {
                    LayoutRunner.this.refreshCanvas(this.getSwingCanvas(), true);
                }
            }

        }


        /**
         * Animates the graph manager being associated with this animator.
         */
        @Override
        public void animate()
        {
            // Make sure this is only done once at the very beginning.
            if (!this.animationStarted)
            {
                this.animationStarted = true;
                this.initialize();
            }

            super.animate();
        }

        /**
         * True once the animator has been initialized.
         */
        protected boolean animationStarted = false;

    }


    /**
     * Creates an animator to use to animate the current layout.
     *
     * @return An animator to use to animate the current layout.
     */
    protected TSBaseAnimator createAnimator()
    {
        TSBaseAnimator tsba;

        // based on information in the command, construct and return an appropriate animator.
        if (this.getCommand().isLayoutAnimated())
        {
            TSAnimationPreferenceInterface aip = this.getCommand().getAnimationPreferences();
            // Preferences can be missing if the command was marked animated without
            // initAnimationPreferences creating them. Defaults are then built and stored on the
            // command.
            if (aip == null)
            {
                aip = new TSAnimationPreferences(new TSAnimationPreferenceTailor(this.getCanvas().getPreferenceData()));
                this.getCommand().setAnimationPreferences(aip);
            }

            // Interpolation wins over fade when both are enabled. When neither is enabled, for
            // example with only viewport-change animation, the plain CanvasAnimator is used.
            if (aip.isLayoutInterpolationAnimation())
            {
                tsba = new FocusInterpolationAnimator();
            }
            else if (aip.isLayoutFadeAnimation())
            {
                tsba = new FocusFadeAnimator();
            }
            else
            {
                tsba = new CanvasAnimator();
            }
        }
        else
        {
            tsba = new CanvasAnimator();
        }

        return tsba;
    }


    /**
     * Starts the animator to animate the new layout.
     */
    protected void startAnimation()
    {
        TSBaseAnimator newAnimator = null;
        if (newAnimator == null)
        {
            newAnimator = this.createAnimator();
            // The proxy wraps the animator, and the command keeps a reference to the unwrapped
            // animator.
            this.animatorProxy = new AnimatorProxy(newAnimator, false);
            this.getCommand().setAnimator(newAnimator);
        }
        else
        {
            this.animatorProxy = new AnimatorProxy(newAnimator, false);
        }

        this.animatorProxy.animate();
    }

    private TSConstRect getBoundingRect(List objects)
    {
        // A margin of 0.0 gives a rectangle that fits the members exactly, with no padding.
        return TSEInteractiveZoomHelper.findBoundingRectangle(this.getCanvas(), objects, 0.0);
    }

    private void removeProgressPanelLater()
    {
        Runnable runnable = new Runnable()
        {
            @Override
            public void run() {
                LayoutRunner.this.getCanvas().removeProgressPanel();
            }
        };

        // Remove progress panel from EDT
        if (! SwingUtilities.isEventDispatchThread())
        {
            SwingUtilities.invokeLater(runnable);
        }
        else
        {
            runnable.run();
        }
    }


// Inner Interfaces / Classes ///////////////////////////////////////////////


    /**
     * Listener for determining when the progress panel
     * should be shown.
     */
    protected class ProgressTimerListener
    implements ActionListener
    {

        /**
         * Checks to see if the layout is done, and if not, shows the progress panel.
         *
         * @param actionEvent The action event specified by the timer.
         */
        public void actionPerformed(ActionEvent actionEvent)
        {
            // Ticks from any timer other than the current one are ignored, as are ticks that
            // arrive after runLayout has cleared the field.
            if (LayoutRunner.this.progressTimer != null && actionEvent.getSource() == LayoutRunner.this.progressTimer)
            {
                // Stopping at once means a Swing Timer, which repeats by default, offers the panel
                // at most once per layout.
                LayoutRunner.this.progressTimer.stop();

                // if layout is not finished yet, start progress panel
                if (!LayoutRunner.this.getCommand().isLayoutFinished())
                {
                    // The panel is created only when the command reports a layout thread.
                    if (LayoutRunner.this.getCommand().getLayoutThread() != null)
                    {
                        LayoutRunner.this.getCanvas().createLayoutProgressPanel(LayoutRunner.this.getCommand());
                    }
                }
            }
        }

    }


    /**
     * Returns the command associated with the runner.
     *
     * @return The command associated with the runner
     */
    public TSLayoutOperationCommand getCommand()
    {
        // A null worker gives a null command, and getCanvas then returns null as well.
        return this.layoutWorker == null ? null : this.layoutWorker.getOwnerCommand();
    }


    /**
     * Returns the TSSwingCanvas on which the layout takes place.
     *
     * @return  The TSSwingCanvas.
     */
    protected TSSwingCanvas getCanvas()
    {
        TSLayoutOperationCommand command = this.getCommand();
        // The result is null when there is no command or when the viewport canvas is not a
        // TSSwingCanvas.
        return command != null && command.getViewportCanvas() instanceof TSSwingCanvas ?
            (TSSwingCanvas) command.getViewportCanvas() :
            null;
    }


    /**
     * Gets a list of nodes in the viewport of canvas.
     * @return The list of nodes in the viewport of canvas.
     */
    protected List getNodesInViewport()
    {
        return TSViewportHelper.buildNodesInViewPort(getCanvas());
    }


    /**
     * Gets a list of geometric focus members in the viewport of canvas.
     *
     * @return The list of focus members in the viewport of canvas.
     */
    protected List getFocusMembersInViewport()
    {
        return TSViewportHelper.buildGeometricFocusMembersInViewPort(getCanvas());
    }



    /**
     * Updates the canvas appropriately according to the zoom setting.
     *
     * @param tsbci The canvas to apply final zoom update to.
     * @param immediate Determines whether the change should be made immediately in the current thread.
     */
    public void refreshCanvas(TSBaseCanvasInterface tsbci,
                               boolean immediate)
    {
        // An immediate refresh invalidates the whole world bounds and repaints it in the current
        // thread. Otherwise only the regions already marked invalid are updated.
        if (immediate)
        {
            tsbci.addInvalidRegion(tsbci.getWorldBounds());
            tsbci.updateInvalidRegion(true);
        }
        else
        {
            tsbci.updateInvalidRegion();
        }
    }


// Protected instance variables /////////////////////////////////////////////

    /**
     * The worker that runs the layout.
     */
    protected TSBaseLayoutWorker layoutWorker;


    /**
     * The object that performs viewport interpolation and animation
     * to bring the canvas into focus.
     */
    private AnimatorProxy animatorProxy;


    /**
     * Geometric members in current view port that should be brought back into view after layout.
     */
    protected List focusMembers;

    /**
     * The field is non-null only from startProgressTimer until the finally block in runLayout
     * clears it.
     */
    public Timer progressTimer ;
    protected ActionListener progressListener;


    /**
     * Returns the lock object.
     */
    protected Object getLock()
    {
        // This lock guards the timer teardown and panel removal in runLayout.
        return this.lock;
    }

// Private instance variables ///////////////////////////////////////////////

    private Object lock = new Object();
}
