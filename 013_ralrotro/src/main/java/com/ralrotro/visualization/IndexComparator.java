package com.ralrotro.visualization;

import com.ralrotro.util.TSHashMap;

import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A simple comparator based on index positions.
 */
public class IndexComparator implements Comparator {

    /**
     * Map from sortable elements to index.
     */
    private Map positions = new TSHashMap();

    /**
     * Populates Index positions for comparision.
     * 
     * @param unordered the collection of tags containing data to populate the indices with.
     */
    public IndexComparator(Collection unordered) {

        Iterator tagIter = unordered.iterator();
        while (tagIter.hasNext()) {

            // The index restarts at 0 for each tag. An element that appears in several lists keeps
            // the last position written, and each tag's second component must be a List.
            int index = 0;
            List tag = (List) ((ConnectorTag) tagIter.next()).getSecond();

            Iterator procIter = tag.iterator();
            while (procIter.hasNext()) {

                positions.put(procIter.next(), new Integer(index));
                ++index;
            }
        } // while
    }

    /**
     * Gets the index values of and compares the two objects.
     * 
     * @param lhs an object to compare.
     * @param rhs an object to compare.
     * @return -1 if sorted left < right, else 1 or 0.
     */
    public int compare(Object lhs, Object rhs) {

        int result;

        // An object that appears in no tag list makes compare throw NullPointerException.
        Integer left = (Integer) positions.get(lhs);
        Integer right = (Integer) positions.get(rhs);
        if (left.intValue() < right.intValue()) {
            result = -1;
        }
        else if (left.intValue() > right.intValue()) {
            result = 1;
        }
        else {
            result = 0;
        }

        return result;
    }
}
