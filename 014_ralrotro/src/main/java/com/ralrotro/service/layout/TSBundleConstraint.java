package com.ralrotro.service.layout;

import com.ralrotro.common.CollectionUtilities;
import com.ralrotro.common.SizedHashSet;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.service.TSAddRemoveInsertList;
import com.ralrotro.service.TSConstraint;
import com.ralrotro.service.TSHasEdgeListConstraint;

import java.util.Iterator;
import java.util.List;

/**
 * {@link TSConstraint} marking the edges in the graph that are to be
 * bundled when laying out the graph. Settings that can be applied
 * to this object include: 
 * <ul>
 *  <li>style: sets the style as either override or merge. 
 *  <li>priority: sets the priority of the constraint. 
 * </ul> 
 */
public class TSBundleConstraint extends TSLayoutConstraint
implements TSHasEdgeListConstraint
{
	/**
	 * Fixed serial version for compatibility with serialized instances.
	 */
	private static final long serialVersionUID = 1L;
	
	
	/**
	 * Creates a new instance of a graph bundle TSConstraint.
	 * Default values for style and priority are used.
	 */
	public TSBundleConstraint()
	{
		// The default is style -1 and priority 0, with an empty edge list.
		this(-1, 0);
	}
	
	
	/**
	 * Creates a new instance of a graph bundle TSConstraint 
	 * with the specified values for style and priority.
	 */
	public TSBundleConstraint(int aStyle, int aPriority)
	{
		super(aStyle, aPriority);
	}
	
	
	/**
	 * @sameas com.ralrotro.service.TSConstraint#cloneWithAttributes()
	 */
	@Override
	public TSConstraint cloneWithAttributes()
	{
		// The clone keeps only style and priority, so its edge list starts empty.
		return new TSBundleConstraint(this.getStyle(), this.getPriority());
	}

   
    /**
     * Gets a list containing all edges that are marked, or flagged, in the graph.
     */
    public List getEdgeList()
    {
        // This is a read-only view. Changes must go through addEdge and removeEdge so that change
        // events fire.
        return CollectionUtilities.unmodifiableList2(this.edges);
    }

    
    /**
     * Ensures that the constraint is valid for processing. This means that
     * 1) the list is not empty, 2) all edges in the list are in the graph,
     * and 3) no edge is listed twice.
     */
	@Override
	public boolean checkValidity()
	{
		// An empty edge list is invalid.
		boolean result = this.edges.size() != 0;
		
		// check for null edges
		if(result&&this.edges.contains(null))
		{
			result = false;
		}
		// The loop stops at the first failure. Every element is cast to TSDEdge, so an edge of any
		// other TSEdge type throws ClassCastException here.
		for(Iterator i=this.edges.iterator();
			i.hasNext()&&result;)
		{
			TSDEdge edge = (TSDEdge)i.next();
			// Any edge whose isOwned() is false makes the constraint invalid.
			if (!edge.isOwned())
			{
				result = false;
			}
		}
		
		// Duplicates are found by comparing the set size with the list size. For example, [a, b,
		// a] gives a set of 2 against 3 entries, so the constraint is invalid.
		if(result)
		{
			// check if all edges are distinct
			result = new SizedHashSet(this.edges).size()==this.edges.size();
		}
		
		return result;
	}
	
	
	/**
	 * Adds the given edge to the set of edges marked in this
	 * constraint. Marked edges are the ones that are involved 
	 * in bundling.
	 * @param edge The edge that this constraint is attached to and
	 * marked as bundled.
	 */
	public void addEdge(TSEdge edge)
	{
		// The event fires only when add reports that the list changed.
		if(this.edges.add(edge))
			this.fireConstraintChangedEvent();
	}
	
	
	/**
	 * Inserts the given edge to the list of edges marked in this
	 * constraint into the specified position.
	 * @param index The index where to insert the edge.
	 * @param edge The edge that this constraint is attached to and
	 * marked as bundled.
	 */
	public void addEdge(int index, TSEdge edge)
	{
		// A positional insert fires its event unconditionally.
		this.edges.add(index, edge);
		this.fireConstraintChangedEvent();
	}
	
	
	/**
	 * Removes the given edge from the set of edges marked by this
	 * constraint.
	 * @param edge The edge to remove.
	 */
	public void removeEdge(TSEdge edge)
	{
		// Removal goes through the same discard path as onEdgeDiscarded, not through the remove
		// path of onEdgeRemoved.
		this.onEdgeDiscarded(edge);
	}
	
	
	/**
	 * Returns true if this instance of <tt>TSBundleConstraint</tt> 
	 * marks <tt>edge</tt>.
	 * Otherwise, returns false.
	 */
	public boolean containsEdge(TSEdge edge)
	{
		return this.edges.contains(edge);
	}
	
	
	/**
	 * Returns true if this instance of <tt>TSBundleConstraint</tt> 
	 * does not mark any edge.
	 * Otherwise, returns false.
	 */
	public boolean isEmpty()
	{
		return this.edges.isEmpty();
	}
	
	
	/**
	 * Notifies this instance of <tt>TSBundleConstraint</tt>
	 * that <tt>edge</tt> was permanently removed.
	 * @param edge the edge to remove from the internal edge list.
	 */
	public void onEdgeRemoved(TSEdge edge)
	{
		// The event fires only if the edge was actually in the list.
		if(this.edges.remove(edge))
			this.fireConstraintChangedEvent();
	}
	
	
	/**
	 * Notifies this instance of <tt>TSBundleConstraint</tt>
	 * that <tt>edge</tt> was inserted into the graph.
	 * @param edge the edge that was inserted.
	 */
	public void onEdgeInserted(TSEdge edge)
	{
		// only insert an edge that was removed from this addremoveinsert
		// list, this way, the ordering of the edges is preserved property
		if(this.edges.wasRemoved(edge))
		{
			// Only edges that the list reports as removed are put back, which keeps their earlier
			// order. Any other edge is ignored and fires nothing.
			this.edges.insert(edge);
			this.fireConstraintChangedEvent();
		}
	}
	
	
	/**
	 * Notifies this instance of <tt>TSBundleConstraint</tt>
	 * that <tt>edge</tt> was removed from the graph.
	 * @param edge the edge that was removed from the internal edge list.
	 */
	public void onEdgeDiscarded(TSEdge edge)
	{
		// The event fires only when discard reports a change.
		if(this.edges.discard(edge))
			this.fireConstraintChangedEvent();
	}
	
	
	/**
	 * @sameas com.ralrotro.service.TSConstraint#copy(TSConstraint)
	 */
	@Override
	protected void copy(TSConstraint aConstraint)
	{
		super.copy(aConstraint);
		
		// The list is replaced before anything is copied, so this constraint's previous edges are
		// dropped even when the source is of another type.
		this.edges = new TSAddRemoveInsertList();
		// if copying from another edge bundle TSConstraint then perform
		// a shallow copy, traversing through the marked edges in order and
		// inserting them back in the list
		if(aConstraint instanceof TSBundleConstraint)
		{
			List list = ((TSBundleConstraint)aConstraint).getEdgeList();
			for(Iterator i=list.iterator(); i.hasNext();)
			{
				// Every source edge must be a TSDEdge, or the cast throws ClassCastException.
				TSDEdge edge = (TSDEdge)i.next();
				// When an edge's utility object is a TSDEdge, that object is stored in place of
				// the edge itself.
				if(edge.getUtilityObject() instanceof TSDEdge)
				{
					// Edges added during a copy fire no change events.
					this.edges.add(edge.getUtilityObject());
				}
				else
				{
					this.edges.add(edge);
				}
			}
		}
	}
	
    /**
     * The list of edges marked in this constraint.
     */
    private TSAddRemoveInsertList edges = new TSAddRemoveInsertList();

}
