/*
 * Orders the nodes inside each level of a layered graph so that edge crossings drop and grouping,
 * chain and alignment constraints hold. layout() first derives shared state: the average node
 * extent, connector offsets on every layer edge, node-group neighbour maps, fixed flags, group
 * membership, the levels that carry constraints, and the global and per-level block orderers.
 * Later steps read these fields, so they must be built in that order. The selected mode then runs
 * an initial ordering followed by optional refinement passes: weighted barycentric sweeps,
 * adjacent-node or group-block swapping, and chain balancing. Every pass writes positions into the
 * HighlightableNode objects and reorders the level lists of the shared hierarchy in place.
 */
package com.ralrotro.visualization;

import com.ralrotro.common.CollectionUtil;
import com.ralrotro.common.ObjectHashSet;
import com.ralrotro.common.ObjectList;
import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSPoint;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSNode;
import com.ralrotro.util.TSArrayList;
import com.ralrotro.util.TSHashMap;
import com.ralrotro.util.TSSort;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Orders the nodes within the levels of a hierarchical layout.
 */
public class HierarchicalLayoutOptimizer extends LayoutAlgorithm {
    /**
     * Used by smoothLayer for every level. minimizeCrossingsBarycentric replaces it with a new
     * instance before its sweeps start.
     */
    private ArraySmoother smoother = new ArraySmoother();

    /*
     * The possible layout modes.
     */

    /**
     * Default mode: only the initial ordering of the levels.
     */
    public static final int MODE_DEFAULT = 0;

    /**
     * Mode 1: initial ordering, barycentric sweeps, chain balancing
     * and swapping of neighboring nodes.
     */
    public static final int MODE_ONE = 1;

    /**
     * Mode 2: initial ordering, directional sweeps and chain balancing.
     */
    public static final int MODE_TWO = 2;

    /**
     * Mode 3: like mode 2, but the initial ordering keeps the order of the levels
     * and starts from the weighted solution.
     */
    public static final int MODE_THREE = 3;

    /**
     * Mode 4: initial ordering from the weighted solution only.
     */
    public static final int MODE_FOUR = 4;

    /**
     * Mode 5: weighted solution, then the first and last nodes of each level
     * are placed at the ends of the level.
     */
    public static final int MODE_FIVE = 5;


    /*
     * Fields.
     */

    private LevelOrderingInput config;

    // Convenience reference to the hierarchy of levels which we
    // are modifying.
    private LayeredGraph layers;

    // The constraints that are taken into account.
    private List constraints;

    // Specifies how nodes are ordered.
    private int layoutMode;

    // The layout orientation.
    private int orientation;

    // Nodes whose positions are recomputed during the sweeps.
    private Set pinnedNodes;

    // Average node size computed over all local nodes.
    private double averageNodeSize;

    // For the nodes of a node group, the preceding node of the group
    // on a lower level.
    private Map previousNodes;

    // For the nodes of a node group, the following node of the group
    // on a higher level.
    private Map nextNodes;

    // Sum of the positions of the nodes of each component group.
    private Map sumByGroup = new TSHashMap();

    // Number of nodes counted for each component group.
    private Map countByGroup = new TSHashMap();

    // Whether a node takes part in an order constraint.
    private Map fixedFlags;

    // Whether there are component groups.
    private boolean hasSpanGroups;

    // The component group of each layer node.
    private Map groupOfNode;

    // The component group of each drawing node.
    private Map groupOfGraphNode;

    /**
     * One flag per level, set when the level holds a node with a true fixed flag or a node in a
     * component group. findGroupLayers fills it, and applyBlockSort returns early for levels whose
     * flag is false.
     */
    private boolean groupLayerFlags[];
    /**
     * Integer indices of the flagged levels, added in ascending order by findGroupLayers.
     * solveWeightedPositions and separateGroupedLayers only touch these levels. buildGroupOrdering
     * swaps in an extended list and puts this one back at its end.
     */
    private List groupLayers;
    /**
     * Total node count over the flagged levels. It sizes the ForceSystem built in
     * solveWeightedPositions.
     */
    private int groupNodeCount;

    /**
     * EdgeEndpoints constraints collected by buildBlockOrderings. Each one gets a helper object in
     * both force systems.
     */
    private List alignmentConstraints;
    /**
     * ChainSegment constraints. In the force systems each pair of consecutive chain nodes is
     * linked with the chain's scaled spacing.
     */
    private List chainConstraints;
    /**
     * NodeGroup constraints. The force systems bind every later node of a group to its first node
     * with a zero bound.
     */
    private List orderChains;
    /**
     * ComponentGroup2 constraints. solveWeightedPositions adds two helper objects per entry, and
     * buildGroupOrdering turns their non-movable members into per-level chains.
     */
    private List spanGroups;
    /**
     * Orderer that holds every non-group constraint plus one block per level for each component
     * group. separateGroupedLayers passes all flagged levels through it together.
     */
    private TopologicalOrderer blockSet;

    /**
     * One orderer per level that holds only constraint pieces lying on that level. applyBlockSort
     * uses it to reorder a single level after a sweep.
     */
    private TopologicalOrderer blockSets[];

    /**
     * Nodes marked by buildGroupOrdering. swapNodesInLayers clears their marks before its own
     * passes.
     */
    private List markedNodes = new ObjectList();

    private static final boolean verbose = false;

    private final boolean fastMode = true;

    private final boolean legacyMode = false;

    private Map nodeCache;

    /**
     * Ascending order by stored position. It takes the sign of the difference, so offsets as small
     * as the 0.00001 steps added by separateGroupedLayers still decide the order.
     */
    private Comparator byPosition = new Comparator() {
        public int compare(Object o1, Object o2) {
            HighlightableNode node1 = (HighlightableNode) o1;
            HighlightableNode node2 = (HighlightableNode) o2;
            return signum(node1.getPosition() - node2.getPosition());
        }
    };

    /**
     * Ascending order of edge points by x. countCrossingPairs and medianDistance expect lists
     * sorted this way.
     */
    private Comparator byPointX = new Comparator() {
        public int compare(Object o1, Object o2) {
            return signum(((TSPoint) o1).getX() - ((TSPoint) o2).getX());
        }
    };

    // Compares by the x coordinate of the edge point in the direction sortAxis,
    // and by position if these are nearly equal.
    private Comparator byAxisCoordinate = new Comparator() {
        public int compare(Object o1, Object o2) {
            HighlightableNode node1 = (HighlightableNode) o1;
            HighlightableNode node2 = (HighlightableNode) o2;
            double x1 = node1.getEdgePoint(sortAxis).getX();
            double x2 = node2.getEdgePoint(sortAxis).getX();
            // Edge points closer than 0.0001 count as equal, and the node positions then decide.
            // For example, x values 3.00002 and 3.00005 fall back to comparing the nodes'
            // positions, so near-ties still get a definite order.
            if (Math.abs(x1 - x2) < 0.0001) {
                x1 = node1.getPosition();
                x2 = node2.getPosition();
            }
            return signum(x1 - x2);
        }
    };

    /**
     * Read by byAxisCoordinate to choose which edge point to compare. alignLayerToNeighbor assigns
     * it just before each sort, because the comparator has no other way to receive the side.
     */
    private int sortAxis;

    /**
     * Orders anchor-graph nodes by the value positionMap gives them. It is only valid after
     * solveAnchorCoordinates has stored the ConstrainedLayout output in positionMap.
     */
    private Comparator byCoordinate = new Comparator() {
        public int compare(Object o1, Object o2) {
            return signum((double) positionMap.getValue((TSDNode) o1) - positionMap.getValue((TSDNode) o2));
        }
    };

    /**
     * Output of the ConstrainedLayout run in solveAnchorCoordinates, read through byCoordinate.
     */
    private NodeIndexMap positionMap;

    /**
     * Run layout.
     */
    @Override
    protected void layout() {
        // A graph with zero or one node needs no ordering, so the levels are left as they are.
        if (getGraph().numberOfNodes() <= 1) {
            return;
        }

        // Must run first: every later step reads config, layers or the filtered constraint list
        // that it sets up.
        initialize();

        // computeAverageNodeSize must run before any force system is built, because scaleWeight
        // divides by the average size.
        computeAverageNodeSize();
        computeNodeBounds();
        buildNodeGroupNeighbors();
        initializeFixedFlags();
        // extendGroups reads groupOfGraphNode, which initializeFixedFlags fills. It must also run
        // before findGroupLayers so that nodes added to a group flag their levels.
        extendGroups();
        findGroupLayers();
        // Relies on groupOfNode, including the members added by extendGroups, to build the
        // per-level component-group blocks.
        buildBlockOrderings();

        checkConsistency();

        // Modes 1 to 3 refine after the initial ordering. Mode 3 and mode 4 call orderLayers(true)
        // so that non-movable nodes stay where they are.
        if (layoutMode == MODE_ONE) {
            orderLayers(false);
            minimizeCrossingsBarycentric();
            balanceLayers();
            swapNodesInLayers();
        } else if (layoutMode == MODE_TWO) {
            orderLayers(false);
            dampedSweeps();
            balanceLayers();
        } else if (layoutMode == MODE_THREE) {
            orderLayers(true);
            dampedSweeps();
            balanceLayers();
        } else if (layoutMode == MODE_FOUR) {
            orderLayers(true);
        } else {
            // Covers MODE_DEFAULT, MODE_FIVE and any unknown value. orderLayers itself checks for
            // MODE_FIVE.
            orderLayers(false);
        }
        // Runs in every mode, after all reordering is done.
        finalizeLayout();
    }

    /**
     * Get config, initialize it, and copy some data.
     */
    private void initialize() {
        // The input must be a LevelOrderingInput; any other type makes this cast throw
        // ClassCastException.
        config = (LevelOrderingInput) getInput();
        layoutMode = config.getLayoutMode();
        orientation = config.getOrientation();

        // necessary as we are choosing to not alter the original data
        constraints = new ObjectList();

        // Keeps only constraints that can affect the order. An EdgeEndpoints needs at least one
        // source and one target node. Chains, component groups and node groups need at least two
        // nodes. A single-node NodeGroup is dropped, and so is any object of another type.
        for (Object constraint : config.getConstraints()) {
            if (constraint instanceof EdgeEndpoints) {
                EdgeEndpoints c = (EdgeEndpoints) constraint;
                if ((c.getSourceNodes().size() > 0) &&
                        (c.getTargetNodes().size() > 0)) {
                    constraints.add(c);
                }
            }
            if (constraint instanceof ChainSegment) {
                ChainSegment c = (ChainSegment) constraint;
                if (c.getNodes().size() > 1) {
                    constraints.add(c);
                }
            }
            if (constraint instanceof ComponentGroup2) {
                ComponentGroup2 c = (ComponentGroup2) constraint;
                if (c.getNodes().size() > 1) {
                    constraints.add(c);
                }
            }
            if (constraint instanceof NodeGroup) {
                NodeGroup c = (NodeGroup) constraint;
                if (c.getNodes().size() > 1) {
                    constraints.add(c);
                }
            }
        }

        // Later steps read positions and reorder level lists through this reference.
        layers = config.getHierarchy();
    }

    /**
     * Computes the average node size as the horizontal or vertical with of a node
     * plus the specified minimum separation between two nodes.
     */
    private void computeAverageNodeSize() {
        // Adds one extent per node, measured across the level, then divides by the node count.
        // Fixed nodes use their size plus the configured node spacing, dummy nodes use the
        // separation spacing, and other nodes use their size plus their separation measured
        // against themselves. For example, extents 30, 10 and 50 give an average of 30.
        averageNodeSize = 0;

        for (HighlightableNode local : (List<HighlightableNode>) layers.nodes()) {
            if (local.isFixedNode()) {
                averageNodeSize += nodeExtent(local);
            } else if (local.isDummy()) {
                averageNodeSize += dummyNodeExtent();
            } else {
                averageNodeSize += nodeExtentWithSpacing(local);
            }
        }
        averageNodeSize /= layers.numberOfNodes();
    }

    /*
     * Helper for computeAverageNodeSize.
     */
    private double nodeExtent(HighlightableNode local) {
        // Orientations 0 and 2 measure along the node height, the others along the width. The two
        // dummy and spacing helpers below use the same split.
        if (orientation == 0 || orientation == 2) {
            return local.getNode().getLocalHeight() + config.getVerticalNodeSpacing();
        } else {
            return local.getNode().getLocalWidth() + config.getHorizontalNodeSpacing();
        }
    }

    /*
     * Helper for computeAverageNodeSize.
     */
    private double dummyNodeExtent() {
        if (orientation == 0 || orientation == 2) {
            return config.getSeparation().getSpacingY();
        } else {
            return config.getSeparation().getSpacingX();
        }
    }

    /*
     * Helper for computeAverageNodeSize.
     */
    private double nodeExtentWithSpacing(HighlightableNode local) {
        if (orientation == 0 || orientation == 2) {
            return local.getNode().getLocalHeight() +
                    config.getSeparation().measureVertical(local.getNode(), local.getNode());
        } else {
            return local.getNode().getLocalWidth() +
                    config.getSeparation().measureHorizontal(local.getNode(), local.getNode());
        }
    }

    /**
     * Assigns relative bounds to the nodes by defining the relative positions
     * for the connection points of the nodes.
     * It takes into account the side bends of the nodes.
     */
    private void computeNodeBounds() {
        // statistics about the width and height of the nodes
        // to be used for normalizing the relative connection points coordinates
        double minimumWidth = Double.MAX_VALUE;
        // The minimum and average sizes of the non-dummy nodes set a floor for the bounds. For
        // example, minimum width 20, minimum height 10 and averages 40 and 30 give minimumSize (10
        // + 30) / 2 = 20.
        double minimumHeight = Double.MAX_VALUE;
        double averageWidth = 0;
        double averageHeight = 0;
        int numberOfNodes = 0;

        for (HighlightableNode registrar : (List<HighlightableNode>) layers.nodes()) {
            if (registrar.isDummy()) {
                continue;
            }

            TSDNode node = registrar.getNode();
            double width = node.getLocalWidth();
            double height = node.getLocalHeight();

            //calculate statistics
            minimumWidth = Math.min(minimumWidth, width);
            minimumHeight = Math.min(minimumHeight, height);
            averageWidth += width;
            averageHeight += height;

            numberOfNodes++;
        }

        //take the average of half the minimum and average sizes
        double minimumSize =
                (Math.min(minimumWidth, minimumHeight) + Math.min(averageWidth / numberOfNodes,
                                                                  averageHeight / numberOfNodes)) / 2;

        // some hard limits for tiny values imposed
        final double EPSILON = 1.0;
        // Halves the value until 1 - value/2 rounds to 1.0 in double arithmetic. It ends at 2^-53,
        // about 1.1e-16.
        double absoluteMinimum = EPSILON;

        while (1.0 - absoluteMinimum / 2 < 1.0) {
            absoluteMinimum = absoluteMinimum / 2;
        }

        // A minimum size below about 1.1e-14 counts as zero and is replaced by 1.0. Without this,
        // the 1/100 floor applied below would be tiny.
        if (minimumSize < 100 * absoluteMinimum) {
            minimumSize = 1.0;
        }

        //compute the bounds of the nodes
        Map nodeBoundsRects = new TSHashMap(layers.numberOfNodes());

        for (HighlightableNode registrar : (List<HighlightableNode>) layers.nodes()) {
            if (registrar.isDummy()) {
                continue;
            }

            TSDNode node = registrar.getNode();

            //initialize the bounds with the nodes bounding box
            double nodeBoundsLeft;
            double nodeBoundsBottom;
            double nodeBoundsRight;
            double nodeBoundsTop;

            // Orientations 1 and 3 keep width and height. Orientations 0 and 2 swap them, matching
            // the rotation done in connectorPosition.
            if ((orientation == 3) || (orientation == 1)) {
                nodeBoundsLeft = -node.getLocalWidth() / 2;
                nodeBoundsBottom = -node.getLocalHeight() / 2;
                nodeBoundsRight = node.getLocalWidth() / 2;
                nodeBoundsTop = node.getLocalHeight() / 2;
            } else {
                nodeBoundsLeft = -node.getLocalHeight() / 2;
                nodeBoundsBottom = -node.getLocalWidth() / 2;
                nodeBoundsRight = node.getLocalHeight() / 2;
                nodeBoundsTop = node.getLocalWidth() / 2;
            }

            //update bounds with the connection points coordinates
            for (TSConnector connector : (List<TSConnector>) node.connectors()) {
                // A connector may lie outside the node box, and the bounds grow to include it.
                // Both calls compute the same point, one for x and one for y.
                double connectionPointX = connectorPosition(registrar, connector, orientation).getX();
                double connectionPointY = connectorPosition(registrar, connector, orientation).getY();
                nodeBoundsLeft = Math.min(nodeBoundsLeft, connectionPointX);
                nodeBoundsBottom = Math.min(nodeBoundsBottom, connectionPointY);
                nodeBoundsRight = Math.max(nodeBoundsRight, connectionPointX);
                nodeBoundsTop = Math.max(nodeBoundsTop, connectionPointY);
            }

            //make node bounds large enough to accommodate the given parameters
            nodeBoundsRight = Math.max(nodeBoundsRight, minimumSize / 100);
            nodeBoundsTop = Math.max(nodeBoundsTop, minimumSize / 100);

            TSConstRect nodeBounds = new TSConstRect(nodeBoundsLeft, nodeBoundsBottom,
                                                     nodeBoundsRight, nodeBoundsTop); //right, top
            nodeBoundsRects.put(registrar, nodeBounds);
        }

        //compute the bend offsets based on the computed bounds
        for (LayerEdge e : (List<LayerEdge>) layers.edges()) {
            // Sets an offset for the source end and the target end of every layer edge, using the
            // bounds stored in nodeBoundsRects. Dummy ends always get offset 0.
            TSDEdge edge = e.getEdge();

            //get source and target nodes
            HighlightableNode sourceNode = (HighlightableNode) e.getSourceNode();
            HighlightableNode targetNode = (HighlightableNode) e.getTargetNode();

            //compute bend offset from source node
            double bendOffset;
            //dummy nodes just have a 0 offset
            if (sourceNode.isDummy()) {
                bendOffset = 0;
            } else {
                TSConnector connector;

                // For a reversed layer edge the layer source is the drawing target, so the
                // drawing's target connector sits at this end.
                if (e.isReversed()) {
                    connector = edge.getTargetConnector();
                } else {
                    connector = edge.getSourceConnector();
                }

                //get corresponding connection point
                TSConstPoint connectionPoint = connectorPosition(sourceNode, connector, orientation);

                //get corresponding node bounds
                TSConstRect nodeBounds = (TSConstRect) nodeBoundsRects.get(sourceNode);

                //update offset from the connection point relative to the node bounds
                bendOffset = rectBoundaryOffset(connectionPoint, nodeBounds);
            }
            // Stores the offset and then the owning node on the source end. updateEdgePoints below
            // reads both.
            e.getSourceEnd().setOffset(bendOffset);
            e.getSourceEnd().setNode(sourceNode);

            //compute bend offset from target node
            //dummy nodes just have a 0 offset
            if (targetNode.isDummy()) {
                bendOffset = 0;
            } else {
                TSConnector connector;

                // Same reversal rule for the target end: a reversed edge takes the drawing source
                // connector here.
                if (e.isReversed()) {
                    connector = edge.getSourceConnector();
                } else {
                    connector = edge.getTargetConnector();
                }

                //get corresponding connection point
                TSConstPoint connectionPoint = connectorPosition(targetNode, connector, orientation);

                //get corresponding node bounds
                TSConstRect nodeBounds = (TSConstRect) nodeBoundsRects.get(targetNode);

                //update offset mirrored on the x axis (because of the reversal of edge direction)
                bendOffset = mirroredRectOffset(connectionPoint, nodeBounds);
            }

            // The target end is computed with the point mirrored on the y value, because the edge
            // arrives from the other side.
            e.getTargetEnd().setOffset(bendOffset);
            e.getTargetEnd().setNode(targetNode);
        }

        // Runs only after all edge ends have offsets. The sweeps and swap passes read
        // getEdgePoints, which depend on these updates.
        for (HighlightableNode m : (List<HighlightableNode>) layers.nodes()) {
            m.updateEdgePoints();
            m.updateEdgeOffsets();
        }
    }


