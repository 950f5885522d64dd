package com.ralrotro.interactive.command.editing;

import com.ralrotro.graphicaldrawing.TSENodeLabel;

/**
 * This command deletes a node label.
 */
public class TSEDeleteNodeLabelCommand extends TSDeleteLabelCommand {
    private static final long serialVersionUID = 1L;


    /**
     * The constructor.
     */
    public TSEDeleteNodeLabelCommand(TSENodeLabel label) {
        
        super(label);
    }

    /**
     * This is for subclasses. The label stays unset until they supply it.
     */
    protected TSEDeleteNodeLabelCommand() { }

    /**
     * Return the node label that is being deleted.
     */
    protected TSENodeLabel getNodeLabel() {
        // The cast holds for any label given through the public constructor, which only accepts a
        // TSENodeLabel.
        return (TSENodeLabel) getLabel();
    }
}
