// Stand-in: plain replacement for the graph library's missing force direction; holds only the members the existing code calls.
package com.ralrotro.visualization;

/**
 * The direction a force acts in. Directions are compared by identity: an action applies only to
 * the forces of its own direction.
 */
public class ForceDirection
{
}
