// Stand-in: plain replacement for the graph library's missing resizability inspector property; holds only the members the existing code calls.
package com.ralrotro.graphicaldrawing.property;

import com.ralrotro.graphicaldrawing.TSESolidObject;

/**
 * The resizability of a node or label (any solid object) as a key/value property; commit sets the chosen value
 * on the object.
 */
public class TSEResizabilityProperty extends TSEKeyValueInspectorProperty {

    public TSEResizabilityProperty(TSESolidObject object) {
        super(Integer.valueOf(object.getResizability()));
    }

    public void commit(TSESolidObject object) {
        object.setResizability(((Integer) getValue()).intValue());
    }
}
