/*
 * Tree node for a constraint type. Selecting it shows a New button, and also a New Set button when
 * the node's label equals the translated "Point". Its popup menu and tooltip come from the dialog.
 */
package com.ralrotro.application.swing.service.layout.constraint;

import javax.swing.JPopupMenu;

public class TSEConstraintTypeTreeNode extends TSETreeNode 
{
    private static final long serialVersionUID = 1L;

    public TSEConstraintTypeTreeNode(String constraintType, TSEBaseLayoutConstraintsDialog dlg)
    {
        super(constraintType, dlg);
        tooltip = createTooltip();
    }
    
    public void onSelect()
    {
        dialog.resetToolBar();
        dialog.addToToolbar(dialog.getNewButton());
        // The label is compared with the translated text, so the check matches the localized label
        // shown in the tree rather than the raw key.
        if (getUserObject().equals(dialog.translateText("Point")))
        {
            dialog.addToToolbar(dialog.getNewSetButton());
        }
        dialog.getToolBar().revalidate();
        dialog.getToolBar().repaint();
    }
    
    public JPopupMenu getPopupMenu()
    {
        return dialog.getConstraintTypeMenu();
    }

    /* (non-Javadoc)
     * @see com.ralrotro.application.swing.service.layout.constraint.TSETreeNode#createTooltip()
     */
    @Override
    protected String createTooltip()
    {
        
        // A tree node's toString() gives its label, here the constraint type name, which serves as
        // the lookup key for the description.
        return dialog.getDescriptionForType(toString());
    }
    /**
     * New command Id.
     */
    public static final String NEW = "New";

    /**
     * New Set command Id.
     */
    public static final String NEW_SET = "New Set";
}
