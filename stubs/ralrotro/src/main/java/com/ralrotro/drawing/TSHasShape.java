// Stand-in: plain replacement for the graph library's missing shaped object type; holds only the members the existing code calls.
package com.ralrotro.drawing;

import com.ralrotro.drawing.geometry.TSShape;

/**
 * An object drawn with a shape.
 */
public interface TSHasShape {
    TSShape getShape();

    void setShape(TSShape shape);
}
