// Stand-in: plain replacement for the graph library's missing graphical definition anchor class; holds only the members the existing code calls.
package com.ralrotro.graphicaldefinition;

/**
 * The class the composite UI and object builder definitions are loaded relative to (as class
 * path resources of this package).
 */
public class TSGraphicalDefinition {
}
