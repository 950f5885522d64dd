// Stand-in: plain replacement for the graph library's missing incremental separation-constraint graph; holds only the members the existing code calls.
package com.ralrotro.visualization;

import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSNode;
import com.ralrotro.util.TSArrayList;
import com.ralrotro.util.TSHashMap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A graph of separation constraints. Each node is an ExtentNode whose extent is its least
 * position that meets every constraint; an edge a-b with weight w (a WeightedEdge) asks for
 * extent(b) >= extent(a) + w. A root node at extent 0 has an edge of the lower bound to every
 * other node. An edge that would close a cycle longer than the separation tolerance is refused,
 * and getCycleExcess tells by how much its weight must shrink.
 * <p>
 * Changes are recorded in undo levels: clearCurrentLevel undoes the changes of the current level,
 * popUndoLevel closes the current level and keeps its changes in the level below.
 */
public class ConstraintGraph2 extends TSGraph
{
    /**
     * The length a cycle may have and still count as met.
     */
    private double separation;

    private double lowerBound;

    private double cycleExcess;

    private ExtentNode root;

    /**
     * The open undo levels; each is a list of changes, the latest last.
     */
    private final List levels = new ArrayList();


    /**
     * @param capacityHint the number of nodes expected.
     */
    public ConstraintGraph2(int capacityHint)
    {
        this.root = (ExtentNode) super.addNode();
    }


    public void setSeparation(double separation)
    {
        this.separation = separation;
    }


    public void setLowerBound(double lowerBound)
    {
        this.lowerBound = lowerBound;
    }


    /**
     * @return the root node, to which every other node is bound.
     */
    public ExtentNode getExistingRootNode()
    {
        return this.root;
    }


    /**
     * @return how much longer than allowed the cycle was that the last refused edge would have
     *         closed.
     */
    public double getCycleExcess()
    {
        return this.cycleExcess;
    }


    /**
     * Adds a node at the lower bound, bound to the root.
     */
    @Override
    public TSNode addNode()
    {
        ExtentNode node = (ExtentNode) super.addNode();
        record(new Change(node, null, 0.0));
        node.setExtent(this.root.getExtent() + this.lowerBound);
        addWeightedEdge(this.root, node, this.lowerBound);
        return node;
    }


    /**
     * Adds the constraint extent(target) >= extent(source) + weight and moves the nodes it pushes.
     *
     * @return the new edge, or null if the constraint would close a cycle longer than the
     *         separation tolerance; getCycleExcess then gives that excess.
     */
    public WeightedEdge addConstrainedEdge(TSNode source, TSNode target, double weight)
    {
        double back = longestPath(target, source);
        if (!Double.isNaN(back) && weight + back > this.separation)
        {
            this.cycleExcess = weight + back;
            return null;
        }
        WeightedEdge edge = addWeightedEdge(source, target, weight);
        propagate(target, ((ExtentNode) source).getExtent() + weight);
        return edge;
    }


    public void pushUndoLevel()
    {
        this.levels.add(new ArrayList());
    }


    /**
     * Closes the current level; its changes join the level below, if any.
     */
    public void popUndoLevel()
    {
        if (this.levels.isEmpty())
        {
            return;
        }
        List top = (List) this.levels.remove(this.levels.size() - 1);
        if (!this.levels.isEmpty())
        {
            ((List) this.levels.get(this.levels.size() - 1)).addAll(top);
        }
    }


    /**
     * Undoes the changes of the current level, latest first; the level stays open.
     */
    public void clearCurrentLevel()
    {
        if (this.levels.isEmpty())
        {
            return;
        }
        List top = (List) this.levels.get(this.levels.size() - 1);
        for (int i = top.size() - 1; i >= 0; i--)
        {
            Change change = (Change) top.get(i);
            if (change.edge != null)
            {
                if (change.edge.isOwned())
                {
                    remove(change.edge);
                }
            }
            else if (change.moved)
            {
                change.node.setExtent(change.oldExtent);
            }
            else if (change.node.isOwned())
            {
                remove(change.node);
            }
        }
        top.clear();
    }


    @Override
    protected TSNode newNode()
    {
        return new ExtentNode();
    }


    @Override
    protected TSEdge newEdge()
    {
        return new WeightedEdge();
    }


    private WeightedEdge addWeightedEdge(TSNode source, TSNode target, double weight)
    {
        WeightedEdge edge = (WeightedEdge) addEdge(source, target);
        edge.setWeight(weight);
        record(new Change(null, edge, 0.0));
        return edge;
    }


    /**
     * Raises the node to the given extent if it lies lower, then every node its out-edges push.
     */
    private void propagate(TSNode start, double extent)
    {
        List queue = new TSArrayList();
        raise((ExtentNode) start, extent, queue);
        for (int i = 0; i < queue.size(); i++)
        {
            ExtentNode node = (ExtentNode) queue.get(i);
            for (Iterator it = node.outEdges().iterator(); it.hasNext();)
            {
                WeightedEdge edge = (WeightedEdge) it.next();
                raise((ExtentNode) edge.getTargetNode(), node.getExtent() + edge.getWeight(),
                    queue);
            }
        }
    }


    private void raise(ExtentNode node, double extent, List queue)
    {
        if (extent > node.getExtent() + this.separation)
        {
            Change change = new Change(node, null, node.getExtent());
            change.moved = true;
            record(change);
            node.setExtent(extent);
            queue.add(node);
        }
    }


    /**
     * @return the weight of the heaviest path from one node to another, or NaN if there is none.
     */
    private double longestPath(TSNode from, TSNode to)
    {
        Map dist = new TSHashMap();
        dist.put(from, Double.valueOf(0.0));
        List queue = new TSArrayList();
        queue.add(from);
        // The graph holds no cycle longer than the tolerance, so the relaxation settles.
        for (int i = 0; i < queue.size(); i++)
        {
            TSNode node = (TSNode) queue.get(i);
            double d = ((Double) dist.get(node)).doubleValue();
            for (Iterator it = node.outEdges().iterator(); it.hasNext();)
            {
                WeightedEdge edge = (WeightedEdge) it.next();
                TSNode next = edge.getTargetNode();
                Double old = (Double) dist.get(next);
                double nd = d + edge.getWeight();
                if (old == null || nd > old.doubleValue() + this.separation)
                {
                    dist.put(next, Double.valueOf(nd));
                    queue.add(next);
                }
            }
        }
        Double result = (Double) dist.get(to);
        return result == null ? Double.NaN : result.doubleValue();
    }


    private void record(Change change)
    {
        if (!this.levels.isEmpty())
        {
            ((List) this.levels.get(this.levels.size() - 1)).add(change);
        }
    }


    /**
     * One recorded change: an added edge, an added node, or a node moved from its old extent.
     */
    private static class Change
    {
        final ExtentNode node;

        final WeightedEdge edge;

        final double oldExtent;

        boolean moved;


        Change(ExtentNode node, WeightedEdge edge, double oldExtent)
        {
            this.node = node;
            this.edge = edge;
            this.oldExtent = oldExtent;
        }
    }
}
