package com.ralrotro.service.xml;

import com.ralrotro.common.ExtendedLinkedList;
import com.ralrotro.common.SizedHashtable;
import com.ralrotro.graph.TSChildGraphForestEdge;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.service.TSServiceInputData;
import com.ralrotro.service.TSServiceName;
import com.ralrotro.util.TSSystem;
import com.ralrotro.util.option.TSConstrainedOptionItemDescription;
import com.ralrotro.util.option.TSOptionItemDescription;
import com.ralrotro.util.xml.TSObjectNotFoundException;
import com.ralrotro.util.xml.TSTopLevelXMLReader;
import com.ralrotro.util.xml.TSXMLUtilities;

import java.io.File;
import java.io.Reader;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * This class is responsible for reading the specifications for the input data 
 * from the service request XML file. This includes reading of the
 * service name, option defaults, options and constraints.
 *
 *
 */
public class TSServiceInputDataXMLReader extends TSTopLevelXMLReader {
    
    
    private static final long serialVersionUID = -801510032711507389L;

    TSServiceInputData serviceInputData;
    
    String identifier;
    
    boolean usingLatestDefaults;
    
    
    /**
     * Default constructor.
     */
    public TSServiceInputDataXMLReader() {
        initialize(null);
    }


    /**
     * Constructor.
     *
     * @param identifier the identifier of this reader.
     */
    public TSServiceInputDataXMLReader(String identifier) {
        initialize(identifier);
    }


    /**
     * Constructor.
     *
     * @param reader a TSServiceInputData input stream.
     * @param identifier the identifier of this reader.
     */
    public TSServiceInputDataXMLReader(Reader reader, String identifier) {
        super(reader);
        initialize(identifier);
    }
    
    /**
     * Constructor.
     *
     * @param reader a TSServiceInputData input stream.
     */
    public TSServiceInputDataXMLReader(Reader reader) {
        super(reader);
        initialize(null);
    }


    /**
     * Constructor.
     *
     * @param serviceInputDataFile raw TSServiceInputData data in a file.
     * @param identifier the identifier of this reader.
     */
    public TSServiceInputDataXMLReader(File serviceInputDataFile, String identifier) {
        super(serviceInputDataFile);
        initialize(identifier);
    }


    /**
     * Constructor.
     *
     * @param serviceInputDataFile raw TSServiceInputData data in a file.
     */
    public TSServiceInputDataXMLReader(File serviceInputDataFile) {
        super(serviceInputDataFile);
        initialize(null);
    }


    /**
     * Constructor.
     *
     * @param serviceInputDataLocation a <code>String</code> directing to the location where the TSServiceInputData data is present or would be located. The path is local.
     * @param identifier the identifier of this reader.
     */
    public TSServiceInputDataXMLReader(String serviceInputDataLocation, String identifier) {
        super(serviceInputDataLocation);
        initialize(identifier);
    }


    /**
     * Constructor.
     *
     * @param serviceInputDataLocation a <code>URL</code> directing to the location where the TSServiceInputData data is present or would be located. The path may be local or network-based.
     */
    public TSServiceInputDataXMLReader(URL serviceInputDataLocation) {
        super(serviceInputDataLocation);
        initialize(null);
    }


    /**
     * Constructor.
     *
     * @param serviceInputDataLocation a <code>URL</code> directing to the location where the TSServiceInputData data is present or would be located. The path may be local or network-based.
     * @param identifier the identifier of this reader.
     */
    public TSServiceInputDataXMLReader(URL serviceInputDataLocation, String identifier) {
        super(serviceInputDataLocation);
        initialize(identifier);
    }


    /**
     * Initializes reader.
     *
     * @param identifier the identifier of this reader.
     */
    private void initialize(String identifier) {
        // A null identifier is filled in later by setServiceInputData.
        this.identifier = identifier;
        setTagName("serviceInput");
    }


    /**
     * Sets the object to be read as the service input data.
     * This must be a TSServiceInputData object.
     */
    @Override
     protected void setObjectToRead(Object object) {
        // Anything other than TSServiceInputData is ignored without error.
        if (object instanceof TSServiceInputData) {
            setServiceInputData((TSServiceInputData)object);
        }
    }