    // Computes the location of the connector relative to the node center, point.x to the left, point.y to the top
    public TSConstPoint connectorPosition(HighlightableNode n, TSConnector c, int orientation) {
        // A null connector yields the default point, so an edge without a connector attaches at
        // the node centre.
        if (c != null) {
            double x = 0.0;
            double y = 0.0;

            TSDNode node = n.getNode();

            //update the position using the given parameters
            double xOffset = c.getConstantXOffset() + node.getLocalWidth() * c.getProportionalXOffset();
            double yOffset = c.getConstantYOffset() + node.getLocalHeight() * c.getProportionalYOffset();

            //invert the y axis
            double xcoord = xOffset;
            // The sign changes give these results: orientation 0 maps to (yOffset, xOffset), 2 to
            // (yOffset, -xOffset), 1 to (xOffset, yOffset) and 3 to (xOffset, -yOffset).
            double ycoord = -yOffset;

            //rotate the point for orientations 0 and 2
            if ((orientation == 0) || (orientation == 2)) {
                xcoord = yOffset;
                ycoord = -xOffset;
            }

            //flip the coordinate on the x axis for orientations 1 and 0
            if ((orientation == 1) || (orientation == 0)) {
                ycoord = -ycoord;
            }

            //assign the position of the connector
            x = xcoord;
            y = ycoord;

            return new TSConstPoint(x, y);
        }

        return new TSConstPoint();
    }

    // Returns offset from the center of rect to the point p in standard normalized terms.
    // This is: the actual offset from the rectangle normalized by the dimensions of the rectangle.
    public double rectBoundaryOffset(TSConstPoint p, TSConstRect rectangle) {
        // Maps a point to a signed position around the rectangle. It is measured from the top
        // centre, runs clockwise positive and counter-clockwise negative, and is scaled by four
        // times the perimeter half-sum.
        double rectCenterX = rectangle.getCenterX();
        double rectCenterY = rectangle.getCenterY();
        double rightDistance = rectangle.getRight() - rectCenterX;
        double topDinstance = rectangle.getTop() - rectCenterY;
        double offsetX = p.getX() - rectCenterX;
        double offsetY = p.getY() - rectCenterY;
        double offset = offsetX;

        // The lines form an hourglass around the centre. Points above or below the inner band keep
        // offsetX, and points near the side edges are projected onto a side. The fifth-of-a-side
        // margins keep points near the corners on the top edge.
        double lineL1; //left line for the hourglass form
        double lineL2; //right line for the hourglass form
        // For a square with half-sides 1, both lines are 0.2. For a wide rectangle the left line
        // also includes the extra width (right minus top).
        if (topDinstance <= rightDistance) {
            lineL1 = (rightDistance - topDinstance) + topDinstance / 5;
            lineL2 = topDinstance / 5;
        } else {
            lineL1 = rightDistance / 5;
            lineL2 = (topDinstance - rightDistance) + rightDistance / 5;
        }

        // Right-side region: the offset continues down the right edge. For a 2x2 square, point (1,
        // 0) gives 1 + 1 - 0 = 2, and 2 / 4 / 4 = 0.125.
        if (lineL1 < offsetX && offsetX - offsetY > rightDistance - topDinstance &&
                rightDistance - topDinstance <= offsetX + offsetY) {
            offset = rightDistance + topDinstance - offsetY;
        } else if (0 <= offsetX && offsetY < -lineL2 &&
                offsetX + offsetY < rightDistance - topDinstance) {
            offset = 2 * (rightDistance + topDinstance) - offsetX;
        } else if (offsetX < -lineL1 && offsetX + offsetY < topDinstance - rightDistance &&
                rightDistance - topDinstance <= offsetY - offsetX) {
            offset = -rightDistance - topDinstance + offsetY;
        } else if (offsetX < 0 && offsetY < -lineL2 &&
                offsetY - offsetX < rightDistance - topDinstance) {
            offset = -2 * (rightDistance + topDinstance) - offsetX;
        }

        // Examples for the 2x2 square: top centre (0, 1) gives 0, the top-right corner (1, 1)
        // gives 1/16 = 0.0625, bottom centre (0, -1) gives 4/16 = 0.25, and left middle (-1, 0)
        // gives -0.125.
        return offset / (rectangle.getWidth() + rectangle.getHeight()) / 4;
    }

    // Returns offset for the mirror image where the image is mirrored over x axis
    public double mirroredRectOffset(TSConstPoint p, TSConstRect rectangle) {
        //the image of the point mirrored over the x axis in local node coordinates
        TSConstPoint mirroredPoint = new TSConstPoint(p.getX(), -p.getY());
        // For the 2x2 square a target connector at the bottom centre becomes (0, 1) and maps to 0,
        // the same value a source connector at the top centre gets.
        return rectBoundaryOffset(mirroredPoint, rectangle);
    }

    /**
     * Determines the initial order of the nodes in each layer.
     * @param orderFixes the flag indicating if fixed node ordering is used.
     */
    private void orderLayers(boolean orderFixes) {
        // Runs four steps in order: moves non-movable nodes forward, puts the first and last nodes
        // at the ends, builds an initial order that depends on the mode, then runs the quadratic
        // solve and the barycentric sweeps.
        int numberOfLayers = layers.getLevelCount();

        for (int i = 0; i < numberOfLayers; i++) {
            TSArrayList level = layers.getLevelNodes(i);

            // Unless fixed ordering is used, move the nodes that cannot move
            // to the start of the level.

            if (!orderFixes) {
                // p is the last slot taken by a non-movable node. Each non-movable node swaps into
                // the next slot, so non-movable nodes keep their relative order, but movable nodes
                // can change theirs. For example, [a, B, c, D] with B and D non-movable becomes
                // [B, a, c, D] and then [B, D, c, a].
                int p = -1;

                for (int k = 0; k < level.size(); k++) {
                    HighlightableNode lnode = (HighlightableNode) level.get(k);

                    if (lnode.isMovable()) {
                        continue;
                    }

                    p++;

                    if (p < k) {
                        HighlightableNode lp = (HighlightableNode) level.get(p);

                        level.set(p, lnode);
                        level.set(k, lp);
                    }
                }
            }
        }

        // Adds the tiny position offsets and reorders the constrained levels by the block set
        // before positions are reset below.
        separateGroupedLayers();
        // Rebuilt on every call. It ends up holding exactly the movable nodes, and
        // splitIntoComponents later removes the nodes it puts on cycles.
        pinnedNodes = new ObjectHashSet();

        // Move the first node of each level to the start and the last node to the end.

        for (int i = 0; i < numberOfLayers; i++) {
            int leftNodePos = -1;
            int rightNodePos = -1;
            HighlightableNode leftNode = null;
            HighlightableNode rightNode = null;

            TSArrayList levelNodes = layers.getLevelNodes(i);

            // If several nodes report first or last in level, the one found latest in the list
            // wins.
            for (int j = 0; j < levelNodes.size(); j++) {
                HighlightableNode levelNode = (HighlightableNode) levelNodes.get(j);

                if (levelNode.isFirstInLevel()) {
                    leftNodePos = j;
                    leftNode = levelNode;
                }
                if (levelNode.isLastInLevel()) {
                    rightNodePos = j;
                    rightNode = levelNode;
                }
            }

            // The first node is removed and put at index 0, and the last node is removed and
            // appended, before the positions are reset.
            if (leftNodePos > -1) {
                levelNodes.remove(leftNodePos);
                levelNodes.add(0, leftNode);
            }
            if (rightNodePos > -1) {
                levelNodes.remove(rightNodePos);
                levelNodes.add(rightNode);
            }

            // Positions become the list indices 0 to n-1, so the following solve starts from a
            // plain ranking.
            for (int j = 0; j < levelNodes.size(); j++) {
                HighlightableNode levelNode = (HighlightableNode) levelNodes.get(j);
                levelNode.setPosition(j);
                if (levelNode.isMovable()) {
                    pinnedNodes.add(levelNode);
                }
            }
        }

        // With fixed ordering the flagged levels are only re-solved by the weighted system. No
        // grouping solve runs.
        if (orderFixes) {
            solveWeightedPositions(1.0);
        } else if (layoutMode == MODE_FIVE) {
            // In mode 5, after the weighted solve, each level is resorted using positions -1, 0
            // and 1. This moves first nodes to the front and last nodes to the end. A node that is
            // both first and last gets -1, because the first test wins.
            solveWeightedPositions(1.0);

            for (int i = 0; i < numberOfLayers; i++) {
                TSArrayList levelNodes = layers.getLevelNodes(i);

                for (int j = 0; j < levelNodes.size(); j++) {
                    HighlightableNode levelNode = (HighlightableNode) levelNodes.get(j);

                    if (levelNode.isFirstInLevel()) {
                        levelNode.setPosition(-1.0);
                    } else if (levelNode.isLastInLevel()) {
                        levelNode.setPosition(1.0);
                    } else {
                        levelNode.setPosition(0.0);
                    }
                }

                // Sorts by the temporary -1, 0, 1 values; solvePositionsQp then replaces them.
                sortLayer(i);
            }
        } else {
            // builds the per level block orderings
            buildGroupOrdering();
        }

        // Runs for every choice above. It solves positions over all levels and then sweeps by
        // barycentre.
        solvePositionsQp();
        runSweeps();
    }

    /**
     * Adds chains and end-point constraints for component groups and for each level's non-movable
     * nodes. It splits the layer graph into components, lays out one anchor node per component,
     * and turns the anchor x values into node positions.
     */
    private void buildGroupOrdering() {
        // The constraints, block set and group layers are extended temporarily
        // and restored at the end.

        List hold = constraints;
        TopologicalOrderer holdBlockSet = blockSet;
        List holdGroupLayers = groupLayers;
        // The set copy keeps each added level index once, while the original list stays in
        // holdGroupLayers.
        Set gl = new ObjectHashSet(groupLayers);

        Map numbers = new TSHashMap();

        // gets the marked nodes with the same levels into one chain

        for (ComponentGroup2 cc : (List<ComponentGroup2>) spanGroups) {
            // Groups the non-movable members of a component group by level. Each level with two or
            // more of them becomes a ChainSegment in position order with spacing 1.0. For example,
            // members v at position 1 and u at position 5 on level 2 give the chain [v, u], and a
            // single member on level 3 gives no chain.
            List remainingGroups = cc.getNodes();

            Map levelBlock = new TSHashMap();
            List chain;

            for (HighlightableNode m : (List<HighlightableNode>) remainingGroups) {
                if (m.isMovable()) {
                    continue;
                }

                // Boxed level number used as the map key. Each key collects the group's chain for
                // that level.
                int o = m.getLevel();
                Integer io = new Integer(o);

                chain = (List) levelBlock.get(io);

                if (chain == null) {
                    chain = new TSArrayList(10);
                    levelBlock.put(io, chain);
                }
                chain.add(m);
                m.setMarked(true);
                markedNodes.add(m);
            }

            for (Object o : levelBlock.keySet()) {
                chain = (List) levelBlock.get(o);

                // Each new chain goes into both constraints and the held list, and into the
                // current and held block sets, and its level is added to the group levels.
                if (chain.size() > 1) {
                    TSSort.sort(chain, byPosition);
                    ChainSegment cs = new ChainSegment();

                    cs.addNodes(chain);
                    cs.setSpacing(1.0);
                    constraints.add(cs);
                    blockSet.addItemChecked(cs, true);

                    hold.add(cs);
                    holdBlockSet.addItemChecked(cs, true);

                    gl.add(o);
                }
            }
        }

        // For each level, the non-movable nodes in list order become one chain. The level's first
        // and last nodes become EdgeEndpoints constraints towards the other nodes of the level.
        for (int i = 0; i < layers.getLevelCount(); i++) {
            TSArrayList level = layers.getLevelNodes(i);

            // First, if there are multiple non-movable elements, add a chain.
            ChainSegment cs = new ChainSegment();

            for (int j = 0; j < level.size(); j++) {
                HighlightableNode lj = (HighlightableNode) level.get(j);

                if (!lj.isMovable()) {
                    cs.addNode(lj);
                }
            }

            if (cs.getNodes().size() > 1) {
                cs.setSpacing(1.0);
                constraints.add(cs);
                blockSet.addItemChecked(cs, true);
                gl.add(new Integer(i));
            }
            HighlightableNode sourceNodes = null;
            HighlightableNode targetNodes = null;

            for (int j = 0; j < level.size(); j++) {
                HighlightableNode lj = (HighlightableNode) level.get(j);

                if (lj.isFirstInLevel()) {
                    sourceNodes = lj;
                }
                if (lj.isLastInLevel()) {
                    targetNodes = lj;
                }
            }
            // With only a first and a last node present, one constraint links them. Otherwise, for
            // example [F, x, y, L], the constraints are F before {x, y} and {x, y} before L.
            if (sourceNodes != null || targetNodes != null) {
                ObjectList passage = new ObjectList();

                for (int j = 0; j < level.size(); j++) {
                    HighlightableNode lj = (HighlightableNode) level.get(j);

                    if (lj.isFirstInLevel() || lj.isLastInLevel()) {
                        continue;
                    }

                    passage.add(lj);
                }
                // Only the case with both ends present and nothing between them gets a direct
                // link. A lone end node with an empty middle adds nothing.
                if (passage.size() == 0 && sourceNodes != null &&
                        targetNodes != null) {
                    EdgeEndpoints context = new EdgeEndpoints();

                    context.addSourceNode(sourceNodes);
                    context.addTargetNode(targetNodes);
                    context.setWeight(1.0);
                    constraints.add(context);
                    blockSet.addItemChecked(context, true);
                    gl.add(new Integer(i));
                } else if (passage.size() > 0) {
                    EdgeEndpoints context;

                    // Each side is added only if its end node exists, and each addition also flags
                    // the level as a group level.
                    if (sourceNodes != null) {
                        context = new EdgeEndpoints();
                        context.addSourceNode(sourceNodes);
                        context.getTargetNodes().addAll(passage);
                        context.setWeight(1.0);
                        constraints.add(context);
                        blockSet.addItemChecked(context, true);
                        gl.add(new Integer(i));
                    }

                    if (targetNodes != null) {
                        context = new EdgeEndpoints();
                        context.getSourceNodes().addAll(passage);
                        context.addTargetNode(targetNodes);
                        context.setWeight(1.0);
                        constraints.add(context);
                        blockSet.addItemChecked(context, true);
                        gl.add(new Integer(i));
                    }
                }
            }
        }

        // Builds the new list of group levels from the set, in the set's iteration order.
        groupLayers = new ObjectList(gl);

        // Solve sub-ordering of nodes within each group
        TSArrayList components = new TSArrayList(10);

        // Must follow orderLayers' rebuild of pinnedNodes, because nodes put on cycles are removed
        // from that set here.
        splitIntoComponents(components);

        // Events and bounds updates are turned off on the scratch graph, so adding many anchor
        // nodes and edges triggers no notifications.
        TSDGraphManager scratchManager = new TSDGraphManager();

        //copy the graph
        TSDGraph orderGraph = scratchManager.getAnchorGraph();

        orderGraph.setGeometryChangeNotified(false);
        scratchManager.getEventManager().setFireEvents(false);
        scratchManager.setBoundsUpdatingEnabled(false);
        // buildAnchorGraph gives each layer node its anchor as user object. solveAnchorCoordinates
        // writes x values into those anchors and updatePositions reads them back, so these three
        // calls must stay in this order.
        buildAnchorGraph(orderGraph, components);

        // Solve the layout problem of each subgraph
        solveAnchorCoordinates(orderGraph);

        // Update the positions by using the new coordinates, then
        // restore constraints to input values

        updatePositions();
        // The fields are set back to the references saved at the start of the method.
        constraints = hold;
        blockSet = holdBlockSet;
        groupLayers = holdGroupLayers;
    }

    /**
     * Splits the nodes into the components that are ordered separately.
     * @param components the components of the graph.
     */
    private void splitIntoComponents(TSArrayList components) {
        // Each layer node gets an index in layers.nodes() order, and each edge becomes a pair of
        // indices in s and t. The component algorithms below need this array form.
        int[] s = new int[layers.numberOfEdges()];
        int[] t = new int[layers.numberOfEdges()];
        boolean[] flatten = new boolean[layers.numberOfNodes()];
        boolean[] eligible = new boolean[layers.numberOfNodes()];
        Map positions = new TSHashMap(layers.numberOfNodes());

        int id = 0;

        // The same iteration order is used later to read connectedComponents and flatten, so the
        // indices stay aligned.
        for (HighlightableNode node : (List<HighlightableNode>) layers.nodes()) {
            positions.put(node, new Integer(id++));
        }
        int j = 0;

        for (LayerEdge edge : (List<LayerEdge>) layers.edges()) {
            HighlightableNode source = (HighlightableNode) edge.getSourceNode();
            HighlightableNode target = (HighlightableNode) edge.getTargetNode();
            int si = (Integer) positions.get(source);
            int ti = (Integer) positions.get(target);

            s[j] = si;
            t[j++] = ti;
            // A self-loop does not make its node eligible. A node with no edges to other nodes
            // becomes a single-node component later.
            if (si == ti) {
                continue;
            }

            eligible[si] = true;
            eligible[ti] = true;
        }

        int[] connectedComponents = new int[layers.numberOfNodes()];
        int[] edgeGroups = new int[layers.numberOfEdges()];

        // connected components
        ComponentLabeler ccAlgorithm = new ComponentLabeler();
        // ComponentLabeler writes a component label per node and returns the label count. Later
        // code uses the labels as array indices 0 to ccGroups-1.
        int ccGroups = ccAlgorithm.labelComponents(layers.numberOfNodes(), layers.numberOfEdges(), s, t, connectedComponents);

        StronglyConnectedComponents sccAlgorithm = new StronglyConnectedComponents();
        // The code below uses edgeGroups as an index into the groups or -1 when an edge has none,
        // and reads flatten per node as marking nodes on cycles.
        int groups = sccAlgorithm.findComponents(layers.numberOfNodes(), layers.numberOfEdges(), s, t, flatten, edgeGroups);

        Map componentMap = new TSHashMap(layers.numberOfNodes()); //<local node, component index>

        id = 0;
        for (HighlightableNode node : (List<HighlightableNode>) layers.nodes()) {
            componentMap.put(node, new Integer(connectedComponents[id++]));
        }

        // For each group, categories keeps the connected component of one of its edges' sources,
        // and cycleNodes collects every endpoint of its edges.
        int[] categories = new int[groups];
        ObjectHashSet[] cycleNodes = new ObjectHashSet[groups];
        for (int i = 0; i < groups; i++) {
            cycleNodes[i] = new ObjectHashSet();
        }

        j = 0;
        for (LayerEdge e : (List<LayerEdge>) layers.edges()) {
            int index = edgeGroups[j++];

            if (index > -1) {
                categories[index] = (Integer) componentMap.get(e.getSourceNode());
                cycleNodes[index].add(e.getSourceNode());
                cycleNodes[index].add(e.getTargetNode());
            }
        }

        // maxGroupSize counts the nodes in each connected component. branchFactors keeps the
        // largest group node count found in that component.
        int[] maxGroupSize = new int[ccGroups];
        int[] branchFactors = new int[ccGroups];

        for (int i = 0; i < ccGroups; i++) {
            maxGroupSize[i] = 0;
            branchFactors[i] = 0;
        }
        for (int groupIndex = 0; groupIndex < layers.numberOfNodes(); groupIndex++) {
            maxGroupSize[connectedComponents[groupIndex]]++;
        }

        for (int groupIndex = 0; groupIndex < groups; groupIndex++) {
            double branchFactor = cycleNodes[groupIndex].size();
            int k = categories[groupIndex];

            branchFactors[k] = Math.max(branchFactors[k], (int) branchFactor);
        }

        // A node is in fan when its component has a group covering more than half of its nodes,
        // using integer half. For example, a 7-node component with a 4-node group gives 4 > 3, so
        // all 7 nodes are fan nodes.
        Set fan = new ObjectHashSet();
        j = 0;
        for (HighlightableNode node : (List<HighlightableNode>) layers.nodes()) {
            int k = connectedComponents[j++];

            if (branchFactors[k] > maxGroupSize[k] / 2) {
                fan.add(node);
            }
        }
        // The sets are emptied so they can be reused to drop duplicate nodes in the pass below.
        for (int groupIndex = 0; groupIndex < groups; groupIndex++) {
            cycleNodes[groupIndex].clear();
        }

        j = 0;
        ObjectList[] componentGroups = new ObjectList[groups];

        for (int groupIndex = 0; groupIndex < groups; groupIndex++) {
            componentGroups[groupIndex] = new ObjectList();
        }

        // Each group collects its distinct non-fan endpoints in edge order. Fan nodes are left out
        // here and become single-node components below.
        for (LayerEdge e : (List<LayerEdge>) layers.edges()) {
            int index = edgeGroups[j++];

            if (index > -1) {
                HighlightableNode source = (HighlightableNode) e.getSourceNode();

                if (!fan.contains(source)) {
                    if (cycleNodes[index].add(source)) {
                        componentGroups[index].add(source);
                    }
                }
                HighlightableNode target = (HighlightableNode) e.getTargetNode();

                if (!fan.contains(target)) {
                    if (cycleNodes[index].add(target)) {
                        componentGroups[index].add(target);
                    }
                }
            }
        }

        // Single-node components come from nodes without edges to other nodes, from fan nodes, and
        // from non-fan nodes that flatten marks. The last kind are flagged as on a cycle and are
        // not moved by the barycentric sweeps.
        j = 0;
        for (HighlightableNode node : (List<HighlightableNode>) layers.nodes()) {
            // Nodes without edges to other nodes form their own component.

            if (!eligible[j]) {
                List old = new ObjectList();

                old.add(node);
                components.add(old);
            }
            if (fan.contains(node)) {
                List old = new ObjectList();

                old.add(node);
                components.add(old);
            }

            // Treating nodes lying on cycles individually
            if (!fan.contains(node) && flatten[j]) {
                List old = new ObjectList();

                old.add(node);
                components.add(old);
                node.setOnCycle(true);
                pinnedNodes.remove(node);
            }

            j++;
        }

        // Groups that received at least one non-fan node become multi-node components, after the
        // single-node ones.
        for (int groupIndex = 0; groupIndex < groups; groupIndex++) {
            if (!cycleNodes[groupIndex].isEmpty()) {
                components.add(componentGroups[groupIndex]);
            }
        }
    }

