/*
 * Tree node for one layout constraint, and base class of the list, object and value nodes beneath
 * it. It holds the constraint, links to one or two list child nodes and an optional fulfilled
 * value node. Selecting it fills the toolbar and highlights the objects found under its list
 * nodes. Renaming it renames the constraint and rebuilds those objects' tooltips.
 */
package com.ralrotro.application.swing.service.layout.constraint;

import com.ralrotro.common.ExtendedLinkedList;
import com.ralrotro.service.layout.TSLayoutConstraint;

import java.util.List;

import javax.swing.JPopupMenu;

/**
 *
 * This class represents a Tree node that adapts a layout constraint to
 * the constraint tree.
 * <p>
 *
 */
public class TSELayoutConstraintTreeNode extends TSETreeNode 
{
    private static final long serialVersionUID = 1L;
    
    /**
     * Subclass nodes store the constraint they were built for in this field, so getConstraint
     * works at every level of the subtree.
     */
    TSLayoutConstraint constraint;
    /**
     * This must be set before onSelect or getAllChildTreeNodes runs, because its children are read
     * without a null check. The second list node is optional.
     */
    TSEListTreeNode firstListTreeNode;
    TSEListTreeNode secondListTreeNode;

    public TSELayoutConstraintTreeNode(TSLayoutConstraint constraint, TSEBaseLayoutConstraintsDialog dlg)
    {
        super(constraint.getName(), dlg);
        this.constraint = constraint;
    }

    public void onSelect()
    {
        dialog.resetToolBar();
        if (dialog.supportMultipleStyles())
        {
            dialog.addToToolbar(dialog.getStylesButton());
            // Points the styles dialog at this constraint while it is selected.
            dialog.stylesDialog.setConstraint(getConstraint());
        }

        dialog.addSeparatorToToolbar();
        dialog.addToToolbar(dialog.getDiscardButton());
        
        dialog.addSeparatorToToolbar();
        dialog.highlightObjects(getAllChildTreeNodes());

        // Revalidate and repaint make Swing lay out and redraw the toolbar after its buttons were
        // replaced.
        dialog.getToolBar().revalidate();
        dialog.getToolBar().repaint();
    }

    public JPopupMenu getPopupMenu()
    {
        return dialog.getConstraintMenu();
    }

    public TSLayoutConstraint getConstraint()
    {
        return constraint;
    }

    public TSEListTreeNode getFirstListTreeNode()
    {
        return firstListTreeNode;
    }

    public void setFirstListTreeNode(TSEListTreeNode node)
    {
        firstListTreeNode = node;
    }

    public TSEListTreeNode getSecondListTreeNode()
    {
        return secondListTreeNode;
    }

    public void setSecondListTreeNode(TSEListTreeNode node)
    {
        secondListTreeNode = node;
    }

    /* (non-Javadoc)
     * @see com.ralrotro.application.swing.service.layout.constraint.TSETreeNode#createTooltip()
     */
    @Override
    protected String createTooltip()
    {
        return null;
    }

    /**
     * Sets the name of the constraint.
     *
     * @param name the name of the constraint.
     */
    public void setUserObject(Object name)
    {
        // List, object and value nodes inherit this method. For them only the tree label changes,
        // so labels such as "Node_List" never overwrite the constraint name.
        if((this instanceof TSEValueTreeNode) || (this instanceof TSEListTreeNode) || (this instanceof TSEObjectTreeNode))
        {
            //constraint names are only for TSELayoutConstraintTreeNodes
        }
        else
        {
            // Saves the event manager context and switches it to 18 for the rename. The saved
            // value is restored afterward so later events run in the previous context.
            int context = dialog.getCanvas().getGraphManager().getEventManager().getContext();
            dialog.getCanvas().getGraphManager().getEventManager().setContext(18);

            getConstraint().setName(name.toString()); 

            dialog.getCanvas().getGraphManager().getEventManager().setContext(context);

            //Update all child tooltips
            for(TSEObjectTreeNode treeNode : (List<TSEObjectTreeNode>)getAllChildTreeNodes())
            {
               // Object tooltips contain the constraint name, so they are rebuilt after a rename.
               // The cast assumes that every child of a list node is an object node.
               treeNode.tooltip = treeNode.createTooltip();
            }
        }

        super.setUserObject(name);
    }

    public List getAllChildTreeNodes()
    {
       // Collects the children of the first list node, then those of the second if present, in
       // tree order. getChildren returns an empty list for a node without children.
       List uselessVariable = new ExtendedLinkedList();
       uselessVariable.addAll(getFirstListTreeNode().getChildren()); //getChildren will never return null
       if (getSecondListTreeNode() != null)
       {
            uselessVariable.addAll(getSecondListTreeNode().getChildren());
       }
       return uselessVariable;
    }

    /*
    * Returns the fulfilled value node of this tree.
    *
    * @return fulfilled tree node.
    */
    public TSEValueTreeNode getFulfilledTreeNode() 
    {
        return fulfilledTreeNode;
    }

    /*
     * Sets the fulfilledTreeNode.
     */
    public void setFulfilledTreeNode(TSEValueTreeNode fulfilledTreeNode) 
    {
        this.fulfilledTreeNode = fulfilledTreeNode;
    }
  
    /**
     * Discard command Id.
     */
    public static final String DISCARD = "Discard";

    /**
     * Styles command Id.
     */
    public static final String STYLES = "Layout Styles";


	    /**
     * Fulfilled constraint tree node.
     */
    TSEValueTreeNode fulfilledTreeNode;
}
