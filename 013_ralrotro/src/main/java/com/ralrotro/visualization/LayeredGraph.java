package com.ralrotro.visualization;

import com.ralrotro.common.ObjectList;
import com.ralrotro.common.ObjectSet;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSNode;
import com.ralrotro.util.TSArrayList;
import com.ralrotro.util.TSHashMap;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This class extends TSGraph to hold the levels of a layered drawing and the
 * chains of edges, through virtual nodes, that replace its edges.
 */
public class LayeredGraph extends TSGraph
{
    
    
    /**
     * Node group value; {@link #negate(int)} maps it to
     * {@link #SIDE_RIGHT_FAR}.
     */
    public static final int SIDE_LEFT_FAR = -2;
    
    /**
     * Node group value; {@link #negate(int)} maps it to {@link #SIDE_RIGHT}.
     */
    public static final int SIDE_LEFT = -1;
    
    /**
     * Node group value; {@link #negate(int)} keeps it.
     */
    public static final int SIDE_NONE = 0;
    
    /**
     * Node group value; {@link #negate(int)} maps it to {@link #SIDE_LEFT}.
     */
    public static final int SIDE_RIGHT = 1;
    
    /**
     * Node group value; {@link #negate(int)} maps it to
     * {@link #SIDE_LEFT_FAR}.
     */
    public static final int SIDE_RIGHT_FAR = 2;
    
    /**
     * Node group value; {@link #negate(int)} keeps it.
     */
    public static final int SIDE_BOTH = 3;
    
    private static final long serialVersionUID = 1L;

    /**
     * Every drawing node needs an Integer level in levels, and all lists must be non-null. Layer
     * nodes must exist before edges are chained, and levels are built after the chains so that
     * they include the dummy nodes.
     */
    public LayeredGraph(
                       TSDGraph component,
                        Map levels, boolean useEdgeWeights,
                        List nodesPCC,
                        List edgesPCC,
                        int traversalMode, List nodesL1A,
                        List nodesL1B, List nodesL2A,
                        List nodesL2B)
    {
        // Set first, because addNodes and addChainEdges read the drawing through this field.
        this.drawingGraph = component;
        
        // the layer nodes of the drawing nodes
        drawingNodeMap = new TSHashMap(component.numberOfNodes());
        
        // the first edge of the chain of each drawing edge
        edgeChains = new TSHashMap(component.numberOfEdges());
        
        // adds a node for each node of the drawing
        addNodes(levels);
        
        // adds the chains of edges
        addChainEdges(useEdgeWeights, edgesPCC);
        
        // builds the levels
        buildLevels();
        
        // Needs the chains from addChainEdges, since dummy nodes are found through
        // getVirtualNodes.
        resetNodeFlags(nodesPCC, edgesPCC);
        
        markFixedNodes(traversalMode, nodesL1A, nodesL1B, nodesL2A, nodesL2B);
    }


    /**
     * Returns the number of levels in the graph
     * 
     * @return the number of levels
     */
    public int getLevelCount()
    {
        return levelCount;
    }

    /**
     * Returns the layer nodes at the given level.
     * 
     * @return the list of layer nodes at the given level
     */
    public TSArrayList getLevelNodes(int level)
    {
        // level must lie in 0 to getLevelCount() - 1. The list itself is returned, so changes to
        // it change the level.
        return levelNodes[level];
    }

    /**
     * Sets the layer nodes at the given level.
     */
    public void setLevelNodes(int level, TSArrayList vertices)
    {
        // level must lie in 0 to getLevelCount() - 1; the given list replaces the one for that
        // level.
        this.levelNodes[level] = vertices;
    }

    /**
     * Returns the layer node which is mapped to the drawing node.
     * 
     * @param drawingNode a node in the drawing
     * @return the mapped node with this node
     */
    public HighlightableNode getLayerNode(TSDNode drawingNode)
    {
        return (HighlightableNode) drawingNodeMap.get(drawingNode);
    }

