// Stand-in: plain replacement for the graph library's missing base of TargetHolder; holds only the members the existing code calls.
package com.ralrotro.visualization;

/**
 * Base of the task outputs that refer to one object.
 */
public class ObjectReference extends AbstractNodeMap
{
}
