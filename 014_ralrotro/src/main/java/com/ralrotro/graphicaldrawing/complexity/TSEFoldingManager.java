package com.ralrotro.graphicaldrawing.complexity;

import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.complexity.TSFoldingManager;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.awt.TSEImage;
import com.ralrotro.graphicaldrawing.builder.TSDefaultImageNodeBuilder;
import com.ralrotro.graphicaldrawing.builder.TSNodeBuilder;
import com.ralrotro.graphicaldrawing.ui.simple.TSENodeUI;
import com.ralrotro.graphicaldrawing.util.TSEResourceBundleWrapper;
import com.ralrotro.licensing.TSILicenseManager;
import com.ralrotro.licensing.TSLicenseRuntimeException;
import com.ralrotro.util.TSInternalFeatures;
import com.ralrotro.util.TSVector;

import java.util.Iterator;
import java.util.List;

/**
 * A manager that manages hierarchical folding relationships.
 */
public class TSEFoldingManager extends TSFoldingManager {

    /**
     * The builder that is used for creating folder nodes.
     */
    TSNodeBuilder folderNodeBuilder;


    /**
     * Initializes the folding manager i.e. sets the parent graph manager
     * and creates the default builder for folder nodes.
     * @param gm the graph manager.
     */

    public TSEFoldingManager(TSEGraphManager gm) {
        super(gm);
        // This local shadows the field, which is assigned only after the builder is fully
        // configured.
        TSDefaultImageNodeBuilder folderNodeBuilder = new TSDefaultImageNodeBuilder();
        // The image is stored as a builder attribute, so it is applied to every folder node this
        // builder creates.
        folderNodeBuilder.setAttribute("Image_Path", new TSEImage(TSEFoldingManager.class, "images/folder.png"));
        folderNodeBuilder.setName(TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Untitled"));
        this.folderNodeBuilder = folderNodeBuilder;
    }


    /**
     * Resets the hide manager.
     */

    protected void reset() {
        // This is assigned before delegating, so the value is in place when super.reset() runs.
        hidingManager = TSEHidingManager.getManager(getGraphManager());
        super.reset();
    }


    /**
     * Determines if the graph has any selected folder nodes.
     * @return <i>true</i> if there is at least one folder node found,
     * <i>false</i> otherwise.
     */

    public static boolean hasSelectedFolderNodes(TSEGraph graph) {
        boolean foundFolder = false;
        // The scan stops at the first selected folder node.
        for (Iterator selItr = graph.selectedNodes().iterator(); !foundFolder && selItr.hasNext();) {
            foundFolder = isFolderNode(((TSENode) selItr.next()));
        }
        return foundFolder;
    }


    /**
     * Determines if the currently set graphManager (including associated
     * nested graphs) has any selected folder nodes.
     * @return <i>true</i> if there is at least one folder node found,
     * <i>false</i> otherwise.
     */

    public boolean hasSelectedFolderNodes() {
        // This covers every graph reachable from the manager and returns at the first one holding
        // a selected folder node.
        for (Iterator graphItr = ((TSEGraphManager) getGraphManager()).reachableGraphList().iterator(); graphItr.hasNext();) {
            if (hasSelectedFolderNodes((TSEGraph) graphItr.next())) {
                return true;
            }
        }
        return false;
    }


    /**
     * Folds the list of nodes into a folder node and updates the hide marks.
     * @param folderNode the node that will represent the folder node.
     * @param foldingGraph the destination graph where the contents of the list of nodes will be
     * transfered.
     * @param foldingNodes the list of nodes that are to be folded.
     * @param select true if select the folder node.
     * @return true if folding is successful or false otherwise.
     */

    public boolean fold(TSDNode folderNode, TSDGraph foldingGraph, List foldingNodes, boolean select) {
        boolean success = super.fold(folderNode, foldingGraph, foldingNodes, select);
        ((TSEGraphManager) graphManager).updateHideMarks(); //update hide marks for the moved graphs
        return success;
    }


    /**
     * Folds the list of nodes into a new folder node created in the graph
     * that owns them. All nodes must belong to the same graph.
     * @param foldingNodes the list of nodes that are to be folded.
     * @param unfold true if the folder node is to be selected.
     * @return the created node that represent the folder node, or null if folding failed.
     */

    public TSENode fold(List foldingNodes, boolean unfold) {
        TSEGraph unfoldedGraph = null;
        TSEGraph foldingGraph = null;
        TSENode folderNode = null;
        boolean success = true;

        // A null or empty list returns null without creating a folder node or a graph.
        if (foldingNodes != null && foldingNodes.size() != 0) {
            Iterator foldingNodeItr = foldingNodes.iterator();
            // The first node's graph is the reference. A hide graph is mapped to the graph it
            // hides from, so nodes in a hide graph and in its source count as the same graph.
            unfoldedGraph = (TSEGraph) ((TSENode) foldingNodeItr.next()).getOwnerGraph();

            //verify if the unfolded graph is defined
            if (unfoldedGraph == null) {
                success = false;
            } else if (unfoldedGraph.isHideGraph()) {
                unfoldedGraph = (TSEGraph) unfoldedGraph.hideFromGraph();
            }

            // verify if all the nodes belong to the same unfolded graph
            while (success && foldingNodeItr.hasNext()) {
                TSDGraph curGraph = (TSDGraph) ((TSDNode) foldingNodeItr.next()).getOwnerGraph();
                // if the graph is a hiding graph then use the hidefrom
                // graph as the owner graph.
                if (curGraph.isHideGraph()) {
                    curGraph = curGraph.hideFromGraph();
                }
                // This is a reference comparison, and one mismatch fails the whole fold.
                if (curGraph != unfoldedGraph) {
                    success = false;
                }
            }

            if (!success) {
                unfoldedGraph = null;
            }
        }

        if (unfoldedGraph != null) {
            // Create folder node in unfolded graph
            folderNode = getFolderNodeBuilder().addNode(unfoldedGraph);
            foldingGraph = (TSEGraph) graphManager.addGraph();

            try {
                success = super.fold(folderNode, foldingGraph, foldingNodes, unfold);
                if (!success) {
                    unfoldedGraph.discard(folderNode);
                    graphManager.discard(foldingGraph);
                    folderNode = null;
                }
            } catch (TSLicenseRuntimeException licenseEx) {
                unfoldedGraph.discard(folderNode);
                graphManager.discard(foldingGraph);
                folderNode = null;
                throw licenseEx;
            }
        }
        return folderNode;
    }


    /**
     * Folds the selected nodes of the main display graph and of its nested
     * graphs, one folder node per graph.
     */

    public void foldSelected() {
        // The license is checked first, so an unlicensed call throws before anything changes.
        TSILicenseManager.checkLicenseException(TSInternalFeatures.FOLDING);

        if (graphManager != null) {
            TSEGraph unfoldedGraph = (TSEGraph) graphManager.getMainDisplayGraph();
            List nestedGraphList = new TSVector();
            TSENestingManager.buildAllNestedGraphList(unfoldedGraph, nestedGraphList,
                    false);
            // The main display graph goes first, so it is folded before its nested graphs.
            nestedGraphList.add(0, unfoldedGraph);

            for (Iterator graphItr = nestedGraphList.iterator(); graphItr.hasNext();) {
                unfoldedGraph = (TSEGraph) graphItr.next();

                // A copy is taken because folding transfers these nodes to the folding graph,
                // which changes the selection being read.
                List foldingNodes = new TSVector(unfoldedGraph.selectedNodes());

                if (!foldingNodes.isEmpty()) {
                    TSENode folderNode = getFolderNodeBuilder().addNode(unfoldedGraph);
                    fold(folderNode, (TSEGraph) graphManager.addGraph(), foldingNodes, true);
                }
            }
        }
    }


    /**
     * Unfolds all the folder nodes in the main display graph, its nested
     * graphs and the graphs inside the folder nodes.
     */

    public void unfoldAll() {
        if (graphManager != null) {
            List folderNodes = new TSVector();

            TSEGraph unfoldedGraph = (TSEGraph) graphManager.getMainDisplayGraph();
            List nestedGraphList = new TSVector();
            nestedGraphList.add(unfoldedGraph);
            TSENestingManager.buildAllNestedGraphList(unfoldedGraph, nestedGraphList,
                    false);

            // Put the folder nodes into the list.
            while (!nestedGraphList.isEmpty()) {
                unfoldedGraph = (TSEGraph) nestedGraphList.remove(0);
                for (Iterator nodeItr = unfoldedGraph.nodes().iterator(); nodeItr.hasNext();) {
                    TSENode node = (TSENode) nodeItr.next();

                    if (node.isFolderNode()) {

                        // Also visit the folder's child graph and its nested graphs.
                        if (node.getChildGraph() != null && !TSENestingManager.isNested((TSEGraph) node.getChildGraph())) {
                            TSEGraph graph = (TSEGraph) node.getChildGraph();
                            nestedGraphList.add(graph);
                            TSENestingManager.buildAllNestedGraphList(graph, nestedGraphList, false);
                        }
                        folderNodes.add(node);
                    }
                }
            }

            // All folder nodes are collected before any unfold, so unfolding does not change the
            // node lists being iterated above.
            for (Iterator folderItr = folderNodes.iterator(); folderItr.hasNext();) {
                TSENode folderNode = (TSENode) folderItr.next();
                unfold(folderNode, true);

                if (folderNode.isOwned()) {
                    folderNode.getOwnerGraph().remove(folderNode);
                }

                // This check runs before the child graph is removed, so the child graph's
                // selection carries over to the main display graph.
                if (((TSEGraph) folderNode.getChildGraph()).isSelected()) {
                    ((TSEGraph) graphManager.getMainDisplayGraph()).setSelected(true);
                }

                graphManager.remove(folderNode.getChildGraph());
            }
        }
    }


    /**
     * Unfolds all the selected folder nodes in the main display graph and
     * its nested graphs.
     */

    public void unfoldSelected() {
        TSILicenseManager.checkLicenseException(TSInternalFeatures.FOLDING);

        if (graphManager != null) {
            TSENode folderNode;
            List folderNodes = new TSVector();

            TSEGraph unfoldedGraph = (TSEGraph) graphManager.getMainDisplayGraph();
            List nestedGraphList = new TSVector();
            nestedGraphList.add(unfoldedGraph);
            TSENestingManager.buildAllNestedGraphList(unfoldedGraph, nestedGraphList,
                    false);

            // Put the selected folder nodes into the list.
            while (!nestedGraphList.isEmpty()) {
                unfoldedGraph = (TSEGraph) nestedGraphList.remove(0);
                // Only selected nodes are checked, and this does not descend into folder child
                // graphs the way unfoldAll does.
                for (Iterator nodeItr = unfoldedGraph.selectedNodes().iterator(); nodeItr.hasNext();) {
                    TSENode node = (TSENode) nodeItr.next();

                    if (node.isFolderNode()) {
                        folderNodes.add(node);
                    }
                }
            }


            for (Iterator folderItr = folderNodes.iterator(); folderItr.hasNext();) {
                folderNode = (TSENode) folderItr.next();
                unfold(folderNode, true);

                if (folderNode.isOwned()) {
                    folderNode.getOwnerGraph().remove(folderNode);
                }

                if (((TSEGraph) folderNode.getChildGraph()).isSelected()) {
                    ((TSEGraph) graphManager.getMainDisplayGraph()).setSelected(true);
                }

                graphManager.remove(folderNode.getChildGraph());
            }
        }
    }


    /**
     * Gets the builder that is used to create folder nodes.
     * @return the builder used for creating folder nodes.
     */

    public TSNodeBuilder getFolderNodeBuilder() {
        return folderNodeBuilder;
    }


    /**
     * Sets the builder that is used to create folder nodes.
     * @param builder the builder used for creating folder nodes.
     */

    public void setFolderNodeBuilder(TSNodeBuilder builder) {
        this.folderNodeBuilder = builder;
    }


    /**
     * Gets the UI for folder nodes.
     * @return the UI for folder node.
     */

    public TSENodeUI getFolderUI() {
        TSENodeUI ui = null;
        // This returns null when there is no builder or when its UI is not a TSENodeUI.
        if (folderNodeBuilder != null && folderNodeBuilder.getNodeUI() instanceof TSENodeUI) {
            ui = (TSENodeUI) folderNodeBuilder.getNodeUI();
        }
        return ui;
    }


    /**
     * Sets the UI for folder nodes.
     * @param ui the UI for folder nodes.
     */

    public void setFolderUI(TSENodeUI ui) {
        // This replaces the whole builder, so the previous builder's name, attributes and folder
        // image are dropped. A null ui keeps TSNodeBuilder's default UI.
        this.folderNodeBuilder = new TSNodeBuilder();

        if (ui != null) {
            this.folderNodeBuilder.setNodeUI(ui);
        }
    }

}
