// Stand-in: plain replacement for the graph library's missing file-name inspector property; holds only the members the existing code calls.
package com.ralrotro.graphicaldrawing.property;

import com.ralrotro.util.TSProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * An inspector property whose value is a file name, with the file filters the chooser offers
 * (each a TSProperty: name = extension, value = description).
 */
public class TSEFilenameInspectorProperty extends TSEInspectorProperty {

    private List filters = new ArrayList();

    public TSEFilenameInspectorProperty(String fileName) {
        super(fileName);
    }

    public List getFilters() {
        return filters;
    }

    public void addFilter(String extension, String description) {
        filters.add(new TSProperty(extension, description));
    }
}
