/*
 * Maintains chains joined by EdgePairCounter objects, plus constraint groups that tie several
 * chains together. addEdge links two chains at both ends. createCluster groups chains and maps
 * each neighbour to the new group. mergeNodesNotifying folds one chain into another, moving its
 * items, groups and counters, and combines counters that would end up joining the same pair of
 * chains. The clusters set is sorted by item count, so a group is taken out before its membership
 * changes and put back afterwards.
 */
package com.ralrotro.visualization;

import com.ralrotro.util.TSNoDuplicateList;
import com.ralrotro.util.TSTreeSet;

import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;

/**
 * Keeps a list of chains, the edge counters between them and a sorted set of
 * the groups that join several chains.
 */
public class PlanarFaceMap
{

    /**
     * Starts with room for 32 chains.
     */
    public PlanarFaceMap()
    {
        this(32);
    }

    public PlanarFaceMap(
        int i)
    {
        nodes = new TSNoDuplicateList(i);
        clusters = createClusterSet();
    }

    /**
     * Creates a set that orders groups by item count, then by index.
     */
    private TSTreeSet createClusterSet()
    {
        // Orders groups by item count first, then by index. Example: counts 2 and 3 give -1, while
        // counts 3 and 3 with indexes 4 and 1 give 1. Only equal count and equal index give 0.
        return new TSTreeSet(new Comparator() {

            public int compare(
                Object obj1,
                Object obj2)
            {
                ConstraintGroup group1 = (ConstraintGroup)obj1;
                ConstraintGroup group2 = (ConstraintGroup)obj2;
                int i = group1.getItemCount();
                int j = group2.getItemCount();
                if(i < j)
                    return -1;
                if(i > j)
                    return 1;
                if(group1.getIndex() < group2.getIndex())
                    return -1;
                return !(group1.getIndex() > group2.getIndex()) ? 0 : 1;
            }

        }
);
    }

    /**
     * Wraps the item in a new chain, registers it and returns it for use with addEdge and
     * createCluster.
     */
    public Chain addNode(
        ItemRef node)
    {
        Chain chain = new Chain(node);
        nodes.add(chain);
        return chain;
    }

    /**
     * Creates a counter between the two chains and registers it at both ends.
     */
    public EdgePairCounter addEdge(
        Chain chain,
        Chain chain1)
    {
        // Each end lists the counter among its sources and indexes it by the other chain, which is
        // how a merge later finds a counter already joining two chains. Then each end maps the
        // other's groups to that other chain.
        EdgePairCounter edgetpcounter = new EdgePairCounter(chain, chain1);
        ((EdgePairCounter) (edgetpcounter)).second.sources.add(edgetpcounter);
        ((EdgePairCounter) (edgetpcounter)).first.sources.add(edgetpcounter);
        ((EdgePairCounter) (edgetpcounter)).second.indexMap.put(((EdgePairCounter) (edgetpcounter)).first, edgetpcounter);
        ((EdgePairCounter) (edgetpcounter)).first.indexMap.put(((EdgePairCounter) (edgetpcounter)).second, edgetpcounter);
        ((EdgePairCounter) (edgetpcounter)).second.mapAll(((EdgePairCounter) (edgetpcounter)).first.links, ((EdgePairCounter) (edgetpcounter)).first);
        ((EdgePairCounter) (edgetpcounter)).first.mapAll(((EdgePairCounter) (edgetpcounter)).second.links, ((EdgePairCounter) (edgetpcounter)).second);
        return edgetpcounter;
    }

