/*
 * Tree node that shows a constraint's edge list. It holds whatever list the constraint returns,
 * accepts only edges, and sends inserts and removals to the constraint's own edge methods.
 */
package com.ralrotro.application.swing.service.layout.constraint;

import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.service.TSHasEdgeListConstraint;
import com.ralrotro.service.layout.TSLayoutConstraint;

/**
 *
 * This class represents a Tree node that adapts a graph edge list inside a layout 
 * constraint to the edge tree.
 * <p>
 *
 */
public class TSEEdgeListTreeNode extends TSEListTreeNode
{
    public TSEEdgeListTreeNode(TSLayoutConstraint constraint, TSEBaseLayoutConstraintsDialog dlg)
    {
        super(constraint, dlg);

        if (constraint instanceof TSHasEdgeListConstraint)
        {
            // If the constraint has no edge list, list keeps its default of null.
            list = ((TSHasEdgeListConstraint)constraint).getEdgeList();
        }
        // This changes only the tree label, because TSELayoutConstraintTreeNode.setUserObject does
        // not rename the constraint for list nodes.
        setUserObject(dialog.translateText("Edge_List"));
    }
    
    public boolean canAdd(TSEObject object)
    {
        return (object instanceof TSEEdge);
    }
    
    public void add(int index, TSEObject object)
    {
        if (getConstraint() instanceof TSHasEdgeListConstraint)
        {
            TSHasEdgeListConstraint c = (TSHasEdgeListConstraint)getConstraint();
            // The insert position is clamped. A negative index or an empty list gives 0, and an
            // index past the end becomes the last index. With three edges, index 5 becomes 2 and
            // index -1 becomes 0, while index 3 is passed on unchanged.
            if (index < 0 || c.getEdgeList().size() == 0)
            {
                index = 0;
            }
            else 
            {
                if (index > c.getEdgeList().size())
                {
                    index = c.getEdgeList().size() - 1;
                }
            }
            ((TSHasEdgeListConstraint)getConstraint()).addEdge(index, (TSEEdge)object);
        }
    }

    public void remove(TSEObject object)
    {
        if (getConstraint() instanceof TSHasEdgeListConstraint)
        {
            ((TSHasEdgeListConstraint)getConstraint()).removeEdge((TSEEdge)object);
        }
    }

    /* (non-Javadoc)
     * @see com.ralrotro.application.swing.service.layout.constraint.TSETreeNode#createTooltip()
     */
    @Override
    protected String createTooltip()
    {
        // The description key is the translated "Edge_List" text, the same text used as the node's
        // tree label.
        return dialog.getDescriptionForType(dialog.translateText("Edge_List"));
    }
}