    /**
     * Creates one anchor node per component. A component made of exactly two join nodes gets no
     * anchor and becomes an edge between their anchors in the last loop.
     */
    private void buildAnchorGraph(TSDGraph orderGraph, TSArrayList components) {
        TSDNode anchorNodes[] = new TSDNode[components.size()];

        for (int i = 0; i < components.size(); i++) {
            List old = (List) components.get(i);

            // For other components, each member's user object becomes the new anchor, except join
            // nodes in a component of two or more. Those keep the anchor of another component that
            // holds them.
            if (!(old.size() == 2 && ((HighlightableNode) old.get(0)).isJoinNode() &&
                    ((HighlightableNode) old.get(1)).isJoinNode())) {
                anchorNodes[i] = (TSDNode) orderGraph.addNode();

                // The anchor's bottom and top hold the lowest and highest level of its members.
                // The width stays zero.
                double minlev = Double.MAX_VALUE;
                double maxlev = -Double.MAX_VALUE;

                //associate the anchor to each local node which will later be replaced
                for (HighlightableNode m : (List<HighlightableNode>) old) {
                    if (!m.isJoinNode() || old.size() == 1) {
                        m.setUserObject(anchorNodes[i]);
                        minlev = Math.min(minlev, m.getLevel());
                        maxlev = Math.max(maxlev, m.getLevel());
                    }
                }

                //add the node bounds to the anchor node which simulates its position inside the layer
                anchorNodes[i].setLocalBoundsInternal(0, minlev, 0, maxlev);
            }
        }

        // Adds one anchor edge for each layer edge between different anchors whose ends are both
        // not join nodes. Parallel layer edges produce parallel anchor edges.
        for (LayerEdge oe : (List<LayerEdge>) layers.edges()) {
            TSDNode sourceAnchor = (TSDNode) oe.getSourceNode().getUserObject();
            TSDNode targetAnchor = (TSDNode) oe.getTargetNode().getUserObject();
            if (sourceAnchor != targetAnchor &&
                    !((HighlightableNode) oe.getSourceNode()).isJoinNode() &&
                    !((HighlightableNode) oe.getTargetNode()).isJoinNode()) {
                orderGraph.addEdge(sourceAnchor, targetAnchor);
            }
        }

        // A component of two join nodes is linked through their own anchors. In larger components,
        // each join node's anchor is linked to the component's anchor.
        for (int i = 0; i < components.size(); i++) {
            List old = (List) components.get(i);

            if (old.size() == 2 && ((HighlightableNode) old.get(0)).isJoinNode() &&
                    ((HighlightableNode) old.get(1)).isJoinNode()) {
                orderGraph.addEdge((TSDNode) ((HighlightableNode) old.get(0)).getUserObject(),
                                   (TSDNode) ((HighlightableNode) old.get(1)).getUserObject());
            } else if (old.size() > 1) {
                for (HighlightableNode m : (List<HighlightableNode>) old) {
                    if (m.isJoinNode()) {
                        orderGraph.addEdge((TSDNode) m.getUserObject(),
                                           anchorNodes[i]);
                    }
                }
            }
        }
    }

    private void solveAnchorCoordinates(TSDGraph orderGraph) {
        // Splits the anchor graph into connected components. subgraphRegister maps each anchor
        // node to its component index, and the later steps use that index.
        TSArrayList components = new TSArrayList(partitionNodesByComponent(orderGraph));

        //Subgraphs are sorted by node components
        TSArrayList subGraphs = new TSArrayList(components.size());

        //subgraph registrar <node, index of subgraph>
        Map subgraphRegister = new TSHashMap(CollectionUtil.totalSize(components));

        for (int i = 0; i < components.size(); i++) {
            //assign nodes to the corresponding subgraph
            for (Object node : (List) components.get(i)) {
                subgraphRegister.put(node, new Integer(i));
            }
            //allocate subgraph
            subGraphs.add(new ObjectList());
        }

        // Each edge is assigned to its source's component. Both ends lie in the same connected
        // component, so no edge crosses components.
        for (TSEdge edge : (List<TSEdge>) orderGraph.edges()) {
            //get the index of the source node subgraph
            int index = (Integer) subgraphRegister.get(edge.getSourceNode());
            //add the edge to the corresponding subgraph
            ((List) subGraphs.get(index)).add(edge);
        }

        // Each component is copied into its own scratch graph and laid out by CenteredTreeLayout.
        // Only the resulting centre x is copied back to the anchor.
        for (int i = 0; i < components.size(); i++) {

            //create a scratch graph to lay out the component
            TSDGraphManager scratchManager = new TSDGraphManager();

            TSDGraph anchorGraph = scratchManager.getAnchorGraph();

            anchorGraph.setGeometryChangeNotified(false);
            scratchManager.getEventManager().setFireEvents(false);
            scratchManager.setBoundsUpdatingEnabled(false);
            List component = (List) components.get(i);
            List subGraph = (List) subGraphs.get(i);

            //assign nodes and edges to the scratch graph
            for (TSDNode node : (List<TSDNode>) component) {
                //add a new node to the scratch graph
                TSDNode referenceNode = (TSDNode) anchorGraph.addNode();

                //associate the new node with the original ones so that they can be identified
                node.setUserObject(referenceNode);
                // The original and the copy point to each other through user objects, so edges can
                // be remapped and results read back.
                referenceNode.setUserObject(node);

                //add the node bounds to the reference node respecting its position in the level
                referenceNode.setLocalBoundsInternal(0, node.getLocalBottom(), 0, node.getLocalTop());
            }

            for (TSDEdge edge : (List<TSDEdge>) subGraph) {
                TSDNode sourceNode = (TSDNode) edge.getSourceNode();
                TSDNode targetNode = (TSDNode) edge.getTargetNode();
                anchorGraph.addEdge((TSDNode) sourceNode.getUserObject(), (TSDNode) targetNode.getUserObject());
            }

            //compute the node positions of the component
            CenteredTreeLayout referenceLayout = new CenteredTreeLayout();

            // The layout receives the full hierarchy and the current constraint list along with
            // the component's copy.
            AnchorProblem referenceLayoutData = new AnchorProblem();

            referenceLayoutData.setGraph(anchorGraph);
            referenceLayoutData.setHierarchy(layers);
            referenceLayoutData.setConstraints(constraints);

            referenceLayout.setInput(referenceLayoutData);
            referenceLayout.run();

            // Clearing the user object here leaves the anchor's x as its only result. Later code
            // reaches anchors through subgraphRegister instead.
            for (TSDNode node : (List<TSDNode>) component) {
                TSDNode referenceNode = (TSDNode) node.getUserObject();
                node.setUserObject(null);
                node.setLocalCenterX(referenceNode.getLocalCenterX());
            }
        }

        // A second scratch graph has one node per component plus one helper per EdgeEndpoints
        // constraint. ConstrainedLayout orders the components on it.
        TSDGraphManager scratchManager = new TSDGraphManager();
        TSDGraph anchorGraph = scratchManager.getAnchorGraph();

        anchorGraph.setGeometryChangeNotified(false);
        scratchManager.getEventManager().setFireEvents(false);
        scratchManager.setBoundsUpdatingEnabled(false);
        // One node per part plus room for one helper per EdgeEndpoints constraint.
        int helperCount = 0;

        // Uses the same filter as the loop below, so the nodes array holds exactly the component
        // nodes plus the helpers.
        for (Object o : constraints) {
            if (o instanceof EdgeEndpoints && ((EdgeEndpoints) o).getSourceNodes().size() > 0
                    && ((EdgeEndpoints) o).getTargetNodes().size() > 0) {
                helperCount++;
            }
        }
        // The first components.size() entries are component nodes that carry their member list.
        // The rest are helpers with no user object.
        TSDNode nodes[] = new TSDNode[components.size() + helperCount];

        for (int i = 0; i < components.size(); i++) {
            nodes[i] = (TSDNode) anchorGraph.addNode();
            nodes[i].setUserObject(components.get(i));
        }

        int offset = components.size();

        for (Object o : constraints) {
            if (o instanceof EdgeEndpoints) {
                EdgeEndpoints c = (EdgeEndpoints) o;
                List sources = c.getSourceNodes();
                List targets = c.getTargetNodes();

                if ((sources.size() > 0) && (targets.size() > 0)) {
                    TSDNode node = (TSDNode) anchorGraph.addNode();
                    nodes[offset++] = node;

                    // Links each source's component to the helper and the helper to each target's
                    // component, so constraint sources come before targets.
                    // registrar.getUserObject() is the anchor set by buildAnchorGraph.
                    for (HighlightableNode registrar : (List<HighlightableNode>) sources) {
                        anchorGraph.addEdge(nodes[(Integer) subgraphRegister.get(registrar.getUserObject())],
                                            node);
                    }

                    for (HighlightableNode registrar : (List<HighlightableNode>) targets) {
                        anchorGraph.addEdge(node,
                                            nodes[(Integer) subgraphRegister.get(registrar.getUserObject())]);
                    }
                }
            }
            // Each pair of consecutive chain members links their components in chain order.
            if (o instanceof ChainSegment) {
                ChainSegment cs = (ChainSegment) o;
                List chain = cs.getNodes();

                if (chain.size() > 1) {
                    HighlightableNode pm = (HighlightableNode) chain.get(0);

                    for (Iterator mi = chain.listIterator(1); mi.hasNext(); ) {
                        HighlightableNode m = (HighlightableNode) mi.next();
                        int c1 = (Integer) subgraphRegister.get(pm.getUserObject());
                        int c2 = (Integer) subgraphRegister.get(m.getUserObject());

                        anchorGraph.addEdge(nodes[c1], nodes[c2]);
                        pm = m;
                    }
                }
            }
        }

        // Runs with an empty constraint list and the configured separation measure. The output, a
        // NodeIndexMap, becomes positionMap.
        ConstrainedLayout alg = new ConstrainedLayout();
        EdgeLevelData referenceOptions = new EdgeLevelData();

        referenceOptions.setGraph(anchorGraph);
        referenceOptions.setConstraints(new ObjectList());
        referenceOptions.setMeasure(config.getSeparation());
        alg.setInput(referenceOptions);
        alg.run();
        positionMap = (NodeIndexMap) alg.getOutput();

        // Move the components next to each other in the computed order

        TSSort.sort(nodes, byCoordinate);

        // Shifts each component so that its smallest x is the running shift, then advances by its
        // width plus 1. For example, x in [3, 7] moves to [0, 4] and shift becomes 5; then [-2, 0]
        // moves to [5, 7] and shift becomes 8.
        double shift = 0;

        for (int i = 0; i < anchorGraph.numberOfNodes(); i++) {
            // Helper nodes carry no member list, so they take no space in the packing.
            if (nodes[i].getUserObject() == null) {
                continue;
            }

            List group = (List) nodes[i].getUserObject();
            double minlev = Double.MAX_VALUE;
            double maxlev = -Double.MAX_VALUE;

            for (TSDNode m : (List<TSDNode>) group) {
                minlev = Math.min(minlev, m.getLocalCenterX());
                maxlev = Math.max(maxlev, m.getLocalCenterX());
            }
            for (TSDNode m : (List<TSDNode>) group) {
                m.setLocalCenterX(shift + m.getLocalCenterX() - minlev);
            }
            shift += 1.0 + maxlev - minlev;
        }
    }

    /**
     * Returns one list of nodes per connected-component label, each in graph.nodes() order. The
     * list index equals the label from ComponentLabeler.
     */
    private TSArrayList partitionNodesByComponent(TSGraph graph) {
        int s[] = new int[graph.numberOfEdges()];
        int t[] = new int[graph.numberOfEdges()];
        int idx[] = new int[graph.numberOfNodes()];
        Map objectIndex = new TSHashMap(graph.numberOfNodes());
        int newi = 0;

        // Nodes are numbered in iteration order, and the same order is used below to read labels
        // back from idx.
        for (Object node : graph.nodes()) {
            objectIndex.put(node, new Integer(newi++));
        }
        int l = 0;

        for (TSEdge edge : (List<TSEdge>) graph.edges()) {
            TSNode sourceNode = edge.getSourceNode();
            TSNode targetNode = edge.getTargetNode();

            s[l] = (Integer) objectIndex.get(sourceNode);
            t[l++] = (Integer) objectIndex.get(targetNode);
        }

        ComponentLabeler ccAlgorithm = new ComponentLabeler();
        int ccGroups = ccAlgorithm.labelComponents(graph.numberOfNodes(), graph.numberOfEdges(), s, t, idx);

        TSArrayList s0 = new TSArrayList(ccGroups);

        for (int i = 0; i < ccGroups; i++) {
            s0.add(new ObjectList());
        }

        // Each node goes into the list for its component label.
        l = 0;
        for (TSNode node : (List<TSNode>) graph.nodes()) {
            ((List) s0.get(idx[l++])).add(node);
        }

        return s0;
    }

    /**
     * Copies each layer node's anchor x into its position. Every node must have a TSDNode user
     * object by now.
     */
    private void updatePositions() {
        for (HighlightableNode node : (List<HighlightableNode>) layers.nodes()) {
            node.setPosition(((TSDNode) node.getUserObject()).getLocalCenterX());
        }

        // The lists are re-sorted so that their order matches the new positions, then separated
        // and reordered by the block set.
        for (int i = 0; i < layers.getLevelCount(); i++) {
            sortLayer(i);
        }
        separateGroupedLayers();
    }

    /**
     * Contains the iterative procedure for minimizing crossings by using
     * the barycentric methods.
     */
    private void runSweeps() {
        // Counts pinned nodes, nodes without neighbours on the -2 side, and nodes without
        // neighbours on the 2 side.
        int numberOfLayers = layers.getLevelCount();
        int pinnedCount = 0;
        int sourceCount = 0;
        int targetCount = 0;

        for (HighlightableNode node : (List<HighlightableNode>) layers.nodes()) {
            if (pinnedNodes.contains(node)) {
                pinnedCount++;
            }
            if (node.getDegree(-2) == 0) {
                sourceCount++;
            }
            if (node.getDegree(2) == 0) {
                targetCount++;
            }
        }

        // The number of rounds grows very slowly. With 0 pinned nodes the bound is 1, giving one
        // round. With 100 it is 1 + ln(1 + ln 101), about 2.73, giving three rounds.
        double numberOfSweeps = 1 + Math.log(1 + Math.log(1 + pinnedCount));

        for (int i = 0; i < numberOfSweeps; i++) {
            // The -2 pass runs before the 2 pass when there are no more nodes lacking -2
            // neighbours than nodes lacking 2 neighbours. Otherwise it runs after. The 2 pass runs
            // in every round.
            if (sourceCount <= targetCount) {
                for (int j = 0; j < numberOfLayers; j++) {
                    sweepLayer(j, -2);
                }
            }

            for (int j = numberOfLayers - 1; j > -1; j--) {
                sweepLayer(j, 2);
            }

            if (sourceCount > targetCount) {
                for (int j = 0; j < numberOfLayers; j++) {
                    sweepLayer(j, -2);
                }
            }

            // Sweep both ways
            sweepBothWays();
        }
    }

    /**
     * Moves the pinned nodes of a level to the barycenter of their neighbors
     * in the given direction.
     */
    private void sweepLayer(int layerIndex, int direction) {
        TSArrayList nodes = layers.getLevelNodes(layerIndex);

        Map fixedNodes = new TSHashMap(nodes.size());

        // Only pinned nodes move. A pinned node's new position is the mean of its neighbours on
        // the given side, plus its own position when it is a simple chain node.
        for (int i = 0; i < nodes.size(); i++) {
            HighlightableNode node = (HighlightableNode) nodes.get(i);
            double weight = 0;
            double numberWeight = 0;

            // For pinned nodes, just take the average

            if (!pinnedNodes.contains(node)) {
                continue;
            }

            fixedNodes.put(node, node);

            // Example: a simple node at 4 with one neighbour at 6 moves to 5. A non-simple node
            // with neighbours at 2 and 8 also moves to 5. A non-simple node with no neighbours
            // keeps its position.
            if (isSimpleNode(node)) {
                weight = node.getPosition();
                numberWeight = 1;
            }

            for (HighlightableNode nconn : (Iterable<HighlightableNode>) node.getNeighbors(direction)) {
                weight += nconn.getPosition();
                numberWeight++;
            }
            // A zero count leaves the position unchanged, which avoids dividing by zero.
            if (numberWeight > 0) {
                node.setPosition(weight / numberWeight);
            }
        }

        //reorder the nodes based on fixed positions
        reorderLayer(layerIndex, fixedNodes);

        //rearrange the nodes so that they satisfy the constraints
        sweepLayerDirection(layerIndex, direction);

        // Runs after the swap pass, so this level is put back into its block order before
        // smoothing.
        applyBlockSort(layerIndex);

        // Nudge toward aligned condition
        smoothLayer(layerIndex, 1.0);
    }

