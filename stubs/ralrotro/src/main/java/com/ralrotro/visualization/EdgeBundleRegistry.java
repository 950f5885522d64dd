// Stand-in: plain replacement for the graph library's missing registry of segment records; holds only the members the existing code calls.
package com.ralrotro.visualization;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps the items of a sweep to the segment records they belong to.
 */
public class EdgeBundleRegistry
{
    private final Map bundles = new HashMap();


    /**
     * @return the segment record of the item, or null.
     */
    public SegmentRecord getBundle(ItemRef item)
    {
        return (SegmentRecord) this.bundles.get(item);
    }
}
