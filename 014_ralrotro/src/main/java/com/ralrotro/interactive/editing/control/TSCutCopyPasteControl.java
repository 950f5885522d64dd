package com.ralrotro.interactive.editing.control;

import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.TSConnectorLabel;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSEdgeLabel;
import com.ralrotro.drawing.TSNodeLabel;
import com.ralrotro.drawing.TSPNode;
import com.ralrotro.drawing.complexity.TSHidingManager;
import com.ralrotro.drawing.complexity.TSNestingManager;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSPoint;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.drawing.geometry.TSSize;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSGraphManager;
import com.ralrotro.graph.TSGraphMember;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graphicaldrawing.TSECloningManager;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.xml.TSEGraphManagerXMLReader;
import com.ralrotro.service.TSServiceInputData;
import com.ralrotro.util.TSDLList;
import com.ralrotro.util.TSDListCell;
import com.ralrotro.util.TSHashMap;
import com.ralrotro.util.TSSystem;
import com.ralrotro.util.TSVector;
import com.ralrotro.util.option.TSOptionData;
import com.ralrotro.util.xml.TSCompositeXMLReader;
import com.ralrotro.util.xml.TSCompositeXMLWriter;
import com.ralrotro.util.xml.TSTopLevelXMLReader;
import com.ralrotro.util.xml.TSTopLevelXMLWriter;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.EOFException;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Controls cut, copy, and paste actions on graph objects. The graph objects
 * to be used in a clipboard operation are specified by the caller.
 */
public class TSCutCopyPasteControl implements ClipboardOwner{
    /**
     * Create an object that controls clipboard operations using the
     * specified Clipboard.
     *
     * @param clipboard a Clipboard object to use
     */
    public TSCutCopyPasteControl(Clipboard clipboard) {
        // init runs before the clipboard is assigned, so an overriding init must not call
        // getClipboard.
        init();
        this.clipboard = clipboard;
    }

    /**
     * Creates an empty clipboard and initializes other values.
     */
    protected void init() {
        if (clipboardGraphManager != null) {
            clipboardGraphManager = null;
        }
        clipboardTimestamp = -1;
        setOriginalGraphManager(null);
        inputOptionData = null;
        clipboardServiceInputData = null;
        inputNodeList = new TSVector();
        inputEdgeList = new TSVector();
        inputEdgeLabelList = new TSVector();
        inputNodeLabelList = new TSVector();
        inputConnectorLabelList = new TSVector();
        // The affected lists exist already, because field initializers run before the constructor
        // body.
        clearAffectedObjectLists();
        // Replaces the field's false default with the subclass-controlled default.
        setUsingXML(isUsingXMLByDefault());
    }

    /**
     * Parses both the graph manager and the list of graph objects that are
     * to be copied to the clipboard.
     *
     * @param tsGraphManager
     *            query objects of this graph manager
     * @param addNodes
     *            the nodes to copy
     * @param addEdges
     *            the edges to copy
     * @param addNodeLabels
     *            the node labels to copy
     * @param addConnectorLabels
     *            the connector labels to copy
     * @param addEdgeLabels
     *            the edge labels to copy
     */
    public void copy(TSDGraphManager tsGraphManager,
            java.util.List addNodes,
            java.util.List addEdges,
            java.util.List addNodeLabels,
            java.util.List addConnectorLabels,
            java.util.List addEdgeLabels) {
        // Original references are dropped once the clipboard is written.
        copyGraphObjects(tsGraphManager,
                addNodes, addEdges,
                addNodeLabels, addConnectorLabels, addEdgeLabels,
                false);
    }
    
    /**
     * Parses both the graph manager and the list of graph objects that are
     * to be copied to the clipboard.
     *
     * @param graphManager
     *            query objects of this graph manager
     * @param copyNodes
     *            the nodes to copy
     * @param copyEdges
     *            the edges to copy
     * @param copyNodeLabels
     *            the node labels to copy
     * @param copyConnectorLabels
     *            the connector labels to copy
     * @param copyEdgeLabels
     *            the edge labels to copy
     * @param keepOriginalReferences
     *             if <code>true</code> original graph object references are kept in the
     *             clipboard
     */
    private void copyGraphObjects(
    		TSDGraphManager graphManager,
            java.util.List copyNodes,
            java.util.List copyEdges,
            java.util.List copyNodeLabels,
            java.util.List copyConnectorLabels,
            java.util.List copyEdgeLabels,
            boolean keepOriginalReferences) {
    	copyGraphObjectsWithOptions(graphManager, null, copyNodes, copyEdges, copyNodeLabels, copyConnectorLabels, copyEdgeLabels, keepOriginalReferences);
    }
    
    /**
     * Copies the options for the graph objects in this list to the
     * clipboard.
     *
     * @param graphManager
     *            query objects of this graph manager
     * @param optionData the service input data to use
     * @param copyNodes the nodes to copy
     * @param copyEdges the edges to copy
     * @param copyNodeLabels the node labels to copy
     * @param copyConnectorLabels the connector labels to copy
     * @param copyEdgeLabels the edge labels to copy
     */
    public void copy(TSDGraphManager graphManager, TSOptionData optionData,
            java.util.List copyNodes,
            java.util.List copyEdges,
            java.util.List copyNodeLabels,
            java.util.List copyConnectorLabels,
            java.util.List copyEdgeLabels) {
    	// Original references are dropped once the clipboard is written.
    	copyGraphObjectsWithOptions(graphManager, optionData, copyNodes, copyEdges, copyNodeLabels, copyConnectorLabels, copyEdgeLabels, false);
    }
    
    /**
     * Copies the options for the graph objects in this list to the
     * clipboard and also clones each graph object in each list.
     *
     * @param graphManager query objects of this graph manager
     * @param optionData the service input data to use
     * @param copyNodes the nodes to copy
     * @param copyEdges the edges to copy
     * @param copyNodeLabels the node labels to copy
     * @param copyConnectorLabels the connector labels to copy
     * @param copyEdgeLabels the edge labels to copy
	 * @param keepOriginalReferences if <code>true</code> original graph object references are kept in the
	 *            clipboard
     */
    private void copyGraphObjectsWithOptions(
    		TSDGraphManager graphManager, TSOptionData optionData,
            java.util.List copyNodes,
            java.util.List copyEdges,
            java.util.List copyNodeLabels,
            java.util.List copyConnectorLabels,
            java.util.List copyEdgeLabels,
            boolean keepOriginalReferences) {
        // A null manager leaves the clipboard and all state untouched.
        if (graphManager != null) {
            setAffectedObjectLists(graphManager, optionData, copyNodes, copyEdges,
                copyNodeLabels, copyConnectorLabels, copyEdgeLabels);
            refreshClipboardGraph();
            // duplicate passes true, because it clones from the affected lists after this returns.
            if (!keepOriginalReferences) {
                // prune down the memory consumed
                resetOriginalReferences();
            }
        }
    }

    /**
     * Cuts the given graph objects from the graph manager to the clipboard.
     *
     * @param tsGraphManager
     *            query objects of this graph manager
     * @param addNodes
     *            the nodes to cut
     * @param addEdges
     *            the edges to cut
     * @param addNodeLabels
     *            the node labels to cut
     * @param addConnectorLabels
     *            the connector labels from a node to cut
     * @param addEdgeLabels
     *            the edge labels to cut
     * @param removedNodes
     *            list of removed nodes returned to caller
     * @param removedEdges
     *            list of removed edges returned to caller
     * @param removedNodeLabels
     *            list of removed node labels returned to caller
     * @param removedConnectorLabels
     *            list of removed connector labels returned to caller
     * @param removedEdgeLabels
     *            list of removed edge labels returned to caller
     */
    public void cut(TSDGraphManager tsGraphManager,
            java.util.List addNodes,
            java.util.List addEdges,
            java.util.List addNodeLabels,
            java.util.List addConnectorLabels,
            java.util.List addEdgeLabels,
            java.util.List removedNodes,
            java.util.List removedEdges,
            java.util.List removedNodeLabels,
            java.util.List removedConnectorLabels,
            java.util.List removedEdgeLabels) {
		cut(tsGraphManager, null, addNodes, addEdges, addNodeLabels,
				addConnectorLabels, addEdgeLabels, removedNodes, removedEdges,
				removedNodeLabels, removedConnectorLabels, removedEdgeLabels);
    }

	/**
	 * Cuts the given graph objects from the graph manager to the clipboard.
	 *
	 * @param tsGraphManager
	 *            query objects of this graph manager
	 * @param optionData
	 *            the service input data to use
	 * @param addNodes
	 *            the nodes to cut
	 * @param addEdges
	 *            the edges to cut
	 * @param addNodeLabels
	 *            the node labels to cut
	 * @param addConnectorLabels
	 *            the connector labels from a node to cut
	 * @param addEdgeLabels
	 *            the edge labels to cut
	 * @param removedNodes
	 *            list of removed nodes returned to caller
	 * @param removedEdges
	 *            list of removed edges returned to caller
	 * @param removedNodeLabels
	 *            list of removed node labels returned to caller
	 * @param removedConnectorLabels
	 *            list of removed connector labels returned to caller
	 * @param removedEdgeLabels
	 *            list of removed edge labels returned to caller
	 */
    public void cut(TSDGraphManager tsGraphManager, TSOptionData optionData,
                    java.util.List addNodes,
                    java.util.List addEdges,
                    java.util.List addNodeLabels,
                    java.util.List addConnectorLabels,
                    java.util.List addEdgeLabels,
                    java.util.List removedNodes,
                    java.util.List removedEdges,
                    java.util.List removedNodeLabels,
                    java.util.List removedConnectorLabels,
                    java.util.List removedEdgeLabels) {
    	
        // Returns without effect when there is no graph manager or all five input lists are null.
        if (tsGraphManager != null
            && (addNodes != null
            || addEdges != null
            || addNodeLabels != null
            || addConnectorLabels != null
            || addEdgeLabels != null)) {

            // Output lists are cleared, so they hold only this cut's removals.
            if (removedNodes != null) {
                removedNodes.clear();
            }

            if (removedEdges != null) {
                removedEdges.clear();
            }

            if (removedEdgeLabels != null) {
                removedEdgeLabels.clear();
            }

            if (removedNodeLabels != null) {
                removedNodeLabels.clear();
            }

            if (removedConnectorLabels != null) {
                removedConnectorLabels.clear();
            }

            // prepare object lists of graph objects to be copied
            setAffectedObjectLists(tsGraphManager, optionData, addNodes, addEdges, addNodeLabels,
                addConnectorLabels, addEdgeLabels);

            // now remove all the appropriate labels using Iterator
            for (Iterator eli = affectedEdgeLabelList().iterator(); eli.hasNext();) {
                // Labels are detached from their owners first, while those owners are still in the
                // graph.
                TSEdgeLabel dbLabel = (TSEdgeLabel) eli.next();
                ((TSDEdge) dbLabel.getOwner()).remove(dbLabel);
                removedEdgeLabels.add(dbLabel);
            }
            for (Iterator nli = affectedNodeLabelList().iterator(); nli.hasNext();) {
                TSNodeLabel dbLabel = (TSNodeLabel) nli.next();
                ((TSDNode) dbLabel.getOwner()).remove(dbLabel);
                removedNodeLabels.add(dbLabel);
            }
            for (Iterator cli = affectedConnectorLabelList().iterator(); cli.hasNext();) {
                TSConnectorLabel dbLabel = (TSConnectorLabel) cli.next();
                ((TSConnector) dbLabel.getOwner()).remove(dbLabel);
                removedConnectorLabels.add(dbLabel);
            }

            // only edges incident to an affected node are removed explicitly,
            // then the affected nodes are removed
            for (Iterator nlist = affectedNodeList().iterator(); nlist
                .hasNext();) {
                ((TSDNode) nlist.next()).setVisited(true);
            }
            // Affected nodes are now visited, so this loop removes exactly the affected edges with
            // at least one affected end.
            for (Iterator elist = affectedEdgeList().iterator(); elist
                .hasNext();) {
                TSDEdge temp = (TSDEdge) elist.next();
                TSDGraph ownerGraph = (TSDGraph)temp.getOwner();
                if (temp.getSourceNode().isVisited()
                        || temp.getTargetNode().isVisited()) {
                    ownerGraph.getOwnerGraphManager().remove(temp);
                    removedEdges.add(temp);
                }
            }
            // Nodes are removed after their incident affected edges.
            for (Iterator nlist = affectedNodeList().iterator(); nlist
                .hasNext();) {
                TSDNode temp = (TSDNode) nlist.next();
                ((TSDGraph)temp.getOwner()).remove(temp);
                removedNodes.add(temp);
                temp.setVisited(true);
            }
            // The visited flags are cleared again, so removed nodes do not carry marks into a
            // later cut or paste.
            for (Iterator nlist = affectedNodeList().iterator(); nlist
                .hasNext();) {
                ((TSDNode) nlist.next()).setVisited(false);
            }
            // The clipboard is rebuilt only after the objects left the graph. Unlike copy, cut
            // keeps the original references afterwards.
            refreshClipboardGraph();
        }
    }

    /**
     * Pastes the clipboard contents into the given graph object at the
     * location given by alignXPosition and alignYPosition.
     *
     * @param dobj
     *            graph object to paste into
     * @param alignXPosition
     *            align x position for pasting
     * @param alignYPosition
     *            align y position for pasting
     * @param cloneNodes
     *            holds clone nodes in a list
     * @param cloneEdges
     *            holds clone edges in a list
     * @param cloneNodeLabels
     *            lists of clone NodeLabel
     * @param cloneConnectorLabels
     *            list of clone ConnectorLabels
     * @param cloneEdgeLabels
     *            list of clone EdgeLabels
     * @throws IOException if an error occurs
     * @see #paste
     */
    public void paste(TSGraphObject dobj, long alignXPosition,
            long alignYPosition, List cloneNodes, List cloneEdges,
            List cloneNodeLabels, List cloneConnectorLabels,
            List cloneEdgeLabels) throws IOException {
    	paste(dobj, null, alignXPosition, alignYPosition, cloneNodes, cloneEdges, cloneNodeLabels, cloneConnectorLabels, cloneEdgeLabels);
    }
    
    /**
     * Pastes the clipboard contents into the given graph object at the
     * location given by alignXPosition and alignYPosition.
     *
     * @param dobj graph object to paste into
     * @param optionData the service input data to use
     * @param alignXPosition align x position for pasting
     * @param alignYPosition align y position for pasting
     * @param cloneNodes holds clone nodes in a list
     * @param cloneEdges holds clone edges in a list
     * @param cloneNodeLabels lists of clone NodeLabel
     * @param cloneConnectorLabels list of clone ConnectorLabels
     * @param cloneEdgeLabels list of clone EdgeLabels
     * @throws IOException
     *             if an error occurs
     * @see #paste
     */
    public void paste(TSGraphObject dobj, TSOptionData optionData, long alignXPosition,
            long alignYPosition, List cloneNodes, List cloneEdges,
            List cloneNodeLabels, List cloneConnectorLabels,
            List cloneEdgeLabels) throws IOException {
        // An empty clipboard or a null target returns before the output lists are cleared, so they
        // keep whatever they held.
        if (isClipboardEmpty() || dobj == null) {
            return;
        }
        // Using the align values as if they are in local coords
        TSPoint aligningPoint =
            new TSPoint(alignXPosition, alignYPosition);

        // clear all output lists
        if (cloneNodes != null) {
            cloneNodes.clear();
        }
        if (cloneEdges != null) {
            cloneEdges.clear();
        }
        if (cloneEdgeLabels != null) {
            cloneEdgeLabels.clear();
        }
        if (cloneNodeLabels != null) {
            cloneNodeLabels.clear();
        }
        if (cloneConnectorLabels != null) {
            cloneConnectorLabels.clear();
        }

        // for later reference of the clipboard objects
        fetchClipboardGraphManager(optionData);

        // Targets other than a graph, node, connector or edge do nothing beyond the fetch.
        if (dobj instanceof TSDGraph) {
            TSDGraph clone = (TSDGraph) dobj;
            // The flags select what is measured: for a graph target, the cloned nodes and edges
            // without the demo objects. The other branches measure only the matching demo owner's
            // labels.
            TSPoint centerOfClipboardGraph =
                getCenterOfClipboardGraph(
                true, false, false, false);

            // Each pasted object moves by this difference, so the clipboard content's center lands
            // on the aligning point. For example, aligning point (100, 50) and clipboard center
            // (40, 20) give a shift of (60, 30).
            TSSize alignmentDiff =
                new TSSize(aligningPoint.getX() - centerOfClipboardGraph
                .getX(),
                    aligningPoint.getY() - centerOfClipboardGraph.getY());

            // A graph target fills only the node and edge output lists; the label lists stay
            // empty.
            pasteClipboardGraph(clone,
                alignmentDiff, cloneNodes, cloneEdges, optionData);
        } else if (dobj instanceof TSDNode) {
            TSDNode clonUpward = (TSDNode) dobj;
            TSPoint centerOfClipboardGraph =
                getCenterOfClipboardGraph(
                false, false, true, false);

            TSSize alignmentDiff =
                new TSSize(aligningPoint.getX() - centerOfClipboardGraph
                .getX(),
                    aligningPoint.getY() - centerOfClipboardGraph.getY());

            // A node target receives the demo node's labels, shifted and transformed into the
            // node's graph.
            pasteNodeLabels(clonUpward,
                alignmentDiff, cloneNodeLabels, optionData);
        } else if (dobj instanceof TSConnector) {
            TSConnector clonUpward = (TSConnector) dobj;
            TSPoint centerOfClipboardGraph =
                getCenterOfClipboardGraph(
                false, false, false, true);

            TSSize alignmentDiff =
                new TSSize(aligningPoint.getX() - centerOfClipboardGraph
                .getX(),
                    aligningPoint.getY() - centerOfClipboardGraph.getY());

            pasteConnectorLabels(clonUpward,
                alignmentDiff, cloneConnectorLabels, optionData);
        } else if (dobj instanceof TSDEdge) {
            TSDEdge clonUpward = (TSDEdge) dobj;
            TSPoint centerOfClipboardGraph =
                getCenterOfClipboardGraph(
                false, true, false, false);

            TSSize alignmentDiff =
                new TSSize(aligningPoint.getX() - centerOfClipboardGraph
                .getX(),
                    aligningPoint.getY() - centerOfClipboardGraph.getY());

            pasteEdgeLabels(clonUpward,
                alignmentDiff, cloneEdgeLabels, optionData);
        }

        // for memory conservation
        getClipboardGraphManager().nullifyUtilityObject();
    }