    /**
     * Successively refine positions of unpinned nodes by computing weighted
     * average of positions of neighbor nodes, then weighted average of the
     * resulting position and the current position.  Keeps the state with the
     * smallest group deviation and crossing number.
     */
    private void minimizeCrossingsBarycentric() {
        // A new smoother for this method, shared by every smoothLayer call made below.
        smoother = new ArraySmoother();

        int numberOfNodes = layers.numberOfNodes();
        int numberOfLayers = layers.getLevelCount();

        int unpinnedCount = 0;
        int fixedCount = 0;

        // unpinnedCount counts movable nodes. fixedCount counts nodes with no neighbours on at
        // least one side; it is not related to fixedFlags.
        for (HighlightableNode node : (List<HighlightableNode>) layers.nodes()) {
            if (node.isMovable()) {
                unpinnedCount++;
            }
            // The -2 and 2 degrees are tested separately, so a node lacking neighbours on both
            // sides still counts once.
            if (node.getDegree(-2) == 0 || node.getDegree(2) == 0) {
                fixedCount++;
            }
        }

        // With no movable node there is nothing to refine, and the current order is kept.
        if (unpinnedCount == 0) {
            logStage("At the end of barycentric");
            return;
        }

        // Counts levels with at least one movable node. That is at least 1 here, so the division
        // for iterations below is defined.
        int loadedLayers = 0;

        for (int j = 0; j < numberOfLayers; j++) {
            boolean move = false;
            TSArrayList level = layers.getLevelNodes(j);

            for (int i = 0; i < level.size() && !move; i++) {
                if (((HighlightableNode) level.get(i)).isMovable()) {
                    move = true;
                }
            }
            if (move) {
                loadedLayers++;
            }
        }

        double beta = 1.0;

        // Compute number of iterations for unpinning node set.
        double fixedReatio = numberOfNodes / fixedCount;

        // The three arrays are sized for all edges and reused by every countCrossings call. One
        // level never has more entries than there are edges.
        int numberOfEdges = layers.numberOfEdges();
        double[] originx = new double[numberOfEdges];
        double[] targetx = new double[numberOfEdges];
        int[] crossingnumbers = new int[numberOfEdges];

        // Store state with the lowest deviation and number of crossings

        int bestCrossings = countCrossings(originx, targetx, crossingnumbers);
        // The best state so far is ranked first by group deviation and then by crossings, and its
        // positions are kept in origin.
        double bestDeviation = totalDeviation();
        TSHashMap origin = new TSHashMap(numberOfNodes);

        saveMapPositions(origin);

        // Store stable state

        int crossingsAtStable = bestCrossings;
        int risingCount = 0;
        TSHashMap target = new TSHashMap(numberOfNodes);

        // target holds the reference state. Later iterations are compared with it to detect when
        // results stop improving.
        saveMapPositions(target);

        int stableCount = 0;
        // For example, 12 movable nodes on 4 loaded levels give at most 3 iterations.
        int iterations = unpinnedCount / loadedLayers;
        int compactWidth = 0;
        int maxWidth = 0;

        // Scans inward from both ends. Because the test is <=, a later, more central level wins
        // ties. With widths [2, 4, 3, 4, 1], level 1 is chosen first and then replaced by level 3.
        for (int i = 0; i <= (numberOfLayers - 1) / 2; i++) {
            int width = layers.getLevelNodes(i).size();

            if (maxWidth <= width) {
                maxWidth = width;
                compactWidth = i;
            }
            int widthR =
                    layers.getLevelNodes(numberOfLayers - 1 - i).size();

            if (maxWidth <= widthR) {
                maxWidth = widthR;
                compactWidth = numberOfLayers - 1 - i;
            }
        }

        boolean converged = false;

        // Each iteration compacts groups, sweeps down, compacts, sweeps up, compacts, sweeps again
        // from the widest level, and then runs the two-way pass.
        for (int i = 0; i < iterations && !converged; i++) {
            compactGroups();
            for (int j = 0; j < numberOfLayers; j++) {
                // The weight falls off with depth. fixedReatio comes from integer division, so 10
                // nodes and 3 counted nodes give 3.0. With 4 levels and ratio 2, levels 0 to 3 get
                // 1, 0.5625, 0.25 and 0.0625.
                sweepWeighted(j, -1, Math.pow(1.0 - (double) j / numberOfLayers, fixedReatio));
            }
            compactGroups();

            // The upward sweep uses ((j + 1) / n) ^ ratio, so the last level gets weight 1 and the
            // weight falls towards level 0.
            for (int j = numberOfLayers - 1; j > -1; j--) {
                sweepWeighted(j, 1, Math.pow((double) (j + 1) / numberOfLayers, fixedReatio));
            }
            compactGroups();

            // Sweep again starting at the widest level
            for (int j = compactWidth; j < numberOfLayers; j++) {
                // The weight is 1 at the widest level and falls towards the last level.
                sweepWeighted(j, -1,
                        Math.pow((double) (numberOfLayers - j) / (numberOfLayers - compactWidth),
                                fixedReatio));
            }
            // The two-way pass also re-solves the flagged levels and separates them before
            // crossings are counted.
            sweepBothWays();
            normalizePositions();

            // Positions are shifted so the smallest is zero, which lets the deviation from the
            // reference measure real movement.
            int progress = countCrossings(originx, targetx, crossingnumbers);
            double square = totalDeviation();

            // A tie in deviation is resolved in favour of the newer state when it has equal or
            // fewer crossings.
            if (square < bestDeviation || square == bestDeviation && progress <= bestCrossings) {
                bestDeviation = square;
                bestCrossings = progress;
                saveMapPositions(origin);
            }

            // The search stops after three iterations whose crossings exceed the reference, or
            // three whose total movement from the reference is below 0.5. The counters never
            // reset, so the three need not be consecutive. Iteration 0 always sets the reference.
            if (i > 0 && progress > crossingsAtStable) {
                risingCount++;
                if (risingCount == 3) {
                    converged = true;
                }
            } else if (i > 0 && mapDeviation(target) < 0.5) {
                stableCount++;
                if (stableCount == 3) {
                    converged = true;
                }
            } else {
                // A state that neither rose nor stood still becomes the new reference.
                crossingsAtStable = progress;
                saveMapPositions(target);
            }
        }
        // The best state found replaces the last state. The levels are re-sorted to match it.
        restorePositions(origin);
        logStage("At the end of barycentric");
    }

    /**
     * Places the nodes of each group within a level next to each other
     * around the center of the group.
     */
    private void compactGroups() {
        // For each run of neighbouring nodes with the same group, the nodes are packed at unit
        // spacing around the midpoint of the run's end positions.
        for (int j = 0; j < layers.getLevelCount(); j++) {
            TSArrayList chain = layers.getLevelNodes(j);
            int k = 0;
            int m = chain.size();

            // k is the index where the next run starts. The iterator advances past nodes without a
            // group.
            for (Iterator i = chain.iterator(); k < m; ) {
                // skip nodes without group
                while (i.hasNext() && groupOfNode.get(i.next()) == null) {
                    k++;
                }
                if (k >= m) {
                    break;
                }

                Object g = groupOfNode.get(chain.get(k));

                if (g == null) {
                    continue;
                }

                // l is one past the last node of the run with group g.
                int l = k + 1;

                while (l < m && groupOfNode.get(chain.get(l)) == g) {
                    l++;
                }

                // For example, run positions 2, 3.5 and 8 give center = 2 + (8 - 2 - 2) / 2 = 4,
                // so the new positions are 4, 5 and 6. The end midpoint stays at 5.
                double center = ((HighlightableNode) chain.get(k)).getPosition() +
                        (((HighlightableNode) chain.get(l - 1)).getPosition() -
                                ((HighlightableNode) chain.get(k)).getPosition() - (l - k - 1)) /
                                2.0;

                for (int j1 = k; j1 < l; j1++) {
                    ((HighlightableNode) chain.get(j1)).setPosition(center);
                    center++;
                }
                // Scanning continues after the run.
                k = l;
            }
        }
    }

    /**
     * Computes the total squared deviation of the group nodes from the
     * average of their group.
     */
    private double totalDeviation() {
        // Only groups present in sumByGroup are counted, using the sums that collectGroupPositions
        // last stored. With no collected group the result is 0.
        double square = 0;
        for (ComponentGroup2 cc : (Set<ComponentGroup2>) sumByGroup.keySet()) {
            // The collected sum is divided by the group's total node count.
            double ave = (Double) sumByGroup.get(cc) /
                    cc.getNodes().size();

            for (HighlightableNode m : (List<HighlightableNode>) cc.getNodes()) {
                double v = m.getPosition();

                square += (ave - v) * (ave - v);
            }
        }
        return square;
    }

    /**
     * Shifts all positions so that the smallest one is zero.
     */
    private void normalizePositions() {
        // For example, positions -3, 0 and 2 become 0, 3 and 5.
        double minZpos = Double.MAX_VALUE;

        for (HighlightableNode m : (List<HighlightableNode>) layers.nodes()) {
            minZpos = Math.min(minZpos, m.getPosition());
        }
        for (HighlightableNode m : (List<HighlightableNode>) layers.nodes()) {
            m.setPosition(m.getPosition() - minZpos);
        }
    }

    /**
     * Counts crossings between each level and its -2 neighbours. Each edge adds the pair (node
     * position, neighbour position).
     */
    private int countCrossings(double[] originx, double[] targetx, int[] crossingnumbers) {
        int crossings = 0;
        CrossingCounter counter = new CrossingCounter();

        for (int i = 0; i < layers.getLevelCount(); i++) {
            int m = 0;
            // m counts this level's edge pairs. Level 0 usually has no -2 neighbours and adds
            // nothing.
            TSArrayList levelNodes = layers.getLevelNodes(i);

            for (int j = 0; j < levelNodes.size(); j++) {
                HighlightableNode node = (HighlightableNode) levelNodes.get(j);

                for (HighlightableNode nconn : (Iterable<HighlightableNode>) node.getNeighbors(-2)) {
                    originx[m] = node.getPosition();
                    targetx[m++] = nconn.getPosition();
                }
            }
            // The counter fills one crossing count per edge for the first m entries.
            counter.computeCrossings(m, originx, targetx, crossingnumbers);

            for (int j = 0; j < m; j++) {
                crossings += crossingnumbers[j];
            }
        }

        // The sum is halved, so the per-edge counts are taken to count each crossing once for each
        // of its two edges.
        crossings = crossings / 2;

        return crossings;
    }

    /**
     * Sums the absolute change of every node from a saved position. Every node of layers must be a
     * key of the map. For example, moves of 0.2 and 0.25 give 0.45, which counts as stable because
     * it is below 0.5.
     */
    private double mapDeviation(Map origin) {
        double dist = 0.0;

        for (HighlightableNode m : (List<HighlightableNode>) layers.nodes()) {
            dist += Math.abs(m.getPosition() -
                    ((Double) origin.get(m)).doubleValue());
        }
        return dist;
    }

    /**
     * Overwrites the map's entry for every node, so one map can be reused for several snapshots.
     */
    private void saveMapPositions(Map target) {
        for (HighlightableNode m : (List<HighlightableNode>) this.layers.nodes()) {
            target.put(m, new Double(m.getPosition()));
        }
    }

    /**
     * After positions are restored, the lists are re-sorted and separated so list order matches
     * the saved positions again.
     */
    private void restorePositions(Map origin) {
        for (HighlightableNode m : (List<HighlightableNode>) layers.nodes()) {
            m.setPosition(((Double) origin.get(m)).doubleValue());
        }
        for (int i = 0; i < layers.getLevelCount(); i++) {
            sortLayer(i);
        }
        separateGroupedLayers();
    }

    /**
     * Moves each movable node to a weighted mean of its own position and its neighbours on the
     * given side. Non-movable nodes keep their slots.
     */
    private void sweepWeighted(int layerIndex, int direction, double weightAdjustment) {
        TSArrayList nodes = layers.getLevelNodes(layerIndex);

        TSHashMap fixedNodes = new TSHashMap(nodes.size());
        double lccpow = 1.5;
        double crossingpow = 3.0;

        for (int i = 0; i < nodes.size(); i++) {
            HighlightableNode node = (HighlightableNode) nodes.get(i);
            // The node's own pull is (degree times adjustment) ^ 1.5. A zero degree or zero
            // adjustment removes it.
            double weight = Math.pow(node.getDegree(direction) * weightAdjustment, lccpow);

            // This starts the weighted sum with the node's own position times its weight.
            double numberWeight = node.getPosition() * weight;

            // updateNodeWeight ignores non-movable nodes, so these never enter fixedNodes and stay
            // in place.
            if (!node.isMovable()) {
                updateNodeWeight(node, numberWeight, weight, fixedNodes);
            } else {
                // Each neighbour weighs its degree back towards this node to the third power,
                // times 8 ^ (1 - level distance). An adjacent neighbour gets factor 1; one two
                // levels away gets 0.125.
                for (HighlightableNode nconn : (Iterable<HighlightableNode>) node.getNeighbors(direction)) {
                    double denom = Math.pow(nconn.getDegree(layers.negate(direction)), crossingpow) *
                            Math.pow(8.0, 1 - Math.abs(nconn.getLevel() - layerIndex));

                    numberWeight += nconn.getPosition() * denom;
                    weight += denom;
                }

                updateNodeWeight(node, numberWeight, weight, fixedNodes);
            }
        }

        // This order differs from sweepLayer: reorder, then smooth, then the swap pass, then the
        // block order.
        reorderLayer(layerIndex, fixedNodes);
        smoothLayer(layerIndex, 1.0);
        sweepLayerDirection(layerIndex, direction);
        applyBlockSort(layerIndex);
    }

    /**
     * For a movable node with weight above zero, sets the mean position and adds the node to the
     * set that reorderLayer re-sorts.
     */
    private void updateNodeWeight(HighlightableNode node, double numberWeight, double weight, Map fixedNodes) {
        if (node.isMovable()) {
            // A weight of zero, such as a node with no pull and no neighbours, leaves the node
            // where it is.
            if (weight > 0.0) {
                fixedNodes.put(node, node);

                double position = node.getPosition();

                // A node in an alignment, chain or node-group constraint moves only halfway. From
                // 2 towards a mean of 4 it goes to 3; a free node goes to 4.
                if ((Boolean) fixedFlags.get(node)) {
                    position = position + numberWeight / weight;
                    position /= 2;
                } else {
                    position = numberWeight / weight;
                }
                node.setPosition(position);
            }
        }
    }

    /**
     * Re-sorts by position only the nodes in fixedNodes, among the slots they already hold. Every
     * other node keeps its slot.
     */
    private void reorderLayer(int layerIndex, Map fixedNodes) {
        TSArrayList nodes = this.layers.getLevelNodes(layerIndex);

        List l = new ObjectList();

        // Collects the nodes to re-sort in their current list order.
        for (int i = 0; i < nodes.size(); i++) {
            HighlightableNode node = (HighlightableNode) nodes.get(i);

            if (fixedNodes.get(node) != null) {
                l.add(node);
            }
        }
        // The sort only covers the chosen nodes. For example, [a at 3, X, b at 1] with a and b
        // chosen becomes [b, X, a].
        TSSort.sort(l, byPosition);

        TSArrayList now = new TSArrayList(nodes.size());

        // Walks the old list and fills each chosen slot with the next node in sorted order, so the
        // sorted nodes take exactly those slots.
        for (Iterator i = l.iterator(), j = nodes.iterator();
             j.hasNext(); ) {
            HighlightableNode m = (HighlightableNode) j.next();

            if (fixedNodes.get(m) != null) {
                Object test = i.next();

                now.add(test);
            } else {
                now.add(m);
            }
        }
        // Installs a new list object for the level, so a reference to the old list no longer shows
        // this level.
        this.layers.setLevelNodes(layerIndex, now);
    }

    /**
     * Sorts the level list in place by stored position.
     */
    private void sortLayer(int layerIndex) {
        TSArrayList linh = layers.getLevelNodes(layerIndex);

        TSSort.sort(linh, byPosition);
    }

    /**
     * One round of directional swap passes, from level 0 up and then back down, followed by the
     * two-way pass. No barycentric moves are made.
     */
    private void dampedSweeps() {
        int numberOfLayers = layers.getLevelCount();
        // The round count is fixed at one.
        int iterations = 1;

        for (int i = 0; i < iterations; i++) {
            for (int j = 0; j < numberOfLayers; j++) {
                sweepLayerDirection(j, -1);
                applyBlockSort(j);
                smoothLayer(j, 1.0);
            }
            for (int j = numberOfLayers - 1; j > -1; j--) {
                sweepLayerDirection(j, 1);
                applyBlockSort(j);
                smoothLayer(j, 1.0);
            }
            // Also re-solves the flagged levels and separates positions.
            sweepBothWays();
        }
    }

    /**
     * Separates and re-solves the flagged levels, runs a both-sides swap pass forward and backward
     * over all levels, then separates again.
     */
    private void sweepBothWays() {
        int numberOfLayers = layers.getLevelCount();

        separateGroupedLayers();
        // The weighted solve reads the positions just separated, so the order matters.
        solveWeightedPositions(1.0);
        for (int i = 0; i < numberOfLayers; i++) {
            // Direction 3 compares crossings on both sides and also uses group-neighbour
            // violations and median distance to break ties.
            sweepLayerDirection(i, 3);
            applyBlockSort(i);
        }
        for (int i = numberOfLayers - 1; i > -1; i--) {
            sweepLayerDirection(i, 3);
            applyBlockSort(i);
        }
        separateGroupedLayers();
    }

    /**
     * Runs crossing-reducing swaps level by level. It steps back one level after each reduction,
     * because changing a level changes its crossings with the previous one.
     */
    private void swapNodesInLayers() {
        for (HighlightableNode node : (List<HighlightableNode>) markedNodes) {
            node.setMarked(false);
        }

        // Only done when no edge spans more than one level.
        boolean longEdgeFound = false;
        // The scan stops at the first edge whose target level is more than one above its source
        // level.
        Iterator iterator = this.layers.edges().iterator();

        while (!longEdgeFound && iterator.hasNext()) {
            LayerEdge edge = (LayerEdge) iterator.next();
            int sourceLevel = ((HighlightableNode) edge.getSourceNode()).getLevel();

            // Only edges that span two or more levels count; an edge between neighbouring levels
            // does not.
            longEdgeFound = ((HighlightableNode) edge.getTargetNode()).getLevel() - sourceLevel > 1;
        }

        // Swaps run only when every edge joins neighbouring levels.
        if (!longEdgeFound) {
            int level = 0;

            // Both swap methods are called with respectFixed true, so pairs of constrained nodes
            // are protected here.
            while (level < this.layers.getLevelCount()) {
                boolean reduced;

                if (hasSpanGroups) {
                    reduced = swapAdjacentGroups(level, 3, true);
                } else {
                    reduced = swapAdjacentNodes(level, 3, true);
                }
                // A reduction goes back one level, except at level 0, where the same level is
                // tried again.
                if (reduced) {
                    if (level > 0) {
                        level--;
                    }
                    continue;
                }
                level++;
            }
        }
    }

    // Sums up the positions of the group nodes on the levels selected by
    // the direction relative to the given level.
    private void collectGroupPositions(int direction, int layerIndex) {
        // Sums positions and counts nodes per component group over a level range chosen by
        // direction. For 5 levels and layer 2: 3 covers 0 to 4, 1 covers 2 to 4, 2 covers 3 to 4,
        // -1 covers 0 to 2 and -2 covers 0 to 1.
        int numberOfLayers = this.layers.getLevelCount();
        sumByGroup.clear();
        countByGroup.clear();
        int from = 0;
        int to = 0;

        // Any other direction value leaves the range empty, so both maps stay empty.
        if (direction == 3) {
            from = 0;
            to = numberOfLayers;
        } else if (direction == 1) {
            from = layerIndex;
            to = numberOfLayers;
        } else if (direction == 2) {
            from = layerIndex + 1;
            to = numberOfLayers;
        } else if (direction == -1) {
            from = 0;
            to = layerIndex + 1;
        } else if (direction == -2) {
            from = 0;
            to = layerIndex;
        }

        // The maps are cleared first, so the result describes only this range.
        for (int i = from; i < to; i++) {
            TSArrayList nodes = this.layers.getLevelNodes(i);

            for (int j = 0; j < nodes.size(); j++) {
                HighlightableNode node = (HighlightableNode) nodes.get(j);
                Object group = groupOfNode.get(node);

                if (group != null) {
                    // The first node of a group starts its sum at 0.0 and its count at 0.
                    if (sumByGroup.get(group) == null) {
                        sumByGroup.put(group, new Double(0.0));
                        countByGroup.put(group, new Integer(0));
                    }
                    Double sum = (Double) sumByGroup.get(group);
                    sumByGroup.put(group, new Double(sum.doubleValue() + node.getPosition()));
                    Integer count = (Integer) countByGroup.get(group);
                    countByGroup.put(group, new Integer(count.intValue() + 1));
                }
            }
        }
    }

