/*
 * Groups edge metric items under one node whose span metrics (bounds, rank, level, ends, size,
 * value, orientation) are all read from its first item. groupOverlaps sorts the members with
 * overlapComparator and wraps each run of edges that compare equal in a new composite, assigning
 * running depth indices. arrangeSequence sorts by owner order and numbers member depths upward or
 * downward from this node's depth. The constructor and addItem make this composite the parent of
 * each item, and release drops both the items and the parent link.
 */
package com.ralrotro.visualization;

import com.ralrotro.common.ObjectList;
import com.ralrotro.util.TSArrayList;
import com.ralrotro.util.TSSort;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Composite class for containing several span metrics items.
 *
 */
public final class CompositeNode extends AbstractSpanMetrics
{
	
	/**
	 * Instantiate a composite node with the specified list.
	 *
	 * @param listReference a list to add.
	 */
	public CompositeNode(List listReference)
    {
        // groupOverlaps builds composites from Collections.EMPTY_LIST and then calls addItem on
        // them, so the list stored here must accept additions.
        items = new TSArrayList(listReference);

        for (final Object o : items)
        {
            // Any element that is not an AbstractSpanMetrics makes this cast throw
            // ClassCastException.
            AbstractSpanMetrics mi = (AbstractSpanMetrics) o;
            mi.setParent(this);
        }
    }

    /**
     * Returns null when there are no items, so every delegating getter below needs at least one
     * item.
     */
    private final AbstractSpanMetrics first()
    {
        AbstractSpanMetrics smi = null;
        if (items.size() > 0)
        {
            smi = (AbstractSpanMetrics) items.get(0);
        }
        return smi;
    }
	/**
	 * @return the list of items.
	 */
	public final List getItems()
	{
		return items;
	}
	
	@Override
	public final double getLowerBound()
	{
		return first().getLowerBound();
	}
	
	@Override
	public final double getUpperBound()
	{
		return first().getUpperBound();
	}
	
	@Override
	public final int getRank()
    {
        return first().getRank();
    }

	@Override
	public final int getLevel()
    {
        return first().getLevel();
    }

	@Override
	public PathEdge getSource()
    {
        return first().getSource();
    }

	@Override
	public PathEdge getTarget()
    {
        return first().getTarget();
    }

	/**
	 * Nothing is stored to recompute, because each metric is read from the first item on every
	 * call.
	 */
	@Override
	public final void update()
	{
	}
	
	@Override
	public int getSize()
    {
        return first().getSize();
    }

    @Override
    public final double getValue()
    {
        return first().getValue();
    }

    @Override
    public final Orientation getNodeValue()
    {
        return first().getNodeValue();
    }

    /**
	 * Aggregate overlaps.
	 * @return the list of aggregates, or null if all items overlap.
	 */
	public final List groupOverlaps()
	{
		List result = new TSArrayList();
		// Sorting in place puts edges that compare equal next to each other, so one pass can group
		// them.
		TSSort.sort(items, overlapComparator);
		Iterator i = items.iterator();
		// Needs at least one item, since next() on an empty iterator throws
		// NoSuchElementException.
		PathEdge e = (PathEdge)i.next();
		// After sorting, a first and last that compare equal are reported as null, meaning the
		// whole list forms one overlap.
		if (overlapComparator.compare(e, items.get(items.size()-1)) == 0)
		{
			result = null;
		}
		else
		{
			int dex = getDepth();
			while (e != null)
			{
				PathEdge f = e;
				e = null;
				if (i.hasNext())
				{
					e = (PathEdge)i.next();
				}
				if (e != null && overlapComparator.compare(f, e) == 0)
				{
                    CompositeNode overlap = new CompositeNode(Collections.EMPTY_LIST);
                    result.add(overlap);
					// The new group is not parented here; it only carries a depth, while its
					// members get Integer.MIN_VALUE from addItem.
					overlap.setParent(null);
					overlap.setDepth(dex);
					overlap.addItem(f);
					// dex advances once per member, so the next entry skips the group's size. With
					// depth d, A and B overlapping and then C, the group gets d and C gets d+2.
					dex++;
					while (e != null && overlapComparator.compare(f, e) == 0)
					{
						overlap.addItem(e);
						dex++;
						e = null;
						if (i.hasNext())
						{
							e = (PathEdge)i.next();
						}
					}
				}
				else
				{
					result.add(f);
					f.setDepth(dex);
					dex++;
				}
			}
		}
		return result;
	}

