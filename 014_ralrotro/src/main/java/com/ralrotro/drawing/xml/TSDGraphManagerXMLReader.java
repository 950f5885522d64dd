package com.ralrotro.drawing.xml;

import com.ralrotro.util.TSArrayList;
import com.ralrotro.util.TSHashMap;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSEdgeLabel;
import com.ralrotro.drawing.TSGraphTailor;
import com.ralrotro.drawing.complexity.TSDChildGraphForestEdge;
import com.ralrotro.drawing.complexity.TSHidingManager;
import com.ralrotro.drawing.complexity.TSNestingManager;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSNode;
import com.ralrotro.graph.xml.TSEdgeXMLReader;
import com.ralrotro.graph.xml.TSGraphManagerXMLReader;
import com.ralrotro.graph.xml.TSGraphXMLReader;
import com.ralrotro.graph.xml.TSXMLHelper;
import com.ralrotro.licensing.TSILicenseManager;
import com.ralrotro.licensing.TSLicenseRuntimeException;
import com.ralrotro.util.TSInternalFeatures;
import com.ralrotro.util.xml.TSObjectNotFoundException;
import com.ralrotro.util.xml.TSXMLUtilities;
import com.ralrotro.visualization.TSGraphManagerReadHelper;

import java.io.File;
import java.io.Reader;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This is the data manager XML input reader. Depending on whether the specified
 * graph manager is an instance of TSDGraphManager or a TSGraphManager, it will
 * read the input file in as a visualization enabled graph manager or a
 * non-visualization graph manager, respectively. This graph
 * reader can be subclassed to override processing for specific elements/tags.
 */
public class TSDGraphManagerXMLReader extends TSGraphManagerXMLReader {

    private static final long serialVersionUID = 1L;

    /**
     * Default Constructor.
     */
    public TSDGraphManagerXMLReader() {

    }

    /**
     * Constructor for a graph manager XML reader specified with a
     * {@link Reader}.
     *
     * @param reader The input {@link Reader}.
     */
    public TSDGraphManagerXMLReader(Reader reader) {
        super(reader);
    }

    /**
     * Constructor for an XML reader specified with a {@link File}.
     *
     * @param file The input {@link File}.
     */
    public TSDGraphManagerXMLReader(File file) {
        super(file);
    }

    /**
     * Constructor for an XML reader specified with the
     * {@link String} path of the current file.
     *
     * @param absolutePath The absolute {@link String} path of the current file.
     */
    public TSDGraphManagerXMLReader(String absolutePath) {
        super(absolutePath);
    }

    /**
     * Constructor for an XML reader specified with a {@link URL}.
     *
     * @param url The input {@link URL}.
     */
    public TSDGraphManagerXMLReader(URL url) {
        super(url);
    }

    /**
     * Creates a new concrete instance of the {@link TSGraphXMLReader}. It
     * creates an instance of {@link TSDGraphXMLReader}.
     *
     * @return A new instance of the {@link TSGraphXMLReader}.
     */
    @Override
    protected TSGraphXMLReader newGraphXMLReader() {
        return new TSDGraphXMLReader();
    }

    /**
     * Creates a new concrete instance of the {@link TSEdgeXMLReader}. It
     * returns an instance of {@link TSDEdgeXMLReader}.
     *
     * @return The {@link TSEdgeXMLReader} created.
     */
    @Override
    protected TSEdgeXMLReader newEdgeXMLReader() {
        return new TSDEdgeXMLReader();
    }


