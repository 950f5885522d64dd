// Stand-in: plain replacement for the graph library's missing base of the graph and routing inputs; holds only the members the existing code calls.
package com.ralrotro.visualization;

import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSLabel;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.service.layout.TSBundleConstraint;
import com.ralrotro.util.TSArrayList;
import com.ralrotro.util.TSHashMap;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * An input on a graph: the graph, the side index of each edge end, the nodes each edge is to
 * pass through, tolerances, what the layout keeps fixed or may move, spacings and margins, and a
 * flag that tells that the input changed since values derived from it were cached.
 */
public class DrawingView extends AbstractNodeMap implements RoutingInput
{
    /**
     * Set when the graph of this input changes.
     */
    protected boolean dirty;

    private boolean cacheEnabled;

    private TSDGraph graph;

    private final Map sourceSides = new TSHashMap();

    private final Map targetSides = new TSHashMap();

    private final Map routeNodes = new TSHashMap();

    private boolean sameSide;

    private double xTolerance;

    private double yTolerance;

    private Set movableConnectors;

    private List fixedLabels;

    private final Set fixedPositionNodes = new HashSet();

    private final Set fixedSizeNodes = new HashSet();

    private final Set fixedGraphs = new HashSet();

    private final Set fixedEdges = new HashSet();

    private double horizontalEdgeSpacing;

    private double verticalEdgeSpacing;

    private double horizontalNodeSpacing;

    private double verticalNodeSpacing;

    private double horizontalEdgeMargin;

    private double verticalEdgeMargin;


    public void setCacheEnabled(boolean cacheEnabled)
    {
        this.cacheEnabled = cacheEnabled;
    }


    /**
     * Called for each graph added to this input; marks the input changed.
     */
    protected void initializeGraph(TSDGraph graph)
    {
        this.dirty = true;
    }


    /**
     * @return whether this input has a graph.
     */
    public boolean isValid()
    {
        return this.graph != null;
    }


    public TSDGraph getGraph()
    {
        return this.graph;
    }


    public void setGraph(TSDGraph graph)
    {
        this.graph = graph;
        this.dirty = true;
    }


    /**
     * @return the graph of this input, which all its graphs lie in.
     */
    public TSDGraph getRootGraph()
    {
        return this.graph;
    }


    /**
     * @return the graphs of this input: its graph, if set.
     */
    public List getGraphs()
    {
        List graphs = new TSArrayList();
        if (this.graph != null)
        {
            graphs.add(this.graph);
        }
        return graphs;
    }


    /**
     * Sets the side index of the source end of the given edge.
     */
    public void setSourceSide(TSDEdge edge, int side)
    {
        this.sourceSides.put(edge, Integer.valueOf(side));
    }


    /**
     * Sets the side index of the target end of the given edge.
     */
    public void setTargetSide(TSDEdge edge, int side)
    {
        this.targetSides.put(edge, Integer.valueOf(side));
    }


    /**
     * @return the side index of the source end of the given edge; 0 if none is set.
     */
    public int getSourceIndex(TSDEdge edge)
    {
        Integer side = (Integer) this.sourceSides.get(edge);
        return side != null ? side.intValue() : 0;
    }


    /**
     * @return the side index of the target end of the given edge; 0 if none is set.
     */
    public int getTargetIndex(TSDEdge edge)
    {
        Integer side = (Integer) this.targetSides.get(edge);
        return side != null ? side.intValue() : 0;
    }


    /**
     * @return the x (horizontal) or y coordinate of the end (target clipping point) of the given
     *         edge; 0 for anything else.
     */
    public double getEndCoordinate(Object object, boolean horizontal)
    {
        if (object instanceof TSDEdge)
        {
            TSConstPoint end = ((TSDEdge) object).getTargetClippingPoint();
            return horizontal ? end.getX() : end.getY();
        }
        return 0;
    }


    /**
     * @return the right (horizontal) or bottom coordinate of the bounds of the given graph.
     */
    public double getGraphEndCoordinate(TSDGraph graph, boolean horizontal)
    {
        TSConstRect bounds = graph.getBounds();
        return horizontal ? bounds.getRight() : bounds.getBottom();
    }


