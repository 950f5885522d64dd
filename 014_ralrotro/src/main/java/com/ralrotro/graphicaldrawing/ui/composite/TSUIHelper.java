package com.ralrotro.graphicaldrawing.ui.composite;

import com.ralrotro.graphicaldrawing.awt.TSEImage;
import com.ralrotro.graphicaldrawing.ui.composite.condition.TSMatchUIElementNameCondition;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.style.TSUIStyle;
import com.ralrotro.graphicaldrawing.xml.TSEUIElementTreeXMLReader;
import com.ralrotro.util.TSAttributedObject;
import com.ralrotro.util.TSVector;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.List;

/**
 * The UI helper class provides basic UI object manipulation methods
 * for dealing with {@link com.ralrotro.graphicaldrawing.ui composite UI} related objects.
 * For example, searching UI objects on UI tree, inserting UI objects on UI tree,
 * and loading UI tree from XML, etc.
 *
 * @tsexclude
 */
public class TSUIHelper {

    /**
     * Loads the UI tree from the specified UI XML file.
     * The UI element styles are customized by TSUIStyle.
     * @param uiFile UI XML file.
     * @param uiStyle UI style associated with UI elements.
     * @param contextObject the context object associated with UI tree.
     * @return the root UI element loaded from the specified XML file.
     * @throws java.io.IOException
     */
    public static TSUIElement loadUIElementTree(File uiFile, TSUIStyle uiStyle, TSAttributedObject contextObject) throws IOException {
        // A null image loader class leaves the current TSEImage loader in place while the XML is
        // read.
        return loadUIElementTree(new TSEUIElementTreeXMLReader(uiFile), uiStyle, contextObject, null);

    }

    /**
     * Loads the UI tree from the specified UI XML file.
     * The UI element styles are customized by TSUIStyle.
     * @param uiFile UI XML file.
     * @param uiStyle UI style associated with UI elements.
     * @param contextObject the context object associated with UI tree.
     * @param imageLoaderClass the image loader class.
     * @return the root UI element loaded from the specified XML file.
     * @throws java.io.IOException
     */
    public static TSUIElement loadUIElementTree(File uiFile, TSUIStyle uiStyle, TSAttributedObject contextObject, Class imageLoaderClass) throws IOException {
        // Delegates to the reader overload, which installs imageLoaderClass only for the duration
        // of the read.
        return loadUIElementTree(new TSEUIElementTreeXMLReader(uiFile), uiStyle, contextObject, imageLoaderClass);

    }

    /**
     * Loads the UI tree from the specified UI XML file.
     * The UI element styles are customized by TSUIStyle.
     * @param uiFileName UI XML file name.
     * @param uiStyle UI style associated with UI elements.
     * @param contextObject the context object associated with UI tree.
     * @return the root UI element loaded from the specified XML file.
     * @throws java.io.IOException
     */
    public static TSUIElement loadUIElementTree(String uiFileName, TSUIStyle uiStyle, TSAttributedObject contextObject) throws IOException {
        // A null image loader class leaves the current TSEImage loader in place while the XML is
        // read.
        return loadUIElementTree(new TSEUIElementTreeXMLReader(uiFileName), uiStyle, contextObject, null);

    }

    /**
     * Loads the UI tree from the specified UI XML file.
     * The UI element styles are customized by TSUIStyle.
     * @param uiFileName UI XML file name.
     * @param uiStyle UI style associated with UI elements.
     * @param contextObject the context object associated with UI tree.
     * @param imageLoaderClass the image loader class.
     * @return the root UI element loaded from the specified XML file.
     * @throws java.io.IOException
     */
    public static TSUIElement loadUIElementTree(String uiFileName,
                                                TSUIStyle uiStyle,
                                                TSAttributedObject contextObject,
                                                Class imageLoaderClass) throws IOException {
        return loadUIElementTree(new TSEUIElementTreeXMLReader(uiFileName), uiStyle, contextObject, imageLoaderClass);

    }

    /**
     * Loads the UI tree from the specified UI XML file.
     * The UI element styles are customized by TSUIStyle.
     * @param uiFileURL UI XML file URL.
     * @param uiStyle UI style associated with UI elements.
     * @param contextObject the context object associated with UI tree.
     * @return the root UI element loaded from the specified XML file.
     * @throws java.io.IOException
     */
    public static TSUIElement loadUIElementTree(URL uiFileURL,
                                                TSUIStyle uiStyle,
                                                TSAttributedObject contextObject) throws IOException {
        // A null image loader class leaves the current TSEImage loader in place while the XML is
        // read.
        return loadUIElementTree(new TSEUIElementTreeXMLReader(uiFileURL), uiStyle, contextObject, null);

    }

