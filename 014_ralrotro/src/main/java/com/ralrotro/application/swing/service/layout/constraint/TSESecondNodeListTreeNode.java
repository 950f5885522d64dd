/*
 * Tree node for the second of a constraint's two node lists. It reuses TSENodeListTreeNode's
 * setup, then rebinds list and label to the second list. Add and remove go to the constraint's
 * second-list methods, and only nodes are accepted, through the inherited canAdd.
 */
package com.ralrotro.application.swing.service.layout.constraint;

import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.service.TSHasTwoNodeListsConstraint;
import com.ralrotro.service.layout.TSLayoutConstraint;

/**
 *
 * This class represents a Tree node that adapts a graph second node list inside a layout 
 * constraint to the node tree.
 * <p>
 *
 */
public class TSESecondNodeListTreeNode extends TSENodeListTreeNode
{

    public TSESecondNodeListTreeNode(TSLayoutConstraint constraint, TSEBaseLayoutConstraintsDialog dlg)
    {
        super(constraint, dlg);

        if (constraint instanceof TSHasTwoNodeListsConstraint)
        {
            // This replaces the list set by the superclass constructor, but only when the
            // constraint has two node lists.
            list = ((TSHasTwoNodeListsConstraint)constraint).getSecondNodeList();
        }
        setUserObject(dialog.translateText("Second_Node_List"));
    }

    public void add(int index, TSEObject object)
    {
        // The index goes to the constraint unchanged, with no clamping.
        if (constraint instanceof TSHasTwoNodeListsConstraint)
        {
            ((TSHasTwoNodeListsConstraint)constraint).addNodeToSecondList(index, (TSENode)object);
        }
    }

    public void remove(TSEObject object)
    {
        if (constraint instanceof TSHasTwoNodeListsConstraint)
        {
            ((TSHasTwoNodeListsConstraint)constraint).removeNodeFromSecondList((TSENode)object);
        }
    }

    /* (non-Javadoc)
     * @see com.ralrotro.application.swing.service.layout.constraint.TSETreeNode#createTooltip()
     */
    @Override
    protected String createTooltip()
    {
        // The TSEListTreeNode constructor dispatches here, so the tooltip describes the second
        // list from the start.
        return dialog.getDescriptionForType(dialog.translateText("Second_Node_List"));
    }


}
