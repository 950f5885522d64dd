package com.ralrotro.interactive.command.editing;

import com.ralrotro.graphicaldrawing.TSEEdgeLabel;
import com.ralrotro.graphicaldrawing.TSELabel;

/**
 * Undoable command to delete an edge label.  
 *
 * <p>
 * Features:
 * <ul>
 *      <li>Delete an edge label as a command.
 *      <li>Undo and redo this command.
 *</ul>
 */
public class TSEDeleteEdgeLabelCommand extends TSDeleteLabelCommand
{    
    /**
     * Creates a command for removing the specified edge label from a drawing.
     * 
     * @param label The label to be removed.
     */
	public TSEDeleteEdgeLabelCommand(TSEEdgeLabel label)
	{
        // The generic label delete command does the work; this class only narrows the label type.
        super(label);
	}
	
    /**
     * Hook to prevent this class from being instantiated externally.
     */
	protected TSEDeleteEdgeLabelCommand()
	{
	}
	
	/**
     * Returns the label this command is to operate on.
     * 
     * @return This command's label.
     */
	protected TSELabel getEdgeLabel()
	{
		// The cast is to TSELabel, which is wider than the TSEEdgeLabel the public constructor
		// accepts.
		return (TSELabel)this.getLabel();
	}
}
