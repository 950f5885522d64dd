// Stand-in: plain replacement for the graph library's missing path entry type; holds only the members the existing code calls.
package com.ralrotro.visualization;

import java.util.List;

/**
 * An entry of a ResultCollection: a path given by its elements. Nothing in the existing code
 * creates one, so only the accessor the collection reads is declared.
 */
public interface PathEntry
{
    List getElements();
}
