package com.ralrotro.service.layout;

import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.service.TSServiceInputData;

/**
 *  A general helper class designed to construct appropriate parameter data
 *  objects that specify common operation data for placement on the input data
 *  object.
 *
 */
public class TSGeneralOperationInputTailor
    extends TSBaseLayoutInputTailor
{

    private TSDGraphManager graphManager;


    /**
     *  Constructor creating an instance for a given graph manager and input
     *  data object.
     */
    public TSGeneralOperationInputTailor( TSServiceInputData inputData, TSDGraphManager gm )
    {
        super( inputData );
        // Goes through setGraphManager so the manager is also stored on the input data, where a
        // later one-argument tailor over the same input data finds it.
        setGraphManager( gm );
    }


    /**
     *  Constructor creating an instance for a given input data object.
     */
    public TSGeneralOperationInputTailor( TSServiceInputData inputData )
    {
        super( inputData );
        // Recovers the manager that setGraphManager stored under the null owner. A stored value of
        // another type makes the cast throw ClassCastException.
        graphManager = ( TSDGraphManager ) getInputData().getValue
                                         ( null, "all:all:none:graphManager" );
    }


    /**
     *  Sets the corresponding graph manager for the input data object.
     */
    public void setGraphManager( TSDGraphManager graphManager )
    {
        this.graphManager = graphManager;
        getInputData().setOption( null, "all:all:none:graphManager", this.graphManager );
    }


    /**
     *  Returns the graph manager associated with the input data object.
     */
    public TSDGraphManager getGraphManager()
    {
        return graphManager;
    }


    /**
     *  Sets whether to perform labeling on the elements.
     */
    public void setPerformLabeling( boolean performLabeling )
    {
        // Keyed on the current manager, so call setGraphManager first. getPerformLabeling reads
        // from whichever manager is current at that time.
        getInputData().setOption( graphManager,
                                  "all:all:graphManager:performLabeling", performLabeling );
    }


    /**
     *  Returns true if labeling should be performed.
     */
    public boolean getPerformLabeling()
    {
        return getOptionAsBoolean( graphManager, "all:all:graphManager:performLabeling" );
    }


    public int getOperation()
    {
        return getOptionAsInteger( null, "all:all:none:operation" );
    }

    
    /**
     *  Sets the service operation.
     *
     */
    protected void setLayoutServiceOperation( int layoutServiceOp )
    {
        // Stored with a null owner, so it holds one value for the whole input data, which
        // getOperation reads back.
        getInputData().setOption( null, "all:all:none:operation", layoutServiceOp );
    }


    /**
     *  Sets this tailor's operation as the current operation.
     *  This is a no-op method to be overridden by subclasses.
     */
    public void setAsCurrentOperation()
    {
    }
}