    /**
     * Returns the list of edges of the chain that replaces the given drawing
     * edge, from its first edge to the first edge whose target is not a dummy
     * node.
     * 
     * @param drawingEdge an edge in the drawing
     * @return the edges of the chain
     */
    public List getEdgeChain(TSDEdge drawingEdge)
    {
        List edgeChain = new TSArrayList(10);
        // The edge must belong to the drawing given to the constructor; otherwise there is no
        // stored head, and the loop dereferences null.
        LayerEdge layerEdge = (LayerEdge) edgeChains.get(drawingEdge);
        edgeChain.add(layerEdge);
        
        // Each dummy node has exactly one out-edge, created in addChainEdges, so outEdge()
        // continues the chain from the lower level upward. Example: an edge split between levels 1
        // and 4 gives three edges.
        while (((HighlightableNode) layerEdge.getTargetNode()).isDummy())
        {
            layerEdge = (LayerEdge) layerEdge.getTargetNode().outEdge();
            edgeChain.add(layerEdge);
        }
        
        return edgeChain;
    }
    
    /**
     * Returns the dummy nodes of the chain that replaces the given drawing
     * edge.
     * 
     * @param drawingEdge an edge in the drawing
     * @return a list containing the dummy nodes in the order of the chain.
     */
    public List getVirtualNodes(TSDEdge drawingEdge)
    {
        List virtualNodes = new ObjectList();
        
        // Example: an edge split between levels 1 and 4 gives the dummies at levels 2 and 3, in
        // that order. An unsplit edge gives an empty list.
        HighlightableNode node = (HighlightableNode) ((LayerEdge) edgeChains.get(drawingEdge)).getTargetNode();
        
        while (node.isDummy())
        {
            virtualNodes.add(node);
            node = (HighlightableNode) node.outEdge().getTargetNode();
        }
        
        return virtualNodes;
    }

    /**
     * Returns the negate orientation of the given node group.
     */
    public int negate(int nodeGroup)
    {
        // Any value other than the four left and right sides, including unknown values, is
        // returned unchanged.
        int result = nodeGroup;
        if (nodeGroup == SIDE_LEFT_FAR)
        {
            result = SIDE_RIGHT_FAR;
        }
        else if (nodeGroup == SIDE_LEFT)
        {
            result = SIDE_RIGHT;
        }
        else if (nodeGroup == SIDE_RIGHT)
        {
            result = SIDE_LEFT;
        }
        else if (nodeGroup == SIDE_RIGHT_FAR)
        {
            result = SIDE_LEFT_FAR;
        }
        return result;
    }

    /**
     * @see com.ralrotro.graph.TSGraph#newNode()
     */
    @Override
    protected TSNode newNode()
    {
        // The casts to HighlightableNode in this class rely on this override.
        return new HighlightableNode();
    }

    /**
     * @see com.ralrotro.graph.TSGraph#newEdge()
     */
    @Override
    protected TSEdge newEdge()
    {
        // The casts to LayerEdge in this class rely on this override.
        return new LayerEdge();
    }

    /**
     * Adds a node for each node of the drawing.
     * 
     * @param levelMap a Map between drawing nodes and levels
     */
    private void addNodes(Map levelMap)
    {
        TSDNode drawingNode;
        HighlightableNode levelNode;
        
        int level;
        
        List drawingNodes = drawingGraph.nodes();
        
        for (Iterator it = drawingNodes.iterator(); it.hasNext();)
        {
            drawingNode = (TSDNode) it.next();
            // A drawing node without an Integer level in the map throws NullPointerException here.
            level = ((Integer) levelMap.get(drawingNode)).intValue();
            
            levelNode = (HighlightableNode) addNode();
            // Stored before addChainEdges runs, which looks up the ends of each edge in this map.
            drawingNodeMap.put(drawingNode, levelNode);
            levelNode.setLevel(level);
            levelNode.setDrawingNode(drawingNode);
            levelNode.setDummy(false);
        } // end for
    }