    @Override
    public void processDOMElement(Element element) throws TSObjectNotFoundException {
        // The license check runs before anything is read, so an unlicensed file leaves the graph
        // manager untouched.
        checkLicense(element);
        if (getGraphManager() instanceof TSDGraphManager) {
            // Shapes are read before the base reader processes the rest of the document.
            processResources(TSXMLUtilities.findElement(element, "resources"));

            TSDGraphManager dataManager = (TSDGraphManager) getGraphManager();
            // The earlier flag value is kept and restored at the end. A read nested in another
            // read must not clear the flag that the outer read set.
            boolean readingInProgress = dataManager.isFileReadingInProgress();
            if (!readingInProgress) dataManager.setReadingInProgress(true);
            super.processDOMElement(element);

            Element instances = TSXMLUtilities.findElement(element, "instances");
            if (instances != null) {
                // Complexity data is read only after the base reader has created every object.
                // Each id it names must resolve through getObject, and a missing id throws
                // TSObjectNotFoundException.
                processComplexity(TSXMLUtilities.findElement(instances, "complexity"));
                Element rootGraph = findElement(instances, "rootGraph");
                if (rootGraph != null) {
                    String rootGraphID = TSXMLHelper.parseStringValue(rootGraph);
                    // The root graph id must name an object that was already read. An unknown id
                    // throws instead of leaving the anchor graph unset.
                    TSDGraph graph = (TSDGraph) getObject(rootGraphID);
                    if (graph == null)
                        throw new TSObjectNotFoundException(rootGraphID);
                    dataManager.setAnchorGraph(graph);
                }

                for (TSDGraph graph : (List<TSDGraph>) this.getGraphManager().graphs(false)) {
                    // Updating a child graph's bounds can move the node that owns it. Only visible
                    // child graphs of nodes get their owner's center saved and restored.
                    if (graph.getParent() instanceof TSDNode && graph.isVisible()) {
                        TSDNode master = (TSDNode) graph.getParent();
                        // keep the parent node's center while the bounds are updated
                        TSConstPoint coords = master.getCenter();
                        graph.updateBounds();

                        master.setCenter(coords);
                    } else
                        graph.updateBounds();
                }

                // finishReading runs only when the file has an instances element.
                TSGraphManagerReadHelper.finishReading(dataManager);
            }

            // Restores the value saved before reading, not simply false.
            dataManager.setReadingInProgress(readingInProgress);

        } else {
            super.processDOMElement(element);
        }
    }

    /**
     * Responsible for parsing shapes from the file. A subclass should override
     * this method if it needs to parse other kinds of shapes.
     *
     * @param element The resources root {@link Element}.
     */
    protected void processResources(Element element) {
        if (element != null) {
            processShapes(
                    TSXMLUtilities.findElement(element, "shapes"));
        }
    }

    /**
     * Responsible for parsing all polygon, oval and rectangle shapes.
     *
     * @param element The shape root {@link Element}.
     */
    private void processShapes(Element element) {
        if (element != null) {
            NodeList children = element.getChildNodes();
            for (int i = 0; i < children.getLength(); i++) {
                Node n = children.item(i);
                // Only element children with one of the three shape names are read. Other
                // children, including text, are ignored.
                if (n.getNodeType() == Node.ELEMENT_NODE &&
                        (n.getNodeName().equals("polygonShape") ||
                         n.getNodeName().equals("ovalShape") ||
                         n.getNodeName().equals("rectangleShape"))) {

                    TSDXMLHelper.processShape((Element) n, this);
                }
            }
        }
    }

    /**
     * Processes complexity data for the graph manager. It includes the
     * hiding, nesting, meta edge and folding data of the graph manager.
     *
     * @param complexity The {@link Element} containing complexity data.
     */
    private void processComplexity(Element complexity) {
        if (complexity != null) {
            // Hiding, nesting, meta edges and folders are applied in this order, and the
            // intergraph labels are refreshed last.
            processHiddenObjects(complexity);
            processNestingRelations(complexity);
            processMetaEdges(complexity);
            processFolders(complexity);
            updateIntergraphEdgeLabels();
        }
    }

    /**
     * Syncs the labels of intergraph edges by calling {@code
     * setLocalOffset(getLocalOffset())}
     * on each label.
     */
    private void updateIntergraphEdgeLabels() {
        for (TSDEdge edge : (List<TSDEdge>) getGraphManager().intergraphEdges()) {
            if (edge.numberOfLabels() > 0) {
                for (TSEdgeLabel label : (List<TSEdgeLabel>) edge.labels()) {
                    // Writing back the unchanged offset re-applies it once hiding, nesting and
                    // folding have changed the intergraph edges.
                    label.setLocalOffset(label.getLocalOffset());
                }
            }
        }
    }

