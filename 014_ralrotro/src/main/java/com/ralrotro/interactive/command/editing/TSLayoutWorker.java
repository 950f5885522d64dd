package com.ralrotro.interactive.command.editing;

import com.ralrotro.drawing.event.TSLayoutEvent;
import com.ralrotro.drawing.event.TSLayoutEventData;
import com.ralrotro.graph.event.TSEventManager;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.service.TSServiceInputData;
import com.ralrotro.service.TSServiceOutputData;
import com.ralrotro.service.client.TSServiceProxy;
import com.ralrotro.service.layout.TSLayoutServiceName;
import com.ralrotro.service.layout.client.TSApplyLayoutResults;
import com.ralrotro.service.layout.client.TSLayoutInputFilter;
import com.ralrotro.util.TSSystem;

import java.io.Serializable;

/**
 * This class does the work directly relating to the layout. The reason it is
 * in a separate class, is so that the layout mechanism can be plugged into
 * the operation.
 */
public class TSLayoutWorker implements TSBaseLayoutWorker, Serializable
{
    /**
     * The operation that will call this worker to perform the layout.
     */
    protected TSLayoutOperationCommand ownerCommand;

    /**
     * Generated serial version UID.
     */
    private static final long serialVersionUID = 1L;


    /**
     * The owner is stored as given; null is not rejected here.
     */
    public TSLayoutWorker(TSLayoutOperationCommand ownerCommand)
    {
        setOwnerCommand(ownerCommand);
    }


    /**
     * This method is used to apply the layout to the plug board that
     * is retrieved from the layout operation owner that owns this worker.
     *
     * After the layout results have been applied, this
     * worker calls {@linkplain #onAppliedResults()}.
     */
    public void executeLayout() throws Exception
    {
        // The owner's input data serves as the plug board. When it is null, no options are set,
        // and the null still reaches the input filter.
        TSServiceInputData plugBoard = getOwnerCommand().getInputData();
        if(plugBoard != null) {
        	plugBoard.setServiceName(TSLayoutServiceName.TYPE);
	        
	        // add the graph manager
	        plugBoard.setOption(null, "all:all:none:graphManager",
	            getOwnerCommand().getGraphManager());
	
	        // add the layout operation
	        plugBoard.setOption(null, "all:all:none:operation",
	            getOwnerCommand().getOperation());
        }
        
        TSLayoutInputFilter inputFilter = newLayoutInputFilter();
        TSServiceInputData inData = newServiceInputData();
        TSServiceOutputData outData = null;
        // The filter fills the fresh inData from the plug board, and the service then runs on
        // inData.
        inputFilter.execute(plugBoard, inData);
        
        outData = newServiceOutputData();
        // Output data is registered with the owner before the service runs, because applyResults
        // reads it back through getOutputData().
        getOwnerCommand().setOutputData(outData);
        
        getServiceProxy().run(inData, outData);
        // Results are applied from inData, not from the plug board.
        applyResults(inData);
        
        onAppliedResults();
    }
    
    /**
     * Returns a new instance of <code>TSLayoutInputFilter</code> used by
     * this worker.
     * 
     * @return Returns a new instance of <code>TSLayoutInputFilter</code>
     * used by this worker.
     */
    protected TSLayoutInputFilter newLayoutInputFilter() {
        return new TSLayoutInputFilter();
    }

    /**
     * Returns a new instance of <code>TSServiceInputData</code> used by
     * this worker. Override this method to define the specific service input
     * data.
     * 
     * @return Returns a new instance of <code>TSServiceInputData</code> used by
     * this worker.
     */
    protected TSServiceInputData newServiceInputData() {
        return new TSServiceInputData(TSLayoutServiceName.TYPE);
    }
    
    /**
     * Returns a new instance of <code>TSServiceOutputData</code> used by
     * this worker. Override this method to define the specific service output
     * data.
     * 
     * @return a new instance of <code>TSServiceOutputData</code> used by
     * this worker.
     */
    protected TSServiceOutputData newServiceOutputData() {
        TSServiceOutputData outData;
        int numRequiredObjects = 0; 
        if(getOwnerCommand().isSingleGraph())
        {
            // Size estimate: objects plus four per edge. Example: 10 objects and 3 edges give 10 +
            // 3*4 = 22.
            numRequiredObjects = getOwnerCommand().getGraph().numberOfObjects() + getOwnerCommand().getGraph().numberOfEdges()*4;
        }
        else
        {
            TSEGraphManager graphManager = getOwnerCommand().getGraphManager();
            // Without a graph manager the output data is created with a size of zero.
            if (graphManager != null)
            {
                numRequiredObjects = graphManager.numberOfObjects(true) + graphManager.numberOfEdges()*4;
            }            
        }
        outData = new TSServiceOutputData(numRequiredObjects);
        return outData;
    }