    /**
     * Merges the edge points of all nodes in a block and sorts them by x. The 5 per node is only a
     * starting capacity.
     */
    private TSArrayList collectEdgePoints(List nodes) {
        TSArrayList points = new TSArrayList(5 * nodes.size());

        for (HighlightableNode node : (List<HighlightableNode>) nodes) {
            points.addAll(node.getEdgePoints(0));
        }
        TSSort.sort(points, byPointX);

        return points;
    }

    /**
     * For one node the list is used in its existing order. swapAdjacentGroups sorts each node's
     * side lists before it builds blocks.
     */
    private TSArrayList collectEdgePoints(List nodes, int direction) {
        TSArrayList points = new TSArrayList(nodes.size() * 5);

        for (HighlightableNode node : (List<HighlightableNode>) nodes) {
            points.addAll(node.getEdgePoints(direction));
        }
        if (nodes.size() > 1) {
            TSSort.sort(points, this.byPointX);
        }

        return points;
    }

    /**
     * With component groups present, whole group blocks are swapped. Otherwise single nodes are.
     * The result is not used.
     */
    private void sweepLayerDirection(int layerIndex, int direction) {
        if (hasSpanGroups) {
            swapAdjacentGroups(layerIndex, direction, false);
        } else {
            swapAdjacentNodes(layerIndex, direction, false);
        }
    }

    /**
     * Swaps neighboring nodes of a level while this reduces the crossings
     * in the given direction. Returns whether the crossings were reduced.
     */
    private boolean swapAdjacentNodes(int layerIndex, int direction, boolean respectFixed) {
        boolean reduced = false;
        TSArrayList nodes = this.layers.getLevelNodes(layerIndex);

        // Sorts each node's side lists by x first. countCrossingPairs and medianDistance rely on
        // that order.
        for (int i = 0; i < nodes.size(); i++) {
            HighlightableNode node = (HighlightableNode) nodes.get(i);

            if (direction == -2 || direction == -1) {
                TSSort.sort(node.getEdgePoints(-2), this.byPointX);
            } else if (direction == 2 || direction == 1) {
                TSSort.sort(node.getEdgePoints(2), this.byPointX);
            } else {
                TSSort.sort(node.getEdgePoints(-2), this.byPointX);
                TSSort.sort(node.getEdgePoints(2), this.byPointX);
            }
        }

        boolean changed = true;

        // Runs bubble passes, at most one per node, and stops after a pass with no swap.
        for (int pass = 0; pass < nodes.size() && changed; pass++) {
            changed = false;
            int last = nodes.size() - 1;

            for (int j = 0; j < last; j++) {
                HighlightableNode first = (HighlightableNode) nodes.get(j);
                HighlightableNode second = (HighlightableNode) nodes.get(j + 1);
                boolean allowed;

                // With respectFixed, two neighbouring nodes that both carry a true fixed flag are
                // never swapped.
                if (respectFixed) {
                    boolean firstFixed = (Boolean) fixedFlags.get(first);
                    boolean secondFixed = (Boolean) fixedFlags.get(second);
                    allowed = !(firstFixed && secondFixed);
                } else {
                    allowed = true;
                }

                // The combined list is sorted in place, so its points can be split by x.
                if (allowed && areSwappable(first, second)) {
                    TSArrayList firstPoints = first.getEdgePoints(0);
                    TSArrayList secondPoints = second.getEdgePoints(0);
                    TSSort.sort(firstPoints, this.byPointX);
                    TSSort.sort(secondPoints, this.byPointX);

                    TSArrayList firstLeft;
                    TSArrayList firstRight;
                    int firstLeftCount;
                    int firstRightCount;

                    if (!firstPoints.isEmpty()) {
                        firstLeft = new TSArrayList(firstPoints.size());
                        firstRight = new TSArrayList(firstPoints.size());
                        // Points outside the window from first - 0.5 to second + 0.5 are split
                        // into left and right. Points inside are ignored. For first at 3 and
                        // second at 4 the window is 2.5 to 4.5.
                        splitOutside(firstPoints, firstLeft, firstRight,
                                first.getPosition() - 0.5, second.getPosition() + 0.5);
                        firstLeftCount = firstLeft.size();
                        firstRightCount = firstRight.size();
                    } else {
                        firstLeft = null;
                        firstRight = null;
                        firstLeftCount = 0;
                        firstRightCount = 0;
                    }

                    TSArrayList secondLeft;
                    TSArrayList secondRight;
                    int secondLeftCount;
                    int secondRightCount;

                    if (!secondPoints.isEmpty()) {
                        secondLeft = new TSArrayList(secondPoints.size());
                        secondRight = new TSArrayList(secondPoints.size());
                        splitOutside(secondPoints, secondLeft, secondRight,
                                first.getPosition() - 0.5, second.getPosition() + 0.5);
                        secondLeftCount = secondLeft.size();
                        secondRightCount = secondRight.size();
                    } else {
                        secondLeft = null;
                        secondRight = null;
                        secondLeftCount = 0;
                        secondRightCount = 0;
                    }

                    double currentDistance = 0.0;
                    double swappedDistance = 0.0;
                    int currentViolations = 0;
                    int swappedViolations = 0;
                    int currentCrossings;
                    int swappedCrossings;

                    // Directions -2 and -1 compare only -2 side crossings, 2 and 1 only the 2
                    // side, and every other value compares both sides.
                    if (direction == -2 || direction == -1) {
                        TSArrayList firstPrevious = first.getEdgePoints(-2);
                        TSArrayList secondPrevious = second.getEdgePoints(-2);
                        int previousCrossings = countCrossingPairs(firstPrevious, secondPrevious);
                        // Outside points of the two nodes cross in pairs counted by
                        // countCrossingPairs. Each right point of first also crosses each left
                        // point of second. For example, 2 right and 1 left give 2 crossings; after
                        // the swap the term is secondRight times firstLeft.
                        int levelCrossings = countCrossingPairs(secondLeft, firstLeft)
                                + countCrossingPairs(secondRight, firstRight) + firstRightCount * secondLeftCount;
                        int swappedPreviousCrossings = countCrossingPairs(secondPrevious, firstPrevious);
                        int swappedLevelCrossings = countCrossingPairs(firstLeft, secondLeft)
                                + countCrossingPairs(firstRight, secondRight) + secondRightCount * firstLeftCount;
                        currentCrossings = previousCrossings + levelCrossings;
                        swappedCrossings = swappedPreviousCrossings + swappedLevelCrossings;
                    } else if (direction == 2 || direction == 1) {
                        TSArrayList firstNext = first.getEdgePoints(2);
                        TSArrayList secondNext = second.getEdgePoints(2);
                        int nextCrossings = countCrossingPairs(firstNext, secondNext);
                        // Each outside right point of first crosses each 2-side point of second.
                        // Each outside left point of second crosses each 2-side point of first.
                        int rightToNext = firstRightCount * secondNext.size();
                        int leftToNext = secondLeftCount * firstNext.size();
                        int levelCrossings = countCrossingPairs(secondLeft, firstLeft)
                                + countCrossingPairs(secondRight, firstRight) + firstRightCount * secondLeftCount;
                        int swappedNextCrossings = countCrossingPairs(secondNext, firstNext);
                        int swappedRightToNext = secondRightCount * firstNext.size();
                        int swappedLeftToNext = firstLeftCount * secondNext.size();
                        int swappedLevelCrossings = countCrossingPairs(firstLeft, secondLeft)
                                + countCrossingPairs(firstRight, secondRight) + secondRightCount * firstLeftCount;
                        currentCrossings = nextCrossings + rightToNext + leftToNext + levelCrossings;
                        swappedCrossings = swappedNextCrossings + swappedRightToNext + swappedLeftToNext
                                + swappedLevelCrossings;
                    } else {
                        TSArrayList firstPrevious = first.getEdgePoints(-2);
                        TSArrayList secondPrevious = second.getEdgePoints(-2);
                        TSArrayList firstNext = first.getEdgePoints(2);
                        TSArrayList secondNext = second.getEdgePoints(2);
                        // The both-sides case sums the previous-side and next-side terms with the
                        // same level terms.
                        int previousCrossings = countCrossingPairs(firstPrevious, secondPrevious);
                        int nextCrossings = countCrossingPairs(firstNext, secondNext);
                        int rightToNext = firstRightCount * secondNext.size();
                        int leftToNext = secondLeftCount * firstNext.size();
                        int levelCrossings = countCrossingPairs(secondLeft, firstLeft)
                                + countCrossingPairs(secondRight, firstRight) + firstRightCount * secondLeftCount;
                        int swappedPreviousCrossings = countCrossingPairs(secondPrevious, firstPrevious);
                        int swappedNextCrossings = countCrossingPairs(secondNext, firstNext);
                        int swappedRightToNext = secondRightCount * firstNext.size();
                        int swappedLeftToNext = firstLeftCount * secondNext.size();
                        int swappedLevelCrossings = countCrossingPairs(firstLeft, secondLeft)
                                + countCrossingPairs(firstRight, secondRight) + secondRightCount * firstLeftCount;
                        currentCrossings = previousCrossings + nextCrossings + rightToNext + leftToNext
                                + levelCrossings;
                        swappedCrossings = swappedPreviousCrossings + swappedNextCrossings + swappedRightToNext
                                + swappedLeftToNext + swappedLevelCrossings;

                        // The tie-break distance is how far each node sits from the median of its
                        // edge points, compared with how far it would sit after swapping.
                        double firstPosition = first.getPosition();
                        double secondPosition = second.getPosition();
                        currentDistance = medianDistance(firstPrevious, firstPosition)
                                + medianDistance(secondPrevious, secondPosition)
                                + medianDistance(firstNext, firstPosition)
                                + medianDistance(secondNext, secondPosition);
                        swappedDistance = medianDistance(firstPrevious, secondPosition)
                                + medianDistance(secondPrevious, firstPosition)
                                + medianDistance(firstNext, secondPosition)
                                + medianDistance(secondNext, firstPosition);

                        // A violation is an edge point of the other node on the wrong side of this
                        // node's node-group neighbour. For example, firstPreviousNode at 5 and
                        // second's points at 3 and 7 give countLeftOf = 1.
                        Object firstPreviousNode = previousNodes.get(first);
                        Object firstNextNode = nextNodes.get(first);
                        Object secondPreviousNode = previousNodes.get(second);
                        Object secondNextNode = nextNodes.get(second);
                        int previousViolations = countLeftOf(secondPrevious, firstPreviousNode)
                                + countRightOf(firstPrevious, secondPreviousNode);
                        int nextViolations = countLeftOf(secondNext, firstNextNode)
                                + countRightOf(firstNext, secondNextNode);
                        int swappedPreviousViolations = countRightOf(secondPrevious, firstPreviousNode)
                                + countLeftOf(firstPrevious, secondPreviousNode);
                        int swappedNextViolations = countRightOf(secondNext, firstNextNode)
                                + countLeftOf(firstNext, secondNextNode);
                        currentViolations = previousViolations + nextViolations;
                        swappedViolations = swappedPreviousViolations + swappedNextViolations;
                    }

                    // The comparison is fewer crossings first, then fewer violations, then shorter
                    // distance. Outside direction 3 the last two stay 0, so only a strict crossing
                    // decrease swaps.
                    if (currentCrossings > swappedCrossings
                            || currentCrossings == swappedCrossings && currentViolations > swappedViolations
                            || currentCrossings == swappedCrossings && currentViolations == swappedViolations
                            && currentDistance > swappedDistance) {
                        changed = true;
                        nodes.set(j, second);
                        nodes.set(j + 1, first);
                        // The list slots and positions are exchanged together, so positions still
                        // increase along the list.
                        double position = first.getPosition();
                        first.setPosition(second.getPosition());
                        second.setPosition(position);
                        // Reports a reduction only for a strict crossing decrease. A swap decided
                        // by a tie-break does not count.
                        if (currentCrossings > swappedCrossings) {
                            reduced = true;
                        }
                    }
                }
            }
        }

        return reduced;
    }

    /**
     * Swaps neighboring nodes or group blocks of a level while this reduces the
     * crossings in the given direction. Returns whether the crossings were reduced.
     */
    private boolean swapAdjacentGroups(int layerIndex, int direction, boolean respectFixed) {
        boolean reduced = false;

        // Group sums are taken once, before any swap. trySwapGroups then adjusts them as blocks
        // move.
        collectGroupPositions(direction, layerIndex);

        TSArrayList nodes = this.layers.getLevelNodes(layerIndex);

        // Sorts each node's side lists by x before blocks are built, as in swapAdjacentNodes.
        for (int i = 0; i < nodes.size(); i++) {
            HighlightableNode node = (HighlightableNode) nodes.get(i);

            if (direction == -2 || direction == -1) {
                TSSort.sort(node.getEdgePoints(-2), this.byPointX);
            } else if (direction == 2 || direction == 1) {
                TSSort.sort(node.getEdgePoints(2), this.byPointX);
            } else {
                TSSort.sort(node.getEdgePoints(-2), this.byPointX);
                TSSort.sort(node.getEdgePoints(2), this.byPointX);
            }
        }

        boolean changed = true;

        for (int pass = 0; pass < nodes.size() && changed; pass++) {
            changed = false;

            for (int j = 0; j < nodes.size() - 1; j++) {
                HighlightableNode first = (HighlightableNode) nodes.get(j);
                HighlightableNode second = (HighlightableNode) nodes.get(j + 1);
                ComponentGroup2 firstGroup = (ComponentGroup2) groupOfNode.get(first);
                ComponentGroup2 secondGroup = (ComponentGroup2) groupOfNode.get(second);
                boolean allowed;

                if (respectFixed) {
                    boolean firstFixed = (Boolean) fixedFlags.get(first);
                    boolean secondFixed = (Boolean) fixedFlags.get(second);
                    // With respectFixed, a pair may swap when both are ungrouped and not both
                    // fixed. A pair may also swap when neither is fixed and either one is an
                    // ungrouped dummy or both share a group.
                    allowed = firstGroup == null && secondGroup == null && (!firstFixed || !secondFixed)
                            || !firstFixed && !secondFixed
                            && (first.isDummy() && firstGroup == null || second.isDummy() && secondGroup == null
                            || firstGroup == secondGroup);
                } else {
                    allowed = true;
                }

                boolean extendFirst = false;
                boolean extendSecond = false;

                // A group node next to an ungrouped real node, or two different groups side by
                // side, makes the grouped side a whole block.
                if (firstGroup != null && secondGroup == null && !second.isDummy()) {
                    extendFirst = true;
                } else if (secondGroup != null && firstGroup == null && !first.isDummy()) {
                    extendSecond = true;
                } else if (firstGroup != secondGroup && firstGroup != null && secondGroup != null) {
                    extendFirst = true;
                    extendSecond = true;
                }

                List firstBlock = new ObjectList();
                List secondBlock = new ObjectList();

                // The blocks reach over the group nodes and the dummy nodes without group.
                if (extendFirst) {
                    // Scans left over same-group nodes and ungrouped dummies, then steps right
                    // past leading ungrouped dummies. Since first is grouped, the step stops at j
                    // at the latest. The block is listed from j leftwards.
                    int k = j - 1;

                    while (k >= 0
                            && (groupOfNode.get(nodes.get(k)) == firstGroup
                            || ((HighlightableNode) nodes.get(k)).isDummy() && groupOfNode.get(nodes.get(k)) == null)) {
                        k--;
                    }
                    // Example: [g1, d, g1, X] with j = 2 gives the firstBlock [2, 1, 0]. Index 0
                    // is a group node, so the dummy at 1 stays inside.
                    do {
                        k++;
                    } while (groupOfNode.get(nodes.get(k)) == null);
                    for (int m = j; m >= k; m--) {
                        firstBlock.add(nodes.get(m));
                    }
                } else {
                    firstBlock.add(first);
                }

                if (extendSecond) {
                    // The same scan to the right for the second block. It is listed from j + 1
                    // rightwards, and second stops the inward step.
                    int k = j + 2;

                    while (k < nodes.size()
                            && (groupOfNode.get(nodes.get(k)) == secondGroup
                            || ((HighlightableNode) nodes.get(k)).isDummy() && groupOfNode.get(nodes.get(k)) == null)) {
                        k++;
                    }
                    do {
                        k--;
                    } while (groupOfNode.get(nodes.get(k)) == null);
                    for (int m = j + 1; m <= k; m++) {
                        secondBlock.add(nodes.get(m));
                    }
                } else {
                    secondBlock.add(second);
                }

                // A block pair is refused if either block holds a fixed node or both blocks hold a
                // non-movable node.
                if (allowed && areSwappable(firstBlock, secondBlock)) {
                    TSArrayList firstPoints = collectEdgePoints(firstBlock);
                    TSArrayList secondPoints = collectEdgePoints(secondBlock);

                    TSArrayList firstLeft;
                    TSArrayList firstRight;
                    int firstLeftCount;
                    int firstRightCount;

                    if (!firstPoints.isEmpty()) {
                        firstLeft = new TSArrayList(firstPoints.size());
                        firstRight = new TSArrayList(firstPoints.size());
                        // The split window still uses the positions of the two touching nodes, not
                        // the ends of the blocks.
                        splitOutside(firstPoints, firstLeft, firstRight,
                                first.getPosition() - 0.5, second.getPosition() + 0.5);
                        firstLeftCount = firstLeft.size();
                        firstRightCount = firstRight.size();
                    } else {
                        firstLeft = null;
                        firstRight = null;
                        firstLeftCount = 0;
                        firstRightCount = 0;
                    }

                    TSArrayList secondLeft;
                    TSArrayList secondRight;
                    int secondLeftCount;
                    int secondRightCount;

                    if (!secondPoints.isEmpty()) {
                        secondLeft = new TSArrayList(secondPoints.size());
                        secondRight = new TSArrayList(secondPoints.size());
                        splitOutside(secondPoints, secondLeft, secondRight,
                                first.getPosition() - 0.5, second.getPosition() + 0.5);
                        secondLeftCount = secondLeft.size();
                        secondRightCount = secondRight.size();
                    } else {
                        secondLeft = null;
                        secondRight = null;
                        secondLeftCount = 0;
                        secondRightCount = 0;
                    }

                    double currentDistance = 0.0;
                    double swappedDistance = 0.0;
                    int currentViolations = 0;
                    int swappedViolations = 0;
                    int currentCrossings;
                    int swappedCrossings;

                    if (direction == -2 || direction == -1) {
                        TSArrayList firstPrevious = collectEdgePoints(firstBlock, -2);
                        TSArrayList secondPrevious = collectEdgePoints(secondBlock, -2);
                        int previousCrossings = countCrossingPairs(firstPrevious, secondPrevious);
                        int levelCrossings = countCrossingPairs(secondLeft, firstLeft)
                                + countCrossingPairs(secondRight, firstRight) + firstRightCount * secondLeftCount;
                        int swappedPreviousCrossings = countCrossingPairs(secondPrevious, firstPrevious);
                        int swappedLevelCrossings = countCrossingPairs(firstLeft, secondLeft)
                                + countCrossingPairs(firstRight, secondRight) + secondRightCount * firstLeftCount;
                        currentCrossings = previousCrossings + levelCrossings;
                        swappedCrossings = swappedPreviousCrossings + swappedLevelCrossings;
                    } else if (direction == 2 || direction == 1) {
                        TSArrayList firstNext = collectEdgePoints(firstBlock, 2);
                        TSArrayList secondNext = collectEdgePoints(secondBlock, 2);
                        int nextCrossings = countCrossingPairs(firstNext, secondNext);
                        int rightToNext = firstRightCount * secondNext.size();
                        int leftToNext = secondLeftCount * firstNext.size();
                        int levelCrossings = countCrossingPairs(secondLeft, firstLeft)
                                + countCrossingPairs(secondRight, firstRight) + firstRightCount * secondLeftCount;
                        int swappedNextCrossings = countCrossingPairs(secondNext, firstNext);
                        int swappedRightToNext = secondRightCount * firstNext.size();
                        int swappedLeftToNext = firstLeftCount * secondNext.size();
                        int swappedLevelCrossings = countCrossingPairs(firstLeft, secondLeft)
                                + countCrossingPairs(firstRight, secondRight) + secondRightCount * firstLeftCount;
                        currentCrossings = nextCrossings + rightToNext + leftToNext + levelCrossings;
                        swappedCrossings = swappedNextCrossings + swappedRightToNext + swappedLeftToNext
                                + swappedLevelCrossings;
                    } else {
                        TSArrayList firstPrevious = collectEdgePoints(firstBlock, -2);
                        TSArrayList secondPrevious = collectEdgePoints(secondBlock, -2);
                        TSArrayList firstNext = collectEdgePoints(firstBlock, 2);
                        TSArrayList secondNext = collectEdgePoints(secondBlock, 2);
                        int previousCrossings = countCrossingPairs(firstPrevious, secondPrevious);
                        int nextCrossings = countCrossingPairs(firstNext, secondNext);
                        int rightToNext = firstRightCount * secondNext.size();
                        int leftToNext = secondLeftCount * firstNext.size();
                        int levelCrossings = countCrossingPairs(secondLeft, firstLeft)
                                + countCrossingPairs(secondRight, firstRight) + firstRightCount * secondLeftCount;
                        int swappedPreviousCrossings = countCrossingPairs(secondPrevious, firstPrevious);
                        int swappedNextCrossings = countCrossingPairs(secondNext, firstNext);
                        int swappedRightToNext = secondRightCount * firstNext.size();
                        int swappedLeftToNext = firstLeftCount * secondNext.size();
                        int swappedLevelCrossings = countCrossingPairs(firstLeft, secondLeft)
                                + countCrossingPairs(firstRight, secondRight) + secondRightCount * firstLeftCount;
                        currentCrossings = previousCrossings + nextCrossings + rightToNext + leftToNext
                                + levelCrossings;
                        swappedCrossings = swappedPreviousCrossings + swappedNextCrossings + swappedRightToNext
                                + swappedLeftToNext + swappedLevelCrossings;

                        currentDistance = medianDistance(firstPrevious, first.getPosition())
                                + medianDistance(secondPrevious, second.getPosition())
                                + medianDistance(firstNext, first.getPosition())
                                + medianDistance(secondNext, second.getPosition());
                        swappedDistance = medianDistance(firstPrevious, second.getPosition())
                                + medianDistance(secondPrevious, first.getPosition())
                                + medianDistance(firstNext, second.getPosition())
                                + medianDistance(secondNext, first.getPosition());

                        Object firstPreviousNode = previousNodes.get(first);
                        Object firstNextNode = nextNodes.get(first);
                        Object secondPreviousNode = previousNodes.get(second);
                        Object secondNextNode = nextNodes.get(second);
                        int previousViolations = countLeftOf(secondPrevious, firstPreviousNode)
                                + countRightOf(firstPrevious, secondPreviousNode);
                        int nextViolations = countLeftOf(secondNext, firstNextNode)
                                + countRightOf(firstNext, secondNextNode);
                        int swappedPreviousViolations = countRightOf(secondPrevious, firstPreviousNode)
                                + countLeftOf(firstPrevious, secondPreviousNode);
                        int swappedNextViolations = countRightOf(secondNext, firstNextNode)
                                + countLeftOf(firstNext, secondNextNode);
                        currentViolations = previousViolations + nextViolations;
                        swappedViolations = swappedPreviousViolations + swappedNextViolations;
                    }

                    // Crossings, violations and distance are computed as for single nodes.
                    // trySwapGroups decides and performs the swap.
                    if (trySwapGroups(nodes, j, first, second, firstGroup, secondGroup, firstBlock, secondBlock,
                            direction, currentCrossings, swappedCrossings, currentDistance, swappedDistance,
                            currentViolations, swappedViolations, respectFixed)) {
                        changed = true;
                        if (currentCrossings > swappedCrossings) {
                            reduced = true;
                        }
                    }
                }
            }
        }

        return reduced;
    }

