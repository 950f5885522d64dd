/*
 * Lays out a drawing graph after numbering its nodes by component. spreadAllNodes builds a
 * separate TSGraph with one mirror node per drawing node, and constraint hubs and a global node
 * add its only edges. A ComponentLayouter then numbers the connected components of that graph. The
 * numbers are copied onto a GraphView2, and a nested layout runs with parameters taken from the
 * GraphView input. nodeMap links drawing and mirror nodes in both directions and is shared by
 * execute, spreadAllNodes and addGlobalNode. Subclasses can filter constraints through isIncluded
 * and hook into the nested layout before and after it runs.
 */
package com.ralrotro.visualization;

import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSNode;
import com.ralrotro.service.TSConstraintManager;
import com.ralrotro.service.TSHasSingleNodeConstraint;
import com.ralrotro.service.layout.TSCircleFixedRegionConstraint;
import com.ralrotro.service.layout.TSLayoutConstraint;
import com.ralrotro.service.layout.TSLayoutConstraints;
import com.ralrotro.util.TSHashMap;

import java.util.List;
import java.util.Map;

/**
 * A layout step that assigns the nodes to components of a constraint graph
 * and then runs a nested layout on the graph.
 */
public class GraphLayoutStep extends LayoutPass {

    /**
     * Holds one mirror node per drawing node plus helper nodes. It has no copies of the drawing's
     * edges, so nodes are joined only through constraints and the global node.
     */
    private TSGraph constraintGraph;
    /**
     * Two-way map: a drawing node leads to its mirror node, and a mirror node leads back to its
     * drawing node.
     */
    private Map nodeMap;

    @Override
    protected void execute() {
        // The input must be a GraphView, or this cast fails.
        GraphView ref = (GraphView)getInput();

        TSConstraintManager manager = ref.getConstraintManager();

        GraphViewBase base = new GroupingStep();
        base.setInput(new DefaultVisualBase());
        base.setOutput(new BaseContainerImpl());

        // The GraphView2 carries the grouping step, and this NodeGrouper reads that data; it
        // becomes the step the layout runner executes.
        GraphViewBase collapseStep = new NodeGrouper();
        GraphView2 data = new GraphView2(getGraph().numberOfNodes());
        data.setGroupingStep(base);
        collapseStep.setInput(data);
        collapseStep.setOutput(new BasicLayout());

        // Must run before the component step, which reads constraintGraph and nodeMap.
        spreadAllNodes();

        // arrange nodes into connected components
        ComponentLayouter step = new ComponentLayouter();
        PlainGraphContext input = new PlainGraphContext(constraintGraph);
        ComponentGraph output = new ComponentGraph();
        step.setInputData(input);
        step.setOutputData(output);
        step.run();

        // copy the component numbers
        for (TSDNode node : (List<TSDNode>)getGraph().nodes()) {
            data.setComponent(node, new Integer(output.getNodeValue((TSNode)nodeMap.get(node))));
        }
        // The anonymous subclass forwards the nested layout's prepare and finish callbacks to the
        // overridable hooks below.
        NestedGraphLayout2 nestedLayout = new NestedGraphLayout2() {
            @Override
            protected void prepareGraph(TSDGraph graph, GraphCorrespondence correspondence) {
                onBeforeLayout(graph, correspondence);
            }

            @Override
            protected void finishGraph(TSDGraph graph, GraphCorrespondence correspondence, AbstractNodeMap map) {
                onAfterLayout(graph, correspondence, map);
            }
        };
        LayoutRunner3 layout = new LayoutRunner3(getGraph(), manager);
        LayoutCallback handler = new LayoutCallback();
        layout.setAnimated(false);
        layout.setNodeSet(getFixedConnectors());
        layout.setStep(collapseStep);
        layout.setLeftLayout(ref.getSource());
        layout.setRightLayout(ref.getTarget());
        layout.setFitToBounds(false);
        layout.setKeepAspect(ref.isKeepAspect());
        layout.setUseNodeWeights(ref.isUseNodeWeights());
        layout.setNodeSpacing(ref.getNodeSpacing());
        layout.setEdgeSpacing(ref.getEdgeSpacing());
        layout.setOffsetX(ref.getOffsetX());
        layout.setOffsetY(ref.getOffsetY());
        // Weight and cost are copied from the GraphView for every edge of the graph.
        for (TSDEdge edge : (List<TSDEdge>)getGraph().edges()) {
            layout.setEdgeWeight(edge, ref.getEdgeWeight(edge));
            layout.setEdgeCost(edge, ref.getEdgeCost(edge));
        }
        nestedLayout.setInput(layout);
        nestedLayout.setOutput(handler);
        nestedLayout.run();
        getGraph().updateBounds();
    }