    /**
     * Sets the nodes the given edge is to pass through.
     */
    public void setRouteNodes(TSDEdge edge, List nodes)
    {
        this.routeNodes.put(edge, nodes);
    }


    /**
     * @return the nodes the given edge is to pass through, or null if none are set.
     */
    public List getRouteNodes(TSDEdge edge)
    {
        return (List) this.routeNodes.get(edge);
    }


    /**
     * @return whether bundled edges keep to the same side of their nodes.
     */
    public boolean isSameSide()
    {
        return this.sameSide;
    }


    /**
     * @return the horizontal distance within which points count as equal.
     */
    public double getXTolerance()
    {
        return this.xTolerance;
    }


    /**
     * @return the vertical distance within which points count as equal.
     */
    public double getYTolerance()
    {
        return this.yTolerance;
    }


    /**
     * Sets the connectors the layout may move.
     */
    public void setMovableConnectors(Set connectors)
    {
        this.movableConnectors = connectors;
    }


    /**
     * Sets the labels the layout keeps in place.
     */
    public void setFixedLabels(List labels)
    {
        this.fixedLabels = labels;
    }


    /**
     * @return whether the layout may move the given label: it is not one of the fixed labels.
     */
    public boolean isLabelMovable(TSLabel label)
    {
        return this.fixedLabels == null || !this.fixedLabels.contains(label);
    }


    /**
     * Sets whether the given node keeps its position.
     */
    public void setFixedPosition(TSDNode node, boolean fixed)
    {
        setMember(this.fixedPositionNodes, node, fixed);
    }


    /**
     * Sets whether the given node keeps its size.
     */
    public void setFixedSize(TSDNode node, boolean fixed)
    {
        setMember(this.fixedSizeNodes, node, fixed);
    }


    /**
     * Sets whether the given graph keeps its place.
     */
    public void setGraphFixed(TSDGraph graph, boolean fixed)
    {
        setMember(this.fixedGraphs, graph, fixed);
    }


    /**
     * Sets whether the given edge keeps its route.
     */
    public void setEdgeFixed(TSDEdge edge, boolean fixed)
    {
        setMember(this.fixedEdges, edge, fixed);
    }


    private static void setMember(Set set, Object object, boolean member)
    {
        if (member)
        {
            set.add(object);
        }
        else
        {
            set.remove(object);
        }
    }


    public void setHorizontalEdgeSpacing(double spacing)
    {
        this.horizontalEdgeSpacing = spacing;
    }


    public void setVerticalEdgeSpacing(double spacing)
    {
        this.verticalEdgeSpacing = spacing;
    }


    public void setHorizontalNodeSpacing(double spacing)
    {
        this.horizontalNodeSpacing = spacing;
    }


    public void setVerticalNodeSpacing(double spacing)
    {
        this.verticalNodeSpacing = spacing;
    }


    public void setHorizontalEdgeMargin(double margin)
    {
        this.horizontalEdgeMargin = margin;
    }


    public void setVerticalEdgeMargin(double margin)
    {
        this.verticalEdgeMargin = margin;
    }


    /**
     * The graphs nested in the graph of this input that a layout of it also covers; empty until
     * filled.
     */
    final List nestedGraphs = new TSArrayList();

    /**
     * The label layout mapped to a graph that has none; null while none is given.
     */
    protected RenderOptions defaultLayout;

    private double aspectRatio;

    private int layoutMode;

    private int iterationLimit;

    private int spacingPolicy;

    private int overlapPolicy;

    private int resizePolicy;

    private ConstraintGraph horizontalConstraints;

    private ConstraintGraph verticalConstraints;

    private final List alignment = new TSArrayList();

    private boolean horizontalCompression;

    private boolean verticalCompression;

    private double compressionFactor = 1.0;


    private Set excludedNodes = new HashSet();

    private double gapX;

    private double gapY;

    private List labels;

    private final Map graphXSpacings = new TSHashMap();

    private final Map graphYSpacings = new TSHashMap();

