package com.ralrotro.graph.xml;

import com.ralrotro.common.TemplateResolver;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSGraphManager;
import com.ralrotro.graph.TSGraphMember;
import com.ralrotro.graph.TSNode;
import com.ralrotro.licensing.TSILicenseManager;
import com.ralrotro.licensing.TSLicenseRuntimeException;
import com.ralrotro.util.TSInternalFeatures;
import com.ralrotro.util.xml.TSObjectNotFoundException;
import com.ralrotro.util.xml.TSTopLevelXMLReader;
import com.ralrotro.util.xml.TSXMLUtilities;

import java.io.File;
import java.io.Reader;
import java.net.URL;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;

/**
 * This <code>TSGraphManagerXMLReader</code> handles the top level elements in
 * the graph manager schema by reading the XML file and load the XML
 * elements into a graph manager.
 * <p>
 * The top level must be a <code>graphManager</code> element. As a part of
 * updating the graph manager from an XML file, it will collect the attributes
 * for the graph manager and instantiate new instances of the graphs and edges
 * it contains.
 * 
 * 


 * 
 */
public class TSGraphManagerXMLReader extends TSTopLevelXMLReader {
	/**
	 * Constructs an empty <code>TSGraphManagerXMLReader</code> instance.
	 */
	public TSGraphManagerXMLReader() {
		// Every constructor ends with openInputStream, so the tag name and child readers are set
		// up whatever the input source is.
		openInputStream();
	}

	/**
	 * Constructs a <code>TSGraphManagerXMLReader</code> instance given
	 * <code>Reader</code> object used to load the XML file.
	 * 
	 * @param reader
	 *            A <code>Reader</code> object used to load the XML file.
	 */
	public TSGraphManagerXMLReader(Reader reader) {
		super(reader);
		openInputStream();
	}

	/**
	 * Constructs a <code>TSGraphManagerXMLReader</code> instance given XML file
	 * to be loaded.
	 * 
	 * @param file
	 *            A <code>File</code> object representing a graphML file.
	 */
	public TSGraphManagerXMLReader(File file) {
		super(file);
		openInputStream();
	}

	/**
	 * Constructs a <code>TSGraphManagerXMLReader</code> instance given the name
	 * of the XML file to be loaded.
	 * 
	 * @param fileName
	 *            Name of the file to load.
	 */
	public TSGraphManagerXMLReader(String fileName) {
		super(fileName);
		openInputStream();
	}

	/**
	 * Constructs a <code>TSGraphManagerXMLReader</code> instance given a
	 * <code>URL</code> object that contains the XML file to be loaded.
	 * 
	 * @param url
	 *            A <code>URL</code> object that contains graphML file.
	 */
	public TSGraphManagerXMLReader(URL url) {
		super(url);
		openInputStream();
	}

	/**
	 * Initializes the tag name and the default child readers.
	 */
	private void openInputStream() {
		setTagName("graphManager");

		// These factories are overridable and run from the constructor, before a subclass's field
		// initializers. An override must not depend on those fields.
		setGraphReader(newGraphXMLReader());
		setEdgeReader(newEdgeXMLReader());
		setAttributeReader(newAttributeXMLReader());
	}

	/**
	 * Creates a new <code>TSGraphXMLReader</code>. It is used during the
	 * instantiation of the <code>TSGraphManagerXMLReader</code> object. You can
	 * override this after class <code>myClass</code> is instantiated
	 * 
	 * <pre>
	 * TSGraphManagerXMLReader reader = new TSGraphManagerXMLReader() {
	 * 	protected TSGraphXMLReader newGraphXMLReader() {
	 * 		return new myGraphTemplateReader();
	 * 	}
	 * }
	 * </pre>
	 */
	protected TSGraphXMLReader newGraphXMLReader() {
		return new TSGraphXMLReader();
	}

	/**
	 * Creates a new <code>TSEdgeXMLReader</code>. It is used during the
	 * instantiation of the <code>TSGraphManagerXMLReader</code> object. You can
	 * override this after class <code>myClass</code> is instantiated
	 * 
	 * <pre>
	 * TSGraphManagerXMLReader reader = new TSGraphManagerXMLReader() {
	 * 	protected TSEdgeXMLReader newEdgeXMLReader() {
	 * 		return new myEdgeTemplateReader();
	 * 	}
	 * }
	 * </pre>
	 */
	protected TSEdgeXMLReader newEdgeXMLReader() {
		return new TSEdgeXMLReader();
	}

