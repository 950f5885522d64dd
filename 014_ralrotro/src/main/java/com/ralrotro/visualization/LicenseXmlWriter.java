package com.ralrotro.visualization;

import com.ralrotro.licensing.TSFeatureSet;
import com.ralrotro.licensing.TSLicense;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.Writer;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This class is responsible for writing license XML documents. It uses DOM.
 */
public class LicenseXmlWriter extends LicenseWriter
{

  /**
   * Default constructor.
   */
  public LicenseXmlWriter()
  {
    super();

    // Every constructor calls initialize after super, so sub-writers exist before handle;
    // overridden create methods run before subclass fields are set.
    initialize();
  }


  /**
   * Initializing constructor that sets the Writer object to which the
   * license is to be written.
   *
   * @param out Output stream object.
   */
  public LicenseXmlWriter(Writer out)
  {
    super(out);

    initialize();
  }

  /**
   * Initializing constructor.
   *
   * @param filename Name of the file to open output stream.
   * @param append Append flag.
   * @param lock Lock flag.
   *
   * @throws FileNotFoundException if the file does not exist, or if the file
   * is not accessible for writing, or if the file is a directory.
   */
  public LicenseXmlWriter(String filename, boolean append, boolean lock)
  throws FileNotFoundException
  {
    super(filename, append, lock);

    initialize();
  }

  /**
   * Initializing constructor.
   *
   * @param filename Name of the file to open output stream.
   *
   * @throws FileNotFoundException if the file does not exist, or if the file
   * is not accessible for writing, or if the file is a directory.
   */
  public LicenseXmlWriter(String filename)
  throws FileNotFoundException
  {
    super(filename);

    initialize();
  }

  /**
   * Initializing constructor.
   *
   * @param file File to write to.
   * @param append Append flag.
   * @param lock Lock flag.
   *
   * @throws FileNotFoundException if the file is not meant for writing, or if the file is a directory.
   */
  public LicenseXmlWriter(File file, boolean append, boolean lock)
  throws FileNotFoundException
  {
    super(file, append, lock);

    initialize();
  }

  /**
   * Initializing constructor.
   *
   * @param file File to write to.
   *
   * @throws FileNotFoundException if the file is not meant for writing, or if the file is a directory.
   */
  public LicenseXmlWriter(File file)
  throws FileNotFoundException
  {
    super(file);

    initialize();
  }

  /**
   * Initializes member data.
   */
  private void initialize()
  {
    // Each setter also makes this writer the parent of the new sub-writer; a null from a create
    // method throws NullPointerException there.
    setFeatureWriter(createFeatureWriter());
    setInfoWriter(createInfoWriter());
    setDefinitionWriter(createDefinitionWriter());
    setRestrictionWriter(createRestrictionWriter());

    setRootElementName("license");
    setAutoFlush(false);
  }

  /**
   * @param featureWriter The writer for feature sets.
   */
  protected void setFeatureWriter(FeatureSetWriter featureWriter)
  {
    this.featureWriter = featureWriter;
    this.featureWriter.setParentWriter(this);
  }

  /**
   *
   * @return a new FeatureSetWriter.
   */
  protected FeatureSetWriter createFeatureWriter()
  {
    return new FeatureSetWriter();
  }

  /**
   * @param infoWriter The writer for single features.
   */
  protected void setInfoWriter(FeatureWriter infoWriter)
  {
    this.infoWriter = infoWriter;
    this.infoWriter.setParentWriter(this);
  }
  
  /**
   * @param definitionWriter The writer for definitions.
   */
  protected void setDefinitionWriter(
          LicenseSlotWriter definitionWriter)
  {
    this.definitionWriter = definitionWriter;
    this.definitionWriter.setParentWriter(this);
  }


  /**
   * @param restrictionWriter The writer for restrictions.
   */
  protected void setRestrictionWriter(LicenseNode restrictionWriter)
  {
    this.restrictionWriter = restrictionWriter;
    this.restrictionWriter.setParentWriter(this);
  }

  protected FeatureWriter createInfoWriter()
  {
    return new FeatureWriter();
  }
  /**
   * @return a new LicenseSlotWriter.
   */
  protected LicenseSlotWriter createDefinitionWriter()
  {
    return new LicenseSlotWriter();
  }


  /**
   * @return a new LicenseNode.
   */
  protected LicenseNode createRestrictionWriter()
  {
    return new LicenseNode();
  }



  // --------------------------------------------------------------------
  // Protected methods
  // --------------------------------------------------------------------

