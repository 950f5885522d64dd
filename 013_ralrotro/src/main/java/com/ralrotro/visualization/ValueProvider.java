/*
 * Supplies an x and a y coordinate for any item.
 */
package com.ralrotro.visualization;

public interface ValueProvider {
    double getX(Object item);

    double getY(Object item);
}