    private final Map xSpacings = new TSHashMap();

    private final Map ySpacings = new TSHashMap();

    private final Map widths = new TSHashMap();

    private final Map heights = new TSHashMap();

    private final Map centerFixedX = new TSHashMap();

    private final Map centerFixedY = new TSHashMap();

    private final Set alignedXNodes = new HashSet();

    private final Set alignedYNodes = new HashSet();

    private final Set collapsedNodes = new HashSet();


    public void setHorizontalConstraints(ConstraintGraph constraints)
    {
        this.horizontalConstraints = constraints;
    }


    public void setVerticalConstraints(ConstraintGraph constraints)
    {
        this.verticalConstraints = constraints;
    }


    /**
     * Adds the given graph to the nested graphs a layout of this input also covers.
     */
    public void setNestedGraph(TSDGraph graph)
    {
        if (!this.nestedGraphs.contains(graph))
        {
            this.nestedGraphs.add(graph);
        }
    }


    /**
     * Adds the given bundle constraint to those of this input.
     */
    public void addBundle(TSBundleConstraint bundle)
    {
        this.bundleConstraints.add(bundle);
    }


    /**
     * Sets the nodes the layout leaves out.
     */
    public void setExcluded(Set nodes)
    {
        this.excludedNodes = nodes;
    }


    public void setGapX(double gap)
    {
        this.gapX = gap;
    }


    public void setGapY(double gap)
    {
        this.gapY = gap;
    }


    /**
     * Sets the labels the layout places.
     */
    public void setLabels(List labels)
    {
        this.labels = labels;
    }


    /**
     * Sets the horizontal spacing between the objects in the given graph.
     */
    public void setGraphXSpacing(TSDGraph graph, double spacing)
    {
        this.graphXSpacings.put(graph, Double.valueOf(spacing));
    }


    /**
     * Sets the vertical spacing between the objects in the given graph.
     */
    public void setGraphYSpacing(TSDGraph graph, double spacing)
    {
        this.graphYSpacings.put(graph, Double.valueOf(spacing));
    }


    public void setXSpacing(double spacing, TSDGraph graph)
    {
        this.xSpacings.put(graph, Double.valueOf(spacing));
    }


    public void setYSpacing(double spacing, TSDGraph graph)
    {
        this.ySpacings.put(graph, Double.valueOf(spacing));
    }


    public void setWidth(double width, TSDGraph graph)
    {
        this.widths.put(graph, Double.valueOf(width));
    }


    public void setHeight(double height, TSDGraph graph)
    {
        this.heights.put(graph, Double.valueOf(height));
    }


    /**
     * Keeps the center of the given node in place along the y axis (vertical true) or the x axis,
     * with the given space around it.
     */
    public void setCenterFixed(TSDNode node, double space, boolean vertical)
    {
        (vertical ? this.centerFixedY : this.centerFixedX).put(node, Double.valueOf(space));
    }


    public void setAlignedX(TSDNode node, boolean aligned)
    {
        setMember(this.alignedXNodes, node, aligned);
    }


    public void setAlignedY(TSDNode node, boolean aligned)
    {
        setMember(this.alignedYNodes, node, aligned);
    }


    public void setCollapsed(TSDNode node, boolean collapsed)
    {
        setMember(this.collapsedNodes, node, collapsed);
    }


    /**
     * @return the drawing objects that keep their place: the nodes with a fixed position, the
     *         fixed graphs and the fixed edges.
     */
    public List getFixedElements()
    {
        List elements = new TSArrayList(this.fixedPositionNodes);
        elements.addAll(this.fixedGraphs);
        elements.addAll(this.fixedEdges);
        return elements;
    }


    /**
     * @return the label layout mapped to a graph that has none, or null.
     */
    public RenderOptions getDefaultLayout()
    {
        return this.defaultLayout;
    }


    /**
     * @return the width to height ratio the drawing is scaled to; 0 for none.
     */
    public double getAspectRatio()
    {
        return this.aspectRatio;
    }


    public int getLayoutMode()
    {
        return this.layoutMode;
    }


