// Stand-in: plain replacement for the graph library's missing rendering context; holds only the members the existing code calls.
package com.ralrotro.canvas.rendering;

public interface TSRenderingContext {
}
