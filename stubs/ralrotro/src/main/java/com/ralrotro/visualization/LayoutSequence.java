// Stand-in: plain replacement for the graph library's missing layout operation sequence; holds only the members the existing code calls.
package com.ralrotro.visualization;

import com.ralrotro.common.ObjectHashSet;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.complexity.TSNestingManager;

import java.util.Collection;
import java.util.Set;

/**
 * The settings a sequence of layout operations runs with on a drawing: its connector routing, the
 * edges to route, the drawing objects left out and the elements kept fixed.
 */
public class LayoutSequence
{
    /**
     * The connector routing of the sequence.
     */
    ConnectorRouting routing;

    /**
     * The edges to route besides those of the graphs, or null.
     */
    Collection edges;

    /**
     * Whether all visible edges of the graphs are routed.
     */
    boolean routeAllEdges = true;

    /**
     * Whether the edge nesting is summed per frame as well.
     */
    boolean sumNestingPerFrame;

    /**
     * Whether every connector gets a view, not only those of routed edges.
     */
    boolean useAllConnectors;

    /**
     * The drawing objects the sequence leaves out.
     */
    final Set excludedObjects = new ObjectHashSet();

    private final DrawingView drawing;

    private final boolean fixedCompression;

    private Set fixedElements = new ObjectHashSet();


    /**
     * Makes the sequence on the given drawing; fixedCompression is kept but not used by this
     * stand-in.
     */
    public LayoutSequence(DrawingView drawing, boolean fixedCompression)
    {
        this.drawing = drawing;
        this.fixedCompression = fixedCompression;
    }


    /**
     * @return the graph of the drawing.
     */
    public TSDGraph getGraph()
    {
        return this.drawing.getGraph();
    }


    /**
     * Sets the drawing objects the sequence keeps fixed.
     */
    public void setFixedElements(Set fixedElements)
    {
        this.fixedElements = fixedElements;
    }


    /**
     * @return whether the given graph is one of the fixed elements.
     */
    public boolean isFixed(TSDGraph graph)
    {
        return this.fixedElements.contains(graph);
    }


    /**
     * @return whether the frame of the given graph keeps its place: the graph or the node it is
     *         nested in is fixed.
     */
    public boolean isFrameFixed(TSDGraph graph)
    {
        return this.isFixed(graph) || this.fixedElements.contains(TSNestingManager.nestedWithinNode(graph));
    }
}
