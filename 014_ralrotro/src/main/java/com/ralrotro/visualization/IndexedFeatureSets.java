package com.ralrotro.visualization;

import com.ralrotro.licensing.TSFeatureSet;
import com.ralrotro.licensing.util.TSSlot;
import com.ralrotro.licensing.util.TSSort;
import com.ralrotro.licensing.util.TSUserSlot;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Stores an index for each registered feature set.
 *
 */

public final class IndexedFeatureSets implements LicenseSlotDefinition {


    /**
     * Sets the index for the given feature set.
     *
     * @param filePointer the index to store for the feature set.
     * @param featureSet the feature set.
     */
    public void setIndex(TSFeatureSet featureSet, int filePointer) {
        // Keyed by the set object, so lookups rely on TSFeatureSet equality. Setting again
        // replaces the earlier index.
        indexByFeatureSet.put(featureSet, new Integer(filePointer));
    }

    /**
     * Returns all the feature sets registered in the restriction.
     * The feature sets are sorted according to their IDs.
     *
     * @return an ordered list of all the feature sets.
     */
    public List getSortedFeatureSets() {
        // Built fresh on each call, so sorting never reorders the map.
        LinkedList list = new LinkedList(indexByFeatureSet.keySet());

        TSSort.sort(list, new Comparator() {
            public int compare(Object obj1, Object obj2) {
                TSFeatureSet set1 = (TSFeatureSet) obj1;
                TSFeatureSet set2 = (TSFeatureSet) obj2;

                return (set1.getID().compareTo(set2.getID()));

            }
        });

        return (list);
    }


    /**
     * Returns a string representation of this restriction.
     * <p>
     * Each registered feature set is represented by its string, its index,
     * the user slot time out period and the evict protected period.
     * The entries are sorted.
     *
     * @return a string representation of this restriction.
     */
    @Override
    public String toString() {
        List list = new LinkedList();
        List featureSetList = getSortedFeatureSets();
        Iterator it = featureSetList.iterator();
        while (it.hasNext()) {
            TSFeatureSet featureSet = (TSFeatureSet) it.next();
            // The time-out and evict periods come from static getters, so every entry shows the
            // same values.
            list.add(featureSet + "-" + getIndex(featureSet) + "-" + TSUserSlot.getTimeOutPeriod() +
                    "-" + TSSlot.getEvictProtectedPeriod());
        }

        // This second sort orders the finished entries as strings, so the output follows their
        // text rather than the ID order from getSortedFeatureSets.
        TSSort.sort(list);

        return (list.toString());
    }

    /**
     * Returns the index of the given feature set.
     *
     * @param featureSet the feature set whose index is required.
     * @return the index of the given feature set, or 0 if none is stored.
     */
    public int getIndex(TSFeatureSet featureSet) {
        Integer index = (Integer) indexByFeatureSet.get(featureSet);

        // An unregistered set reads as 0, the same as one stored with index 0.
        if (index == null)
            return (0);

        return (index.intValue());
    }


    /**
     * Returns the name of this restriction.
     *
     * @return always returns the String <code>"namedUsers"</code>.
     */
    public String getName() {
        return ("namedUsers");
    }


    /**
     * Stores feature sets against their indices.
     */
    private Map indexByFeatureSet = new HashMap();


} // IndexedFeatureSets
