// Stand-in: plain replacement for the graph library's missing XML document parsing; holds only the members the existing code calls.
package com.ralrotro.util.xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.lang.reflect.InvocationTargetException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parses XML documents with the JDK's DOM parser.
 */
public class TSXMLDocumentSerialization {

    /**
     * Parses the document at the given source: a class path resource (such as
     * "/com/.../options.xml") or else a file name.
     */
    public static Document createDocument(String source, boolean validating, boolean namespaceAware)
        throws IOException, SAXException, ParserConfigurationException {
        InputStream in = TSXMLDocumentSerialization.class.getResourceAsStream(source);
        if (in == null) {
            File file = new File(source);
            if (!file.isFile()) {
                throw new FileNotFoundException(source);
            }
            in = new FileInputStream(file);
        }
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setValidating(validating);
            factory.setNamespaceAware(namespaceAware);
            return factory.newDocumentBuilder().parse(in);
        } finally {
            in.close();
        }
    }

    /**
     * Parses the document from the given reader, reporting parse problems to the reader that asks
     * for it.
     */
    public static Document parse(TSTopLevelXMLReader xmlReader, Reader reader)
        throws IOException, SAXException, InvocationTargetException, ClassNotFoundException,
        InstantiationException, IllegalAccessException, NoSuchMethodException {
        return parse(xmlReader, reader, false);
    }

    /**
     * @param quiet whether parse problems are kept from the reader's error handler (used for a
     *              second attempt in another encoding, where a failure is expected)
     */
    public static Document parse(TSTopLevelXMLReader xmlReader, Reader reader, boolean quiet)
        throws IOException, SAXException, InvocationTargetException, ClassNotFoundException,
        InstantiationException, IllegalAccessException, NoSuchMethodException {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setValidating(xmlReader.isValidating() && xmlReader.getSchemaLocation() != null);
        factory.setNamespaceAware(true);
        DocumentBuilder builder;
        try {
            builder = factory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            throw new InvocationTargetException(e);
        }
        builder.setErrorHandler(quiet ? new DefaultHandler() : xmlReader);
        return builder.parse(new InputSource(reader));
    }
}
