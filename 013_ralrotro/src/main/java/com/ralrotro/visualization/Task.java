package com.ralrotro.visualization;

import com.ralrotro.util.TSServiceInterruptHelper;

/**
 * A task takes arbitrary input that it then process to generate an output
 * result.
 * 
 * 
 */
public abstract class Task {

    // the input and output of a task is an abstractNodeMap
	private AbstractNodeMap input, output;

	/**
	 * Sets the problem input.
	 * 
	 * @param input the problem input.
	 */
	public void setInput(AbstractNodeMap input) {
		// Kept by reference, so execute sees later changes made by the caller.
		this.input = input;
	}

	/**
	 * Runs the task.
	 */
	public void start() {
		TSServiceInterruptHelper.isInterrupted();
		// execute runs synchronously, so getOutput holds the result once start returns. The
		// interrupt check happens only before it.
		execute();		
	}

	/**
	 * @return Returns the output.
	 */
	public AbstractNodeMap getOutput() {
		// Null until execute calls setOutput.
		return output;
	}

	/**
	* This method is only used by the task. Clients use the <tt>start</tt>
	* instead.
	*/
	protected abstract void execute();

	/**
	 * @return Returns the input.
	 */
	public AbstractNodeMap getInput() {
		return input;
	}

	/**
	 * Sets the output of the task. Clients use the <tt>getOutput</tt>
	 * method to get at the output.
	 * 
	 * @param output the output.
	 */
	public void setOutput(AbstractNodeMap output) {
		this.output = output;
	}

	protected void finalize() throws Throwable {
		super.finalize();
	}

	/**
	 * Releases all resources associated with this task. Subclasses should
	 * override this method and perform their resource clean up.
	 */
	protected void release() throws Throwable {
	}
}