    public int getIterationLimit()
    {
        return this.iterationLimit;
    }


    public int getSpacingPolicy()
    {
        return this.spacingPolicy;
    }


    public int getOverlapPolicy()
    {
        return this.overlapPolicy;
    }


    public int getResizePolicy()
    {
        return this.resizePolicy;
    }


    /**
     * @return the constraints between the x coordinates of the nodes, or null for none.
     */
    public ConstraintGraph getHorizontalConstraints()
    {
        return this.horizontalConstraints;
    }


    /**
     * @return the constraints between the y coordinates of the nodes, or null for none.
     */
    public ConstraintGraph getVerticalConstraints()
    {
        return this.verticalConstraints;
    }


    /**
     * @return the nodes to align; empty while none is added.
     */
    public List getAlignment()
    {
        return this.alignment;
    }


    public boolean isHorizontalCompression()
    {
        return this.horizontalCompression;
    }


    public boolean isVerticalCompression()
    {
        return this.verticalCompression;
    }


    public double getCompressionFactor()
    {
        return this.compressionFactor;
    }


    private final DirectionConfig directionConfig = new DirectionConfig();

    private final List bundleConstraints = new TSArrayList();


    /**
     * @return the direction settings of this input.
     */
    public DirectionConfig getDirectionConfig()
    {
        return this.directionConfig;
    }


    /**
     * @return the bundle constraints (TSBundleConstraint) of this input; empty while none is
     *         added.
     */
    public List getBundleConstraints()
    {
        return this.bundleConstraints;
    }


    /**
     * @return the spacing kept around the given drawing object along the horizontal (true) or
     *         vertical axis: the edge spacing for an edge, else the node spacing.
     */
    public double getObjectSpacing(Object object, boolean horizontal)
    {
        if (object instanceof TSDEdge)
        {
            return horizontal ? this.horizontalEdgeSpacing : this.verticalEdgeSpacing;
        }
        return horizontal ? this.horizontalNodeSpacing : this.verticalNodeSpacing;
    }


    /**
     * @return the horizontal spacing between the objects in the given graph: the one set for it,
     *         else the horizontal node spacing.
     */
    public double getHorizontalGraphSpacing(TSDGraph graph)
    {
        Double spacing = (Double) this.graphXSpacings.get(graph);
        return spacing != null ? spacing.doubleValue() : this.horizontalNodeSpacing;
    }


    /**
     * @return the vertical spacing between the objects in the given graph: the one set for it,
     *         else the vertical node spacing.
     */
    public double getVerticalGraphSpacing(TSDGraph graph)
    {
        Double spacing = (Double) this.graphYSpacings.get(graph);
        return spacing != null ? spacing.doubleValue() : this.verticalNodeSpacing;
    }


    /**
     * @return the spacing between edges along the given axis: the horizontal edge spacing for the
     *         horizontal axis, else the vertical one.
     */
    public double getSpacing(Orientation axis)
    {
        return axis == Orientation.HORIZONTAL ? this.horizontalEdgeSpacing : this.verticalEdgeSpacing;
    }


    private final ConnectorEdgeManager connectorEdgeManager = new ConnectorEdgeManager();

    private final Set ignoredEdges = new HashSet();

    private final Set unroutableEdges = new HashSet();


    /**
     * @return the manager of the connectors whose edges the layout places.
     */
    public ConnectorEdgeManager getConnectorEdgeManager()
    {
        return this.connectorEdgeManager;
    }


    /**
     * @return the edges the layout leaves alone.
     */
    public Set getIgnoredEdges()
    {
        return this.ignoredEdges;
    }


    public boolean isUnroutable(TSDEdge edge)
    {
        return this.unroutableEdges.contains(edge);
    }


    /**
     * @return the spacing kept between the edges at a connector along the given axis: the
     *         vertical edge spacing for the y axis, else the horizontal one.
     */
    public double getConnectorSpacing(TSConnector connector, boolean vertical)
    {
        return vertical ? this.verticalEdgeSpacing : this.horizontalEdgeSpacing;
    }
}
