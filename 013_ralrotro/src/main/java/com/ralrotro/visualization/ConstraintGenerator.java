package com.ralrotro.visualization;

import com.ralrotro.common.SizedSet;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.util.TSArrayList;
import com.ralrotro.util.TSHashMap;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Turns one level pass into a solver constraint graph along a single axis. Each run replaces the
 * graph and both variable maps, so one instance serves one direction at a time.
 */
public class ConstraintGenerator extends LayoutAlgorithm
{
    /**
     * The direction of the constraints being generated,
     * either 0 (horizontal) or 1 (vertical).
     */
    private int mode;
    
    /**
     * The solver constraint graph that will store the generated constraints
     * of this generator.
     */
    private ConstraintGraph constraints;
    
    /**
     * A map from drawing nodes to their starting variable in the constraint graph.
     */
    private Map startVariables;
    
    /**
     * A map from drawing nodes to their ending variable in the constraint graph.
     */
    private Map endVariables;
    
    /**
     * Performs the layout.
     */
    @Override
    protected void doLayout()
    {
        LevelHolder pass = (LevelHolder)getInput();
        // Every depth other than 1 and 3, including 0, produces vertical constraints.
        mode = 1;
        // Depths 1 and 3 sort horizontally, all others vertically.
        if (pass.getDepth() == 1 || pass.getDepth() == 3)
            mode = 0;
        
        // Must come before addConstraints, which looks nodes up in the variable maps and adds to
        // the graph that this call creates.
        createConstraints();
        addConstraints();
        
        TargetHolder th = new TargetHolder();
        th.setTarget(constraints);
        setOutput(th);
    }
    
    /**
     * Creates the placement constraints from the input pass.
     */
    private void createConstraints()
    {
        LevelHolder pass = (LevelHolder)getInput();
        TSGraph graph = getGraph();
        constraints = new ConstraintGraph(graph.numberOfNodes());
        startVariables = new TSHashMap(graph.numberOfNodes());
        endVariables = new TSHashMap(graph.numberOfNodes());
        
        // We create variables for each node connector in the appropriate mode.
        if (mode == 1)
        {
            for (TSDNode node : (List<TSDNode>)graph.nodes())
            {
                // In vertical mode a node spans from its bottom variable to its top one, so
                // "start" and "end" follow the axis rather than left and right.
                startVariables.put(node, constraints.bottomNode(node));
                endVariables.put(node, constraints.topNode(node));
            }
        }
        else
        {
            for (TSDNode node : (List<TSDNode>)graph.nodes())
            {
                startVariables.put(node, constraints.leftNode(node));
                endVariables.put(node, constraints.rightNode(node));
            }
        }

        // We create constraints for the nodes in every level.
        // Consecutive nodes of a level get a constraint that pushes them
        // apart sufficiently.
        LayeredGraph lg = getLayeredGraph();
        int anchorNodeCount =
        		pass.getLeftAnchorNodes().size() + 
        		pass.getRightAnchorNodes().size() + 
        		pass.getTopAnchorNodes().size() +
        		pass.getBottomAnchorNodes().size();
        
        // A set, so that a node listed under several anchor sides counts once. The summed size is
        // only an upper bound used as capacity.
        Set anchorNodes = new SizedSet(anchorNodeCount);
        
        anchorNodes.addAll(pass.getLeftAnchorNodes());
        anchorNodes.addAll(pass.getRightAnchorNodes());
        anchorNodes.addAll(pass.getTopAnchorNodes());
        anchorNodes.addAll(pass.getBottomAnchorNodes());
        
        for (int level = 0; level < lg.getLevelCount(); level++)
        {
            List sorted = new TSArrayList(lg.getLevelNodes(level).size());
            for (HighlightableNode node : (Iterable<HighlightableNode>)lg.getLevelNodes(level))
            {
                // Dummy nodes (no drawing node) are dropped, so their two neighbours in the level are constrained
                // directly against each other.
                if (!node.isDummy())
                    sorted.add(node);
            }

            // A level with fewer than two included nodes adds no constraint. Only neighbours in
            // level order are linked, giving n-1 edges per level instead of all pairs.
            for (int i = 0; i < sorted.size() - 1; i++)
            {
                TSDNode low = ((HighlightableNode)sorted.get(i)).getNode();
                TSDNode high = ((HighlightableNode)sorted.get(i + 1)).getNode();
                double sep;
                if (mode == 0)
                    sep = pass.getSource().measureHorizontal(low, high);
                else
                    sep = pass.getSource().measureVertical(low, high);

                // Adjust the separation between two anchor nodes
                if (anchorNodes.contains(low) && anchorNodes.contains(high))
                {
                    if (mode == 0)
                    {
                        // Two adjacent anchors are spaced center to center. With spacing 10 and
                        // anchor spacing 15, max(20, 15) = 20; subtracting half widths 8/2 + 12/2
                        // = 10 leaves an edge-to-edge gap of 10. This replaces the ordinary
                        // separation even when it is smaller.
                        sep = Math.max(pass.getSource().getSpacingX() * 2,
                                pass.getHorizontalAnchorSpacing()) -
                                (low.getLocalWidth() / 2 + high.getLocalWidth() /
                                        2);
                    }
                    else
                    {
                        sep = Math.max(pass.getSource().getSpacingY() * 2,
                                pass.getVerticalAnchorSpacing()) -
                                (low.getLocalHeight() / 2 + high.getLocalHeight() /
                                        2);
                    }
                }

                // Despite the names, the edge runs from low's end variable to high's start
                // variable.
                TypedNode startLow = getEndVariable(low);
                TypedNode endHigh = getStartVariable(high);
                double pos1 = getPosition(startLow);
                double pos2 = getPosition(endHigh);
                // Capping the gap at the current distance keeps the present layout feasible. With
                // sep 20, low ending at 100 and high starting at 112, the edge asks for 12.
                // Overlapping nodes give a negative value.
                constraints.addSpacedEdge(startLow, endHigh, Math.min(sep, pos2 - pos1));
            }
        }
    }
    
