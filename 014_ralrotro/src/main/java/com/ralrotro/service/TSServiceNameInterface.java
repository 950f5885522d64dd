package com.ralrotro.service;

import com.ralrotro.service.xml.TSConstraintXMLReader;
import com.ralrotro.service.xml.TSConstraintXMLWriter;
import com.ralrotro.service.xml.TSServiceInputDataXMLReader;
import com.ralrotro.util.xml.TSMappingTable;
import com.ralrotro.util.xml.TSXMLReader;
import com.ralrotro.util.xml.TSXMLWriter;

import java.io.Serializable;

import org.w3c.dom.Element;

/**
 * This interface defines service behavior for handling the input of service options,
 * and service output. The implementor of this interface is assumed to be a 
 * static object which regroups all the methods necessary to process the service.
 * <p>
 * A TSServiceName will have a lot of information necessary for the UI to
 * display the service, like its name and the inputs and results. It 
 * will also be able to decode a character stream into options to be
 * injected into input data, an output data into a character stream to be
 * output on an external stream source. TSServiceName also keeps track of the
 * sub-implementation of service name, to provide quick access for the UI.
 * 
 */
public interface TSServiceNameInterface extends Serializable
{

    /**
     * Returns the service description object describing the service
     * associated with this name.
     * @return The service description object describing the service
     * associated with this name. Can be <code>null</code>.
     */
    TSServiceDescriptionReader getServiceDescription();

    /**
     * Returns the seralizer associated with this service.
     * @return The seralizer associated with this service. The method
     * can also return null if no serializer is associated with the
     * service.
     */
    TSSerializer getSerializer();

    /**
     * Returns the name of the service this TSServiceName object hold, without
     * taking into account if it has been redefined.
     * @return Returns the name of the service this TSServiceName object hold, without
     * taking into account if it has been redefined.
     */
    String getDefaultName();

    /**
     * This method is used to return the name of the service 
     * associated with this service constraint object. This
     * is the class name of the service class. 
     * @return The service class name. 
     */
    String getServiceClassName();

    /**
     * This method is used to return the name of the service 
     * associated with this service constraint object. This
     * is the fully-qualified class name of the service class. 
     * @return The full service class name. 
     */
    String getServiceFullClassName();

    /**
     * This method returns the XML writer for the service.
     * @return The XML writer for the service.
     */
    TSConstraintXMLWriter getConstraintWriter();
    
     /**
      * This method returns the XML reader for the service.
      * @return The XML reader for the service.
      */
    TSConstraintXMLReader getConstraintReader();

    /**
     * This method is used to read the constraint manager allowed by the
     * service and owned by the recordInputData provided as a parameter.
     * 
     * @param record 
     *              The XML node representing the constraint manager to
     *              read.
     * @param inputReader
     *              The input reader used to read the XML.
     */
    void readConstraintManager(Element record, TSServiceInputDataXMLReader inputReader);

    /**
     * This method returns a mapping table that holds all the enumerated values for
     * this service.
     * 
     * @return A mapping table that holds all the enumerated values for
     * This service.
     */
    TSMappingTable getEnumerationTable();

    /**
     * This method converts the specified value
     * to the corresponding string representation.
     * 
     * @param type the type of the object to convert.
     * @param object the object to convert.
     * @param writer The writer used to write references to objects.
     * 
     * @return the converted string of the input object.
     */
    String convertValueToString(String type, Object object, TSXMLWriter writer);

    /**
     * This method converts a string value to the corresponding object value.
     * 
     * @param type the type of the object to convert to.
     * @param object the object to convert.
     * @param reader the reader used to retrieve references
     * 
     * @return the object converted from the string value.
     */
    Object convertStringToValue(String type, String object, TSXMLReader reader);

    /**
     * This method is used to retrieve a string representation of the 
     * type of a mapped object.
     * @param object The object for which the type is being retrieved.
     * @return The string representation of the type of object being passed.
     * Or null is the type cannot be retrieved.
     */
    String getTypeString(Object object);

}