    /**
     * Groups the given chains; returns null when fewer than two are given.
     */
    public ConstraintGroup createCluster(
        Collection collection)
    {
        // With zero or one chain no group is made and null is returned.
        ConstraintGroup constraintgroup = null;
        if(collection.size() > 1)
        {
            constraintgroup = new ConstraintGroup(0);
            // The index is the set size at creation and serves as the comparator's tie-breaker.
            constraintgroup.setIndex(clusters.size());
            Chain chain;
            EdgePairCounter edgetpcounter;
            for(Iterator iterator = collection.iterator(); iterator.hasNext();)
            {
                chain = (Chain)iterator.next();
                constraintgroup.addItem(chain);
                chain.addLink(constraintgroup);
                // The for header runs mapTo after each step: for every counter of the chain, the
                // chain at its other end maps the new group to this chain.
                for(Iterator iterator1 = chain.getSources().iterator(); iterator1.hasNext(); edgetpcounter.getOpposite(chain).mapTo(constraintgroup, chain))
                    edgetpcounter = (EdgePairCounter)iterator1.next();

            }

            // Added to the sorted set only after all items are in, so it is filed under its final
            // item count.
            clusters.add(constraintgroup);
        }
        return constraintgroup;
    }

    public boolean mergeNodes(
        Chain chain,
        Chain chain1)
    {
        // Same merge with no merger to notify.
        return mergeNodesNotifying(chain, chain1, null);
    }

    /**
     * Moves everything of the second chain into the first one and removes the
     * second chain.
     */
    public boolean mergeNodesNotifying(
        Chain chain,
        Chain chain1,
        ComponentMerger componentmerger)
    {
        // Moves items one at a time from the head of the second chain to the tail of the first,
        // keeping their order.
        for(; !chain1.items.isEmpty(); chain.items.addLast(chain1.items.removeFirst()));
        Iterator iterator = chain1.links.iterator();
        do
        {
            if(!iterator.hasNext())
                break;
            ConstraintGroup constraintgroup = (ConstraintGroup)iterator.next();
            // The group leaves the sorted set while its items change and goes back in, so its
            // position matches the new count.
            clusters.remove(constraintgroup);
            constraintgroup.removeItem(chain1);
            constraintgroup.addItem(chain);
            clusters.add(constraintgroup);
            // A group left with a single item no longer joins several chains, so it is dropped
            // from the set and emptied, and reported through addFirstEdge. Any other group is
            // linked to the first chain and reported through addSecondEdge.
            if(constraintgroup.getItems().size() == 1)
            {
                clusters.remove(constraintgroup);
                constraintgroup.removeItem(chain);
                chain.removeLink(constraintgroup);
                if(componentmerger != null)
                    componentmerger.addFirstEdge(constraintgroup);
            } else
            {
                chain.addLink(constraintgroup);
                if(componentmerger != null)
                    componentmerger.addSecondEdge(constraintgroup);
            }
        } while(true);
        // Each counter of the second chain is either combined with a counter the first chain
        // already has towards the same neighbour, or moved over to the first chain.
        for(iterator = chain1.sources.iterator(); iterator.hasNext();)
        {
            EdgePairCounter edgetpcounter = (EdgePairCounter)iterator.next();
            Chain chain2 = edgetpcounter.getOpposite(chain);
            iterator.remove();
            EdgePairCounter edgetpcounter1 = (EdgePairCounter)chain.indexMap.get(chain2);
            if(edgetpcounter1 != null)
                combineEdges(edgetpcounter, edgetpcounter1);
            else
                reattachEdge(edgetpcounter, chain1, chain);
        }

        // The second chain is left empty and removed from the list; the result is true in every
        // case.
        chain1.sources.clear();
        chain1.links.clear();
        chain1.indexMap.clear();
        nodes.remove(chain1);
        return true;
    }

