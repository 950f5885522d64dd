// Stand-in: plain replacement for the graph library's missing leveled element type; holds only the members the existing code calls.
package com.ralrotro.visualization;

/**
 * An element that lies on a level (a row of a coordinate table).
 */
public interface LeveledElement
{
    int getLevel();
}