    protected void onBeforeLayout(TSDGraph graph, GraphCorrespondence correspondence) {
    }

    protected void onAfterLayout(TSDGraph graph, GraphCorrespondence correspondence, AbstractNodeMap map) {
    }

    /**
     * Builds the constraint graph used to compute the components.
     */
    protected void spreadAllNodes() {
        GraphView ref = (GraphView)getInput();

        // Rebuilt on each call, discarding the previous mirror graph.
        constraintGraph = new TSGraph();
        nodeMap = new TSHashMap(getGraph().numberOfNodes() * 2);
        for (TSDNode node : (List<TSDNode>)getGraph().nodes()) {
            TSNode node1 = constraintGraph.addNode();
            nodeMap.put(node, node1);
            nodeMap.put(node1, node);
        }

        // When the view is disabled, no constraint edges exist, and components come from
        // addGlobalNode alone.
        if (ref.isEnabled()) {
            // One shared node: each node of a single-node or circle-region constraint is linked to
            // it, so all such nodes fall into one component.
            TSNode infinityNode = constraintGraph.addNode();
            if (ref.getConstraintManager() != null) {
                for (TSLayoutConstraint c : (List<TSLayoutConstraint>)ref.getConstraintManager().getConstraints()) {
                    if (!c.isLocal() && isIncluded(c)) {
                        if (c instanceof TSHasSingleNodeConstraint) {
                            TSDNode node = (TSDNode)((TSHasSingleNodeConstraint)c).getNode();
                            TSNode node1 = (TSNode)nodeMap.get(node);
                            // Nodes unknown to nodeMap are skipped.
                            if (node1 != null)
                                constraintGraph.addEdge(infinityNode, node1);
                        } else if (c instanceof TSCircleFixedRegionConstraint) {
                            for (TSDNode node : (List<TSDNode>)((TSCircleFixedRegionConstraint)c).getNodeList()) {
                                TSNode node1 = (TSNode)nodeMap.get(node);
                                if (node1 != null)
                                    constraintGraph.addEdge(infinityNode, node1);
                            }
                        } else {
                            // Every other constraint gets its own hub node linked to all nodes it
                            // touches, which puts those nodes in one component.
                            List nodeList = TSLayoutConstraints.buildAllNodeLists(c);
                            TSNode node2 = constraintGraph.addNode();
                            for (TSDNode node : (List<TSDNode>)nodeList) {
                                TSNode node1 = (TSNode)nodeMap.get(node);
                                if (node1 != null)
                                    constraintGraph.addEdge(node2, node1);
                            }
                        }
                    }
                }
            }
        }
        addGlobalNode();
    }

    /**
     * The default accepts every constraint. Returning false drops that constraint's links from the
     * component computation.
     */
    protected boolean isIncluded(TSLayoutConstraint constraint) {
        return true;
    }

    private void addGlobalNode() {
        GraphView ref = (GraphView)getInput();
        // With node weights in use, no global node is added. Components then depend on constraint
        // edges alone, and an unconstrained node is its own component.
        if (ref.isUseNodeWeights())
            return;

        // add a global node connected to the nodes that have edges, or to all nodes
        // if isolated nodes are not skipped
        TSNode globalNode = constraintGraph.addNode();
        for (TSNode node1 : (List<TSNode>)constraintGraph.nodes()) {
            TSDNode node = (TSDNode)nodeMap.get(node1);
            // A mirror node is linked if its drawing node has edges, if it already has constraint
            // edges (this covers helper nodes, which have no drawing node), or if isolated nodes
            // are not skipped. With skipping on, an edgeless, unconstrained drawing node stays in
            // its own component.
            if (node1 != globalNode && ((node != null && node.degree() > 0) || node1.degree() > 0 ||
                !ref.isSkipIsolatedNodes())) {
                constraintGraph.addEdge(globalNode, node1);
            }
        }
    }

    @Override
    protected void release() throws Throwable {
        // The map is cleared before the base class releases its own resources.
        if (nodeMap != null)
            nodeMap.clear();
        super.release();
    }

}
