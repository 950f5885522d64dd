/*
 * Collects PathEntry results with a modified flag that addEntry sets and clearEntries clears.
 * getEntriesWithSize copies the entries with a given element count into a new list.
 */
package com.ralrotro.visualization;

import com.ralrotro.common.ObjectLinkedList;
import com.ralrotro.util.TSArrayList;

import java.util.Iterator;
import java.util.List;

public class ResultCollection extends BaseLabelView {
    public boolean isModified() {
        return modified;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    public void addEntry(PathEntry entry) {
        entries.add(entry);
        modified = true;
    }

    public List getEntriesWithSize(int size) {
        List results = new TSArrayList(entries.size());
        for (Iterator iter = entries.iterator(); iter.hasNext();) {
            PathEntry p = (PathEntry)iter.next();
            if (p.getElements().size() == size) {
                results.add(p);
            }
        }
        return results;
    }

    /**
     * Returns the backing list itself, so additions made through it do not set the modified flag.
     */
    public List getEntries() {
        return entries;
    }

    public int getEntryCount() {
        return entries.size();
    }

    void clearEntries() {
        entries.clear();
        modified = false;
    }

    private List entries = new ObjectLinkedList();
    private boolean modified = false;
}
