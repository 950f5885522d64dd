// Stand-in: plain replacement for the graph library's missing constraint interface; holds only the members the existing code calls.
package com.ralrotro.service.layout;

/**
 * A layout constraint with a radius.
 */
public interface TSHasRadiusConstraint {

    double getRadius();

    void setRadius(double radius);
}
