/*
 * Lays out several graphs as one: execute detaches all labels, buildLayout copies every listed
 * graph into a single work graph and runs a SymmetricLayouter on it, and runLayout then runs a
 * NodeBoundsUpdater pass on each original graph and reattaches its labels. In the work graph, each
 * listed graph becomes a hidden 1-by-1 hub node. The hub is joined to copies of that graph's nodes
 * by edges, and each edge's weight grows with the size estimated for the graph. nodeMapping is the
 * shared state that ties originals (graphs, nesting nodes, nodes, connectors) to their work
 * copies. Constraints, separation helpers and the final copy-back all look things up in it.
 * nestedSizes must be filled before any hub edge weight is read.
 */
package com.ralrotro.visualization;

import com.ralrotro.common.CollectionSet;
import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.TSConnectorLabel;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSEdgeLabel;
import com.ralrotro.drawing.TSLabel;
import com.ralrotro.drawing.TSNodeLabel;
import com.ralrotro.drawing.complexity.TSNestingManager;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.service.TSConstraint;
import com.ralrotro.service.TSConstraintManager;
import com.ralrotro.service.TSHasNodeListConstraint;
import com.ralrotro.service.TSHasSingleNodeConstraint;
import com.ralrotro.service.TSHasTwoNodeListsConstraint;
import com.ralrotro.service.layout.TSBandFloatingRegionConstraint;
import com.ralrotro.service.layout.TSLayoutConstraintManager;
import com.ralrotro.service.layout.TSSeparationConstraint;
import com.ralrotro.util.TSArrayList;
import com.ralrotro.util.TSHashMap;

import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

/**
 * Lays out a list of graphs together: every graph and its nodes are
 * copied into one work graph, the work graph is laid out and the
 * resulting positions are copied back to the original nodes.
 */
public class NestedGraphLayout extends LayoutPass
{
    
