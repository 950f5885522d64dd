package com.ralrotro.graphicaldrawing.xml;

import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.xml.TSDGraphManagerXMLReader;
import com.ralrotro.graph.xml.TSAttributeXMLReader;
import com.ralrotro.graph.xml.TSEdgeXMLReader;
import com.ralrotro.graph.xml.TSGraphXMLReader;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSESolidObject;
import com.ralrotro.graphicaldrawing.builder.TSConnectorBuilder;
import com.ralrotro.graphicaldrawing.builder.TSEdgeBuilder;
import com.ralrotro.graphicaldrawing.builder.TSGraphBuilder;
import com.ralrotro.graphicaldrawing.builder.TSLabelBuilder;
import com.ralrotro.graphicaldrawing.builder.TSNodeBuilder;
import com.ralrotro.graphicaldrawing.complexity.TSEHidingManager;
import com.ralrotro.graphicaldrawing.complexity.TSENestingManager;
import com.ralrotro.graphicaldrawing.ui.composite.style.TSUIStyle;
import com.ralrotro.graphicaldrawing.ui.simple.TSENodeUI;
import com.ralrotro.graphicaldrawing.ui.simple.TSEShapeNodeUI;
import com.ralrotro.licensing.TSLicenseRuntimeException;
import com.ralrotro.util.xml.TSObjectNotFoundException;
import com.ralrotro.util.xml.TSXMLReader;
import com.ralrotro.util.xml.TSXMLUtilities;

import java.awt.Component;
import java.awt.MediaTracker;
import java.io.File;
import java.io.Reader;
import java.net.URL;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;

/**
 * Reads the graph data from an XML file.
 */
public class TSEGraphManagerXMLReader extends TSDGraphManagerXMLReader {
	/**
	 * A null default constructor.
	 */
	public TSEGraphManagerXMLReader() {
		;
	}
	
	/**
	 * Constructor acting on input stream of XML data that will be parsed using
	 * the reader.
	 *
	 * @param in  The reader that provides an input stream.
	 */
	public TSEGraphManagerXMLReader(Reader in) {
		
		super(in);
		
	}
	
	/**
	 * This constructor acts on the XML data that is in a file.
	 *
	 * @param in The file that provides a stream of XML data that is to be
	 * 			 interpreted.
	 */
	public TSEGraphManagerXMLReader(File in) {
		
		super(in);
		
	}
	
	/**
	 * This constructor acts on the XML data referenced by the given string.
	 *
	 * @param in The string referencing the XML data that is to be interpreted.
	 */
	public TSEGraphManagerXMLReader(String in) {
		
		super(in);
		
	}
	
	/**
	 * This constructor acts on the XML data that is in a file referenced by URL.
	 *
	 * @param url The URL pointing to documents containing graph data with
	 * 			  graphics in an XML format.
	 */
	public TSEGraphManagerXMLReader(URL url) {
		
		super(url);
		
	}
	
	/*
	 * An extension of the graph xml reader
	 * @see com.ralrotro.drawing.xml.TSDGraphManagerXMLReader#newGraphXMLReader() 
	 */
	@Override
protected TSGraphXMLReader newGraphXMLReader() {
		// Each call returns a new reader of the TSE subclass in place of the base one.
		return new TSEGraphXMLReader();
	}
	
	/*
	 * An extension of the edge xml reader
	 * @see com.ralrotro.drawing.xml.TSDGraphManagerXMLReader#newEdgeXMLReader()
	 */
	@Override
	protected TSEdgeXMLReader newEdgeXMLReader() {
		return new TSEEdgeXMLReader();
	}
	
	/*
	 * An extension of the attribute xml reader
	 * @see com.ralrotro.drawing.xml.TSDGraphManagerXMLReader#newAttributeXMLReader()
	 */
	@Override
	protected TSAttributeXMLReader newAttributeXMLReader() {
		return new TSEAttributeXMLReader();
	}
	
