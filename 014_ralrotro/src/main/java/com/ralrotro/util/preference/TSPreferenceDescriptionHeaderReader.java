/*
 * Reads the header of a preference description XML document as soon as the object is constructed:
 * the root element's leading text and its name and parent attributes. Any failure is logged as a
 * warning and leaves the fields not yet read null.
 */
package com.ralrotro.util.preference;

import com.ralrotro.util.TSSystem;
import com.ralrotro.util.xml.TSXMLDocumentSerialization;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

public class TSPreferenceDescriptionHeaderReader
{

    protected String textDescription;

    protected String preferenceSetName;

    protected String parentFileName;

    protected String optionsFileName;

    public TSPreferenceDescriptionHeaderReader( String name )
    {
        optionsFileName = name;
        read();
    }

    public String getTextDescription()
    {
        return textDescription;
    }

    public String getPreferenceSetName()
    {
        return preferenceSetName;
    }

    public String getFileName()
    {
        return optionsFileName;
    }

    public String getParentFileName()
    {
        return parentFileName;
    }

    protected void read()
    {
        try
        {
            Document doc = null;
            doc = TSXMLDocumentSerialization.createDocument( optionsFileName, false, false );
            Element root = doc.getDocumentElement();
            textDescription = readTextDescription( root );
            // getAttribute returns an empty string, not null, when the attribute is absent.
            preferenceSetName = root.getAttribute( "name" );
            parentFileName = root.getAttribute( "parent" );
        }
        catch ( Exception e )
        {
            TSSystem.println( "Exception occured while reading preference description.", TSSystem.DEBUG_WARNING );
            TSSystem.printException( e, 2 );
        }
    }

    String readTextDescription( Element root )
    {
        // The root's first child must be a Text node. An element or comment first, or an empty
        // root, throws here, and read catches it.
        Text t = (( Text )root.getFirstChild());
        return t.getData();
    }
}
