package com.ralrotro.visualization;

import com.ralrotro.drawing.TSDNode;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSNode;
import com.ralrotro.service.TSConstraint;
import com.ralrotro.service.TSConstraintManager;
import com.ralrotro.service.layout.TSAlignmentConstraint;
import com.ralrotro.service.layout.TSBandFloatingRegionConstraint;
import com.ralrotro.service.layout.TSSeparationConstraint;
import com.ralrotro.service.layout.TSSequenceConstraint;
import com.ralrotro.util.TSArrayList;
import com.ralrotro.util.TSHashMap;
import com.ralrotro.util.TSSystem;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 *
 * This class represents a <i>constraint graph</i>. Each node represents an x- or y-coordinate
 * of a node in the drawing graph. Its type reflects this
 * and its drawing node is a reference to the node in the
 * drawing graph.
 */
public class ConstraintGraph extends TSGraph
{
    /**
     * The four maps below hold at most one constraint node per drawing node and per side, so every
     * constraint that names a drawing node reuses the same constraint node. They are only emptied
     * in tsFinalize.
     */
    private static final long serialVersionUID = 1L;

    private Map leftNodes;
    private Map rightNodes;
    private Map bottomNodes;
    private Map topNodes;

    /**
     * Constructs a new instance.
     */
    public ConstraintGraph(){
        // A default of 32 entries per map; the maps grow as needed.
        this(32);
    }

    /**
     * Constructs a new instance with an initial size of the maps
     * holding the left, right, top, and bottom constraint nodes.
     *
     * @param initialMapSize Initial size of the maps holding the
     *     left, right, top, and bottom constraint nodes.
     */
    public ConstraintGraph(int initialMapSize){
        leftNodes = new TSHashMap(initialMapSize);
        rightNodes = new TSHashMap(initialMapSize);
        bottomNodes = new TSHashMap(initialMapSize);
        topNodes = new TSHashMap(initialMapSize);
    }

    /**
     * Gets the left constraint node for the given drawing node. The left
     * constraint node corresponds to the x position of the drawing node.
     *
     * @param forNode The drawing node for which to get the left node.
     * @return the left constraint node for the given drawing node.
     */
    public TypedNode leftNode(TSDNode forNode){
        // The node is created lazily on the first request and cached, so later calls for the same
        // drawing node return it. The cast holds because newNode always creates a TypedNode.
        TypedNode result = (TypedNode)leftNodes.get(forNode);
        if (result == null){
            result = (TypedNode)addNode();
            result.setDrawingNode(forNode);
            // type 1: left position
            result.setType(1);
            leftNodes.put(forNode, result);
        }
        return result;
    }

    /**
     * Gets the right constraint node for the given drawing node. The right
     * constraint node corresponds to the x position of the drawing node.
     *
     * @param forNode The drawing node for which to get the right node.
     * @return the right constraint node for the given drawing node.
     */
    public TypedNode rightNode(TSDNode forNode){
        TypedNode result = (TypedNode)rightNodes.get(forNode);
        if (result == null){
            result = (TypedNode)addNode();
            result.setDrawingNode(forNode);
            // type 2: right position
            result.setType(2);
            rightNodes.put(forNode, result);
        }
        return result;
    }

    /**
     * Gets the bottom constraint node for the given drawing node. The bottom
     * constraint node corresponds to the y position of the drawing node.
     *
     * @param forNode The drawing node for which to get the bottom node.
     * @return the bottom constraint node for the given drawing node.
     */
    public TypedNode bottomNode(TSDNode forNode){
        TypedNode result = (TypedNode)bottomNodes.get(forNode);
        if (result == null){
            result = (TypedNode)addNode();
            result.setDrawingNode(forNode);
            // type 4: bottom position
            result.setType(4);
            bottomNodes.put(forNode, result);
        }
        return result;
    }

    /**
     * Gets the top constraint node for the given drawing node. The top
     * constraint node corresponds to the y position of the drawing node.
     *
     * @param forNode The drawing node for which to get the top node.
     * @return the top constraint node for the given drawing node.
     */
    public TypedNode topNode(TSDNode forNode){
        TypedNode result = (TypedNode)this.topNodes.get(forNode);
        if (result == null){
            result = (TypedNode)addNode();
            result.setDrawingNode(forNode);
            // type 3: top position
            result.setType(3);
            this.topNodes.put(forNode, result);
        }

        return result;
    }

    /**
     * Adds a free constraint node.
     *
     * @return a new free constraint node.
     */
    public TypedNode addFreeNode(){
        // Free nodes are kept in no map, so each call adds a distinct node. TYPE_NONE is what
        // countFreeNodes counts.
        TypedNode node = (TypedNode)addNode();
        node.setDrawingNode(null);
        // no position
        node.setType(TypedNode.TYPE_NONE);
        return node;
    }

