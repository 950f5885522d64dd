// Stand-in: plain replacement for the graph library's missing shape base; holds only the members the existing code calls.
package com.ralrotro.drawing;

import com.ralrotro.drawing.geometry.TSShape;

/**
 * Base of the shapes of this package.
 */
public abstract class TSAbstractShape extends TSShape {
    private static final long serialVersionUID = 1L;
}