    /**
     * Clones the given graph objects in place, shifted by the given amount.
     *
     * @param dbgr
     *            container for all graphs.
     * @param addNodes
     *            nodes to clone.
     * @param addEdges
     *            edges to clone.
     * @param addNodeLabels
     *            node labels to clone.
     * @param addConnectorLabels
     *            connector labels to clone.
     * @param addEdgeLabels
     *            edge labels to clone.
     * @param cloneNodes
     *            receives the cloned nodes.
     * @param cloneEdges
     *            receives the cloned edges.
     * @param cloneNodeLabels
     *            receives the cloned node labels.
     * @param cloneConnectorLabels
     *            receives the cloned connector labels.
     * @param cloneEdgeLabels
     *            receives the cloned edge labels.
     * @param shift
     *            how much to offset cloned objects from the originals.
     */
    public void duplicate(TSDGraphManager dbgr,
            List addNodes,
            List addEdges,
            List addNodeLabels,
            List addConnectorLabels,
            List addEdgeLabels,
            List cloneNodes,
            List cloneEdges,
            List cloneNodeLabels,
            List cloneConnectorLabels,
            List cloneEdgeLabels,
            TSSize shift) {
    	duplicate(dbgr, null, addNodes, addEdges, addNodeLabels, addConnectorLabels, addEdgeLabels, cloneNodes, cloneEdges, cloneNodeLabels, cloneConnectorLabels, cloneEdgeLabels, shift);
    }
    
    /**
     * Clones the given graph objects in place, shifted by the given amount.
     * 
     * @param dbgr
     *            container for all graphs.
     * @param optionData
     *            the service input data to use.
     * @param addNodes
     *            nodes to clone.
     * @param addEdges
     *            edges to clone.
     * @param addNodeLabels
     *            node labels to clone.
     * @param addConnectorLabels
     *            connector labels to clone.
     * @param addEdgeLabels
     *            edge labels to clone.
     * @param cloneNodes
     *            receives the cloned nodes.
     * @param cloneEdges
     *            receives the cloned edges.
     * @param cloneNodeLabels
     *            receives the cloned node labels.
     * @param cloneConnectorLabels
     *            receives the cloned connector labels.
     * @param cloneEdgeLabels
     *            receives the cloned edge labels.
     * @param shift
     *            how much to offset cloned objects from the originals.
     */
    public void duplicate(TSDGraphManager dbgr, TSOptionData optionData, List addNodes,
            List addEdges,
            List addNodeLabels,
            List addConnectorLabels,
            List addEdgeLabels,
            List cloneNodes,
            List cloneEdges,
            List cloneNodeLabels,
            List cloneConnectorLabels,
            List cloneEdgeLabels,
            TSSize shift) {
        // Returns before touching the output lists when there is no manager or all input lists are
        // null.
        if (dbgr == null ||
                (addNodes == null && addEdges == null && addNodeLabels == null
                && addConnectorLabels == null && addEdgeLabels == null)) {
            return;
        }

        // clear all output lists
        if (cloneNodes != null) {
            cloneNodes.clear();
        }
        if (cloneEdges != null) {
            cloneEdges.clear();
        }
        if (cloneEdgeLabels != null) {
            cloneEdgeLabels.clear();
        }
        if (cloneNodeLabels != null) {
            cloneNodeLabels.clear();
        }
        if (cloneConnectorLabels != null) {
            cloneConnectorLabels.clear();
        }

        // Passes true to keep the original references, because the affected lists filled here
        // drive the in-place cloning below.
        this.copyGraphObjectsWithOptions(dbgr,
                optionData,
                addNodes,
                addEdges,
                addNodeLabels,
                addConnectorLabels,
                addEdgeLabels,
                true);

        Map expandedNodeList = new TSHashMap();
        // first do all nodes
        for (Iterator it = affectedNodeList().iterator(); it.hasNext();) {
            TSDNode node = (TSDNode) it.next();

            // Clones into the node's own graph with doTwin true, so no coordinate transform
            // applies; the same option data is both source and target.
            cloneNodeInto((TSDGraph)node.getOwner(), node, shift, cloneNodes, true, optionData, optionData);

            // remember the position of expanded clones to restore it later
            if (node.isExpanded()) {
                // The clone is read back from the original's utility object, where cloneNodeInto
                // stored it.
                TSDNode temp = (TSDNode) node.getUtilityObject();
                expandedNodeList.put(
                        temp, temp.getLocalCenter());
            }
        }

        // now do all edges
        for (Iterator it = affectedEdgeList().iterator(); it.hasNext();) {
            TSDEdge edge = (TSDEdge) it.next();
            TSDGraph ownerGraph = (TSDGraph)edge.getOwner();

            // extract end point nodes
            TSDNode sourceNode = (TSDNode) edge.getSourceNode();
            TSDNode targetNode = (TSDNode) edge.getTargetNode();

            // Ends are mapped to their clones where they exist; otherwise the edge clone attaches
            // to the original node.
            if (sourceNode.getUtilityObject() != null) {
                sourceNode = (TSDNode) sourceNode.getUtilityObject();
            }

            if (targetNode.getUtilityObject() != null) {
                targetNode = (TSDNode) targetNode.getUtilityObject();
            }

            // create clone and insert into parent graph
            cloneEdgeInto(ownerGraph, edge, sourceNode, targetNode, shift, cloneEdges, true, optionData, optionData);
        }

        // finally do labels
        for (Iterator it = affectedNodeLabelList().iterator(); it.hasNext();) {
            TSNodeLabel label = (TSNodeLabel) it.next();

            // clone the label only when its node has not already been cloned
            TSDNode node = (TSDNode) label.getOwner();
            // A label whose node was cloned is skipped.
            if (node.getUtilityObject() == null){
                cloneNodeLabelInto(node, label, shift, cloneNodeLabels, true, optionData, optionData);
            }
        }

        for (Iterator it = affectedConnectorLabelList().iterator(); it
                .hasNext();) {
            TSConnectorLabel label = (TSConnectorLabel) it.next();

            // clone the label only when its connector has not already been
            // cloned
            TSConnector connector = (TSConnector) label.getOwner();
            if (connector.getUtilityObject() == null){
                cloneConnectorLabelInto(connector, label, shift, cloneConnectorLabels, true, optionData, optionData);
            }
        }

        for (Iterator it = affectedEdgeLabelList().iterator(); it.hasNext();) {
            TSEdgeLabel label = (TSEdgeLabel) it.next();

            // clone the label only when its edge has not already been cloned
            TSDEdge edge = (TSDEdge) label.getOwner();
            if (edge.getUtilityObject() == null){
                cloneEdgeLabelInto(edge, label, shift, cloneEdgeLabels, true, optionData, optionData);
            }
        }

        // move back all restored node
        Iterator it = expandedNodeList.entrySet().iterator();
        // Restores each expanded clone to the center recorded right after it was cloned, in case
        // the later edge and label steps moved it.
        while (it.hasNext()) {
            // get clone node and location
            Map.Entry me = (Map.Entry) it.next();
            TSDNode temp = (TSDNode) me.getKey();
            TSConstPoint loc = (TSConstPoint) me.getValue();

            // Events are suppressed only while moving the clone, and the previous setting is then
            // restored.
            boolean evenFlag = temp.getOwnerGraph().isFiringEvents();
            temp.getOwnerGraph().setFireEvents(false);
            temp.setLocalCenter(loc.getX(), loc.getY());
            temp.getOwnerGraph().setFireEvents(evenFlag);
        }

        // for memory conservation
        dbgr.nullifyUtilityObject();
    }
    
    /**
     * Prepare an empty clipboard for use. This method is provided so that
     * subclasses can override it.
     */
    public void createClipboardGraph() {
        TSDGraph graph;
        TSDNode node;
        TSConnector connector;

        TSDEdge demoEdge = null;

        // reset memory
        getClipboardGraphManager().emptyTopology();
        graph =
            (TSDGraph) getClipboardGraphManager().addGraph();

        // The demo node and edge must be the first node and edge of this graph, because
        // getDemoNode, getDemoEdge and getDemoConnector return element 0.
        node = (TSDNode)graph.addNode();
        connector = node.addConnector();
        // A self loop on the demo node. It holds copied edge labels, just as the node and
        // connector hold node and connector labels.
        demoEdge = (TSDEdge)graph.addEdge(node, node);

        // the demo objects only hold loosely copied labels, so hide them
        node.setVisible(false);
        connector.setVisible(false);
        demoEdge.setVisible(false);

        // designate this graph as the root graph
        getClipboardGraphManager().setMainDisplayGraph(graph);

    }

    /**
     * Returns true if the clipboard data can be pasted. The current
     * implementation returns true if the clipboard contains a graph manager.
     * Subclasses may override this implementation.
     *
     * @return <code>true</code> if data can be pasted, false otherwise.
     */
    public boolean canPaste() {
        boolean canPaste = false;
        Clipboard clip = getClipboard();
        // Any exception, including an unavailable clipboard, yields false.
        try {
            // On the text path, only text starting with the marker that writeClipboardContents
            // writes counts as pasteable, so ordinary text is refused.
            if (isUsingSystemClipboard() && isUsingXML()) {
                if (clip.isDataFlavorAvailable(DataFlavor.stringFlavor)) {
                    String text = (String) clip.getData(DataFlavor.stringFlavor);
                    canPaste = text.startsWith(clipboardMarker);
                }
            } else {
                // On other clipboards, any content offering graphFlavor counts as pasteable.
                if (clip.isDataFlavorAvailable(graphFlavor)) {
                    canPaste = true;
                }
            }
        } catch (Exception fe) {
            // do nothing
        }
        return canPaste;
    }

    /**
     * Clear the affected object list.
     */
    public void clearAffectedObjectLists() {
        affectedGraphList.clear();
        affectedNodeList.clear();
        affectedEdgeList.clear();
        affectedEdgeLabelList.clear();
        affectedNodeLabelList.clear();
        affectedConnectorLabelList.clear();
    }

    /**
     * Query the graph manager that is the last passed into the cut or
     * copy.
     *
     * @return last original graph manager.
     */
    TSDGraphManager getOriginalGraphManager() {
        return originalGraphManager;
    }

    /**
     * Set the graph manager.
     *
     * @param originalGraphManager last original graph manager.
     */

    protected void setOriginalGraphManager(TSDGraphManager originalGraphManager) {
        this.originalGraphManager = originalGraphManager;
    }

	/**
	 * Interprets and translates the incoming graph manager and graph objects
	 * into the clipboard and original graph data structures.
	 *
	 * @param graphManager                          graph manager to set.
	 * @param optionData                         the service input data to use.
	 * @param incomingNodes                         node list to set.
	 * @param incomingEdges                         edge list to set.
	 * @param incomingNodeLabels                    node labels list to set.
	 * @param incomingConnectorLabels               connector labels list to set.
	 * @param incomingEdgeLabels                    edge label list to set.
	 */
	public void setAffectedObjectLists(
		TSDGraphManager graphManager, TSOptionData optionData,
		java.util.List incomingNodes,
		java.util.List incomingEdges,
		java.util.List incomingNodeLabels,
		java.util.List incomingConnectorLabels,
		java.util.List incomingEdgeLabels) {
        // A null manager leaves every previous setting in place.
        if (graphManager != null) {
            setOriginalGraphManager(graphManager);
        } else {
            return;
        }
        inputOptionData = optionData;

        // The caller's lists are kept by reference, not copied, so changing them before collection
        // finishes changes what is collected.
        inputNodeList = incomingNodes;
        inputEdgeList = incomingEdges;
        inputEdgeLabelList = incomingEdgeLabels;
        inputNodeLabelList = incomingNodeLabels;
        inputConnectorLabelList = incomingConnectorLabels;

        // Tags graphs, marks objects, collects them into the affected lists and unmarks them
        // again.
        collectAffectedObjects();
    }

    /**
     * Initial settings for affected object lists and preparations for affected
     * graph lists.
     */
    void collectAffectedObjects() {
        // ***************************************************
        // clean up utility objects
        // ***************************************************
        getOriginalGraphManager().nullifyUtilityObject();

        // The original manager's utility objects were just cleared, so graph tags in
        // computeAffectedGraphLists start from null.
        clearAffectedObjectLists();

        this.partiallyAffectedEdgeList.clear();

        // ***************************************************
        // prepare all affected graphs
        // *****************
        computeAffectedGraphLists();

        // ***************************************************
        // prepare all affected graph members
        // ****************
        markGraphObjectsOfLists(true);
        // The unmarking in finally runs even when collecting throws, so no visited, traversed or
        // marked flag stays set on the original objects.
        try {
            // collect all possible links between nodes and edges
            for (Iterator gi = affectedGraphList().iterator(); gi.hasNext();
            collectGraphMembers((TSDGraph) gi.next())) {
                // The body is empty on purpose: collectGraphMembers runs in the loop's update
                // clause, once for each affected graph.
                ;
            }

            addIntergraphAffectedObjectsToLists();
        } finally {
            // unmark all marked graph objects
            markGraphObjectsOfLists(false);
        }
    }

    /**
     * Get the clipboard graph manager.
     *
     * @return clipboard graph manager.
     */
    public TSDGraphManager getClipboardGraphManager() {
        // Returns null when there is neither a clipboard manager nor an original manager.
        if (clipboardGraphManager == null && getOriginalGraphManager() != null) {
            try {
                // The clipboard manager is created lazily, with the original manager's class and
                // its no-argument constructor. A TSEGraphManager also shares the original's
                // cloning manager. Any failure falls back to a plain TSDGraphManager.
                clipboardGraphManager =
                        (TSDGraphManager) getOriginalGraphManager().getClass()
                    .newInstance();
                if (clipboardGraphManager instanceof TSEGraphManager) {
                    TSECloningManager cloningManager = ((TSEGraphManager)getOriginalGraphManager()).getCloningManager();
                    ((TSEGraphManager)clipboardGraphManager).setCloningManager(cloningManager);
                }
            } catch (Exception e) {
                clipboardGraphManager = new TSDGraphManager();
            }
        }
        // A negative timestamp means not yet stamped. The first call after reset or refresh stamps
        // it with the current time, and that value is what the text header carries.
        if (clipboardTimestamp < 0) {
            clipboardTimestamp = (System.currentTimeMillis());
        }
        return clipboardGraphManager;
    }

