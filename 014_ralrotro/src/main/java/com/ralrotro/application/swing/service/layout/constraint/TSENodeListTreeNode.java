/*
 * Tree node for a constraint's node list. It holds that list, accepts only nodes, and sends
 * inserts and removals to the constraint. It is also the base of the first and second node list
 * nodes, whose constructors run this one first.
 */
package com.ralrotro.application.swing.service.layout.constraint;

import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.service.TSHasNodeListConstraint;
import com.ralrotro.service.layout.TSLayoutConstraint;

/**
 *
 * This class represents a Tree node that adapts a graph node list inside a layout 
 * constraint to the node tree.
 * <p>
 *
 */
public class TSENodeListTreeNode extends TSEListTreeNode  
{
     
    public TSENodeListTreeNode(TSLayoutConstraint constraint, TSEBaseLayoutConstraintsDialog dlg)
    {
        super(constraint, dlg);

        if (constraint instanceof TSHasNodeListConstraint)
        {
            // If the constraint has no node list, list stays null here. Subclasses may assign a
            // different list afterward.
            list = ((TSHasNodeListConstraint)constraint).getNodeList();
        }
        setUserObject(dialog.translateText("Node_List"));
    }

    public boolean canAdd(TSEObject object)
    {
        return (object instanceof TSENode);
    }

    public void add(int index, TSEObject object)
    {
	if (constraint instanceof TSHasNodeListConstraint)
	{
	    TSHasNodeListConstraint c = (TSHasNodeListConstraint)constraint;
	    // The position is clamped as in the edge list node. With four nodes, index -1 becomes 0
	    // and index 9 becomes 3, while index 4 is passed on unchanged.
	    if (index < 0 || c.getNodeList().size() == 0)
	    {
	        index = 0;
	    }
	    else 
	    {
	        if (index > c.getNodeList().size())
	        {
	            index = c.getNodeList().size() - 1;
	        }
	    }
	    ((TSHasNodeListConstraint)constraint).addNode(index, (TSENode)object);
	}
    }

    public void remove(TSEObject object)
    {
        // Removal goes through the constraint's onNodeRemoved method, with the object cast to a
        // node.
        if (constraint instanceof TSHasNodeListConstraint)
        {
           ((TSHasNodeListConstraint)constraint).onNodeRemoved((TSENode)object);
        }
    }

    /* (non-Javadoc)
     * @see com.ralrotro.application.swing.service.layout.constraint.TSETreeNode#createTooltip()
     */
    @Override
    protected String createTooltip()
    {
        // Subclasses override this, so the "Node_List" description applies only to plain node list
        // nodes.
        return dialog.getDescriptionForType(dialog.translateText("Node_List"));
    }

}
