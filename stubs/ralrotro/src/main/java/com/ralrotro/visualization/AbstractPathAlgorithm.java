// Stand-in: plain replacement for the graph library's missing base of the partitioning, path and flow algorithms; holds only the members the existing code calls or overrides.
package com.ralrotro.visualization;

/**
 * An algorithm that reads an input data object and writes a result data object. execute checks
 * the data with validate; when that fails it runs onCancel and returns the code. Otherwise it runs
 * prepareRun, creates the working state with createContext, and runs onStart, the main step
 * layout and onFinish, and returns the main step's code. Each step reports success or does
 * nothing unless a subclass overrides it. A disabled algorithm does not run: execute returns 0.
 */
public abstract class AbstractPathAlgorithm
{
    private AlgorithmData input;

    private AlgorithmData result;

    private AbstractInfoStore context;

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
        this.context = createContext();
        onStart();
        status = layout();
        onFinish();
        this.context = null;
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
}