    /**
     * Creates a new constraint edge with a specific spacing
     * 
     * @param s source of the edge
     * @param t target of the edge
     * @param spacing spacing of the edge
     */
    public ConstraintEdge addSpacedEdge(TypedNode s, TypedNode t, double spacing){
        ConstraintEdge edge = (ConstraintEdge)addEdge(s, t);
        edge.setSpacing(spacing);
        return edge;
    }

    /**
     * Creates a new constraint edge with the default spacing.
     * 
     * @param s source of the edge
     * @param t target of the edge
     */
    public ConstraintEdge addConstraintEdge(TypedNode s, TypedNode t){
        ConstraintEdge edge = (ConstraintEdge)addEdge(s, t);
        edge.useDefaultSpacing();
        return edge;
    }

    /**
     * Returns the number of free nodes in this graph.
     *
     * @return the number of free nodes in this graph.
     */
    public int countFreeNodes(){
        int result = 0;
        Iterator i = nodes().iterator();
        while (i.hasNext()){
            if (((TypedNode)i.next()).getType() == TypedNode.TYPE_NONE){
                result++;
            }
        }
        return result;
    }

    /**
     * Iterates through the fulfilled constraints and applies them
     * to the left and right constraint nodes.
     */
    public void applyConstraints(TSConstraintManager cm){
        applyConstraintsOriented(cm, true);
    }

    /**
     * Iterates through the fulfilled constraints and applies them
     * to the bottom and top constraint nodes.
     */
    public void applyReversedConstraints(TSConstraintManager cm){
        applyConstraintsOriented(cm, false);
    }
    
    // node/edge creation
    
    @Override
    protected TSNode newNode(){
        // Overriding both factories is what makes every cast of addNode and addEdge results in
        // this class valid.
        return new TypedNode();
    }

    @Override
    protected TSEdge newEdge(){
        return new ConstraintEdge();
    }

    // constraint application
    
    private void applyConstraintsOriented(TSConstraintManager cm, boolean orient){
        // Only fulfilled constraints add edges, and other constraint types are ignored. Each call
        // adds its edges again, so applying the same manager twice doubles them.
        for (Iterator i = cm.getConstraints().iterator(); i.hasNext();){
            TSConstraint constraint = (TSConstraint)i.next();
            if (constraint.isFulfilled()){
                if (constraint instanceof TSAlignmentConstraint){
                    applyAlignment((TSAlignmentConstraint)constraint, orient);
                }else if (constraint instanceof TSSeparationConstraint){
                    applySeparation((TSSeparationConstraint)constraint, orient);
                }else if (constraint instanceof TSSequenceConstraint){
                    applySequence((TSSequenceConstraint)constraint, orient);
                }else if (constraint instanceof TSBandFloatingRegionConstraint){
                    applyBandFloatingRegion((TSBandFloatingRegionConstraint)constraint, orient);
                }
            }
        }
    }

    private void applyAlignment(TSAlignmentConstraint c, boolean orient){
        // Alignment 0 adds no edges.
        if (c.getAlignment() == 0){
            return;
        }

        // Orientation 0 with alignment 1, and orientation 1 with alignment 2, chain the left or
        // bottom sides. Every other combination chains the right or top sides.
        boolean reverse =
            (c.getOrientation() == 0
                && c.getAlignment() == 1)
                || (c.getOrientation() == 1
                && c.getAlignment() == 2);

        // With orient true only orientation 0 passes, and with orient false only orientation 1. So
        // each constraint is applied in exactly one of the two passes. The node list must not be
        // empty, since the first next() would throw NoSuchElementException.
        if (c.getOrientation() == 1 ^ orient){
            Iterator i = c.getNodeList().iterator();
            TypedNode fromNode;
            if (reverse){
                fromNode = leftOrBottomNode((TSDNode)i.next(), orient);
            }else{
                fromNode = rightOrTopNode((TSDNode)i.next(), orient);
            }
            TypedNode toNode;
            while (i.hasNext()){
                if (reverse){
                    toNode = leftOrBottomNode((TSDNode)i.next(), orient);
                }else{
                    toNode = rightOrTopNode((TSDNode)i.next(), orient);
                }
                // Consecutive nodes are chained, so n nodes give n - 1 default-spaced edges.
                addConstraintEdge(fromNode, toNode);
                fromNode = toNode;
            }
        }
    }