    /**
     * Reads the folding data from the DOM document tree. Each {@code <folder>}
     * element names a node by its id, which is then marked as a folder node.
     *
     * @param complexity The {@link Element} containing complexity data.
     */
    private void processFolders(Element complexity) {
        if (getGraphManager() instanceof TSDGraphManager) {

            Element folders = TSXMLUtilities.findElement(complexity, "folders");
            if (folders != null) {
                for (Element folder : (List<Element>) TSXMLUtilities.getChildrenByName("folder", folders)) {
                    String id = TSXMLHelper.parseID(folder);
                    // The id must name a node that was already read. An unknown id throws
                    // TSObjectNotFoundException.
                    TSDNode node = (TSDNode) getObject(id);
                    if (node == null) throw new TSObjectNotFoundException(id);
                    node.setFolderNode(true);
                }
            }
        }
    }


    /**
     * Processes hiding data for the graph manager. Hiding data include the set
     * of objects currently hidden in the graph manager.
     *
     * @param complexity The {@link Element} containing complexity data.
     */
    private void processHiddenObjects(Element complexity) {
        // hidden nodes and edges, grouped by their owner graph
        Map hiddenNodeGraphMap = new TSHashMap(256);
        // Hidden objects are grouped by owner graph, so that hide is called once per graph.
        Map hiddenEdgeGraphMap = new TSHashMap(256);

        if (getGraphManager() instanceof TSDGraphManager) {

            Element hiddenObjects = TSXMLUtilities.findElement(complexity, "hiddenObjects");

            if (hiddenObjects != null) {
                for (Element hidden : (List<Element>) TSXMLUtilities.getChildrenByName("hidden", hiddenObjects)) {
                    List objCollection;
                    Map tempmap;

                    String id = TSXMLHelper.parseID(hidden);
                    Object obj = getObject(id);
                    if (obj == null) throw new TSObjectNotFoundException(id);

                    TSGraph owner;

                    // Objects that are neither nodes nor edges, or that have no owner graph, are
                    // skipped without error.
                    if (obj instanceof TSDNode) {
                        owner = ((TSDNode) obj).getOwnerGraph();
                        tempmap = hiddenNodeGraphMap;
                    } else if (obj instanceof TSDEdge) {
                        owner = ((TSDEdge) obj).getOwnerGraph();
                        tempmap = hiddenEdgeGraphMap;
                    } else {
                        owner = null;
                        tempmap = null;
                    }

                    if (tempmap != null && owner != null) {
                        objCollection = (List) tempmap.get(owner);
                        if (objCollection == null) {
                            objCollection = new TSArrayList();
                            tempmap.put(owner, objCollection);
                        }
                        objCollection.add(obj);
                    }
                }

            }

            // push into hiding manager
            // this is done per graph, so loop over the hash and push
            for (TSDGraph g : (Set<TSDGraph>) hiddenNodeGraphMap.keySet()) {
                // Removing the entry leaves only the graphs with hidden edges but no hidden nodes
                // for the second loop. The edge list passed here is null when a graph has no
                // hidden edges.
                hide(g, (List) hiddenNodeGraphMap.get(g), (List) hiddenEdgeGraphMap.get(g));
                hiddenEdgeGraphMap.remove(g);
            }
            // graphs that only have hidden edges
            for (TSDGraph g : (Set<TSDGraph>) hiddenEdgeGraphMap.keySet()) {
                // The node list is null for these graphs.
                hide(g, null, (List) hiddenEdgeGraphMap.get(g));
            }
        }
    }

