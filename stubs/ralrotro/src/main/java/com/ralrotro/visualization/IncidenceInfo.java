// Stand-in: plain replacement for the graph library's missing incidence information; holds only the members the existing code calls.
package com.ralrotro.visualization;

import com.ralrotro.graph.TSEdge;
import com.ralrotro.util.TSSystem;

/**
 * The incidence of an edge on a path.
 */
class IncidenceInfo
{
    private TSEdge edge;

    private EdgePath path;


    IncidenceInfo(TSEdge edge, EdgePath path)
    {
        this.edge = edge;
        this.path = path;
    }


    /**
     * @return a string describing this object: its edge and its path.
     */
    String describe()
    {
        return "\tedge = " + this.edge + TSSystem.eol + "\tpath = " + this.path;
    }
}
