// Stand-in: plain replacement for the graph library's missing relative finder of drawing nodes; holds only the members the existing code calls.
package com.ralrotro.drawing;

import com.ralrotro.graph.TSFindChildParent;

import java.util.List;

/**
 * The relative finder for drawing nodes.
 */
public class TSDFindChildParent extends TSFindChildParent {
    public TSDFindChildParent(TSDNode node, List nodeList, List edgeList, long depth, int type, boolean includeDisconnected) {
        super(node, nodeList, edgeList, depth, type, includeDisconnected);
    }
}
