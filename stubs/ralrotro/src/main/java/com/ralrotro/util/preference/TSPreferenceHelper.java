// Stand-in: plain replacement for the graph library's missing preference helper; holds only the members the existing code calls.
package com.ralrotro.util.preference;

import com.ralrotro.util.TSOrderedHashtable;
import com.ralrotro.util.TSSystem;
import com.ralrotro.util.option.TSConstrainedOptionItemDescription;
import com.ralrotro.util.option.TSOptionHelper;
import com.ralrotro.util.option.TSOptionItemDescription;
import com.ralrotro.util.option.TSOptionItemDescriptionManager;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The option helper of one preference description file (a class-path resource such as
 * "/com/ralrotro/interactive/preferences.xml"). The file's root names the preference set and may
 * name a parent file whose options also apply; its "option" elements describe the options with
 * the attributes a service description uses (name, context, type, unexposed, deprecated, arity,
 * default, range, enums). Helpers are made once per file.
 */
public final class TSPreferenceHelper extends TSOptionHelper {
    private static final long serialVersionUID = 1L;

    private static final Map helpers = new HashMap();

    // Option name prefix (the part before ':') -> description file holding such options.
    private static final Map prefixToFile = new HashMap();

    private final String fileName;

    private final TSOptionItemDescriptionManager descriptions = new TSOptionItemDescriptionManager();

    private String parentFileName;

    private TSPreferenceHelper(String fileName) {
        this.fileName = fileName;
        read();
    }

    public static synchronized TSPreferenceHelper getHelper(String fileName) {
        TSPreferenceHelper helper = (TSPreferenceHelper) helpers.get(fileName);
        if (helper == null) {
            helper = new TSPreferenceHelper(fileName);
            helpers.put(fileName, helper);
        }
        return helper;
    }

    /**
     * The prefixes of the options read so far, each with the file that describes it.
     */
    public static Map getPrefixToFileMapping() {
        return prefixToFile;
    }

    public TSOptionItemDescription getDescription(String optionName) {
        TSOptionItemDescription description = this.descriptions.getItem(optionName);
        if (description == null && this.parentFileName != null && this.parentFileName.length() > 0) {
            description = getHelper(this.parentFileName).getDescription(optionName);
        }
        return description;
    }

    public void throwNotSpecifiedException(String optionName) {
        throw new IllegalArgumentException("Preference \"" + optionName + "\" not specified");
    }

    public void throwWrongTypeException(String optionName) {
        throw new IllegalArgumentException("Preference \"" + optionName + "\" has a wrong type");
    }

    private void read() {
        try (InputStream in = TSPreferenceHelper.class.getResourceAsStream(this.fileName)) {
            if (in == null) {
                TSSystem.println("Preference description " + this.fileName + " not found.", 2);
                return;
            }
            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
            Element root = document.getDocumentElement();
            this.parentFileName = root.getAttribute("parent");
            NodeList options = root.getElementsByTagName("option");
            for (int i = 0; i < options.getLength(); i++) {
                Element option = (Element) options.item(i);
                String name = option.getAttribute("name");
                String type = option.getAttribute("type");
                String arity = option.getAttribute("arity");
                TSOrderedHashtable enums = parseEnums(option.getAttribute("enums"));
                this.descriptions.addItem(new TSConstrainedOptionItemDescription(name, option.getAttribute("context"), type,
                    option.getTextContent(), enums, !"true".equals(option.getAttribute("unexposed")),
                    "true".equals(option.getAttribute("deprecated")), minArity(arity), maxArity(arity),
                    parseDefault(type, option.getAttribute("default"), enums), option.getAttribute("range")));
                if (name.indexOf(':') > 0) {
                    prefixToFile.put(name.substring(0, name.indexOf(':')), this.fileName);
                }
            }
        } catch (Exception e) {
            TSSystem.println("Exception occured while reading preference description.", 2);
            TSSystem.printException(e, 2);
        }
    }

    private static int minArity(String arity) {
        return arity.length() == 0 ? 1 : Integer.parseInt(new StringTokenizer(arity, ".").nextToken());
    }

    private static int maxArity(String arity) {
        String last = null;
        for (StringTokenizer st = new StringTokenizer(arity, "."); st.hasMoreTokens();) {
            last = st.nextToken();
        }
        if (last == null) {
            return 1;
        }
        return last.equals("n") ? Integer.MAX_VALUE : Integer.parseInt(last);
    }

    private static TSOrderedHashtable parseEnums(String text) {
        if (text.length() == 0) {
            return null;
        }
        TSOrderedHashtable enums = new TSOrderedHashtable();
        for (StringTokenizer st = new StringTokenizer(text, "=, \t\r\n"); st.hasMoreTokens();) {
            String key = st.nextToken();
            enums.put(key, Integer.valueOf(st.nextToken()));
        }
        return enums;
    }

    private static Object parseDefault(String type, String text, TSOrderedHashtable enums) {
        if (text.length() == 0 || text.equals("none")) {
            return null;
        }
        if (enums != null) {
            return enums.get(text);
        }
        if (type.equals("Boolean")) {
            return Boolean.valueOf(text);
        }
        if (type.equals("Integer") || type.equals("Short") || type.equals("Long")) {
            return text.equals("+Inf") ? Integer.valueOf(Integer.MAX_VALUE) : Integer.valueOf(text);
        }
        if (type.equals("Double")) {
            return Double.valueOf(text);
        }
        return text;
    }
}