    /**
     * Search for all graphs that will be affected by cut/copy/paste operations
     *
     * @see TSDGraph
     */
    public void computeAffectedGraphLists() {
        // find all graphs that need to be copied into the copy graph
        // find all graphs of hierarchy that have a parent that is part of the
        // topology
        TSDGraph inputgraph = null;

        // reset graph stack
        TSDGraphManager tsGraphManager =
            getOriginalGraphManager();
        TSDGraph rootGraph = tsGraphManager.getMainDisplayGraph();

        // 1L means that we should traverse it later and 0L
        // means that we consider it irrelevant and can ignore it mark any
        // graph that is viewable and has members that is being considered for
        // cut, copy or paste
        for (Iterator iter = inputNodeList().iterator(); iter.hasNext();) {
            // make sure that graphs are in the stack anyway
            TSDNode mbNode = (TSDNode) iter.next();
            inputgraph = (TSDGraph)mbNode.getOwnerGraph();
            Object inputMarker = inputgraph.getUtilityObject();
            // A graph already tagged by an earlier input node is not walked again.
            if (inputgraph.isViewable() && inputMarker == null) {
                // Nested graphs of input nodes are tagged "2L" all the way down. Only "1L" graphs
                // reach the affected list below, so these graphs stay out of it and travel with
                // their node through cloneChildGraphs instead. The tag also stops the edge and
                // label loops from retagging them "1L".
                markGraphsForTraversal(TSNestingManager.getNestedGraph(mbNode),
                        "2L");
            }
        }

        // mark all edge containing graphs
        for (Iterator iter = inputEdgeList().iterator(); iter.hasNext();) {
            // make sure that graphs are in the stack anyway
            TSDEdge mbEdge = (TSDEdge) iter.next();
            Object inputMarker = mbEdge.getOwnerGraph().getUtilityObject();

            if (mbEdge.getOwnerGraph().isViewable() && inputMarker == null) {
                // mark graph
                mbEdge.getOwnerGraph().setUtilityObject("1L");
            }
        }

        // mark all node label containing graphs
        for (Iterator iter = inputNodeLabelList().iterator(); iter.hasNext();) {
            // make sure that graphs are in the stack anyway
            TSNodeLabel mbLabel = (TSNodeLabel) iter.next();
            Object inputMarker = mbLabel.getOwnerGraph().getUtilityObject();

            if (mbLabel.getOwnerGraph().isViewable() && inputMarker == null) {
                // mark graph
                mbLabel.getOwnerGraph().setUtilityObject("1L");
            }
        }

        // mark all connector label containing graphs
        for (Iterator iter = inputConnectorLabelList().iterator(); iter
            .hasNext();) {
            // make sure that graphs are in the stack anyway
            TSConnectorLabel mbLabel = (TSConnectorLabel) iter.next();
            Object inputMarker = mbLabel.getOwnerGraph().getUtilityObject();

            if (mbLabel.getOwnerGraph().isViewable() && inputMarker == null) {
                // mark graph
                mbLabel.getOwnerGraph().setUtilityObject("1L");
            }
        }

        // mark all edge label containing graphs
        for (Iterator iter = inputEdgeLabelList().iterator(); iter.hasNext();) {
            // make sure that graphs are in the stack anyway
            TSEdgeLabel mbLabel = (TSEdgeLabel) iter.next();
            Object inputMarker = mbLabel.getOwnerGraph().getUtilityObject();

            if (mbLabel.getOwnerGraph().isViewable() && inputMarker == null) {
                // mark graph
                mbLabel.getOwnerGraph().setUtilityObject("1L");
            }
        }

        // now walk up the hierarchy for all the marked graphs
        // mark the found hierarchy (not items already marked)
        for (Iterator iter = inputNodeList().iterator(); iter.hasNext();) {
            // bump graphs up if necessary
            TSDNode mbNode = (TSDNode) iter.next();
            inputgraph = (TSDGraph)mbNode.getOwnerGraph();
            Object inputMarker = inputgraph.getUtilityObject();
            // The walk up starts only from a graph that no earlier loop has tagged, so this loop
            // cannot overwrite a "2L" tag on the starting graph.
            if (inputgraph.isViewable() && inputMarker == null) {
                TSDGraph mbCurrentGraph = inputgraph;
                // Climbs from the node's graph through the graphs owning each parent node, up to
                // the main display graph, tagging each one "1L". This way every ancestor graph of
                // a selected node is collected.
                while (mbCurrentGraph != rootGraph) {
                    mbCurrentGraph.setUtilityObject("1L");
                    mbCurrentGraph = (TSDGraph)
                            mbCurrentGraph.getParent().getOwnerGraph();
                }
                // The root is tagged only while it is still untagged, so a "2L" tag it already
                // carries is kept.
                if (mbCurrentGraph == rootGraph
                        && mbCurrentGraph.getUtilityObject() == null) {
                    // mark graph
                    mbCurrentGraph.setUtilityObject("1L");
                }
            }
        }

        // collect the graphs marked with 1L and remove all marks
        TSDLList graphGrabber = new TSDLList();
        TSNestingManager.buildAllNestedGraphList(
                getOriginalGraphManager().getMainDisplayGraph(),
            graphGrabber, false);
        graphGrabber.add(0, getOriginalGraphManager()
            .getMainDisplayGraph());
        // Walks from the last cell back to the root at index 0, so affected graphs are listed in
        // reverse of the nesting order and a tagged main display graph comes last. Every tag is
        // cleared here, "2L" included, which leaves the utility objects free for
        // markGraphObjectsOfLists.
        for (TSDListCell mbCell = graphGrabber.lastCell(); mbCell != null;
        mbCell = mbCell.getPrevious()) {
            TSDGraph mbMarkedGraph = (TSDGraph) mbCell.getObject();
            if (mbMarkedGraph.getUtilityObject() != null) {
                // A graph tagged "2L" is untagged but not listed.
                if (mbMarkedGraph.getUtilityObject().equals("1L")) {
                    affectedGraphList().add(mbMarkedGraph);
                }
                // remove the tag
                mbMarkedGraph.nullifyUtilityObject();
            }
        }
    }

    /**
     * Marks or unmarks the affected graphs and the graph objects of the input
     * and affected lists. Objects that already have the requested state are
     * not set again.
     *
     * @param which <code>true</code> to mark, <code>false</code> to unmark
     */
    public void markGraphObjectsOfLists(boolean which) {
        // Graphs are tagged with the same "1L" string that computeAffectedGraphLists uses.
        // Unmarking tags them "0L", and a null tag counts as already unmarked, so untagged graphs
        // are not touched.
        String mbStatus = "1L";
        if (!which) {
            mbStatus = "0L";
        }
        Object threeL = null;
        boolean twoL = false;
        boolean oneL = false;
        TSDNode rootnode = null;
        TSDEdge rootedge = null;
        TSNodeLabel rootnodelabel = null;
        TSConnectorLabel rootconnectorlabel = null;
        TSEdgeLabel rootedgelabel = null;
        TSDGraph rootgraph = null;

        // makes sure that all graphs with any of their connectables traversed
        // are traversed themselves
        for (Iterator mbWholeGraphMarker = affectedGraphList().iterator();
                mbWholeGraphMarker.hasNext();) {
            // On the marking pass the affected node, edge and label lists are still empty, so only
            // the graph, input node and input edge loops act. On the unmarking pass those lists
            // are full, and every collected object gets its flag cleared.
            TSDGraph mbStubGraph = (TSDGraph) mbWholeGraphMarker.next();
            threeL = mbStubGraph.getUtilityObject();
            // add the marking to the graphs where we have an object on the
            // cut/copy/paste list
            if (!((threeL == null && mbStatus == "0L") || (threeL != null &&
                    threeL.equals(mbStatus)))) {
                mbStubGraph.setUtilityObject(mbStatus);
            }
        }

        for (Iterator mbWholeGraphMarker = inputNodeList().iterator();
                mbWholeGraphMarker.hasNext();) {
            rootnode = (TSDNode) mbWholeGraphMarker.next();
            rootgraph = (TSDGraph)rootnode.getOwnerGraph();
            threeL = rootgraph.getUtilityObject();

            // mark the nodes whose graph carries the marking
            if (rootgraph != null && rootgraph.isViewable() && ((threeL ==
                    null && mbStatus == "0L") || (threeL != null && threeL
                    .equals(mbStatus)))) {
                // An input node is visited only when its owner graph is viewable and carries the
                // current tag. Nodes in graphs left out of the affected list are therefore never
                // collected.
                twoL = rootnode.isVisited();
                if (twoL != which) {
                    rootnode.setVisited(which);
                }
            }
        }

        for (Iterator mbWholeGraphMarker = inputEdgeList().iterator();
                mbWholeGraphMarker.hasNext();) {
            rootedge = (TSDEdge) mbWholeGraphMarker.next();
            rootgraph = (TSDGraph) rootedge.getOwnerGraph();
            threeL = rootgraph.getUtilityObject();

            // viewable intergraph edges are always marked, other edges only
            // if their graph carries the marking
            if ((rootedge.isIntergraphEdge() && rootedge.isViewable()) || (
                (rootgraph != null && rootgraph.isViewable()) && ((threeL ==
                    null && mbStatus == "0L") || (threeL != null && threeL
                    .equals(mbStatus)))
                && rootedge.isTraversed() != which && !rootedge.isMetaEdge())) {
                // Viewable intergraph edges are set whatever their graph's tag. Any other edge
                // needs a viewable graph with the current tag, and meta edges are never set here.
                rootedge.setTraversed(which);
            }
        }

        for (Iterator mbWholeGraphMarker = affectedNodeList().iterator();
                mbWholeGraphMarker.hasNext();) {
            rootnode = (TSDNode) mbWholeGraphMarker.next();
            twoL = rootnode.isVisited();
            if (twoL != which) {
                rootnode.setVisited(which);
            }
        }

        for (Iterator mbWholeGraphMarker = affectedEdgeList().iterator();
                mbWholeGraphMarker.hasNext();) {
            rootedge = (TSDEdge) mbWholeGraphMarker.next();
            oneL = rootedge.isTraversed();
            if (oneL != which) {
                rootedge.setTraversed(which);
            }
        }

        for (Iterator mbWholeGraphMarker = affectedNodeLabelList().iterator();
                mbWholeGraphMarker.hasNext();) {
            rootnodelabel = (TSNodeLabel) mbWholeGraphMarker.next();
            oneL = rootnodelabel.isMarked();
            if (oneL != which) {
                rootnodelabel.setMarked(which);
            }
        }
        for (Iterator mbWholeGraphMarker =
            affectedConnectorLabelList().iterator(); mbWholeGraphMarker
            .hasNext();) {
            rootconnectorlabel = (TSConnectorLabel) mbWholeGraphMarker.next();
            oneL = rootconnectorlabel.isMarked();
            if (oneL != which) {
                rootconnectorlabel.setMarked(which);
            }
        }

        for (Iterator mbWholeGraphMarker = affectedEdgeLabelList().iterator();
                mbWholeGraphMarker.hasNext();) {
            rootedgelabel = (TSEdgeLabel) mbWholeGraphMarker.next();
            oneL = rootedgelabel.isMarked();
            if (oneL != which) {
                rootedgelabel.setMarked(which);
            }
        }
    }

    /**
     * Get the affected graph list.
     *
     * @return flattened list of all affected graphs.
     */
    public List affectedGraphList() {
        return affectedGraphList;
    }

    /**
     * Transfer any linked graph objects from master list to the partial lists
     * Should not reach down into graphs since any connectable that is part of
     * an intergraph edge
     * is still viewable at the intergraph level.
     *
     * @param owningGraph the graph whose nodes and edges are collected
     */
    void collectGraphMembers(TSDGraph owningGraph) {
        TSDEdge edgeIndex = null;
        TSDNode nodeIndex = null;
        TSEdgeLabel edgeLabelIndex = null;
        TSNodeLabel nodeLabelIndex = null;
        TSConnectorLabel connectorLabelIndex = null;

        // sort nodes
        for (Iterator mbNodeSort = owningGraph.nodes().iterator();
             mbNodeSort.hasNext();) {
            nodeIndex = (TSDNode) mbNodeSort.next();
            // The visited flag was set by markGraphObjectsOfLists on input nodes in tagged graphs.
            if (nodeIndex.isVisited()) {
                // if we are marked then add to the affected nodes
                affectedNodeList.add(nodeIndex);
            }
        }

        // sort edges
        for (Iterator mbEdgeSort = owningGraph.edges().iterator();
                mbEdgeSort.hasNext();) {
            edgeIndex = (TSDEdge) mbEdgeSort.next();
            if (edgeIndex.isTraversed()) {
                // if we are marked then add to the affected edges
                affectedEdgeList.add(edgeIndex);
            }
        }

        // reset the markers of the input edge labels
        for (Iterator mbEdgeSort = inputEdgeLabelList().iterator();
                mbEdgeSort.hasNext();) {
            // All input edge labels are unmarked on every call, so the marked flag filters
            // duplicates only within this graph. An edge label listed twice is still added once.
            edgeLabelIndex = (TSEdgeLabel) mbEdgeSort.next();
            edgeLabelIndex.setMarked(false);
        }

        // only sort for the labels of this graph that are traversed
        for (Iterator mbEdgeLabelSort = inputEdgeLabelList().iterator();
                mbEdgeLabelSort.hasNext();) {
            edgeLabelIndex = (TSEdgeLabel) mbEdgeLabelSort.next();
            // we only add unmarked edge labels to the appropriate list
            if (edgeLabelIndex.getOwnerGraph() == owningGraph) {
                if (!edgeLabelIndex.isMarked()) {
                    edgeLabelIndex.setMarked(true);
                    affectedEdgeLabelList.add(edgeLabelIndex);
                }
            }
        }

        // only sort for the labels of this graph that are traversed
        for (Iterator mbNodeLabelSort = inputNodeLabelList().iterator();
                mbNodeLabelSort.hasNext();) {
            nodeLabelIndex = (TSNodeLabel) mbNodeLabelSort.next();
            // we only add unmarked node labels to the appropriate list
            if (nodeLabelIndex.getOwnerGraph() == owningGraph) {
                // Node labels are not reset between calls, so a label marked while handling an
                // earlier graph is never added again.
                if (!(nodeLabelIndex.isMarked())) {
                    nodeLabelIndex.setMarked(true);
                    affectedNodeLabelList.add(nodeLabelIndex);
                }
            }
        }

        // only sort for the labels of this graph that are traversed
        for (Iterator mbConnectorLabelSort =
                inputConnectorLabelList().iterator();
                mbConnectorLabelSort.hasNext();) {
            connectorLabelIndex = (TSConnectorLabel) mbConnectorLabelSort
                .next();
            // we only add unmarked connector labels whose owner connector
            // is not marked either
            if (connectorLabelIndex.getOwnerGraph() == owningGraph) {
                // A connector label is skipped if it, or the connector that owns it, is already
                // marked.
                if (!(connectorLabelIndex.isMarked() ||
                        connectorLabelIndex.getOwner().isMarked())) {
                    connectorLabelIndex.setMarked(true);
                    affectedConnectorLabelList.add(connectorLabelIndex);
                }
            }

        }
    }

    /**
     * Adds the traversed intergraph edges and the input edge labels of the
     * intergraph to the affected lists.
     */
    public void addIntergraphAffectedObjectsToLists() {
        TSDGraph intergraph = null;

        TSEdgeLabel labelIt = null;

        TSDGraphManager graphManager = getOriginalGraphManager();

        if (graphManager != null) {
            intergraph = (TSDGraph)graphManager.queryIntergraph();
        }
        if (intergraph != null) {
            for (Iterator mbEdgeSort =
                graphManager.intergraphEdges().iterator();
                    mbEdgeSort.hasNext();) {
                TSDEdge edgeIndex = (TSDEdge) mbEdgeSort.next();
                if (edgeIndex.isTraversed()) {
                    affectedEdgeList.add(edgeIndex);
                }
            }

            // now look for additional edge labels of the intergraph
            for (Iterator mbEdgeLabelSort = inputEdgeLabelList().iterator();
                    mbEdgeLabelSort.hasNext();) {
                labelIt = (TSEdgeLabel) mbEdgeLabelSort.next();
                // Intergraph edge labels are added here without the marked check used in
                // collectGraphMembers.
                if (labelIt.getOwnerGraph() == intergraph) {
                    affectedEdgeLabelList.add(labelIt);
                    labelIt.setMarked(true);
                }
            }

            // The contains check keeps the intergraph from being listed twice.
            if (!affectedGraphList().contains(intergraph)) {
                affectedGraphList().add(intergraph);
            }
        }
    }

    /**
     * Query all node labels that are loosely copied.
     *
     * @return List of TSNodeLabel
     */
    public List affectedNodeLabelList() {
        return affectedNodeLabelList;
    }

    /**
     * Query all edge labels that are loosely copied.
     *
     * @return List of TSEdgeLabel
     */
    public List affectedEdgeLabelList() {
        return affectedEdgeLabelList;
    }

    /**
     * Query all connector labels that are loosely copied.
     *
     * @return List of TSConnectorLabel
     */
    public List affectedConnectorLabelList() {
        return affectedConnectorLabelList;
    }

