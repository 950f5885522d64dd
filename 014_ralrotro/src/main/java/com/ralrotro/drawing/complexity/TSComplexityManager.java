package com.ralrotro.drawing.complexity;

import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.util.TSDList;

import java.io.Serializable;
import java.util.List;

// ----------------------------------------------------------------------------
// class: TSComplexityManager
// ----------------------------------------------------------------------------

/**
 * Super class of those classes that deal complexity management of graph entities. The
 * principle job of the TSComplexityManager node is to provide a way to retrieve nodes and edges
 * that are being managed via complexity or nesting algorithms.
 */

public class TSComplexityManager implements Serializable
{
    protected TSDGraphManager graphManager;

    /**
     * A list of nodes that are in a "collapsed" state.
     *
     * @see #getResultNodeList()
     */
    List resultNodes;

    /**
     * A list of edges that are in a "collapsed" state.
     *
     * @see #getResultEdgeList()
     */
    List resultEdges;
    /**
     * This class' version id for serialization.
     */
     private static final long serialVersionUID = 1L;

    // ------------------------------------------------------------------------
    // Package protected constructor
    // ------------------------------------------------------------------------

    /**
     * Package protected constructor for the complexity manager that is passed
     * a reference to the TSDGraphManager which this manager manages
     */
    protected TSComplexityManager( TSDGraphManager manager )
    {
        // The lists must exist before reset(), which clears them. reset() is overridable, so an
        // override runs here before the subclass's own fields are initialized.
        if( manager != null )
        {
            graphManager = manager;
            resultNodes = new TSDList();
            resultEdges = new TSDList();
            reset();
        }
        else
        {
           // A null manager is rejected at construction. setGraphManager, by contrast, ignores
           // null.
           throw new NullPointerException( "Cannot create complexity manager, graph manager is null" );
        }
    }

    // ------------------------------------------------------------------------
    // Package protected methods and properties.
    // ------------------------------------------------------------------------

    /**
     * Reset the state of the Complexity Manager.  This method is invoked
     * by the engines that use a complexity manager at my appropriate times.
     */
    protected void reset()
    {
        clearResultLists();
    }

    /**
     * Clear any lists of nodes that previously were managed or currently are
     * being managed by the complexity manager.  When this method is called,
     * the complex entities will lose all storage of this previous information.
     * It is the user's responsibility to capture the information prior to
     * calling this method
     *
     * @see #getResultNodeList() getResultNodeList()
     * @see #getResultEdgeList() getResultEdgeList()
     */
    public void clearResultLists()
    {
        // Clears in place, so lists obtained earlier from the getters are emptied too.
        resultNodes.clear();
        resultEdges.clear();
    }

    /**
     * Get a list of nodes that are being collapsed into other entities.  These
     * are nodes that are always children in a parent-child relationship.
     *
     * @return A list of nodes that are being collapsed.
     */
    public List getResultNodeList()
    {
        // Returns the stored list itself, so callers see later additions and clears.
        return resultNodes;
    }

    /**
     * Get a list of edges that are being spanned by other nodes and edges.
     * These are edges that link nodes and/or edges that are collapsed or hidden.
     * The results are annotated with those that are being collapsed
     *
     * @return The list of edges that are being collapsed.
     */
    public List getResultEdgeList()
    {
        // Returns the stored list itself, not a snapshot.
        return resultEdges;
    }

    /**
     * Set the graph manager for this complexity manager.
     *
     * @param manager The graph manager.
     */
    public void setGraphManager( TSDGraphManager manager )
    {
        // Null is ignored, and the current manager and result lists stay unchanged.
        if( manager != null )
        {
            graphManager = manager;
            reset();
        }
    }

    /**
     * Get the graph manager that ownes this complexity manager.
     *
     * @return The graph manager.
     */
    public TSDGraphManager getGraphManager()
    {
        return graphManager;
    }

    // ------------------------------------------------------------------------
    // Protected methods and property.
    // ------------------------------------------------------------------------

    /**
     * Protected property method to set the list of result nodes.
     * @param nodesList
     */
    protected void setResultNodeList(List nodesList)
    {
        // Replaces the reference. A list obtained before this call is no longer the one cleared. A
        // null list makes clearResultLists throw.
        this.resultNodes = nodesList;
    }
    
    /**
     * Protected property method to set the list of result edges.
     * 
     * @param edgesList
     */
    protected void setResultEdgeList(List edgesList)
    {
        // Replaces the reference. A null list makes clearResultLists throw.
        this.resultEdges = edgesList;
    }
}
