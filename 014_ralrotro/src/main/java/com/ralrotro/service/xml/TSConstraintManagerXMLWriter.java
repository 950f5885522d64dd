/*
 * Writes each constraint of the manager as a child of the given element. The tag for each child
 * comes from the constraint writer's getNameForConstraint, and the same writer then fills that
 * child. Both the manager and the constraint writer must be set before populateDOMElement is
 * called.
 */
package com.ralrotro.service.xml;

import com.ralrotro.service.TSConstraint;
import com.ralrotro.service.TSConstraintManager;
import com.ralrotro.util.xml.TSXMLUtilities;
import com.ralrotro.util.xml.TSXMLWriter;

import java.util.List;

import org.w3c.dom.Element;

/**
 * XML writer for writing a constraint manager in XML.
 *
 *
 */
public class TSConstraintManagerXMLWriter extends TSXMLWriter {
    
    private TSConstraintManager constraintManager;
    
    private TSConstraintXMLWriter constraintWriter;
    
    
    /**
     * Constructor.
     */
    public TSConstraintManagerXMLWriter() {
        super();
    }
    
    
    public TSConstraintManager getConstraintManager() {
        return constraintManager;
    }


    public void setConstraintManager(TSConstraintManager constraintManager) {
        this.constraintManager = constraintManager;
    }


    public TSConstraintXMLWriter getConstraintWriter() {
        return constraintWriter;
    }


    /**
     * 
     * @param writer the writer used for each constraint
     */
    public void setConstraintWriter(TSConstraintXMLWriter writer) {
        this.constraintWriter = writer;
        // A null writer throws a NullPointerException here, because setParent is called on the
        // stored field.
        this.constraintWriter.setParent(this);
    }


    /**
     * Writes the constraints to the given DOM element.
     */
    @Override
    public void populateDOMElement(Element element) {
        // Child elements follow the order of getConstraints(); an empty list leaves the element
        // without children.
        for (TSConstraint constraint : (List<TSConstraint>) constraintManager.getConstraints()) {
            Element constraintElement = TSXMLUtilities.createElement(constraintWriter
                .getNameForConstraint(constraint), element);
            // The single writer is reused, so setConstraint must come before populateDOMElement;
            // after the loop it still holds the last constraint.
            constraintWriter.setConstraint(constraint);
            constraintWriter.populateDOMElement(constraintElement);
        }
    }
    
    
}
