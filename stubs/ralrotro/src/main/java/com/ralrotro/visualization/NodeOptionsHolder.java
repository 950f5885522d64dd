// Stand-in: plain replacement for the graph library's missing layout pass run with RenderSettings; holds only the members the existing code calls.
package com.ralrotro.visualization;

/**
 * A layout pass whose settings are RenderSettings. NestedGraphLayout2 only tests a pass for
 * this type; the layout work itself is not part of this stand-in.
 */
public class NodeOptionsHolder extends LayoutPass
{
}
