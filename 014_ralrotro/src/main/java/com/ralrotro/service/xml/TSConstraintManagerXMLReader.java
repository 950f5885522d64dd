/*
 * Reads the child elements of a constraints element into a constraint manager. For each child
 * element, the tag name is looked up in the enumeration table of the service name held by the
 * parent input data reader. An instance of the matched class is then created, filled by the shared
 * constraint reader, added to the manager and marked valid or invalid. The manager and the
 * constraint reader must both be set before processDOMElement runs, and the parent must be a
 * TSServiceInputDataXMLReader.
 */
package com.ralrotro.service.xml;

import com.ralrotro.service.TSConstraint;
import com.ralrotro.service.TSConstraintManager;
import com.ralrotro.service.TSServiceName;
import com.ralrotro.util.xml.TSObjectNotFoundException;
import com.ralrotro.util.xml.TSXMLReader;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * XML reader for reading a constraint manager from XML.
 *
 *
 */
public class TSConstraintManagerXMLReader extends TSXMLReader {
    
    private static final long serialVersionUID = -5269538043923255825L;

    
    private TSConstraintManager constraintManager;
    
    private TSConstraintXMLReader constraintReader;
    
    
    /**
     * Constructor.
     */
    public TSConstraintManagerXMLReader() {
        super();
    }
    
    
    public TSConstraintManager getConstraintManager() {
        return constraintManager;
    }


    public void setConstraintManager(TSConstraintManager constraintManager) {
        this.constraintManager = constraintManager;
    }


    public TSConstraintXMLReader getConstraintReader() {
        return constraintReader;
    }


    public void setConstraintReader(TSConstraintXMLReader reader) {
        this.constraintReader = reader;
        // Links the constraint reader back to this reader as its parent; passing null throws a
        // NullPointerException here.
        constraintReader.setParent(this);
    }


    /**
     * Reads constraints from the given element node.
     */
    @Override
    public void processDOMElement(Element element) 
        throws TSObjectNotFoundException 
    {
        NodeList children = element.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node constraintNode = children.item(i);
            String constraintName = constraintNode.getNodeName();
            // Text, comment and other non-element children are skipped; their node name is read
            // but never used.
            if (constraintNode.getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }
            Element constraintElement = (Element)constraintNode;
            try {
                // The service name is fetched again for each child; a parent of any other type
                // throws a ClassCastException here.
                TSServiceInputDataXMLReader inputDataReader = 
                    (TSServiceInputDataXMLReader)getParent();
                TSServiceName serviceName = inputDataReader
                        .getServiceInputData().getServiceName();
                // Without a service name no constraint class can be resolved, so every child
                // element is skipped.
                if (serviceName == null) {
                    continue;
                }
                // A tag with no mapped type yields null, and that child is ignored.
                Class constraintClass = serviceName.getEnumerationTable()
                        .getTypeForName(constraintName);
                if (constraintClass != null) {
                    // Needs an accessible no-argument constructor; if instantiation fails, the
                    // catch blocks below skip that child with no message.
                    TSConstraint constraint = (TSConstraint)constraintClass
                            .newInstance();
                    constraintReader.setConstraint(constraint);
                    constraintReader.processDOMElement(constraintElement);
                    // The constraint is added only after its fields are read, and its valid flag
                    // is then set from its own checkValidity result.
                    constraintManager.addConstraint(constraint);
                    constraint.setValid(constraint.checkValidity());
                }
            } catch (IllegalAccessException ex) {
            } catch (InstantiationException ex) {
            }
        }
    }


}