    /**
     * Parses the service name and optional product.
     *
     * @param serviceInputElement
     */
    protected void parseServiceName(Element serviceInputElement) {
        // Parse the service name and product.
        if (getServiceInputData() 
            != null && getServiceInputData().getServiceName() == null) 
        {
            // Reached only when input data is set and has no service name, so a name already set
            // is never replaced.
            TSServiceName layoutServiceName = null;
            TSServiceName serviceName = null;
            try {
                // Each class is loaded by reflection. If loading or reading a field fails, that
                // name stays null.
                TSSystem.useReflection("com.ralrotro.service.layout.TSLayoutServiceName");
                Class clazz = Class
                    .forName("com.ralrotro.service.layout.TSLayoutServiceName");
                java.lang.reflect.Field[] fields = clazz.getFields();
                for (int i = 0; i < fields.length; i++) {
                    java.lang.reflect.Field field = fields[i];
                    if ((field.getModifiers() & java.lang.reflect.Modifier.STATIC) != 0) {
                        layoutServiceName = (TSServiceName)field.get(null);
                    }
                }
            } catch (Exception ex) {
            }
            try {
                TSSystem.useReflection("com.ralrotro.visualization.sx");
                Class clazz = Class
                    .forName("com.ralrotro.visualization.sx");
                java.lang.reflect.Field[] fields = clazz.getFields();
                for (int i = 0; i < fields.length; i++) {
                    java.lang.reflect.Field field = fields[i];
                    if ((field.getModifiers() & java.lang.reflect.Modifier.STATIC) != 0) {
                        serviceName = (TSServiceName)field.get(null);
                    }
                }
            } catch (Exception ex) {
            }
            // With both names available, the "type" attribute chooses. A missing or unmatched type
            // falls back to layout with a warning. With only one available, it is used whatever
            // the attribute says. With neither, the name stays null and options and constraints
            // are skipped later.
            if (serviceName != null && layoutServiceName != null) {
                String serviceNameAttribute = TSXMLUtilities 
                    .parseStringAttribute("type", serviceInputElement);
                if (layoutServiceName.getDefaultName().equals(serviceNameAttribute)) {
                    serviceInputData.setServiceName(layoutServiceName);
                } else if (serviceName.getDefaultName().equals(serviceNameAttribute)) {
                    serviceInputData.setServiceName(serviceName);
                } else {
                    // Assume the Layout product if the product is not specified.
                    serviceInputData.setServiceName(layoutServiceName);
                    TSSystem.println("Warning: product not specified, assuming layout product", TSSystem.DEBUG_WARNING);
                }
            } else if (layoutServiceName != null){
                serviceInputData.setServiceName(layoutServiceName);
            } else if (serviceName != null) {
                serviceInputData.setServiceName(serviceName);
            }
        }
    }


    protected void parseOptions(Element serviceInputElement) {
        List optionElements = 
            TSXMLUtilities.getChildrenByName("option", serviceInputElement);
        for (Iterator iter = optionElements.iterator(); iter.hasNext();) {
            Element optionElement = (Element) iter.next();
            String context = TSXMLUtilities.parseStringAttribute("context", 
                optionElement);
            Object contextObject = null;
            // The context "none" applies the option with a null target object.
            if (!"none".equals(context)) {
                contextObject = getObject(context);
                if (contextObject == null) {
                    // Since parseOptions declares no throws clause, this exception is unchecked.
                    // It stops the remaining options and the constraints from being read.
                    throw new TSObjectNotFoundException(context);
                }
            }
            applyOption(optionElement, contextObject);
        }
    }


    protected void parseConstraints(Element input) {
        // Parse the constraints, if applicable for the product.
        Element constraintsElement = TSXMLUtilities.findElement(input, "constraints");
        // check to see if the service name has been set because it is required
        // by the TSConstraintManagerXMLReader and its sub-reader
        TSServiceName serviceName = getServiceInputData().getServiceName();
        if (constraintsElement != null && serviceName != null) {
            serviceName.readConstraintManager(constraintsElement, this);
        }
    }


    /**
     * Overrides the method to support settings applicable outside the data structures.
     *
     * @param serviceInputElement the XML DOM element.
     * @exception TSObjectNotFoundException if object not found.
     */
    @Override
    public void processDOMElement(Element serviceInputElement)
            throws TSObjectNotFoundException {
        // Order matters. The service name comes first, since defaults, options and constraints all
        // look it up. Defaults come before options, so explicit options are applied last and
        // override them.
        parseServiceName(serviceInputElement);

        // With usingLatestDefaults set, the defaults stored in the XML are skipped entirely.
        if (! isUsingLatestDefaults()) {
            applyDefaults(serviceInputElement);
        }
        parseOptions(serviceInputElement);
        parseConstraints(serviceInputElement);
    }


    private void applyDefaults(Element serviceInputElement) {
        // Apply the default options.
        Element defaultsElement = 
            TSXMLUtilities.findElement(serviceInputElement, "defaults");
        if (defaultsElement != null 
            && getServiceInputData().getServiceName() != null) {
            // Get the option defaults as xml elements and store them in a map
            // by type.
            List optionDefaultsElements = TSXMLUtilities.getChildrenByName(
                "optionDefaults", defaultsElement);
            Map optionDefaultTable = 
                new SizedHashtable(optionDefaultsElements.size());
            for (Iterator iter = optionDefaultsElements.iterator(); 
                    iter.hasNext();) {
                Element optionDefaultsElement = (Element) iter.next();
                String type = TSXMLUtilities.parseStringAttribute("type", 
                    optionDefaultsElement);
                // Keyed by the type attribute. A repeated type replaces the earlier block.
                optionDefaultTable.put(type, optionDefaultsElement);
            }
            // Loop through all objects and apply the applicable default 
            // options to them.
            List l = openInputStream();
            for (Iterator iter = l.iterator(); iter.hasNext();) {
                Object graphObject = iter.next();
                String type = getServiceInputData().getServiceName()
                        .getTypeString(graphObject);
                // Objects whose type string is null, or that have no matching block, keep their
                // options.
                if (type != null) {
                    Element optionDefaultsElement = (Element) optionDefaultTable
                            .get(type);
                    if (optionDefaultsElement != null) {
                        List optionDefaultElements = TSXMLUtilities
                            .getChildrenByName("optionDefault",
                                optionDefaultsElement);
                        for (Iterator iter2 = optionDefaultElements.iterator(); 
                                iter2.hasNext();) {
                            Element optionDefaultElement = 
                                (Element) iter2.next();
                            applyOption(optionDefaultElement, graphObject);
                        }
                    }
                }
            }
        }
    }


