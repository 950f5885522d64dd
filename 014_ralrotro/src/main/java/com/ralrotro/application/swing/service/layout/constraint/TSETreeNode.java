package com.ralrotro.application.swing.service.layout.constraint;

import com.ralrotro.util.TSArrayList;

import java.util.List;

import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 *
 * This class provides tree node behaviour for node in the constraint tree.
 * <p>
 *
 */
public abstract class TSETreeNode extends DefaultMutableTreeNode
{
    private static final long serialVersionUID = 1L;
    
    protected TSEBaseLayoutConstraintsDialog dialog;

    protected String tooltip;

    public TSETreeNode(Object name, TSEBaseLayoutConstraintsDialog dlg)
    {
        super(name);
        dialog = dlg;
    }

    public boolean isLeaf()
    {
       // Non-leaf by default, so category and list nodes show as folders even with no children.
       return false;
    }

    public abstract void onSelect();

    public TSEBaseLayoutConstraintsDialog getLayoutConstraintsDialog()
    {
        return dialog;
    }

    public List getChildren()
    {
        // DefaultMutableTreeNode leaves children null until a child is added; a fresh empty list
        // is returned instead so callers can iterate.
        if(children == null)
        {
            return new TSArrayList(0);
        }
        else
        {
            // This is the node's own child vector, not a copy, so changing it changes the tree.
            return children;
        }
    }
    /**
     * Returns the tool tip text when pointer hovers over this node.
     * 
     * @return String to be used as the tool tip text.
     */
    protected String createTooltip()
    {
       return null;
    }

    /**
     * Returns the tool tip based on the tool tip flag set.
     * 
     * @return String to be used as the tool tip text.
     */
    public String getToolTipText()
    {
       return getTooltipText();
    }

    /**
     * Returns the tool tip.
     * 
     * @return String to be used as the tool tip text.
     */
    public String getTooltipText()
    {
       return tooltip;
    }
    
    public JPopupMenu getPopupMenu()
    {
        return null;
    }
}