	/**
	 * This method is overridden so that the builders of the graph manager will be
	 * replaced by the default builders before reading the XML stream.
	 *
	 * @param element The baseElement to process.
	 * @throws TSObjectNotFoundException Thrown if objects referenced in the graph 
	 * 		   could not be found.
	 */
	public void processDOMElement(Element element) throws
	TSObjectNotFoundException {
		
		// When useDefaultBuilders is set, the manager's own builders are swapped for plain
		// TSNodeBuilder, TSEdgeBuilder, TSLabelBuilder, TSConnectorBuilder and TSGraphBuilder
		// instances for the whole read.
		if(getGraphManager() instanceof TSEGraphManager) {
			
			TSEGraphManager manager = (TSEGraphManager)getGraphManager();
			
			// store the builders.
			TSNodeBuilder nodeBuilder = null;
			TSEdgeBuilder edgeBuilder = null;
			TSLabelBuilder labelBuilder = null;
			TSConnectorBuilder connectorBuilder = null;
			TSGraphBuilder graphBuilder = null;
			
			if(useDefaultBuilders) {
				
				nodeBuilder = manager.getNodeBuilder();
				edgeBuilder = manager.getEdgeBuilder();
				labelBuilder = manager.getLabelBuilder();
				connectorBuilder = manager.getConnectorBuilder();
				graphBuilder = manager.getGraphBuilder();
				
				manager.setNodeBuilder(new TSNodeBuilder());
				manager.setEdgeBuilder(new TSEdgeBuilder());
				manager.setLabelBuilder(new TSLabelBuilder());
				manager.setConnectorBuilder(new TSConnectorBuilder());
				manager.setGraphBuilder(new TSGraphBuilder());
				
			}
			
			try {
			super.processDOMElement(element);
			} finally {
			
			if(useDefaultBuilders) {
				
				// This puts back exactly the builders saved above, so the manager holds its own
				// builders again once the read returns.
				manager.setNodeBuilder(nodeBuilder);
				manager.setEdgeBuilder(edgeBuilder);
				manager.setLabelBuilder(labelBuilder);
				manager.setConnectorBuilder(connectorBuilder);
				manager.setGraphBuilder(graphBuilder);
				
			}
			}
		} else {
			
			super.processDOMElement(element);
		}
	}
	
	/**
	 * Processes the resources section of the XML data that may contain image,
	 * font, UI element tree and style definitions.
	 *
	 * @param resources The resources baseElement whose sub-baseElements will be loaded
	 * 					into the graph.
	 */
	protected void processResources(Element resources) {
		
		// The base resources are processed first. The sections below are read only for a
		// TSEGraphManager, always in the order images, fonts, UI element trees, styles, whatever
		// their order in the document. A missing section is skipped by its loader's null check.
		super.processResources(resources);
		
		if(getGraphManager() instanceof TSEGraphManager && resources != null) {
			
			Element images = TSXMLUtilities.findElement(resources, "images");
			loadGraph(images);
			
			Element fonts = TSXMLUtilities.findElement(resources, "fonts");
			loadGraphs(fonts);
			
			Element uiElementTrees = TSXMLUtilities.findElement(resources, "uiElementTrees");
			loadEdges(uiElementTrees);
			
			Element styles = TSXMLUtilities.findElement(resources, "styles");
			loadEdge(styles);
			
		}
		
	}
	
	/**
	 * Gets the built-in font definitions.
	 *
	 * @param element The fonts baseElement whose sub-baseElements will be loaded
	 * 				  into the graph.
	 */
	private void loadGraphs(Element element) {
		
		if(element != null)  {
			
			// Every child named "font" is handed to the helper together with this reader.
			for(Iterator iterator = TSXMLUtilities.getChildrenByName("font", element).iterator(); iterator.hasNext();)  {
				
				Element dom = (Element)iterator.next();
				TSEXMLHelper.processFont(dom, this);
				
			}
		}// end of if
		
	}
	
