package com.ralrotro.util.xml;

import com.ralrotro.licensing.TSLicenseRuntimeException;
import com.ralrotro.util.TSRuntimeException;
import com.ralrotro.util.TSSystem;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.CharConversionException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.zip.GZIPInputStream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public abstract class TSTopLevelXMLReader extends TSXMLReader implements ErrorHandler {

    private static final long serialVersionUID = 1L;

    /**
     *  Constructs a TSTopLevelXMLReader.
     */
    public TSTopLevelXMLReader() {
        // empty default constructor
        //
    }
    
    /**
     *  Constructs a TSTopLevelXMLReader with a given character reader, for
     *  processing of the XML format read.
     *  @param reader the character reader providing read methods used by this object.
     */
    public TSTopLevelXMLReader(Reader reader) {
        this.reader = reader;
    }
    
    /**
     *  Constructs a TSTopLevelXMLReader with a given file source for the
     *  XML format to be read in.
     *  @param file the file to provide input to the XML reader.
     */
    public TSTopLevelXMLReader(File file) {
        this.file = file;
    }
    
    /**
     *  Constructs a TSTopLevelXMLReader with a given file source name for the
     *  XML format to be read in.
     *  @param fileName the name of the file to provide input to this XML reader.
     */
    public TSTopLevelXMLReader(String fileName) {
        this.file = new File(fileName);
    }
    
    /**
     *  Constructs a TSTopLevelXMLReader with a given URL for the top-level reader.
     *  @param fileURL is the URL of the file to be read in.
     */
    public TSTopLevelXMLReader(URL fileURL) {
        this.url = fileURL;
    }
    
    /**
     *  Gets the character reader for this top-level XML reader.
     *  @return the character reader for this top-level XML reader.
     */
    public Reader getReader() {
        return reader;
    }

    /**
     *  Sets the reader for this top-level XML reader.
     *  @param reader the character reader for this top-level XML reader.
     */
    public void setReader(Reader reader) {
        this.reader = reader;
    }

    /**
     *  Sets the file input for this top-level XML reader.
     *  @param file the file to use as input for this top-level XML reader.
     */
    public void setFile(File file) {
        this.file = file;
    }
    
    /**
     *  Gets the file used as input for this top-level XML reader.
     *  @return the top-level XML reader file.
     */
    public File getFile() {
        return file;
    }
    
    /**
     *  Sets a file input for this top-level XML reader, by specifying
     *  the file's name.
     *  @param fileName the name of the file to use as input for this top-level XML reader.
     * @throws FileNotFoundException 
     */
    public void setFileName(String fileName) throws FileNotFoundException {
        if (fileName == null) {
            setFile(null);
            
        } else {
            setFile(new File(fileName));
        }
    }    
    
    /**
     *  Gets the URL of the top-level XML reader, if one has been set.
     * 
     * @return the URL of this top-level XML reader, if one has been set, and null if not.
     */
    public URL getURL() {
        return url;
    }
    
    /**
     *  Sets the URL for this top-level XML reader.
     *  @param url the URL to be used by this XML reader.
     */
    public void setURL(URL url) {
        this.url = url;
    }
    
    /**
     * Returns true only when a document was parsed and processed. Unparsable input gives false
     * rather than an exception. An empty file gives IllegalArgumentException, and a
     * TSObjectNotFoundException during processing is rethrown as TSRuntimeException.
     */
    public boolean read() throws FileNotFoundException, TSObjectNotFoundException,
            IOException, TSLicenseRuntimeException {
        
        boolean read = false;
        
        // skip reading if this reader belongs to a parent reader
        //
        if (getParent() == null) {        
            try {
                Document document = null;
                
                // if the reader has not been passed in, it means that it either needs to be created from
                // a file or a URL.  
                //
                if (getReader() != null) {
                        // Try to parse the document without concerning ourselves whether the
                        // input stream is already of the right encoding or not.
                        //
                        
                        try {
                            // A failed parse here leaves document null, so the file or URL
                            // attempts below still run.
                            document = TSXMLDocumentSerialization.parse(this, getReader());
                        
                        } catch (SAXParseException exception) {
                        
                        } catch (InvocationTargetException exception) {
                        
                        } catch (CharConversionException exception) {
                        }
                }
                
                if (document == null) {
                    // An empty file is rejected here before any parse attempt. A URL source gets
                    // no such check.
                    if (getFile() != null) {                                        
                        // check the size of the file, just in case
                        //
                        try {
                            InputStream inputStream = openInputStream();
                            
                            int size = inputStream.available();
                            inputStream.close();
                            if (size == 0) {
                                throw new IllegalArgumentException(
                                        "The file is invalid. Verity that the file is a valid XML file.");
                            }
                        } catch (IOException exception) {
                            throw new IOException("Invalid file name " + getFile().getPath());
                        }
                    }
                    
                    // try to parse the document with 8-bit encoding
                    try {
                        // Each attempt below runs only if every earlier one left document null. It
                        // reopens the source from the start. The order is: UTF-8, UTF-16, gzipped
                        // UTF-8, gzipped UTF-16. Any parse or I/O failure is caught and leads to
                        // the next attempt.
                        document = TSXMLDocumentSerialization.parse(this,
                            new BufferedReader(
                                    new InputStreamReader(
                                            openInputStream(),
                                            "UTF-8")));
                        
                    } catch (SAXParseException e) {
                        
                    } catch (InvocationTargetException e) {
                        
                    } catch (CharConversionException e) {
                    
                    } catch (IOException e) {
                    }
                }
                    
                if (document == null) {                         
                    // try to parse the document with 16-bit encoding, reverse endianness
                    try {
                        document = TSXMLDocumentSerialization.parse(this, 
                                new BufferedReader(
                                        new InputStreamReader(
                                                openInputStream(),
                                                "UTF-16")), true);
                        
                    } catch (SAXParseException e) {
                        
                    } catch (InvocationTargetException e) {
                        
                    } catch (CharConversionException e) {
                    
                    } catch (IOException e) {
                    }
                }
                        
                if (document == null) {                         
                    // try to parse the document with 8-bit encoding, gzipped
                    try {
                        document = TSXMLDocumentSerialization.parse(this, 
                                new BufferedReader(
                                        new InputStreamReader(
                                                new BufferedInputStream(
                                                        new GZIPInputStream(
                                                                openInputStream())),
                                                "UTF-8")));
                        
                    } catch (SAXParseException e) {
                        
                    } catch (InvocationTargetException e) {
                        
                    } catch (CharConversionException e) {
                    
                    } catch (IOException e) {
                    }
                }
                
                if (document == null) {                         
                    // try to parse the document with 16-bit encoding, reverse endianness, gzipped
                    try {
                        document = TSXMLDocumentSerialization.parse(this, 
                                new BufferedReader(
                                        new InputStreamReader(
                                                new BufferedInputStream(
                                                        new GZIPInputStream(
                                                                openInputStream())),
                                                "UTF-16")), true);
                        
                    } catch (SAXParseException e) {
                        
                    } catch (InvocationTargetException e) {
                        
                    } catch (CharConversionException e) {
                    
                    } catch (IOException e) {
                    }
                }       
                
                // only try to populate the fields if we know we succeeded in parsing the document
                //
                if (document != null) {
                    Element root = document.getDocumentElement();
                    
                    // if there's a tag name specified, search out that. else, just assume the root is
                    // the element
                    if (getTagName() != null) {
                        // With a tag name set, processing starts at the element that findElement
                        // returns for that tag rather than at the document root.
                        root = TSXMLUtilities.findElement(root, getTagName());
                    }
                    
                    boolean versionError = false;
                    
                    // check the version.
                    String version = TSXMLUtilities.parseStringAttribute("version", root);
                    if (version != null && getVersion() != null) {
                        
                        if (version.compareTo(getVersion()) > 0) {
                            if (!versionError) {
                                TSSystem.println(
                                    "Warning: this XML file was saved with newer software, problems are possible during loading",
                                    TSSystem.DEBUG_WARNING);
                                
                                versionError = true;
                            }
                        }
                    }
                    
                    // In strict mode, a file from newer software is not processed and read()
                    // returns false. Otherwise only the warning is printed.
                    if (!isStrict() || !versionError) {
                        
                        processDOMElement(root);
                        
                        read = true;
                    }
                }
                
            } catch (TSObjectNotFoundException e) {
                // The missing ID stays available through the wrapped original exception.
                TSRuntimeException exception = new TSRuntimeException("Invalid reference to an object in XML");
                exception.setOriginalException(e);
                
                throw exception;
                
            } catch (UnsupportedEncodingException e) {
            
            } catch (ClassNotFoundException e) {
            
            } catch (InstantiationException e) {
            
            } catch (IllegalAccessException e) {
                
            } catch (NoSuchMethodException e) {
            
            } catch (SAXException e) {
            }
        }
        
        return read;
    }
    
    
    /**
     * Opens the file, or else the URL, for reading; IOException if neither is set.
     * @throws IOException
     */
    private InputStream openInputStream() throws IOException {
        InputStream inputStream = null;
        if (getFile() == null && getURL() == null) {
            throw new IOException("No file or URL to read from");
        }
        if (getFile() != null) {
            inputStream = new FileInputStream(getFile());
            
        } else if (getURL() != null){
            inputStream = getURL().openStream();
        }        
        return inputStream;
    }

    /**
     *  Gets the TSObjectTable object used to provide mapping between
     *  IDs and objects for this top-level XML reader.
     *  @return TSObjectTable the table storing object IDs.
     */
    public TSObjectTable getObjectTable() {
        // Created lazily through createObjectTable, so subclasses can supply their own table.
        if (objectTable == null) {
            objectTable = createObjectTable();
        }
        
        return objectTable;
    }
    
    /**
     *  Create an object table for the top-level XMl Reader.
     *  @return the object table object.
     */
    protected TSObjectTable createObjectTable() {
        return new TSObjectTable();
    }
    
    /**
     *  Sets the object table for this top-level XML reader.
     *  @param objectTable the object table associated with this top-level XML reader.
     */
    public void setObjectTable(TSObjectTable objectTable) {
        this.objectTable = objectTable;
    }
    
    /**
     *  Sets the mapping between an IDREF reference in the input stream
     *  and the object being referenced. It is assumed that the object will
     *  have an <b>ID</b> attribute that identifies it. After this call, any
     *  reference to this ID will be resolved with a call to <b>getObject</b>.
     *  @param IDREF the IDREF reference in the input stream, mapping to the ID attribute of the object whose ID it is.
     *  @param object the object to which the <b>IDREF</b> reference has been made.
     */
    public void setID(String IDREF, Object object) {
        // Child readers store IDs in the parent's table, so references resolve across all readers
        // of one composite. A null ID or object is ignored.
        if (getParent() != null) {
            getParent().setID(IDREF, object);
            
        } else if (IDREF != null && object != null) {
            getObjectTable().setID(IDREF, object);
        }        
    }
    
    /**
     *  Gets the object correponding to a given ID. If the object cannot be
     *  found then null is returned.
     *  @param ID the ID to search for, as per the given ID assignment to objects.
     *  @return The corresponding object if it exists in the ID table; null otherwise.
     */
    public Object getObject(String ID) {
        Object object = null;
        // Resolved through the parent, so an ID set by a sibling reader is found here.
        if (getParent() != null) {
            object = getParent().getObject(ID);
            
        } else if(ID != null) {
            object = getObjectTable().getObject(ID);
        }
        
        return object;
    }
    
    /** 
     *  Sets the low-level object to be read from a toplevel
     *  XML format source.
     *  @param object the object to be read from the top-level XML format.
     */
    protected abstract void setObjectToRead(Object object);
    
    /**
     *  Gets the identifier for this XML reader. Provides a way for the
     *  composite reader to distinguish between multiple reader
     *  objects having the same root tag name. Default implementation
     *  returns null; subclasses should implement this as appropriate.
     *  @return <code>null</code>.
     */
    public String getIdentifier() {
        return null;
    }

    /**
     * Gets the version number of the schema used to read the XML file. Default
     * implementation returns null; subclasses should implement this as
     * appropriate.
     * @return <code>null</code>.
     */
    protected String getVersion() {
        return null;
    }

    /**
     * Gets the product name for which this XML was written. Default
     * implementation returns null; subclasses should implement this as
     * appropriate.
     * @return <code>null</code>.
     */
    protected String getProductName() {
        return null;
    }

    /**
     * Gets the product edition for which this XML was written. Default
     * implementation returns null; subclasses should implement this as
     * appropriate.
     * @return <code>null</code>.
     */
    protected String getProductEdition() {
        return null;
    }

    /**
     * Gets whether the reading should be strict, i.e., if set to true then
     * files saved with newer software are not processed.
     * @return <code>true</code> if strict reading enabled.
     */
    public boolean isStrict() {
        return strict;
    }

    /**
     *  Sets whether the reading should be strict.
     * @param strict
     */
    public void setStrict(boolean strict) {
        this.strict = strict;
    }

	public boolean isValidating() {
		return validating;
	}

	public void setValidating(boolean validating) {
		this.validating = validating;
	}
	
	public boolean isValidatingFully() {
		return this.validatingFully;
	}
	
	public void setValidatingFully(boolean value) {
		this.validatingFully = value;
	}	
	
	public void error(SAXParseException e) throws SAXException {
		final String ignoreMessage = "cos-all-limited.1.2:  The minOccurs attribute";
		// A validation error whose message contains this minOccurs text is ignored. Every other
		// error aborts parsing with a TSRuntimeException that carries the line and column.
		if (e.getMessage().indexOf(ignoreMessage) == -1) {
			TSRuntimeException exception = new TSRuntimeException("Error encountered during validation at line #" +
					e.getLineNumber() + ", column #" +
					e.getColumnNumber() + ": " + e.getMessage());
			exception.setOriginalException(e);
                    
			throw exception;
		}
	}	
	
	public void fatalError(SAXParseException e) throws SAXException {
		// Fatal errors are always turned into a TSRuntimeException with the line and column.
		TSRuntimeException exception = new TSRuntimeException(
				"Fatal error encountered during validation at line #" +
                        e.getLineNumber() + ", column #" + e.getColumnNumber() + ": " + e.getMessage());
		exception.setOriginalException(e);
                    
		throw exception;
	}	
	
	public void warning(SAXParseException e) throws SAXException {
            // Warnings are only printed; parsing goes on.
            TSSystem.println(
                    "Warning encountered during validation" +
                            "at line #" + e.getLineNumber() + ", column #" + e.getColumnNumber() + ": " + e.getMessage(),
                    TSSystem.DEBUG_WARNING);
	}	
    
	public String getSchemaLocation() {
		return schemaLocation;
	}

	public void setSchemaLocation(String schemaLocation) {
		this.schemaLocation = schemaLocation;
	}

    /**
     * @return the top-level object table for the current XML reader structure.
     */
    public TSObjectTable getTopLevelObjectTable() {
        TSObjectTable result;
        // Follows parents up to the reader that has none and returns that reader's table. The
        // parent must itself be a TSTopLevelXMLReader.
        if (getParent() != null) {
            result = ((TSTopLevelXMLReader)getParent()).getTopLevelObjectTable();
        } else {
            result = getObjectTable();
        }
        
        return result;
    }

    /**
     * Transient, so a deserialized reader has no character reader and falls back to the file or
     * URL.
     */
    private transient Reader reader = null;
    
    File file;
    
    private URL url;
    
    private TSObjectTable objectTable;
    
    private boolean validating;
    
    private boolean validatingFully = true;
    
    String schemaLocation;
    
    boolean strict;

}