    /**
     * Replaces the old chain with the new one at whichever end of the counter it occupies,
     * updating sources and index maps at both ends. It then unmaps the old chain's groups and
     * remaps each end's groups to the other. A counter holding the old chain at neither end is
     * left unchanged.
     */
    private void reattachEdge(
        EdgePairCounter edgetpcounter,
        Chain chain,
        Chain chain1)
    {
        if(chain == ((EdgePairCounter) (edgetpcounter)).second)
        {
            chain.sources.remove(edgetpcounter);
            chain.indexMap.remove(((EdgePairCounter) (edgetpcounter)).first);
            edgetpcounter.second = chain1;
            edgetpcounter.second.sources.add(edgetpcounter);
            edgetpcounter.second.indexMap.put(edgetpcounter.first, edgetpcounter);
            edgetpcounter.first.indexMap.remove(chain);
            edgetpcounter.first.indexMap.put(edgetpcounter.second, edgetpcounter);
            edgetpcounter.first.unmapAll(chain.links);
            edgetpcounter.first.mapAll(edgetpcounter.second.links, edgetpcounter.second);
            edgetpcounter.second.mapAll(edgetpcounter.first.links, edgetpcounter.first);
        } else
        if(chain == ((EdgePairCounter) (edgetpcounter)).first)
        {
            chain.sources.remove(edgetpcounter);
            chain.indexMap.remove(((EdgePairCounter) (edgetpcounter)).second);
            edgetpcounter.first = chain1;
            edgetpcounter.first.sources.add(edgetpcounter);
            edgetpcounter.first.indexMap.put(edgetpcounter.second, edgetpcounter);
            edgetpcounter.second.indexMap.remove(chain);
            edgetpcounter.second.indexMap.put(edgetpcounter.first, edgetpcounter);
            edgetpcounter.second.unmapAll(chain.links);
            edgetpcounter.second.mapAll(edgetpcounter.first.links, edgetpcounter.first);
            edgetpcounter.first.mapAll(edgetpcounter.second.links, edgetpcounter.second);
        }
    }

    /**
     * Adds the first counter's counts into the second, which survives. Where both share an end,
     * the extra-edge counts for that side are summed and the first counter is unhooked from both
     * chains; otherwise the smaller count is kept. Example: extraEdgesPos values 2 and 3 give 5
     * with the same first chain, otherwise 2.
     */
    private void combineEdges(
        EdgePairCounter edgetpcounter,
        EdgePairCounter edgetpcounter1)
    {
        edgetpcounter1.minCount += edgetpcounter.minCount;
        edgetpcounter1.bothCount += edgetpcounter.bothCount;
        edgetpcounter1.maxCount += edgetpcounter.maxCount;
        edgetpcounter1.bothCount += edgetpcounter.oppositeCount;
        if(edgetpcounter1.second == edgetpcounter.second)
        {
            edgetpcounter1.extraEdgesNeg += edgetpcounter.extraEdgesNeg;
            edgetpcounter.first.sources.remove(edgetpcounter);
            edgetpcounter.first.indexMap.remove(edgetpcounter.second);
            edgetpcounter.second.sources.remove(edgetpcounter);
            edgetpcounter.second.indexMap.remove(edgetpcounter.first);
            edgetpcounter1.second.mapAll(edgetpcounter.first.links, edgetpcounter1.first);
        } else
        {
            edgetpcounter1.extraEdgesNeg = Math.min(edgetpcounter1.extraEdgesNeg, edgetpcounter.extraEdgesNeg);
        }
        if(edgetpcounter1.first == edgetpcounter.first)
        {
            edgetpcounter1.extraEdgesPos += edgetpcounter.extraEdgesPos;
            edgetpcounter.second.sources.remove(edgetpcounter);
            edgetpcounter.second.indexMap.remove(edgetpcounter.first);
            edgetpcounter.first.sources.remove(edgetpcounter);
            edgetpcounter.first.indexMap.remove(edgetpcounter.second);
            edgetpcounter1.first.mapAll(edgetpcounter.second.links, edgetpcounter1.second);
        } else
        {
            edgetpcounter1.extraEdgesPos = Math.min(edgetpcounter1.extraEdgesPos, edgetpcounter.extraEdgesPos);
        }
    }

    public TSNoDuplicateList getNodes()
    {
        return nodes;
    }

    /**
     * The live sorted set; a caller that changes a group's item count must remove the group and
     * re-add it to keep the order valid.
     */
    public TSTreeSet getClusters()
    {
        return clusters;
    }

    private TSNoDuplicateList nodes;
    private TSTreeSet clusters;
}
