// Stand-in: plain replacement for the graph library's missing label queue of the connector router; holds only the members the existing code calls.
package com.ralrotro.visualization;

import java.util.Comparator;
import java.util.PriorityQueue;

/**
 * The open labels of a routing search, polled cheapest first (by their committed total, then by
 * their sequence number).
 */
public class SearchQueue
{
    private final PriorityQueue labels = new PriorityQueue(11, new Comparator()
    {
        public int compare(Object o1, Object o2)
        {
            SearchLabel a = (SearchLabel) o1;
            SearchLabel b = (SearchLabel) o2;
            int c = Double.compare(a.estimate.total, b.estimate.total);
            return c != 0 ? c : Integer.compare(a.sequence, b.sequence);
        }
    });


    /**
     * @return a new label for this queue's search.
     */
    public SearchLabel createLabel()
    {
        return new SearchLabel();
    }


    public void add(SearchLabel label)
    {
        this.labels.add(label);
    }


    /**
     * @return the cheapest label, removed from the queue, or null when it is empty.
     */
    public SearchLabel poll()
    {
        return (SearchLabel) this.labels.poll();
    }


    public void clear()
    {
        this.labels.clear();
    }
}
