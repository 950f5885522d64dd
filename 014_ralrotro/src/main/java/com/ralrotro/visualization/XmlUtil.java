package com.ralrotro.visualization;

import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.validation.SchemaFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Parses the XML documents the readers read.
 */
public final class XmlUtil {

    private XmlUtil() {
    }

    /**
     * Parses a document with the JDK's DOM parser. The reader receives the parse errors. When it
     * validates and names a validation schema, the document is validated against that schema,
     * which is looked up beside the reader's class.
     * <p>
     * The reflection exceptions are part of what {@link AbstractXmlReader#read()} handles, for
     * parsers created by reflection; the JDK parser used here raises none of them.
     *
     * @param xmlReader The reader the document is parsed for.
     * @param in The text of the document.
     * @return The document.
     * @throws SAXException if the document cannot be parsed, the parser cannot be configured or
     *         the schema cannot be loaded.
     * @throws IOException if the text cannot be read.
     */
    public static Document parseDocument(AbstractXmlReader xmlReader, Reader in)
        throws SAXException, IOException, ClassNotFoundException, InstantiationException,
        IllegalAccessException, NoSuchMethodException, InvocationTargetException {

        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        String schemaName = xmlReader.getValidationSchema();
        if (xmlReader.isValidate() && schemaName != null) {
            URL schema = xmlReader.getClass().getResource(schemaName);
            if (schema == null) {
                throw new SAXException("Validation schema " + schemaName + " not found");
            }
            factory.setSchema(SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI).newSchema(schema));
        }

        DocumentBuilder builder;
        try {
            builder = factory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            throw new SAXException(e);
        }
        builder.setErrorHandler(xmlReader);

        return builder.parse(new InputSource(in));
    }
}
