// Stand-in: plain replacement for the graph library's missing constraint interface; holds only the members the existing code calls.
package com.ralrotro.service.layout;

/**
 * A layout constraint with an alignment.
 */
public interface TSHasAlignmentConstraint {

    int getAlignment();

    void setAlignment(int alignment);
}