    /**
     * Decides whether the two blocks are swapped, taking the group averages into
     * account, and swaps them. Returns whether the blocks were swapped.
     */
    private boolean trySwapGroups(List nodes, int index, HighlightableNode first, HighlightableNode second,
            ComponentGroup2 firstGroup, ComponentGroup2 secondGroup, List firstBlock, List secondBlock,
            int direction, int currentCrossings, int swappedCrossings, double currentDistance,
            double swappedDistance, int currentViolations, int swappedViolations, boolean respectFixed) {
        // A nonzero bias replaces the crossing test with a threshold. Infinite bias makes the
        // group position alone decide.
        double bias = 0.0;
        double firstShift = 0.0;
        double secondShift = 0.0;

        // With respectFixed, no group bias is computed and only the plain comparison below
        // applies.
        if (!respectFixed) {
            // A group block before an ungrouped real node. If that node's edge points lie more
            // after the group's span than before it, the bias blocks the swap; more before forces
            // it.
            if (firstGroup != null && secondGroup == null && !second.isDummy()) {
                ObjectPair outside = countOutsideGroup(firstGroup, second, direction);
                int before = (Integer) outside.getFirst();
                int after = (Integer) outside.getSecond();

                // Ties leave bias 0.0 so that the gain towards the group average decides below.
                if (before < after) {
                    bias = Double.NEGATIVE_INFINITY;
                } else if (before > after) {
                    bias = Double.POSITIVE_INFINITY;
                }
                // firstBlock's last entry is its leftmost node and secondBlock's last is its
                // rightmost. The gain compares the group average's distance to these two
                // positions.
                if (bias == 0.0) {
                    double firstPosition = ((HighlightableNode) firstBlock.get(firstBlock.size() - 1)).getPosition();
                    double secondPosition = ((HighlightableNode) secondBlock.get(secondBlock.size() - 1)).getPosition();
                    firstShift = -firstPosition + secondPosition;
                    bias = groupDeviationGain(direction, firstPosition, secondPosition, firstGroup);
                }
            } else if (secondGroup != null && firstGroup == null && !first.isDummy()) {
                // The mirror case: an ungrouped real node before a group block. The before and
                // after tests are reversed.
                ObjectPair outside = countOutsideGroup(secondGroup, first, direction);
                int before = (Integer) outside.getFirst();
                int after = (Integer) outside.getSecond();

                if (before > after) {
                    bias = Double.NEGATIVE_INFINITY;
                } else if (before < after) {
                    bias = Double.POSITIVE_INFINITY;
                }
                if (bias == 0.0) {
                    double firstPosition = ((HighlightableNode) firstBlock.get(firstBlock.size() - 1)).getPosition();
                    double secondPosition = ((HighlightableNode) secondBlock.get(secondBlock.size() - 1)).getPosition();
                    secondShift = firstPosition - secondPosition;
                    bias = groupDeviationGain(direction, secondPosition, firstPosition, secondGroup);
                }
            } else if (firstGroup != null && secondGroup != null && firstGroup != secondGroup) {
                // Two different groups: the blocks span start to end-1, with second starting at
                // middle. The sums measure each block's positions before the swap and at the slots
                // it would take after.
                int start = index + 1 - firstBlock.size();
                int middle = index + 1;
                int end = index + 1 + secondBlock.size();
                double firstSum = 0.0;
                double secondSum = 0.0;
                double firstSwappedSum = 0.0;
                double secondSwappedSum = 0.0;

                // Example: first at slots 0..1 with positions 0 and 1, second at slot 2 with
                // position 2. Then firstSum is 1, secondSum 2, firstSwappedSum 1 + 2 = 3 and
                // secondSwappedSum 0.
                for (int k = start; k < middle; k++) {
                    firstSum += ((HighlightableNode) nodes.get(k)).getPosition();
                }
                for (int k = middle; k < end; k++) {
                    secondSum += ((HighlightableNode) nodes.get(k)).getPosition();
                }
                for (int k = end - firstBlock.size(); k < end; k++) {
                    firstSwappedSum += ((HighlightableNode) nodes.get(k)).getPosition();
                }
                for (int k = start; k < start + secondBlock.size(); k++) {
                    secondSwappedSum += ((HighlightableNode) nodes.get(k)).getPosition();
                }

                // The gain is how much closer the block mean gets to the group average. A group
                // with no collected sum gets 1.0.
                double firstGain;

                if (sumByGroup.get(firstGroup) != null) {
                    double sum = (Double) sumByGroup.get(firstGroup);
                    int count = (Integer) countByGroup.get(firstGroup);

                    // When the collected range includes this level, the block's own positions are
                    // removed first. A group that lies entirely in the block gets gain 0.
                    if (direction != 2 && direction != -2) {
                        if (count - firstBlock.size() > 0) {
                            double average = (sum - firstSum) / (count - firstBlock.size());
                            firstGain = Math.abs(average - firstSum / firstBlock.size())
                                    - Math.abs(average - firstSwappedSum / firstBlock.size());
                        } else {
                            firstGain = 0.0;
                        }
                    } else {
                        firstGain = Math.abs(sum / count - firstSum / firstBlock.size())
                                - Math.abs(sum / count - firstSwappedSum / firstBlock.size());
                    }
                } else {
                    // Favours the swap when nothing is known about the group.
                    firstGain = 1.0;
                }

                double secondGain;

                if (sumByGroup.get(secondGroup) != null) {
                    double sum = (Double) sumByGroup.get(secondGroup);
                    int count = (Integer) countByGroup.get(secondGroup);

                    if (direction != 2 && direction != -2) {
                        if (count - secondBlock.size() > 0) {
                            double average = (sum - secondSum) / (count - secondBlock.size());
                            secondGain = Math.abs(average - secondSum / secondBlock.size())
                                    - Math.abs(average - secondSwappedSum / secondBlock.size());
                        } else {
                            secondGain = 0.0;
                        }
                    } else {
                        secondGain = Math.abs(sum / count - secondSum / secondBlock.size())
                                - Math.abs(sum / count - secondSwappedSum / secondBlock.size());
                    }
                } else {
                    secondGain = 1.0;
                }

                // Any positive total forces the swap and anything else prevents it, whatever the
                // crossing counts.
                if (firstGain + secondGain > 0.0) {
                    bias = Double.POSITIVE_INFINITY;
                } else {
                    bias = Double.NEGATIVE_INFINITY;
                }
                // The change in each block's position sum, used to update sumByGroup after a swap.
                firstShift = -firstSum + firstSwappedSum;
                secondShift = -secondSum + secondSwappedSum;
            }
        }

        // A bias below 0.3 in size is treated as none.
        if (Math.abs(bias) < 0.3) {
            bias = 0.0;
        }

        boolean swap;

        // With a bias, the swap needs a crossing decrease above -bias / 3. Bias 0.9 accepts a
        // decrease of 0 or more; bias -0.9 needs at least 1.
        if (bias != 0.0) {
            swap = currentCrossings - swappedCrossings > -bias / 3.0;
        } else {
            swap = currentCrossings > swappedCrossings
                    || !respectFixed && currentCrossings == swappedCrossings
                    && (currentViolations > swappedViolations
                    || currentViolations == swappedViolations && currentDistance > swappedDistance);
        }

        // Each slot keeps its old position value and only the nodes move. positions collects the
        // old values in slot order and writes them back to the new occupants.
        if (swap) {
            double[] positions = new double[firstBlock.size() + secondBlock.size()];
            int k = 0;

            for (HighlightableNode node : (List<HighlightableNode>) secondBlock) {
                nodes.set(index + 1 - firstBlock.size() + k, node);
                positions[firstBlock.size() + k++] = node.getPosition();
            }

            // firstBlock runs right to left, so filling slots from target downwards puts it back
            // in left-to-right order.
            int positionIndex = firstBlock.size() - 1;
            int target = index + secondBlock.size();

            for (HighlightableNode node : (List<HighlightableNode>) firstBlock) {
                nodes.set(target--, node);
                positions[positionIndex--] = node.getPosition();
            }
            for (int m = 0; m < firstBlock.size() + secondBlock.size(); m++) {
                ((HighlightableNode) nodes.get(index + 1 - firstBlock.size() + m)).setPosition(positions[m]);
            }
            // Sums are updated only when the collected range includes this level, that is, for
            // directions other than -2 and 2.
            if (firstGroup != null && direction != -2 && direction != 2) {
                sumByGroup.put(firstGroup, new Double(((Double) sumByGroup.get(firstGroup)).doubleValue() + firstShift));
            }
            if (secondGroup != null && direction != -2 && direction != 2) {
                sumByGroup.put(secondGroup, new Double(((Double) sumByGroup.get(secondGroup)).doubleValue() + secondShift));
            }
        }

        return swap;
    }

    /**
     * Counts the edge points of the node that lie before and after the nodes of the
     * group on the neighboring levels.
     */
    private ObjectPair countOutsideGroup(ComponentGroup2 group, HighlightableNode node, int direction) {
        // Counts this node's edge points before and after the group's position span on the
        // neighbouring levels named by the direction.
        int before = 0;
        int after = 0;
        int level = node.getLevel();

        // The next level is used for directions 2, 1 and 3, unless this is the last level.
        if ((direction == 2 || direction == 1 || direction == 3) && level != this.layers.getLevelCount() - 1) {
            int nextLevel = level + 1;
            double min = 0.0;
            double max = 0.0;
            boolean first = true;
            TSArrayList levelNodes = this.layers.getLevelNodes(nextLevel);

            // min is the first group node in list order and max the last. This matches their
            // positions while the level is sorted.
            for (int i = 0; i < levelNodes.size(); i++) {
                if (groupOfNode.get(levelNodes.get(i)) == group) {
                    max = ((HighlightableNode) levelNodes.get(i)).getPosition();
                    if (first) {
                        min = max;
                        first = false;
                    }
                }
            }
            // The node's edge points are refreshed first. Points strictly outside the span count;
            // points inside are ignored.
            if (!first) {
                node.updateEdgePoints();
                Iterator iterator = node.getEdgePoints(2).iterator();

                while (iterator.hasNext()) {
                    double x = ((LayerEdgePoint) iterator.next()).getX();

                    if (x < min) {
                        before++;
                        continue;
                    }
                    if (x > max) {
                        after++;
                    }
                }
            }
        }
        // The previous level is used for directions -2, -1 and 3, unless this is level 0.
        if ((direction == -2 || direction == -1 || direction == 3) && level != 0) {
            int previousLevel = level - 1;
            double min = 0.0;
            double max = 0.0;
            boolean first = true;
            TSArrayList levelNodes = this.layers.getLevelNodes(previousLevel);

            for (int i = 0; i < levelNodes.size(); i++) {
                if (groupOfNode.get(levelNodes.get(i)) == group) {
                    max = ((HighlightableNode) levelNodes.get(i)).getPosition();
                    if (first) {
                        min = max;
                        first = false;
                    }
                }
            }
            if (!first) {
                node.updateEdgePoints();
                Iterator iterator = node.getEdgePoints(-2).iterator();

                while (iterator.hasNext()) {
                    double x = ((LayerEdgePoint) iterator.next()).getX();

                    if (x < min) {
                        before++;
                        continue;
                    }
                    if (x > max) {
                        after++;
                    }
                }
            }
        }

        return new ObjectPair(new Integer(before), new Integer(after));
    }

    // Gain in distance to the group average when the group node moves
    // from the current to the new position.
    private double groupDeviationGain(int direction, double currentPosition, double newPosition,
            ComponentGroup2 group) {
        // Returns how much closer newPosition is to the group average than currentPosition. A
        // positive value means the move helps. A group with no collected sum gives 0.
        double gain = 0.0;
        Object sumValue = sumByGroup.get(group);

        if (sumValue != null) {
            double sum = (Double) sumValue;
            int count = (Integer) countByGroup.get(group);

            // The collected range includes this level, so the node's own position is removed.
            // Example: sum 12, count 3, current 6 and new 4 give the other members' average 3, and
            // a gain of 3 - 1 = 2.
            if (direction != 2 && direction != -2) {
                if (count > 1) {
                    gain = Math.abs((sum - currentPosition) / (count - 1) - currentPosition)
                            - Math.abs((sum - currentPosition) / (count - 1) - newPosition);
                }
            } else {
                // For directions -2 and 2 the level is outside the range, so the full average
                // applies.
                gain = Math.abs(sum / count - currentPosition) - Math.abs(sum / count - newPosition);
            }
        }

        return gain;
    }

    /**
     * Points below min go left and points above max go right. Points at or between the bounds are
     * dropped.
     */
    private void splitOutside(TSArrayList points, TSArrayList left, TSArrayList right, double min, double max) {
        for (TSPoint point : (Iterable<TSPoint>) points) {
            if (point.getX() < min) {
                left.add(point);
                continue;
            }
            if (point.getX() > max) {
                right.add(point);
            }
        }
    }

    /**
     * Counts points strictly left of the node's position. A null node gives 0.
     */
    private int countLeftOf(TSArrayList points, Object node) {
        if (node != null) {
            int count = 0;
            double position = ((HighlightableNode) node).getPosition();

            for (int i = 0; i < points.size(); i++) {
                if (((TSPoint) points.get(i)).getX() < position) {
                    count++;
                }
            }
            return count;
        }
        return 0;
    }

    /**
     * Counts points strictly right of the node's position. A null node gives 0.
     */
    private int countRightOf(TSArrayList points, Object node) {
        int count = 0;

        if (node != null) {
            double position = ((HighlightableNode) node).getPosition();

            for (TSPoint point : (Iterable<TSPoint>) points) {
                if (point.getX() > position) {
                    count++;
                }
            }
        }
        return count;
    }

    // Counts the crossings between edges ending at the sorted points of the
    // first list and edges ending at the sorted points of the second list.
    private int countCrossingPairs(TSArrayList firstPoints, TSArrayList secondPoints) {
        // Both lists must be sorted by x. A null or empty list gives 0.
        if (firstPoints != null && secondPoints != null && !firstPoints.isEmpty() && !secondPoints.isEmpty()) {
            int crossings = 0;
            int firstSize = firstPoints.size();
            int secondSize = secondPoints.size();
            int remaining = firstSize;
            int firstIndex = 0;
            int secondIndex = 0;
            TSPoint firstPoint = (TSPoint) firstPoints.get(firstIndex);
            TSPoint secondPoint = (TSPoint) secondPoints.get(secondIndex);

            // A merge over both lists. remaining is the number of first points not yet passed.
            while (true) {
                if (firstPoint.getX() <= secondPoint.getX()) {
                    remaining--;
                    if (firstIndex < firstSize - 1) {
                        firstIndex++;
                        firstPoint = (TSPoint) firstPoints.get(firstIndex);
                        continue;
                    }
                } else {
                    // Every first point still remaining lies right of this second point, so each
                    // pair crosses. Example: first [1, 4] and second [2, 3] give 1 + 1 = 2.
                    crossings += remaining;
                    if (secondIndex < secondSize - 1) {
                        secondIndex++;
                        secondPoint = (TSPoint) secondPoints.get(secondIndex);
                        continue;
                    }
                }
                // Reached when either list runs out. No more crossing pairs are possible.
                return crossings;
            }
        }
        return 0;
    }

