package com.ralrotro.visualization;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Reader;
import java.net.URL;
import java.util.HashMap;

/**
 * Reads the information (intended model document) that describes a license.
 */
public class ModelXmlReader extends AbstractXmlReader {

    /**
     * Creates a new XML reader.
     */
    public ModelXmlReader() {

        // Call super constructor.
        super();

        // The handlers are created after the super constructor. At this point the model is still
        // null, so the settings given to the sub-readers are null.
        initHandlers();

    }

    /**
     * Creates a new XML  reader that uses the specified reader object
     * as the input stream to read from.
     */
    public ModelXmlReader(
        Reader reader) {

        // Call super constructor.
        super(reader);

        initHandlers();

    }

    /**
     * Creates a new XML reader that uses the specified file object
     * as the input stream to read from.
     */
    public ModelXmlReader(
        File file) {

        // Call super constructor.
        super(file);

        initHandlers();

    }

    /**
     * Creates a new XML reader that uses the specified file name
     * as the input sream to read from.
     */
    public ModelXmlReader(
        String fileName) {

        // Call super constructor.
        super(fileName);

        initHandlers();

    }

    /**
     * Creates a new XML reader that uses the contents of the file located at
     * the specified URL as the input.
     */
    public ModelXmlReader(
        URL url) {

        // Call super constructor.
        super(url);

        initHandlers();

    }

    @Override
    public synchronized boolean read() throws FileNotFoundException, IOException {

        try {
            // This delegates to the base class. Both IOException types are passed on unchanged.
            return super.read();
        } catch (FileNotFoundException e) {
            // Re-throw exception.
            throw e;
        } catch (IOException e) {
            // Re-throw exception.
            throw e;
        }

    }

    /**
     * Initializes the handlers used by this reader.
     */
    private void initHandlers() {

        setFeatureReader(createFeatureReader());
        setGeneralReader(createGeneralReader());
        setParameterReader(createParameterReader());
        setStyleReader(createStyleReader());

        // This name is used by read() to pick the element that becomes the root for processXml.
        setName("license");

    }

    /**
     * Sets the feature reader.
     */
    public void setFeatureReader(
        XmlObjectLoader reader) {

        // The reader must not be null, since it is used right away.
        this.featureReader = reader;

        // Assign the parent.
        this.featureReader.setParent(this);

        // Assign settings.
        this.featureReader.setSettings(this.model);

    }

    /**
     * Sets the general reader.
     */
    public void setGeneralReader(
        GeneralSectionReader reader) {

        this.generalReader = reader;

        // Assign the parent.
        this.generalReader.setParent(this);

    }

    /**
     * Sets the parameter reader.
     */
    public void setParameterReader(
        PropertyDefaultNode reader) {

        this.parameterReader = reader;

        // Assign the parent.
        this.parameterReader.setParent(this);

        // Assign the property map.
        this.parameterReader.setPropertyMap(this.model);

    }

    /**
     * Sets the style reader.
     */
    public void setStyleReader(
        PropertyMap reader) {

        this.styleReader = reader;

        // Assign the parent.
        this.styleReader.setParent(this);

    }

    /**
     * Creates a new feature reader.
     */
    protected XmlObjectLoader createFeatureReader() {

        return new XmlObjectLoader();

    }

    /**
     * Creates a new reader for general parameters.
     */
    protected GeneralSectionReader createGeneralReader() {

        return new GeneralSectionReader();

    }

    /**
     * Creates a new parameter reader.
     */
    protected PropertyDefaultNode createParameterReader() {

        return new PropertyDefaultNode();

    }

    /**
     * Creates a new style reader.
     */
    protected PropertyMap createStyleReader() {

        return new PropertyMap();

    }

    @Override
    protected void assignModel(Object object) {

        // Objects other than FieldPropertyLoader are ignored and leave the current model in place.
        if (object instanceof FieldPropertyLoader) {
            setModel((FieldPropertyLoader) object);
        }

    }

    /**
     * Sets the model object to assign information to.
     */
    public synchronized void setModel(
        FieldPropertyLoader model) {

        // The sub-readers do not see the new model until processXml assigns it to them again.
        this.model = model;

    }

    /**
     * Returns the model object containing the information for this reader.
     */
    public synchronized FieldPropertyLoader getModel() {

        return this.model;

    }

    @Override
    public void processXml(
        org.w3c.dom.Element element) {

        // A model must be set before processing, because every sub-reader writes into it.
        if (this.model == null) {
            throw new IllegalArgumentException("No Model object defined for reading.");
        }

        org.w3c.dom.Node childNode; // current child node being processed

        // process feature Settings
        org.w3c.dom.Element featuresElement = appendChildElement(element, "features"); //$NON-NLS-1$
        if (featuresElement != null) {
            // The parent, settings and resolver are assigned again here, so the sub-readers use
            // the model that is current at processing time.
            this.featureReader.setParent(this);
            this.featureReader.setSettings(this.model);
            this.featureReader.setResolver(this.generalReader);

            org.w3c.dom.NodeList childrenNodeList = featuresElement.getChildNodes();
            for (int i = 0; i < childrenNodeList.getLength(); i++) {
                childNode = childrenNodeList.item(i);
                // Text, comment and other non-element children are skipped, as are elements with
                // any other name.
                if ((childNode instanceof org.w3c.dom.Element) && childNode.getNodeName().equals("options")) { //$NON-NLS-1$
                    org.w3c.dom.Element childElement = (org.w3c.dom.Element) childNode;
                    this.featureReader.processXml(childElement);
                }
            }
        }

        // Process default parameters
        org.w3c.dom.Element parametersElement = appendChildElement(element, "defaultParameters"); //$NON-NLS-1$
        if (parametersElement != null) {
            this.parameterReader.setParent(this);
            this.parameterReader.setPropertyMap(this.model);
            // The style reader serves as the schema for parameter values.
            this.parameterReader.setSchema(this.styleReader);

            org.w3c.dom.NodeList childrenNodeList = parametersElement.getChildNodes();
            for (int i = 0; i < childrenNodeList.getLength(); i++) {
                childNode = childrenNodeList.item(i);
                if ((childNode instanceof org.w3c.dom.Element) && childNode.getNodeName().equals("parameter")) { //$NON-NLS-1$
                    org.w3c.dom.Element childElement = (org.w3c.dom.Element) childNode;
                    this.parameterReader.processXml(childElement);
                }
            }
        }
    }

    // the object that holds all of the features
    private XmlObjectLoader featureReader;

    // the object that helps read some of the general options
    private GeneralSectionReader generalReader;

    // the object that helps read the default parameters
    private PropertyDefaultNode parameterReader;

    // the object that reads a style definition tree
    private PropertyMap styleReader;

    // the model object this reader assigns information to
    private FieldPropertyLoader model;

    public HashMap attributeMap;

}