    private void applySeparation(TSSeparationConstraint c, boolean orient){
        // Directions 1 and 3 are handled in the bottom/top pass (orient false), and every other
        // direction in the left/right pass.
        if ((c.getDirection() == 1 ||
            c.getDirection() == 3)
            ^ orient){
             // Every node of a gets an edge to this free node with spacing 0, and the free node
             // gets an edge to every node of b with the full spacing. This takes |a| + |b| edges
             // instead of |a| * |b|.
             TypedNode halfTopOrRight = addFreeNode();
            // half-separation
            List a = c.getFirstNodeList();
            List b = c.getSecondNodeList();
            // Directions 2 and 3 swap the lists, so a is always the list placed before b.
            if (c.getDirection() == 2 || 
                c.getDirection() == 3){
                List help = a;
                a = b;
                b = help;
            }
            // Direct edges are added only for a singleton list or small lists. For example, sizes
            // 2 and 3 add 6 direct edges plus 5 through the free node, while sizes 3 and 3 go only
            // through the free node.
            if (a.size() == 1 || b.size() == 1 || a.size() + b.size() < 6){
                addSeparationPairs(a, b, c.getSpacing(), orient);
            }
            addSeparationFromNodes(a, halfTopOrRight, 0.0, orient);
            addSeparationToNodes(halfTopOrRight, b, c.getSpacing(), orient);
        }
    }

    /**
     * A singleton list links its one node straight to every node of the other list. Otherwise
     * every pair gets its own edge.
     */
    private void addSeparationPairs(List a, List b, double spacing, boolean orient){
        if (a.size() == 1){
            addSeparationToNodes(rightOrTopNode((TSDNode)a.get(0), orient), b, spacing, orient);
        }else if (b.size() == 1){
            addSeparationFromNodes(a, leftOrBottomNode((TSDNode)b.get(0), orient), spacing, orient);
        }else{
            for (Iterator i = a.iterator(); i.hasNext();){
                TypedNode ai = rightOrTopNode((TSDNode)i.next(), orient);
                for (Iterator j = b.iterator(); j.hasNext();){
                    TypedNode bj = leftOrBottomNode((TSDNode)j.next(), orient);
                    addSpacedEdge(ai, bj, spacing);
                }
            }                
        }
    }

    private void addSeparationFromNodes(List a, TypedNode t, double spacing, boolean orient){
        for (Iterator i = a.iterator(); i.hasNext();){
            addSpacedEdge(rightOrTopNode((TSDNode)i.next(), orient), t, spacing);
        }
    }

    private void addSeparationToNodes(TypedNode s, List b, double spacing, boolean orient){
        for (Iterator i = b.iterator(); i.hasNext();){
            addSpacedEdge(s, leftOrBottomNode((TSDNode)i.next(), orient), spacing);
        }
    }

    private void applySequence(TSSequenceConstraint c, boolean orient){
        if ((c.getDirection() == 1 ||
            c.getDirection() == 3) ^ orient){
            // Reversing this new list leaves the constraint's own node order untouched.
            List nodes = new TSArrayList(c.getNodeList());
            if (c.getDirection() == 2 || 
                c.getDirection() == 3){
                Collections.reverse(nodes);
            }
            TSDNode fromNode = null;
            for (Iterator i = nodes.iterator(); i.hasNext(); ){
                TSDNode toNode = (TSDNode)i.next();
                // Only consecutive nodes are linked, so n nodes give n - 1 edges.
                if (fromNode != null){
                    addSpacedEdge(
                        rightOrTopNode(fromNode, orient),
                        leftOrBottomNode(toNode, orient),
                        c.getSpacing());
                }
                fromNode = toNode;
            }            
        }
    }

    private void applyBandFloatingRegion(TSBandFloatingRegionConstraint c, boolean orient){
        if (c.getOrientation() == 1 ^ orient){
            // The edges give left >= f and right <= f + distance for the floating position f. So
            // all listed nodes fit in one band of width distance: with distance 100 and f = 20,
            // each left is at least 20 and each right at most 120.
            TypedNode floatingNode = addFreeNode();
            for (Iterator i = c.getNodeList().iterator(); i.hasNext(); ){
                TSDNode current = (TSDNode)i.next();
                addSpacedEdge(floatingNode, leftOrBottomNode(current, orient), 0.0);
                addSpacedEdge(rightOrTopNode(current, orient), floatingNode, -c.getDistance());
            }            
        }
    }

    // helpers for orientation

    private TypedNode leftOrBottomNode(TSDNode node, boolean orient){
        // orient true selects the x sides (left/right); false selects the y sides (bottom/top).
        TypedNode result = null;
        if (orient){
            result = leftNode(node);
        }else{
            result = bottomNode(node);
        }
        return result;
    }

    private TypedNode rightOrTopNode(TSDNode node, boolean orient){
        TypedNode result = null;
        if (orient){
            result = rightNode(node);
        }else{
            result = topNode(node);
        }
        return result;
    }

