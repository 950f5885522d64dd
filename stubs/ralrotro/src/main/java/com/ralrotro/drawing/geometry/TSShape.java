// Stand-in: plain replacement for the graph library's missing shape; holds only the members the existing code calls.
package com.ralrotro.drawing.geometry;

public abstract class TSShape {
}
