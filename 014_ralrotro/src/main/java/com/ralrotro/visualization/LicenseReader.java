package com.ralrotro.visualization;

import com.ralrotro.licensing.TSLicense;
import com.ralrotro.licensing.TSLicenseIntegrityCheck;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Reader;
import java.net.URL;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads a license from XML.
 */
public class LicenseReader extends AbstractXmlReader {
    /**
	 * Creates an instance of <code>LicenseReader</code>.
	 */
	public LicenseReader() {
        // initialize runs after the superclass constructor. Handlers get whatever license is set
        // at this point, and processXml passes them the current one again.
        super();

        initialize();
    }

	/**
	 * Creates an instance of <code>LicenseReader</code>.
	 * @param in The reader to pull
	 *            text from.
	 */
	public LicenseReader(Reader in) {
        super(in);

        initialize();
    }

	/**
	 * Creates an instance of <code>LicenseReader</code>.
	 * @param file The file to pull text from.
	 */
	public LicenseReader(File file) {
        super(file);

        initialize();
    }

	/**
	 * Creates an instance of <code>LicenseReader</code>.
	 *
	 * @param fileName the name of the file to pull text from.
	 */
	public LicenseReader(String fileName) {
        super(fileName);

        initialize();
    }

	/**
	 * Creates an instance of <code>LicenseReader</code>.
	 * @param url The URL of the file to pull text from.
	 */
	public LicenseReader(URL url) {
        super(url);

        initialize();
    }

    /**
     * The expiration check runs after every read, whatever super.read returned, and requires a
     * license to be set.
     */
    @Override
    public synchronized boolean read() throws FileNotFoundException, IOException {

        boolean result = false;

        try {
            result = super.read();
        } catch (FileNotFoundException e) {
            throw e;
        } catch (IOException e) {
            throw e;
        }

        // "never" in any letter case means no expiration. Any other value must parse as a long, or
        // NumberFormatException is thrown.
        if(!getExpirationValue().equalsIgnoreCase("never"))
        {
            long expirationDate = Long.parseLong(getExpirationValue());
            
            // The license counts as expired once its last saved time reaches the expiration value,
            // including equality.
            if(license.getLastSavedTime() >= expirationDate )
            {
                expireLicense();
            }
        }

        return result;
    }

    private String getExpirationValue()
    {
        // This default is used when no expiration restriction exists. When there are several, the
        // last one wins.
        String expirationValue = "Never";

        for (LicenseChecker checkers : (List<LicenseChecker>) license.getRestrictions()) {
            if(checkers instanceof ExpirationDateRestriction)
              expirationValue = ((ExpirationDateRestriction)checkers).getLicense().toString();
        }

        return expirationValue;
    }

    private void expireLicense()
    {
        for (LicenseChecker checkers : (List<LicenseChecker>) license.getRestrictions()) {
            if(checkers instanceof ExpirationDateRestriction){
              ((ExpirationDateRestriction)checkers).setLicense(new ExpirationDate(new Date (Long.MIN_VALUE)));
              // The signature is recomputed after the change so that it covers the modified
              // restriction.
              license.setSignature(TSLicenseIntegrityCheck.getSignature(license));
              }
        }
    }

	/**
	 * Initializes the feature set, auxiliary, definition and restriction handlers.
	 */
	private void initialize() {
        // Each setter binds its handler to this reader; all except the aux handler also get the
        // license.
        setFeatureSetHandler(this.createFeatureSetHandler());
        setAuxHandler(this.createAuxHandler());
        setDefinitionHandler(this.createDefinitionHandler());
        setRestrictionHandler(this.createRestrictionHandler());

        // The root element of the XML must be named "license".
        setRootElementName("license");
    }

	/**
	 * Assigns a handler for parsing feature sets.
	 *
	 * @param handler The handler for parsing feature sets.
	 */
	public void setFeatureSetHandler(FeatureSetHandler handler) {
        featureSetHandler = handler;
        featureSetHandler.setReader(this);
        featureSetHandler.setLicense(license);
    }

	/**
	 * Assigns a handler for parsing auxiliary elements.
	 *
	 * @param handler The auxiliary handler.
	 */
	public void setAuxHandler(AuxHandler handler) {
        auxHandler = handler;
        auxHandler.setReader(this);
    }