    // Distance between the median x coordinate of the sorted points and the position.
    private double medianDistance(TSArrayList points, double position) {
        // For an even count the two middle x values are averaged. For example, [1, 3, 8, 10] gives
        // 5.5, which is 1.5 from position 4. An empty list gives 0.
        int size = points.size();

        if (size > 0) {
            int middle = size / 2;

            if (size % 2 == 0) {
                return Math.abs((((TSPoint) points.get(middle - 1)).getX()
                        + ((TSPoint) points.get(middle)).getX()) / 2.0 - position);
            }
            return Math.abs(((TSPoint) points.get(middle)).getX() - position);
        }
        return 0.0;
    }

    /**
     * Swaps pairs of crossing chains of simple nodes. Passes continue while something changes, up
     * to the square root of countChainEntries().
     */
    private void balanceLayers() {
        int numberOfLayers = this.layers.getLevelCount();
        Map indices = new TSHashMap(this.layers.numberOfNodes());
        boolean changed = true;

        // For example, 10 chain entries allow passes 0 to 3, since each pass index must stay below
        // about 3.16.
        for (int pass = 0; pass < Math.sqrt(countChainEntries()) && changed; pass++) {
            changed = false;

            // Each node's list index is rebuilt at the start of every pass. trySwapChains keeps
            // the indices up to date while it swaps.
            for (int i = 0; i < numberOfLayers; i++) {
                int index = 0;

                for (Object node : this.layers.getLevelNodes(i)) {
                    indices.put(node, new Integer(index++));
                }
            }
            // Only inner levels are tried, because a simple node has neighbours on both sides.
            for (int i = 1; i < numberOfLayers - 1; i++) {
                TSArrayList nodes = this.layers.getLevelNodes(i);

                for (int j = 0; j < nodes.size() - 1; j++) {
                    HighlightableNode first = (HighlightableNode) nodes.get(j);
                    HighlightableNode second = (HighlightableNode) nodes.get(j + 1);

                    if (isSimpleNode(first) && isSimpleNode(second) && trySwapChains(first, second, 2, indices)) {
                        changed = true;
                    }
                }
            }
            // The second pass follows chains towards the -2 side, from the second-to-last level
            // down to level 1.
            for (int i = numberOfLayers - 2; i > 0; i--) {
                TSArrayList nodes = this.layers.getLevelNodes(i);

                for (int j = 0; j < nodes.size() - 1; j++) {
                    HighlightableNode first = (HighlightableNode) nodes.get(j);
                    HighlightableNode second = (HighlightableNode) nodes.get(j + 1);

                    if (isSimpleNode(first) && isSimpleNode(second) && trySwapChains(first, second, -2, indices)) {
                        changed = true;
                    }
                }
            }
            // After any chain swap, the flagged levels are re-solved and separated.
            if (changed) {
                sweepBothWays();
            }
        }
    }

    // Counts the edges from nodes that are not simple to simple nodes.
    private int countChainEntries() {
        // Counts the edges from a non-simple node to a simple node on its 2 side. Each one starts
        // a chain of simple nodes.
        int count = 0;

        for (HighlightableNode node : (List<HighlightableNode>) layers.nodes()) {
            if (!isSimpleNode(node)) {
                for (HighlightableNode next : (Iterable<HighlightableNode>) node.getNeighbors(2)) {
                    if (isSimpleNode(next)) {
                        count++;
                    }
                }
            }
        }
        return count;
    }

    // Swaps two chains of simple nodes that cross, following them in the given direction.
    private boolean trySwapChains(HighlightableNode first, HighlightableNode second, int direction, Map indices) {
        // Swaps the two chains starting at first and second, following them in direction. The swap
        // is done only when they also cross there.
        boolean swapped = false;

        // The test only goes on when the chains' edges on the opposite side already cross, that
        // is, when second's edge point lies left of first's.
        if (second.getEdgePoint(this.layers.negate(direction)).getX()
                < first.getEdgePoint(this.layers.negate(direction)).getX()) {
            HighlightableNode left = first;
            HighlightableNode right = second;
            boolean swappable;
            double leftX;
            double rightX;

            // Walks both chains while their ranges stay swappable, they stay apart and simple, and
            // their edge points stay in order. leftX and rightX hold the last pair checked.
            do {
                swappable = isSwappableRange(left, right, indices);
                leftX = left.getEdgePoint(direction).getX();
                rightX = right.getEdgePoint(direction).getX();
                left = left.getNeighbor(direction);
                right = right.getNeighbor(direction);
            } while (swappable && left != right && isSimpleNode(left) && isSimpleNode(right) && leftX < rightX);

            // The swap is made when the walk ended where the chains meet or cross, with rightX <=
            // leftX.
            if (swappable && rightX <= leftX) {
                swapped = true;
                HighlightableNode leftNode = first;
                HighlightableNode rightNode = second;
                double leftNodeX;
                double rightNodeX;

                // Swaps the nodes pair by pair on each level, exchanging positions, list slots and
                // stored indices. It stops at the same conditions as the walk above.
                do {
                    double position = leftNode.getPosition();
                    leftNode.setPosition(rightNode.getPosition());
                    rightNode.setPosition(position);
                    TSArrayList nodes = this.layers.getLevelNodes(leftNode.getLevel());
                    int leftIndex = (Integer) indices.get(leftNode);
                    int rightIndex = (Integer) indices.get(rightNode);
                    nodes.set(leftIndex, rightNode);
                    nodes.set(rightIndex, leftNode);
                    indices.put(leftNode, new Integer(rightIndex));
                    indices.put(rightNode, new Integer(leftIndex));
                    leftNodeX = leftNode.getEdgePoint(direction).getX();
                    rightNodeX = rightNode.getEdgePoint(direction).getX();
                    leftNode = leftNode.getNeighbor(direction);
                    rightNode = rightNode.getNeighbor(direction);
                } while (leftNode != rightNode && isSimpleNode(leftNode) && isSimpleNode(rightNode)
                        && leftNodeX < rightNodeX);
                return swapped;
            }
            return swapped;
        }
        return swapped;
    }

    // A node with exactly one incoming and one outgoing edge that lies between its neighbors.
    private boolean isSimpleNode(HighlightableNode node) {
        // A simple node has exactly one incoming and one outgoing edge, and its two neighbours lie
        // on a strictly lower and a strictly higher level. An example is an inner node of a chain.
        if (node.inEdges().size() == 1 && node.outEdges().size() == 1) {
            int level = node.getLevel();
            int previousLevel = node.getNeighbor(-2).getLevel();
            int nextLevel = node.getNeighbor(2).getLevel();
            return previousLevel < level && level < nextLevel;
        }
        return false;
    }

    /**
     * Both nodes must be on one level and swappable. Every node between them must also be
     * swappable with each of them.
     */
    private boolean isSwappableRange(HighlightableNode first, HighlightableNode second, Map indices) {
        boolean swappable;

        if (first.getLevel() != second.getLevel()) {
            swappable = false;
        } else {
            boolean result = areSwappable(first, second);

            if (result) {
                TSArrayList nodes = layers.getLevelNodes(first.getLevel());
                int firstIndex = (Integer) indices.get(first);
                int secondIndex = (Integer) indices.get(second);

                // When first's index is not below second's, no node lies between them and only the
                // pair test counts.
                for (int i = firstIndex + 1; i < secondIndex && result; i++) {
                    HighlightableNode between = (HighlightableNode) nodes.get(i);
                    result = areSwappable(first, between) && areSwappable(between, second);
                }
            }
            swappable = result;
        }
        return swappable;
    }

    /**
     * Neither node may be a fixed node, and at least one must be movable.
     */
    private boolean areSwappable(HighlightableNode first, HighlightableNode second) {
        return !first.isFixedNode() && !second.isFixedNode() && (first.isMovable() || second.isMovable());
    }

    /**
     * The scan stops at the first fixed node.
     */
    private boolean areSwappable(List firstBlock, List secondBlock) {
        boolean swappable = true;
        boolean firstHasUnmovable = false;
        boolean secondHasUnmovable = false;
        Iterator firstIterator = firstBlock.iterator();

        while (swappable && firstIterator.hasNext()) {
            HighlightableNode node = (HighlightableNode) firstIterator.next();

            if (node.isFixedNode()) {
                swappable = false;
            }
            if (!node.isMovable()) {
                firstHasUnmovable = true;
            }
        }

        Iterator secondIterator = secondBlock.iterator();

        while (swappable && secondIterator.hasNext()) {
            HighlightableNode node = (HighlightableNode) secondIterator.next();

            if (node.isFixedNode()) {
                swappable = false;
            }
            if (!node.isMovable()) {
                secondHasUnmovable = true;
            }
        }

        // Two blocks that each hold a non-movable node may not change sides.
        if (firstHasUnmovable && secondHasUnmovable) {
            swappable = false;
        }
        return swappable;
    }

    /**
     * Smooths one level's positions with the shared smoother, using the same alpha for every node,
     * and writes the result back in list order.
     */
    private void smoothLayer(int layerIndex, double beta) {
        TSArrayList nodes = layers.getLevelNodes(layerIndex);
        int nodeCount = nodes.size();
        double[] alpha = new double[nodeCount];
        double[] actpos = new double[nodeCount];
        double[] smoothpos = new double[nodeCount];

        for (int i = 0; i < nodes.size(); i++) {
            alpha[i] = beta;
            actpos[i] = ((HighlightableNode) nodes.get(i)).getPosition();
        }

        // Reads actpos and writes smoothpos for the first nodeCount entries.
        smoother.smooth(nodeCount, alpha, actpos, smoothpos);

        for (int i = 0; i < nodes.size(); i++) {
            ((HighlightableNode) nodes.get(i)).setPosition(smoothpos[i]);
        }
    }

    /**
     * Solves positions only on the flagged levels, under the constraints, with each node anchored
     * to its current position.
     */
    private void solveWeightedPositions(double beta) {
        // Capacity: the flagged nodes, one helper per EdgeEndpoints constraint and two helpers per
        // component group.
        ForceSystem graph = new ForceSystem(groupNodeCount +
                alignmentConstraints.size() +
                2 * spanGroups.size());

        // Also define the initial positions for nodes in each layer.

        for (Object o : groupLayers) {
            TSArrayList nodes = this.layers.getLevelNodes(((Integer) o).intValue());

            for (int i = 0; i < nodes.size(); i++) {
                HighlightableNode node = (HighlightableNode) nodes.get(i);

                graph.setDistance(node, node.getPosition());
            }
        }

        // Links every pair of neighbouring nodes on a flagged level with value 1.0, in list order.
        for (Object o : groupLayers) {
            TSArrayList nodes = this.layers.getLevelNodes(((Integer) o).intValue());

            if (nodes.size() > 1) {
                HighlightableNode pnode = (HighlightableNode) nodes.get(0);
                Iterator iterator = nodes.listIterator(1);

                while (iterator.hasNext()) {
                    HighlightableNode node = (HighlightableNode) iterator.next();

                    graph.addConstraint(pnode, node, 1.0);
                    pnode = node;
                }
            }
        }

        // A helper starts at the largest source position. Sources connect to it with 0 and it
        // connects to each target with the scaled weight.
        for (EdgeEndpoints cs : (List<EdgeEndpoints>) alignmentConstraints) {
            // helper object placed at the largest source position
            Object node = new Object();

            double maxCoord = -Double.MAX_VALUE;

            for (HighlightableNode source : (List<HighlightableNode>) cs.getSourceNodes()) {
                maxCoord = Math.max(maxCoord, source.getPosition());
            }

            graph.setDistance(node, maxCoord);

            for (HighlightableNode source : (List<HighlightableNode>) cs.getSourceNodes()) {
                graph.addConstraint(source, node, 0);
            }

            for (HighlightableNode target : (List<HighlightableNode>) cs.getTargetNodes()) {
                graph.addConstraint(node, target, scaleWeight(cs.getWeight()));
            }
        }

        // Consecutive chain nodes connect with the chain spacing, scaled by the average node size.
        for (ChainSegment cs : (List<ChainSegment>) chainConstraints) {
            List chain = cs.getNodes();
            HighlightableNode pnode = (HighlightableNode) chain.get(0);
            Iterator iterator = chain.listIterator(1);

            while (iterator.hasNext()) {
                HighlightableNode node = (HighlightableNode) iterator.next();

                graph.addConstraint(pnode, node, scaleWeight(cs.getSpacing()));
                pnode = node;
            }
        }

        // every node of the group is bound to the first node
        for (NodeGroup c : (List<NodeGroup>) orderChains) {
            // Every later node of the group is bound to the first node with a zero bound.
            List chain = c.getNodes();
            HighlightableNode pnode = (HighlightableNode) chain.get(0);
            Iterator iterator = chain.listIterator(1);

            while (iterator.hasNext()) {
                graph.addBound(pnode, (HighlightableNode) iterator.next(), 0.0);
            }
        }

        for (ComponentGroup2 cc : (List<ComponentGroup2>) spanGroups) {
            // Store left and right side of group
            Object bot = new Object();
            // Two helpers bracket the group, at its smallest and largest position. Every member
            // connects to both, and a spring of 1.0 joins the helpers.
            Object cir = new Object();

            // maxli starts at Double.MIN_VALUE, the smallest positive double, not the most
            // negative one.
            double minli = Double.MAX_VALUE;
            double maxli = Double.MIN_VALUE;

            for (HighlightableNode m : (List<HighlightableNode>) cc.getNodes()) {
                minli = Math.min(minli, m.getPosition());
                maxli = Math.max(maxli, m.getPosition());
            }

            graph.setDistance(bot, minli);
            graph.setDistance(cir, maxli);

            for (HighlightableNode m : (List<HighlightableNode>) cc.getNodes()) {
                graph.addConstraint(bot, m, 0.0);
                graph.addConstraint(m, cir, 0.0);
            }

            // The spring between the bracket helpers ties the group's left and right helpers
            // together.
            graph.addSpring(bot, cir, 1.0);
        }

        // Also define preferred positions for each node
        for (Object o : groupLayers) {
            // Anchors each flagged node to its current position with weight 1.0, so nodes only
            // move as far as the constraints need.
            TSArrayList nodes = this.layers.getLevelNodes(((Integer) o).intValue());

            for (int i = 0; i < nodes.size(); i++) {
                HighlightableNode node = (HighlightableNode) nodes.get(i);
                graph.addAnchor(node, node.getPosition(), 1.0);
            }
        }
        // The step size is handed to the EqualityConstraintLayout run below.
        graph.setStepSize(0.01);

        EqualityConstraintLayout run = new EqualityConstraintLayout();
        run.setInput(graph);
        run.run();

        ValueLookup result = (ValueLookup) run.getOutput();

        // Writes the solved values back only to nodes on flagged levels. Nodes on other levels
        // keep their positions.
        for (Object o : groupLayers) {
            List nodes = this.layers.getLevelNodes(((Integer) o).intValue());

            for (int i = 0; i < nodes.size(); i++) {
                HighlightableNode node = (HighlightableNode) nodes.get(i);
                double position = result.getValue(node);

                node.setPosition(position);
            }
        }
    }

    // Scales weight, to balance it against the node size.

    private double scaleWeight(double w) {
        // Divides by the average node size, with 1.0 as the lower limit. With an average of 40, a
        // weight of 120 gives 3 and a weight of 20 gives 1.0.
        return Math.max(1.0, w / averageNodeSize);
    }

    /**
     * Aligns from the first level, then from the last. Each step does nothing unless that level
     * holds only fixed nodes.
     */
    private void finalizeLayout() {
        alignLeft();
        alignRight();
    }

    // If the first level only holds fixed nodes, orders the nodes reached from them
    // through dummy nodes on the following levels.

    private void alignLeft() {
        // collectFixedNodes returns null when the level holds a non-fixed node.
        Set horizontalSet = collectFixedNodes(0);

        if (horizontalSet == null) {
            return;
        }

        // Goes from the last level down to level 1. Each step reorders level i - 1 to follow the
        // order of the frozen nodes on level i.
        for (int i = layers.getLevelCount() - 1; i > 0; i--) {
            TSArrayList nlayer = layers.getLevelNodes(i - 1);
            TSArrayList moderate = layers.getLevelNodes(i);

            alignLayerToNeighbor(nlayer, moderate, horizontalSet, -2);
        }
    }

    // The same for the last level.

    private void alignRight() {
        // The same procedure starting from the last level.
        Set horizontalSet = collectFixedNodes(layers.getLevelCount() - 1);

        if (horizontalSet == null) {
            return;
        }

        // Goes from level 0 up. Each step reorders level i + 1 to follow level i.
        for (int i = 0; i < layers.getLevelCount() - 1; i++) {
            TSArrayList nlayer = layers.getLevelNodes(i + 1);
            TSArrayList moderate = layers.getLevelNodes(i);

            alignLayerToNeighbor(nlayer, moderate, horizontalSet, 2);
        }
    }

    // Collects the nodes of the level and the chains of dummy nodes starting there,
    // if all nodes of the level are fixed nodes.

    private Set collectFixedNodes(int index) {
        // An empty level counts as all fixed and yields an empty set.
        boolean allVerticalFixed = true;

        TSArrayList level = layers.getLevelNodes(index);

        for (int i = 0; i < level.size() && allVerticalFixed; i++) {
            allVerticalFixed = ((HighlightableNode) level.get(i)).isFixedNode();
        }

        // From level 0 the chains run towards the 2 side; from any other level they run towards
        // the -2 side.
        if (allVerticalFixed) {
            int consumerDirection;

            if (index == 0) {
                consumerDirection = 2;
            } else {
                consumerDirection = -2;
            }

            int levelSize = level.size();
            Set result = new ObjectHashSet(levelSize);

            for (int i = 0; i < levelSize; i++) {
                HighlightableNode levelNode = (HighlightableNode) level.get(i);

                // Collects the node and the dummy nodes that follow it, then the first non-dummy
                // node where the chain ends.
                do {
                    result.add(levelNode);
                    levelNode =
                            levelNode.getNeighbor(consumerDirection);
                } while (levelNode != null && levelNode.isDummy());
                // A null neighbour ends the chain without adding anything.
                if (levelNode != null) {
                    result.add(levelNode);
                }
            }
            return result;
        } else {
            return null;
        }
    }

    /**
     * Rewrites the neighbour level's order only in the slots that hold chosen nodes. Positions are
     * not changed.
     */
    private void alignLayerToNeighbor(List neighbor, List target,
                                      Set frozen,
                                      int consumerDir) {
        // actions lists the chosen neighbour nodes in the order implied by target.
        TSArrayList actions = new TSArrayList(target.size());

        for (int i = 0; i < target.size(); i++) {
            HighlightableNode registrar = (HighlightableNode) target.get(i);

            if (!frozen.contains(registrar)) {
                continue;
            }

            // Only dummy or fixed neighbours that are also frozen are taken.
            TSArrayList consumers = registrar.getNeighbors(consumerDir);
            TSArrayList citizens = new TSArrayList(10);

            for (int j = 0; j < consumers.size(); j++) {
                HighlightableNode consumer = (HighlightableNode) consumers.get(j);

                if (!(consumer.isDummy() || consumer.isFixedNode())) {
                    continue;
                }

                if (frozen.contains(consumer)) {
                    citizens.add(consumer);
                }
            }

            // Then sort for positions
            sortAxis = -consumerDir;
            // Sorts by each neighbour's edge point on the side facing target. sortAxis must be set
            // just before this call.
            TSSort.sort(citizens, byAxisCoordinate);
            actions.addAll(citizens);
        }
        // For example, neighbour [p, q, r] with actions [r, q] becomes [p, r, q]. p keeps its
        // slot.
        Set actionSet = new ObjectHashSet(actions);

        for (int i = 0, j = 0; i < neighbor.size(); i++) {
            if (actionSet.contains(neighbor.get(i))) {
                neighbor.set(i, actions.get(j++));
            }
        }
    }

