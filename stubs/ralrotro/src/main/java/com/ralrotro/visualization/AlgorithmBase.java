// Stand-in: plain replacement for the graph library's missing base of the graph algorithms run as tasks; holds only the members the existing code calls.
package com.ralrotro.visualization;

import com.ralrotro.graph.TSGraph;

/**
 * A task that works on the graph its input holds (a GraphAdapter3, such as an ItemHolder).
 */
public abstract class AlgorithmBase extends Task
{
    /**
     * The graph of the input.
     */
    public TSGraph getInputGraph()
    {
        return ((GraphAdapter3) this.getInput()).getGraph();
    }


    /**
     * The graph of the input, the same as getInputGraph.
     */
    public TSGraph getGraph()
    {
        return this.getInputGraph();
    }


    /**
     * Sets the input that holds the graph, the same as setInput.
     */
    public void setInputAdapter(GraphAdapter3 adapter)
    {
        this.setInput(adapter);
    }


    /**
     * The input of this algorithm, the same as getInput.
     */
    public AbstractNodeMap getInputData()
    {
        return this.getInput();
    }


    /**
     * Sets the result of this algorithm, that is the task output.
     */
    public void setResult(AbstractNodeMap result)
    {
        this.setOutput(result);
    }


    /**
     * The result of this algorithm, that is the task output.
     */
    public AbstractNodeMap getResult()
    {
        return this.getOutput();
    }


    /**
     * Runs this algorithm: the same as start.
     */
    public void run()
    {
        this.start();
    }


    /**
     * Sets the result of this algorithm, the same as setResult.
     */
    public void setResultData(AbstractNodeMap result)
    {
        this.setOutput(result);
    }


    /**
     * The graph of the input, the same as getInputGraph.
     */
    public TSGraph getLayoutGraph()
    {
        return this.getInputGraph();
    }


    /**
     * Runs the algorithm. Algorithms that do not override execute override compute or
     * buildConstraints; this runs both, and the one not overridden does nothing.
     */
    protected void execute()
    {
        this.compute();
        this.buildConstraints();
    }


    /**
     * The work of this algorithm; does nothing unless overridden.
     */
    protected void compute()
    {
    }


    /**
     * The work of a constraint-building algorithm; does nothing unless overridden.
     */
    protected void buildConstraints()
    {
    }
}
