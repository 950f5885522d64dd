// Stand-in: plain replacement for the graph library's missing graphics renderable object; holds only the members the existing code calls.
package com.ralrotro.canvas.rendering.awt;

import com.ralrotro.canvas.TSERenderableObject;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;

/**
 * A renderable object that draws itself on TSEGraphics.
 */
public interface TSEGraphicsRenderableObject extends TSERenderableObject {

    void draw(TSEGraphics graphics);
}
