package com.ralrotro.application.swing.service.layout.constraint;

import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.service.layout.TSLayoutConstraint;

/**
 *
 * This class represents a Tree node that adapts a graph node inside a layout 
 * constraint to the node tree.
 * <p>
 *
 */
public class TSENodeTreeNode extends TSEObjectTreeNode
{
    
    public TSENodeTreeNode(TSLayoutConstraint constraint, TSENode node, TSEBaseLayoutConstraintsDialog dlg)
    {
        super(constraint, node, dlg);
    }

    public String getDefaultName()
    {
        return dialog.translateText("Node");
    }

    /* (non-Javadoc)
     * @see com.ralrotro.application.swing.service.layout.constraint.TSETreeNode#createTooltip()
     */
    @Override
    protected String createTooltip()
    {
        String tooltip = null;
        // Null when the dialog is not showing tooltips. The text contains the constraint name, so
        // the constraint node rebuilds it after a rename.
        if (dialog.isShowingTooltips())
            tooltip = dialog.translateText("This_node_belongs_to")+" "+constraint.getName(); 
        return tooltip;
    }

}
