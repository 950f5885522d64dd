// Stand-in: plain replacement for the graph library's missing port mapping of a layout container; holds only the members the existing code calls.
package com.ralrotro.visualization;

import com.ralrotro.util.TSHashMap;

import java.util.Map;

/**
 * The ports of a layout container, each under the object it stands for. No present caller maps a
 * port, so a lookup finds none until one does.
 */
public class PortMapping
{
    private final Map ports = new TSHashMap();


    /**
     * @return the port that stands for the given object, or null.
     */
    public ItemRef findPort(Object object)
    {
        return (ItemRef) this.ports.get(object);
    }
}
