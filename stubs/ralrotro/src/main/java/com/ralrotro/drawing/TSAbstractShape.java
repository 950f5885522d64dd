// Stand-in: plain replacement for the graph library's missing shape base; holds only the members the existing code calls.
package com.ralrotro.drawing;

import com.ralrotro.drawing.geometry.TSShape;

public abstract class TSAbstractShape extends TSShape {
}
