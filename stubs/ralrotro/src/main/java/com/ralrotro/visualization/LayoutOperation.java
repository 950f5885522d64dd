// Stand-in: plain replacement for the graph library's missing layout operation interface; holds only the members the existing code calls.
package com.ralrotro.visualization;

/**
 * One named step that a layout sequence runs on a layout graph.
 */
public interface LayoutOperation
{
    /**
     * @return the name of this operation.
     */
    String getName();


    /**
     * Runs this operation on the given layout graph.
     *
     * @return whether the operation applied to the graph.
     */
    boolean supports(LayoutGraph graph);
}
