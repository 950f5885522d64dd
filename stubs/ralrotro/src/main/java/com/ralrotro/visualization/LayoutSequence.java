// Stand-in: plain replacement for the graph library's missing layout operation sequence; holds only the members the existing code calls.
package com.ralrotro.visualization;

import com.ralrotro.common.ObjectHashSet;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.complexity.TSNestingManager;
import com.ralrotro.util.TSArrayList;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * The settings a sequence of layout operations runs with on a drawing: its connector routing, the
 * edges to route, the drawing objects left out and the elements kept fixed; and the operations
 * themselves, which run in the order they were added on the layout graph the sequence builds of
 * its graphs (with GraphLayoutBuilder). This stand-in adds no work of its own between them.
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

    /**
     * The edges whose routes stay as they are; kept, not used by this stand-in.
     */
    List pinnedEdges;

    /**
     * Whether only part of the drawing is laid out again; kept, not used by this stand-in.
     */
    boolean partialRelayout;

    /**
     * The connectors that keep their place; kept, not used by this stand-in.
     */
    Collection fixedPorts;

    /**
     * The spacing, overlap and resize policies of the drawing; kept, not used by this stand-in.
     */
    int spacingPolicy;

    int overlapPolicy;

    int resizePolicy;

    private final List operations = new TSArrayList();

    private final List graphs = new TSArrayList();

    private final StepLog stepLog = new StepLog();

    private DrawingView layoutDrawing;

    private SpacingCalculator spacingCalculator;

    private LayoutSequence previous;

    private LayoutGraph model;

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


    /**
     * Adds the given operation at the end of the sequence.
     */
    public void add(LayoutOperation operation)
    {
        this.operations.add(operation);
    }


    /**
     * Gets the given graph ready to be laid out: brings its bounds up to date.
     */
    public void prepareGraph(TSDGraph graph)
    {
        graph.updateBounds();
    }


    /**
     * Adds the given graph to the graphs the layout graph of the sequence is built of.
     */
    public void registerGraph(TSDGraph graph)
    {
        if (!this.graphs.contains(graph))
        {
            this.graphs.add(graph);
        }
    }


    /**
     * @return the graphs registered with this sequence, the first registered first.
     */
    public List getGraphs()
    {
        return this.graphs;
    }


    /**
     * Adds a step of the given name to the step log.
     */
    public void registerStep(String name)
    {
        this.stepLog.register(name);
    }


    /**
     * @return the log of the steps of this sequence.
     */
    public StepLog getStepLog()
    {
        return this.stepLog;
    }


    /**
     * Sets the drawing and spacing the layout graph is built with, and the sequence that ran
     * before this one (or null), whose layout graph gives the bounds of the elements it holds.
     */
    public void initialize(DrawingView drawing, SpacingCalculator spacingCalculator, LayoutSequence previous)
    {
        this.layoutDrawing = drawing;
        this.spacingCalculator = spacingCalculator;
        this.previous = previous;
    }


    /**
     * @return the layout graph the operations ran on, or null before the sequence ran.
     */
    public LayoutGraph getModel()
    {
        return this.model;
    }


    /**
     * Builds the layout graph of the registered graphs and runs each operation on it, in the order
     * they were added; each operation's time goes to the step log under its name.
     */
    public void run()
    {
        GraphLayoutBuilder builder = new GraphLayoutBuilder(this,
            this.layoutDrawing != null ? this.layoutDrawing : this.drawing,
            this.spacingCalculator,
            this.previous != null ? this.previous.model : null);
        this.model = builder.buildLayout(null, this.graphs);
        for (Iterator i = this.operations.iterator(); i.hasNext();)
        {
            LayoutOperation operation = (LayoutOperation) i.next();
            String name = operation.getName();
            this.stepLog.start(name);
            operation.supports(this.model);
            this.stepLog.stop(name);
            this.stepLog.record(name);
        }
    }
}
