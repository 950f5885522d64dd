package com.ralrotro.visualization;

import com.ralrotro.licensing.TSLicenseRuntimeException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.Authenticator;
import java.net.PasswordAuthentication;
import java.net.URL;
import java.net.URLConnection;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Reads XML files for different purposes (ex: layout, style).
 */
public abstract class AbstractXmlReader extends ConfigNode implements ErrorHandler {

    /**
     * Creates a new reader object.
     */
    public AbstractXmlReader() {
    }

    /**
     * Creates a new reader object that uses the
     * specified reader object as the input stream to read from.
     */
    public AbstractXmlReader(
        Reader reader) {

        this.reader = reader;

    }

    /**
     * Creates a new reader object that uses the
     * specified file object as the input stream to read from.
     */
    public AbstractXmlReader(
        File file) {

        this.file = file;

    }

    /**
     * Creates a new reader object that uses the
     * specified file name as the input stream to read from.
     */
    public AbstractXmlReader(
        String fileName) {

        this.file = new File(fileName);

    }

    /**
     * Creates a new reader object that uses the contents of the file located at
     * the specified URL as the input.
     */
    public AbstractXmlReader(
        URL url) {

        this.url = url;

    }

    /**
     * Returns the reader object to read from.
     */
    public Reader getReader() {

        return this.reader;

    }

    /**
     * Sets the reader to read from.
     */
    public void setReader(
        Reader reader) {

        this.reader = reader;

    }

    /**
     * Sets the file to read from.
     */
    public void setFile(
        File file) {

        this.file = file;

    }

    /**
     * Returns the file to read from.
     */
    public File getFile() {

        return this.file;

    }

    /**
     * Sets the file name of the file to read from.
     */
    public void setFileName(
        String filename) throws FileNotFoundException {

        if (filename == null) {
            setFile((File) null);
        } else {
            setFile(new File(filename));
        }

    }

    /**
     * Returns the URL to read from.
     */
    public URL getUrl() {

        return this.url;

    }

    /**
     * Sets the URL to read from.
     */
    public void setUrl(
        URL url) {

        this.url = url;

    }

    /**
     * Initiates reading of the input stream (reader, file or URL) based
     * on whichever input object has been set.
     * <p>
     * 
     * @return <code>true</code> if reading was successful and the reader
     *         was able to load the information from the stream or file.
     *         Otherwise it is <code>false</code>.
     */
    public boolean read() throws FileNotFoundException, IOException, TSLicenseRuntimeException {

        // Child readers, which have a parent, never parse and always return false.
        boolean success = false;

        // If this reader does not have a parent (i.e., it is the main one),
        // then
        // continue with the read.
        if (getParent() == null) {

            try {

                // Parse the Document.
                org.w3c.dom.Document document = null;

                // Use the set reader.
                Reader reader = getReader();
                if (reader != null) {
                    try {
                        // Parse failures from the reader are dropped so that the file or URL can
                        // be tried next.
                        document = XmlUtil.parseDocument(this, reader);
                    } catch (org.xml.sax.SAXParseException spe) {
                    } catch (java.lang.reflect.InvocationTargetException ite) {
                    } catch (java.io.CharConversionException cce) {
                    }
                }

                // Use the stream otherwise.
                if (document == null) {

                    // Ensure that the file object can be read.
                    if ((getFile() != null) && (!getFile().canRead())) {
                        // An unreadable file raises an error instead of being silently skipped.
                        throw new IOException("Invalid file name " + getFile().getAbsolutePath());
                    } else {

                        // Create the input stream reader.
                        try {
                            // The file or URL content is always decoded as UTF-8, whatever the XML
                            // declaration says.
                            document = XmlUtil.parseDocument(this,
                                new BufferedReader(
                                    new InputStreamReader(openInputStream(), "UTF-8")));
                        } catch (org.xml.sax.SAXParseException spe) {
                        } catch (java.lang.reflect.InvocationTargetException ite) {
                        } catch (java.io.CharConversionException cce) {
                        } catch (java.io.IOException ioe) {
                        }

                    }
                }

                if (document != null) {
                    // Read software version
                    NamedNodeMap attMap = document.getElementsByTagName("TSI").item(0).getAttributes();
                    Node versionNode = attMap.getNamedItem("version");
                    Node productNode = attMap.getNamedItem("product");
                    Node editionNode = attMap.getNamedItem("edition");

                    String version = null;
                    if (versionNode != null) {
                        version = versionNode.getNodeValue();
                    }

                    String product = null;
                    if (productNode != null) {
                        product = productNode.getNodeValue();
                    }

                    String edition = null;
                    if (editionNode != null) {
                        edition = editionNode.getNodeValue();
                    }

                    // Find the root element to which to assign the information
                    // in this reader.
                    Element rootElement = document.getDocumentElement();
                    // if the name (ID) has been set for this XML reader.
                    if (getName() != null) {
                        rootElement = ElementResolver.resolve(rootElement, getName());
                    }

                    boolean newerError = false;
                    if ((version != null) && (getSoftwareVersion() != null)) {
                        // Versions are compared with String.compareTo, character by character.
                        // getSoftwareVersion returns null here, so the check applies only where it
                        // is overridden.
                        if (version.compareTo(getSoftwareVersion()) > 0) {
                            if (newerError == false) {
                                System.out.println("Warning: this XML file was saved with newer software, problems are possible during loading");
                                newerError = true;
                            }
                        }
                    }
                    // A newer file is still processed unless isRejectNewerVersion is set. When it
                    // is set, read returns false without calling processXml.
                    if ((!isRejectNewerVersion()) || (!newerError)) {
                        // Call xml processor.
                        processXml(rootElement);
                        // Reading is complete.
                        success = true;
                    }
                }
            } catch (java.io.UnsupportedEncodingException uee) {
            } catch (ClassNotFoundException cnfe) {
            } catch (InstantiationException ie) {
            } catch (IllegalAccessException iae) {
            } catch (NoSuchMethodException nsme) {
            } catch (SAXException se) {
            }

        }

        return success;

    }

