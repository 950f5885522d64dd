// Stand-in: plain replacement for the graph library's missing index sorting helper; holds only the members the existing code calls.
package com.ralrotro.visualization;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Stable sorts of index arrays by double keys.
 */
public class SortHelper
{
    /**
     * Fills order with the indices 0..count-1 sorted ascending by keys[index]; equal keys keep
     * index order.
     */
    public void sortIndexPermutation(int count, double[] keys, int[] order)
    {
        for (int i = 0; i < count; i++)
        {
            order[i] = i;
        }
        this.sortIntsByDoubleKeys(count, order, keys);
    }


    /**
     * Sorts the first count entries of indices ascending by keys[index]; the sort is stable, so
     * entries with equal keys keep their order.
     */
    public void sortIntsByDoubleKeys(int count, int[] indices, final double[] keys)
    {
        Integer[] boxed = new Integer[count];
        for (int i = 0; i < count; i++)
        {
            boxed[i] = Integer.valueOf(indices[i]);
        }
        Arrays.sort(boxed, new Comparator<Integer>()
        {
            public int compare(Integer a, Integer b)
            {
                return Double.compare(keys[a.intValue()], keys[b.intValue()]);
            }
        });
        for (int i = 0; i < count; i++)
        {
            indices[i] = boxed[i].intValue();
        }
    }


    /**
     * Sorts the first count entries of values ascending.
     */
    public void sortInts(int count, int[] values)
    {
        Arrays.sort(values, 0, count);
    }
}
