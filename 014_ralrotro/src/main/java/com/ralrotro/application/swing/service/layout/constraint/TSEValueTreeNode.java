package com.ralrotro.application.swing.service.layout.constraint;

import com.ralrotro.service.layout.TSLayoutConstraint;

import javax.swing.JPopupMenu;

/**
 *
 * This class represents a tree node that hold value of some layout constraint property.
 * <p>
 *
 */
public class TSEValueTreeNode extends TSELayoutConstraintTreeNode
{
    private static final long serialVersionUID = 1L;
	    
    protected String label;
    
    protected String value;

    protected String action;
    
    public TSEValueTreeNode(TSLayoutConstraint constraint, String action, 
        String label, String value, TSEBaseLayoutConstraintsDialog dlg)
    {
        super(constraint, dlg);
        // label must be set before setValue, because reset builds the display text from it.
        this.label = label;
        setValue(value);
        // action must be set before createTooltip, which builds its lookup key from it.
        this.action = action;
        tooltip = createTooltip();
    }

    public void onSelect()
    {
        dialog.resetToolBar();
        if (dialog.supportMultipleStyles())
        {
            dialog.stylesDialog.setConstraint(getConstraint());
        }
        dialog.getToolBar().revalidate();
        dialog.getToolBar().repaint();
    }


    public boolean isLeaf()
    {
        return true;
    }

    public void setValue(String value)
    {
        this.value = value;
        reset();
    }

    public String getValue()
    {
        return value;
    }

    public void reset()
    {
        // For example, label Priority and value 5 display as "Priority: 5". Here setUserObject
        // changes only the label, never the constraint name.
        setUserObject(getLabel()+": "+getValue());
    }
    
    public String getAction()
    {
        return action;
    }

    public String getLabel()
    {
        return label;
    }

    public JPopupMenu getPopupMenu()
    {
        return null;
    }

    /* (non-Javadoc)
     * @see com.ralrotro.application.swing.service.layout.constraint.TSETreeNode#createTooltip()
     */
    @Override
    protected String createTooltip()
    {
        // The key joins the action and the constraint class name with $, for example Edit
        // Priority$ followed by the fully qualified class name.
        return dialog.getDescriptionForType(action + "$" + getConstraint().getClass().getName());
    }
    /**
     * Adjust priority command id.
     */
    public static final String EDIT_PRIORITY = "Edit Priority";

    /**
     * Adjust level command id.
     */
    public static final String EDIT_LEVEL = "Edit Level";

    /**
     * Adjust distance command id.
     */
    public static final String EDIT_DISTANCE = "Edit Distance";

    /**
     * Adjust radius command id.
     */
    public static final String EDIT_RADIUS = "Edit Radius";

    /**
     * Fulfill constraint command id.
     */
    public static final String FULFILLED = "Fulfilled";

    /**
     * Adjust Orientation command id.
     */
    public static final String EDIT_ORIENTATION = "Edit Orientation";

    /**
     * Adjust Direction command id.
     */
    public static final String EDIT_DIRECTION = "Edit Direction";

    /**
     * Adjust Alignment command id.
     */
    public static final String EDIT_ALIGNMENT = "Edit Alignment";

    /**
     * Adjust Spacing command id.
     */
    public static final String EDIT_SPACING = "Edit Spacing";

    /**
     * Edit X command Id.
     */
    public static final String EDIT_X = "Edit X";

    /**
     * Edit Y command Id.
     */
    public static final String EDIT_Y = "Edit Y";


}
