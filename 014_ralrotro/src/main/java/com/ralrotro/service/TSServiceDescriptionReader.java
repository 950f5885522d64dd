package com.ralrotro.service;

import com.ralrotro.util.TSOrderedHashtable;
import com.ralrotro.util.TSRuntimeException;
import com.ralrotro.util.option.TSConstrainedOptionItemDescription;
import com.ralrotro.util.option.TSOptionItemDescriptionManager;
import com.ralrotro.util.xml.TSXMLDocumentSerialization;

import java.util.StringTokenizer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * Reads a service description from XML: the textual description of the
 * service and the descriptions of its input and output options. The data
 * stored for an option are the name, description, context, type, and possible
 * enum values.
 * 
 */
public class TSServiceDescriptionReader {
    private String textDescription;
    private TSOptionItemDescriptionManager inputDescription;
    private TSOptionItemDescriptionManager outputDescription;
    private String xmlSource;

    /**
     * Constructs a service description from the given source.
     * 
     * @param xmlSource
     *            The XML document containing the service description.
     */
    public TSServiceDescriptionReader(String xmlSource) {
        this.xmlSource = xmlSource;

        // The description is parsed eagerly, so malformed XML surfaces as an exception from the
        // constructor.
        load();
    }

    /**
     * Returns a textual description of the service.
     * 
     * @return a textual description of the service.
     */
    public String getTextDescription() {
        return textDescription;
    }

    /**
     * A description of all the options that can be used for this service.
     * 
     * @return a TSOptionItemDescriptionManager instance.
     */
    public TSOptionItemDescriptionManager getInputDescription() {
        return inputDescription;
    }

    /**
     * A description of all the output that can be expected to be generated from
     * this service.
     * 
     * @return a TSOptionItemDescriptionManager instance.
     */
    public TSOptionItemDescriptionManager getOutputDescription() {
        return outputDescription;
    }

    // ////////////////////////////////////////////////////////////////////////////////
    // LOADING OPERATIONS
    // ////////////////////////////////////////////////////////////////////////////////

    /**
     * Loads the service description by parsing the source.
     */
    private void load() {
        try {
            readDocument(TSXMLDocumentSerialization.createDocument(xmlSource, false, false));
        } catch (Exception e) {
            // Any exception is wrapped, including runtime ones such as a missing element or a bad
            // number in an attribute.
            TSRuntimeException ex = new TSRuntimeException("Exception occured while reading layout description.");
            ex.setOriginalException(e);
            throw ex;
        }
    }

    private String readText(Element node) {
        // Only the first child is read, and it must be a Text node. An element that is empty or
        // starts with a child element fails here.
        Node dataNode = node.getFirstChild();
        return ((Text) dataNode).getData();
    }

    /**
     * Reads in the service description from a given XML document.
     * 
     * @param document
     *            XML document to be parsed.
     */
    private void readDocument(Document document) {
        textDescription = readText(document.getDocumentElement());

        // These lookups search all descendants, and only the first match of each is used. A
        // missing element fails later and is wrapped by load().
        NodeList inputNode = document.getDocumentElement().getElementsByTagName("input");
        NodeList outputNode = document.getDocumentElement().getElementsByTagName("output");

        readInputOptions((Element) (inputNode.item(0)));
        readOutputOptions((Element) (outputNode.item(0)));
    }

    /**
     * Reads in the options for the input description.
     * 
     * @param node
     *            XML node to be parsed.
     */
    private void readInputOptions(Element node) {
        inputDescription = new TSOptionItemDescriptionManager();

        NodeList optionNodes = node.getElementsByTagName("option");

        // Read in the options

        for (int i = 0; i < optionNodes.getLength(); i++) {
            Element itemNode = (Element) (optionNodes.item(i));

            // read in the options attributes

            String name = itemNode.getAttribute("name");
            // A missing DOM attribute comes back as "", not null. So a missing unexposed or
            // deprecated attribute reads as exposed and not deprecated.
            String context = itemNode.getAttribute("context");
            String type = itemNode.getAttribute("type");
            String hidden = itemNode.getAttribute("unexposed");
            String deprecated = itemNode.getAttribute("deprecated");
            // The arity attribute is required, because parsing an empty arity fails in
            // readMinArity.
            String arity = itemNode.getAttribute("arity");
            String defaultValue = itemNode.getAttribute("default");
            String range = itemNode.getAttribute("range");
            TSOrderedHashtable enums = parseEnums(itemNode.getAttribute("enums"));

            inputDescription.addItem(new TSConstrainedOptionItemDescription(name, context, type, readText(itemNode),
                    enums, !hidden.equals("true"), deprecated.equals("true"), readMinArity(arity), readMaxArity(arity),
                    parseDefaultValue(name, type, defaultValue, enums), range));
        }
    }

