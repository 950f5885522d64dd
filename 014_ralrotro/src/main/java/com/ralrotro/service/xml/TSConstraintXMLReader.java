/*
 * Fills the constraint given through setConstraint with the id, optional name and optional
 * fulfilled flag from a constraint element. The manager reader sets a new constraint before each
 * call, so the constraint must be set first.
 */
package com.ralrotro.service.xml;

import com.ralrotro.graph.xml.TSXMLHelper;
import com.ralrotro.service.TSConstraint;
import com.ralrotro.util.xml.TSObjectNotFoundException;
import com.ralrotro.util.xml.TSXMLReader;
import com.ralrotro.util.xml.TSXMLUtilities;

import org.w3c.dom.Element;

/**
 * XML reader for the data shared by all constraints.
 *
 */
public class TSConstraintXMLReader extends TSXMLReader {

    
    private static final long serialVersionUID = -5891475305204753241L;
    
    
    private TSConstraint constraint;
    
    
    /**
     * Constructor.
     */
    public TSConstraintXMLReader() {
        super();
    }

    
    /**
     * This method simply reads the id, name and "fulfilled" attributes shared
     * by all constraints.
     */
    @Override
    public void processDOMElement(Element element) 
        throws TSObjectNotFoundException
    {
        // The id is parsed from the element and passed, together with the constraint, to setID
        // before the optional children are read.
        setID(TSXMLHelper.parseID(element), getConstraint());
        
        Element nameElement = TSXMLUtilities.findElement(element, "name");        
        // If there is no name child, the name already on the constraint is kept.
        if (nameElement != null) {
            getConstraint().setName(TSXMLHelper.parseStringValue(nameElement));
        }
        
        Element isFulfilledElement = TSXMLUtilities.findElement(element,
            "fulfilled");
        if (isFulfilledElement != null) {
            // Uses the field directly, which is the same object that getConstraint returns;
            // without a fulfilled child the current flag is kept.
            constraint.setFulfilled(TSXMLHelper
                .parseBooleanValue(isFulfilledElement));
        }
    }


    public TSConstraint getConstraint() {
        return constraint;
    }


    public void setConstraint(TSConstraint constraint) {
        this.constraint = constraint;
    }

}