    /**
     * Adds the edges of the drawing, split by dummy nodes on the levels they
     * cross.
     * 
     * @param firstFlag indicates whether all the edges should be split
     * @param edgesPCC the edges that are split in any case
     */
    private void addChainEdges(boolean firstFlag, List edgesPCC)
    {
        TSDEdge drawingEdge;
        HighlightableNode drawingSource;
        HighlightableNode drawingTarget;
        HighlightableNode source;
        HighlightableNode target;
        boolean reversed;
        LayerEdge newEdge = null;
        HighlightableNode virtualNode = null;
        
        boolean chainHeadStored = false;
        int k;
        
        List edgeDrawingList = drawingGraph.edges();
        
        // allows for a quick check whether the edge is in edgesPCC
        Set chainEdgeSet = new ObjectSet(edgesPCC);
        
        for (Iterator it = edgeDrawingList.iterator(); it.hasNext();)
        {
            drawingEdge = (TSDEdge) it.next();
            
            drawingSource = (HighlightableNode) drawingNodeMap.get(drawingEdge.getSourceNode());
            drawingTarget = (HighlightableNode) drawingNodeMap.get(drawingEdge.getTargetNode());
            reversed = false;
            
            // the chain always goes from the lower level to the higher one
            if (drawingSource.getLevel() > drawingTarget.getLevel())
            {
                source = drawingTarget;
                target = drawingSource;
                // Every edge of the chain carries this flag, not just the first.
                reversed = true;
            }
            else
            {
                source = drawingSource;
                target = drawingTarget;
            }
            
            chainHeadStored = false;
            
            // Every edge is split when firstFlag is set; otherwise only edges listed in edgesPCC
            // are split. An unsplit edge becomes a single edge even across several levels.
            if (firstFlag || chainEdgeSet.contains(drawingEdge))
            {
                // Adds one dummy per level strictly between the ends. Example: ends at levels 1
                // and 4 give dummies at levels 2 and 3 and three edges, while ends on the same or
                // adjacent levels give none.
                for (k = source.getLevel() + 1; k < target.getLevel(); k++)
                {
                    virtualNode = (HighlightableNode) addNode();
                    virtualNode.setLevel(k);
                    virtualNode.setDummy(true);
                    newEdge = (LayerEdge) addEdge(source, virtualNode);
                    newEdge.setDrawingEdge(drawingEdge);
                    newEdge.setReversed(reversed);
                    
                    if (!chainHeadStored)
                    {
                        // Only the first edge of the chain is stored; the rest is reached through
                        // the out-edges of the dummies.
                        edgeChains.put(drawingEdge, newEdge);
                        chainHeadStored = true;
                    }
                    source = virtualNode;
                }
            }
            
            // Closes the chain at the real target node.
            newEdge = (LayerEdge) addEdge(source, target);
            newEdge.setDrawingEdge(drawingEdge);
            newEdge.setReversed(reversed);
            
            // The head is still unstored only when no dummy was added, so this single edge is the
            // whole chain.
            if (!chainHeadStored)
            {
                edgeChains.put(drawingEdge, newEdge);
            }
            
        }// end for

    }

    /**
     * Builds the level information from the set of nodes. Constructs an array
     * of node lists indexed by level. Also determines the total number of
     * levels for the graph.
     */
    private void buildLevels()
    {
        HighlightableNode newNode;
        
        List nodesList = this.nodes();
        int level = 0;
        // Becomes the highest level plus one. Example: levels 0 and 2 give 3 levels, and level 1
        // gets an empty list. Levels must be non-negative, or the indexing below fails.
        levelCount = 0;
        
        for (Iterator it = nodesList.iterator(); it.hasNext();)
        {
            newNode = (HighlightableNode) it.next();
            level = newNode.getLevel();
            
            if (level >= levelCount)
            {
                levelCount = level + 1;
            }
        }
        
        levelNodes = new TSArrayList[levelCount];
        for (level = 0; level < levelCount; level++)
        {
            // Every level gets a list, even one without nodes.
            levelNodes[level] = new TSArrayList(5);
        }
        
        for (Iterator it = nodesList.iterator(); it.hasNext();)
        {
            newNode = (HighlightableNode) it.next();
            
            // Within a level, nodes keep the order of nodes(), which includes the dummy nodes.
            levelNodes[newNode.getLevel()].add(newNode);
        }
        
    }

