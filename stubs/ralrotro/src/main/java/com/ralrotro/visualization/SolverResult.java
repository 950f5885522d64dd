// Stand-in: plain replacement for the graph library's missing solver output; holds only the members the existing code calls.
package com.ralrotro.visualization;

import java.util.Map;

/**
 * The values a solver found: one value per index, and the map from each solved object to its
 * index (an Integer).
 */
public class SolverResult extends AbstractNodeMap
{
    private double[] values;

    private Map indexMap;


    public void setValues(double[] values)
    {
        this.values = values;
    }


    public void setIndexMap(Map indexMap)
    {
        this.indexMap = indexMap;
    }


    /**
     * @return the value solved for the given object.
     */
    public double getValue(Object object)
    {
        return this.values[((Integer) this.indexMap.get(object)).intValue()];
    }
}
