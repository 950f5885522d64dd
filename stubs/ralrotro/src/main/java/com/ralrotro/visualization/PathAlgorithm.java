// Stand-in: plain replacement for the graph library's missing base of the path and flow algorithms; holds only the members the existing code calls or overrides.
package com.ralrotro.visualization;

import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSNode;

import java.util.List;

/**
 * An algorithm on the paths and flows of a graph that works on a copy of its input's graph. run
 * checks the data with checkState and clears the result with resetResult; then execute creates
 * the working state with createModel, copies the input's graph into it with setUpGraph (the
 * state maps each original node and edge to its copy and back), and runs prepareRun, runShortestPath and
 * finishRun. cleanup runs release and then drops the working state. Each step reports success or
 * does nothing unless a subclass overrides it.
 */
public abstract class PathAlgorithm extends Algorithm
{
    private AbstractInfoStore model;


    @Override
    protected int validate()
    {
        return checkState();
    }


    /**
     * @return 0 when the data fit this algorithm; 1 without input, 3 without output.
     */
    protected int checkState()
    {
        if (getInputData() == null)
        {
            return 1;
        }
        if (getOutputData() == null)
        {
            return 3;
        }
        return 0;
    }


    @Override
    protected void clearResults()
    {
        resetResult();
    }


    /**
     * Clears the output before the algorithm runs.
     */
    protected void resetResult()
    {
    }

    @Override
    protected int execute()
    {
        this.model = createModel();
        setUpGraph();
        prepareRun();
        int returnCode = runShortestPath();
        finishRun();
        return returnCode;
    }


    /**
     * Copies the graph of the input into a new graph held by the working state. execute does this
     * before the algorithm's steps; a further call in the same run finds the copy made and does
     * nothing.
     */
    void setUpGraph()
    {
        if (this.model.getGraph() != null)
        {
            return;
        }
        TSGraph source = null;
        if (getInputData() instanceof AbstractShapeCache)
        {
            source = ((AbstractShapeCache) getInputData()).getGraph();
        }
        TSGraph copy = new TSGraph();
        if (source != null)
        {
            for (TSNode node : (List<TSNode>) source.nodes())
            {
                this.model.setCopyNode(node, copy.addNode());
            }
            for (TSEdge edge : (List<TSEdge>) source.edges())
            {
                TSEdge copyEdge = copy.addEdge(this.model.getCopyNode(edge.getSourceNode()),
                    this.model.getCopyNode(edge.getTargetNode()));
                this.model.setCopyEdge(edge, copyEdge);
            }
        }
        this.model.setOriginalGraph(source);
        this.model.initialize(copy);
    }


    /**
     * @return the working state of a run; a plain AbstractInfoStore unless a subclass needs more.
     */
    AbstractInfoStore createModel()
    {
        return new AbstractInfoStore();
    }


    /**
     * @return the working state of the current run, or null outside a run.
     */
    AbstractInfoStore getModel()
    {
        return this.model;
    }


    /**
     * @return the copy of the input's graph that the current run works on, or null outside a run.
     */
    TSGraph getGraph()
    {
        return this.model != null ? this.model.getGraph() : null;
    }


    /**
     * Runs before the algorithm's main step.
     */
    void prepareRun()
    {
    }


    /**
     * The algorithm's main step.
     *
     * @return 0 on success, else an error code.
     */
    protected int runShortestPath()
    {
        return 0;
    }


    /**
     * Runs after the algorithm's main step.
     */
    protected void finishRun()
    {
    }

    @Override
    protected void cleanup()
    {
        release();
        this.model = null;
    }


    /**
     * Releases what the algorithm holds after it ran.
     */
    protected void release()
    {
    }


    /**
     * @return whether the algorithm runs in its simple mode; false here.
     */
    boolean isSimpleMode()
    {
        return false;
    }


    /**
     * Clears what a subclass caches between runs; nothing here.
     */
    protected void clearCaches() throws Throwable
    {
    }
}
