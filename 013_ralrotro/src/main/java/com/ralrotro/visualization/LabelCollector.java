/*
 * Gathers labels from the current graph, and with preserve-order set also from all of its nested
 * graphs, keeping node, edge and connector labels as the options allow. It adds the labels of
 * intergraph edges whose transform graph is among those graphs and drops excluded labels. The
 * survivors are handed as an ItemGroup to LabelPlacementTask, after which the bounds of every
 * visited graph are recomputed. The graphs and labels fields carry state from collectLabels to the
 * placement and bounds steps.
 */
package com.ralrotro.visualization;

import com.ralrotro.common.ObjectHashSet;
import com.ralrotro.common.ObjectList;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSLabel;
import com.ralrotro.drawing.complexity.TSNestingManager;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class LabelCollector extends DrawingGraphView
{

    public LabelCollector()
    {
    }

    @Override
    protected void execute()
    {
        options = (RenderOptions)getInput();
        collectLabels();
        // When no label survives, both placement and the bounds refresh are skipped.
        if(!labels.isEmpty())
        {
            LabelPlacementTask labeltask = new LabelPlacementTask();
            ItemGroup itemgroup = new ItemGroup();
            itemgroup.setGraph(getGraph());
            itemgroup.setLabelSettings(options.getLabelSettings());
            itemgroup.setItems(labels);
            itemgroup.setSource(options, labels);
            itemgroup.setBounds(options.getPlacementBounds());
            labeltask.setInput(itemgroup);
            labeltask.start();
            updateGraphBounds();
        }
    }

    private void collectLabels()
    {
        // A set is used, so a graph reached more than once is visited only once; its size hint is
        // the manager's graph count.
        graphs = new ObjectHashSet(getGraph().getOwnerGraphManager().numberOfGraphs());
        graphs.add(getGraph());
        if(options.isPreserveOrder())
        {
            ObjectList s = new ObjectList();
            TSNestingManager.buildAllNestedGraphList(getGraph(), s, false);
            graphs.addAll(s);
        }
        labels = new ObjectList();
        for(Iterator iterator = graphs.iterator(); iterator.hasNext();)
        {
            TSDGraph tsdgraph = (TSDGraph)iterator.next();
            if(options.isShowNodes())
                labels.addAll(tsdgraph.buildNodeLabels(4096));
            if(options.isShowEdges())
                labels.addAll(tsdgraph.buildEdgeLabels(4096));
            if(options.isShowLabels())
                labels.addAll(tsdgraph.buildConnectorLabels(4096));
        }

        if(options.isShowEdges())
        {
            // Intergraph edges are gathered from the whole manager, so their labels are kept only
            // when the edge's transform graph is among the collected graphs.
            List inter_graph_edges = ((TSDGraphManager)getGraph().getOwnerGraphManager()).buildIntergraphEdgesUnderAnchorGraph();
            for (Iterator iter = inter_graph_edges.iterator();iter.hasNext();){
                TSDEdge edge = (TSDEdge)iter.next();
                if (graphs.contains(edge.getTransformGraph())){
                    labels.addAll(edge.labels());
                }
            }
        }

        // Labels are removed through the iterator so the list can be filtered in place while it is
        // walked.
        Set excluded_items = new ObjectHashSet(options.getItems());
        Iterator iter = labels.iterator();
        while(iter.hasNext()){
            TSLabel label = (TSLabel)iter.next();
            if(options.isLabelExcluded(label) || excluded_items.contains(label)){
                iter.remove();
            }
        }

    }

    /**
     * Runs after placement so that each visited graph's bounds reflect its labels' new positions.
     */
    private void updateGraphBounds()
    {
        for(Iterator iterator = graphs.iterator(); iterator.hasNext();)
        {
            TSDGraph tsdgraph = (TSDGraph)iterator.next();
            tsdgraph.updateBounds();
        }

    }

    private RenderOptions options;
    private List labels;
    private Set graphs;
}
