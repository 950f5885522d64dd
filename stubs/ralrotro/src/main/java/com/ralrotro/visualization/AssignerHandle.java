// Stand-in: plain replacement for the graph library's missing bounds assigner handle; holds only the members the existing code calls.
package com.ralrotro.visualization;

/**
 * The handle a bounds assigner is initialized with.
 */
public class AssignerHandle
{
}
