/*
 * A search outcome shown as a label view. It holds a found flag and a results list, both reset
 * from the constructor. getDescription reports success or failure as text with a leading tab.
 * getResults returns the live list for callers to fill.
 */
package com.ralrotro.visualization;

import com.ralrotro.util.TSDList;

import java.util.List;

public class SearchResult extends BaseLabelView {

    public SearchResult() {
        super();

        initialize();
    }

    private void initialize() {
        this.results = new TSDList();
        found = false;
    }

    public boolean isFound() {
        return found;
    }

    void setFound(boolean found) {
        this.found = found;
    }

    public List getResults() {
        return results;
    }

    @Override
    protected String getDescription() {
        if (found) {
            return "\tSearch successful";
        } else {
            return "\tSearch not successful";
        }
    }

    private boolean found;

    private TSDList results;
}