    /**
     * Resets the four per-side separation caches and the extra constraint list, so a second run
     * starts empty. Labels are held out of the graphs from before the work graph is built until
     * runLayout puts them back.
     */
    @Override
    protected void execute()
    {
        
        for (int i = 0; i < separationNodes.length; i++)
        {
            separationNodes[i] = new TSHashMap();
        }
        extraConstraints = new com.ralrotro.common.SimpleList();
        GraphLayoutContext input = (GraphLayoutContext)getContext();
        graphs = input.getGraphs();
        Map labelSettings = removeLabels(graphs);
        buildLayout();
        runLayout(labelSettings);
    }
    
    
    /**
     * Estimates a size for each listed graph as 3 times the square root of the sum of its node
     * sizes, plus 5. For example, nodes of 10x10 and 30x50 give sizes 10 and 40, a total of 50,
     * and sqrt(50)*3+5 ≈ 26.21. The list is walked from the end, so a nested graph's size is only
     * known here if that graph comes later in the list.
     */
    private void spreadAllNodes()
    {
        nestedSizes = new TSHashMap(graphs.size());
        
        ListIterator thisLevel = graphs.listIterator(graphs.size());
        while (thisLevel.hasPrevious())
        {
            TSDGraph current = (TSDGraph)thisLevel.previous();
            
            double total = 0.0;
            for (TSDNode n : (List<TSDNode>)current.nodes())
            {
                double nodeSize = getOtherEndCenter(n);
                total += nodeSize;
            }
            double size = Math.sqrt(total);
            size = size * 3.0;
            size += 5.0;
            nestedSizes.put(current, new Double(size));                
        }
    }
    
    
    /**
     * Returns the size of one node for spreadAllNodes. An expanded node whose nested graph already
     * has an estimate counts as that estimate plus 20. Any other node counts as the mean of its
     * width and height, so a 30x50 node counts as 40.
     */
    private double getOtherEndCenter(TSDNode node)
    {
        if (node.isExpanded())
        {
            
            TSDGraph nested = TSNestingManager.getNestedGraph(node);
            Double size = (Double)nestedSizes.get(nested);
            if (size != null)
            {
                return size.doubleValue() + 20.0;
            }
            return (node.getLocalWidth() + node.getLocalHeight()) / 2.0;
        }
        
        return (node.getLocalWidth() + node.getLocalHeight()) / 2.0;
    }
    
    
    /**
     * Unboxes the estimate stored by spreadAllNodes; the graph must be one of the listed graphs
     * and spreadAllNodes must already have run.
     */
    private double graphSize(TSDGraph graph)
    {
        return ((Double)nestedSizes.get(graph)).doubleValue();
    }
    
    
    /**
     * Sums the node counts of all graphs, returning 0 for a null list. The result is used only as
     * the initial capacity of nodeMapping.
     */
    public static int unionBounds(List graphs)
    {
        int size = 0;
        if (graphs != null)
        {
            for (TSGraph g : (List<TSGraph>)graphs)
            {
                size += g.numberOfNodes();
            }
        }
        return size;
    }
    
    
    /**
     * Builds the work graph, runs the symmetric layout on it and writes the resulting centers
     * back. Event firing, geometry notification and bounds updating are turned off on the work
     * graph's manager while copies are added.
     */
    private void buildLayout()
    {
        GraphLayoutContext input = (GraphLayoutContext)getContext();
        Set collapsedGraphs = new CollectionSet(graphs);
        
        spreadAllNodes();
        
        nodeMapping = new TSHashMap(unionBounds(graphs));
        TSDGraphManager mgr = new TSDGraphManager();
        
        workGraph = (TSDGraph)mgr.addGraph();
        workGraph.setGeometryChangeNotified(false);
        mgr.getEventManager().setFireEvents(false);
        mgr.setBoundsUpdatingEnabled(false);
        layoutGraph = new RoutingOptions();
        layoutGraph.setClipping(true);
        layoutGraph.setGraph(workGraph);
        layoutGraph.nodeList2 = graphs;
        layoutGraph.nodeMap = nodeMapping;
        TSConstraintManager mainConstraints = new TSLayoutConstraintManager();
        layoutGraph.setConstraintManager(mainConstraints);
        
        // one excluded node in the work graph stands for each graph
        ListIterator thisLevel = graphs.listIterator(graphs.size());
        // Each hub is registered under both the graph and the node the graph is nested within. The
        // node loop below can then find that nesting node already mapped and reuse the hub as its
        // copy instead of adding a new node.
        while (thisLevel.hasPrevious())
        {
            TSDGraph current = (TSDGraph)thisLevel.previous();
            
            TSDNode nestingNode = (TSDNode)workGraph.addNode();
            
            nestingNode.setLocalCenter(current.getCenter());
            nodeMapping.put(current, nestingNode);
            TSDNode nestedIn = TSNestingManager.nestedWithinNode(current);
            nodeMapping.put(nestedIn, nestingNode);
            nestingNode.setLocalSize(1.0, 1.0);
            layoutGraph.setExcluded(nestingNode, true);
        }
        
        ListIterator i = graphs.listIterator(graphs.size());
        while (i.hasPrevious())
        {
            TSDGraph current = (TSDGraph)i.previous();
            RoutingOptions options = input.getOptions(current);
            
            TSDNode nestingNode = (TSDNode)nodeMapping.get(current);
            
            // The pull of a graph's hub grows with the square of its estimated size. For example,
            // a size of 26.21 gives 26.21² / 100 ≈ 6.87 as the weight of every hub-to-node edge.
            double size = graphSize(current);
            double penalty = size * size;
            penalty = penalty / 100.0;
            
            for (TSDNode n : (List<TSDNode>)current.nodes())
            {
                TSDNode mn = (TSDNode)nodeMapping.get(n);
                if (mn == null)
                {
                    mn = (TSDNode)workGraph.addNode();
                }
                
                mn.setLocalCenter(n.getCenter());
                // A collapsed node copies its size and original size. An expanded node whose
                // nested graph is empty, or is not in the list, takes its own size. An expanded
                // node whose nested graph is listed keeps the size its copy already has.
                if (!n.isExpanded())
                {
                    mn.setSizeInternal(n.getSize());
                    mn.setOriginalSize(n.getOriginalSize());
                }
                else 
                { 

                    TSDGraph nested = TSNestingManager.getNestedGraph(n);
                    if (nested.numberOfNodes() == 0)
                    {
                        mn.setSize(n.getSize());
                    }
                    else if (!collapsedGraphs.contains(nested))
                    {
                        mn.setSize(n.getSize());
                    }
                }
                nodeMapping.put(n, mn);
                
                TSDEdge e = (TSDEdge)workGraph.addEdge(nestingNode, mn);
                layoutGraph.setEdgeWeight(e, penalty);
                for (TSConnector c :
                    (List<TSConnector>)n.connectors())
                {
                    // Connectors excluded by the graph's options get no copy. An edge attached to
                    // one of them is still copied, just without that connector.
                    if (options.getExcludedConnectors().contains(c))
                    {
                        continue;
                    }
                    TSConnector mc = mn.addConnector();
                    nodeMapping.put(c, mc);
                    mc.setConstantXOffset(c.getConstantXOffset());
                    mc.setConstantYOffset(c.getConstantYOffset());
                    mc.setProportionalXOffset(c.getProportionalXOffset());
                    mc.setProportionalYOffset(c.getProportionalYOffset());
                    mc.setSize(c.getSize());
                }
            }
            
            // Intergraph edges are copied along with the graph's own edges. An edge is skipped
            // when either end has no entry in nodeMapping at this point. Copies of intergraph
            // edges get a fixed weight of 3.
            List edges = LayoutUtils.intergraphEdgesOf(current);
            edges.addAll(current.edges());
            for (TSDEdge e : (List<TSDEdge>)edges)
            {
                TSDNode sn = (TSDNode)nodeMapping.get(e.getSourceNode());
                TSDNode tn = (TSDNode)nodeMapping.get(e.getTargetNode());
                if (sn == null || tn == null)
                {
                    continue;
                }
                TSDEdge me = (TSDEdge)workGraph.addEdge(sn, tn);
                if (e.getSourceConnector() != null)
                {
                    TSConnector c = (TSConnector)nodeMapping.get(e.getSourceConnector());
                    if (c != null)
                    {
                        me.setSourceConnector(c);
                    }
                }
                if (e.getTargetConnector() != null)
                {
                    TSConnector c = (TSConnector)nodeMapping.get(e.getTargetConnector());
                    if (c != null)
                    {
                        me.setTargetConnector(c);
                    }
                }
                if (e.isIntergraphEdge())
                {
                    layoutGraph.setEdgeWeight(me, 3.0);
                }
            }
            
            // Only constraints that cloneConstraint can translate are carried over; others are
            // dropped. The separation constraints that mapNodes has collected in extraConstraints
            // are added afterwards, and only for graphs that have a constraint manager.
            TSConstraintManager g = options.getConstraintManager();
            if (g != null)
            {
                for (TSConstraint c : (List<TSConstraint>)g.getConstraints())
                {
                    TSConstraint newC = cloneConstraint(c);
                    if (newC != null)
                    {
                        mainConstraints.addConstraint(newC);
                    }
                }
                for (TSConstraint c :
                    (List<TSConstraint>)extraConstraints)
                {
                    mainConstraints.addConstraint(c);
                }
            }
            
            // A non-zero offset adds a band constraint over every node the work graph holds at
            // this point. That includes the hubs and the copies from graphs walked earlier, not
            // just this graph's nodes.
            if (options.getOffsetX() != 0.0)
            {
                
                TSBandFloatingRegionConstraint align =
                    new TSBandFloatingRegionConstraint();
                align.addAll(layoutGraph.getGraph().nodes());
                align.setPriority(0);
                align.setDistance(options.getOffsetX());
                align.setOrientation(1);
                mainConstraints.addConstraint(align);
            }
            if (options.getOffsetY() != 0.0)
            {
                
                TSBandFloatingRegionConstraint align =
                    new TSBandFloatingRegionConstraint();
                align.addAll(layoutGraph.getGraph().nodes());
                align.setPriority(0);
                align.setDistance(options.getOffsetY());
                align.setOrientation(0);
                mainConstraints.addConstraint(align);
            }
        }
        
        SymmetricLayouter layout = new SymmetricLayouter();
        layout.setOptions(layoutGraph);
        
        // Node weights and the scale come from the layout context and are set on layoutGraph
        // before the layouter runs.
        layoutGraph.setNodeWeights(input.getWeights());
        layoutGraph.setScale(input.getScaleValue());
        layout.run();
        
        // copy the computed positions back to the original nodes
        i = graphs.listIterator(graphs.size());
        while (i.hasPrevious())
        {
            TSDGraph current = (TSDGraph)i.previous();
            
            for (TSDNode n : (List<TSDNode>)current.nodes())
            {
                TSDNode mn = (TSDNode)nodeMapping.get(n);
                // Centers are copied back under the same size rule as above. An expanded node
                // whose nested graph is listed and non-empty keeps its original center.
                if (!n.isExpanded())
                {
                    n.setCenter(mn.getLocalCenter());
                }
                else
                {
                    TSDGraph nested = TSNestingManager.getNestedGraph(n);
                    if (nested.numberOfNodes() == 0)
                    {
                        n.setCenter(mn.getLocalCenter());
                    }
                    else if (!collapsedGraphs.contains(nested))
                    {
                        n.setCenter(mn.getLocalCenter());
                    }
                }
            }
        }
    }
    
