// Stand-in: plain replacement for the graph library's missing result of a nested layout pass; holds only the members the existing code calls.
package com.ralrotro.visualization;

/**
 * The output of a nested layout pass; subclasses add the lists and maps they return.
 */
public class BundleLayoutResult extends AbstractNodeMap
{
}