    /**
     * Hides the given node-edge groups from the given graph.
     *
     * @param graph      The {@link TSDGraph} to hide.
     * @param nodeGroup  The list of nodes to hide.
     * @param edgesGroup The list of edges to hide.
     */
    protected void hide(TSDGraph graph, List nodeGroup, List edgesGroup) {
        // Either list may be null.
        TSHidingManager.getManager((TSDGraphManager)
                getGraphManager()).hide(nodeGroup, edgesGroup);
    }


    /**
     * Reads metaEdge data from the DOM document tree. A sequence of {@link
     * TSDEdge} is read from the {@code <metaEdges>}
     * element and enabled by calling its {@link TSDEdge#setMetaEdge} method.
     *
     * @param complexity The {@link Element} containing complexity data.
     */
    private void processMetaEdges(Element complexity) {
        if (getGraphManager() instanceof TSDGraphManager) {

            Element metaEdges = TSXMLUtilities.findElement(complexity, "metaEdges");
            if (metaEdges != null) {
                for (Element metaEdge : (List<Element>) TSXMLUtilities.getChildrenByName("metaEdge", metaEdges)) {
                    String id = TSXMLHelper.parseID(metaEdge);
                    // The id must name an edge that was already read. An unknown id throws
                    // TSObjectNotFoundException.
                    TSDEdge edge = (TSDEdge) this.getObject(id);
                    if (edge == null) throw new TSObjectNotFoundException(id);
                    edge.setMetaEdge(true);
                }
            }
        }
    }

    /**
     * Reads nesting data from the DOM document tree.
     *
     * @param complexity The {@link Element} containing complexity data.
     */
    private void processNestingRelations(Element complexity) {
        if (getGraphManager() instanceof TSDGraphManager) {

            // Without the nesting license, nesting relations are skipped rather than failing the
            // read. checkLicense has already thrown if any relation is expanded, so only collapsed
            // relations reach this point.
            boolean enabled = true;
            try {
                TSILicenseManager.checkLicenseException(TSInternalFeatures.NESTING);
            } catch (TSLicenseRuntimeException e) {
                enabled = false;
            }

            Element nestingRelations = TSXMLUtilities.findElement(complexity, "nestingRelations");
            if (nestingRelations != null && enabled) {
                List relations = TSXMLUtilities.getChildrenByName("nestingRelation", nestingRelations);
                Iterator iter = relations.iterator();
                Element relation;
                List nestingEdges = new TSArrayList();
                Map edgetonestingrelationmap = new TSHashMap();
                while (iter.hasNext()) {
                    relation = (Element) iter.next();
                    // Relations whose childGraphRelation id resolves to nothing, or whose member
                    // is not a TSDNode, are dropped without error.
                    TSDChildGraphForestEdge fedge = (TSDChildGraphForestEdge)
                            getObject(TSXMLUtilities.parseStringAttribute("childGraphRelation", relation));
                    if (fedge != null && fedge.getGraphMember() instanceof TSDNode) {
                        nestingEdges.add(fedge);
                        edgetonestingrelationmap.put(fedge, relation);
                    }
                }
                // process the innermost nesting relations first
                while (nestingEdges.size() > 0)
                    processNestingEdges(nestingEdges, edgetonestingrelationmap);
            }
        }
    }