  /**
   * Writes the license's features, definitions and restrictions.
   *
   * @param element The element to which the license contents will apply.
   */
  @Override
  public void handle(Element element)
  {
    // Needs a license from setLicense or writeBody; without one, handle throws
    // IllegalArgumentException.
    if ( this.license != null )
    {
      Document document = element.getOwnerDocument();

      // Write features.
      Element featuresElement = document.createElement("features");
      // Sections are written in the order features, definitions, restrictions, invalidates, and
      // each container element appears even when its list is empty.
      element.appendChild(featuresElement);

      List featureSets = license.getFeatureSets();

      // Re-set on every call so a replaced infoWriter is used by the feature set writer.
      this.featureWriter.setParentWriter(this);
      this.featureWriter.setFeatureWriter(this.infoWriter);

      for (int i = 0; i < featureSets.size(); i++)
      {
        // One writer is reused for every set and reconfigured before each handle.
        this.featureWriter.setFeatureSet((TSFeatureSet) featureSets.get(i));
        this.featureWriter.handle(featuresElement);
      }

      // Write license database fields (definitions and values).
      Element definitionsElement = document.createElement("definitions");
      element.appendChild(definitionsElement);

      List definitions = this.license.getDefinitions();
      for (Object definition : definitions) {
        // Every list element must be of the cast type, otherwise ClassCastException.
        final LicenseSlotDefinition def = (LicenseSlotDefinition) definition;
        this.definitionWriter.setSlotManager(def);
        this.definitionWriter.handle(definitionsElement);
      }

      // Write restrictions.
      Element restrictionsElement = document.createElement("restrictions");
      element.appendChild(restrictionsElement);

      List restrictions = license.getRestrictions();
      for (Object restriction : restrictions) {
        final LicenseChecker object = (LicenseChecker) restriction;
        this.restrictionWriter.setLicenseObject(object);
        this.restrictionWriter.handle(restrictionsElement);
      }

      // Write invalidated licenses.
      Element invalidatesElement = document.createElement("invalidates");
      element.appendChild(invalidatesElement);

      List invalidLicenseIDs = this.license.getInvalidatedLicenseIDs();
      for (Object invalidLicenseIDObj : invalidLicenseIDs) {
        final String invalidLicenseID = (String) invalidLicenseIDObj;
        Element invalidLicenseElement = document.createElement("invalidLicense");
        invalidatesElement.appendChild(invalidLicenseElement);
        // Each ID must be decimal text within int range, e.g. "42" gives ID="42"; other text
        // throws NumberFormatException.
        XmlUtils.setIntAttribute("ID", new Integer(invalidLicenseID).intValue(), invalidLicenseElement);
      }
    }
    else
    {
      throw new IllegalArgumentException("No Model object defined for writing.");
    }
  }

  @Override
  protected void writeBody(Object o)
  {
    // Objects that are not TSLicense are ignored, leaving the previous license in place.
    if ( o instanceof TSLicense )
    {
      this.license = (TSLicense) o;
    }
  }

  public synchronized TSLicense getLicense()
  {
    return this.license;
  }

  public synchronized void setLicense(TSLicense license)
  {
    this.license = license;
  }

  @Override
  protected String getId()
  {
    // These getters need a license set; with none they throw NullPointerException.
    return this.license.getID();
  }

  @Override
  protected String getLastSaved()
  {
    // Appending "" gives the decimal text of the number, e.g. 1000 becomes "1000".
    return this.license.getLastSavedTime() + "";
  }

  @Override
  protected String getProductName()
  {
    return this.license.getProductName();
  }

  @Override
  protected String getVersion()
  {
    return LicenseXmlTags.formatVersion;
  }

  @Override
  protected String getProduct()
  {
    return LicenseXmlTags.licenseServerType;
  }

  @Override
  protected String getEdition()
  {
    return LicenseXmlTags.jspType;
  }

  @Override
  protected String getSignature()
  {
    return this.license.getSignature();
  }

  @Override
  protected String getLicenseServerInstanceId()
  {
    return this.license.getLicenseServerInstanceID();
  }

  @Override
  protected boolean isInvalidated()
  {
    return this.license.isInvalidated();
  }

  @Override
  protected long getCreated()
  {
    return this.license.getCreationTime();
  }

  @Override
  protected long getPerishPeriod()
  {
    return this.license.getPerishPeriod();
  }

  @Override
  protected long getOfflineGracePeriod()
  {
    return this.license.getOfflineGracePeriod();
  }

  @Override
  protected String getMinimumServerVersion()
  {
    return this.license.getMinimumServerVersion();
  }

  @Override
  protected String getLicenseName()
  {
    return this.license.getLicenseName();
  }

  @Override
  protected String getNextUpdate()
  {
    return this.license.getNextUpdate() + "";
  }

  @Override
  protected String getUpdatePeriod()
  {
    return this.license.getUpdatePeriod() + "";
  }

  @Override
  protected boolean isAutoRegistrationAllowed()
  {
    return this.license.isAutoRegistrationAllowed();
  }


  private TSLicense license;

  private FeatureSetWriter featureWriter;

  private FeatureWriter infoWriter;

  private LicenseSlotWriter definitionWriter;

  private LicenseNode restrictionWriter;

}
