// Stand-in: plain replacement for the graph library's missing input of LayoutRestorer; holds only the members the existing code calls.
package com.ralrotro.visualization;

import java.util.Map;

/**
 * Task input that holds a drawing graph and the map from its objects to the source objects they
 * were copied from.
 */
public class LayoutInput extends ViewHost
{
    private Map objectMap;


    public void setObjectMap(Map objectMap)
    {
        this.objectMap = objectMap;
    }


    /**
     * Returns the map set by setObjectMap.
     */
    public Map getSourceElements()
    {
        return this.objectMap;
    }
}
