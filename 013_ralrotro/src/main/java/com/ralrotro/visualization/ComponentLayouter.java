/*
 * Splits the input graph into connected components, ignoring edge direction, by starting a
 * breadth-first traversal from each node that no earlier traversal reached. execute stores each
 * traversal's node list as one component in the ComponentGraph output and gives those nodes that
 * component's number, counting from 1. clearResults empties the component list and sets every node
 * back to 0. validate reports 1 for a missing input and 3 for a missing output.
 */
package com.ralrotro.visualization;

import com.ralrotro.common.HashedSet;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSNode;
import com.ralrotro.licensing.TSILicenseManager;
import com.ralrotro.util.TSArrayList;
import com.ralrotro.util.TSInternalFeatures;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Finds the connected components of a graph.
 *
 */
public class ComponentLayouter extends Algorithm
{
    //constructor
    public ComponentLayouter()
    {
        super();

        TSILicenseManager.checkLicenseException(TSInternalFeatures.TSVJ_BASE);
    }


    /**
	 * Collects the connected components of the input graph into the output.
	 */
	@Override
	protected int execute()
	{
        PlainGraphContext in = (PlainGraphContext)getInputData();
        ComponentGraph out = (ComponentGraph)getOutputData();
        out.setGraph(in.getGraph());

        BreadthFirstTraversal traversal = new BreadthFirstTraversal();
        TraversalInput tin = new TraversalInput(in.getGraph());
        // One traversal, one input and one level index are set up once and reused for every start
        // node; only the start node changes between runs.
        NodeLevelIndex tout = new NodeLevelIndex(in.getGraph().numberOfNodes());

        int retVal = 0;

        traversal.setInputData(tin);
        traversal.setOutputData(tout);
        tin.setUndirected(true);
        // Nodes already placed in a component are skipped as start nodes, so each component is
        // collected only once.
        Set processed = new HashedSet(in.getGraph().numberOfNodes());

        int count = 0;
        for(Iterator iter = in.getGraph().nodes().iterator(); iter.hasNext();)
        {
            TSNode node = (TSNode)iter.next();

            if(!processed.contains(node))
            {
                // count rises before it is used, so the first component is numbered 1 and 0 stays
                // free as the reset value used by clearResults.
                ++count;
                tin.setStartNode(node);

                traversal.run();

                List nodes = tout.getNodeList();
                // Each component gets its own TSArrayList built from tout's node list, since the
                // same tout serves every run.
                out.getComponents().add(new TSArrayList(nodes));
                for(Iterator nodeIter = nodes.iterator(); nodeIter.hasNext();)
                {
                    TSNode listNode = (TSNode)nodeIter.next();
                    processed.add(listNode);

                    out.setNodeValue(listNode, count);
                }
            }
        }

        tin.dispose();
        tout.dispose();

        return retVal;
    }

    /**
     * Validates the input and output of the algorithm.
     *
     * @return 0, or a value specifying an error.
     */
    @Override
    protected int validate()
    {
        int rc;
        AlgorithmData in = getInputData();
        AlgorithmData out = getOutputData();

        if(in == null)
            rc = 1;
        else if(out == null)
            rc = 3;
        else
            rc = 0;

        return rc;
    }

    /**
    * Resets the components on the graph.
    */
    @Override
    protected void clearResults()
    {
        ComponentGraph out = (ComponentGraph)getOutputData();
        TSGraph g = out.getGraph();

        out.getComponents().clear();
        // When no graph is set, only the component list is cleared.
        if(g != null)
        {
            for(Iterator i = g.nodes().iterator(); i.hasNext();)
            {
                TSNode v = (TSNode)i.next();
                out.setNodeValue(v, 0);
            }

        }
    }

    @Override
    protected void cleanup(){}
}
