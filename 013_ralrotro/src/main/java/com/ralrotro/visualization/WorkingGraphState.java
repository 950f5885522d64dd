/*
 * Keeps per-object working data for the nodes and edges of a graph, plus a list of output edges,
 * an action stack and a changed flag. The two factory overrides make the node and edge records
 * this store creates NodeDebugInfo and EdgeDebugInfo objects. The typed accessors below each read
 * or write one field of such a record through getInfo, casting it back. Actions are pushed and
 * popped at the head of actionStack, so the most recent action comes out first.
 */
package com.ralrotro.visualization;

import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSExtendableGraphObject;
import com.ralrotro.graph.TSNode;
import com.ralrotro.util.TSDList;
import com.ralrotro.util.TSSystem;

/**
 * This subclass of <code>AbstractInfoStore</code> provides a mapping for the <code>
 * NodeDebugInfo</code> and <code>EdgeDebugInfo</code> subclasses of <code>
 * NodeRecord</code> and <code>EdgeWrapper</code>.
 *
 */
class WorkingGraphState extends AbstractInfoStore
{
    // list of original edges that make up the output edges
    private TSDList outputEdges;

    // list of actions to undo
    private TSDList actionStack;

    // indicates whether the original graph has been modified
    private boolean changed;


    /**
     * Creates lists of output edges and actions.
     */
    WorkingGraphState()
    {
        // Both lists exist from construction, so the list and action methods need no setup call.
        initLists();
    }


    // Instantiates output edges list and actions list.
    private void initLists()
    {
        outputEdges = new TSDList();
        actionStack = new TSDList();
    }


    /**
     * Overridden to create a <code>NodeDebugInfo</code>.
     *
     */
    @Override
    NodeRecord createNodeData( TSNode node )
    {
        return new NodeDebugInfo( node, this );
    }


    /**
     * Overridden to create an <code>EdgeDebugInfo</code>.
     *
     */
    @Override
    EdgeWrapper createEdgeData( TSEdge edge )
    {
        return new EdgeDebugInfo( edge, this );
    }


    /**
     * Starts false and changes only through setChanged.
     */
    boolean isChanged()
    {
        return changed;
    }


    void setChanged( boolean set )
    {
        changed = set;
    }


    /**
     * This accessor and the other edge accessors through setTouched cast the record from getInfo
     * to EdgeDebugInfo, which holds only when that record was made by createEdgeData.
     */
    TSEdge getSecondaryEdge( TSEdge e )
    {
        return ( (EdgeDebugInfo)getInfo( (TSExtendableGraphObject)e ) ).secondaryEdge;
    }


    void setSecondaryEdge( TSEdge e, TSEdge alternate )
    {
        ( (EdgeDebugInfo)getInfo( (TSExtendableGraphObject)e ) ).secondaryEdge = alternate;
    }


    TSEdge getPrimaryEdge( TSEdge e )
    {
        return ( (EdgeDebugInfo)getInfo( (TSExtendableGraphObject)e ) ).primaryEdge ;
    }


    void setPrimaryEdge( TSEdge e, TSEdge original )
    {
        ( (EdgeDebugInfo)getInfo( (TSExtendableGraphObject)e ) ).primaryEdge = original;
    }


    int getWeight( TSEdge e )
    {
        return ( (EdgeDebugInfo)getInfo( (TSExtendableGraphObject)e ) ).weight;
    }


    void setWeight( TSEdge e, int value )
    {
        ( (EdgeDebugInfo)getInfo( (TSExtendableGraphObject)e ) ).weight = value;
    }


    boolean isReversed( TSEdge e )
    {
        return ( (EdgeDebugInfo)getInfo( (TSExtendableGraphObject)e ) ).reversed;
    }


    void setReversed( TSEdge e, boolean isReversed )
    {
        ( (EdgeDebugInfo)getInfo( (TSExtendableGraphObject)e ) ).reversed = isReversed;
    }


    boolean isTouched( TSEdge e )
    {
        return ( (EdgeDebugInfo)getInfo( (TSExtendableGraphObject)e ) ).touched;
    }


    void setTouched( TSEdge e, boolean isTouched )
    {
        ( (EdgeDebugInfo)getInfo( (TSExtendableGraphObject)e ) ).touched = isTouched;
    }


    /**
     * The node accessors likewise cast the getInfo record to NodeDebugInfo.
     */
    TSNode getSecondaryNode( TSNode n )
    {
        return ( (NodeDebugInfo)getInfo( (TSExtendableGraphObject)n ) ).secondaryNode;
    }


    void setSecondaryNode( TSNode n, TSNode fe )
    {
        ( (NodeDebugInfo)getInfo( (TSExtendableGraphObject)n ) ).secondaryNode = fe;
    }


    TSNode getPrimaryNode( TSNode n )
    {
        return ( (NodeDebugInfo)getInfo( (TSExtendableGraphObject)n ) ).primaryNode;
    }


    void setPrimaryNode( TSNode n, TSNode tn )
    {
        ( (NodeDebugInfo)getInfo( (TSExtendableGraphObject)n ) ).primaryNode = tn;
    }


    TSDList getOutputEdges()
    {
        return outputEdges;
    }


    /**
     * Returns null when the stack is empty; otherwise it removes and returns the head, which is
     * the most recently pushed action.
     */
    SearchState popAction()
    {
        if ( actionStack.size() > 0 )
            return (SearchState)actionStack.remove( 0 );
        else
            return null;
    }


    void pushAction( SearchState action )
    {
        // Inserting at index 0 keeps the newest action at the head, giving last-in first-out
        // order. Example: push A and then B, and popAction returns B, then A.
        actionStack.add( 0, action );
    }


    boolean isActionStackEmpty()
    {
        return actionStack.isEmpty();
    }


    SearchState peekAction()
    {
        // Reads the head without removing it; no size check is made here, so callers can test
        // isActionStackEmpty first.
        return (SearchState)actionStack.get( 0 );
    }


    // Describes the sizes of the lists and the changed flag.
    @Override
    protected String describe()
    {
        int outputEdgeCount = 0,
            actionCount = 0;

        // Each count stays zero when its list is null.
        if ( outputEdges != null )
            outputEdgeCount = outputEdges.size();
        if ( actionStack != null )
            actionCount = actionStack.size();

        return "\toutput edge list has " + outputEdgeCount + " edges" + TSSystem.eol +
               "\taction stack has " + actionCount + " elements" + TSSystem.eol +
               "\thas changed = " + changed;
    }
}
