package com.ralrotro.visualization;

import com.ralrotro.common.ExtendedLinkedList;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSGNode;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.util.TSArrayList;
import com.ralrotro.util.TSSort;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Layout algorithm compacting nodes along the horizontal and vertical axes. 
 * <p>
 * Nodes are grouped into bands along the current axis. The space that is
 * free before and after each band is measured and the bands are shifted
 * towards each other, keeping a minimum separation between them. Finally
 * all nodes are shifted by half the total shift to center the result.
 *  
 */
class NodeCompactor extends OwnedAction
{    
    /**
     * Performs horizontal and vertical compacting packing.
     */
    protected void doExecute()
    {
        // The owner must be a ModelSettings. Every item needs a TSConstRect in the properties map,
        // keyed by the node.
        ModelSettings s = (ModelSettings)getOwner();
        graph = s.getGraph();
        nodes = s.getItems();
        nodeRects = s.getProperties();
        gap = s.getSpacing();
        graphNodes = GraphUtils.collectNodes(graph);

        // The vertical pass sees the horizontal moves already applied to nodes, while the
        // rectangles in nodeRects stay as given.
        layoutAxis(horizontalAxis);
        layoutAxis(verticalAxis);
    }
    
    /**
     * Evenly layouts the current axis.
     * @param a the axis to layout.
     */
    private void layoutAxis(int a)
    {
        axis = a;
        buildEvents();
        shiftGroups();
    }
    
    /**
     * Builds event list for the current graph.
     */
    private void buildEvents()
    {
        // Two events per node, one at each edge.
        TSArrayList nodeEvents = new TSArrayList(2*graphNodes.size());
        TSArrayList rectEvents = new TSArrayList(2*nodes.size());
        
        addEvents(nodeEvents, rectEvents);
        computeGaps(nodeEvents, rectEvents);
    }
    
    /**
     * Adds events to the input event list for each node.
     * @param nodeEvents the node events.
     * @param rectEvents the rectangle events.
     */
    private void addEvents(List nodeEvents, List rectEvents)
    {
        for(Iterator i = graphNodes.iterator(); i.hasNext(); )
        {
            TSGNode n = (TSGNode)i.next();
            
            // Index 1 marks a low edge that opens a span; index 2 marks a high edge that closes
            // it.
            nodeEvents.add(new NodeRank(n, lowEdge(n), 1));
            nodeEvents.add(new NodeRank(n, highEdge(n), 2));
        }
        
        for(Iterator i = nodes.iterator(); i.hasNext(); )
        {
            TSGNode n = (TSGNode)i.next();
            
            rectEvents.add(new NodeRank(n, lowRectEdge(n), 1));
            rectEvents.add(new NodeRank(n, highRectEdge(n), 2));
        }
        Comparator comp = new Comparator()
        {
            public int compare(Object o1, Object o2)
            {
                // Events are ordered only by their coordinate along the axis.
                return GraphUtils.sign(((NodeRank)o1).getDistance() - ((NodeRank)o2).getDistance());
            }
        };
        TSSort.sort(nodeEvents, comp);
        TSSort.sort(rectEvents, comp);
    }
    
    /**
     * Builds node groups with associated gap data to the right and left of each node.
     * @param nodeEvents the node events.
     * @param rectEvents the rectangle events.
     */
    private void computeGaps(List nodeEvents, List rectEvents)
    {
        // A band is a run of nodes whose spans overlap along the axis. depth counts the spans
        // currently open.
        groups = new ExtendedLinkedList();
        int i1 = 0, i2 = 0;
        NodeBand band = null;
        int depth = 0;
        double gap1 = 0.0, gap2 = 0.0;
        boolean atLeastOne = false;
        while((i1 < nodeEvents.size()) || (i2 < rectEvents.size()))
        {
            NodeRank e1 = null;
            NodeRank e2 = null;
            
            if(i1 < nodeEvents.size())
            {
                e1 = (NodeRank)nodeEvents.get(i1);
            }
            
            if(i2 < rectEvents.size())
            {
                e2 = (NodeRank)rectEvents.get(i2);
            }
            
            // On equal coordinates the rectangle event goes first, because the test is strict <.
            if((e1 != null) && ((e2 == null) || (e1.getDistance() < e2.getDistance())))
            {
                if(e1.getIndex() == 1)
                {
                    if(depth == 0)
                    {
                        //Starting a new node group
                        if(band != null)
                        {
                            band.setAfter(gap2);
                        }
                        
                        band = new NodeBand();
                        groups.add(band);
                        band.setStart(e1.getDistance());
                    }
                    band.addNode(e1.getNode());
                    ++depth;
                    // gap2 is the most any rectangle's high edge exceeds its own node's high edge,
                    // among rectangles closed since the last node opened.
                    gap2 = 0.0;
                }
                else
                {
                    --depth;
                    if(depth == 0)
                    {
                        //Finishing the node group
                        band.setEnd(e1.getDistance());
                        band.setBefore(gap1);
                        gap1 = 0.0;
                        // atLeastOne marks that some node closed while others in the band were
                        // still open.
                        atLeastOne = false;
                    }
                    else
                    {
                        atLeastOne = true;
                    }
                }
                ++i1;
            }
            else
            {
                // Processing an event from rectEvents
                if(e2.getIndex() == 1)
                {
                    // Only check for previous rects if not inside a group
                    if(!atLeastOne)
                    {
                        // gap1 is the most a rectangle's low edge lies below its own node's low
                        // edge. It is only collected while atLeastOne is false.
                        gap1 = Math.max(gap1, lowEdge(e2.getNode())-e2.getDistance());
                    }
                }
                else
                {
                    gap2 = Math.max(gap2, e2.getDistance()-highEdge(e2.getNode()));
                }
                ++i2;
            }
        }
        //Finish off final group
        if(band != null)
        {
            band.setAfter(gap2);
        }
    }
    