    /**
     * Query the clipboard graph.
     *
     * @return main display graph of the clipboard graph manager, or
     * <code>null</code> if no clipboard graph manager is available.
     */
    public TSDGraph getClipboardGraph() {
        TSDGraphManager graphManager = queryClipboardGraphManager();
        TSDGraph graph = null;
        if (graphManager != null) {
            graph = graphManager.getMainDisplayGraph();
        }
        return graph;
    }
    
    /**
     * Write the contents of the graph manager and service input data to the
     * clipboard. The method will choose the appropriate write method
     * depending on the current clipboard setting.
     * 
     * @param graphManager the graph manager to write to the clipboard
     * @param optionData the service input data to write to the clipboard
     */
    private void writeClipboardContents(TSDGraphManager graphManager, TSOptionData optionData) {
        try {
            Transferable data;
            // Text layout: the marker directly followed by the timestamp, a newline, the graph
            // manager class name, a newline, the option data class name or the word null, a
            // newline, then the XML. readClipboardContents reads the three header lines in this
            // order. For example, a stamp of 5000 gives a first line of the marker followed by
            // 5000.
            if (isUsingSystemClipboard() && isUsingXML()) {
                StringWriter sw = new StringWriter();
                sw.write(clipboardMarker);
                sw.write(Long.toString(clipboardTimestamp));
                sw.write('\n');
                sw.write(graphManager.getClass().getName());
                sw.write('\n');
                if (optionData != null) {
                    sw.write(optionData.getClass().getName());
                    sw.write('\n');
                } else {
                    sw.write("null");
                    sw.write('\n');
                }
                
                xmlWrite(sw, graphManager, optionData);
                sw.close();
                data = new StringSelection(sw.toString());
            } else {
                // On other clipboards the manager object itself is placed under graphFlavor, with
                // no header or timestamp.
                data = new TSGraphManagerSelection(graphManager);
            }
            // This control is passed as owner, so lostOwnership is called when other contents
            // replace these.
            getClipboard().setContents(data, this);
        } catch (Exception ex) {
            // Errors are printed and swallowed, and callers are not told.
            TSSystem.printException(ex, 2);
        }
    }

    /**
     * Check if the clipboard is empty of any contents.
     *
     * @return <code>true</code> if the clipboard is empty or has not been
     *         initialized
     */
    public boolean isClipboardEmpty() {
        Clipboard clipboard = getClipboard();
        if (clipboard != null) {
            Transferable clipboardMaterial = clipboard.getContents(this);
            // Empty means no contents, or contents with no flavors; contents from other sources
            // count as not empty.
            return clipboardMaterial == null
                || clipboardMaterial.getTransferDataFlavors().length < 1;
        }
        return true;
    }

    /**
     * Writes the clipboard graph manager and the clipboard service input data
     * to the clipboard.
     */
    protected void storeClipboardGraphManager() {
    	writeClipboardContents(getClipboardGraphManager(), getClipboardServiceInputData());
    }

    /**
     * Get the affected node list.
     *
     * @return list of affected nodes.
     */
    public List affectedNodeList() {
        return affectedNodeList;
    }

    /**
     * Get the affected edge list.
     *
     * @return list of affected edges.
     */
    public List affectedEdgeList() {
        return affectedEdgeList;
    }

    /**
     * Get the list of partially affected edge list.
     *
     * @return List of edges.
     */
    public List partiallyAffectedEdgeList() {
        return partiallyAffectedEdgeList;
    }

    /**
     * Query the demo edge.
     *
     * @return demo edge of the clipboard.
     */
    public TSDEdge getDemoEdge() {
        if (queryClipboardGraphManager() != null) {
            TSDGraph clipboardGraph =
                getClipboardGraphManager()
                .getMainDisplayGraph();
            if (clipboardGraph != null) {
                // This relies on createClipboardGraph adding the demo edge before any cloned edge.
                return (TSDEdge) (clipboardGraph.edges().get(0));
            }
        }
        return null;
    }

    /**
     * Query the demo node.
     *
     * @return demo node of the clipboard.
     */
    public TSDNode getDemoNode() {
        if (queryClipboardGraphManager() != null) {
            TSDGraph clipboardGraph =
                getClipboardGraphManager()
                .getMainDisplayGraph();
            if (clipboardGraph != null) {
                // This relies on createClipboardGraph adding the demo node before any cloned node.
                return (TSDNode) (clipboardGraph.nodes().get(0));
            }
        }
        return null;
    }

    /**
     * Query the demo connector.
     *
     * @return demo connector of the clipboard.
     */
    public TSConnector getDemoConnector() {
        TSDNode demoNode = getDemoNode();
        if (demoNode != null) {
            // The demo connector is the first connector of the demo node.
            return (TSConnector) (demoNode.connectors().get(0));
        }
        return null;
    }

    /**
     * Query the center of clipboard graph.
     *
     * @param ignoreGraph whether the bounds of the nodes and edges are used.
     * @param ignoreEdgeLabels whether the bounds of the demo edge's labels are used.
     * @param ignoreNodeLabels whether the bounds of the demo node's labels are used.
     * @param ignoreConnectorLabels whether the bounds of the demo connector's labels are used.
     * @return the center of the clipboard graph.
     */
    public TSPoint getCenterOfClipboardGraph(
        boolean ignoreGraph,
        boolean ignoreEdgeLabels,
        boolean ignoreNodeLabels,
        boolean ignoreConnectorLabels) {
        TSDGraph clipboardGraph = getClipboardGraph();

        TSRect totalBounds =
            new TSRect();
        TSRect partialBounds =
            new TSRect();

        boolean needBounds =
            true;
        // Each flag, when true, adds that group to the bounds; despite the parameter names, true
        // means include. Paste passes exactly one true.
        if (ignoreGraph) {
            List<TSDEdge> ledge =
                clipboardGraph.edges();
            for (TSDEdge mbEdge : ledge){
                // Compared by identity, so the hidden demo edge never widens the bounds.
                if (mbEdge != getDemoEdge()) {
                    partialBounds =
                        new TSRect(mbEdge.getLocalBounds());
                    // merge all edge and nodes
                    if (needBounds) {
                        totalBounds =
                            new TSRect(partialBounds);
                        needBounds = false;
                    } else {
                        totalBounds.merge(partialBounds);
                    }
                }
            }
            List<TSDNode> lnode =
                clipboardGraph.nodes();
            for (TSDNode mbNode : lnode){
                // Compared by identity, so the hidden demo node never widens the bounds.
                if (mbNode != getDemoNode()) {
                    partialBounds =
                        new TSRect(mbNode.getLocalBounds());
                    // merge all edge and nodes
                    if (needBounds) {
                        totalBounds =
                            new TSRect(partialBounds);
                        needBounds = false;
                    } else {
                        totalBounds.merge(partialBounds);
                    }
                }
            }
        }
        if (ignoreEdgeLabels) {
            List<TSEdgeLabel> labelList =
            getDemoEdge().labels();
            for (TSEdgeLabel mbLabel : labelList){
                partialBounds = new TSRect(mbLabel.getLocalBounds());
                if (needBounds) {
                    totalBounds = new TSRect(partialBounds);
                    needBounds = false;
                } else {
                    totalBounds.merge(partialBounds);
                }
            }
        }
        if (ignoreNodeLabels) {
            List<TSNodeLabel> labelList =
            getDemoNode().labels();
            for (TSNodeLabel mbLabel : labelList){
                partialBounds = new TSRect(mbLabel.getLocalBounds());
                if (needBounds) {
                    totalBounds = new TSRect(partialBounds);
                    needBounds = false;
                } else {
                    totalBounds.merge(partialBounds);
                }
            }
        }
        if (ignoreConnectorLabels) {
            List<TSConnectorLabel> labelList =
            getDemoConnector().labels();

            for (TSConnectorLabel mbLabel : labelList){
                partialBounds = new TSRect(mbLabel.getLocalBounds());
                if (needBounds) {
                    totalBounds = new TSRect(partialBounds);
                    needBounds = false;
                } else {
                    totalBounds.merge(partialBounds);
                }
            }
        }

        // Example: node bounds spanning x 0 to 20 and an edge spanning x 30 to 50, both at y 0 to
        // 10, merge to x 0 to 50 and give the center (25, 5). If nothing was measured, the result
        // is the center of a default TSRect.
        return new TSPoint(totalBounds.getCenter());
    }

    /**
     * Query the clipboard graph manager.
     *
     * @return clipboard graph manager.
     */
    public TSDGraphManager queryClipboardGraphManager() {
        return clipboardGraphManager;
    }

    /**
     * Gets the list of nodes originally selected for the cut/copy/paste
     * operation.
     *
     * @return the list of nodes originally selected for the copy/paste
     *         operation.
     */
    public List inputNodeList() {
        return inputNodeList;
    }

    /**
     * Gets the list of edges originally selected.
     *
     * @return list of edges originally selected.
     */
    public List inputEdgeList() {
        return inputEdgeList;
    }

    /**
     * Gets the list of node labels originally selected for the
     * cut/copy/paste operation.
     *
     * @return list of node labels originally selected.
     */
    public List inputNodeLabelList() {
        return inputNodeLabelList;
    }

    /**
     * Gets the list of edge labels originally selected for the
     * cut/copy/paste operation.
     *
     * @return list of edge labels originally selected.
     */
    public List inputEdgeLabelList() {
        return inputEdgeLabelList;
    }

    /**
     * Gets the list of connector labels originally selected for the
     * cut/copy/paste operation.
     *
     * @return list of connector labels originally selected.
     */
    public List inputConnectorLabelList() {
        return inputConnectorLabelList;
    }

    /**
     * Sets the utility objects of the graph and recursively of its nested
     * graphs and non-empty hide graph. Graphs that already carry the given
     * marker are not walked again.
     *
     * @param graph graph to look at.
     * @param utility the utility objects to set
     */
    void markGraphsForTraversal(TSDGraph graph, String utility) {
        // mark the graph itself the directive
        if (graph != null) {
            // A graph is walked only when its tag differs from the requested one. A null tag
            // counts as "0L", so unmarking an untagged graph stops here. The same check keeps the
            // recursion from revisiting graphs.
            Object inputMarker = graph.getUtilityObject();

            // only walk down the hierarchy if we are flagged for work
            if ((inputMarker == null && utility != "0L")
                || (inputMarker != null && !inputMarker.equals(utility))) {
                // Mark the node as traversable and then walk down
                graph.setUtilityObject(utility);

                TSDGraph childgraph;
                List templist = new TSVector();
                TSNestingManager.buildNestedGraphList(graph, templist, false);
                // The hide graph is walked only when it holds nodes, edges or disconnected edges.
                if ((graph.hideGraph() != null) &&
                        (graph.hideGraph().numberOfNodes() != 0 || graph.
                        hideGraph().numberOfEdges() != 0 ||
                        graph.hideGraph().numberOfDisconnectedEdges() != 0)) {
                    templist.add(graph.hideGraph());
                }

                for (Iterator lsit = templist.iterator(); lsit.hasNext();) {
                    childgraph = (TSDGraph) lsit.next();
                    markGraphsForTraversal(childgraph, utility);
                }
            }
        }
    }

    /**
     * Recreates the clipboard graph, clones all affected objects into it and
     * stores it in the clipboard.
     */
    void refreshClipboardGraph() {
        // reset memory
        getClipboardGraphManager().emptyTopology();

        // reset the time stamp so that the next getClipboardGraphManager()
        // call renews it
        clipboardTimestamp = -1;
        // createClipboardGraph calls getClipboardGraphManager, which stamps a fresh timestamp
        // here. It also adds the demo node, connector and edge before any clone.
        createClipboardGraph();

        // Clones everything from the affected lists into the clipboard graph with no offset.
        layoutClipboardGraph();

        // Writes the result out, so a later paste reads it back through
        // fetchClipboardGraphManager.
        storeClipboardGraphManager();
    }

    /**
     * Clones the affected objects into the clipboard graph, including any
     * child/nested graphs.
     *
     * @see #refreshClipboardGraph
     */
    void layoutClipboardGraph() {
        // clone without offset
        TSSize offset = new TSSize(0.0, 0.0);

        // Without deep nesting, the child graph forest is left alone and no expansion follows.
        if (!getOriginalGraphManager().deep()){
            cloneAffectedObjects(getClipboardGraph(), offset);
        } else {
            // clear the child graph forest before cloning
            getClipboardGraphManager().getChildGraphForest().emptyTopology();

            // The forest was emptied just above, so child graphs from an earlier copy do not stay
            // behind.
            cloneAffectedObjects(getClipboardGraph(), offset);

            // expand the clones of expanded nodes
            expandCopiedMembers();
        }
        // for memory conservation
        getOriginalGraphManager().nullifyUtilityObject();
    }

    /**
     * Query all links between affected objects and auto re-include them into
     * the selected items, so that intergraph edges whose ends are in the
     * selection do not need to be selected explicitly.
     */
    private void addIntergraphAffectedEdges() {
        TSDEdge temp;
        TSDNode sourcetemp, targettemp;
        TSDGraph inOwner, outOwner;
        TSDGraph currentGraph, newOwnerGraph;
        boolean localBool;

        // make sure that we look at the incident nodes of incident edges
        for (Iterator edgeInc =
            getOriginalGraphManager().intergraphEdges().iterator();
                edgeInc.hasNext();) {
            temp = (TSDEdge) edgeInc.next();
            sourcetemp = (TSDNode) temp.getSourceNode();
            targettemp = (TSDNode) temp.getTargetNode();
            inOwner = (TSDGraph) sourcetemp.getOwner();
            outOwner = (TSDGraph) targettemp.getOwner();
            newOwnerGraph = (TSDGraph)
            outOwner.getOwnerGraphManager().getCommonOwnerGraph(
                    inOwner, outOwner);
            localBool = false;
            currentGraph = newOwnerGraph;
            // determine whether any graph up the hierarchy was cloned
            while (!localBool && currentGraph != null) {
                // An edge is kept if some graph, from the common owner of its ends upward, has
                // been cloned (its utility object is a TSDGraph) or is the child graph of an
                // affected edge. This relies on node cloning having filled the utility objects
                // first.
                localBool |= ((currentGraph.getUtilityObject() instanceof
                        TSDGraph) | (currentGraph.getParent() != null &&
                             affectedEdgeList().contains(currentGraph.
                        getParent())));
                // Climbs through the parent's transform graph, and ends at a graph without a
                // parent.
                if (currentGraph.getParent() != null) {
                    currentGraph = (TSDGraph)
                                   currentGraph.getParent().getTransformGraph();
                } else {
                    currentGraph = null;
                }
            }

            // no node detected then discard
            if (localBool && !affectedEdgeList().contains(temp)) {
                // The contains check keeps an edge from being listed twice.
                affectedEdgeList().add(temp);
            }
        }
    }

    /**
     * Query all hidden links between affected objects and auto re-include them
     * into the selected items, so that hidden intergraph edges whose ends are
     * in the selection do not need to be selected explicitly.
     */
    private void addHiddenIntergraphEdges() {
        if (getOriginalGraphManager().queryIntergraph() != null) {
            if (TSHidingManager.hasHiddenEdges(
                (TSDGraph)getOriginalGraphManager()
                .queryIntergraph())) {
                TSDEdge temp;
                TSDNode sourcetemp, targettemp;
                TSDGraph inOwner, outOwner;
                TSDGraph currentGraph, newOwnerGraph;
                boolean localBool;

                for (Iterator edgeInc = ((TSDGraph)
                        getOriginalGraphManager().queryIntergraph()).
                        hideGraph().disconnectedEdges().iterator();
                        edgeInc.hasNext();) {
                    temp =
                        (TSDEdge) edgeInc.next();
                    sourcetemp = (TSDNode)
                                      temp.getSourceNode();
                    targettemp = (TSDNode)
                                      temp.getTargetNode();
                    inOwner = (TSDGraph)
                                   sourcetemp.getOwner();
                    outOwner = (TSDGraph)
                                    targettemp.getOwner();
                    // An end inside a hide graph is mapped to the graph it hides from, so the
                    // common owner is found in the visible hierarchy.
                    if (inOwner.isHideGraph()) {
                        inOwner = inOwner.hideFromGraph();
                    }
                    if (outOwner.isHideGraph()) {
                        outOwner = outOwner.hideFromGraph();
                    }
                    newOwnerGraph = (TSDGraph)
                    outOwner.getOwnerGraphManager().getCommonOwnerGraph(
                            inOwner,
                            outOwner);
                    localBool = false;
                    currentGraph = newOwnerGraph;
                    // The same upward test as in addIntergraphAffectedEdges.
                    while (!localBool && currentGraph != null) {
                        localBool |= (currentGraph.getUtilityObject() instanceof
                                TSDGraph) |
                                (currentGraph.getParent() != null &&
                                affectedEdgeList
                                .contains(currentGraph.getParent()));
                        if (currentGraph.getParent() != null) {
                            currentGraph = (TSDGraph) currentGraph.getParent().
                                    getTransformGraph();
                        } else {
                            currentGraph = null;
                        }
                    }

                    // no node detected then discard
                    if (localBool && !affectedEdgeList().contains(temp)) {
                        affectedEdgeList().add(temp);
                    }
                }
            }
        }
    }

