// Stand-in: plain replacement for the graph library's missing port placement of the connector router; holds only the members the existing code calls.
package com.ralrotro.visualization;

import com.ralrotro.util.TSHashMap;

import java.util.Map;

/**
 * The offsets at which ports (chain segments) were placed.
 */
public class PortPlacement
{
    private final Map offsets = new TSHashMap();


    public void put(EdgeRef port, double offset)
    {
        this.offsets.put(port, Double.valueOf(offset));
    }
}
