// Stand-in: plain replacement for the graph library's missing geometric object type; holds only the members the existing code calls.
package com.ralrotro.drawing;

public interface TSGeometricObject {
}
