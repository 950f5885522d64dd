// Stand-in: plain replacement for the graph library's missing EdgeRef; holds only the members the existing code calls.
package com.ralrotro.visualization;

public class EdgeRef extends LayoutVertex
{
}
