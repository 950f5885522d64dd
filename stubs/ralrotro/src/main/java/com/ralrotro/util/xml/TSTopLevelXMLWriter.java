// Stand-in: plain replacement for the graph library's missing top-level XML writer; holds only the members the existing code calls.
package com.ralrotro.util.xml;

import com.ralrotro.util.TSRuntimeException;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPOutputStream;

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
 * A writer that writes a whole XML document to a writer or a file. The document's root element
 * holds the writer's own element (or, for a writer without its own root, the elements it
 * populates directly); TSTopLevelXMLReader reads it back. The top-level writer keeps the table of
 * the IDs given to the objects written. A writer placed inside another writes nothing itself.
 */
public abstract class TSTopLevelXMLWriter extends TSXMLWriter {

    /** The name of the document's root element. */
    private static final String DOCUMENT_TAG = "document";

    private Writer writer;

    private TSObjectTable objectTable;

    private boolean indenting = true;

    private int nextID;

    public TSTopLevelXMLWriter() {
    }

    public TSTopLevelXMLWriter(Writer writer) {
        this.writer = writer;
    }

    public TSTopLevelXMLWriter(String fileName) throws FileNotFoundException {
        this(new File(fileName));
    }

    public TSTopLevelXMLWriter(File file) throws FileNotFoundException {
        this(file, false, false);
    }

    public TSTopLevelXMLWriter(String fileName, boolean append, boolean compress) throws FileNotFoundException {
        this(new File(fileName), append, compress);
    }

    /**
     * @param append   whether to add to the end of the file instead of replacing it
     * @param compress whether to write the document gzip-compressed
     */
    public TSTopLevelXMLWriter(File file, boolean append, boolean compress) throws FileNotFoundException {
        OutputStream out = new FileOutputStream(file, append);
        if (compress) {
            try {
                out = new GZIPOutputStream(out);
            } catch (IOException e) {
                throw new TSRuntimeException("Could not compress " + file.getPath(), e);
            }
        }
        this.writer = new BufferedWriter(new OutputStreamWriter(out, StandardCharsets.UTF_8));
    }

    /**
     * Builds the document, has the writer populate it and writes it out; the writer is closed
     * afterwards. Does nothing for a writer placed inside another.
     */
    public void write() {
        if (getParent() != null || writer == null) {
            return;
        }
        try {
            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element root = document.createElement(DOCUMENT_TAG);
            document.appendChild(root);
            Element element = root;
            if (hasOwnRoot() && getTagName() != null) {
                element = TSXMLUtilities.createElement(getTagName(), root);
            }
            populateDOMElement(element);

            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            transformer.setOutputProperty(OutputKeys.INDENT, indenting ? "yes" : "no");
            transformer.transform(new DOMSource(document), new StreamResult(writer));
            writer.flush();
            writer.close();
        } catch (ParserConfigurationException | TransformerException | IOException e) {
            throw new TSRuntimeException("Could not write the XML document", e);
        }
    }

    /**
     * Whether this writer's object gets an element of its own under the document root.
     */
    protected boolean hasOwnRoot() {
        return true;
    }

    /**
     * Sets the object that this writer writes.
     */
    protected abstract void setObjectToWrite(Object object);

    public boolean isIndenting() {
        return indenting;
    }

    public void setIndenting(boolean indenting) {
        this.indenting = indenting;
    }

    public TSObjectTable getObjectTable() {
        if (objectTable == null) {
            objectTable = new TSObjectTable();
        }
        return objectTable;
    }

    public void setObjectTable(TSObjectTable objectTable) {
        this.objectTable = objectTable;
    }

    /**
     * The ID of the given object; an object without one gets the next free number. A writer inside
     * another uses its parent's IDs.
     */
    @Override
    public String getID(Object object) {
        if (getParent() != null) {
            return getParent().getID(object);
        }
        if (object == null) {
            return null;
        }
        TSObjectTable table = getObjectTable();
        String id = table.getID(object);
        if (id == null) {
            do {
                id = String.valueOf(++nextID);
            } while (table.contains(id));
            table.setID(id, object);
        }
        return id;
    }
}
