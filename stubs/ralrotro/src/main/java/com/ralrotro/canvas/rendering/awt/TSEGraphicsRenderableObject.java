// Stand-in: plain replacement for the graph library's missing canvas type; holds only the members the existing code calls.
package com.ralrotro.canvas.rendering.awt;

public class TSEGraphicsRenderableObject {
}
