package com.ralrotro.application.swing.service.layout.constraint;

import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.service.layout.TSLayoutConstraint;

/**
 *
 * This class represents a Tree node that adapts a graph edge inside a layout 
 * constraint to the edge tree.
 * <p>
 *
 */
public class TSEEdgeTreeNode extends TSEObjectTreeNode
{
    
    public TSEEdgeTreeNode(TSLayoutConstraint constraint, TSEEdge edge, TSEBaseLayoutConstraintsDialog dlg)
    {
        super(constraint, edge, dlg);
    }

    public String getDefaultName()
    {
        return dialog.translateText("Edge");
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
            tooltip = dialog.translateText("This_edge_belongs_to")+" "+constraint.getName();
        return tooltip;
    }

}