	/**
	 * Gets the built-in image definitions.
	 *
	 * @param element The images baseElement whose sub-baseElements will be loaded into
	 * 				  the graph.
	 */
	private void loadGraph(Element element) {
		
		if(element != null)  {
			
			for(Iterator iterator = TSXMLUtilities.getChildrenByName("image", element).iterator(); iterator.hasNext(); )  {
				
				Element dom = (Element)iterator.next();
				TSEXMLHelper.processImage(dom, this);
				
			}
		} // end of if(...)
		
	}
	
	/**
	 * Gets the built-in UI element tree definitions.
	 *
	 * @param element the UI element trees baseElement whose sub-baseElements will be
	 * 				  loaded into the graph.
	 */
	private void loadEdges(Element element) {
		
		if(element != null) {
			
			for(Iterator iterator = TSXMLUtilities.getChildrenByName("uiElementTree", element).iterator(); iterator.hasNext(); ) {
				
				Element dom = (Element)iterator.next();
				TSEXMLHelper.processUIElementTree(dom, this);
				
			}
		}
		
	}
	
	/**
	 * Gets stylesheet definitions that will be used to group a common set of UI
	 * settings for toolkit-defined objects.
	 *
	 * @param element The styles baseElement whose sub-baseElements will be loaded into
	 * 				  the graph.
	 */
	private void loadEdge(Element element) {
		
		if(element != null) {
			
			for(Iterator iterator = TSXMLUtilities.getChildrenByName("style", element).iterator(); iterator.hasNext(); ) {
				
				Element dom = (Element)iterator.next();
				// The style argument is null for every top-level style read here; the casts fix
				// which processStyle overload is called.
				TSEXMLHelper.processStyle((TSUIStyle) null, dom, (TSXMLReader) this);
				
			} 
		}// end of if
		
	}
	
