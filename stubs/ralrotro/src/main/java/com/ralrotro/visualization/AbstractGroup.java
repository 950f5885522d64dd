// Stand-in: plain replacement for the graph library's missing base of item groups; holds only the members the existing code calls.
package com.ralrotro.visualization;

/**
 * Base of the task inputs that hold a group of items.
 */
public class AbstractGroup extends AbstractNodeMap
{
}
