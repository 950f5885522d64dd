// Stand-in: plain replacement for the graph library's missing closed group constraint; holds only the members the existing code calls.
package com.ralrotro.service.layout;

import com.ralrotro.service.TSConstraint;

/**
 * Forces a list of nodes to be laid out as a closed group.
 */
public class TSClosedGroupConstraint extends TSNodeListConstraint {

    public TSClosedGroupConstraint() {
    }

    public TSClosedGroupConstraint(int constraintStyle, int constraintPriority) {
        super(constraintStyle, constraintPriority);
    }

    /**
     * A copy with this constraint's style and priority and no nodes.
     */
    @Override
    public TSConstraint cloneWithAttributes() {
        TSClosedGroupConstraint clone = new TSClosedGroupConstraint();
        clone.setStyle(getStyle());
        clone.setPriority(getPriority());
        return clone;
    }
}