	/**
	 * This method is overridden to be able to set the UI of the nodes to
	 * TSEShapeNodeUI and also to process the calculated attribute of the nested
	 * nodes.
	 *
	 * @param nesting  The nesting baseElement.
	 * @param parent  The nested node.
	 */
	protected void processNestingRelation(Element nesting, TSDNode parent) {
		
		if(getGraphManager() instanceof TSEGraphManager) {
			
			// Under a TSEGraphManager the parent is assumed to be a TSENode; any other node type
			// throws ClassCastException.
			TSENode node = (TSENode)parent;
			
			// first expand the node.
			try {
				// If expanding throws TSLicenseRuntimeException, the margin and graphics steps
				// below are skipped with no error reported.
				TSENestingManager.expand(node);
				
				/* calculated attribute processing */
				processCalculatedMargins(parent, nesting);
				
				// graphics of type "none" are skipped.
				Element graphicsExtension = findElement(nesting, "graphics");
				if(graphicsExtension != null) {
					
					String type = TSXMLUtilities.parseStringAttribute("type", graphicsExtension);
					// The comparison is case-insensitive, so "None" and "NONE" also leave the node
					// UI unset here.
					if(!type.equalsIgnoreCase("none")) {
						
						// set the ui.
						parseGraphics(node, nesting, TSEShapeNodeUI.class);
						
					} // end of if
				} // end of if
			} catch (com.ralrotro.licensing.TSLicenseRuntimeException e) {}
			
		}
		else {
			
			super.processNestingRelation(nesting, parent);
			
		}
		
	}
	
	
	/**
	 * Parses the <code>graphics</code> baseElement and sets the graphics fields of the
	 * graph object. The graphics baseElement may provide UI information for nodes,
	 * edges, labels, or the graph object itself.
	 *
	 * @param graphObject The graph object whose graphics fields are set by the
	 * 					  baseElement.
	 * @param element The baseElement describing the graphics.
	 * @param clazz The Java class that is used to hold the runtime UI data class. It
	 * 			    can be null for labels.
	 */
	protected void parseGraphics(TSESolidObject graphObject, Element element,
	Class clazz) {
		
		// delegates to a helper method.
		parseSolidObjectGraphics(graphObject, element, this, clazz, null);
		
	}
	
	
	/**
	 * This is a helper method that parses the UI data that will be used to
	 * render an edge, node or label or the graph itself.
	 * 
	 * @param object               The graph object whose UI is set by the method.
	 * @param element              The baseElement describing the UI settings.
	 * @param reader               The XML reader.
	 * @param clazz                The Java class that is used to hold the runtime
	 *                               UI data class. It can be null for labels.
	 * @param compositeUIXMLReader The composite UI reader.
	 */
	protected void parseSolidObjectGraphics(TSESolidObject object, Element element, TSXMLReader reader, Class clazz, TSCompositeUIXMLReader compositeUIXMLReader) {
		
		// This is an overridable hook; parseGraphics always passes a null composite UI reader
		// through it.
		TSEXMLHelper.parseSolidObjectGraphics(object, element, reader, clazz, compositeUIXMLReader);
		
	}
	
	
	/**
	 * This method processes the nesting margins, keeping the center of the
	 * node.
	 *
	 * @param parent  The parent node of nesting.
	 * @param nesting  The nesting baseElement.
	 */
	protected void processNestingMargins(Element nesting, TSDNode parent) {
		
		// The parent is cast to TSENode inside the test, so under a TSEGraphManager every nesting
		// parent must be a TSENode, or a ClassCastException follows.
		if(getGraphManager() instanceof TSEGraphManager &&
		((TSENode)parent).getUI() instanceof TSENodeUI) {
			
			// store the center.
			TSConstPoint center = parent.getLocalCenter();
			
			// Margins can resize the node. The center is saved before and restored after, so the
			// node grows or shrinks around a fixed point. For example, a center at (10, 20) stays
			// at (10, 20) however wide the margins become. In between, onTextChanged lets the UI
			// refit to the node text.
			super.processNestingMargins(nesting, parent);
			
			((TSENodeUI)((TSENode)parent).getUI()).onTextChanged(parent.getText());
			
			// restore the center.
			parent.setLocalCenter(center);
			
		} else {
			
			super.processNestingMargins(nesting, parent);
		}
		
	}
	
	
	/*
	 * Overridden to hide the given edges and nodes through the hiding manager
	 * @see com.ralrotro.drawing.xml.TSDGraphManagerXMLReader#hide(com.ralrotro.drawing.TSDGraph, java.util.List, java.util.List)
	 */
	@Override
protected void hide(TSDGraph graph, List edges, List nodes) {
		
		if(getGraphManager() instanceof TSEGraphManager) {
			
			try	{
				// A TSLicenseRuntimeException from the hiding manager is swallowed, so the edges
				// and nodes stay visible and reading continues. The graph argument is not used in
				// this branch.
				TSEHidingManager.getManager((TSEGraphManager)getGraphManager()).hide(edges, nodes);
			} catch (com.ralrotro.licensing.TSLicenseRuntimeException e) {
				
			}
			
		} else {
			
			super.hide(graph, edges, nodes);
			
		}
		
	}
	
	/**
	 * MediaTracker needs a Component, and Component is abstract, so an empty anonymous subclass
	 * serves. The field is static, so one tracker is shared by every reader.
	 */
	static MediaTracker mediaTracker = new MediaTracker(
			new Component() {
			});
	
	
	/**
	 * Gets the "use default builders" flag. If true, default builders are used.
	 *
	 * @return 	If <code>true</code>, default builders are used.
		 */
	public boolean getUseDefaultBuilders()  {
		return useDefaultBuilders;
	}
	
	/**
	 * Sets the "use default builders" flag. If true, default builders are used.
	 *
	 * @param base  If <code>true</code>, default builders are used.
	 */
	public void setUseDefaultBuilders(boolean base)  {
		
		// The flag must be set before processDOMElement runs to affect that read.
		useDefaultBuilders = base;
		
	}
	
	
	
	/**
	 * This defaults to true, so builders are swapped during processDOMElement unless it is turned
	 * off first.
	 */
	private boolean useDefaultBuilders = true;
	
	
}
