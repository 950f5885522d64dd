// Stand-in: plain replacement for the graph library's missing LayoutVertex; holds only the members the existing code calls.
package com.ralrotro.visualization;

public class LayoutVertex extends ItemRef
{
}
