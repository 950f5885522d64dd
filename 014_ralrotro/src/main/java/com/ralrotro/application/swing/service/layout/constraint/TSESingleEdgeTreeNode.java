/*
 * Tree node for a constraint that holds at most one edge. It keeps its own list mirroring that
 * edge so it can be shown like other list nodes. Add and remove update both the constraint and
 * this list.
 */
package com.ralrotro.application.swing.service.layout.constraint;

import com.ralrotro.common.ExtendedLinkedList;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.service.TSHasSingleEdgeConstraint;
import com.ralrotro.service.layout.TSLayoutConstraint;

/**
 *
 * This class represents a Tree node that adapts a graph single edge inside a layout
 * constraint to the edge tree.
 * <p>
 *
 */
public class TSESingleEdgeTreeNode extends TSEListTreeNode
{

    public TSESingleEdgeTreeNode(TSLayoutConstraint constraint, TSEBaseLayoutConstraintsDialog dlg)
    {
        super(constraint, dlg);

        if (constraint instanceof TSHasSingleEdgeConstraint)
        {
            // This is a new list rather than one obtained from the constraint, so add and remove
            // must keep it in step. If the constraint does not implement
            // TSHasSingleEdgeConstraint, list stays null.
            list = new ExtendedLinkedList();
            if (((TSHasSingleEdgeConstraint)constraint).getEdge() != null)
            {
                list.add(((TSHasSingleEdgeConstraint)constraint).getEdge());
            }
        }
        setUserObject(dialog.translateText("Edge"));
    }
    
    public boolean canAdd(TSEObject object)
    {
        // Only one edge is allowed, so an edge is accepted only while the list is empty.
        return (object instanceof TSEEdge) && getList().isEmpty();
    }


    public void add(int index, TSEObject object)
    {
        if (constraint instanceof TSHasSingleEdgeConstraint)
        {
            ((TSHasSingleEdgeConstraint)constraint).setEdge((TSEEdge)object);
        }
        // The index is ignored: the new edge replaces any previous one in both the constraint and
        // the list.
        getList().clear();
        getList().add(object);
    }

    public void remove(TSEObject object)
    {
        // The edge is cleared whatever object is passed in.
        if (constraint instanceof TSHasSingleEdgeConstraint)
        {
            ((TSHasSingleEdgeConstraint)constraint).setEdge(null);
        }
        getList().clear();
    }
    
    public boolean canAdd()
    {
        // Overload without an object argument, which only checks whether there is room for an
        // edge.
        return getList().isEmpty();
    }
    
    /* (non-Javadoc)
     * @see com.ralrotro.application.swing.service.layout.constraint.TSETreeNode#createTooltip()
     */
    @Override
    protected String createTooltip()
    {
        return dialog.getDescriptionForType(dialog.translateText("Edge"));
    }

}
