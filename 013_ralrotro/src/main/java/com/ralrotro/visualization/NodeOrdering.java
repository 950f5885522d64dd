package com.ralrotro.visualization;

import java.util.List;

/**
 * Layout operation that adds an ordering between each pair of consecutive collected ports that share the same parent node.
 * 
 */
public class NodeOrdering implements LayoutOperation
{

    /**
     * Returns the name of this operation.
     * 
     * @return The operation name.
     */
    public String getName() {
        return "Ordering";
    }

    @Override
    public boolean supports( LayoutGraph graph ) {
        // Edges join only neighbors in the returned order. Ports of one parent separated by
        // another parent's port get no edge. Always returns true.
        List ports = graph.collectMatchingPorts( true, true );
        ItemRef last = null;
        for ( ItemRef port : ( List< ItemRef > )ports ) {
            if ( last != null && last.getOwner() == port.getOwner() ) {
                graph.addEdgeToCurrent( last, port );
            }
            last = port;
        }
        return true;
    }
}
