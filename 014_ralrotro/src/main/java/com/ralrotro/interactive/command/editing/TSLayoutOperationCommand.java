/*
 * Declares what a layout command offers to the layout workers in this package. A worker reads the
 * input data, graph manager and operation code from the command, runs the command's service proxy,
 * and stores the output data back on it. Because this interface extends the threaded command
 * contract, the Swing worker uses isThreaded to decide whether to start a layout thread or to run
 * the layout inline.
 */
package com.ralrotro.interactive.command.editing;

import com.ralrotro.canvas.TSViewportCanvas;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.interactive.animation.TSAnimationPreferenceInterface;
import com.ralrotro.interactive.animation.TSBaseAnimator;
import com.ralrotro.service.TSServiceInputData;
import com.ralrotro.service.TSServiceOutputData;
import com.ralrotro.service.client.TSServiceProxy;

public interface TSLayoutOperationCommand extends TSThreadedOperationCommand {

    public abstract boolean isFitInCanvasAfterOperation();

    public abstract void setFitInCanvasAfterOperation(boolean fitInCanvasAfterOperation);

    public abstract void postLayoutCanceled();

    public abstract void postLayoutFinished();

    public abstract int getOperation();

    public abstract TSBaseLayoutWorker getLayoutWorker();

    /**
     * The Swing worker's stop listener finishes the layout only when the animator that stopped is
     * the one returned here.
     */
    public abstract TSBaseAnimator getAnimator();

    public abstract boolean setAnimator(TSBaseAnimator animator);

    public abstract void setUseDefaultWorker(boolean useDefaultWorker);

    public abstract boolean isUseDefaultWorker();

    public abstract int getErrorCode();

    public abstract TSViewportCanvas getViewportCanvas();

    public abstract void setViewportCanvas(TSViewportCanvas viewportCanvas);

    /**
     * Serves as the plug board: when it is not null, the worker sets the layout service name,
     * graph manager and operation code on it before filtering.
     */
    public abstract TSServiceInputData getInputData();

    public abstract TSServiceOutputData getOutputData();

    /**
     * Receives output data that the worker sizes from the graph before it runs the service proxy;
     * the worker reads it back when applying the results.
     */
    public abstract void setOutputData(TSServiceOutputData outputData);

    public abstract TSServiceProxy getServiceProxy();

    public abstract TSEGraphManager getGraphManager();

    /**
     * When true, the worker sizes its output and generates the current output data from getGraph
     * alone; otherwise it uses the graph manager.
     */
    public abstract boolean isSingleGraph();

    public abstract TSEGraph getGraph();

    /**
     * Returns the current output data produced by a service step.
     */
    public abstract TSServiceOutputData getCurrentOutputData();

    /**
     * Sets the current output data that is produced by a service step.
     * 
     * @param currentOutputData the current output data to set
     */
    public abstract void setCurrentOutputData(
        TSServiceOutputData currentOutputData);

    public abstract void setLayoutFinished();

    public abstract boolean isLayoutFinished();

    /**
     * Called once the layout results have been applied.
     */
    public abstract void postLayout();

    public abstract void setLayoutThread(Thread thread);

    public abstract void setLayoutAnimated(boolean animated);

    public abstract TSAnimationPreferenceInterface getAnimationPreferences();

    public abstract void setAnimationPreferences(TSAnimationPreferenceInterface animationPreferences);

    public abstract boolean isLayoutAnimated();

    /**
     * May return null; the Swing worker then reports the current thread as the finished layout
     * thread.
     */
    public abstract Thread getLayoutThread();

    public abstract void stopAnimation();

    public abstract boolean cancelIfNotFinished();

    public abstract boolean isLayoutCanceled();

}
