package com.ralrotro.application.swing.service.layout.constraint;

import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.service.layout.TSLayoutConstraint;

import javax.swing.JPopupMenu;

/**
 *
 * This abstract class represents a generic Tree node that adapts a graph object inside a
 * layout constraint to the constraint tree.
 * <p>
 *
 */
public abstract class TSEObjectTreeNode extends TSELayoutConstraintTreeNode
{
    private static final long serialVersionUID = 1L;
    
    TSEObject object;

    TSEListTreeNode parentNode;
    
    public TSEObjectTreeNode(TSLayoutConstraint constraint, TSEObject object, TSEBaseLayoutConstraintsDialog dlg)
    {
        super(constraint, dlg);
        this.object = object;

        Object name = object.getName();
        // A null or empty object name falls back to the translated default name supplied by the
        // subclass.
        if(name != null && !name.equals(""))
            setUserObject(name);
        else
            setUserObject(getDefaultName());
        // Computed after the label is set; a later rename of the constraint refreshes it through
        // the constraint node.
        tooltip = createTooltip();
    }

    public void onSelect()
    {
        dialog.resetToolBar();
        dialog.addToToolbar(dialog.getRemoveButton());
        dialog.highlightSelectedObjects();
        if (dialog.supportMultipleStyles())
        {
            dialog.stylesDialog.setConstraint(getConstraint());
        }

        dialog.getToolBar().revalidate();
        dialog.getToolBar().repaint();
    }

    public JPopupMenu getPopupMenu()
    {
        return dialog.getGraphObjectMenu();
    }

    /**
     * Always a leaf, overriding the folder default of TSETreeNode.
     */
    public boolean isLeaf()
    {
        return true;
    }

    public TSEObject getObject()
    {
        return object;
    }

    public abstract String getDefaultName();

    /**
     * Package-private, so only code in this package records the owning list node.
     */
    void setParentNode(TSEListTreeNode node)
    {
        parentNode = node;
    }

    public TSEListTreeNode getParentNode()
    {
        return parentNode;
    }

    /**
     * Returns the tool tip text when pointer hovers over this node.
     *
     * @return String to be used as the tool tip text.
     */
    protected String createTooltip()
    {
        if (dialog.isShowingTooltips())
            return dialog.translateText("This_object_belongs_to")+" "+constraint.getName(); 
        return null;
    }

    /**
     * Remove command id.
     */
    public static final String REMOVE = "Remove";
}