    /**
     * Loads the UI tree from the specified UI XML file.
     * The UI element styles are customized by TSUIStyle.
     * @param uiFileURL UI XML file URL.
     * @param uiStyle UI style associated with UI elements.
     * @param contextObject the context object associated with UI tree.
     * @param imageLoaderClass the image loader class.
     * @return the root UI element loaded from the specified XML file.
     * @throws java.io.IOException
     */
    public static TSUIElement loadUIElementTree(URL uiFileURL,
                                                TSUIStyle uiStyle,
                                                TSAttributedObject contextObject,
                                                Class imageLoaderClass) throws IOException {
        return loadUIElementTree(new TSEUIElementTreeXMLReader(uiFileURL), uiStyle, contextObject, imageLoaderClass);

    }

    /**
     * Loads the UI tree from the XML reader.
     * @param reader XML reader.
     * @param uiStyle UI style associated with UI elements.
     * @param contextObject the context object associated with UI tree.
     * @param imageLoaderClass the image loader class.
     * @return the UI element loaded by the specified XML reader.
     * @throws java.io.IOException
     */
    public static TSUIElement loadUIElementTree(TSEUIElementTreeXMLReader reader,
                                                TSUIStyle uiStyle,
                                                TSAttributedObject contextObject,
                                                Class imageLoaderClass) throws IOException {
        // Save default image loader class
        Class defaultLoaderClass = TSEImage.getLoaderClass();

        // The loader class is static state on TSEImage, so swapping it affects every image loaded
        // anywhere until it is restored below.
        if (imageLoaderClass != null) {
            TSEImage.setLoaderClass(imageLoaderClass);
        }
        TSUIElement returnUI;
        // Reading happens inside try so that the finally block can restore the previous loader
        // even when read() throws.
        try {
            reader.setStyle(uiStyle);
            reader.setAttributedObject(contextObject);
            reader.read();
            returnUI = reader.getUIElement();
        }
        finally {
            // Restore only when a loader was swapped in; with a null argument nothing was changed
            // and nothing is reset.
            if (imageLoaderClass != null) {
                TSEImage.setLoaderClass(defaultLoaderClass);
            }
        }
        // Reached only when read() completed; if it threw, the exception propagates after the
        // loader is restored.
        return returnUI;
    }

    /**
     * Substitutes the first UI element associated with
     * the specified regular expression with newUIElement.
     * If the root UI element is not associated with this name,
     * boolean value false will be returned.
     * If there is no UI element associated with this
     * name, boolean value false will be returned.
     * @param rootUIElement the root UI tree to match.
     * @param regularExpression the regular expression to match UI element id.
     * @param newUIElement the new UI element.
     * @return boolean value indicating the success of this action.
     */
    public static boolean substitute(TSUIElement rootUIElement,
                                     String regularExpression,
                                     TSUIElement newUIElement) {
        // The matched element is handed to its parent's insertElement as the second argument, and
        // the result is whatever insertElement reports.
        TSUIElement uiElement = search(rootUIElement, regularExpression);
        // A match with no parent element, such as the tree root itself, cannot be placed relative
        // to a parent, so false is returned.
        if (uiElement != null && uiElement.getParentElement() != null) {
            return uiElement.getParentElement().insertElement(newUIElement, uiElement);
        }
        return false;
    }

    /**
     * Adds the newUIElement to the tree composed by
     *  the first UI element associated with
     * the specified regular expression.
     * If the specified root UI element is not associated with this name,
     * boolean value false will be returned.
     * If there is no UI element associated with this
     * name, boolean value false will be returned.
     * @param rootUIElement the root UI tree to match.
     * @param regularExpression the regular expression to match UI element id.
     * @param newUIElement the new UI element.
     * @return boolean value indicating the success of this action.
     */
    public static boolean add(TSUIElement rootUIElement,
                              String regularExpression,
                              TSUIElement newUIElement) {
        // Unlike substitute, the new element goes into the matched element itself, so a match on
        // the root is allowed here.
        TSUIElement uiElement = search(rootUIElement, regularExpression);
        if (uiElement != null) {
            // A null second argument is passed instead of an existing child element.
            return uiElement.insertElement(newUIElement, null);
        }
        return false;
    }

    /**
     * Searches the first UI element associated with
     * the specified regular expression.
     * @param rootUIElement the root UI tree to match.
     * @param regularExpression the regular expression to match UI element id.
     * @return the first UI element associated with the specified regular expression.
     */
    public static TSUIElement search(TSUIElement rootUIElement,
                                     String regularExpression) {
        // A null root returns null rather than throwing.
        if (rootUIElement != null) {
            List uiList = new TSVector();
            // Flags 0 means a case-sensitive pattern, and the condition accepts only names matched
            // in full, so "node" does not find "node1".
            rootUIElement.getUIElements(uiList, new TSMatchUIElementNameCondition(regularExpression, 0), false, (TSUIData) null);
            // "First" is the first entry in the order getUIElements fills the list; no match
            // returns null.
            if (!uiList.isEmpty()) {
                return (TSUIElement)uiList.get(0);
            }
        }
        return null;
    }

}