    /**
     * For each node-group pair that follows in level order, records the previous and next group
     * node. The swap passes use these to count violations.
     */
    private void buildNodeGroupNeighbors() {
        previousNodes = new TSHashMap();
        nextNodes = new TSHashMap();

        // Compares the int levels through signum, giving -1, 0 or 1.
        Comparator byLevel = new Comparator() {
            public int compare(Object o1, Object o2) {
                return signum(((HighlightableNode) o1).getLevel() -
                        ((HighlightableNode) o2).getLevel());
            }
        };

        for (Object o : constraints) {
            if (o instanceof NodeGroup) {
                NodeGroup c = (NodeGroup) o;

                // Copies and sorts the group's nodes by level. The group's own list is not
                // reordered.
                TSArrayList ll = new TSArrayList(c.getNodes());

                TSSort.sort(ll, byLevel);

                //enforce ordering of internal nodes
                for (int i = 0; i < ll.size() - 1; i++) {
                    HighlightableNode m = (HighlightableNode) ll.get(i);
                    HighlightableNode n = (HighlightableNode) ll.get(i + 1);
                    // A node can be in several groups. Of the candidates, the previous node on the
                    // lowest level and the next node on the highest level are kept.
                    HighlightableNode earlier = (HighlightableNode) previousNodes.get(n);
                    HighlightableNode later = (HighlightableNode) nextNodes.get(m);

                    // For example, if n already has a previous node on level 3 and m is on level
                    // 1, m replaces it. An m on level 4 does not.
                    if ((earlier == null) || (earlier.getLevel() > m.getLevel())) {
                        previousNodes.put(n, m);
                    }
                    // A later node on a higher level replaces an earlier one on a lower level.
                    if ((later == null) || (later.getLevel() < n.getLevel())) {
                        nextNodes.put(m, n);
                    }
                }
            }
        }
    }


    /**
     * Every layer node starts false. Members of alignment, chain and node-group constraints become
     * true. Component-group members are only mapped to their group.
     */
    private void initializeFixedFlags() { // Set fixed nodes in layers
        fixedFlags = new TSHashMap(layers.numberOfNodes());
        groupOfNode = new TSHashMap();
        groupOfGraphNode = new TSHashMap();

        // Every node must get an entry, because later code unboxes these flags without checking
        // for null.
        for (HighlightableNode node : (List<HighlightableNode>) layers.nodes()) {
            fixedFlags.put(node, Boolean.FALSE);
        }
        for (Object o : constraints) {
            if (o instanceof EdgeEndpoints) {
                EdgeEndpoints c = (EdgeEndpoints) o;

                for (Iterator k = c.getSourceNodes().iterator(); k.hasNext(); ) {
                    fixedFlags.put(k.next(), Boolean.TRUE);
                }
                for (Iterator k = c.getTargetNodes().iterator(); k.hasNext(); ) {
                    fixedFlags.put(k.next(), Boolean.TRUE);
                }
            }
            if (o instanceof ChainSegment) {
                ChainSegment cs = (ChainSegment) o;
                List chain = cs.getNodes();

                for (Iterator k = chain.iterator(); k.hasNext(); ) {
                    fixedFlags.put(k.next(), Boolean.TRUE);
                }
            }
            // Maps the group from both the layer node and its drawing node. A node listed in
            // several groups keeps the last one.
            if (o instanceof ComponentGroup2) {
                ComponentGroup2 cc = (ComponentGroup2) o;
                int minlayer = Integer.MAX_VALUE;
                int maxlayer = Integer.MIN_VALUE;

                for (HighlightableNode registrar : (List<HighlightableNode>) cc.getNodes()) {
                    int currentlayer = registrar.getLevel();

                    minlayer = Math.min(minlayer, currentlayer);
                    maxlayer = Math.max(maxlayer, currentlayer);

                    groupOfNode.put(registrar, cc);
                    groupOfGraphNode.put(registrar.getNode(), cc);
                }
            }
            if (o instanceof NodeGroup) {
                NodeGroup c = (NodeGroup) o;

                for (Iterator k = c.getNodes().iterator(); k.hasNext(); ) {
                    fixedFlags.put(k.next(), Boolean.TRUE);
                }
            }
        }
    }

    /**
     * For each layer edge whose drawing endpoints share a component group, adds its layer
     * endpoints that have no group yet to that group, if the group is extensible.
     */
    private void extendGroups() {
        for (LayerEdge oe : (List<LayerEdge>) layers.edges()) {
            TSDEdge edge = oe.getEdge();
            TSNode tsNode = edge.getSourceNode();
            TSNode target = edge.getTargetNode();
            Object sg = groupOfGraphNode.get(tsNode);
            Object tg = groupOfGraphNode.get(target);

            // Skips edges whose drawing endpoints have no group or different groups.
            if (sg == null || sg != tg) {
                continue;
            }

            HighlightableNode astGroups = (HighlightableNode) oe.getSourceNode();
            HighlightableNode i = (HighlightableNode) oe.getTargetNode();

            // add the source node to the group if it has no group yet
            if (groupOfNode.get(astGroups) == null) {
                // A new member is put in the map and also appended to the group's own node list,
                // so later loops over the group include it.
                if (((ComponentGroup2) sg).isExtensible()) {
                    groupOfNode.put(astGroups, sg);
                    ((ComponentGroup2) sg).getNodes().add(astGroups);
                }
            }

            if (groupOfNode.get(i) == null) {
                if (((ComponentGroup2) sg).isExtensible()) {
                    groupOfNode.put(i, sg);
                    ((ComponentGroup2) sg).getNodes().add(i);
                }
            }
        }
    }

    /**
     * Flags a level when it holds a node with a true fixed flag or a group member, then lists the
     * flagged levels in ascending order.
     */
    private void findGroupLayers() {
        int layerCount = layers.getLevelCount();

        groupLayerFlags = new boolean[layerCount];
        for (int i = 0; i < layerCount; i++) {
            groupLayerFlags[i] = false;
        }

        // Must follow extendGroups, so that nodes added to a group flag their levels too.
        for (HighlightableNode node : (List<HighlightableNode>) layers.nodes()) {
            if ((Boolean) fixedFlags.get(node) || groupOfNode.get(node) != null) {
                groupLayerFlags[node.getLevel()] = true;
            }
        }

        // The node count covers every node on a flagged level, not only the constrained ones.
        groupLayers = new ObjectList();
        groupNodeCount = 0;
        for (int i = 0; i < layerCount; i++) {
            if (groupLayerFlags[i]) {
                groupLayers.add(new Integer(i));
                groupNodeCount += layers.getLevelNodes(i).size();
            }
        }
    }

    /**
     * Sorts the constraints into kind-specific lists. It builds the global orderer and one orderer
     * per level from the parts of each constraint that lie on a single level.
     */
    private void buildBlockOrderings() {
        this.alignmentConstraints = new ObjectList();
        this.chainConstraints = new ObjectList();
        this.orderChains = new ObjectList();
        this.spanGroups = new ObjectList();
        this.hasSpanGroups = false;

        // Every constraint except component groups goes in whole. Component groups are added per
        // level below.
        blockSet = new LayerKeyOrder();

        for (Object o : constraints) {
            if (!(o instanceof ComponentGroup2)) {
                blockSet.addItem(o);
            }
        }

        // Separate constraints into levels the constraints lie on

        int layerCount = layers.getLevelCount();

        // context[i] is a scratch piece for level i that each constraint fills and then clears.
        // floors[i] records whether level i has a source (1) and also a target (2).
        blockSets = new TopologicalOrderer[layerCount];

        Object[] context = new Object[layerCount];
        int[] floors = new int[layerCount];

        for (int i = 0; i < layerCount; i++) {
            blockSets[i] = new LayerKeyOrder();
            context[i] = null;
            floors[i] = 0;
        }

        for (Object o : constraints) {
            // An EdgeEndpoints goes to a level's orderer only when it has both sources and targets
            // there. For example, sources a on level 1 and b on level 2 with target c on level 2
            // give level 2 the piece {b} before {c}.
            if (o instanceof EdgeEndpoints) {
                EdgeEndpoints context1 = (EdgeEndpoints) o;

                alignmentConstraints.add(context1);

                for (Iterator mi = context1.getSourceNodes().iterator(); mi.hasNext(); ) {
                    HighlightableNode m = (HighlightableNode) mi.next();

                    floors[m.getLevel()] = 1;
                }

                for (HighlightableNode m : (List<HighlightableNode>) context1.getTargetNodes()) {
                    int o10 = m.getLevel();

                    // A level reaches state 2 only if it already had a source, so each qualifying
                    // level gets a fresh piece.
                    if (floors[o10] == 1) {
                        floors[o10] = 2;
                        context[o10] = new EdgeEndpoints();
                    }
                }
                for (HighlightableNode m : (List<HighlightableNode>) context1.getSourceNodes()) {
                    int level = m.getLevel();

                    if (floors[level] == 2) {
                        ((EdgeEndpoints) context[level]).addSourceNode(m);
                    }
                }
                for (HighlightableNode m : (List<HighlightableNode>) context1.getTargetNodes()) {
                    int level = m.getLevel();

                    if (floors[level] == 2) {
                        ((EdgeEndpoints) context[level]).addTargetNode(m);
                    }
                }
                // The piece is added once per level, at its first source. Resetting floors to 0
                // keeps later sources on that level from adding it again.
                for (HighlightableNode m : (List<HighlightableNode>) context1.getSourceNodes()) {
                    int level = m.getLevel();

                    if (floors[level] == 2) {
                        blockSets[level].addItem(context[level]);
                        context[level] = null;
                    }
                    floors[m.getLevel()] = 0;
                }
                for (Iterator mi = context1.getTargetNodes().iterator(); mi.hasNext(); ) {
                    HighlightableNode m = (HighlightableNode) mi.next();

                    floors[m.getLevel()] = 0;
                }
            }
            // Splits the chain into its per-level parts in chain order. For example, [a, b on
            // level 1, c on level 2] gives the level-1 chain [a, b]; the single node on level 2 is
            // dropped.
            if (o instanceof ChainSegment) {
                ChainSegment context2 = (ChainSegment) o;

                chainConstraints.add(context2);

                for (HighlightableNode m : (List<HighlightableNode>) context2.getNodes()) {
                    int o1 = m.getLevel();

                    if (context[o1] == null) {
                        context[o1] = new ChainSegment();
                    }
                    ((ChainSegment) context[o1]).addNode(m);
                }
                // Each level's part is added at most once, because context is cleared after its
                // first member is handled.
                for (HighlightableNode m : (List<HighlightableNode>) context2.getNodes()) {
                    int level = m.getLevel();

                    if (context[level] != null) {
                        if (((ChainSegment) context[level]).getNodes().size() > 1) {
                            blockSets[level].addItem(context[level]);
                        }
                    }
                    context[level] = null;
                }
            }
            // For each level from the group's lowest to its highest, the group's nodes in list
            // order form one block, if there are at least two. The block goes to that level's
            // orderer and to the global one.
            if (o instanceof ComponentGroup2) {
                ComponentGroup2 cc = (ComponentGroup2) o;

                hasSpanGroups = true;

                spanGroups.add(cc);

                // Store layers where we have chains of nodes that are pulled together
                // by extra conditions

                int minlev = ((HighlightableNode) cc.getNodes().get(0)).getLevel();
                int maxlev = minlev;

                for (HighlightableNode m : (List<HighlightableNode>) cc.getNodes()) {
                    int lowlev = m.getLevel();

                    if (lowlev < minlev) {
                        minlev = lowlev;
                    }
                    if (lowlev > maxlev) {
                        maxlev = lowlev;
                    }
                }

                // Levels in the range with fewer than two group nodes get no block.
                for (int i = minlev; i <= maxlev; i++) {
                    List current = new TSArrayList(10);
                    ComponentGroup2 chosen = new ComponentGroup2();

                    TSArrayList level = layers.getLevelNodes(i);

                    for (int j = 0; j < level.size(); j++) {
                        HighlightableNode r = (HighlightableNode) level.get(j);

                        if (groupOfNode.get(r) == cc) {
                            current.add(r);
                        }
                    }
                    if (current.size() > 1) {
                        chosen.addNodes(current);
                        blockSets[i].addItem(chosen);
                        blockSet.addItem(chosen);
                    }
                }
            }
            // Node groups are only collected. They affect the force systems but not the orderers.
            if (o instanceof NodeGroup) {
                NodeGroup c = (NodeGroup) o;

                orderChains.add(c);
            }
        }
    }

    /**
     * Reorders a single flagged level by its own orderer, then re-sorts positions so they increase
     * along the new list order.
     */
    private void applyBlockSort(int level) {
        if (!groupLayerFlags[level]) {
            return;
        }

        // The level list is wrapped in a one-element list because reconnectEdges works on a list
        // of levels. The possibly changed element is installed afterwards.
        List levelNode = new TSArrayList(1);

        levelNode.add(layers.getLevelNodes(level));

        blockSets[level].reconnectEdges(levelNode);
        layers.setLevelNodes(level, (TSArrayList) levelNode.get(0));

        // Re-sorts the positions of every level, not only this one.
        sortPositionsInLayers();
    }

    // Spreads the nodes of each level slightly apart and orders the levels
    // that hold constrained nodes by the block set.
    private void separateGroupedLayers() {
        // Gives the j-th node of each level an extra j * 0.00001. For example, three nodes at 2.0
        // become 2.0, 2.00001 and 2.00002, so equal positions become distinct in list order.
        for (int i = 0; i < layers.getLevelCount(); i++) {
            double grouped = 0.0;

            TSArrayList nodes = layers.getLevelNodes(i);

            for (int j = 0; j < nodes.size(); j++) {
                HighlightableNode node = (HighlightableNode) nodes.get(j);

                node.setPosition(node.getPosition() +
                        grouped);
                grouped += 0.00001;
            }
        }

        // Collects all flagged level lists, so the global orderer can reorder them together.
        List pars = new ObjectList();

        for (Iterator i = groupLayers.iterator(); i.hasNext(); ) {
            pars.add(layers.getLevelNodes(((Integer) i.next()).intValue()));
        }

        // The orderer may change the list entries. The loop below writes them back in the same
        // order as groupLayers.
        blockSet.reconnectEdges(pars);

        sortPositionsInLayers();

        // The groupLayers iterator drives this loop, and each entry of pars is paired with the
        // level index at the same place.
        for (Iterator i = pars.iterator(), li = groupLayers.iterator();
             li.hasNext(); ) {
            layers.setLevelNodes(((Integer) li.next()).intValue(), (TSArrayList) i.next());
        }
    }

    /**
     * Keeps each level's set of position values but hands them out in ascending order along the
     * list. For example, [a at 5, b at 2, c at 7] becomes a = 2, b = 5, c = 7.
     */
    private void sortPositionsInLayers() {
        // Assign the sorted positions to the nodes from left to right

        for (int i = 0; i < layers.getLevelCount(); i++) {
            double[] positions =
                    new double[layers.getLevelNodes(i).size()];
            TSArrayList nodes = layers.getLevelNodes(i);
            for (int j = 0; j < nodes.size(); j++) {
                positions[j] = ((HighlightableNode) nodes.get(j)).getPosition();
            }
            // Arrays.sort orders the double values ascending.
            Arrays.sort(positions);
            // Assign
            for (int j = 0; j < nodes.size(); j++) {
                ((HighlightableNode) nodes.get(j)).setPosition(positions[j]);
            }
        }
    }

    /**
     * Solves positions for all nodes under order, alignment, chain and node-group constraints.
     * Each edge gets a spring, and the result is shifted so that the smallest position is 1.0.
     */
    private void solvePositionsQp() {
        // Capacity: every node plus one helper per EdgeEndpoints constraint.
        ForceSystem graph = new ForceSystem(layers.numberOfNodes() + alignmentConstraints.size());

        // Also define the initial positions for nodes in each layer.

        for (HighlightableNode node : (List<HighlightableNode>) layers.nodes()) {
            graph.setDistance(node, node.getPosition());
        }

        // Links neighbours on every level in list order with value 1.0, so the current order is
        // the starting point.
        for (int i = 0; i < layers.getLevelCount(); i++) {
            List nodes = layers.getLevelNodes(i);

            if (nodes.size() > 1) {
                HighlightableNode pnode = (HighlightableNode) nodes.get(0);
                Iterator iterator = nodes.listIterator(1);

                while (iterator.hasNext()) {
                    HighlightableNode node = (HighlightableNode) iterator.next();

                    graph.addConstraint(pnode, node, 1.0);
                    pnode = node;
                }
            }
        }

        // Alignment helpers are built exactly as in solveWeightedPositions.
        for (EdgeEndpoints cs : (List<EdgeEndpoints>) alignmentConstraints) {
            // helper object placed at the largest source position
            Object node = new Object();

            double maxCoord = -Double.MAX_VALUE;

            for (HighlightableNode source : (List<HighlightableNode>) cs.getSourceNodes()) {
                maxCoord = Math.max(maxCoord, source.getPosition());
            }

            graph.setDistance(node, maxCoord);

            for (HighlightableNode source : (List<HighlightableNode>) cs.getSourceNodes()) {
                graph.addConstraint(source, node, 0);
            }

            for (HighlightableNode target : (List<HighlightableNode>) cs.getTargetNodes()) {
                graph.addConstraint(node, target, scaleWeight(cs.getWeight()));
            }
        }

        for (ChainSegment cs : (List<ChainSegment>) chainConstraints) {
            List chain = cs.getNodes();
            HighlightableNode pnode = (HighlightableNode) chain.get(0);
            Iterator iterator = chain.listIterator(1);

            while (iterator.hasNext()) {
                HighlightableNode node = (HighlightableNode) iterator.next();

                graph.addConstraint(pnode, node, scaleWeight(cs.getSpacing()));
                pnode = node;
            }
        }

        // every node of the group is bound to the first node
        for (NodeGroup c : (List<NodeGroup>) orderChains) {
            List chain = c.getNodes();
            HighlightableNode pnode = (HighlightableNode) chain.get(0);
            Iterator iterator = chain.listIterator(1);

            while (iterator.hasNext()) {
                graph.addBound(pnode, (HighlightableNode) iterator.next(), 0.0);
            }
        }

        // Unlike the weighted solve, there are no anchors to current positions. Edge springs pull
        // connected nodes together.
        for (LayerEdge oe : (List<LayerEdge>) layers.edges()) {
            // Seed spring system with constraints on lengths
            graph.addSpring(oe.getSourceNode(), oe.getTargetNode(), 1.0);
        }
        graph.setStepSize(0.01);

        EqualityConstraintLayout run = new EqualityConstraintLayout();
        run.setInput(graph);
        run.run();

        ValueLookup result = (ValueLookup) run.getOutput();

        // Every layer node takes its solved value.
        for (HighlightableNode node : (List<HighlightableNode>) layers.nodes()) {
            node.setPosition(result.getValue(node));
        }

        // Position normalized to 1
        double minZpos = Double.MAX_VALUE;

        // For example, a minimum of -2.5 maps to 1.0 and a node at 0 moves to 3.5.
        for (HighlightableNode m : (List<HighlightableNode>) layers.nodes()) {
            minZpos = Math.min(minZpos, m.getPosition());
        }

        for (HighlightableNode m : (List<HighlightableNode>) layers.nodes()) {
            m.setPosition(m.getPosition() -
                    minZpos + 1.0);
        }
    }

    private void logStage(String stage) {
    }

    private void logDebug(String message) {
    }

    private void checkConsistency() {
    }

    /**
     * Returns -1, 0 or 1. NaN gives 0, because both comparisons are false.
     */
    private static int signum(double x) {
        return (x < 0.0D ? -1 :
                x > 0.0D ? 1 :
                        0);
    }

    /**
     * Orderer whose node weight is the node's level. Orderers of this class are created in
     * buildBlockOrderings.
     */
    private static class LayerKeyOrder extends TopologicalOrderer {
        public LayerKeyOrder() {
        }

        /**
         * Nodes must be HighlightableNode instances, or this cast throws ClassCastException.
         */
        @Override
        protected int nodeWeight(TSNode node) {
            return ((HighlightableNode) node).getLevel();
        }
    }
}