    /**
     * Returns a new instance of <code>TSApplyLayoutResults</code> used by
     * this worker.
     * 
     * @return Returns a new instance of <code>TSApplyLayoutResults</code> used by
     * this worker.
     */
    protected TSApplyLayoutResults newApplyLayoutResults()
    {
        return new TSApplyLayoutResults();
    }
    
    /**
     * Returns the service proxy <code>TSServiceProxy</code> used by
     * this worker. By default this is the proxy of the owner command.
     * 
     * @return <code>TSServiceProxy</code> service proxy used by this
     *      worker.
     */
    protected TSServiceProxy getServiceProxy()
    {
        return getOwnerCommand().getServiceProxy();
    }
    
    /**
     * Applies the calculated layout results to the graph, with event firing
     * suspended, and then fires a layout event.
     * @param input the plugboard to apply results to
     */
    protected void applyResults(TSServiceInputData input)
    {
        TSApplyLayoutResults applyLayoutResults = newApplyLayoutResults();

        TSLayoutOperationCommand ownerLayoutOperation;

        ownerLayoutOperation = getOwnerCommand();

        TSEGraphManager graphManager = 
            ownerLayoutOperation.getGraphManager();

        TSEventManager eventManager = 
            graphManager.getEventManager();
        
        // The current output data is generated before anything is applied, either from the single
        // graph or from the whole manager and its input data.
        if(ownerLayoutOperation.isSingleGraph())
        {
            ownerLayoutOperation.setCurrentOutputData(
                applyLayoutResults.generateOutputData(ownerLayoutOperation.getGraph()));
        }
        else
        {
            ownerLayoutOperation.setCurrentOutputData(
                applyLayoutResults.generateOutputData(
                    ownerLayoutOperation.getGraphManager(), 
                            ownerLayoutOperation.getInputData()));
        }
        
        // Code that also synchronizes on the event manager cannot interleave with this mute, apply
        // and restore sequence.
        synchronized(eventManager)
        {
            boolean prevValue = eventManager.isFiringEvents();
            try
            {
                // Events are muted while results are applied, so listeners get one layout event
                // rather than one per change.
                eventManager.setFireEvents(false);
                applyLayoutResults.apply(input, ownerLayoutOperation.getOutputData() );
            }
            finally
            {
                // The earlier firing state is restored rather than forced on. The layout event
                // fires even if apply throws.
                eventManager.setFireEvents(prevValue);
                eventManager.fireEvent
                           (
                            new TSLayoutEvent
                                (
                                 4L,
                                 new TSLayoutEventData
                                    (
                                     ownerLayoutOperation.getGraphManager(),
                                     input,
                                     ownerLayoutOperation.getOutputData()
                                    )
                                )
                           );
            }
        }      
    }
    
    /**
     * Called after the results are applied.
     * 
     */
    protected void onAppliedResults() {
        
    }

    /**
     * Executes the layout by calling {@linkplain #executeLayout()}.
     */
    public void run() throws Exception
    {
        executeLayout();
    }

    /**
     * Gets the <code>TSLayoutOperationCommand</code> that owns this worker.
     *
     * @return The <code>TSLayoutOperationCommand</code> that owns this worker.
     */
    public TSLayoutOperationCommand getOwnerCommand()
    {
        return ownerCommand;
    }

    /**
     * Sets the <code>TSLayoutOperationCommand</code> that owns this worker.
     *
     * @param ownerCommand The <code>TSLayoutOperationCommand</code>
     *     that owns this worker.
     */
    protected void setOwnerCommand(TSLayoutOperationCommand ownerCommand)
    {
        this.ownerCommand = ownerCommand;
    }

    /**
     * Prints out a debug message, and does nothing else.
     */
    public void layoutCanceled()
    {
        // Only logs; no state is changed.
        TSSystem.println("TSLayoutWorker Layout Canceled", TSSystem.DEBUG_DEBUG);

    }
}
