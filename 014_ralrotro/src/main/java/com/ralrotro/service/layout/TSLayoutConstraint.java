package com.ralrotro.service.layout;

import com.ralrotro.service.TSConstraint;

/**
 * This class defines the base class for a user defined constraint on the
 * layout of a graph.
 * <p>
 */
public abstract class TSLayoutConstraint extends TSConstraint {

    /**
     * Default constructor.
     * <p>
     * The priority is set to 0 and the style is not set.
     * <p>
     */
    public TSLayoutConstraint() {
        // Only the priority is set. Style keeps its initializer of -1, meaning no style is set,
        // and local stays false.
        super(0);
    }

    /**
     * Constructor that allows you to specify the style and priority of
     * the constraint.
     * <p>
     *
     * @param  style     the style of the constraint.
     * @param  priority  the priority of the constraint
     */
    public TSLayoutConstraint(int style, int priority) {
        super(priority);
        // There is no range check; any int, including -1, is stored as given.
        this.style = style;
    }

    /**
     * Sets the style of the constraint.
     * <p>
     *
     * @param style int
     */
    public void setStyle(int style) {
        this.style = style;
    }

    /**
     * Returns the style of the constraint.
     * <p>
     *
     * @return int the layout style that the constraint is
     *             designed for.
     */
    public int getStyle() {
        return style;
    }

    /**
     * Returns the flag telling whether the constraint is local.
     * <p>
     *
     * @return whether the constraint applies locally.
     */
    public boolean isLocal() {
        return local;
    }

    /**
     * Sets whether this constraint is local.
     * <p>
     *
     * @param local The local to set.
     */
    public void setLocal(boolean local) {
        this.local = local;
    }

    /**
     * Copies the information from <code>constraint</code> object into this
     * object.
     * <p>
     *
     * @param constraint the object to copy.
     */
    @Override
    protected void copy(TSConstraint constraint) {
        super.copy(constraint);
        // Reset first, so copying from a constraint that is not a TSLayoutConstraint leaves the
        // style unset instead of keeping this object's old style.
        style = -1;
        if (constraint instanceof TSLayoutConstraint) {
            style = ((TSLayoutConstraint) constraint).getStyle();
            // local is overwritten only in this branch. When the source is not a
            // TSLayoutConstraint, this object keeps its current local flag.
            local = ((TSLayoutConstraint) constraint).isLocal();
        }
    }

    /**
     * Private style instance variable.
     * <p>
     */
    private int style = -1;
    
    /**
     * Private local flag specifying whether a constraint is local or global.
     * <p>
     */
    private boolean local = false;
}
