package com.ralrotro.interactive.command.editing;

import com.ralrotro.interactive.animation.TSAnimationEventAdaptor;
import com.ralrotro.interactive.animation.TSAnimationEventListener;
import com.ralrotro.interactive.animation.TSBaseAnimator;
import com.ralrotro.interactive.swing.TSSwingCanvas;

public class TSSwingLayoutWorker extends TSLayoutWorker
{
    protected TSLayoutOperationThread layoutOperationThread;

    protected TSSwingCanvas swingCanvas;

    protected TSAnimationEventListener animationTracker;


    /**
     * Generated serial version UID.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Finishes the layout once the animator of the owner command stops.
     */
    protected class AnimationStopListener extends TSAnimationEventAdaptor
    {
        public AnimationStopListener()
        {
            super(true);
        }

        public void onAnimationStopped(TSBaseAnimator animator)
        {
            // Only the owner command's own animator finishes this layout; stops of other animators
            // are ignored.
            if (animator == getOwnerCommand().getAnimator())
            {
                if (swingCanvas != null)
                {
                    // With a Swing canvas, the post-layout steps run only while the canvas still
                    // reports a running layout. Without a canvas they always run.
                    if (swingCanvas.isLayoutRunning())
                    {
                        getOwnerCommand().postLayout();
                        getOwnerCommand().postLayoutFinished();
                    }
                }
                else
                {
                    getOwnerCommand().postLayout();
                    getOwnerCommand().postLayoutFinished();
                }
            }
        }
    }

    public TSSwingLayoutWorker(TSLayoutOperationCommand ownerCommand)
    {
        super(ownerCommand);
        // swingCanvas stays null unless the owner's viewport canvas is a TSSwingCanvas.
        if(ownerCommand != null && ownerCommand.getViewportCanvas() instanceof TSSwingCanvas)
            swingCanvas = (TSSwingCanvas)this.ownerCommand.getViewportCanvas();
        animationTracker = new AnimationStopListener();
    }

    /**
     * Returns a new instance of the <code>Runnable</code> to be
     * executed in a layout thread. Override to replace the default
     * implementation. The default implementation returns an instance
     * of <code>LayoutRunner</code>.
     *
     * @return Returns a new instance of the <code>Runnable</code> to
     * be executed in a layout thread.
     */
    protected Runnable newLayoutRunnable()
    {
        return new LayoutRunner(getOwnerCommand());
    }

    protected TSLayoutOperationThread newLayoutThread() {
        return new TSLayoutOperationThread(getOwnerCommand(), newLayoutRunnable());
    }

public void executeLayout() throws Exception
{
    if ( getOwnerCommand().isThreaded() )
    {
        layoutOperationThread = newLayoutThread();
        if ( layoutOperationThread != null )
        {
            if ( swingCanvas != null )
            {
                swingCanvas.setLayoutThread(layoutOperationThread);
            }
            layoutOperationThread.start();
        }
    }
    else
    {
        // if we have a swingCanvas, we will keep checking to see
        // if this layout  thread can be our foreground layout thread
        // (ie any other layout thread is done with its animator)
        if ( swingCanvas != null )
        {
            // A non-threaded run spins, yielding, until the canvas accepts the current thread as
            // its layout thread.
            while (!swingCanvas.setLayoutThread(Thread.currentThread()))
            {
                Thread.yield();
            }
        }
        try
        {
            Runnable layoutRunnable = newLayoutRunnable();
            // A null runnable falls back to the plain in-thread layout of TSLayoutWorker.
            if(layoutRunnable != null) {
                layoutRunnable.run();
            } else {
                super.executeLayout();
            }
        }
        catch ( Exception e )
        {
            throw e;
        }
        finally
        {
            // Running this in finally lets the canvas release the layout thread even when the
            // layout throws.
            finishNonThreadedAnimation();
        }
    }
}
        
protected void finishNonThreadedAnimation()
{
    if ( swingCanvas != null )
    {
        Thread thread = getOwnerCommand().getLayoutThread();
        // With no recorded layout thread, the current thread is the one registered in the
        // non-threaded path.
        if ( thread == null )
        {
            thread =  Thread.currentThread();
        }
                        
        swingCanvas.onFinishedLayoutThread(thread);
        swingCanvas.processEventsAfterLayout();
    }            
  
}

}