	/**
	 * Assigns the given handler as the one to use for license definitions.
	 *
	 * @param handler The definition handler.
	 */
	public void setDefinitionHandler(LicenseRestrictionLoader handler) {
        definitionHandler = handler;
        definitionHandler.setReader(this);
        definitionHandler.setLicense(license);

    }

	/**
	 * Assigns the given handler as the one to use for license restrictions.
	 *
	 * @param handler The restriction handler.
	 */
	public void setRestrictionHandler (
            RestrictionHandler handler) {
        restrictionHandler = handler;
        restrictionHandler.setReader(this);
        restrictionHandler.setLicense(license);
    }

	/**
	 * Creates a handler to use for parsing feature sets.
	 *
	 * @return The final feature set handler.
	 */
    protected FeatureSetHandler createFeatureSetHandler() {
        return new FeatureSetHandler();
    }

	/**
	 * Creates a handler to use for parsing configuration parameters.
	 *
	 * @return The final configuration parameter handler.
	 */
    protected XmlObjectLoader createConfigHandler() {
        return new XmlObjectLoader();
    }

	/**
	 * Creates an auxiliary handler.
	 *
	 * @return The final auxiliary handler.
	 */
    protected AuxHandler createAuxHandler() {
        return new AuxHandler();
    }

	/**
	 * Creates a handler to use for parsing validation information.
	 *
	 * @return The final validation handler.
	 */
    protected GeneralSectionReader createValidationHandler() {
        return new GeneralSectionReader();
    }

	/**
	 * Creates a handler to use for parsing license definitions.
	 *
	 * @return The final definition handler.
	 */
    protected LicenseRestrictionLoader createDefinitionHandler() {
        return new LicenseRestrictionLoader();
    }

	/**
	 * Creates a handler to use for parsing license restrictions.
	 *
	 * @return The final restriction handler.
	 */
    protected RestrictionHandler createRestrictionHandler() {
        return new RestrictionHandler();
    }

    @Override 
	protected void assignModel(Object model) {
        // Models of any other type are ignored and leave the current license in place.
        if (model instanceof TSLicense) {
            setLicense((TSLicense) model);
        }
    }

	/**
	 * Sets the license associated with this reader.
	 *
	 * @param license The new license.
	 */
	public synchronized void setLicense(TSLicense license) {
        this.license = license;
    }

	/**
	 * Returns the license associated with this reader.
	 *
	 * @return The current license.
	 */
	public synchronized TSLicense getLicense() {
        return license;
    }

