/*
 * Abstract writer for the fields every constraint has: its id, name and fulfilled flag. Subclasses
 * supply the element tag through getNameForConstraint. The constraint must be set before
 * populateDOMElement is called.
 */
package com.ralrotro.service.xml;

import com.ralrotro.graph.xml.TSXMLHelper;
import com.ralrotro.service.TSConstraint;
import com.ralrotro.util.xml.TSXMLUtilities;
import com.ralrotro.util.xml.TSXMLWriter;

import org.w3c.dom.Element;

/**
 * XML writer for the data shared by all constraints.
 *
 */
public abstract class TSConstraintXMLWriter extends TSXMLWriter {
    
    private TSConstraint constraint;    
    
    
    /**
     * Constructor.
     */
    public TSConstraintXMLWriter() {
        super();
    }


    /**
     * This method simply writes the id, name and "fulfilled" attributes shared
     * by all constraints.
     */
    @Override
    public void populateDOMElement(Element element) {
        TSXMLHelper.writeID(getID(getConstraint()), element);
        
        // The name element is always created; a null name leaves it with no value.
        Element nameElement = TSXMLUtilities.createElement("name", element);
        if (getConstraint().getName() != null) {
            TSXMLUtilities.writeValue(getConstraint().getName(), nameElement);
        }
        
        Element isFulfilledElement = TSXMLUtilities.createElement("fulfilled",
            element);
        // The flag is written as the text "true" or "false".
        TSXMLUtilities.writeValue(String.valueOf(getConstraint().isFulfilled()),
            isFulfilledElement);
    }
    

    /**
     * The manager writer uses this to pick the tag of the element created for each constraint.
     */
    public abstract String getNameForConstraint(TSConstraint constraint);


    public TSConstraint getConstraint() {
        return constraint;
    }


    public void setConstraint(TSConstraint constraint) {
        this.constraint = constraint;
    }

}