    /**
     * Collects top-level graph objects, leaving out TSChildGraphForestEdge instances. Only these
     * receive defaults.
     */
    private List openInputStream() {
        List list = new ExtendedLinkedList();
        for (Iterator iter = getTopLevelObjectTable().getValues().iterator(); 
                iter.hasNext();) {
            Object graphObject = iter.next();
            if (graphObject instanceof TSGraphObject
                && !(graphObject instanceof TSChildGraphForestEdge)) 
            {
                list.add(graphObject);
            }
        }
        return list;
    }


    private void applyOption(Element optionElement, Object graphObject) {
        String optionName = 
            TSXMLUtilities.parseStringAttribute("name", optionElement);
        String optionValue = 
            TSXMLUtilities.parseStringAttribute("value", optionElement);
        TSServiceName serviceName = getServiceInputData().getServiceName();
        if (serviceName != null) {
            TSConstrainedOptionItemDescription optionDescription = (TSConstrainedOptionItemDescription)serviceName
                    .getServiceDescription().getInputDescription()
                    .getItem(optionName);
            // Option names the service does not describe are ignored.
            if (optionDescription != null) {
                Object optionObject = 
                    convertOptionValue(optionValue, optionDescription);
                Object currValue = 
                    getServiceInputData().getValue(graphObject, optionName);
                boolean useDefault = TSSystem.equals(optionObject, 
                    optionDescription.getDefault());
                // A value equal to the description's default is stored only to replace a different
                // current value. Example: with default 10 and stored 20, an XML value of 10 sets
                // 10. With nothing stored, an XML value of 10 stores nothing.
                if (!useDefault || (currValue != null && !TSSystem
                        .equals(optionObject, currValue))) {
                    getServiceInputData().setOption(graphObject, optionName, 
                        optionObject);
                }
            }
        }
    }


    private Object convertOptionValue(String optionValue, 
            TSOptionItemDescription description) {
        Object optionObject = null;
        // Enumerated options convert through their description. Others convert by type through the
        // service name, and yield null when no service name is set.
        if (description.getEnumsTable() != null) {
            optionObject = description.convertStringToValue(optionValue);
        } else {
            TSServiceName serviceName = getServiceInputData().getServiceName();
            if (serviceName != null) {
                optionObject = serviceName.convertStringToValue(description
                        .getType(), optionValue, this);
            }
        }
        return optionObject;
    }


    /**
     * Returns the TSServiceInputData to be populated from the input data
     * file or stream to be read.
     *
     * @return serviceInputData The TSServiceInputData for this sequence.
     */
    public final TSServiceInputData getServiceInputData() {
        return serviceInputData;
    }


    /**
     * Sets the TSServiceInputData to be populated from the input data
     * file or stream to be read.
     *
     * @param serviceInputData the TSServiceInputData for this sequence.
     */
    public void setServiceInputData(TSServiceInputData serviceInputData) {
        this.serviceInputData = serviceInputData;
        // The identifier is derived only when none was given: the service name's default name,
        // else "serviceInput". A null argument throws NullPointerException in that case.
        if (identifier == null) {
            TSServiceName serviceName = this.serviceInputData
                .getServiceName();
            if (serviceName != null) {
                identifier = serviceName.getDefaultName();
            } else {
                identifier = "serviceInput";
            }
        }
    }
    
    
    /**
     * The identfier attribute.
     * 
     * @return  the identfier attribute
     */
    @Override
    public String getIdentifier() {
        return identifier;
    }


    /**
     * Sets the identifier.
     * 
     * @param identifier        the identfier
     */
    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }
    
    
    /**
     * Indicates whether a service should use the server's default options 
     * instead of stored default options.
     * 
     * @return     a Boolean 
     */
    public boolean isUsingLatestDefaults() {
        return usingLatestDefaults;
    }

    
    /**
     * Sets the usingLatestDefaults indicator.
     * 
     * @param usingLatestDefaults a Boolean
     */
    public void setUsingLatestDefaults(boolean usingLatestDefaults) {
        this.usingLatestDefaults = usingLatestDefaults;
    }

    
}
