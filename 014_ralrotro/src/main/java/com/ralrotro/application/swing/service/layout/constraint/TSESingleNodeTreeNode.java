/*
 * Tree node for a constraint that holds at most one node. It keeps its own list mirroring that
 * node so it can be shown like other list nodes. Add and remove update both the constraint and
 * this list.
 */
package com.ralrotro.application.swing.service.layout.constraint;

import com.ralrotro.common.ExtendedLinkedList;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.service.TSHasSingleNodeConstraint;
import com.ralrotro.service.layout.TSLayoutConstraint;

/**
 *
 * This class represents a Tree node that adapts a graph single node inside a layout
 * constraint to the node tree.
 * <p>
 *
 */
public class TSESingleNodeTreeNode extends TSEListTreeNode
{

    public TSESingleNodeTreeNode(TSLayoutConstraint constraint, TSEBaseLayoutConstraintsDialog dlg)
    {
        super(constraint, dlg);

        if (constraint instanceof TSHasSingleNodeConstraint)
        {
            // This is a new list rather than one obtained from the constraint, so add and remove
            // must keep it in step. If the constraint does not implement
            // TSHasSingleNodeConstraint, list stays null.
            list = new ExtendedLinkedList();
            if (((TSHasSingleNodeConstraint)constraint).getNode() != null)
            {
                list.add(((TSHasSingleNodeConstraint)constraint).getNode());
            }
        }
        setUserObject(dialog.translateText("Node"));
    }

    public boolean canAdd(TSEObject object)
    {
        // Only one node is allowed, so a node is accepted only while the list is empty.
        return (object instanceof TSENode) && getList().isEmpty();
    }


    public void add(int index, TSEObject object)
    {
        if (constraint instanceof TSHasSingleNodeConstraint)
        {
            ((TSHasSingleNodeConstraint)constraint).setNode((TSENode)object);
        }
        // The index is ignored: the new node replaces any previous one in both the constraint and
        // the list.
        getList().clear();
        getList().add(object);
    }

    public void remove(TSEObject object)
    {
        // The node is cleared whatever object is passed in.
        if (constraint instanceof TSHasSingleNodeConstraint)
        {
            ((TSHasSingleNodeConstraint)constraint).setNode(null);
        }
        getList().clear();
    }
    
    public boolean canAdd()
    {
        // Overload without an object argument, which only checks whether there is room for a node.
        return getList().isEmpty();
    }
    
    /* (non-Javadoc)
     * @see com.ralrotro.application.swing.service.layout.constraint.TSETreeNode#createTooltip()
     */
    @Override
    protected String createTooltip()
    {
        return dialog.getDescriptionForType(dialog.translateText("Node"));
    }

}