    /**
     * Gets the location along the direction of the constraints mode, either x or y, of the given variable.
     * @param node The node to find the position of.
     * @return The appropriate position, x or y, along the direction of the constraints mode.
     */
    private double getPosition(TypedNode node)
    {
        // Type codes 1 and 2 read the left and right sides, and 3 and 4 the top and bottom. Any
        // other type yields 0.
        TSDNode dnode = node.getDrawingNode();
        double result = 0;
        if (node.getType() == 1)
            result = dnode.getLocalLeft();
        else if (node.getType() == 2)
            result = dnode.getLocalRight();
        else if (node.getType() == 4)
            result = dnode.getLocalBottom();
        else if (node.getType() == 3)
            result = dnode.getLocalTop();

        return result;
    }

    /**
     * Adds different types of constraints from aggregators to the placement
     * constraints. In particular, it adds alignment, separation, and segment constraints.
     */
    private void addConstraints()
    {
        // Aggregators of any other type are ignored.
        for (Object aggregator : getConstraints())
        {
            if (aggregator instanceof NodeGroup)
                addAlignmentConstraints((NodeGroup)aggregator);
            else if (aggregator instanceof ChainSegment)
            	addChainConstraints((ChainSegment)aggregator);
            else if (aggregator instanceof EdgeEndpoints)
            	addSeparationConstraints((EdgeEndpoints)aggregator);
        }
    }

    /**
     * Adds alignment constraints between a list of nodes defined in the
     * given alignment structure.
     */
    private void addAlignmentConstraints(NodeGroup alignment)
    {
        // There is one free center variable per group. Each node is tied to it by a pair of
        // opposite edges, which forces equality rather than a minimum distance. Level 0 aligns
        // node middles, the level matching the axis aligns starts, and every other level aligns
        // ends.
        TypedNode centerNode = constraints.addFreeNode();
        for (TSDNode node : (List<TSDNode>)alignment.getNodes())
        {
            if (alignment.getLevel() == 0)
            {
                double centerPos = node.getLocalWidth();
                if (mode == 1)
                    centerPos = node.getLocalHeight();
                
                // Start + half size = center. A node 40 wide gets edges of +20 and -20, so its
                // middle sits exactly on the shared variable.
                constraints.addSpacedEdge(getStartVariable(node), centerNode, centerPos / 2);
                constraints.addSpacedEdge(centerNode, getStartVariable(node), -centerPos / 2);
            }
            else if (mode == 0 && alignment.getLevel() == 1 ||
                    mode == 1 && alignment.getLevel() == 2)
            {
                constraints.addSpacedEdge(centerNode, getStartVariable(node), 0);
                constraints.addSpacedEdge(getStartVariable(node), centerNode, 0);
            }
            else
            {
                constraints.addSpacedEdge(centerNode, getEndVariable(node), 0);
                constraints.addSpacedEdge(getEndVariable(node), centerNode, 0);
            }
        }
    }
    
    /**
     * Adds separation constraints from a given edge group.
     */
    private void addSeparationConstraints(EdgeEndpoints eGroup)
    {
        // One shared variable links every source to every target with n + m edges instead of n *
        // m. The variable follows each source's end, and each target's start follows the variable
        // by the group weight.
        TypedNode seg = constraints.addFreeNode();
        for (TSDNode src : (List<TSDNode>)eGroup.getSourceNodes())
            constraints.addSpacedEdge(getEndVariable(src), seg, 0);

        for (TSDNode tgt : (List<TSDNode>)eGroup.getTargetNodes())
            constraints.addSpacedEdge(seg, getStartVariable(tgt), eGroup.getWeight());
    }
    
    /**
     * Adds the chain constraints from the given segment.
     * @param segment An object storing a chain segment.
     */
    private void addChainConstraints(ChainSegment segment)
    {
    	// An empty chain adds nothing. A one-node chain also adds nothing, because the loop needs
    	// a second node.
    	if (!segment.getNodes().isEmpty())
    	{
    	    Iterator iter = segment.getNodes().iterator();
    	    TSDNode prevNode = (TSDNode)iter.next();
    		while (iter.hasNext())
    		{
                TSDNode nextNode = (TSDNode)iter.next();
                // Only consecutive chain nodes are linked, end to start, with the segment spacing.
                constraints.addSpacedEdge(getEndVariable(prevNode), getStartVariable(nextNode), segment.getSpacing());
                prevNode = nextNode;
            }
        }
    }

    /**
     * Gets the start variable in the constraint graph for the given node.
     */
    private TypedNode getStartVariable(TSDNode node)
    {
        // A node missing from the map, such as one not in the graph when createConstraints ran,
        // gives null.
        return (TypedNode)startVariables.get(node);
    }

    /**
     * Gets the end variable in the constraint graph for the given node.
     */
    private TypedNode getEndVariable(TSDNode node)
    {
        return (TypedNode)endVariables.get(node);
    }
}
