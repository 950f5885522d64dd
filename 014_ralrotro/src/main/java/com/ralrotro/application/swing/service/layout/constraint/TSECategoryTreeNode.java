/*
 * Tree node for a category heading. Selecting it empties the dialog toolbar and refreshes it, so a
 * category shows no command buttons.
 */
package com.ralrotro.application.swing.service.layout.constraint;

public class TSECategoryTreeNode extends TSETreeNode
{
    private static final long serialVersionUID = 1L;

    public TSECategoryTreeNode(String categoryName, TSEBaseLayoutConstraintsDialog dlg)
    {
        super(categoryName, dlg);
    }

    public void onSelect()
    {
        dialog.resetToolBar();
        
        dialog.getToolBar().revalidate();
        dialog.getToolBar().repaint();
    }
    
}