    /**
     * Reads the minimum arity of the option from the string.
     * 
     * @param arityStr
     *            String containing the arity specifier.
     * 
     * @return minimum arity of the option.
     */
    private int readMinArity(String arityStr) {
        // Arity has the form "min..max", and the first token is the minimum. For example, "1..n"
        // gives 1, and "3" gives 3 for both the minimum and the maximum.
        StringTokenizer st = new StringTokenizer(arityStr, ".");

        return Integer.parseInt(st.nextToken());
    }

    /**
     * Reads the maximum arity of the option from the string.
     * 
     * @param arityStr
     *            String containing the arity specifier.
     * 
     * @return maximum arity of the option.
     */
    private int readMaxArity(String arityStr) {
        StringTokenizer st = new StringTokenizer(arityStr, ".");
        String token = null;

        while (st.hasMoreTokens()) {
            token = st.nextToken();
        }

        int maxArity = Integer.MAX_VALUE;

        // A maximum of "n" means unbounded, stored as Integer.MAX_VALUE. For example, "0..5" gives
        // 5 and "1..n" gives Integer.MAX_VALUE.
        if ((token != null) && !token.equals("n")) // n = oo
        {
            maxArity = Integer.parseInt(token);
        }

        return maxArity;
    }

    /**
     * Parses the default value of the option from the string.
     * 
     * @param key
     *            Key of the option item.
     * @param type
     *            Type of the option item.
     * @param defaultValueStr
     *            String to be parsed.
     * @param enums
     *            Enumeration.
     * @return Default value of the option item.
     */
    private Object parseDefaultValue(String key, String type, String defaultValueStr, TSOrderedHashtable enums) {
        Object defaultValue = null;

        // 'none' is a keyword for null default value
        if (!defaultValueStr.equals("none")) {
            // Enums take precedence over the type, so the default must be one of the enum keys.
            if (enums != null) {
                defaultValue = enums.get(defaultValueStr);
            } else if (type.equals("Boolean")) {
                defaultValue = Boolean.valueOf(defaultValueStr);
            } else if (type.equals("Integer") || type.equals("Short") || type.equals("Long")) {
                // Short and Long options also receive an Integer default. "+Inf" maps to
                // Integer.MAX_VALUE.
                if (defaultValueStr.equals("+Inf")) {
                    defaultValue = new Integer(Integer.MAX_VALUE);
                } else {
                    defaultValue = new Integer(defaultValueStr);
                }
            } else if (type.equals("Double")) {
                defaultValue = new Double(defaultValueStr);
            } else if (type.equals("String")) {
                defaultValue = defaultValueStr;
            }

            // An unknown type or an enum key that is not present ends up here.
            if (defaultValue == null) {
                throw new TSServiceException("No default value for the option " + key);
            }
        }

        return defaultValue;
    }

    /**
     * Parses the string for enum values.
     * 
     * @param enumStr
     *            String containing possible enum for the option.
     * 
     * @return Possible enum for the option or <code>null</code> if there is
     *         none.
     */
    private TSOrderedHashtable parseEnums(String enumStr) {
        TSOrderedHashtable enums = null;
        // An empty attribute means no enum, and null is returned.
        if (!enumStr.equals("")) {
            enums = new TSOrderedHashtable();
            // '=', ',' and whitespace all act as separators. For example, "a=1, b=2" gives a to 1
            // and b to 2. Tokens must come in key-value pairs, and the values must be integers.
            StringTokenizer st = new StringTokenizer(enumStr, "=, \t\r\n");
            while (st.hasMoreTokens()) {
                String key = st.nextToken();
                String value = st.nextToken();

                enums.put(key, new Integer(value));
            }
        }

        return enums;
    }

    /**
     * Reads in the options for the output description.
     * 
     * @param node
     *            XML node to be parsed.
     */
    private void readOutputOptions(Element node) {
        outputDescription = new TSOptionItemDescriptionManager();

        NodeList optionNodes = node.getElementsByTagName("option");

        // Read in the options

        for (int i = 0; i < optionNodes.getLength(); i++) {
            Element itemNode = (Element) (optionNodes.item(i));

            // read in the options attributes

            String name = itemNode.getAttribute("name");
            String context = itemNode.getAttribute("context");
            String type = itemNode.getAttribute("type");
            // Output options read no arity or default attributes, so those may be left out for
            // outputs.
            String hidden = itemNode.getAttribute("unexposed");
            TSOrderedHashtable enums = parseEnums(itemNode.getAttribute("enums"));

            outputDescription.addItem(
                    new TSServiceResultDescription(name, context, type, readText(itemNode), enums, !hidden.equals("true")));
        }
    }
}
