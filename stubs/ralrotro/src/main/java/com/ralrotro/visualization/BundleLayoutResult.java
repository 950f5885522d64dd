// Stand-in: plain replacement for the graph library's missing result of a nested layout pass; holds only the members the existing code calls.
package com.ralrotro.visualization;

import java.util.Collections;
import java.util.List;

/**
 * The output of a nested layout pass: the partition lists of the laid out nodes (IntergraphLayout
 * reads them from NestedLayoutProcessor's result as PartitionLists) and the labels the pass
 * placed; subclasses add the lists and maps they return.
 */
public class BundleLayoutResult extends PartitionLists
{
    private List labels = Collections.EMPTY_LIST;


    public void setLabels(List labels)
    {
        this.labels = labels;
    }


    /**
     * The labels set with setLabels.
     */
    public List getLabelItems()
    {
        return this.labels;
    }
}
