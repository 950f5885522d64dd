package com.ralrotro.service.layout;

import com.ralrotro.service.TSConstraint;

/**
 * Forces a list of nodes to be treated as if they are in an open group layout style.
 */

public class TSOpenGroupConstraint extends TSNodeListConstraint {

    /**
     * Creates a default instance of <code>TSOpenGroupConstraint</code>.
     */
    public TSOpenGroupConstraint() {
        this(-1, 0);
    }

    /**
     * Creates a default instance of <code>TSOpenGroupConstraint</code> with the
     * given style and priority.
     * @param constraintStyle The constraint style.
     * @param constraintPriority The constraint priority.
     */
    public TSOpenGroupConstraint(int constraintStyle, int constraintPriority) { 
        super(constraintStyle, constraintPriority);
    }

    /**
     * Creates a clone of this constraint with its style and priority, but
     * without its nodes.
     * @return A clone of this constraint.
     */
    @Override
    public TSConstraint cloneWithAttributes() {
        // The clone starts with the defaults -1 and 0, then takes this constraint's style and
        // priority. Its node list is left empty.
        TSOpenGroupConstraint clone = new TSOpenGroupConstraint();
        clone.setStyle(getStyle());
        clone.setPriority(getPriority());
        return clone;
    }

}
