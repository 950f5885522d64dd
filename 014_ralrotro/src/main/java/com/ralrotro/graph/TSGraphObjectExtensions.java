package com.ralrotro.graph;

import com.ralrotro.util.TSDList;

import java.io.Serializable;
import java.util.List;

/**
 * Container helper class for user-defined extensions.
 */
public class TSGraphObjectExtensions implements Serializable {

    /**
     * Version identifier.
     */
    private static final long VERSION_ID = -7027153375766331696L;

    /**
     * Null until getAnalysisExtensions is first called. toString reports 0 extensions in that
     * state and does not create the list.
     */
    private List analysisExtensions;

    public TSGraphObjectExtensions() {
        resetExtensions();
    }

    private void resetExtensions() {
        analysisExtensions = null; // The list is created lazily in getAnalysisExtensions().
    }

    /**
     * Returns the list of extensions that are affiliated with this graph object.
     * <p/>
     * If no extensions have been added yet, a new <code>TSDList</code> instance is created and returned. Subsequent attempts to retrieve a list will result in the same
     * list being returned.
     *
     * @return List
     * @see List
     */
    public List getAnalysisExtensions() {
        if (analysisExtensions == null) {
            // Created on the first request. Later calls return this same list, so callers may add
            // to it directly.
            analysisExtensions = new TSDList();
        }
        return analysisExtensions;
    }

    /**
     * Gets information as a string about this object.
     *
     * @return java.lang.String
     */
    @Override
    public String toString() {
        return getClass().getName() + " This object has " + (analysisExtensions != null ? analysisExtensions.size() : 0) + " extensions.";
    }
}