    /**
     * Arrange sequence indexes.
     * @return a List of the modified items.
     */
    public final List arrangeSequence()
    {
        List result = new ObjectList();
        TSSort.sort(items, rankComparator);
        PathEdge first = (PathEdge)items.get(0);
        // Parsed as (orientation == VERTICAL) != isForward(), so depths run upward when the
        // verticality and the owner's direction disagree.
        boolean reverse = first.getNodeValue() == Orientation.VERTICAL !=
                          first.getOwnerNode().isForward();
        int dex = getDepth();
        if (!reverse)
        {
            // Counting down from the far end: depth 4 with three items gives 6, 5, 4.
            dex += items.size()-1;
        }
        for (final Object item : items)
        {
            PathEdge e = (PathEdge) item;
            e.setParent(this);
            e.setDepth(dex);
            result.add(e);
            if (reverse)
            {
                dex++;
            }
            else
            {
                dex--;
            }
        }
        return result;
    }

    private void addItem(PathEdge e)
    {
        items.add(e);
        e.setParent(this);
        // Marks the member's own depth as unset; the enclosing composite holds the assigned depth.
        e.setDepth(Integer.MIN_VALUE);
    }

    /**
     * Release resources.
     */
    public final void release()
    {
        // After this, the getters hit a null first item, and addItem fails because the empty list
        // cannot grow.
        this.items = Collections.EMPTY_LIST;
        this.parent = null;
    }
    private List items;

    /**
     * The item that represents an end: the first item of the composite that holds the end's
     * edge, or the edge itself when no composite holds it.
     */
    private static AbstractSpanMetrics endItem(PathEdge.Endpoint end)
    {
        TreeNode composite = end.edge.getParent();
        return composite instanceof CompositeNode ? ((CompositeNode) composite).first() : end.edge;
    }
    private static final Comparator overlapComparator = new Comparator()
    {
        public int compare(Object ox, Object oy)
        {
            int diff = 0;
            PathEdge p0 = (PathEdge) ox;
            PathEdge p1 = (PathEdge) oy;
            if (p0 != p1)
            {

                // Ends are resolved to their representative items, so edges attached through the
                // same composite compare alike.
                AbstractSpanMetrics s0 = endItem(p0.getSourceEnd());
                AbstractSpanMetrics t0 = endItem(p0.getTargetEnd());
                AbstractSpanMetrics s1 = endItem(p1.getSourceEnd());
                AbstractSpanMetrics t1 = endItem(p1.getTargetEnd());
                // Edges joining the same source and target items overlap and stay at diff 0.
                if (s0 == s1 && t0 == t1)
                {
                }
                else
                {
                    Comparator c = TreeNode.TREE_ORDER;
                    int sdiff = c.compare(s0, s1);
                    int tdiff = c.compare(t0, t1);
                    int s0end = p0.getSourceEnd().direction;
                    int t0end = p0.getTargetEnd().direction;
                    // A negative source direction inverts the tree-order difference of the
                    // sources, a positive one keeps it. For example, sdiff 1 with s0end -1 gives
                    // -1.
                    if (sdiff != 0)
                    {
                        if (s0end < 0)
                        {
                            diff = -sdiff;
                        }
                        else if (s0end > 0)
                        {
                            diff = sdiff;
                        }
                    }
                    // Targets break the tie with the opposite sign rule: negative direction keeps
                    // tdiff, positive negates it.
                    if (diff == 0 && tdiff != 0)
                    {
                        if (t0end < 0)
                        {
                            diff = tdiff;
                        }
                        else if (t0end > 0)
                        {
                            diff = -tdiff;
                        }
                    }
                    // With zero directions, plain tree order of sources, then of targets, decides.
                    if (diff == 0)
                    {
                        if (sdiff != 0)
                        {
                            diff = sdiff;
                        }
                        else if (tdiff != 0)
                        {
                            diff = tdiff;
                        }
                    }
                }
            }
            return diff;
        }
    };
    private static final Comparator rankComparator = new Comparator()
    {
        public int compare(Object ox, Object oy)
        {
            int diff = 0;
            PathEdge p0 = (PathEdge) ox;
            PathEdge p1 = (PathEdge) oy;
            if (p0 != p1)
            {
                // Higher owner order sorts first; edges with equal order compare as 1, not 0.
                if (p0.getOwnerNode().getOrder()
                   > p1.getOwnerNode().getOrder())
                {
                    diff = -1;
                }
                else
                {
                    diff = 1;
                }
            }
            return diff;
        }
    };
}