    /**
     * Clones the objects of all affected lists into the given graph. Labels
     * are added to the demo edge, node or connector of the clipboard graph,
     * or to their original owners if no graph is given.
     *
     * @param graph graph to clone to.
     * @param byHowMuch delta added to the bends and labels of cloned edges.
     */
    private void cloneAffectedObjects(TSDGraph graph, TSSize byHowMuch) {
        // The clipboard's option data is a new instance of the input option data's class. It is
        // built through that class's constructor taking a TSDGraphManager and is bound to the
        // clipboard manager. Without input option data or a clipboard manager it stays null, and
        // then no options are copied, because every copy*Options call needs both a source and a
        // target.
        if (inputOptionData != null && this.clipboardGraphManager != null) {
            try {
                clipboardServiceInputData =
                        (TSOptionData) inputOptionData.getClass().
                        getConstructor(TSDGraphManager.class).
                        newInstance(clipboardGraphManager);
                // The internal service name is carried over only when both objects are
                // TSServiceInputData.
                if (clipboardServiceInputData instanceof TSServiceInputData &&
                        inputOptionData instanceof TSServiceInputData) {
                    ((TSServiceInputData) clipboardServiceInputData).
                            setInternalServiceName(
                                ((TSServiceInputData) inputOptionData).
                            getInternalServiceName());
                }
            } catch (Exception e) {
                // if the option data is not capable of creating a new instance
                // on its own for some reason, revert to a null (empty option
                // data)
                clipboardServiceInputData = null;
            }
        } else {
            clipboardServiceInputData = null;
        }
        // While this flag is set, cloning stores each clone in the original's utility object. Node
        // cloning must come first, because intergraph edge discovery, edge cloning and child graph
        // cloning below all read those links. The finally clause clears the flag, so an exception
        // does not leave later clones writing into utility objects.
        TSGraphObject.setStoreCloneInUtilityObject(true);
        try {
            for (Iterator tld = affectedNodeList().iterator(); tld.hasNext();) {
                TSDNode tsDNodeObject = (TSDNode) tld.next();
                TSDGraph newGraph;
                if (graph != null) {
                    newGraph = graph;
                } else {
                    newGraph = (TSDGraph)tsDNodeObject.getOwnerGraph();
                }

                TSDNode tempclone = (TSDNode)tsDNodeObject.clone();
                newGraph.insert(tempclone);

                // if the clone object has a child graph
                TSDGraph childgraph = (TSDGraph)tsDNodeObject
                                          .getChildGraph();
                if (childgraph != null) {
                    cloneChildGraphs(tsDNodeObject,
                                     newGraph.getOwnerGraphManager());
                }
                copyNodeOptions(tsDNodeObject, tempclone, inputOptionData,
                        clipboardServiceInputData);

                if (tempclone != null) {
                    // The clipboard graph holds all affected nodes side by side, so the clone gets
                    // the original's getBounds() value rather than its local bounds.
                    tempclone.setLocalBoundsInternal(tsDNodeObject.getBounds());
                }
            }

            // add back all intergraph edges that need work
            addIntergraphAffectedEdges();

            // add back all hidden intergraph edges that need work
            addHiddenIntergraphEdges();
            
            // now clone edges
            for (Iterator tld = affectedEdgeList().iterator(); tld.hasNext();) {
                TSDEdge tsDEegObject = (TSDEdge) tld.next();
                TSDNode sourcenode, targetnode;

                sourcenode =
                    (TSDNode) tsDEegObject.getSourceNode();
                targetnode =
                    (TSDNode) tsDEegObject.getTargetNode();
                // only edges with at least one cloned end node are cloned
                if (!(sourcenode.getUtilityObject() == null &&
                      targetnode.getUtilityObject() == null)) {
                    TSDGraph newGraph;
                    if (graph != null) {
                        newGraph = graph;
                    } else {
                        newGraph = (TSDGraph) tsDEegObject.getOwnerGraph();
                    }
                    // This function takes care of the source and target nodes
                    cloneAffectedEdge(tsDEegObject, sourcenode,
                            targetnode, newGraph, byHowMuch);
                }

            }

            // now clone edge labels
            TSDEdge curOwner = getDemoEdge();
            // With a target graph given, every edge label goes onto the demo edge, and node and
            // connector labels onto the demo node and connector; those demo owners are what label
            // pastes read from. With no graph, each clone goes back onto the label's own owner.
            for (Iterator tld = affectedEdgeLabelList().iterator();
                    tld.hasNext();) {
                TSEdgeLabel edgeLabObject =
                        (TSEdgeLabel) tld.next();
                if (graph == null) {
                    curOwner =
                        (TSDEdge) edgeLabObject.getOwner();
                }
                TSEdgeLabel tempclone = (TSEdgeLabel)edgeLabObject.clone();
                curOwner.insert(tempclone);
                copyObjectOptions(edgeLabObject, tempclone, inputOptionData,
                        clipboardServiceInputData);

                if (tempclone != null) {
                    tempclone.setLocalBounds(edgeLabObject.getBounds());
                }
            }

            // now clone node labels
            Iterator tld = affectedNodeLabelList().iterator();
            TSDNode curNodeOwner = getDemoNode();

            while (tld.hasNext()) {
                TSNodeLabel nodeLabObject = (TSNodeLabel) tld.next();
                if (graph == null) {
                    curNodeOwner = (TSDNode) nodeLabObject.getOwner();
                }
                TSNodeLabel tempclone = (TSNodeLabel)nodeLabObject.clone();
                curNodeOwner.insert(tempclone);
                copyObjectOptions(nodeLabObject, tempclone, inputOptionData,
                        clipboardServiceInputData);

                if (tempclone != null) {
                    tempclone.setLocalBounds(nodeLabObject.getBounds());
                }
            }

            // now clone connector labels
            tld = affectedConnectorLabelList().iterator();
            TSConnector curConnectorOwner = getDemoConnector();

            while (tld.hasNext()) {
                TSConnectorLabel connectorLabObject =
                        (TSConnectorLabel) tld.next();
                if (graph == null) {
                    curConnectorOwner = (TSConnector) connectorLabObject.getOwner();
                }
                TSConnectorLabel tempclone = (TSConnectorLabel)connectorLabObject.clone();
                curConnectorOwner.insert(tempclone);
                copyObjectOptions(connectorLabObject, tempclone, inputOptionData,
                        clipboardServiceInputData);

                if (tempclone != null) {
                    tempclone.setLocalBounds(connectorLabObject.getBounds());
                }
            }
        } finally {
            TSGraphObject.setStoreCloneInUtilityObject(false);
        }
    }

    /**
     * Expands the clones of expanded affected nodes and of expanded nodes in
     * their child graphs, then updates the bounds of the clipboard graphs.
     */
    private void expandCopiedMembers() {
        if (getOriginalGraphManager() == null) {
            return;
        }

        // for all cloned graph member objects,
        // see if any of them need to be expanded
        TSDGraph child;
        TSGraphMember node;
        TSGraphMember clone;
        TSDNode dnode;
        // Edges are included because they can own child graphs too.
        List temp = new TSVector(affectedNodeList().size() +
                                      affectedEdgeList().size());
        temp.addAll(affectedNodeList());
        temp.addAll(affectedEdgeList());
        for (Iterator tld = temp.iterator(); tld.hasNext();) {
            node = (TSGraphMember) tld.next();
            child = (TSDGraph) node.getChildGraph();
            clone =
                (TSGraphMember) node.getUtilityObject();

            // Nested graphs are expanded before the member itself.
            expandCopiedGraph(child);

            // if meta object expand on copy
            if (node instanceof TSDNode) {
                dnode = (TSDNode) node;
                TSDNode dclone = (TSDNode) clone;
                // Only clones of expanded originals are expanded, and they take the original's
                // expanded-node extension.
                if (dnode.isExpanded() && dclone != null) {
                    ((TSDGraphManager)dclone.getOwnerGraphManager())
                        .expandNodeOnCopy(dclone);
                    dclone.expandedNodeExtension().
                            copy(dnode.expandedNodeExtension());
                }
            }
        }
        // Graph bounds are updated once every expansion is done.
        updateGraphBounds(getClipboardGraphManager());
    }

    /**
     * Updates the bounds of all graphs of the given graph manager.
     *
     * @param view graph manager to update.
     */
    private void updateGraphBounds(TSGraphManager view) {
        // if passed in graph manager is null, don't do anything.
        if (view == null) {
            return;
        }

        TSDGraph tempgraph = null;
        List graphlist = view.graphs(false);
        Iterator gi = graphlist.iterator();
        while (gi.hasNext()) {
            tempgraph = (TSDGraph)gi.next();
            tempgraph.updateBounds();
        }
    }

    /**
     * Takes a graph in the clipboard and expands all meta nodes inside it If
     * the graph passed in is null the function terminates immediately.
     *
     * @param base graph containing nodes to expand.
     * @see #expandCopiedMembers
     * @see #duplicate
     */
    private void expandCopiedGraph(TSDGraph base) {
        if (base == null) {
            return;
        }

        // look for any meta objects in any of the graph's structures
        List graphList = new TSVector(base.numberOfNodes() +
                                          base.numberOfEdges());
        graphList.addAll(base.nodes());
        graphList.addAll(base.edges());

        // prepare search of all structures we may wish to look at
        TSDGraph hideGraph = base.hideGraph();
        // Hidden nodes, edges and disconnected edges are searched as well.
        if (hideGraph != null) {
            graphList.addAll(hideGraph.nodes());
            graphList.addAll(hideGraph.edges());
            graphList.addAll(hideGraph.disconnectedEdges());
        }

        // check all contained objects
        TSGraphMember tempDobj;
        TSGraphMember clone;
        TSDGraph child;
        TSDNode dnode;
        for (Iterator tld = graphList.iterator(); tld.hasNext();) {
            tempDobj = (TSGraphMember) tld.next();
            clone = (TSGraphMember) tempDobj.getUtilityObject();
            child = (TSDGraph) tempDobj.getChildGraph();

            // Looks down first and then tries to expand stuff
            if (child != null) {
                // Depth first: nested graphs are expanded before their owner.
                expandCopiedGraph(child);
            }

            if (tempDobj instanceof TSDNode) {
                dnode = (TSDNode) tempDobj;
                TSDNode dclone = (TSDNode) clone;
                if (dnode.isExpanded() && dclone != null) {
                    // expand on copy
                    ((TSDGraphManager)dclone.getOwnerGraphManager())
                        .expandNodeOnCopy(dclone);
                    dclone.
                        expandedNodeExtension().copy(dnode.expandedNodeExtension());
                }
            }
        }
    }

    /**
     * Creates a clone of the edge, connects it to the clones of its end nodes
     * where they exist and inserts it into the given graph or graph manager.
     *
     * @param tempObject edge to clone.
     * @param sourcenode source node of the edge.
     * @param targetnode target node of the edge.
     * @param newGraph new graph to clone to.
     * @param byHowMuch delta to add to the bends and labels.
     * @see #cloneAffectedObjects
     */
    private void cloneAffectedEdge(TSDEdge tempObject,
                                   TSDNode sourcenode,
                                   TSDNode targetnode, TSDGraph newGraph, TSSize byHowMuch) {
        TSGraphObject.setStoreCloneInUtilityObject(true);
        try {
            boolean localBool;
            TSPoint labelLoc = new TSPoint();
            TSDEdge tempclone =
                (TSDEdge) tempObject.clone();
            // find out if there is a utility attached to each of these objects
            TSDNode clonedSelf = (TSDNode)sourcenode.getUtilityObject();
            // localBool ends up true whenever either end has no clone. The source branch sets it,
            // and a missing target clone sets it again.
            if (clonedSelf == null) {
                localBool = true;
                tempclone.setSourceNode(sourcenode);
            } else {
                localBool = false;
                tempclone.setSourceNode(clonedSelf);
            }
            TSDNode clonedOther = (TSDNode)targetnode.getUtilityObject();
            if (clonedOther == null) {
                localBool = true;
                tempclone.setTargetNode(targetnode);
            } else {
                tempclone.setTargetNode(clonedOther);
            }

            if (tempclone != null) {
                // Transformation is necessary to realign bends
                // this is to compensate for any nested structure
                // that might exist
                TSDNode nodeA = (TSDNode)
                                     tempObject.getSourceNode();
                TSDNode nodeB = (TSDNode)
                                     tempObject.getTargetNode();
                TSDGraph graphA = (TSDGraph) nodeA.getOwner();
                TSDGraph graphB = (TSDGraph) nodeB.getOwner();
                TSDGraph transformarea = (TSDGraph)
                                              graphA.getOwnerGraphManager()
                    .getCommonOwnerGraph(graphA, graphB);

                Iterator bendOld = tempObject.bendIterator();
                Iterator bendNew = tempclone.bendIterator();
                // Bends and labels are repositioned only when the common owner of the original
                // ends was not cloned itself.
                if (transformarea != null &&
                    !(transformarea.getUtilityObject() instanceof TSDGraph)) {

                    while (bendOld.hasNext() &&
                           bendNew.hasNext()) {
                        TSPNode bendObject = (TSPNode) bendOld
                                        .next();
                        // get bend center in local coordinate system
                        labelLoc =
                            new TSPoint();
                        // Each point is brought into expanded coordinates of the common owner
                        // graph and then shifted. With the zero offset used when filling the
                        // clipboard, only the transform applies.
                        bendObject.getLocalCenter(labelLoc);
                        // update into root graph as if it is standing by itself
                        transformarea.expandedTransformPoint(
                                labelLoc);
                        labelLoc.moveBy(
                                byHowMuch);

                        // update to new local position
                        ((TSPNode)bendNew.next()).
                        assignCenter(labelLoc.getX(), labelLoc.getY());
                    }

                    // relocate the edge labels of the clone
                    bendOld = tempObject.labels().iterator();
                    bendNew = tempclone.labels().iterator();
                    while (bendOld.hasNext() &&
                           bendNew.hasNext()) {
                        TSEdgeLabel bendObject =
                                (TSEdgeLabel) bendOld.next();
                        // get label center in local coordinate system
                        labelLoc =
                            new TSPoint(
                                bendObject.getLocalCenter());
                        // update into root graph as if it is standing by itself
                        transformarea.expandedTransformPoint(
                                labelLoc);
                        labelLoc.moveBy(
                                byHowMuch);

                        // update to new local position
                        ((TSEdgeLabel)bendNew.next()).
                        assignCenter(labelLoc.getX(), labelLoc.getY());
                    }
                }
            }

            // an edge with an end node that was not cloned is inserted into
            // the graph directly and recorded as partially affected
            if (localBool) {
                // An edge with an uncloned end is inserted straight into the graph and also
                // recorded. pasteClipboardGraph later adds this list to the edges it clones.
                newGraph.insert(tempclone);
                partiallyAffectedEdgeList.add(tempclone);
            } else {
                // if edge in a hidden graph of intergraph place it properly
                if (tempObject.getOwnerGraph().isHideGraph() &&
                    ((TSDGraph)tempObject.getOwnerGraph()).hideFromGraph()
                    .isIntergraph()) {
                    ((TSDGraph) newGraph.getOwnerGraphManager()
                     .intergraph())
                        .allocateHideGraph().insert(tempclone);
                } else {
                    TSDGraphManager graphManager =
                            (TSDGraphManager) newGraph.getOwner();
                    graphManager.insert(tempclone,
                                        tempclone.getSourceNode(),
                                        tempclone.getTargetNode());
                }
            }

            // do the child graphs
            TSDGraph childgraph = (TSDGraph)tempObject
                                      .getChildGraph();
            // This comes after insertion, because the clone's graph manager is read here as the
            // destination for the child graphs.
            if (childgraph != null) {
                cloneChildGraphs(tempObject,
                                 tempclone.getOwnerGraphManager());
            }

            // A connector is mapped to its clone when its node was cloned; otherwise the edge
            // clone keeps the original connector.
            TSConnector cofdobj1 =
                tempObject.getSourceConnector();
            if (cofdobj1 != null) {
                cofdobj1 = (TSConnector)cofdobj1.getUtilityObject();
                if (cofdobj1 != null) {
                    tempclone.setSourceConnector(cofdobj1);
                } else {
                    tempclone.setSourceConnector(
                        tempObject.getSourceConnector());
                }
            }
            cofdobj1 = tempObject.getTargetConnector();
            if (cofdobj1 != null) {
                cofdobj1 = (TSConnector)cofdobj1.getUtilityObject();
                if (cofdobj1 != null) {
                    tempclone.setTargetConnector(cofdobj1);
                } else {
                    tempclone.setTargetConnector(
                            tempObject.getTargetConnector());
                }
            }

            copyEdgeOptions(tempObject, tempclone, inputOptionData,
                    clipboardServiceInputData);
        } finally {
            TSGraphObject.setStoreCloneInUtilityObject(false);
        }
    }