    /**
     * Clears the movable flag of the given nodes and of the dummy nodes of
     * the given edges.
     */
    private void resetNodeFlags(
                                List ls,
                                List edgesPCC)
    {
        TSDNode drawingNode;
        TSDEdge drawingEdge;
        HighlightableNode layerEdge;
        
        for (Iterator it = ls.iterator(); it.hasNext();)
        {
            drawingNode = (TSDNode) it.next();
            // Each node in ls must be a node of the drawing; otherwise getLayerNode returns null
            // here.
            getLayerNode(drawingNode).setMovable(false);
        }
        
        for (Iterator it2 = edgesPCC.iterator(); it2.hasNext();)
        {
            drawingEdge = (TSDEdge) it2.next();
            // The constructor passes the same edgesPCC here and to addChainEdges, which always
            // splits those edges, so their dummies exist.
            Iterator layerTiter = getVirtualNodes(drawingEdge).iterator();
            while (layerTiter.hasNext())
            {
                layerEdge = (HighlightableNode) layerTiter.next();
                layerEdge.setMovable(false);
            }
        }
    }

    private void markFixedNodes(
                               int traversalMode,
                                List nodesL1A, List nodesL1B,
                                List nodesL2A, List nodesL2B)
    {
        HighlightableNode layerNode;
        Iterator it;
        TSDNode currentNode;
        
        // Nodes of all four lists become fixed and immovable. Nodes from the L1 lists get a side
        // flag only for traversal modes 1 and 3, and nodes from the L2 lists only for modes 0 and
        // 2; other modes set no side flag. A node in several lists keeps every flag set.
        it = nodesL1A.iterator();
        
        while (it.hasNext())
        {
            currentNode = (TSDNode) it.next();
            layerNode = getLayerNode(currentNode);
            layerNode.setFixed(true);
            layerNode.setMovable(false);
            
            if (traversalMode == 3 || traversalMode == 1)
            {
                layerNode.setFirstSideFixed(true);
            }
        }
        
        it = nodesL1B.iterator();
        
        while (it.hasNext())
        {
            currentNode = (TSDNode) it.next();
            layerNode = getLayerNode(currentNode);
            layerNode.setFixed(true);
            layerNode.setMovable(false);
            
            if (traversalMode == 3 || traversalMode == 1)
            {
                layerNode.setSecondSideFixed(true);
            }
        }
        
        it = nodesL2A.iterator();
        
        while (it.hasNext())
        {
            currentNode = (TSDNode) it.next();
            layerNode = getLayerNode(currentNode);
            layerNode.setFixed(true);
            layerNode.setMovable(false);
            
            if (traversalMode == 0 || traversalMode == 2)
            {
                layerNode.setFirstSideFixed(true);
            }
        }
        
        it = nodesL2B.iterator();
        
        while (it.hasNext())
        {
            currentNode = (TSDNode) it.next();
            layerNode = getLayerNode(currentNode);
            layerNode.setFixed(true);
            layerNode.setMovable(false);
            
            if (traversalMode == 0 || traversalMode == 2)
            {
                layerNode.setSecondSideFixed(true);
                
            }
        }
    }

    private TSDGraph drawingGraph;

    private int levelCount;

    private TSArrayList[] levelNodes;

    private Map drawingNodeMap;

    private Map edgeChains;
}
