// Stand-in: plain replacement for the graph library's missing bend point; holds only the members the existing code calls.
package com.ralrotro.common;

/**
 * A bend of an edge route. The existing code only declares arrays of it.
 */
public class BendPoint {
}
