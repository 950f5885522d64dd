package com.ralrotro.visualization;

import com.ralrotro.graph.TSEdge;
import com.ralrotro.util.TSSystem;

// Holds an integer value for an edge.
class EdgeValue
{
    int value;
    TSEdge edge;

    // Describes the value and the text of the edge.
    protected String describe()
    {
        String edgeString;

        // A null edge is described with empty text.
        if ( edge != null ) 
            edgeString = edge.getText();
        else 
            edgeString = "";

        StringBuilder buff = new StringBuilder( 32 );

        buff.append( "\tvalue = " );
        buff.append( value );
        buff.append( TSSystem.eol );
        buff.append( "\tedge = " );
        buff.append( edgeString );

        return buff.toString();
    }
}
