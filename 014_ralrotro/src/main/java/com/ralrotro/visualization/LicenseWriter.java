package com.ralrotro.visualization;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.channels.FileLock;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Writes a license as an XML document. The document element is the interchange element
 * ({@link LicenseXmlTags#licensePrefix}) carrying the format version, product and edition; it
 * holds the root element (see {@link #setRootElementName(String)}) with the license's attributes,
 * whose content {@link #handle(Element)} writes. {@link LicenseReader} reads the document back.
 */
public abstract class LicenseWriter extends XmlElementHandler {

    /**
     * Creates a writer without an output.
     */
    public LicenseWriter() {
    }

    /**
     * Creates a writer that writes to the given writer.
     *
     * @param out The writer to write to.
     */
    public LicenseWriter(Writer out) {
        this.out = out;
    }

    /**
     * Creates a writer that writes to the named file in UTF-8.
     *
     * @param filename The name of the file.
     * @param append Whether to add to the end of the file instead of replacing it.
     * @param lock Whether to lock the file while the document is written.
     */
    public LicenseWriter(String filename, boolean append, boolean lock)
        throws FileNotFoundException {
        this(new File(filename), append, lock);
    }

    /**
     * Creates a writer that replaces the named file.
     *
     * @param filename The name of the file.
     */
    public LicenseWriter(String filename) throws FileNotFoundException {
        this(new File(filename));
    }

    /**
     * Creates a writer that writes to the given file in UTF-8.
     *
     * @param file The file.
     * @param append Whether to add to the end of the file instead of replacing it.
     * @param lock Whether to lock the file while the document is written.
     */
    public LicenseWriter(File file, boolean append, boolean lock) throws FileNotFoundException {
        this.stream = new FileOutputStream(file, append);
        this.out = new OutputStreamWriter(this.stream, StandardCharsets.UTF_8);
        this.lock = lock;
    }

    /**
     * Creates a writer that replaces the given file.
     *
     * @param file The file.
     */
    public LicenseWriter(File file) throws FileNotFoundException {
        this(file, false, false);
    }

    /**
     * Sets the name of the element that holds the license.
     */
    public void setRootElementName(String rootElementName) {
        this.rootElementName = rootElementName;
    }

    /**
     * Sets whether the output is flushed after every line written. The output is flushed once
     * the whole document is written in any case.
     */
    public void setAutoFlush(boolean autoFlush) {
        this.autoFlush = autoFlush;
    }

    /**
     * Writes the license document to the output. A file opened by this writer is closed
     * afterwards; a writer given to it is flushed and left open.
     *
     * @throws IOException if there is no output, or the document cannot be built or written.
     */
    public synchronized void write() throws IOException {
        if (this.out == null) {
            throw new IOException("No output to write the license to.");
        }

        Document document;
        try {
            document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        } catch (ParserConfigurationException e) {
            throw new IOException(e.getMessage(), e);
        }

        Element interchangeElement = document.createElement(LicenseXmlTags.licensePrefix);
        document.appendChild(interchangeElement);
        XmlUtils.setAttribute(LicenseXmlTags.versionAttr, getVersion(), interchangeElement);
        XmlUtils.setAttribute(LicenseXmlTags.productAttr, getProduct(), interchangeElement);
        XmlUtils.setAttribute(LicenseXmlTags.editionAttr, getEdition(), interchangeElement);

        Element rootElement = XmlUtils.appendElement(this.rootElementName, interchangeElement);
        setOptionalAttribute(XmlTagNames.ID_TAG, getId(), rootElement);
        setOptionalAttribute(XmlTagNames.LAST_SAVED_TAG, getLastSaved(), rootElement);
        setOptionalAttribute(XmlTagNames.PRODUCT_NAME_TAG, getProductName(), rootElement);
        setOptionalAttribute(XmlTagNames.LICENSE_NAME_TAG, getLicenseName(), rootElement);
        setOptionalAttribute(LicenseXmlTags.nextUpdateAttr, getNextUpdate(), rootElement);
        setOptionalAttribute(LicenseXmlTags.updatePeriodAttr, getUpdatePeriod(), rootElement);
        XmlUtils.setBooleanAttribute(LicenseXmlTags.autoRegistrationAttr, isAutoRegistrationAllowed(), rootElement);
        setOptionalAttribute(LicenseXmlTags.signatureAttr, getSignature(), rootElement);
        setOptionalAttribute(LicenseXmlTags.instanceIdAttr, getLicenseServerInstanceId(), rootElement);
        setOptionalAttribute(LicenseXmlTags.minimumServerVersionAttr, getMinimumServerVersion(), rootElement);
        XmlUtils.setBooleanAttribute(LicenseXmlTags.invalidatedAttr, isInvalidated(), rootElement);
        XmlUtils.setLongAttribute(LicenseXmlTags.createdAttr, getCreated(), rootElement);
        XmlUtils.setLongAttribute(LicenseXmlTags.perishPeriodAttr, getPerishPeriod(), rootElement);
        XmlUtils.setLongAttribute(LicenseXmlTags.offlineGracePeriodAttr, getOfflineGracePeriod(), rootElement);

        handle(rootElement);

        StringWriter text = new StringWriter();
        try {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.setOutputProperty(LicenseXmlTags.indentAmountAttr, "2");
            transformer.transform(new DOMSource(document), new StreamResult(text));
        } catch (TransformerException e) {
            throw new IOException(e.getMessage(), e);
        }

        FileLock fileLock = null;
        try {
            if (this.lock && this.stream != null) {
                fileLock = this.stream.getChannel().lock();
            }
            for (Iterator<String> lines = text.toString().lines().iterator(); lines.hasNext();) {
                this.out.write(lines.next());
                this.out.write(System.lineSeparator());
                if (this.autoFlush) {
                    this.out.flush();
                }
            }
            this.out.flush();
        } finally {
            if (fileLock != null) {
                fileLock.release();
            }
            if (this.stream != null) {
                this.out.close();
            }
        }
    }

    /**
     * Sets an attribute that has a value; a null value leaves the attribute out.
     */
    private static void setOptionalAttribute(String name, String value, Element element) {
        if (value != null) {
            XmlUtils.setAttribute(name, value, element);
        }
    }

    /**
     * Sets the object whose content the writer writes.
     */
    protected abstract void writeBody(Object o);

    protected abstract String getId();

    protected abstract String getLastSaved();

    protected abstract String getProductName();

    /**
     * Returns the version of the license file format.
     */
    protected abstract String getVersion();

    /**
     * Returns the product that wrote the license file.
     */
    protected abstract String getProduct();

    /**
     * Returns the edition of the product that wrote the license file.
     */
    protected abstract String getEdition();

    protected abstract String getSignature();

    protected abstract String getLicenseServerInstanceId();

    protected abstract boolean isInvalidated();

    protected abstract long getCreated();

    protected abstract long getPerishPeriod();

    protected abstract long getOfflineGracePeriod();

    protected abstract String getMinimumServerVersion();

    protected abstract String getLicenseName();

    protected abstract String getNextUpdate();

    protected abstract String getUpdatePeriod();

    protected abstract boolean isAutoRegistrationAllowed();

    /**
     * The output; null for a writer created without one.
     */
    private Writer out;

    /**
     * The file stream this writer opened, or null if it was given a writer.
     */
    private FileOutputStream stream;

    /**
     * Whether the file is locked while the document is written.
     */
    private boolean lock;

    /**
     * The name of the element that holds the license.
     */
    private String rootElementName;

    /**
     * Whether the output is flushed after every line.
     */
    private boolean autoFlush = true;
}