    /**
     * Opens the input stream.
     */
    private InputStream openInputStream() throws IOException {

        InputStream inputStream = null;

        // First try the file.
        if (getFile() != null) {
            // A file takes priority over a URL when both are set.
            inputStream = new FileInputStream(getFile());
        }
        // Try the url.
        else if (getUrl() != null) {

            // Create the connection.
            URLConnection connection = url.openConnection();

            // Setup the proxy authentication if they have been set.
            String proxyUser = System.getProperty("http.proxyUser"); //$NON-NLS-1$
            String proxyPass = System.getProperty("http.proxyPassword"); //$NON-NLS-1$
            if ((proxyUser != null) && (!proxyUser.equals("")) && (proxyPass != null) && (!proxyPass.equals("")) //$NON-NLS-1$ //$NON-NLS-2$
            ) {
                // This replaces the process-wide default Authenticator, which affects every later
                // connection in the JVM.
                Authenticator.setDefault(new Authenticator() {
                    public PasswordAuthentication getPasswordAuthentication() {
                        return new PasswordAuthentication(proxyUser, proxyPass.toCharArray());
                    }
                });
            }

            // Set up the timeouts for connect and  reads (in ms).
            connection.setReadTimeout(25000);
            // Both timeouts are 25000 ms, which is 25 seconds.
            connection.setConnectTimeout(25000);

            // Open the connection.
            inputStream = connection.getInputStream();

        }

        return inputStream;
    }

    /**
     * Checks if this object is operating in strict mode.
     */
    public boolean isStrict() {

        return this.strict;

    }

    /**
     * Sets the strict mode of this object.
     */
    public void setStrict(
        boolean strict) {

        this.strict = strict;

    }

    /**
     * Checks if this object is set to validate the input XML file.
     */
    public boolean isValidate() {

        return this.validate;

    }

    /**
     * Sets whether the XML input is validated against its schema or
     * not.
     */
    public void setValidate(
        boolean validate) {

        this.validate = validate;

    }

    /**
     * Reports a validation error as a {@link TSLicenseRuntimeException}.
     */
    @Override
    public void error(SAXParseException e) throws SAXException {
        
        // Recoverable parse errors are made fatal by throwing, which stops parsing.
        TSLicenseRuntimeException ex = new TSLicenseRuntimeException("Error encountered during validation at line #" + e.getLineNumber() + ", column #" + e.getColumnNumber() + ": " + e.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
        ex.setOriginalException(e);
        throw ex;
    }

    /**
     * Reports a fatal validation error as a {@link TSLicenseRuntimeException}.
     */
    @Override
    public void fatalError(SAXParseException e) throws SAXException {
        
        TSLicenseRuntimeException ex = new TSLicenseRuntimeException("Fatal error encountered during validation at line #" + e.getLineNumber() + ", column #" + e.getColumnNumber() + ": " + e.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
        ex.setOriginalException(e);
        throw ex;
    }

    /**
     * Prints a validation warning.
     */
    @Override
    public void warning(SAXParseException e) throws SAXException {
        
        System.out.println("Warning encountered during validation" + "at line #" //$NON-NLS-1$ //$NON-NLS-2$
            + e.getLineNumber() + ", column #" //$NON-NLS-1$
            + e.getColumnNumber() + ": " //$NON-NLS-1$
            + e.getMessage());

    }

    /**
     * Returns the name of the source that this reader reads from.
     */
    public String getSourceName() {

        return this.sourceName;

    }

    /**
     * Sets the name of the source that this reader reads from.
     */
    public void setSourceName(
        String sourceName) {

        this.sourceName = sourceName;

    }

    /**
     * Assigns the resolved object to whatever model the reader is supposed
     * to read to.
     */
    protected abstract void assignModel(
        Object object);

    /**
     * Returns the product name.
     */
    public String getProductName() {

        // Subclasses override this. The base implementation returns null.
        return null;

    }

    /**
     * Returns the software version.
     */
    protected String getSoftwareVersion() {

        return null;

    }

    /**
     * Returns the root element tag name.
     */
    protected String getRootElementName() {

        return getName();

    }

    /**
     * Sets the tag name of the root element: read() passes the first element of that name in
     * the document to processXml.
     */
    protected void setRootElementName(
        String rootElementName) {

        setName(rootElementName);

    }

    /**
     * Returns the first child element of the given element with the given tag name, or null
     * if there is none.
     */
    protected Element getChildElement(
        Element parent,
        String childElementName) {

        return XmlUtils.findChild(parent, childElementName);

    }

    /**
     * Returns the XML schema used for validation of the input XML.
     */
    protected String getValidationSchema() {

        return null;

    }

    /**
     * Checks if the model should reject newer versions than the current
     * software.
     */
    public boolean isRejectNewerVersion() {

        return this.rejectNewerVersion;

    }

    /**
     * Tell the model to reject a newer version than the current software.
     */
    public void setRejectNewerVersion(
        boolean rejectNewerVersion) {

        this.rejectNewerVersion = rejectNewerVersion;

    }

    // the reader to read from
    transient private Reader reader = null;

    // the file object to read from
    /* friendly */File file;

    // the URL to read from
    private URL url;

    // XML strict mode boolean
    private boolean strict;

    // XML validation mode boolean
    private boolean validate = true;

    // The name of the source that this reader reads from.
    /* friendly */String sourceName;

    // should the reader reject newer versions of the model
    /* friendly */boolean rejectNewerVersion;

}
