/*
 * Moves the nodes of a ForceGraph so that its constraints hold, then normalizes the result.
 * execute first calls buildAndSolve. That method builds a constraint graph with one node per
 * ForceGraph entry and edges for the inequality and separation constraints, and runs
 * ClusterEdgeBalancer on it. It writes the solved values back into the target array and the
 * constraint values, then measures the largest remaining violation. It throws if that violation
 * exceeds getWeightY; otherwise it stores it on the ForceGraph. execute then marks the ForceGraph
 * done and passes it to OffsetNormalizedLayout, whose output becomes this step's output.
 */
package com.ralrotro.visualization;

import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSNode;
import com.ralrotro.service.TSServiceException;
import com.ralrotro.util.TSServiceInterruptHelper;

import java.util.Iterator;
import java.util.List;

/**
 * Drives a function solver that calculates node displacements for layout.
 *
 */
public class ConstraintSolverStep extends BaseView
{

    ////////////////////////////////////////////////////////////////////////////
    //
    // Methods from base class
    //
    ////////////////////////////////////////////////////////////////////////////

    @Override
    protected void execute()
    {
        ForceGraph fg = (ForceGraph) getInput();
        // Solved positions are written into the array returned by getTarget before normalizing.
        buildAndSolve();
        // The normalizer is started only after buildAndSolve has returned, so it receives the
        // solved values and the updated weight.
        OffsetNormalizedLayout normalizedLayout =
            new OffsetNormalizedLayout();
        fg.setDone(true);
        normalizedLayout.setInput(fg);
        normalizedLayout.start();
        // The output is read as soon as start returns and is passed on unchanged.
        setOutput(normalizedLayout.getOutput());
    }


    ////////////////////////////////////////////////////////////////////////////
    //
    // Other
    //
    ////////////////////////////////////////////////////////////////////////////

    /**
     * Creates a graph with constraints as edges betweeen their two nodes.
     * Then it submits it to the solver to alleviate violations.
     */
    private void buildAndSolve()
    {
        TSServiceInterruptHelper.isInterrupted();

        ForceGraph fg = (ForceGraph) getInput();
        TSGraph graph = new TSGraph();
        SolverGraphBuilder graphInfo = new SolverGraphBuilder();
        graphInfo.setGraph(graph);

        final int n = fg.getNodeCount();
        graphInfo.setNodeCount(n);

        // Index i of nodeArray stands for ForceGraph entry i; the constraint fields a and b are
        // looked up through it, so they must lie in 0..n-1.
        TSNode[] nodeArray = new TSNode[n];

        // The target array must hold at least n values; it is read here and overwritten after
        // solving.
        double[] values = fg.getTarget();

        // Constraint-graph nodes.
        for (int i = 0; i < n; ++i)
        {
            nodeArray[i] = graph.addNode();
            graphInfo.setNodeWeight(nodeArray[i], values[i]);
        }

        TSServiceInterruptHelper.isInterrupted();

        List inequalities = fg.getConstraints();
        List equalities = fg.getSeparations();

        // One edge per inequality and two per separation, e.g. 3 inequalities and 2 separations
        // give 7 edges, matching the loops below.
        graphInfo.setEdgeCount(
            inequalities.size()+2*equalities.size());

        // Constraint-graph edges for inequalities.
        for (Iterator itr = inequalities.iterator(); itr.hasNext();)
        {
            WeightedEdge3 wep = (WeightedEdge3) itr.next();
            TSEdge cgEdge = graph.addEdge(
                nodeArray[wep.a], nodeArray[wep.b]);
            // Only inequality edges carry their constraint as user object; the write-back loop
            // after solving uses it to find which constraint to update.
            cgEdge.setUserObject(wep);
            graphInfo.setEdgeWeight(cgEdge, wep.c);
            graphInfo.setEdgeCost(cgEdge, fg.getForce(wep));
        }

        TSServiceInterruptHelper.isInterrupted();

        // Constraint-graph edges for equalities.
        for (Iterator itr = equalities.iterator(); itr.hasNext();)
        {
            WeightedEdge3 wep = (WeightedEdge3) itr.next();
            // edge in the direction of the equality.
            TSEdge cgEdge = graph.addEdge(
                nodeArray[wep.a], nodeArray[wep.b]);
            // The forward edge gets weight and cost c, and the reverse edge gets -c; for c = 5
            // that is a→b at 5 and b→a at -5.
            graphInfo.setEdgeWeight(cgEdge, wep.c);
            graphInfo.setEdgeCost(cgEdge, wep.c);
            // edge in the reverse direction.
            cgEdge = graph.addEdge(
                nodeArray[wep.b], nodeArray[wep.a]);
            graphInfo.setEdgeWeight(cgEdge, -wep.c);
            graphInfo.setEdgeCost(cgEdge, -wep.c);
        }

        // spawn the solver.
        ClusterEdgeBalancer algo = new ClusterEdgeBalancer();
        algo.setInput(graphInfo);
        algo.start();
        ElementValueMap vm = (ElementValueMap) algo.getOutput();

        // applies the result on node weights.
        for (int i = 0; i < n; ++i)
        {
            values[i] = vm.getNodeValue(nodeArray[i]);
        }
        for (Iterator itr = graph.edges().iterator(); itr.hasNext();)
        {
            TSEdge ae = (TSEdge) itr.next();
            WeightedEdge3 wep = (WeightedEdge3) ae.getUserObject();
            if (wep != null)
            {
                // The constraint's c is replaced by the solver's edge value, so the violation
                // check below compares against the updated c.
                wep.c = vm.getEdgeValue(ae);
            }
        }

        TSServiceInterruptHelper.isInterrupted();

        // Re-computes the max weightX violation.
        double weightX = fg.getWeightX();

        // An inequality is violated by c - (values[b] - values[a]); e.g. a = 2, b = 5, c = 4.5 and
        // weightX = 0 raise weightX to 1.5.
        for (Iterator itr = inequalities.iterator(); itr.hasNext();)
        {
            WeightedEdge3 wep = (WeightedEdge3) itr.next();
            if (-values[wep.a] + values[wep.b] <
                wep.c - weightX)
            {
                weightX = Math.max(weightX,
                                   wep.c - (-values[wep.a] +
                                                 values[wep.b]));
            }
        }

        TSServiceInterruptHelper.isInterrupted();

        for (Iterator itr = equalities.iterator(); itr.hasNext();)
        {
            WeightedEdge3 wep = (WeightedEdge3) itr.next();
            // A separation is violated by |values[a] - values[b] + c|; a = 2, b = 5 gives 0 for c
            // = 3 and 1 for c = 4.
            if (Math.abs(values[wep.a] - values[wep.b] +
                         wep.c) > weightX)
            {
                weightX = Math.max(weightX,
                                   Math.abs(values[wep.a] -
                                            values[wep.b] +
                                            wep.c));
            }
        }

        TSServiceInterruptHelper.isInterrupted();

        // fails if the max violation exceeds the limit.
        if (weightX > fg.getWeightY())
        {
            // Reached only when the largest violation found is above the ForceGraph's getWeightY
            // limit.
            throw new TSServiceException("FunctionSolver: " +
                                    "there is no feasible starting position " +
                                    weightX);
        }

        // stores the slightly enlarged max violation.
        fg.setWeightOnly(weightX * 1.00001);
    }
}