    /**
     * Returns a copy of the constraint with its nodes swapped for their work-graph copies, or null
     * for any constraint type not handled here. A single-node constraint gets a null node when its
     * node has no copy.
     */
    private TSConstraint cloneConstraint(TSConstraint c)
    {
        TSConstraint newC = c.cloneWithAttributes();
        if (c instanceof TSHasSingleNodeConstraint)
        {
            ((TSHasSingleNodeConstraint)newC).setNode(
                (TSDNode)nodeMapping.get(
                    ((TSHasSingleNodeConstraint)c).getNode()));
        }
        else if (c instanceof TSHasNodeListConstraint)
        {
            
            List newNodes =
                mapNodes(
                    ((TSHasNodeListConstraint)c).getNodeList(), false, 0);
            for (Iterator i = newNodes.iterator(); i.hasNext();)
            {
                TSDNode n = (TSDNode)i.next();
                ((TSHasNodeListConstraint)newC).addNode(n);
            }
        }
        else if (c instanceof TSSeparationConstraint)
        {
            TSSeparationConstraint s = (TSSeparationConstraint)c;
            
            // The first list gets separation nodes on the side obtained by rotating the
            // constraint's direction. The second list gets them on the direction itself. That
            // direction is used as an index into separationNodes, so it must be 0 to 3.
            List newFirst =
                mapNodes(
                    ((TSHasTwoNodeListsConstraint)c).getFirstNodeList(),
                    true,
                    LayoutUtils.rotateSide(s.getDirection(),true));
            List newSecond =
                mapNodes(
                    ((TSHasTwoNodeListsConstraint)c).getSecondNodeList(),
                    true,
                    s.getDirection());
            for (Iterator i = newFirst.iterator(); i.hasNext();)
            {
                TSDNode n = (TSDNode)i.next();
                ((TSHasTwoNodeListsConstraint)newC).addNodeToFirstList(n);
            }
            for (Iterator i = newSecond.iterator(); i.hasNext();)
            {
                TSDNode n = (TSDNode)i.next();
                ((TSHasTwoNodeListsConstraint)newC).addNodeToSecondList(n);
            }
        }
        else
        {
            newC = null;
        }
        return newC;
    }
    