    /**
     * Makes a clone of the contents of the clipboard graph and places it
     * in the given graph.
     *
     * @param addGraph graph to add clones to.
     * @param eval offset of the pasted objects.
     * @param cloneList receives the cloned nodes.
     * @param edgeList receives the cloned edges.
     * @param sourceOptionData the service input data to write options to
     * @throws IOException error occurred
     */
    void pasteClipboardGraph(TSDGraph addGraph,
                             TSSize eval,
                             List cloneList, List edgeList, TSOptionData sourceOptionData) throws
        IOException {
        TSGraphObject.setStoreCloneInUtilityObject(true);
        try {
            // Fetches again, which refills the affected lists and may take in newer contents from
            // the system clipboard.
            fetchClipboardGraphManager(sourceOptionData);

            List list;
            // add nodes
            for (Iterator tld = getClipboardGraph().nodes().iterator();
                    tld.hasNext();) {
                TSDNode tsDNodeObject = (TSDNode) tld.next();
                // doTwin is false, so positions are transformed into addGraph's coordinates. The
                // clipboard's option data is the source and the caller's option data is the
                // target.
                cloneNodeInto(addGraph, tsDNodeObject, eval, cloneList, false, clipboardServiceInputData, sourceOptionData);
            }

            list = getClipboardGraph().edges();

            // collect the partially affected edges
            List partList = new TSVector();
            // Edges are processed in this order: partially affected, intergraph, hidden
            // intergraph, then the clipboard graph's own edges. The demo edge is in the last group
            // and is skipped by cloneEdgeInto.
            partList.addAll(partiallyAffectedEdgeList());

            // add the intergraph edges of clipboard graph manager
            partList.addAll(getClipboardGraphManager().
                    intergraphEdges());
            if (getClipboardGraphManager().queryIntergraph() != null) {
                if (TSHidingManager.hasHiddenEdges((TSDGraph)
                        getClipboardGraphManager().intergraph()))
                partList.addAll(
                        ((TSDGraph) getClipboardGraphManager().intergraph()).
                            hideGraph().disconnectedEdges());
            }

            TSDEdge tempCom;
            Iterator listIterator =
                list.iterator();

            while (listIterator.hasNext()) {
                tempCom =
                    (TSDEdge) listIterator.next();
                partList.add(tempCom);
            }

            // for edges we will not clone nodes
            listIterator = partList.iterator();

            while (listIterator.hasNext()) {
                tempCom =
                        (TSDEdge) listIterator.next();
                // extract end point nodes
                TSDNode sourceNode =
                    (TSDNode) tempCom.getSourceNode();
                TSDNode targetNode =
                    (TSDNode) tempCom.getTargetNode();

                // Ends are mapped to the clones made in the node loop above; an end with no clone
                // keeps the clipboard node.
                if (sourceNode.getUtilityObject() != null) {
                    sourceNode =
                        (TSDNode) sourceNode.getUtilityObject();
                }

                if (targetNode.getUtilityObject() != null) {
                    targetNode =
                        (TSDNode) targetNode.getUtilityObject();
                }

                cloneEdgeInto(addGraph, tempCom, sourceNode, targetNode, eval, edgeList, false, clipboardServiceInputData, sourceOptionData);
            }

            // the bounds of nested graphs may be transient, so update them
            addGraph.updateBounds();
        } finally {
            TSGraphObject.setStoreCloneInUtilityObject(false);
        }
    }

    /**
     * Create a clone of the node in the given graph and add this clone to
     * the list of clones.
     *
     * @param addGraph graph to add clones to.
     * @param tsDNodeObject node to clone.
     * @param eval offset of the clone.
     * @param cloneList receives the clone.
     * @param doTwin if <code>true</code> the position is not transformed into the graph.
     * @param sourceOptionData the service input data to use to read options from
     * @param targetOptionData the service input data to use to write options to
     * @see #pasteClipboardGraph
     */
    private void cloneNodeInto(TSDGraph addGraph,
                               TSDNode tsDNodeObject,
                               TSSize eval,
                               List cloneList,
                               boolean doTwin, TSOptionData sourceOptionData, TSOptionData targetOptionData) {
        TSGraphObject.setStoreCloneInUtilityObject(true);
        try {
            TSPoint pringle = new TSPoint();
            // The demo node is skipped by identity, because fetchClipboardGraphManager lists it
            // with the real nodes.
            if (getDemoNode() != tsDNodeObject) {
                TSDNode tempclone = (TSDNode)tsDNodeObject.clone();
                cloneList.add(tempclone);
                addGraph.insert(tempclone);
                TSRect tempArea = new TSRect(tsDNodeObject.getLocalBounds());
                TSSize areaSize = new TSSize(tsDNodeObject.getLocalOriginalSize());
                // An expanded node's clone takes its size from before expansion; expandNodeOnCopy
                // below expands it again.
                if (tsDNodeObject.isExpanded()) {
                    areaSize = tsDNodeObject.expandedNodeExtension()
                            .getPreExpandOriginalSize();
                }

                // Example: original center (40, 20) with offset (60, 30) gives (100, 50), before
                // any inverse transform.
                pringle.setLocation(tempArea.getCenter());
                pringle.moveBy(eval);
                // normalize to fixed scale
                if (!doTwin) {
                    // Unless twinning, point, size and rectangle are mapped back from expanded
                    // coordinates into the target graph's local frame.
                    addGraph.inverseExpandedTransformPoint(pringle);
                    addGraph.inverseExpandedTransformSize(areaSize);
                    addGraph.inverseExpandedTransformRect(tempArea);
                }
                // set location into new node at expanded state
                tempclone.setLocalCenter(pringle.getX(), pringle.getY());

                // set size to area
                tempclone.setLocalOriginalWidth(areaSize.getWidth());
                tempclone.setLocalOriginalHeight(areaSize.getHeight());

                // do the child graphs
                TSDGraph childgraph = (TSDGraph)tsDNodeObject
                                          .getChildGraph();
                if (childgraph != null) {
                    cloneChildGraphs(tsDNodeObject,
                                     tempclone.getOwnerGraphManager());
                }
                // The child graph's contents are expanded before the clone itself.
                expandCopiedGraph((TSDGraph)tsDNodeObject.getChildGraph());
                if (tsDNodeObject.isExpanded()) {
                    ((TSDGraphManager)tempclone.getOwnerGraphManager())
                        .expandNodeOnCopy(tempclone);

                    tempclone.expandedNodeExtension()
                            .copy(tsDNodeObject.expandedNodeExtension());
                }
                copyNodeOptions(tsDNodeObject, tempclone, sourceOptionData,
                        targetOptionData);
            }
        } finally {
            TSGraphObject.setStoreCloneInUtilityObject(false);
        }
    }

    /**
     * Create a clone of the edge between the given end nodes, insert it into
     * the graph manager of the given graph and add it to the list of clones.
     *
     * @param addGraph graph to add clones to.
     * @param tsDEegObject edge to clone.
     * @param sourceNode source node of the clone.
     * @param targetNode target node of the clone.
     * @param eval offset of the clone.
     * @param cloneList receives the clone.
     * @param twin if <code>true</code> the positions are not transformed into the graph.
     * @param sourceOptionData the service input data to use to read options from
     * @param targetOptionData the service input data to use to write options to
     * @see #pasteClipboardGraph
     */
    private void cloneEdgeInto(TSDGraph addGraph,
                               TSDEdge tsDEegObject, TSDNode sourceNode,
                               TSDNode targetNode, TSSize eval,
                               List cloneList,
                               boolean twin, TSOptionData sourceOptionData, TSOptionData targetOptionData) {
        TSGraphObject.setStoreCloneInUtilityObject(true);
        try {
            // The demo edge is skipped by identity, because the clipboard's edge list includes it.
            if (getDemoEdge() != tsDEegObject) {
                TSPoint labelLoc = new TSPoint();
                TSDGraphManager addGraphManager =
                        (TSDGraphManager) addGraph.getOwnerGraphManager();
                TSDEdge tempclone = (TSDEdge)tsDEegObject.clone();
                cloneList.add(tempclone);

                // attach on reasonably, then do full Graph Manager insertion
                tempclone.setSourceNode(sourceNode);
                tempclone.setTargetNode(targetNode);
                // Transformation is necessary to realign bends
                // this is to compensate for any nested structure
                // that might exist
                TSDNode nodeA = (TSDNode)tsDEegObject.getSourceNode();
                // The common owner of the original ends decides whether bends are moved; the
                // common owner of the new ends is the frame for the inverse transform.
                TSDNode nodeB = (TSDNode)tsDEegObject.getTargetNode();
                TSDGraph graphA = (TSDGraph) nodeA.getOwner();
                TSDGraph graphB = (TSDGraph) nodeB.getOwner();
                TSDGraph transformarea = (TSDGraph)
                                              graphB.getOwnerGraphManager()
                    .getCommonOwnerGraph(graphA, graphB);

                // common owner graph of the new end nodes
                nodeA = sourceNode;
                nodeB = targetNode;
                graphA = (TSDGraph) nodeA.getOwner();
                graphB = (TSDGraph) nodeB.getOwner();
                TSDGraph transformarea2 = (TSDGraph)
                                               graphB.getOwnerGraphManager()
                    .getCommonOwnerGraph(graphA, graphB);

                // A clone of an edge hidden in the intergraph goes into the hide graph of the
                // target manager's intergraph. All other clones go through the graph manager with
                // their new end nodes.
                if (tsDEegObject.getOwnerGraph().isHideGraph() &&
                    ((TSDGraph) tsDEegObject.getOwnerGraph()).
                    hideFromGraph().isIntergraph()) {
                    ((TSDGraph) addGraphManager.intergraph())
                        .allocateHideGraph().insert(tempclone);
                } else {
                    addGraphManager.insert(tempclone,
                                           tempclone.getSourceNode(),
                                           tempclone.getTargetNode());
                }

                // If the original ends' common owner graph has been cloned, bends and labels keep
                // the positions that cloning gave them.
                if (transformarea != null &&
                    (transformarea.getUtilityObject() instanceof
                     TSDGraph)) {
                    // keep the cloned positions
                } else {
                    Iterator bendOld = tsDEegObject.bendIterator();
                    Iterator bendNew = tempclone.bendIterator();

                    // relocate the bends of the clone
                    while (bendOld.hasNext() &&
                           bendNew.hasNext()) {
                        TSPNode bendObject = (TSPNode) bendOld
                                        .next();
                        // get bend center in local coordinate system
                        labelLoc =
                            new TSPoint();
                        bendObject.getLocalCenter(labelLoc);
                        // The offset is added in the source frame before the inverse transform,
                        // unlike cloneAffectedEdge, which transforms first.
                        labelLoc.moveBy(eval);
                        if (!twin) {
                            transformarea2.inverseExpandedTransformPoint(
                                labelLoc);
                         }
                        // update to new local position
                        ((TSPNode)bendNew.next()).
                        assignCenter(labelLoc.getX(), labelLoc.getY());
                    }
                    // relocate the edge labels of the clone
                    bendOld = tsDEegObject.labels().iterator();
                    bendNew = tempclone.labels().iterator();
                    while (bendOld.hasNext() &&
                           bendNew.hasNext()) {
                        TSEdgeLabel bendObject =
                                (TSEdgeLabel) bendOld.next();
                        // get label center in local coordinate system
                        labelLoc =
                            new TSPoint(
                                bendObject.getLocalCenter());
                        labelLoc.moveBy(eval);
                        if (!twin) {
                            transformarea2.inverseExpandedTransformPoint(
                                labelLoc);
                        }
                        // update to new local position
                        ((TSEdgeLabel)bendNew.next()).
                        assignCenter(labelLoc.getX(), labelLoc.getY());
                    }
                }

                TSConnector cofdobj1 =
                    tsDEegObject.getSourceConnector();
                if (cofdobj1 != null) {
                    cofdobj1 = (TSConnector)cofdobj1.getUtilityObject();
                    if (cofdobj1 != null) {
                        tempclone.setSourceConnector(
                            cofdobj1);
                    } else {
                        tempclone.setSourceConnector(
                            tsDEegObject
                                .getSourceConnector());
                    }
                }
                cofdobj1 = tsDEegObject
                    .getTargetConnector();
                if (cofdobj1 != null) {
                    cofdobj1 = (TSConnector)cofdobj1.getUtilityObject();
                    if (cofdobj1 != null) {
                        tempclone.setTargetConnector(
                            cofdobj1);
                    } else {
                        tempclone.setTargetConnector(
                                tsDEegObject
                                    .getTargetConnector());
                    }
                }
                // do the child graphs
                TSDGraph childgraph = (TSDGraph)tsDEegObject
                                          .getChildGraph();
                if (childgraph != null) {
                    cloneChildGraphs(tsDEegObject,
                                     tempclone.getOwnerGraphManager());
                }
                expandCopiedGraph((TSDGraph)tsDEegObject
                                      .getChildGraph());
                copyEdgeOptions(tsDEegObject, tempclone, sourceOptionData,
                        targetOptionData);
            }
        } finally {
            TSGraphObject.setStoreCloneInUtilityObject(false);
        }
    }

    /**
     * Creates a clone of the node label and inserts it loosely into the node
     * with clone location.
     *
     * @param graph node to add clone to.
     * @param clabel node label to clone.
     * @param eval offset of the clone.
     * @param cloneList receives the clone.
     * @param doTwin if <code>true</code> the position is not transformed.
     * @param sourceOptionData the service input data to use to read options from
     * @param targetOptionData the service input data to use to write options to
     * @see TSNodeLabel
     */
    private void cloneNodeLabelInto(TSDNode graph,
                                    TSNodeLabel clabel,
                                    TSSize eval,
                                    List cloneList,
                                    boolean doTwin, TSOptionData sourceOptionData, TSOptionData targetOptionData) {
        TSGraphObject.setStoreCloneInUtilityObject(true);
        try {
            // Example: label center (5, 5) with offset (60, 30) gives (65, 35), before the inverse
            // transform into the node's frame.
            TSPoint pringle =
                new TSPoint(
                    clabel.getLocalCenter());
            pringle.moveBy(eval);

            TSNodeLabel tempclone = (TSNodeLabel)clabel.clone();
            cloneList.add(tempclone);
            // The clone is inserted first, and its final center is set afterwards.
            graph.insert(tempclone);
            if (tempclone != null) {
                // Transformation is necessary to compensate for any
                // nested structure that might exist
                TSDGraph transformarea =
                    (TSDGraph)graph.getTransformGraph();
                if (!doTwin) {
                    transformarea.inverseExpandedTransformPoint(
                        pringle);
                }
                tempclone.setLocalCenter(pringle);
            }

            copyObjectOptions(clabel, tempclone, sourceOptionData, targetOptionData);
        } finally {
            TSGraphObject.setStoreCloneInUtilityObject(false);
        }
    }

    /**
     * Creates a clone of the edge label and inserts it loosely into the edge
     * with clone location.
     *
     * @param graph edge to add clone to.
     * @param clabel edge label to clone.
     * @param eval offset of the clone.
     * @param cloneList receives the clone.
     * @param doTwin if <code>true</code> the position is not transformed.
     * @param sourceOptionData the service input data to use to read options from
     * @param targetOptionData the service input data to use to write options to
     * @see TSEdgeLabel
     */
    private void cloneEdgeLabelInto(TSDEdge graph, TSEdgeLabel clabel,
                                    TSSize eval,
                                    List cloneList,
                                    boolean doTwin, TSOptionData sourceOptionData, TSOptionData targetOptionData) {
        TSGraphObject.setStoreCloneInUtilityObject(true);
        try {
            // Example: label center (5, 5) with offset (60, 30) gives (65, 35), before the inverse
            // transform into the edge's frame.
            TSPoint pringle =
                new TSPoint(
                    clabel.getLocalCenter());

            pringle.moveBy(eval);

            TSEdgeLabel tempclone = (TSEdgeLabel)clabel.clone();
            cloneList.add(tempclone);
            graph.insert(tempclone);
            if (tempclone != null) {
                // Transformation is necessary to compensate for any
                // nested structure that might exist
                TSDGraph transformarea =
                    (TSDGraph)graph.getTransformGraph();

                if (!doTwin) {
                    transformarea.inverseExpandedTransformPoint(
                        pringle);
                }
                tempclone.setLocalCenter(pringle);
            }

            copyObjectOptions(clabel, tempclone, sourceOptionData, targetOptionData);
        } finally {
            TSGraphObject.setStoreCloneInUtilityObject(false);
        }
    }

