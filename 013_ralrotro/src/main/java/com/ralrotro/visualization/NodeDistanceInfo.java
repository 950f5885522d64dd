/*
 * Adds an integer distance to the inherited node info, set to -100 on construction and printed on
 * its own line after the inherited description.
 */
package com.ralrotro.visualization;

import com.ralrotro.graph.TSNode;
import com.ralrotro.util.TSSystem;

class NodeDistanceInfo extends NodeInfo
{
    
    NodeDistanceInfo( TSNode node, BaseLabelView layoutCore )
    {
        super( node, layoutCore );
        
        resetDistance();
    }
    
    
    private void resetDistance()
    {
        // This is the starting value each new instance gets; because the field is package-visible,
        // other code can overwrite it directly.
        distance = -100;
    }
    
    
    @Override
    String describe()
    {
        return super.describe() + TSSystem.eol
                + "\tdist = " + distance;
    }
    
    
    /**
     * An integer used to specify the distance value of the node.
     * 
     */
    int distance;
    
}
