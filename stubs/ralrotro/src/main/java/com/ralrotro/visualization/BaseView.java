// Stand-in: plain replacement for the graph library's missing base of the layout steps; holds only the members the existing code calls.
package com.ralrotro.visualization;

/**
 * A task run as one step of a layout. It reads its settings from the task input and stores its
 * result as the task output; the accessors below give the input and output under the names the
 * steps use.
 */
public abstract class BaseView extends Task
{
    /**
     * Runs this step: the same as start.
     */
    public void run()
    {
        this.start();
    }


    /**
     * Runs the layout of this step. Steps that do not override execute override this method.
     */
    protected void execute()
    {
        this.doLayout();
    }


    /**
     * The layout work of this step; does nothing unless overridden.
     */
    protected void doLayout()
    {
    }


    /**
     * Returns the result of this step, that is the task output.
     */
    public AbstractNodeMap getResult()
    {
        return this.getOutput();
    }


    /**
     * Sets the result of this step, that is the task output.
     */
    public void setResult(AbstractNodeMap result)
    {
        this.setOutput(result);
    }


    /**
     * Sets the results of this step, that is the task output.
     */
    public void setResults(AbstractNodeMap results)
    {
        this.setOutput(results);
    }


    /**
     * Stores the result of this step, that is the task output.
     */
    public void storeResult(AbstractNodeMap result)
    {
        this.setOutput(result);
    }


    /**
     * Returns the settings of this step, that is the task input.
     */
    public AbstractNodeMap getSettings()
    {
        return this.getInput();
    }


    /**
     * Sets the settings of this step, that is the task input.
     */
    public void setSettings(AbstractNodeMap settings)
    {
        this.setInput(settings);
    }


    /**
     * Sets the system this step solves, that is the task input.
     */
    public void setSystem(AbstractNodeMap system)
    {
        this.setInput(system);
    }


    /**
     * Sets the options of this step, that is the task input.
     */
    public void setOptions(AbstractNodeMap options)
    {
        this.setInput(options);
    }


    /**
     * Sets the layout options of this step, that is the task input.
     */
    public void setLayoutOptions(AbstractNodeMap options)
    {
        this.setInput(options);
    }


    /**
     * Returns the context of this step, that is the task input.
     */
    public AbstractNodeMap getContext()
    {
        return this.getInput();
    }


    /**
     * Returns the options of this step, that is the task input.
     */
    public AbstractNodeMap getOptions()
    {
        return this.getInput();
    }


    /**
     * Returns the parameters of this step, that is the task input.
     */
    public AbstractNodeMap getParameters()
    {
        return this.getInput();
    }
}