	/**
	 * Creates a new <code>TSAttributeXMLReader</code>. It is used during the
	 * instantiation of the <code>TSGraphManagerXMLReader</code> object. You can
	 * override this after class <code>myClass</code> is instantiated
	 * 
	 * <pre>
	 * TSGraphManagerXMLReader reader = new TSGraphManagerXMLReader() {
	 * 	protected TSAttributeXMLReader newAttributeXMLReader() {
	 * 		return new myAttributeTemplateReader();
	 * 	}
	 * }
	 * </pre>
	 */
	protected TSAttributeXMLReader newAttributeXMLReader() {
		return new TSAttributeXMLReader();
	}

	/**
	 * Gets the attribute reader.
	 * 
	 * @return The attribute reader.
	 */
	public TSAttributeXMLReader getAttributeReader() {
		return attributeReader;
	}

	/**
	 * Sets the attribute reader used to handle the attribute nodes under the
	 * graphManager node.
	 * 
	 * @param reader
	 *            The attribute reader.
	 */
	public void setAttributeReader(TSAttributeXMLReader reader) {
		this.attributeReader = reader;
		this.attributeReader.setParent(this);
	}

	/**
	 * Gets the graph manager object.
	 * 
	 * @return The graph manager generated by parsing XML elements.
	 */
	public TSGraphManager getGraphManager() {
		return graphManager;
	}

	/**
	 * Sets the graph manager object.
	 * 
	 * @param manager
	 *            The <code>TSGraphManager</code> object to use when loading XML
	 *            elements.
	 */
	public void setGraphManager(TSGraphManager manager) {
		this.graphManager = manager;
	}

	/**
	 * Gets the graph reader.
	 * 
	 * @return The graph reader.
	 */
	public TSGraphXMLReader getGraphReader() {
		return graphReader;
	}

	/**
	 * Sets the graph reader used to handle the graph nodes under the
	 * graphManager node.
	 * 
	 * @param reader
	 *            The graph reader.
	 */
	public void setGraphReader(TSGraphXMLReader reader) {
		this.graphReader = reader;
		this.graphReader.setParent(this);
	}

	/**
	 * Gets the edge reader.
	 * 
	 * @return The edge reader.
	 */
	public TSEdgeXMLReader getEdgeReader() {
		return edgeReader;
	}

	/**
	 * Sets the edge reader used to handle the edge nodes under the graphManager
	 * node.
	 * 
	 * @param reader
	 *            The edge reader.
	 */
	public void setEdgeReader(TSEdgeXMLReader reader) {
		this.edgeReader = reader;
		this.edgeReader.setParent(this);
	}

	/**
	 * Sets the <code>TSGraphManager</code> object to be loaded with the XML
	 * data.
	 * 
	 * @param object
	 *            Object to be loaded.
	 */
	protected void setObjectToRead(Object object) {
		// An object of any other type is ignored, and the previously set graph manager stays in
		// place.
		if (object instanceof TSGraphManager) {
			setGraphManager((TSGraphManager) object);
		}
	}

	/**
	 * Processes the given <code>graphManager</code> XML element.
	 */
	public void processDOMElement(Element element)
			throws TSObjectNotFoundException {
		// The license check runs before any ID is mapped or attribute read, so a rejected element
		// leaves the graph manager unchanged.
		checkLicense(element);
		// A new resolver is created for each processed element and replaces the previous one.
		templateReader = new TemplateResolver(element);

		// map the graph manager object to the ID
		setID(TSXMLHelper.parseID(element), getGraphManager());

		// parse attributes under this graphManager node
		TSXMLHelper.parseAttributes(getGraphManager(), getAttributeReader(),
				element, this);

		// now process the instance section
		Element elem = TSXMLUtilities.findElement(element, "instances");
		// Without an instances element, only the manager's ID and attributes are read.
		if (elem != null) {
			// Graphs are loaded first because relations and edges look up their graphs and nodes
			// by ID through getObject.
			loadGraphs(TSXMLUtilities.findElement(elem, "graphs"));
			Element childElem = TSXMLUtilities.findElement(elem,
					"childGraphRelations");
			// In the first pass, relations whose parent is not mapped yet (for example a parent
			// edge defined later) are skipped.
			loadChildGraphRelations(childElem, false);
			// Edges are loaded between the two passes, so an edge can serve as a relation's parent
			// in the second pass.
			loadEdges(TSXMLUtilities.findElement(elem, "edges"));
			// In the second pass, a parent that is still missing throws. Relations created in the
			// first pass are skipped because their ID is already mapped.
			loadChildGraphRelations(childElem, true);
		}

	}

