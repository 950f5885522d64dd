// Stand-in: plain replacement for the graph library's missing base of the partitioning, path and flow algorithms; holds only the members the existing code calls or overrides.
package com.ralrotro.visualization;

import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSNode;

import java.util.List;

/**
 * An algorithm that reads an input data object and writes a result data object. execute checks
 * the data with validate; when that fails it runs onCancel and returns the code. Otherwise it runs
 * prepareRun, creates the working state with createContext and the working copy of the input's
 * graph (getGraph), and runs syncFlags, onStart, the main step layout, onFinish and onEnd, and
 * returns the main step's code. Each step reports success or does nothing unless a subclass
 * overrides it. A disabled algorithm does not run: execute returns 0.
 */
public abstract class AbstractPathAlgorithm
{
    private AlgorithmData input;

    private AlgorithmData result;

    private AbstractInfoStore context;

    /**
     * The working copy of the input's graph for the current run.
     */
    private TSGraph workGraph;

    private boolean enabled = true;


    public void setInput(AlgorithmData input)
    {
        this.input = input;
    }


    public AlgorithmData getInputData()
    {
        return this.input;
    }


    public void setResult(AlgorithmData result)
    {
        this.result = result;
    }


    public AlgorithmData getResult()
    {
        return this.result;
    }


    public AlgorithmData getOutputData()
    {
        return this.result;
    }


    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }


    public int execute()
    {
        if (!this.enabled)
        {
            return 0;
        }
        int status = validate();
        if (status != 0)
        {
            onCancel();
            return status;
        }
        prepareRun();
        this.workGraph = null;
        this.context = createContext();
        getGraph();
        syncFlags();
        onStart();
        status = layout();
        onFinish();
        onEnd();
        this.context = null;
        this.workGraph = null;
        return status;
    }


    /**
     * @return 0 when the data fit this algorithm; 1 without input, 3 without result.
     */
    protected int validate()
    {
        if (this.input == null)
        {
            return 1;
        }
        if (this.result == null)
        {
            return 3;
        }
        return 0;
    }


    /**
     * Runs when validate refused the data.
     */
    protected void onCancel()
    {
    }


    /**
     * Prepares the result before the run.
     */
    protected void prepareRun()
    {
    }


    /**
     * @return the working state of a run; a plain AbstractInfoStore unless a subclass needs more.
     */
    AbstractInfoStore createContext()
    {
        return new AbstractInfoStore();
    }


    /**
     * Sets the flags of the working state from the data; none here. Runs before onStart.
     */
    protected void syncFlags()
    {
    }


    /**
     * Runs before the main step.
     */
    protected void onStart()
    {
    }


    /**
     * The algorithm's main step.
     *
     * @return 0 on success, else an error code.
     */
    protected int layout()
    {
        return 0;
    }


    /**
     * Runs after the main step.
     */
    protected void onFinish()
    {
    }


    /**
     * Runs last, after onFinish.
     */
    protected void onEnd()
    {
    }


    /**
     * @return the working state of the current run (made by createContext), or null outside a
     *         run.
     */
    AbstractInfoStore getState()
    {
        return this.context;
    }


    /**
     * @return the copy of the input's graph that the current run works on, or null outside a run.
     *         The first call of a run (execute makes it right after createContext) makes it in the
     *         working state, which then maps each node and edge of the input's graph to its copy
     *         and back; later calls return that copy.
     */
    TSGraph getGraph()
    {
        if (this.context == null)
        {
            return null;
        }
        if (this.workGraph == null)
        {
            TSGraph source = this.input instanceof AbstractShapeCache ? ((AbstractShapeCache) this.input).getGraph() : null;
            TSGraph copy = new TSGraph();
            if (source != null)
            {
                for (TSNode node : (List<TSNode>) source.nodes())
                {
                    this.context.setCopyNode(node, copy.addNode());
                }
                for (TSEdge edge : (List<TSEdge>) source.edges())
                {
                    this.context.setCopyEdge(edge, copy.addEdge(this.context.getCopyNode(edge.getSourceNode()),
                        this.context.getCopyNode(edge.getTargetNode())));
                }
            }
            this.context.setOriginalGraph(source);
            this.context.initialize(copy);
            this.workGraph = copy;
        }
        return this.workGraph;
    }


    /**
     * @return the graph made from the input data that the run works on: the working copy of the
     *         input's graph (getGraph), or null outside a run. The state keeps its values under
     *         the nodes and edges of this copy.
     */
    TSGraph getInputGraph()
    {
        return getGraph();
    }


    /**
     * Collects in newEdges the edges that splitting the given edge makes; this base splits none.
     * Not called by execute here.
     */
    void splitEdges(TSEdge edge, List newEdges)
    {
    }


    /**
     * Undoes what splitting did for the given edge; nothing here, as this base splits none. Not
     * called by execute here.
     */
    void discardEdge(TSEdge edge)
    {
    }


    /**
     * @return whether the problem the algorithm solves is symmetric; false here.
     */
    boolean isSymmetric()
    {
        return false;
    }


    /**
     * @return whether the problem the algorithm solves is a flow problem; false here.
     */
    boolean isFlowBased()
    {
        return false;
    }


    /**
     * Clears what the algorithm keeps between runs; nothing here. Not called by execute here.
     */
    protected void reset()
    {
    }
}