    /**
     * Creates a clone of the connector label and inserts it loosely into the
     * connector with clone location.
     *
     * @param graph connector to add clone to.
     * @param clabel connector label to clone.
     * @param eval offset of the clone.
     * @param cloneList receives the clone.
     * @param doTwin if <code>true</code> the position is not transformed.
     * @param sourceOptionData the service input data to use to read options from
     * @param targetOptionData the service input data to use to write options to
     * @see TSConnectorLabel
     */
    private void cloneConnectorLabelInto(TSConnector graph,
            TSConnectorLabel clabel, TSSize eval, List cloneList,
            boolean doTwin, TSOptionData sourceOptionData, TSOptionData targetOptionData) {
        TSGraphObject.setStoreCloneInUtilityObject(true);
        try {
            TSPoint pringle =
                new TSPoint(
                    clabel.getLocalCenter());

            pringle.moveBy(eval);

            TSConnectorLabel tempclone = (TSConnectorLabel)clabel.clone();
            cloneList.add(tempclone);
            graph.insert(tempclone);
            if (tempclone != null) {
                // Transformation is necessary to compensate for any
                // nested structure that might exist
                TSDGraph transformarea =
                    (TSDGraph)((TSDNode) graph.getOwner()).getTransformGraph();
                if (!doTwin) {
                    transformarea.inverseExpandedTransformPoint(
                        pringle);
                }
                tempclone.setLocalCenter(pringle);
            }

            copyObjectOptions(clabel, tempclone, sourceOptionData, targetOptionData);
        } finally {
            TSGraphObject.setStoreCloneInUtilityObject(false);
        }
    }

    /**
     * Make copies of all the child graphs of the passed in graph member.
     *
     * @param cofdobj graph member to make children clones of.
     * @param view graph manager to clone this to.
     * @see #cloneAffectedObjects
     */
    private void cloneChildGraphs(TSGraphMember cofdobj, TSGraphManager view) {
        // find if a child graph is present
        TSDGraph childgraph = (TSDGraph)cofdobj.getChildGraph();
        if (childgraph != null) {
            TSGraphMember clone = (TSGraphMember)cofdobj
                                    .getUtilityObject();
            // Nothing is cloned unless the member's utility object holds its clone, so this only
            // works right after the member was cloned with clone storing switched on.
            if (clone != null) {
                // The copied graph is inserted into the target manager before it is attached to
                // the clone.
                TSGraph tempgraph = (TSGraph)childgraph.clone(true);
                view.insert(tempgraph);
                clone.setChildGraph(tempgraph);

                // remove child graph from forest if clone edge was disconnected
                if (clone instanceof TSEdge &&
                    !((TSEdge) clone).isConnected()) {
                    view.getChildGraphForest().actOnRemoveGraphMember(clone);
                }

                // Child graphs of nested members, visible and hidden, are cloned by recursing on
                // each child graph's parent member.
                List temp = new TSVector();
                childgraph.buildChildGraphList(temp);
                TSDGraph hidegraph = childgraph
                    .hideGraph();
                if (hidegraph != null) {
                    List temp2 = new TSVector();
                    hidegraph.buildChildGraphList(temp2);

                    temp.addAll(temp2);
                }

                // clone the child graphs of all nested graph members
                for (Iterator it1 = temp.iterator(); it1.hasNext();) {
                    TSDGraph fubar = (TSDGraph) it1.next();
                    cloneChildGraphs(fubar.getParent(), view);
                }
            }
        }
    }

    /**
     * Pastes the labels of the clipboard's demo node into the given node.
     *
     * @param addGraph node to add clones to.
     * @param eval offset of the clones.
     * @param cloneList receives the clones.
     * @param sourceOptionData the service input data to write options to
     * @throws IOException error occurred
     */
    void pasteNodeLabels(TSDNode addGraph,
                         TSSize eval,
                         List cloneList, TSOptionData sourceOptionData) throws IOException {
        if (addGraph == null) {
            return;
        }
        // Re-fetches every time, so the labels come from the latest clipboard contents.
        fetchClipboardGraphManager(sourceOptionData);
        for (Iterator tld = getDemoNode().labels().iterator();
                tld.hasNext();) {
            TSNodeLabel tsDNLabelObject = (TSNodeLabel) tld.next();
            cloneNodeLabelInto(addGraph, tsDNLabelObject, eval, cloneList,
                               false, clipboardServiceInputData, sourceOptionData);
        }
    }

    /**
     * Pastes the labels of the clipboard's demo connector into the given
     * connector.
     *
     * @param addGraph connector to add clones to.
     * @param eval offset of the clones.
     * @param cloneList receives the clones.
     * @param sourceOptionData the service input data to write options to
     * @throws IOException error occurred
     */
    void pasteConnectorLabels(TSConnector addGraph,
                              TSSize eval,
                              List cloneList, TSOptionData sourceOptionData) throws IOException {
        if (addGraph == null) {
            return;
        }
        fetchClipboardGraphManager(sourceOptionData);
        for (Iterator tld = getDemoConnector().labels().iterator();
                tld.hasNext();) {
            TSConnectorLabel tsDCLabelObject =
                (TSConnectorLabel) tld.next();
            cloneConnectorLabelInto(addGraph, tsDCLabelObject, eval, cloneList,
                                    false, clipboardServiceInputData, sourceOptionData);
        }
    }

    /**
     * Pastes the labels of the clipboard's demo edge into the given edge.
     *
     * @param addGraph edge to add clones to.
     * @param eval offset of the clones.
     * @param cloneList receives the clones.
     * @param sourceOptionData the service input data to write options to
     * @throws IOException error occurred
     */
    void pasteEdgeLabels(TSDEdge addGraph,
                         TSSize eval,
                         List cloneList, TSOptionData sourceOptionData) throws IOException {
        if (addGraph == null) {
            return;
        }
        fetchClipboardGraphManager(sourceOptionData);
        for (Iterator tld = getDemoEdge().labels().iterator();
                tld.hasNext();) {
            TSEdgeLabel tsDELabelObject =
                (TSEdgeLabel) tld.next();
            cloneEdgeLabelInto(addGraph, tsDELabelObject, eval, cloneList,
                               false, clipboardServiceInputData, sourceOptionData);
        }
    }

    /**
     * Set the clipboard system clipboard.
     *
     * @param clipboard Clipboard.
     */
    public void setClipboard(Clipboard clipboard) {
        this.clipboard = clipboard;
    }

    /**
     * Query the application's clipboard.
     *
     * @return Application clipboard.
     */
    public Clipboard getClipboard() {
        return clipboard;
    }

    /**
     * Return whether this instance is using the system clipboard.
     *
     * @return <code>true</code> if it is using the system clipboard, <code>false</code> otherwise.
     */
    public boolean isUsingSystemClipboard() {
        // Decided by the clipboard's name alone.
        return "System".equals(getClipboard().getName());
    }

    /**
     * ClipboardOwner interface method.
     *
     * @param c Clipboard.
     * @param t Transferable.
     */
    public void lostOwnership(Clipboard c, Transferable t) {
        // Do nothing because the non-empty graph manager in the clipboard
        // will serve as the owner.
    }

    /**
     * Read a line in the clipboard data. A line represents the expected
     * contents of the a Clipboard entry.
     * 
     * @param reader the Reader from which to read
     * @return a clipboard line
     * @throws IOException if an exception occurs
     */
    String readClipboardLine(Reader reader) throws IOException {
        StringBuffer line = new StringBuffer(80);
        int c;

        // Reads up to, but not including, a newline; a carriage return before it stays in the
        // line.
        while ((c = reader.read()) != -1 && c != '\n') {
            line.append((char) c);
        }

        // End of input with nothing read raises EOFException. A final line without a newline is
        // still returned, and an empty line between two newlines returns an empty string.
        if (c == -1 && line.length() <= 0) {
            throw new EOFException();
        }

        return line.toString();
    }

    /**
     * Read the contents of a string into the clipboard fields.
     * 
     * @param content the clipboard content to read
     * @param optionData the service input data to store
     * @throws IOException error occurred
     */
    private void readClipboardContents(String content, TSOptionData optionData) throws IOException {
        // Exchange time stamps and read if the incoming stream is newer
        try {
            StringReader sr = new StringReader(content);
            String clipboardString = readClipboardLine(sr);
            
            if (!clipboardString.startsWith(clipboardMarker)) {
                throw new IOException("Not a graph Manager");
            }
            
            // Clipboard String contains a number at the end.
            // Obtain the number and cast it as long.
            int i = clipboardString.indexOf(clipboardMarker.charAt(clipboardMarker.length() - 1));
            // The timestamp is taken from the text after the first occurrence of the marker's
            // final character, so that character must not appear earlier in the marker.
            long timestamp = Long.parseLong(clipboardString.substring(i + 1));
            // Contents are read only when the text's timestamp is newer than this control's. Text
            // this control just wrote carries the same stamp, so it is not parsed again and the
            // in-memory clipboard manager is kept. For example, with an own stamp of 5000, text
            // stamped 5000 is skipped and text stamped 6000 is read. A stamp of -1 means anything
            // valid is read.
            if (clipboardTimestamp < timestamp) {
                String graphManagerClassName = readClipboardLine(sr);
                String sidClassName = readClipboardLine(sr);
                TSSystem.useReflection("com.ralrotro.drawing.TSDGraphManager");
                TSSystem.useReflection("com.ralrotro.graphicaldrawing.TSEGraphManager");
                TSSystem.checkReflection(graphManagerClassName);
                // The named class replaces the clipboard manager and needs a public no-argument
                // constructor.
                clipboardGraphManager =
                    (TSDGraphManager) Class.forName(graphManagerClassName).newInstance(); 
                
                // The word "null" in the third header line means no option data was written.
                if (clipboardGraphManager != null && !sidClassName.equals("null")) {
                    TSSystem.useReflection("com.ralrotro.service.TSServiceInputData");
                    TSSystem.useReflection("com.ralrotro.interactive.service.TSEAllOptionsServiceInputData");
                    TSSystem.checkReflection(sidClassName);
                    // The option data class needs a constructor taking a TSDGraphManager, and the
                    // new instance is bound to the new clipboard manager.
                    clipboardServiceInputData = ((TSOptionData) Class.forName(sidClassName).
                        getConstructor(TSDGraphManager.class).
                        newInstance(clipboardGraphManager));
			        if (clipboardServiceInputData instanceof TSServiceInputData && optionData instanceof TSServiceInputData) {
			        	((TSServiceInputData) clipboardServiceInputData).setInternalServiceName(((TSServiceInputData) optionData).getInternalServiceName());
			        }
                } else {
                    clipboardServiceInputData = null;
                }
                
                xmlRead(sr, clipboardGraphManager, clipboardServiceInputData);
                // The partially affected edges belonged to the previous clipboard manager, so they
                // are dropped.
                partiallyAffectedEdgeList().clear();
            }
            sr.close();
        } catch (NumberFormatException nfe) {
            throw new IOException("Time stamp error");
        } catch (IOException ioe) {
            TSSystem.printException(ioe, 2);
            // The "Not a graph Manager" exception thrown above also lands here, so callers only
            // see the generic reading error.
            throw new IOException("Graph Manager reading error");
        } catch (ClassNotFoundException cnfe) {
            throw new IOException("Class specification exception");
        } catch (ClassCastException cce) {
            throw new IOException("Class cast error");
		} catch (Exception e) {
			// Any other failure, such as a missing constructor, is rethrown as an IOException
			// carrying only the exception class name.
			throw new IOException(e.getClass().getName());
		}        
    }

    /**
     * Retrieve the graph manager from the clipboard.
     * 
     * @param optionData the service input data to store
     * @throws IOException error occurred
     */
    public void fetchClipboardGraphManager(TSOptionData optionData) throws IOException {
        // reset Graph Manager
        clearAffectedObjectLists();

        Transferable clipboardMaterial = null;
        Clipboard clipboard = getClipboard();
        if (clipboard != null) {
            clipboardMaterial = clipboard.getContents(this);
        }

        // The affected lists now get the clipboard's objects, replacing the originals from the
        // last cut or copy.
        if (clipboardMaterial != null) {
            try {
                if (isUsingSystemClipboard() && isUsingXML()) {
                    // Without a text flavor, the current clipboard manager is left as it is.
                    if (clipboardMaterial.isDataFlavorSupported(DataFlavor.stringFlavor)) {
                        String text = (String)clipboardMaterial.getTransferData(DataFlavor.stringFlavor);
                        readClipboardContents(text, optionData);
                    }
                } else {
                    if (clipboardMaterial.isDataFlavorSupported(graphFlavor)) {
                        // The manager object is taken directly, with no timestamp check.
                        clipboardGraphManager = (TSDGraphManager)
                            clipboardMaterial.getTransferData(graphFlavor);
                    }
                }
                                
                // collect the clipboard objects into the affected lists
                affectedGraphList.addAll(clipboardGraphManager.graphs(true));
                // The main display graph's node and edge lists include the demo node and demo
                // edge; paste skips them by identity.
                affectedNodeList.addAll(clipboardGraphManager.getMainDisplayGraph().nodes());
                affectedEdgeList.addAll(clipboardGraphManager.getMainDisplayGraph().edges());
                affectedEdgeList.addAll(clipboardGraphManager.intergraphEdges());
                if (clipboardGraphManager.queryIntergraph() != null) {
                    if (TSHidingManager.hasHiddenEdges((TSDGraph)
                            clipboardGraphManager.intergraph()))
                    affectedEdgeList.addAll(
                            ((TSDGraph) clipboardGraphManager.intergraph())
                            .hideGraph().disconnectedEdges());
                }
                affectedEdgeLabelList.addAll(getDemoEdge().labels());
                affectedNodeLabelList.addAll(getDemoNode().labels());
                affectedConnectorLabelList.addAll(
                            getDemoConnector().labels());
            } catch (UnsupportedFlavorException ufe) {
                // Each flavor is checked with isDataFlavorSupported right before getTransferData.
                throw new InternalError();
            }
        }
    }

    /**
     * Reset the entire store including any linked in graph managers. This
     * function will reset all local data to the canonical state and nullify
     * all external references so that the memory consumed by the last cut
     * or copy can be garbage collected.
     */
    public void reset() {
        if (clipboardGraphManager != null) {
            clipboardGraphManager = null;
        }
        clipboardTimestamp = (-1);
        // The next write gets a new timestamp, because getClipboardGraphManager restamps once the
        // stamp is negative.
        resetOriginalReferences();
    }

    /**
     * Reset the entire store of references to the original queried entities
     */
    public void resetOriginalReferences() {
        setOriginalGraphManager(null);
        inputOptionData = null;

        inputNodeList = new TSVector();
        inputEdgeList = new TSVector();
        inputEdgeLabelList = new TSVector();
        inputNodeLabelList = new TSVector();
        inputConnectorLabelList = new TSVector();

        clearAffectedObjectLists();
    }

    /**
     * Query whether the cut copy paste control is currently using XML to
     * communicate with the operating system clipboard.
     * @return <code>true</code> if this uses XML and if XML is available,
     * <code>false</code> otherwise
     */
    public boolean isUsingXML() {
        return usingXML && isXMLPackagesAvailable();
    }

    /**
     * Set whether to use XML to communicate with the operating system clipboard.
     * @param usingXML <code>true</code> to use XML, <code>false</code> otherwise
     */
    public void setUsingXML(final boolean usingXML) {
        this.usingXML = usingXML;
    }
    
    /**
     * Called by implementation to determine the default value of {@link #isUsingXML()}.
     * The default implementation returns <code>true</code>.
     * @return <code>true</code> to indicate the default should be that XML should be used
     * to communicate with the operating system clipboard, <code>false</code> otherwise
     */
    public boolean isUsingXMLByDefault() {
        return true;
    }
    
    /**
     * @return <code>true</code> if the XML library is available, <code>false</code> otherwise
     */
    protected boolean isXMLPackagesAvailable() {
    	// All four classes must load; otherwise the text path is off even when usingXML is set.
    	return getGraphManagerXMLReaderClass() != null &&
    			getGraphManagerXMLWriterClass() != null &&
    			getServiceInputDataXMLReaderClass() != null &&
    			getServiceInputDataXMLWriterClass() != null;
    }
    