	protected void checkLicense(Element element)
			throws TSLicenseRuntimeException {
		// Without the drill-down feature, the license exception is dropped unless
		// childGraphRelations has child nodes.
		try {
			TSILicenseManager
					.checkLicenseException(TSInternalFeatures.DRILL_DOWN);
		} catch (TSLicenseRuntimeException e) {
			// without the drill-down feature, only content without child
			// graph relations can be read
			Element elem = TSXMLUtilities.findElement(element, "instances");
			if (elem != null) {
				Element childElem = TSXMLUtilities.findElement(elem,
						"childGraphRelations");
				if (childElem != null) {
					// hasChildNodes counts any DOM child, including whitespace text, so a
					// childGraphRelations element holding only a line break still throws.
					if (childElem.hasChildNodes()) {
						// The original license exception is rethrown unchanged.
						throw e;
					}
				}
			}
		}
	}

	/**
	 * Processes the graph objects under the graphs node.
	 * 
	 * @param parentNode
	 *            The node containing the <code>graph</code> nodes.
	 */
	private void loadGraphs(Element parentNode) {
		// A missing graphs element loads nothing.
		if (parentNode != null) {
			List chunks = TSXMLUtilities.getChildrenByName("graph", parentNode);
			Iterator itr = chunks.iterator();
			while (itr.hasNext()) {
				Element element = (Element) itr.next();
				loadGraph(element);
			}
		}
	}

	/**
	 * Loads a graph XML element to create the graph object in the
	 * <code>TSGraphManager</code> object.
	 * <p>
	 * If a <code>type</code> is specified, it will be used as the type of the
	 * new graph. Otherwise a default graph is created.
	 * 
	 * @param graphElement
	 *            The <code>graph</code> XML element to be loaded.
	 */
	private void loadGraph(Element graphElement) {
		String graphId = TSXMLHelper.parseID(graphElement);
		// An object already mapped to this ID is reused and updated instead of a new graph being
		// added. An ID mapped to a non-graph throws ClassCastException.
		TSGraph graph = (TSGraph) getObject(graphId);
		// 0 is the default passed to parseType, so both an explicit type 0 and a missing type
		// create a default graph.
		int graphType = TSXMLHelper.parseType(graphElement, 0);

		if (graph == null) {
			// default
			if (graphType == 0) {
				graph = getGraphManager().addGraph();
			} else {
				graph = getGraphManager().addGraph(graphType);
			}
			// map graph object to ID
			setID(graphId, graph);
		}
		// remember object for the graph reader
		getGraphReader().setGraph(graph);
		// The single graph reader is re-pointed for each element, so its graph refers to the
		// current element only during this call.
		getGraphReader().processDOMElement(graphElement);
	}

	/**
	 * Processes the childGraphRelation elements under the childGraphRelations
	 * node. This is called before the edges are loaded, when relations whose
	 * parent is not yet known are skipped, and again afterwards, when a
	 * missing parent is an error.
	 * 
	 * @param parentNode
	 *            The node containing the <code>childGraphRelation</code> node.
	 * @param forceRead
	 *            true if a missing parent must be reported.
	 */
	private void loadChildGraphRelations(Element parentNode, boolean forceRead) {
		if (parentNode != null) {
			List children = TSXMLUtilities.getChildrenByName("childGraphRelation",
					parentNode);
			Iterator itr = children.iterator();
			while (itr.hasNext()) {
				Element childGraphRelationElement = (Element) itr.next();
				loadChildGraphRelation(childGraphRelationElement, forceRead);
			}
		}
	}