    /**
     * Processes and removes the edges in the given {@link List} whose child
     * graph contains no node with a still pending nesting edge.
     *
     * @param nestingEdges             The {@link List} of nesting edges.
     * @param edgetonestingrelationmap The map from nesting edges to their
     *                                 nesting relation elements.
     */
    private void processNestingEdges(List nestingEdges, Map edgetonestingrelationmap) {
        Iterator iter = nestingEdges.iterator();
        TSDChildGraphForestEdge edge;
        Element relation;
        while (iter.hasNext()) {
            edge = (TSDChildGraphForestEdge) iter.next();
            TSDNode source = (TSDNode) edge.getGraphMember();
            // A node whose child graph is null stays in the list.
            if (source.getChildGraph() != null && !containsForestEdge(source.getChildGraph(), nestingEdges)) {
                // The edge is removed through the iterator, so later edges in the same pass
                // already see the shorter list. A nested chain can therefore finish in one pass
                // when the inner edge comes first.
                iter.remove();
                relation = (Element) edgetonestingrelationmap.get(edge);
                edgetonestingrelationmap.remove(edge);

                TSDGraph graph = (TSDGraph) source.getChildGraph();
                // The child graph bounds are updated before the relation's expansion state and
                // margins are applied.
                graph.updateBounds();

                // A relation without an expanded element counts as collapsed.
                Element expandedElem = findElement(relation, "expanded");
                boolean expanded = expandedElem != null
                                   && TSXMLHelper.parseBooleanValue(expandedElem);

                // The nested margins are applied once before the expansion and once after it.
                processNestingMargins(relation, source);

                processNestingRelation(relation, source);

                // apply the margins again after the expansion
                processNestingMargins(relation, source);

                // processNestingRelation always expands the node so the calculated margins can be
                // read. A relation that is not marked expanded is collapsed again afterwards.
                if (!expanded) {
                    TSNestingManager.collapse(source);
                }
            }
        }
    }

