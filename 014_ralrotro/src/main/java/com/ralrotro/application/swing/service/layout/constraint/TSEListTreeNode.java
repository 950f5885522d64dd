/*
 * Abstract base for nodes that show a list of graph objects held by a constraint. Subclasses
 * assign list and implement add and remove against the constraint, while canAdd decides whether a
 * graph object may be added. Selecting the node offers add, assign and delete-all commands and
 * highlights the node's objects.
 */
package com.ralrotro.application.swing.service.layout.constraint;

import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.service.layout.TSLayoutConstraint;

import java.util.List;

import javax.swing.JPopupMenu;

/**
 *
 * This abstract class represents a generic Tree node that adapts a graph object
 * list inside a layout constraint to the tree.
 * <p>
 *
 */
public abstract class TSEListTreeNode extends TSELayoutConstraintTreeNode
{
    protected List list;

    private static final long serialVersionUID = 1L;
    
    public TSEListTreeNode(TSLayoutConstraint constraint, TSEBaseLayoutConstraintsDialog dlg)
    {
        super(constraint, dlg);
        // The subclass's createTooltip override runs here, before the subclass constructor has
        // assigned list, so those overrides must not rely on list.
        tooltip = createTooltip();
    }

    public void onSelect()
    {
        dialog.resetToolBar();

        dialog.addToToolbar(dialog.getAddSelectedButton());
        dialog.addToToolbar(dialog.getAssignSelectedButton());
        
        dialog.addSeparatorToToolbar();

        dialog.addToToolbar(dialog.getDeleteAllButton());

        dialog.addSeparatorToToolbar();
            
        if (dialog.supportMultipleStyles())
        {
            dialog.stylesDialog.setConstraint(getConstraint());
        }

        dialog.getToolBar().revalidate();
        dialog.getToolBar().repaint();

        // Objects are highlighted only after the toolbar has been rebuilt and refreshed.
        dialog.highlightObjectsOf(this);
    }

    public JPopupMenu getPopupMenu()
    {
        return dialog.getListMenu();
    }

    public List getList()
    {
        return list;
    }


    public boolean canAdd(TSEObject object)
    {
        // Accepts any object by default; subclasses narrow this by type.
        return true;
    }

    public abstract void add(int index, TSEObject object);

    public abstract void remove(TSEObject object);
    
    public static final String ADD_SELECTED = "Add Selected";
    public static final String ASSIGN_SELECTED = "Assign Selected";
    public static final String DELETE_ALL = "Delete All";
}