    @Override    
	public void processXml(Element rootElement) {
        if (license == null) 
        { 
            throw new IllegalArgumentException ("No Model object defined for reading.");
        }

        // get attributes from license element
        String id = XmlUtils.getStringAttribute("ID", rootElement);  
        long lastSaved = XmlUtils.getLongAttribute("lastSaved", rootElement); 
        String productName = XmlUtils.getStringAttribute("productName", rootElement);  
        String licenseName = XmlUtils.getStringAttribute("licenseName", rootElement);  
        String nextUpdate = XmlUtils.getStringAttribute("nextUpdate", rootElement); 
        String updatePeriod = XmlUtils.getStringAttribute("updatePeriod", rootElement); 
        boolean autoRegistrationAllowed = XmlUtils.getBooleanAttribute ("autoRegistrationAllowed", rootElement);
        String signature = XmlUtils.getStringAttribute("signature", rootElement); 
        String instanceID = XmlUtils.getStringAttribute("licenseServerInstanceID", rootElement); 
        String minimumServerVersion = XmlUtils.getStringAttribute("minimumServerVersion", rootElement); 
        boolean invalidated = XmlUtils.getBooleanAttribute("invalidated", rootElement);
        long created = XmlUtils.getLongAttribute("created", rootElement);  
        long perishPeriod = XmlUtils.getLongAttribute("perishPeriod", rootElement);
        long offlineTime = XmlUtils. getLongAttribute("offlineGracePeriod", rootElement);

        // set attributes into local license
        license.setID(id);  
        license.setLastSavedTime(lastSaved);
        license.setProductName(productName);   
        license.setLicenseName(licenseName);
        license.setAutoRegistrationAllowed (autoRegistrationAllowed); 
        // nextUpdate and updatePeriod arrive as strings. A value that is not a decimal long throws
        // NumberFormatException.
        license.setNextUpdate(Long.parseLong(nextUpdate));
        license.setUpdatePeriod(Long.parseLong(updatePeriod)); 
        license.setSignature(signature);
        license.setLicenseServerInstanceID(instanceID);  
        license.setInvalidated(invalidated);
        license.setCreationTime(created);
        license.setMinimumServerVersion(minimumServerVersion);  
        license.setPerishPeriod(perishPeriod);
        license.setOfflineGracePeriod(offlineTime);

        Element element = null;
        
        // process the features section
        element = getChildElement (rootElement, "features");
        // Each section is optional; a missing section adds nothing to the license.
        if (element != null) {
            featureSetHandler.setReader(this);
            featureSetHandler.setLicense(license);
            // The aux handler is attached to the feature set handler here, just before feature
            // sets are parsed.
            featureSetHandler.setAuxHandler(auxHandler);
        
            NodeList children = element.getChildNodes();

            for (int i = 0; i < children.getLength(); i++) {
                Node child = children.item(i);
                if (child instanceof Element) {
                    // Only featureSet children are passed on; text and other elements are skipped.
                    if (child.getNodeName().equals("featureSet")) {
                       Element featureSetElement = (Element) child;
                       featureSetHandler.processXml(featureSetElement);
                    }
                }
            }
        }

        // process the definitions section
        element = getChildElement(rootElement, "definitions");
        if (element != null) {
            definitionHandler.setReader(this);
            definitionHandler.setLicense(license);

            NodeList children = element.getChildNodes();

            for (int i = 0; i < children.getLength(); i++) {
                Node child = children.item(i);
                String name = child.getNodeName();

                if (child instanceof Element) {
                    // Only namedUsers and hostids elements are treated as definitions.
                    if ( (name.equals("namedUsers")) || (name.equals("hostids"))) { 
                        Element definitionElement = (Element) child;
                        definitionHandler.processXml(definitionElement);
                    }
                }
            }
        }

        // process the restrictions section
        element = getChildElement(rootElement, "restrictions");
        if (element != null) {
            restrictionHandler.setReader(this);
            restrictionHandler.setLicense(license);

            NodeList children = element.getChildNodes();

            for (int i = 0; i < children.getLength(); i++) {
                Node child = children.item(i);
                String name = child.getNodeName();

                // Accepted names are expirationDate, simultaneousInstancesPerUser,
                // userNameIsLoginName, namedUsers, hostids, invalidCentralRestriction,
                // concurrentUsage, unrestrictedNamedUsers and unrestrictedHostIDs.
                if(   (child instanceof Element && (
                          (name.equals("expirationDate")) ||
                          (name.equals("simultaneousInstancesPerUser")) ||
                          (name.equals("userNameIsLoginName")) ||
                          (name.equals("namedUsers") ||
                          (child.getNodeName().equals("hostids"))))) ||
                          (child.getNodeName().equals("invalidCentralRestriction")) ||
                          (child.getNodeName().equals("concurrentUsage")) ||
                          (child.getNodeName().equals("unrestrictedNamedUsers")) ||
                          (child.getNodeName().equals("unrestrictedHostIDs")) ) 
                {
                    Element restrictionElement = (Element) child;
                    restrictionHandler.processXml(restrictionElement);
                }
            }
        }

        // process the invalidates section
        
        element = getChildElement(rootElement, "invalidates");
        if (element != null) {
            NodeList children = element.getChildNodes();  
            for (int i = 0; i < children.getLength(); i++) {
                Node child = children.item(i);
                String name = child.getNodeName();

                if (child instanceof Element) {
                    // Each invalidLicense element adds its ID attribute to the license's
                    // invalidated list.
                    if ((name.equals("invalidLicense"))) {
                        Element invalidLicenseElement = (Element) child;
                        String invalidLicenseID = invalidLicenseElement.getAttribute ("ID");
                        license.addInvalidatedLicense (invalidLicenseID);
                    }
                }
            }
        }
    }

	/**
	 * Handles auxiliary elements.
	 */
	private AuxHandler auxHandler;

	/**
	 * Handles the parsing of feature sets.
	 */
	private FeatureSetHandler featureSetHandler;

    /**
	 * Handles parsing the definitions node.
	 */
	private LicenseRestrictionLoader definitionHandler;

	/**
	 * Handles parsing the restrictions node.
	 */
	private RestrictionHandler restrictionHandler;

	/**
	 * The license associated with this reader.
	 */
	private TSLicense license;

    public HashMap registry;

}