    /**
     * Indicates whether or not a node of the given child {@link TSGraph} has
     * its child graph forest edge in the given list.
     *
     * @param childGraph  The child {@link TSGraph} to check.
     * @param forestEdges The {@link List} of forest edges to search within the
     *                    child graph.
     * @return True if the graph contains at least one of the forest edges,
     * otherwise false.
     */
    private boolean containsForestEdge(TSGraph childGraph, List forestEdges) {
        boolean found = false;
        for (TSNode node : (List<TSNode>) childGraph.nodes()) {
            // The search stops at the first node whose forest edge is still pending.
            if (forestEdges.contains(node.getChildGraphForestEdge())) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * If a nested margins {@link Element} is given, then it is used to set
     * the view spacing for the given node's child graph.
     *
     * @param relation    The {@link Element} in the document to read from.
     * @param parentNode  The {@link TSDNode} that owns the child graph.
     */
    protected void processNestingMargins(Element relation, TSDNode parentNode) {
        // The caller only passes nodes whose child graph is not null.
        TSGraphTailor tail = ((TSDGraph) parentNode.getChildGraph()).getTailor();
        Element nestingMargins = findElement(relation, "nestedMargins");
        if (nestingMargins != null) {
            // The constant and original margins are each optional and are set independently.
            Element constant = findElement(nestingMargins, "constant");
            if (constant != null) {
                tail.setLeftNestedViewSpacingInternal(TSXMLUtilities.parseDoubleAttribute("left", constant));
                tail.setRightNestedViewSpacingInternal(TSXMLUtilities.parseDoubleAttribute("right", constant));
                tail.setTopNestedViewSpacingInternal(TSXMLUtilities.parseDoubleAttribute("top", constant));
                tail.setBottomNestedViewSpacingInternal(TSXMLUtilities.parseDoubleAttribute("bottom", constant));
            }
            Element original = findElement(nestingMargins, "original");
            if (original != null) {
                tail.setOriginalLeftNestedViewSpacing(TSXMLUtilities.parseDoubleAttribute("left", original));
                tail.setOriginalRightNestedViewSpacing(TSXMLUtilities.parseDoubleAttribute("right", original));
                tail.setOriginalTopNestedViewSpacing(TSXMLUtilities.parseDoubleAttribute("top", original));
                tail.setOriginalBottomNestedViewSpacing(TSXMLUtilities.parseDoubleAttribute("bottom", original));
            }
        }
    }

    /**
     * The child graph of the given node is expanded, and then the calculated
     * margins are read in from the specification.
     *
     * @param relation    The {@link Element} in the document to read from.
     * @param parentNode  The {@link TSDNode} that owns the child graph.
     */
    protected void processNestingRelation(Element relation, TSDNode parentNode) {
        // A license failure during expansion is swallowed and the calculated margins are skipped.
        // The caller still collapses the node if the relation is not marked expanded.
        try {
            TSNestingManager.expand(parentNode);
            processCalculatedMargins(parentNode, relation);
        } catch (TSLicenseRuntimeException ex) {
            //ignore
        }
    }

    /**
     * Processes calculated margins.
     *
     * @param parentNode  The {@link TSDNode} that owns the child graph.
     * @param relation    The {@link Element} in the document to read from.
     */
    protected void processCalculatedMargins(TSDNode parentNode, Element relation) {
        TSGraphTailor tail = ((TSDGraph) parentNode.getChildGraph()).getTailor();
        Element calcMarg = findElement(relation, "calculatedMargins");
        if (calcMarg != null) {
            // store center in local coords
            TSConstPoint center = parentNode.getLocalCenter();
            // store originals
            double leftOrig = tail.getOriginalLeftMargin();
            double rightOrig = tail.getOriginalRightMargin();
            double topOrig = tail.getOriginalTopMargin();
            double bottomOrig = tail.getOriginalBottomMargin();
            // apply the stored margins
            tail.setLeftMargin(TSXMLUtilities.parseDoubleAttribute("left", calcMarg));
            tail.setRightMargin(TSXMLUtilities.parseDoubleAttribute("right", calcMarg));
            tail.setTopMargin(TSXMLUtilities.parseDoubleAttribute("top", calcMarg));
            tail.setBottomMargin(TSXMLUtilities.parseDoubleAttribute("bottom", calcMarg));
            // restore originals
            tail.setOriginalLeftMargin(leftOrig);
            tail.setOriginalRightMargin(rightOrig);
            tail.setOriginalTopMargin(topOrig);
            tail.setOriginalBottomMargin(bottomOrig);
            // restore local center
            parentNode.setLocalCenter(center);
        }
    }

    @Override
    protected void checkLicense(Element element) throws TSLicenseRuntimeException {
        super.checkLicense(element);

        Element instances = TSXMLUtilities.findElement(element, "instances");
        if (instances != null) {
            Element complexity = TSXMLUtilities.findElement(instances, "complexity");
            // Each complexity feature fails the read only if the license is missing and the file
            // actually uses that feature. hasChildNodes also counts whitespace text, so an element
            // holding only whitespace still counts as used.
            if (complexity != null && complexity.hasChildNodes()) {
                try {
                    TSILicenseManager.checkLicenseException(TSInternalFeatures.HIDING);
                } catch (TSLicenseRuntimeException ex) {
                    Element hiddenObjects =
                            TSXMLUtilities.findElement(complexity, "hiddenObjects");
                    if (hiddenObjects != null && hiddenObjects.hasChildNodes()) {
                        throw ex;
                    }
                }

                // Folding, like hiding, is rejected only when the folders element has child nodes.
                try {
                    TSILicenseManager.checkLicenseException(TSInternalFeatures.FOLDING);
                } catch (TSLicenseRuntimeException ex) {
                    Element folders =
                            TSXMLUtilities.findElement(complexity, "folders");
                    if (folders != null && folders.hasChildNodes()) {
                        throw ex;
                    }
                }

                // With no nesting license, collapsed relations are allowed. Only an expanded
                // relation rejects the file.
                try {
                    TSILicenseManager.checkLicenseException(TSInternalFeatures.NESTING);
                } catch (TSLicenseRuntimeException ex) {
                    Element nestingRelations =
                            TSXMLUtilities.findElement(complexity, "nestingRelations");
                    if (nestingRelations != null && nestingRelations.hasChildNodes()) {
                        List relations =
                                TSXMLUtilities.getChildrenByName("nestingRelation", nestingRelations);
                        for (Element relation : (List<Element>) relations) {
                            // Check if relation is expanded.
                            boolean expanded = false;
                            Element expandedElement = findElement(relation, "expanded");
                            if (expandedElement != null) {
                                expanded = TSXMLHelper.parseBooleanValue(expandedElement);
                            }

                            if (expanded) {
                                throw ex;
                            }
                        }
                    }
                }
            }
        }
    }

}