    // final check
    /**
     * Verify that positions satisfy all constraints using a simple traversal. 
     */
    public void verifyPositions(){
        // Untyped nodes get the smallest position their in-edges allow, taken in topological
        // order, while typed nodes use their drawing coordinates. Each edge then needs target >=
        // source + spacing, and any shortfall is printed. For example, source 10, spacing 5 and
        // target 12 print an error of 3.
        List sortedNodes = topologicalSort();
        Map free = new TSHashMap(sortedNodes.size());
        for (Iterator i = sortedNodes.iterator(); i.hasNext(); ){
            TypedNode current = (TypedNode)i.next();
            // A node without in-edges stays at negative infinity, so its out-edges never report an
            // error.
            double newPosition = Double.NEGATIVE_INFINITY;
            for (Iterator j = current.inEdges().iterator(); j.hasNext(); ){
                ConstraintEdge edge = (ConstraintEdge)j.next();
                TypedNode source = (TypedNode)edge.getSourceNode();
                double p;
                if (source.isUntyped()){
                    // This relies on the sort placing every untyped source before its targets.
                    // Otherwise the entry is missing and unboxing throws NullPointerException.
                    p = ((Double)free.get(source)).doubleValue();
                }else{
                    p = coordinateOf(source);
                }
                newPosition = Math.max(p + edge.getSpacing(),newPosition);
            }
            free.put(current, new Double(newPosition));
        }
        
        for (Iterator i = edges().iterator(); i.hasNext(); ){
            ConstraintEdge edge = (ConstraintEdge)i.next();
            TypedNode source = (TypedNode)edge.getSourceNode();
            TypedNode target = (TypedNode)edge.getTargetNode();
            double p;
            if (source.isUntyped()){
                p = ((Double)free.get(source)).doubleValue();
            }else{
                p = coordinateOf(source);
            }
            double q;
            if (target.isUntyped()){
                q = ((Double)free.get(target)).doubleValue();
            }else{
                q = coordinateOf(target);
            }
            // A positive diff means the target lies closer to the source than the spacing allows.
            double diff =  edge.getSpacing() - q + p;
            if (diff > 0.0){            
                TSSystem.println("error = " + diff, TSSystem.DEBUG_WARNING);
            }
        }
    }

    protected int countSortableNodes(){
        int result = 0;
        Iterator i = nodes().iterator();
        while (i.hasNext()){
            if (((TypedNode)i.next()).isUntyped()){
                result++;
            }
        }
        return result;
    }

    /**
     * The frame graph mirrors only untyped nodes and the edges between two of them, since only
     * their positions are computed. nodeMap maps in both directions, hence twice the node count.
     */
    private List topologicalSort(){
        TSGraph frame = new TSGraph();
        Map nodeMap = new TSHashMap(countSortableNodes()*2);
        Iterator i = nodes().iterator();
        while (i.hasNext()){
            TypedNode typedNode = (TypedNode)i.next();
            if (typedNode.isUntyped()){
                TSNode frameNode = frame.addNode();
                nodeMap.put(frameNode, typedNode);
                nodeMap.put(typedNode, frameNode);
            }
        }
        i = edges().iterator();
        while (i.hasNext()){
            ConstraintEdge edge = (ConstraintEdge)i.next();
            TypedNode s = (TypedNode)edge.getSourceNode();
            TypedNode t = (TypedNode)edge.getTargetNode();
            if (s.isUntyped() && t.isUntyped()){
                frame.addEdge((TSNode)nodeMap.get(s), (TSNode)nodeMap.get(t));
            }
        }

        TopologicalSortTask algorithm = new TopologicalSortTask();
        GraphAdapter input = new GraphAdapter(frame);
        NodeOrdering3 output = new NodeOrdering3(frame.numberOfNodes());
        algorithm.setInputData(input);
        algorithm.setOutputData(output);
        algorithm.run();

        // Frame nodes are mapped back to the constraint nodes they stand for, keeping the sorter's
        // order.
        List result = new TSArrayList(output.getNodeList().size());
        for (Iterator j = output.getNodeList().iterator(); j.hasNext(); ){
            result.add(nodeMap.get((TSNode)j.next()));
        }
        return result;
    }

    /**
     * Types 2, 4 and 3 select right, bottom and top; any other type, including 1, reads the left
     * side.
     */
    private double coordinateOf(TypedNode node){
        TSDNode drawingNode = node.getDrawingNode();
        if (node.getType() == 2){
            return drawingNode.getLocalRight();
        }
        if (node.getType() == 4){
            return drawingNode.getLocalBottom();
        }
        if (node.getType() == 3){
            return drawingNode.getLocalTop();
        }
        return drawingNode.getLocalLeft();
    }

	/**
	 * @see com.ralrotro.graph.TSGraph#tsFinalize()
	 */
	@Override
	protected void tsFinalize() throws Throwable
	{
		// Clearing drops the map references to drawing nodes and constraint nodes.
		leftNodes.clear();
		rightNodes.clear();
		bottomNodes.clear();
        topNodes.clear();
	}
	
	@Override
	protected void finalize() throws Throwable
	{
		super.finalize();
	}
}