	/**
	 * Loads a single childGraphRelation object under the childGraphRelations
	 * node.
	 * <p>
	 * If the parent is known and the relation has not been created yet, the
	 * child graph is assigned to the parent and the resulting forest edge is
	 * mapped to the element's ID.
	 * 
	 * @param element
	 *            The <code>childGraphRelation</code> XML element to be loaded.
	 * @param forceRead
	 *            true if a missing parent must be reported.
	 * @throws TSObjectNotFoundException
	 */
	private void loadChildGraphRelation(Element element, boolean forceRead) {
		// Retrieve ID
		String elementId = TSXMLHelper.parseID(element);

		String parentId = TSXMLUtilities.parseStringAttribute("parent", element);
		// The parent may be any TSGraphMember, such as a node or an edge, and is looked up by ID
		// like the other objects.
		TSGraphMember parent = (TSGraphMember) getObject(parentId);

		// In the first pass, an unknown parent is skipped without error.
		if (parent == null && forceRead) {
			throw new TSObjectNotFoundException(parentId);
		}

		if (parent != null) {
			String childGraphId = TSXMLUtilities.parseStringAttribute("graph",
					element);
			TSGraph childGraph = (TSGraph) getObject(childGraphId);
			// The child graph must already be mapped in both passes. Graphs are all loaded before
			// either pass runs.
			if (childGraph == null) {
				throw new TSObjectNotFoundException(childGraphId);
			}

			// Once created, a relation's own ID maps to its forest edge. This check is what makes
			// the second pass skip relations the first pass already created.
			TSEdge edge = (TSEdge) getObject(elementId);
			if (edge == null) {
				try {
					parent.setChildGraph(childGraph);
				} catch (TSLicenseRuntimeException e) {
				}
				// Maps the relation ID to the parent's forest edge, which is the mapping checked
				// at the lookup above.
				setID(elementId, parent.getChildGraphForestEdge());
			}
		}
	}

	/**
	 * Processes the edge objects under the edges node.
	 * 
	 * @param parentNode
	 *            The node containing the edge nodes.
	 */
	private void loadEdges(Element parentNode) {
		if (parentNode != null) {
			List children = TSXMLUtilities.getChildrenByName("edge", parentNode);

			for (Iterator i = children.iterator(); i.hasNext();) {
				Element childElement = (Element) i.next();
				loadEdge(childElement);
			}
		}
	}

	/**
	 * Loads a single edge element. If the edge can be found in the ID map, it
	 * is reused; otherwise it is created between the source and target nodes.
	 * <p>
	 * An exception is thrown if the source or target node cannot be found.
	 * 
	 * @param edgeElement
	 *            The <code>edge</code> XML element to be loaded.
	 */
	private void loadEdge(Element edgeElement) {
		String edgeId = TSXMLHelper.parseID(edgeElement);
		int edgeType = TSXMLHelper.parseType(edgeElement, 0);
		// The source and target are resolved before the edge ID, so a missing end throws even if
		// the edge is already mapped.
		String sourceId = TSXMLUtilities.parseStringAttribute("source", edgeElement);
		TSNode source = (TSNode) getObject(sourceId);
		if (source == null) {
			throw new TSObjectNotFoundException(sourceId);
		}
		String targetId = TSXMLUtilities.parseStringAttribute("target", edgeElement);
		TSNode target = (TSNode) getObject(targetId);
		if (target == null) {
			throw new TSObjectNotFoundException(targetId);
		}

		// An edge already mapped to this ID is reused and only its name and attributes are read
		// again.
		TSEdge edge = (TSEdge) getObject(edgeId);
		if (edge == null) {
			// As with graphs, type 0 covers both a missing type and an explicit 0, and creates a
			// default edge.
			if (edgeType == 0) {
				edge = getGraphManager().addEdge(source, target);
			} else {
				edge = getGraphManager().addEdge(edgeType, source, target);
			}
			// map edge object to ID
			setID(edgeId, edge);
		}
		// let reader load the edge attributes
		getEdgeReader().setEdge(edge);
		// The single edge reader is re-pointed for each element before it processes that element.
		getEdgeReader().processDOMElement(edgeElement);
	}

	/**
	 * @return Returns the templateReader.
	 */
	public TemplateResolver getTemplateReader() {
		return templateReader;
	}

	/**
	 * The graph manager object which is being read from the XML file.
	 */
	private TSGraphManager graphManager;

	/**
	 * The graph reader used to handle the graph nodes under the graphManager
	 * node.
	 */
	private TSGraphXMLReader graphReader;

	/**
	 * The edge reader used to handle the edge nodes under the graphManager
	 * node.
	 */
	private TSEdgeXMLReader edgeReader;

	/**
	 * The template reader created from the processed graphManager element.
	 */
	private transient TemplateResolver templateReader;

	/**
	 * The attribute reader used to handle the attribute nodes under the
	 * graphManager node.
	 */
	TSAttributeXMLReader attributeReader;

	/**
	 * Serial ID for class serialization/deserialization.
	 */
	private static final long serialVersionUID = -3539378277491788082L;
}
