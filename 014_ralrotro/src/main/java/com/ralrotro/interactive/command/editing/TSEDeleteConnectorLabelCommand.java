package com.ralrotro.interactive.command.editing;

import com.ralrotro.graphicaldrawing.TSEConnectorLabel;

/**
 * Undoable command to delete a connector label.  
 *
 * <p>
 * Features:
 * <ul>
 *      <li>Delete a connector label as a command.
 *      <li>Undo and redo this command.
 *</ul>
 *
 */
public class TSEDeleteConnectorLabelCommand extends TSDeleteLabelCommand
{    
    /**
     * Creates a command for removing the specified connector label from a drawing.
     * 
     * @param label The label to be removed.
     */
	public TSEDeleteConnectorLabelCommand(TSEConnectorLabel label)
	{
        // The generic label delete command does the work; this class only narrows the label type.
        super(label);
	}
	
    /**
     * Hook to prevent this class from being instantiated externally.
     */
	protected TSEDeleteConnectorLabelCommand()
	{
	}
	
	/**
     * Returns the label this command is to operate on.
     * 
     * @return This command's label.
     */
	protected TSEConnectorLabel getConnectorLabel()
	{
		// The cast holds for labels given to the public constructor, which accepts only a
		// TSEConnectorLabel.
		return (TSEConnectorLabel)this.getLabel();
	}
}