    /**
     * Maps each entry through nodeMapping, dropping entries with no copy and keeping the original
     * order. When addSeparation is set, an expanded node's separation node on the given side is
     * placed right after its copy. Creating that separation node can add a new entry to
     * extraConstraints.
     */
    private List mapNodes(
        List nodes,
        boolean addSeparation,
        int side)
    {
        List newNodes = new TSArrayList(nodes.size());
        for (Iterator i = nodes.iterator(); i.hasNext();)
        {
            Object original = i.next();
            Object o = nodeMapping.get(original);
            if (o != null)
            {
                newNodes.add(o);
                TSDNode n = (TSDNode)original;
                if (addSeparation && n.isExpanded())
                {
                    newNodes.add(separationNode(n, side));
                }
            }
        }
        return newNodes;
    }
    
    
    /**
     * Runs a NodeBoundsUpdater on each original graph, using the graph's spacing option as the
     * scale. Labels are reattached only after that pass, and the graph's bounds are recomputed
     * last. Every listed graph has an entry in graphMap because removeLabels creates one for each.
     */
    private void runLayout(Map graphMap)
    {
        GraphLayoutContext input = (GraphLayoutContext)getContext();
        
        ListIterator i = graphs.listIterator(graphs.size());
        while (i.hasPrevious())
        {
            TSDGraph current = (TSDGraph)i.previous();
            RoutingOptions options = input.getOptions(current);
            
            NodeBoundsUpdater engine = new NodeBoundsUpdater();
            
            WeightedRouteData orient = new WeightedRouteData();
            orient.setGraph(current);
            orient.setScale(
                Math.min(options.getSpacing(), options.getSpacing()));
            engine.setInput(orient);
            engine.start();
            
            restoreLabels((List)graphMap.get(current));
            current.updateBounds();
        }
    }
    
    
    /**
     * Collects each graph's edge, node and connector labels, plus the labels of its intergraph
     * edges, into one list per graph. Each collected label of those three kinds is then detached
     * from its owner. The returned map goes from graph to its label list, and restoreLabels later
     * uses it.
     */
    private Map removeLabels(List graphs)
    {
        Map settings = new TSHashMap();
        
        for (Iterator i = graphs.iterator(); i.hasNext();)
        {
            TSDGraph current = (TSDGraph)i.next();
            
            List labels = new com.ralrotro.common.SimpleList();
            settings.put(current, labels);
            labels.addAll(current.buildEdgeLabels());
            labels.addAll(current.buildNodeLabels());
            labels.addAll(current.buildConnectorLabels());
            
            List edges = LayoutUtils.intergraphEdgesOf(current);
            if (edges != null)
            {
                for (Iterator j = edges.iterator(); j.hasNext();)
                {
                    labels.addAll(((TSDEdge)j.next()).labels());
                }
            }
            
            for (Iterator j = labels.iterator(); j.hasNext();)
            {
                TSLabel l = (TSLabel)j.next();
                if (l instanceof TSEdgeLabel)
                {
                    ((TSDEdge)l.getOwner()).remove(l);
                }
                else if (l instanceof TSNodeLabel)
                {
                    ((TSDNode)l.getOwner()).remove(l);
                }
                else if (l instanceof TSConnectorLabel)
                {
                    ((TSConnector)l.getOwner()).remove(l);
                }
            }
        }
        return settings;
    }
    
    
    /**
     * Reinserts each label into the owner that getOwner reports. Labels of kinds other than edge,
     * node and connector labels are left alone, just as removeLabels leaves them attached.
     */
    private void restoreLabels(List labels)
    {
        for (Iterator i = labels.iterator(); i.hasNext();)
        {
            TSLabel l = (TSLabel)i.next();
            if (l instanceof TSEdgeLabel)
            {
                TSEdgeLabel el = (TSEdgeLabel)l;
                ((TSDEdge)l.getOwner()).insert(el);
            }
            else if (l instanceof TSNodeLabel)
            {
                TSNodeLabel nl = (TSNodeLabel)l;
                ((TSDNode)l.getOwner()).insert(nl);
            }
            else if (l instanceof TSConnectorLabel)
            {
                TSConnectorLabel cl = (TSConnectorLabel)l;
                ((TSConnector)l.getOwner()).insert(cl);
            }
        }
    }
    
    
    /**
     * Gives an expanded node at most one separation node per side, cached in
     * separationNodes[side]. On first use it adds a hidden 1-by-1 node at the node's center. It
     * also records a separation constraint with spacing 30 that keeps this helper apart from the
     * copies of the nested graph's nodes. Nested nodes that have no copy yet are left out of that
     * constraint.
     */
    private TSDNode separationNode(TSDNode n,int side)
    {
        TSDNode sep = (TSDNode)separationNodes[side].get(n);
        if (sep == null)
        {
            sep = (TSDNode)workGraph.addNode();
            sep.setLocalCenter(n.getCenter());
            sep.setLocalSize(1.0, 1.0);
            layoutGraph.setExcluded(sep, true);
            separationNodes[side].put(n, sep);
            TSSeparationConstraint separationC =
                new TSSeparationConstraint();
            separationC.setSpacing(30.0);
            separationC.setDirection(side);
            
            separationC.addNodeToFirstList(sep);
            for (Iterator i = TSNestingManager.getNestedGraph(n).nodes().iterator(); i.hasNext();)
            {
                TSDNode mn = (TSDNode)nodeMapping.get(i.next());
                if (mn != null)
                {
                    separationC.addNodeToSecondList(mn);
                }
            }
            extraConstraints.add(separationC);
        }
        return sep;
    }
    
    
    /**
     * Empties the node mapping, the size estimates and the four separation caches before handing
     * off to the superclass release.
     */
    @Override
    protected void release() throws Throwable
    {
        if (nodeMapping != null)
        {
            nodeMapping.clear();
        }
        if (nestedSizes != null)
        {
            nestedSizes.clear();
        }
        if (separationNodes != null)
        {
            for (int i = 0; i < separationNodes.length; i++)
            {
                separationNodes[i].clear();
            }
        }
        super.release();
    }
    
    
    /**
     * Graphs to lay out, taken from the layout context in execute; the passes that fill
     * nestedSizes, build the work graph and copy results back all walk it from last to first.
     */
    private List graphs;
    
    
    /**
     * Maps each listed graph to the Double size estimate from spreadAllNodes.
     */
    private Map nestedSizes;
    
    
    /**
     * Maps graphs, nesting nodes, nodes and connectors to their work-graph counterparts.
     */
    private Map nodeMapping;
    
    
    /**
     * Layout options bound to the work graph; they carry the edge weights, the excluded nodes and
     * the merged constraint manager.
     */
    private RoutingOptions layoutGraph;
    
    
    /**
     * Four caches, indexed by side, that map an expanded node to its separation node in the work
     * graph.
     */
    private Map[] separationNodes = new Map[4];
    
    
    /**
     * Separation constraints created by separationNode, waiting to be merged into the main
     * constraint manager.
     */
    private List extraConstraints;
    
    
    /**
     * Single graph that holds all copies and hubs; it is created by a fresh manager in
     * buildLayout.
     */
    private TSDGraph workGraph;
    
}
