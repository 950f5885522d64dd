package com.ralrotro.common;

import com.ralrotro.util.TSVector;

import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * A container of occurrences.
 * Provides look up by key.
 */
public class ElementGroup {

    /**
     * Creates an occurrence tracker.
     */
    public ElementGroup() {
        occurrences = new SizedHashtable();
        elements = new TSVector();
        // maxCount starts at 1, so getMaxCount never returns 0, even for an empty group.
        maxCount = 1;
        representative = null;
    }

    /**
     * An occurence is a tallied reference.
     */
    class Occurrence {
        public Occurrence() {
            super();
        }
        
        /**
         * Increments the count by one.
         */
        public void increment() {
            count++;
        }
        
        /**
         * Returns the current count measured in occurrences.
         * @return The current tally.
         */
        public int getCount() {
            return count;
        }

        /**
         * Starts at 1 because an Occurrence is created on the first sighting of its signature.
         */
        int count = 1;
    }

    /**
     * Records the arrival of an occurrence.
     * @param element Element to record.
     */
    public void record(Element element) {
        // Elements with the same attribute signature share one Occurrence; only the first of them
        // is added to the element list.
        Occurrence occ = getOccurrence(element);
        if (occ == null) {
            register(element);
            if (representative == null) {
                representative = element;
            }
        } else {
            occ.increment();
            // A strict comparison keeps the earlier element as representative on a tie; only a new
            // maximum replaces it.
            if (occ.getCount() > maxCount) {
                maxCount = occ.getCount();
                representative = element;
            }
        }
    }

    /**
     * Whether this item is one of the most occurring.
     * @param element
     *      The element to look for.
     * @return
     *      true if the count of this item equals the maximum count.
     */
    public boolean isMostFrequent(Element element) {
        boolean isMf = false;        
        String key = ElementTable.attributeSignature(element);
        Occurrence occ = (Occurrence) occurrences.get(key);
        // While maxCount is 1, every recorded signature counts as most frequent.
        if (occ != null && occ.getCount() == maxCount) {
            isMf = true;
        }
        return isMf;
    }
    
    /**
     * Gets the occurrence object that summarizes the occurrence of this element.
     * @return
     *      The occurrence object associated with this element, null otherwise.
     */
    public Occurrence getOccurrence(Element element) {
        String key = ElementTable.attributeSignature(element);
        return (Occurrence) occurrences.get(key);
    }
    
    /**
     * Registers an element that has no associated key.
     * This has no effect on maximum count.
     * @param element   The element to remember.
     */
    public void register(Element element) {
        String key = ElementTable.attributeSignature(element);
        // Replaces any existing count for the signature and appends the element even if its
        // signature was already present; record calls this only for unseen signatures.
        occurrences.put(key, new Occurrence());
        elements.add(element);
    }
    
    /**
     * Returns the maximum count within this group.
     * @return The maximun, <code>1</code> if no elements were ever recorded.
     */
    public int getMaxCount() {
        return maxCount;
    }
    
    /**
     * Returns the representative element of this group: the first recorded element,
     * or the latest one whose count raised the maximum.
     * @return The representative element,
     *      <code>null</code> if no elements were ever recorded.
     */
    public Element getRepresentative() {
        return representative;
    }
    
    /**
     * Gets the list of recorded xml elements.
     * @return The list of recorded xml elements.
     */
    public List getElements() {
        return elements;
    }

    /**
     * Gets the number of occurrences recorded for given element.
     * @param element
     *          The element to take in account.
     * @return
     *          0 if occurrence not found.
     */
    public int getCount(Element element) {
        int count = 0;
        Occurrence occ = getOccurrence(element);
        if (occ != null) {
            count = occ.getCount();
        }
        return count;
    }

    // internal count tracking
    private Map/*<String,Occurrence>*/ occurrences;
    // internal element tracking
    private List/*<Element>*/ elements;
    // current maximum for this group
    private int maxCount;
    // the representative element
    private Element representative;
}
