// Stand-in: plain replacement for the graph library's missing layout graph; holds only the members the existing code calls.
package com.ralrotro.visualization;

import com.ralrotro.drawing.TSDNode;
import com.ralrotro.util.TSArrayList;
import com.ralrotro.util.TSHashMap;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The graph of layout items and the constraints between them that layout operations work on:
 * the shape of each drawing node, a port for each constraint graph node, the anchor items with
 * their edges, and the spacing, separation, gap and link constraints added to it.
 */
public class LayoutGraph
{
    private double scale;

    private final Map elements = new TSHashMap();

    private final Map ports = new TSHashMap();

    private final List anchorNodes = new TSArrayList();

    private final Map anchorEdges = new TSHashMap();

    private final List separations = new TSArrayList();

    private final List gaps = new TSArrayList();

    private final List links = new TSArrayList();


    /**
     * @return the value added to a distance between two ports before it is checked.
     */
    public double getScale()
    {
        return this.scale;
    }


    /**
     * @return the shape of the given drawing node, or null.
     */
    public NodeBounds2 getElement(TSDNode node)
    {
        return (NodeBounds2) this.elements.get(node);
    }


    /**
     * @return the port of the given constraint graph node, made on first use.
     */
    public EdgeRef getOrCreatePort(TypedNode node)
    {
        EdgeRef port = (EdgeRef) this.ports.get(node);
        if (port == null)
        {
            port = new EdgeRef();
            this.ports.put(node, port);
        }
        return port;
    }


    public List getAnchorNodes()
    {
        return this.anchorNodes;
    }


    /**
     * @return the edges along the given anchor item; empty if it has none.
     */
    public List getAnchorEdges(ItemRef anchor)
    {
        List edges = (List) this.anchorEdges.get(anchor);
        return edges != null ? edges : Collections.EMPTY_LIST;
    }


    /**
     * Links the two items without a distance.
     */
    public void linkNodes(EdgeRef tail, EdgeRef head)
    {
        this.links.add(new Separation(tail, head, 0, 0));
    }


    /**
     * Keeps the head between minimum and maximum beyond the tail.
     */
    public void addRangedSeparation(EdgeRef tail, EdgeRef head, double minimum, double maximum)
    {
        this.separations.add(new Separation(tail, head, minimum, maximum));
    }


    /**
     * Keeps the second item at least the spacing beyond the first.
     */
    public void addSpacingConstraint(EdgeRef first, EdgeRef second, double spacing)
    {
        this.separations.add(new Separation(first, second, spacing, Double.POSITIVE_INFINITY));
    }


    /**
     * @return whether a spacing or separation between the two items, in this order, was added.
     */
    public boolean hasSpacingConstraint(EdgeRef first, EdgeRef second)
    {
        for (Iterator iter = this.separations.iterator(); iter.hasNext();)
        {
            Separation separation = (Separation) iter.next();
            if (separation.tail == first && separation.head == second)
            {
                return true;
            }
        }
        return false;
    }


    /**
     * Keeps the items from innerFirst to innerLast the gap away from the range outerFirst to
     * outerLast.
     */
    public void addGapConstraint(EdgeRef outerFirst, EdgeRef outerLast, EdgeRef innerFirst, EdgeRef innerLast, int gap)
    {
        this.gaps.add(new Gap(outerFirst, outerLast, innerFirst, innerLast, gap));
    }


    /**
     * A distance range between two items.
     */
    private static class Separation
    {
        final EdgeRef tail;

        final EdgeRef head;

        final double minimum;

        final double maximum;


        Separation(EdgeRef tail, EdgeRef head, double minimum, double maximum)
        {
            this.tail = tail;
            this.head = head;
            this.minimum = minimum;
            this.maximum = maximum;
        }
    }


    /**
     * A gap between a range of items and the items inside it.
     */
    private static class Gap
    {
        final EdgeRef outerFirst;

        final EdgeRef outerLast;

        final EdgeRef innerFirst;

        final EdgeRef innerLast;

        final int gap;


        Gap(EdgeRef outerFirst, EdgeRef outerLast, EdgeRef innerFirst, EdgeRef innerLast, int gap)
        {
            this.outerFirst = outerFirst;
            this.outerLast = outerLast;
            this.innerFirst = innerFirst;
            this.innerLast = innerLast;
            this.gap = gap;
        }
    }
}
