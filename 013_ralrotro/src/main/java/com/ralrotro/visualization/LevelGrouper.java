/*
 * Labels the nodes of a graph with component numbers from a two-pass depth-first search, then
 * collects, for each component, the out-edges that stay inside it. execute runs a plain DfsSearch
 * over the whole graph and takes its node buffer as a node list. It then runs LevelBuilder over
 * the same subgraph, set to deferred and given that list. cleanup builds the edge lists from the
 * indices LevelBuilder stored, so it depends on execute having run first.
 */
package com.ralrotro.visualization;

import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSNode;

import java.util.Iterator;
import java.util.List;

/**
 *  Groups the nodes of a graph into components and collects
 *  the edges inside each component.
 */
public class LevelGrouper extends Algorithm
{

    /**
     * Each visited node without a parent opens a new group in owner's component list. Later visits
     * go into the most recently opened group until the next parentless node appears.
     */
    private class LevelBuilder extends DfsSearch
    {

        /**
         * level rises before it is used, so components are numbered from 1 and 0 remains the reset
         * value of clearResults.
         */
        private int level = 0;
        private List group;
        private ComponentDecomposition owner;

        public LevelBuilder(ComponentDecomposition owner)
        {
            super();
            this.owner = owner;
        }

        @Override
        protected void onVisit(TSNode v)
        {
            super.onVisit(v);

            // a node without a parent starts a new component
            if (getParent(v) == null)
            {
                level++;
                group = new com.ralrotro.common.LinkedDequeList();
                owner.getComponents().add(group);
            }
            // group is still null if the first visited node has a parent, so the first visit must
            // be a tree root.
            group.add(v);
            owner.setComponentIndex(v, level);
        }

    }

    @Override
    protected int validate()
    {
        int status;
        AlgorithmData in = getInputData();
        AlgorithmData out = getOutputData();

        if(in == null)
        {
            // Status 1 means no input and status 3 means no output.
            status = 1;
        }
        else if(out == null)
        {
            status = 3;
        }
        else
            status = 0;

        return status;
    }

    @Override
    protected void clearResults()
    {
        ComponentDecomposition out = (ComponentDecomposition)getOutputData();
        TSGraph g = out.getGraph();

        out.getComponents().clear();
        out.getEdgeComponents().clear();
        if(g != null)
        {
            for(Iterator i = g.nodes().iterator(); i.hasNext();)
            {
                TSNode v = (TSNode)i.next();
                out.setComponentIndex(v, 0);
            }

        }
    }

    @Override
    protected int execute()
    {
        UnnamedGraph in = (UnnamedGraph)getInputData();
        ComponentDecomposition out = (ComponentDecomposition)getOutputData();
        DfsSearch search = new DfsSearch();
        SubgraphSelection subgraph = new SubgraphSelection(in.getGraph());
        SearchLabelStore labels = new SearchLabelStore(in.getGraph().numberOfNodes(), in.getGraph().numberOfEdges());
        search.setInputData(subgraph);
        search.setOutputData(labels);

        search.run();
        // The first search's node buffer, turned into a list, becomes the node list for the second
        // search.
        List nodes = com.ralrotro.common.ListUtil.toList(labels.getNodeBuffer());

        search = new LevelBuilder(out);
        subgraph.setDeferred(true);
        subgraph.setNodeList(nodes);
        search.setInputData(subgraph);
        // The same label store is handed to the second search.
        search.setOutputData(labels);

        search.run();

        return 0;
    }

    @Override
    protected void cleanup()
    {
        ComponentDecomposition out = (ComponentDecomposition)getOutputData();
        for(Iterator iter = out.getComponents().iterator(); iter.hasNext();)
        {
            List list = (List)iter.next();
            List edges = new com.ralrotro.common.LinkedDequeList();
            for(Iterator nodeIter = list.iterator(); nodeIter.hasNext();)
            {
                TSNode node = (TSNode)nodeIter.next();
                for(Iterator edgeIter = node.outEdges().iterator(); edgeIter.hasNext();)
                {
                    TSEdge e = (TSEdge)edgeIter.next();
                    // Only out-edges are scanned, so each edge is checked once, from its source,
                    // and kept when its target carries the same component index.
                    if(out.getComponentIndex(node) == out.getComponentIndex(e.getTargetNode()))
                    {
                        edges.add(e);
                    }
                }

            }

            // Edge lists are added in component order, so the i-th edge list belongs to the i-th
            // component.
            out.getEdgeComponents().add(edges);
        }

    }
}