    /**
     * Shift each group to compact the layout.
     */
    private void shiftGroups()
    {
        double shift = 0;
        // Move each band by the shift accumulated so far
        Iterator i = groups.iterator();
        if(i.hasNext())
        {
            NodeBand prev = (NodeBand)i.next();
            while(i.hasNext())
            {
                NodeBand n = (NodeBand)i.next();
                // Example: prev ends at 100, n starts at 160, gap 20, after 5 and before 10. Then
                // min(160-100-40, 15) gives 15. Clamping at 0 keeps bands from moving apart, and
                // the shift adds up over all bands.
                double newShift = shift + Math.max(0, Math.min(n.getStart()-prev.getEnd()-2*gap, prev.getAfter()+n.getBefore()));
                shift = newShift;
                for(Iterator i2 = n.getNodes().iterator(); i2.hasNext(); )
                {
                    // The first band never moves in this loop; each later band moves by the total
                    // shift so far.
                    moveNode((TSGNode)i2.next(), -shift);
                }
                prev = n;
            }
        }
        // Shift entire grid to center it
        for(Iterator i2 = graphNodes.iterator(); i2.hasNext(); )
        {
            // Every node moves back by half the total shift, including the first band, so the
            // result is centred on its old span.
            moveNode((TSGNode)i2.next(), shift/2);
        }
    }

    /**
     * Gets the low edge of the input node.
     * @param n the node.
     * @return the low edge of the input node.
     */
    private double lowEdge(TSGNode n)
    {
        if(axis == horizontalAxis)
        {
            return n.getLocalLeft();
        }
        else
        {
            // On the vertical axis bottom is the low edge and top the high edge, so coordinates
            // grow upward.
            return n.getLocalBottom();
        }
    }
    
    /**
     * Gets the high edge of the input node.
     * @param n the node.
     * @return the high edge of the input node.
     */
    private double highEdge(TSGNode n)
    {
        if(axis == horizontalAxis)
        {
            return n.getLocalRight();
        }
        else
        {
            return n.getLocalTop();
        }
    }
    
    /**
     * Moves the node on the axis.
     * @param n the node.
     * @param offset the movement offset.
     */
    private void moveNode(TSGNode n, double offset)
    {
        if(axis == horizontalAxis)
        {
            n.moveByLocal(offset, 0);
        }
        else
        {
            n.moveByLocal(0, offset);
        }
    }
    
    /**
     * Gets the low edge of the rectangle of the input node.
     * @param n the node.
     * @return the low edge of the node's rectangle.
     */
    private double lowRectEdge(TSGNode n)
    {
        if(axis == horizontalAxis)
        {
            // Throws if a node in nodes has no TSConstRect in nodeRects.
            return ((TSConstRect)nodeRects.get(n)).getLeft();
        }
        else
        {
            return ((TSConstRect)nodeRects.get(n)).getBottom();
        }
    }
    
    /**
     * Gets the high edge of the rectangle of the input node.
     * @param n the node.
     * @return the high edge of the node's rectangle.
     */
    private double highRectEdge(TSGNode n)
    {
        if(axis == horizontalAxis)
        {
            return ((TSConstRect)nodeRects.get(n)).getRight();
        }
        else
        {
            return ((TSConstRect)nodeRects.get(n)).getTop();
        }
    }


    /** the graph to compact */
    private TSDGraph graph = null;
    /** the list of used nodes */
    private List nodes = Collections.EMPTY_LIST;
    /** the rectangle corresponding to each used node */
    private Map nodeRects = null;
    /** the gap between each compacted band */
    private double gap = 20.0;
    
    /** the list of all nodes */
    private List graphNodes;
    /** the axis currently being processed */
    private int axis;
    /** the list of node bands being processed */
    private List groups;

    /** constant indicating the horizontal axis */
    private static final int horizontalAxis = 1;
    /** constant indicating the vertical axis */
    private static final int verticalAxis = 2;
}
