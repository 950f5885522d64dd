package com.ralrotro.visualization;

import com.ralrotro.drawing.TSLabel;
import com.ralrotro.util.TSHashMap;

import java.util.List;
import java.util.Map;

/**
 * Holds one list per label, in addition to the node map data it inherits.
 */
class LabelListMap extends AbstractNodeMap {

    // ----------------------------------------------------- Fields
    // --------------------------------------------- private

    /**
     * A <code>Map</code> of <code>List</code> objects keyed by label.
     */
    private Map labelLists = new TSHashMap();


    // ----------------------------------------------------- Constructors
    // --------------------------------------------- public

    public LabelListMap() {
    }


    // ----------------------------------------------------- Methods
    // --------------------------------------------- public

    public void putLabelList(TSLabel label, List list) {
        // Replaces any list already stored for the label.
        labelLists.put(label, list);
    }

    /**
     * Returns null when no list was stored for the label.
     */
    public List getLabelList(TSLabel label) {
        return (List) labelLists.get(label);
    }

    @Override
    protected void clearOnDispose() throws Throwable {

        // The label lists are cleared before the inherited dispose runs.
        if(labelLists != null) {
            labelLists.clear();
        }

        // default behaviour
        super.clearOnDispose();

    } // end of clearOnDispose method
    
} // end of LabelListMap class
