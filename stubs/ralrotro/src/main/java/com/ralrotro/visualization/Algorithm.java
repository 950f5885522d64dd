// Stand-in: plain replacement for the graph library's missing algorithm base; holds only the members the existing code calls.
package com.ralrotro.visualization;

/**
 * An algorithm that reads an input data object and writes an output data object. run checks
 * the data with validate; when it returns 0, run clears the output, assigns the node indices and
 * executes the algorithm. cleanup runs in any case, and run returns the code of the first step
 * that failed, else 0. A disabled algorithm does not run: run returns 0.
 */
public abstract class Algorithm
{
    private AlgorithmData inputData;

    private AlgorithmData outputData;

    private boolean enabled = true;

    /**
     * Whether another algorithm runs this one as one of its steps.
     */
    private boolean nested;


    public void setInputData(AlgorithmData inputData)
    {
        this.inputData = inputData;
    }


    public AlgorithmData getInputData()
    {
        return this.inputData;
    }


    public void setOutputData(AlgorithmData outputData)
    {
        this.outputData = outputData;
    }


    public AlgorithmData getOutputData()
    {
        return this.outputData;
    }


    /**
     * Sets the input data, the same as setInputData.
     */
    public void setSortInput(AlgorithmData inputData)
    {
        this.setInputData(inputData);
    }


    /**
     * Sets the output data, the same as setOutputData.
     */
    public void setSortOutput(AlgorithmData outputData)
    {
        this.setOutputData(outputData);
    }


    /**
     * Sets the output data, the same as setOutputData.
     */
    public void setResultData(AlgorithmData outputData)
    {
        this.setOutputData(outputData);
    }


    /**
     * @return the output data, the same as getOutputData.
     */
    public AlgorithmData getResultData()
    {
        return this.getOutputData();
    }


    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }


    /**
     * Marks this algorithm as run by another algorithm as one of its steps.
     */
    public void setNested(boolean nested)
    {
        this.nested = nested;
    }


    public int run()
    {
        if (!this.enabled)
        {
            return 0;
        }
        int returnCode = validate();
        if (returnCode == 0)
        {
            clearResults();
            assignNodeIndices();
            returnCode = execute();
        }
        cleanup();
        return returnCode;
    }


    /**
     * @return 0 when the input and output data fit this algorithm, else an error code.
     */
    protected abstract int validate();


    /**
     * Clears the output before the algorithm executes.
     */
    protected abstract void clearResults();


    /**
     * Numbers the nodes before the algorithm executes; does nothing here.
     */
    protected void assignNodeIndices()
    {
    }


    /**
     * @return 0 on success, else an error code.
     */
    protected abstract int execute();


    /**
     * Releases what the algorithm holds after it ran.
     */
    protected abstract void cleanup();
}