    /**
     * @return the {@link Class} object for <code>TSEGraphManagerXMLReader</code> or
     * <code>TSDGraphManagerXMLReader</code>
     */
    protected Class getGraphManagerXMLReaderClass() {
    	// A missing class leaves the field null, so the lookup runs again on every call.
    	if (graphManagerXMLReaderClass == null) {
    		Class<?> type = null;
    		try {
    			TSSystem.useReflection(
    					"com.ralrotro.graphicaldrawing.xml.TSEGraphManagerXMLReader");
    			type = 
    				Class.forName(TSEGraphManagerXMLReader.class.getName());
    		} catch (ClassNotFoundException ex1) {
				// Ignore.  Class isn't in this distribution.
    			try {
    				TSSystem.useReflection(
        					"com.ralrotro.drawing.xml.TSDGraphManagerXMLReader");
    				type = 
    					Class.forName("com.ralrotro.drawing.xml.TSDGraphManagerXMLReader");
    			} catch (ClassNotFoundException ex2) {
					// Ignore.  Class isn't in this distribution.
    			}
			} 
			graphManagerXMLReaderClass = type;
    	}
		return graphManagerXMLReaderClass;
    }
    
    /**
     * @return the {@link Class} object for <code>TSEGraphManagerXMLWriter</code> or
     * <code>TSDGraphManagerXMLWriter</code>
     */
    protected Class getGraphManagerXMLWriterClass() {
    	if (graphManagerXMLWriterClass == null) {
    		Class<?> type = null;
    		try {
    			TSSystem.useReflection(
    					"com.ralrotro.graphicaldrawing.xml.TSEGraphManagerXMLWriter");
    			type = 
    				Class.forName("com.ralrotro.graphicaldrawing.xml.TSEGraphManagerXMLWriter");
    		} catch (ClassNotFoundException ex1) {
				// Ignore.  Class isn't in this distribution.
    			try {
    				TSSystem.useReflection(
        					"com.ralrotro.drawing.xml.TSDGraphManagerXMLWriter");
    				type = 
    					Class.forName("com.ralrotro.drawing.xml.TSDGraphManagerXMLWriter");
    			} catch (ClassNotFoundException ex2) {
					// Ignore.  Class isn't in this distribution.
    			}
			} 
			graphManagerXMLWriterClass = type;
    	}
		return graphManagerXMLWriterClass;
    }
 
    /**
     * @return the {@link Class} object for <code>TSServiceInputDataXMLReader</code>
     */
    protected Class getServiceInputDataXMLReaderClass() {
    	if (serviceInputDataXMLReaderClass == null) {
    		Class<?> type = null;
    		try {
    			TSSystem.useReflection(
    					"com.ralrotro.service.xml.TSServiceInputDataXMLReader");
    			type = 
    				Class.forName("com.ralrotro.service.xml.TSServiceInputDataXMLReader");
    		} catch (ClassNotFoundException e) {
				// Ignore.  Class isn't in this distribution.
			} 
			serviceInputDataXMLReaderClass = type;
    	}
		return serviceInputDataXMLReaderClass;
    }
    
    /**
     * @return the {@link Class} object for <code>TSServiceInputDataXMLWriter</code>
     */
    protected Class getServiceInputDataXMLWriterClass() {
    	if (serviceInputDataXMLWriterClass == null) {
    		Class<?> type = null;
    		try {
    			TSSystem.useReflection(
    					"com.ralrotro.service.xml.TSServiceInputDataXMLWriter");
    			type = 
    				Class.forName("com.ralrotro.service.xml.TSServiceInputDataXMLWriter");
    		} catch (ClassNotFoundException e) {
				// Ignore.  Class isn't in this distribution.
			} 
			serviceInputDataXMLWriterClass = type;
    	}
		return serviceInputDataXMLWriterClass;
    }
    
    /**
     * Writes a graph manager as an XML document.
     * @param writer the Writer to use to write the XML
     * @param graphManager the graph manager to write
     * @param optionData the option data to write to the clipboard
     * @throws Exception if an error occurs 
     */
    protected void xmlWrite(final Writer writer, 
    		final TSDGraphManager graphManager, final TSOptionData optionData) throws Exception {
    	final TSCompositeXMLWriter cw = new TSCompositeXMLWriter(writer);
    	if (graphManager != null) {
			// xmlRead uses the same keys, so both sides must agree.
			cw.setObjectToWrite(graphManagerKey, graphManager);
			cw.setWriter(graphManagerKey, 
					(TSTopLevelXMLWriter)getGraphManagerXMLWriterClass().getConstructor().newInstance());
    	}
    	
    	if (optionData != null) {
			cw.setObjectToWrite(serviceInputDataKey, optionData);
			// The option data writer is built through a constructor taking the key string.
			cw.setWriter(serviceInputDataKey, 
					(TSTopLevelXMLWriter)getServiceInputDataXMLWriterClass().getConstructor(String.class).newInstance(serviceInputDataKey));
    	}
		cw.write();
    }
    
    /**
     * Reads a graph manager from an XML document.
     * @param reader the Reader to use to read the XML
     * @param graphManager the graph manager to read into
     * @param optionData the option data to read from the clipboard
     * @throws Exception if an error occurs 
     */
    protected void xmlRead(final Reader reader, 
    		final TSDGraphManager graphManager, final TSOptionData optionData) throws Exception {
    	final TSCompositeXMLReader cr = new TSCompositeXMLReader(reader);
    	if (graphManager != null) {
			cr.setObjectToRead(graphManagerKey, graphManager);
			cr.setReader(graphManagerKey, 
					(TSTopLevelXMLReader)getGraphManagerXMLReaderClass().getConstructor().newInstance());
    	}
    	
    	if (optionData != null) {
			cr.setObjectToRead(serviceInputDataKey, optionData);
			// The option data reader is built through a constructor taking the key string.
			cr.setReader(serviceInputDataKey, 
					(TSTopLevelXMLReader)getServiceInputDataXMLReaderClass().getConstructor(String.class).newInstance(serviceInputDataKey));
    	}
		cr.read();
    }
    
    /**
     * Copies the information inside the given graph and populates the graph inside the clipboard.
     * It will recurse into graph and child graphs as well.
     * @param originalGraph the graph to read the options from
     * @param clipboardGraph the graph to write the options to
     * @param sourceOptionData the service input data to read options from
     * @param targetOptionData the service input data to write options to
     */
    private void copyGraphOptions(TSDGraph originalGraph, TSDGraph clipboardGraph, 
    		TSOptionData sourceOptionData, TSOptionData targetOptionData) {
		// get layout information from original graph and store into the copy of the graph
        if ((originalGraph != null && clipboardGraph != null) && (sourceOptionData != null && targetOptionData != null)) {
            copyObjectOptions(originalGraph, clipboardGraph, sourceOptionData, targetOptionData);
            
            // copy options for nodes within the original graph
            for (Iterator nodeIterator = originalGraph.nodes().iterator(); nodeIterator.hasNext(); ) {
                TSDNode node = (TSDNode)nodeIterator.next();
                
                TSDNode nodeUsed = null;
                if (node.getUtilityObject() instanceof TSDNode) {
                    nodeUsed = (TSDNode)node.getUtilityObject();
                }
                
                copyNodeOptions(node, nodeUsed, sourceOptionData, targetOptionData);
            }
            
            // copy options for edges within the original graph
            for (Iterator edgeIterator = originalGraph.edges().iterator(); edgeIterator.hasNext(); ) {
                TSDEdge edge = (TSDEdge)edgeIterator.next();
                
                TSDEdge edgeUsed = null;
                if (edge.getUtilityObject() instanceof TSDEdge) {
                    edgeUsed = (TSDEdge)edge.getUtilityObject();
                }
                
                copyEdgeOptions(edge, edgeUsed, sourceOptionData, targetOptionData);
            }

            // copy options for disconnected edges within the original graph
            for (Iterator breakIterator = originalGraph.disconnectedEdges().iterator(); breakIterator.hasNext(); ) {
                TSDEdge breakEdge = (TSDEdge)breakIterator.next();

                TSDEdge breakUsed = null;
                if (breakEdge.getUtilityObject() instanceof TSDEdge) {
                    breakUsed = (TSDEdge)breakEdge.getUtilityObject();
                }
                
                copyEdgeOptions(breakEdge, breakUsed, sourceOptionData, targetOptionData);
            }

            // The recursion ends through the null check above once a hide graph is null.
            this.copyGraphOptions(originalGraph.hideGraph(), clipboardGraph.hideGraph(), sourceOptionData, targetOptionData);
        }
    }
    
    /**
     * Copies the information inside the given edge and populates the edge inside the clipboard.
     * It will recurse into the edge's child graph as well.
     * @param originalEdge the edge to read the options from
     * @param clipboardEdge the edge to write the options to
     * @param sourceOptionData the service input data to read options from
     * @param targetOptionData the service input data to write options to
     */
    private void copyEdgeOptions(TSDEdge originalEdge, TSDEdge clipboardEdge, 
    		TSOptionData sourceOptionData, TSOptionData targetOptionData) {
		// get layout information from original edge and store into the copy of the edge
        if ((originalEdge != null && clipboardEdge != null) && (sourceOptionData != null && targetOptionData != null)) {
            copyObjectOptions(originalEdge, clipboardEdge, sourceOptionData, targetOptionData);
            
            // copy options for edge labels within the original edge
            for (Iterator labelIterator = originalEdge.labels().iterator(); labelIterator.hasNext(); ) {
                TSEdgeLabel label = (TSEdgeLabel)labelIterator.next();
                
                TSEdgeLabel labelUsed = null;
                if (label.getUtilityObject() instanceof TSEdgeLabel) {
                    labelUsed = (TSEdgeLabel)label.getUtilityObject();
                }

                copyObjectOptions(label, labelUsed, sourceOptionData, targetOptionData);
            }
        }

        // copy options for all objects (recursively) inside original edge's child graph
        if (originalEdge.getChildGraph() != null) {
            // This step sits outside the null check, so originalEdge must not be null;
            // copyGraphOptions stops first when the other arguments are null.
            TSDGraph childGraph = (TSDGraph)originalEdge.getChildGraph();
            
            TSDGraph childGraphUsed = null;
            if (childGraph.getUtilityObject() instanceof TSDGraph) {
                childGraphUsed = (TSDGraph)childGraph.getUtilityObject();
            }

            this.copyGraphOptions(childGraph, childGraphUsed, sourceOptionData, targetOptionData);
        }
    }
    
    /**
     * Copies the information inside the given node and populates the node inside the clipboard.
     * It will copy the node's connectors, labels, inner or sub graphs as well.
     * This will recurse into the graph copied under this nodes child graph.
     * @param originalNode the node to read the options from
     * @param clipboardNode the node to write the options to
     * @param sourceOptionData the service input data to read options from
     * @param targetOptionData the service input data to write options to
     */
    private void copyNodeOptions(TSDNode originalNode, TSDNode clipboardNode, 
    		TSOptionData sourceOptionData, TSOptionData targetOptionData) {
        // get layout information from original node and store into the copy of the node
        if ((originalNode != null && clipboardNode != null) && (sourceOptionData != null && targetOptionData != null)) {
            // copy options for node
            copyObjectOptions(originalNode, clipboardNode, sourceOptionData, targetOptionData);
            
            // copy options for all labels inside original node
            for (Iterator labelIterator = originalNode.labels().iterator(); labelIterator.hasNext(); ) {
                TSNodeLabel label = (TSNodeLabel)labelIterator.next();
                
                TSNodeLabel labelUsed = null;
                if (label.getUtilityObject() instanceof TSNodeLabel) {
                    labelUsed = (TSNodeLabel)label.getUtilityObject();
                }
                
                copyObjectOptions(label, labelUsed, sourceOptionData, targetOptionData);
            }
            
            for (Iterator connectorIterator = originalNode.connectors().iterator(); connectorIterator.hasNext(); ) {
                TSConnector connector = (TSConnector)connectorIterator.next();

                TSConnector connectorUsed = null;
                if (connector.getUtilityObject() instanceof TSConnector) {
                    connectorUsed = (TSConnector)connector.getUtilityObject();
                }
                
                // A connector without a clone is skipped together with its labels.
                if (connectorUsed != null) {
                    copyObjectOptions(connector, connectorUsed, sourceOptionData, targetOptionData);
                
                    for (Iterator connLabelIterator = connector.labels().iterator(); connLabelIterator.hasNext(); ) {
                        TSConnectorLabel connLabel = (TSConnectorLabel)connLabelIterator.next();

                        TSConnectorLabel connLabelUsed = null;
                        if (connLabel.getUtilityObject() instanceof TSConnectorLabel) {
                            connLabelUsed = (TSConnectorLabel)connLabel.getUtilityObject();
                        }
                        
                        copyObjectOptions(connLabel, connLabelUsed, sourceOptionData, targetOptionData);
                    }
                }
            }

            // copy options for all objects (recursively) inside original node's contained graph
            if (originalNode.getChildGraph() != null) {
                TSDGraph originalChildGraph = (TSDGraph)originalNode.getChildGraph();
                
                TSDGraph copiedChildGraph = null;
                if (originalChildGraph.getUtilityObject() instanceof TSDGraph) {
                    copiedChildGraph = (TSDGraph)originalChildGraph.getUtilityObject();
                }

                this.copyGraphOptions(originalChildGraph, copiedChildGraph, sourceOptionData, targetOptionData);
            }
        }
    }
    
    /**
     * Copies the option data of the given object to the target object.
     * For example, the option for node A will be copied inside node B.
     * @param object the object to retrieve options from
     * @param optionObject the object to save retrieved options into
     * @param sourceOptionData the service input data to read options from
     * @param targetOptionData the service input data to write options to
     */
    private void copyObjectOptions(Object object, Object optionObject, TSOptionData sourceOptionData, TSOptionData targetOptionData) {
        if (sourceOptionData != null && targetOptionData != null) {
            if (object != null && optionObject != null) {
                Map optionMap = sourceOptionData.getValues(object);
                if (optionMap != null) {
                    // The target gets a new map built from the source's map rather than the same
                    // map.
                    targetOptionData.setOption(optionObject, new TSHashMap(optionMap));
                }
            }
        }
    }

    
    /**
     * Returns the cut copy paste control's service input data object that is used 
     * to put any options to the clipboard.
     * The option data will be null if it cannot create an instance of its input data.
     * @return the input data this uses
     */
    protected TSOptionData getClipboardServiceInputData() {
       return this.clipboardServiceInputData;
    }

    /**
     * Sets this clipboard's input data object.
     * @param clipboardData to set for this clipboard
     */
    protected void setClipboardServiceInputData(TSOptionData clipboardData) {
        this.clipboardServiceInputData = clipboardData;
    }

    public static final com.ralrotro.drawing.geometry.TSSize shiftAmount =
        new com.ralrotro.drawing.geometry.TSSize(10.0, -10.0);
    public static final DataFlavor graphFlavor = new
                                                 DataFlavor(TSDGraph.class,
            "application/x-java-serialized-object");
    /**
     * This prefix comes right before the timestamp in text transfers and is checked by canPaste
     * and readClipboardContents.
     */
    private static final String clipboardMarker = "k12rOD_a_334Si_S45EtaG:";
    private static final String graphManagerKey = "graphManager";
    private static final String serviceInputDataKey = "serviceInputData";

    /**
     * the data graph manager of the clip board. This is used to keep graph objects.
     */
    private TSDGraphManager clipboardGraphManager;
    private TSDGraphManager originalGraphManager;
    private List inputNodeList;
    private List inputEdgeList;
    private List inputEdgeLabelList;
    private List inputNodeLabelList;
    private List inputConnectorLabelList;
    private List affectedGraphList = new TSVector();
    private List affectedNodeList = new TSVector();
    private List affectedEdgeList = new TSVector();
    private List partiallyAffectedEdgeList = new TSVector();
    private List affectedEdgeLabelList = new TSVector();
    private List affectedNodeLabelList = new TSVector();
    private List affectedConnectorLabelList = new TSVector();
    private Clipboard clipboard;
    /**
     * -1 means not yet stamped.
     */
    private long clipboardTimestamp;
    /**
     * Replaced in init by isUsingXMLByDefault().
     */
    private boolean usingXML = false;
    Class graphManagerXMLWriterClass;
    Class graphManagerXMLReaderClass;
    Class serviceInputDataXMLWriterClass;
    Class serviceInputDataXMLReaderClass;
    TSOptionData inputOptionData;
    /**
     * Option data bound to the clipboard manager; null when none was written or none could be
     * created.
     */
    TSOptionData clipboardServiceInputData;

}
