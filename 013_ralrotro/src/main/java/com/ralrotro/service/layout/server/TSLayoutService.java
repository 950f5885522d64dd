package com.ralrotro.service.layout.server;

import com.ralrotro.common.ObjectList;
import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSLabel;
import com.ralrotro.drawing.TSPNode;
import com.ralrotro.drawing.complexity.TSNestingManager;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.graph.TSGraphManager;
import com.ralrotro.graph.TSGraphManagerCopy;
import com.ralrotro.licensing.TSILicenseManager;
import com.ralrotro.service.TSConstraint;
import com.ralrotro.service.TSConstraintManager;
import com.ralrotro.service.TSHasEdgeListConstraint;
import com.ralrotro.service.TSHasNodeListConstraint;
import com.ralrotro.service.TSHasSingleNodeConstraint;
import com.ralrotro.service.TSHasTwoNodeListsConstraint;
import com.ralrotro.service.TSService;
import com.ralrotro.service.TSServiceException;
import com.ralrotro.service.TSServiceHelper;
import com.ralrotro.service.TSServiceInputData;
import com.ralrotro.service.TSServiceName;
import com.ralrotro.service.TSServiceOutputData;
import com.ralrotro.service.layout.TSCircularLayoutOutputTailor;
import com.ralrotro.service.layout.TSGeneralLayoutInputTailor;
import com.ralrotro.service.layout.TSHierarchicalLayoutInputTailor;
import com.ralrotro.service.layout.TSHierarchicalLayoutOutputTailor;
import com.ralrotro.service.layout.TSLayoutConstraintManager;
import com.ralrotro.service.layout.TSLayoutInputTailor;
import com.ralrotro.service.layout.TSLayoutOutputTailor;
import com.ralrotro.service.layout.TSLayoutServiceHelper;
import com.ralrotro.service.layout.TSLayoutServiceName;
import com.ralrotro.service.layout.TSRouteConstraint;
import com.ralrotro.service.layout.TSSymmetricLayoutInputTailor;
import com.ralrotro.util.TSArrayList;
import com.ralrotro.util.TSHashMap;
import com.ralrotro.util.TSInternalFeatures;
import com.ralrotro.util.TSSystem;
import com.ralrotro.util.option.TSItemWrapper;
import com.ralrotro.util.option.TSOptionItemDescriptionManager;
import com.ralrotro.util.xml.TSObjectTable;
import com.ralrotro.visualization.LayoutUtils;
import com.ralrotro.visualization.IntergraphLayout;
import com.ralrotro.visualization.LayoutInputContext;
import com.ralrotro.visualization.NodeMetricsMap;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Lays out input graphs.
 */
public class TSLayoutService
        implements TSService
{

    /**
     * Maps each original constraint to its copy used for the copied graph.
     */
    private Map constraintCopies;

    /**
     * The results of the layout run.
     */
    private NodeMetricsMap layoutOutput;

    /**
     * The copy of the input graph.
     */
    private TSGraphManagerCopy graphManagerCopy;

    /**
     * The input data table from which to read input.
     */
    private TSServiceInputData inputData;

    /**
     * The output data table that the results are put into.
     */
    private TSServiceOutputData outputData;

    /**
     * The TSLayoutService name object used to retrieve information about the service.
     */
    private TSServiceName serviceName;

    /**
     * The layout helper used by this service.
     */
    private TSServiceHelper layoutHelper;

    /**
     * The default constructor.
     */
    public TSLayoutService() {
        // This uses the layout service name, so descriptions and serialization come from it.
        this(TSLayoutServiceName.TYPE);
    }

    /**
     * The main constructor.
     * @param serviceName An instance of the TSLayoutServiceName class.
     */
    public TSLayoutService(TSServiceName serviceName) {
        this.serviceName = serviceName;
        // The helper is bound to the same service name and is used later to read layout-style
        // options.
        layoutHelper = new TSServiceHelper(this.serviceName);
    }

    /**
     * Gets the text description of the service.
     * @return the text description of the service
     */
    public String getTextDescription() {
        return this.getServiceName().getServiceDescription().getTextDescription();
    }

    /**
     * Gets a description of all input options.
     * @return A manager containing descriptions of all input options.
     */
    public TSOptionItemDescriptionManager getInputDescription() {
        return this.getServiceName().getServiceDescription().getInputDescription();
    }

    /**
     * Gets a description of output options.
     * @return A manager containing descriptions of output options.
     */
    public TSOptionItemDescriptionManager getOutputDescription() {
        return this.getServiceName().getServiceDescription().getOutputDescription();
    }

    /**
     * Gets the layout constraint manager of the input graph manager. If
     * constrained layout is not licensed, the constraint manager is removed
     * from the input data.
     * @param inputData The input data for the graph.
     * @return The original constraint manager, or null if there is none.
     */
    private TSLayoutConstraintManager takeConstraintManager(TSServiceInputData inputData) {
        // Java monitors are reentrant, so run can hold this lock while calling this method and
        // runWithOutput, which take it again.
        synchronized (getSynLock()) {
            TSGraphManager tailGM = (TSGraphManager)inputData.getValue(null, "all:all:none:graphManager");
            Object tailCM = inputData.getValue(tailGM, "all:all:graphManager:constraintManager");
            TSLayoutConstraintManager mngr = null;
            if (tailCM != null &&
                    tailCM instanceof TSLayoutConstraintManager) {
                mngr = (TSLayoutConstraintManager)tailCM;
            }
            // The manager is still returned when it is removed here, so run can put it back after
            // the layout.
            if (!TSILicenseManager.checkLicense( TSInternalFeatures.CONSTRAINED_LAYOUT )) {
                inputData.remove(tailGM, "all:all:graphManager:constraintManager");
            }
            return mngr;
        }
    }

    /**
     * Checks the validity of the license for the given service.
     * @param inputData The input data.
     * @return 0 if the license is valid, 4 if the requested feature is
     * unlicensed, 82 if the input is incorrect.
     */
    private int checkLicenseStatus (TSServiceInputData inputData) {
        int status = 0;

        // check for TSVJ base feature or throw an exception
        TSILicenseManager.checkLicenseException(TSInternalFeatures.TSVJ_BASE);

        TSGraphManager graphManager =
                (TSGraphManager) inputData.getValue(null, "all:all:none:graphManager");

        // Codes 1000, 1001 and 1002 select general layout, edge routing and label layout. A
        // missing graph manager or any other operation yields 82.
        if (graphManager != null) {
            TSLayoutServiceHelper helper = new TSLayoutServiceHelper();
            int operation = helper.getOptionAsInteger(inputData, null,
                    "all:all:none:operation");
            // general layout
            if (operation == 1000) {
                boolean isIncrementalLayout =
                        inputData.getValueAsBoolean(graphManager,
                        "layout:all:graphManager:incrementalLayout");
                if (isIncrementalLayout) {
                    if (!TSILicenseManager.checkLicense(TSInternalFeatures.INCREMENTAL_LAYOUT)) {
                        status = 4;
                    }
                } else {
                    if (!TSILicenseManager.checkLicense(TSInternalFeatures.GLOBAL_LAYOUT)) {
                        status = 4;
                    }
                }

                // check which layout styles are used in all graphs
                Iterator iter = graphManager.graphs().iterator();
                // This stops at the first unlicensed style, so status is never overwritten back to
                // 0. Style values other than 1 to 4 need no extra feature.
                while (status==0 && iter.hasNext()) {
                    TSDGraph graph = (TSDGraph)iter.next();
                    TSGeneralLayoutInputTailor layoutInputTailor =
                            new TSGeneralLayoutInputTailor(inputData, graph);
                    switch (layoutInputTailor.getLayoutStyle()) {
                        case 1:
                            if (!TSILicenseManager.checkLicense(TSInternalFeatures.HIERARCHICAL_LAYOUT)) {
                                status = 4;
                            }
                            break;
                        case 2:
                            if (!TSILicenseManager.checkLicense(TSInternalFeatures.ORTHOGONAL_LAYOUT)) {
                                status = 4;
                            }
                            break;
                        case 3:
                            if (!TSILicenseManager.checkLicense(TSInternalFeatures.SYMMETRIC_LAYOUT)) {
                                status = 4;
                            }
                            break;
                        case 4:
                            if (!TSILicenseManager.checkLicense(TSInternalFeatures.CIRCULAR_LAYOUT)) {
                                status = 4;
                            }
                            break;
                    }
                }
            // label layout
            } else if (operation == 1002) {
                if (!TSILicenseManager.checkLicense(TSInternalFeatures.LABEL_LAYOUT)) {
                    status = 4;
                }
            // edge routing
            } else if (operation == 1001) {
                if (!TSILicenseManager.checkLicense(TSInternalFeatures.EDGE_ROUTING_LAYOUT)) {
                    status = 4;
                }
            } else {
                status = 82;
            }

        } else {
            status = 82;
        }
        return status;
    }

    /**
     * Runs the service.
     * Checks the validity of the license for the given service.
     * @param inputData Input data containing server service options.
     * @param outputData Output data table used to store results of service
     * processing.
     */
    public void run(TSServiceInputData inputData, TSServiceOutputData outputData) {
        int status = 0;

        // The license status is computed before the lock is taken. Only a status of 0 leads to a
        // layout run.
        status = checkLicenseStatus(inputData);

        synchronized (getSynLock()) {

            // With null outputData nothing is run and no error code is reported anywhere.
            if (outputData != null && status == 0) {
                // save the layout constraint manager
                TSLayoutConstraintManager layoutMngr = takeConstraintManager(inputData);
                // This is read with the same key takeConstraintManager uses, so the manager is
                // restored under the same graph manager context it was read from.
                TSGraphManager tailGM = (TSGraphManager)inputData.getValue(null, "all:all:none:graphManager");
                try {
                    runWithOutput(inputData, outputData);
                } finally {
                    // restore the constraint manager since it might have been changed
                    int fl = outputData.getValueAsInteger(null, "errorCode");
                    if (fl == 0) {
                        outputData.setValue(null, "errorCode", fl);
                    }
                    // This restores the manager taken at line 260 on every exit path, licensed or
                    // not, so the caller's input data holds it again. Only a
                    // TSLayoutConstraintManager is returned by takeConstraintManager, so only that
                    // kind is restored here.
                    if (layoutMngr != null) {
                        inputData.setOption(tailGM, "all:all:graphManager:constraintManager",
                                layoutMngr);
                    }
                }
            } else if (outputData != null) {
                outputData.setValue(null, "errorCode", status);
            }
        }
    }

    /**
     * Runs the service to get the layout results.
     * @param inputData The data containing the graph and the TSLayout options.
     * @param outputData The result of the layout.
     */
    private void runWithOutput(TSServiceInputData inputData, TSServiceOutputData outputData) {
        synchronized (getSynLock()) {
            this.inputData = inputData;
            this.outputData = outputData;

            TSSystem.println( "TSLayoutService.run debug: About to call internalRun.", 3 );

            this.outputData.reset();
            int errorCode = 0;

            try {
                internalRun();
            } catch (TSServiceException e) {
                // 5 means the run was canceled
                if (e.getErrorCode() != 5) {
                    TSSystem.printException(e);
                }
                // The copy is dropped on every failure path, so a half-built copy is never read by
                // a later call.
                graphManagerCopy = null;

                errorCode = e.getErrorCode();
            } catch (Exception e) {
                graphManagerCopy = null;

                errorCode = 99;
                // An interrupt is reported with the same code as a cancellation, 5, and like a
                // cancellation it is not printed.
                if (e instanceof InterruptedException) {
                    errorCode = 5;
                } else {
                    TSSystem.printException(e);
                }
            } catch ( Error err )
            {
                TSSystem.printException( err );
                graphManagerCopy = null;

                errorCode = 99;
            }

            // The error code is written after internalRun, so it overrides any errorCode value set
            // during the run. It is 0 on success.
            this.outputData.setValue(null,
                    "errorCode", errorCode);

            TSSystem.print( "TSLayoutService.run debug: Back from internalRun with outputData ", 3 );
            TSSystem.println( outputData, 3 );

            // The fields only hold references during a run. getInputData and getOutputData return
            // null outside it, so storeOutputData and its helpers may only be called from within
            // internalRun.
            this.inputData = null;
            this.outputData = null;
        }
    }

    /**
     * Performs the layout processing.
     */
    protected void internalRun() {
        synchronized (getSynLock()) {
            TSDGraphManager mgr = getGraphManager();

            int numGraphs = mgr.numberOfGraphs();

            // With no graphs, no copy is made and no output is stored, and the error code stays 0.
            if (numGraphs > 0) {
                TSDGraphManager managerCopy = new TSDGraphManager();
                // The layout runs on a copy, so the caller's graph is not changed here. Its
                // results come back only through outputData.
                graphManagerCopy = new TSGraphManagerCopy(mgr, managerCopy);
                graphManagerCopy.run();

                // This runs on the copy before the input data is copied, so the sizes the layout
                // sees are the raised ones.
                enforceMinimumSizes(managerCopy);

                // copy the input data to substitute the copied objects
                TSServiceInputData copiedInputData =
                        getInputDataCopy(managerCopy);

                // This caps values only in the copied input data, so the caller's options keep
                // their requested spacings.
                limitSpacings(copiedInputData, managerCopy);

                // add constraints for fixed regions of symmetric layout
                addFixedRegionConstraints(managerCopy, copiedInputData);

                LayoutInputContext context =
                        new LayoutInputContext(copiedInputData);
                IntergraphLayout basicRun = new IntergraphLayout();
                basicRun.setInput(context);
                basicRun.start();
                layoutOutput = (NodeMetricsMap)basicRun.getOutput();

                // Results are written against the original objects of mgr, with values read from
                // their copies. The layout itself only ever worked on managerCopy and
                // copiedInputData.
                storeOutputData(mgr);

                graphManagerCopy = null;
                // layoutOutput is only non-null between the layout run and the end of
                // storeOutputData, so getLayoutOutput returns null outside that window.
                layoutOutput = null;
            }
        }
    }

    /**
     * Makes every node of the given graph manager at least the minimum size.
     * @param graphCopy The copied graph manager.
     */
    private void enforceMinimumSizes(TSDGraphManager graphCopy) {
        // Each of the four extents is raised on its own. For example, a width of 0 or 0.005
        // becomes 0.01, while 2.0 is left unchanged. Negative values are also raised.
        for (TSDNode v : (List<TSDNode>) graphCopy.buildNodes()) {
            if (v.getLocalOriginalHeight() < MIN_NODE_SIZE) {
                v.setLocalOriginalHeight(MIN_NODE_SIZE);
            }
            if (v.getLocalOriginalWidth() < MIN_NODE_SIZE) {
                v.setLocalOriginalWidth(MIN_NODE_SIZE);
            }
            if (v.getLocalHeight() < MIN_NODE_SIZE) {
                v.setLocalHeight(MIN_NODE_SIZE);
            }
            if (v.getLocalWidth() < MIN_NODE_SIZE) {
                v.setLocalWidth(MIN_NODE_SIZE);
            }
        }
    }

    /**
     * Caps the proportional spacings of all graphs at 5.
     * @param data The copied input data.
     * @param mgr The copied graph manager.
     */
    private void limitSpacings(TSServiceInputData data, TSDGraphManager mgr) {
        for (TSDGraph g : (List<TSDGraph>) mgr.graphs()) {
            // Both tailors are applied to every graph, whatever its layout style. A spacing of 8
            // becomes 5, and values of 5 or less are kept.
            TSGeneralLayoutInputTailor generalTailor =
                    new TSGeneralLayoutInputTailor(data, g);
            TSHierarchicalLayoutInputTailor hTailor =
                    new TSHierarchicalLayoutInputTailor(data, g);

            if (generalTailor.getComponentProportionalSpacing() > 5) {
                generalTailor.setComponentProportionalSpacing(5);
            }
            if (generalTailor.getDisconnectedNodeProportionalSpacing() > 5) {
                generalTailor.setDisconnectedNodeProportionalSpacing(5);
            }
            if (hTailor.getProportionalHorizontalSpacingBetweenNodes() > 5) {
                hTailor.setProportionalHorizontalSpacingBetweenNodes(5);
            }
            if (hTailor.getProportionalVerticalSpacingBetweenNodes() > 5) {
                hTailor.setProportionalVerticalSpacingBetweenNodes(5);
            }
        }
    }

    /**
     * Runs the service.
     */
    public String runRemote(String inputString) {
        boolean debugLevelOn = TSSystem.isDebugLevelOn( 3 );

        if ( debugLevelOn )
            TSSystem.println( "TSLayoutService.runRemote debug: Called with input string\n" + 
                              inputString, 3 );

        TSServiceInputData inputData = new TSServiceInputData();
        TSServiceOutputData outputData = new TSServiceOutputData();

        inputData.setServiceName(this.serviceName);
        outputData.setServiceName(this.serviceName);

        // The object table from parsing is passed on to output serialization, so results are
        // written against the objects read from the input string.
        TSObjectTable objectTable = serviceName.getSerializer().inputDataFromString(inputString,
                inputData, this.serviceName);

        // Input and output data are built fresh for each call, so nothing from one remote call
        // carries into the next.
        run(inputData, outputData);

        String outputString =
                serviceName.getSerializer().outputDataToString(objectTable, outputData,
                this.serviceName);

        if ( debugLevelOn )
            TSSystem.println( "TSLayoutService.runRemote debug: Returning output string\n" + 
                outputString, 3 );

        return outputString;
    }

    /**
     * Throws a TSServiceException with a wrong option type.
     * @param wrongOption The bad type option.
     */
    public void throwWrongTypeException(String wrongOption) {
        // This always throws. The casts that follow a call to it only run when the type matched.
        // Inside a run, runWithOutput catches the exception and reports its error code.
        throw new TSServiceException(
                "Option \"" + wrongOption + "\" has a wrong type");
    }

    /**
     * Gets the input data copy.
     * @param copiedGraphManager The graph manager copy.
     * @return The copy of the input data.
     */
    protected TSServiceInputData getInputDataCopy(
            TSDGraphManager copiedGraphManager) {
        synchronized (getSynLock()) {
            TSServiceInputData copiedInputData = new TSServiceInputData();

            // This is reset on each call, so it only ever holds the constraints of the current
            // run.
            constraintCopies = new TSHashMap();
            List allValues = getInputData().getAllValueList();
            for (Iterator i = allValues.iterator(); i.hasNext();) {
                TSItemWrapper item =
                        (TSItemWrapper) i.next();
                String name = item.getName();
                // The constraint manager entry is deep-copied and stored against the copied graph
                // manager itself, not against a mapped context.
                if (name.equals("all:all:graphManager:constraintManager")) {
                    if (!(item.getValue() instanceof TSConstraintManager)) {
                        throwWrongTypeException("all:all:graphManager:constraintManager");
                    }
                    TSConstraintManager tailManager =
                            (TSConstraintManager) item.getValue();
                    TSConstraintManager managerCopy =
                            copyConstraintManager(tailManager);
                    copiedInputData.setOption(copiedGraphManager,
                            "all:all:graphManager:constraintManager",
                            managerCopy);
                } else if (name.equals("routing:all:graphManager:edgeList")) {
                    // The edge list is mapped element by element, so the routing options name the
                    // copied edges.
                    if (!(item.getValue() instanceof List)) {
                        throwWrongTypeException("routing:all:graphManager:edgeList");
                    }
                    List edgeList = (List) item.getValue();
                    List edgeListCopy = copyObjects(edgeList);
                    copiedInputData.setOption(graphManagerCopy.
                            getCopyObject(item.getContext()),
                            "routing:all:graphManager:edgeList",
                            edgeListCopy);
                } else {
                    Object context = graphManagerCopy.
                            getCopyObject(item.getContext());
                    Object value = graphManagerCopy.
                            getCopyObject(item.getValue());
                    // Values with no copy, such as plain option values, are kept as they are, and
                    // the same holds for contexts.
                    if (context == null) {
                        context = item.getContext();
                    }
                    if (value == null) {
                        value = item.getValue();
                    }
                    copiedInputData.setOption(context, name, value);
                }
            }

            return copiedInputData;
        }
    }

    /**
     * Copies the constraint list.
     * @param tailConstraintManager The constraint manager to be copied.
     * @return The copy of the constraint manager.
     */
    private TSConstraintManager copyConstraintManager(
            TSConstraintManager tailConstraintManager) {
        TSConstraintManager headConstraintManager = null;
        if (tailConstraintManager != null) {
            // The copy is always a TSLayoutConstraintManager, whatever the concrete type of the
            // source manager. A null source gives null.
            headConstraintManager =
                    new TSLayoutConstraintManager();
            for (Iterator j =
                    tailConstraintManager.getConstraints().iterator();
                    j.hasNext();) {
                TSConstraint tailConstraint =
                        (TSConstraint) j.next();
                // The clone is then rebound to the copied nodes and edges, so the layout never
                // sees original graph objects through a constraint.
                TSConstraint headConstraint =
                        (TSConstraint) tailConstraint.cloneWithAttributes();

                // These three node checks are exclusive, so a constraint implementing more than
                // one interface only has its first match rebound. The route and edge-list checks
                // below are independent and apply in addition.
                if (tailConstraint instanceof TSHasSingleNodeConstraint) {
                    copySingleNodeConstraint(
                            (TSHasSingleNodeConstraint) tailConstraint,
                            (TSHasSingleNodeConstraint) headConstraint);
                } else if (tailConstraint instanceof
                        TSHasNodeListConstraint) {
                    copyNodeListConstraint(
                            (TSHasNodeListConstraint) tailConstraint,
                            (TSHasNodeListConstraint) headConstraint);
                } else if (tailConstraint instanceof
                        TSHasTwoNodeListsConstraint) {
                    copyTwoNodeListsConstraint(
                            (TSHasTwoNodeListsConstraint) tailConstraint,
                            (TSHasTwoNodeListsConstraint) headConstraint);
                }
                if (tailConstraint instanceof TSRouteConstraint) {
                    TSRouteConstraint tailRouting = (TSRouteConstraint) tailConstraint;
                    TSRouteConstraint headRouting = (TSRouteConstraint) headConstraint;
                    TSDEdge tailEdge = tailRouting.getEdge();
                    // The copied route constraint is pointed at the edge's copy in the copied
                    // graph.
                    TSDEdge edge = (TSDEdge) graphManagerCopy.getCopyObject( tailEdge );
                    headRouting.setEdge( edge );
                }
                if (tailConstraint instanceof TSHasEdgeListConstraint) {
                    TSHasEdgeListConstraint tailEdgeListConstraint = 
                        (TSHasEdgeListConstraint) tailConstraint;
                    TSHasEdgeListConstraint headEdgeListConstraint = 
                        (TSHasEdgeListConstraint) headConstraint;
                    for (TSDEdge tailEdge : (List<TSDEdge>) tailEdgeListConstraint.getEdgeList()) {
                        headEdgeListConstraint.addEdge( (TSDEdge) graphManagerCopy.getCopyObject( tailEdge ));
                    }
                }
                headConstraintManager.addConstraint(headConstraint);
                constraintCopies.put(tailConstraint, headConstraint);
            }
        }
        return headConstraintManager;
    }

    /**
     * Stores the results of the processing in the output data table.
     * @param mgr The graph manager.
     */
    protected void storeOutputData(TSDGraphManager mgr) {
        synchronized (getSynLock()) {
            List intergraphEdges = mgr.intergraphEdges();
            for (Iterator i = intergraphEdges.iterator(); i.hasNext();) {
                TSDEdge e = (TSDEdge) i.next();
                // Only intergraph edges under the anchor graph are stored here. Other edges are
                // stored through the graph traversal at line 606.
                if (e.isUnderAnchorGraph()) {
                    storeEdgeOutput(e);
                }
            }
            // find out which constraints were not fulfilled
            TSConstraintManager constraintManager =
                    getConstraintManager(mgr);
            if (constraintManager != null) {
                List constraints = constraintManager.getConstraints();
                for (Iterator i = constraints.iterator(); i.hasNext();) {
                    // there must be a copy of the constraint if there is a 
                    // copy of the constraint manager
                    TSConstraint tailConstraint =
                            (TSConstraint) i.next();
                    // This looks up the copy made in copyConstraintManager during the same run.
                    // The fulfilled state is read from the copy that the layout saw and stored
                    // against the original constraint.
                    TSConstraint headConstraint =
                            (TSConstraint) constraintCopies.get(tailConstraint);
                    getOutputData().setValue(tailConstraint,
                            "layout:all:constraint:fulfilled",
                            headConstraint.isFulfilled());
                }
            }
            storeGraphOutput(mgr.getAnchorGraph());
        }
    }

    /**
     * Stores the results of the processing for the given graph and all
     * graphs nested in it in the output data table.
     * @param graph the graph whose results are stored
     */
    private void storeGraphOutput(TSDGraph graph) {
        List graphsUnderThisGraph = new ObjectList();
        TSNestingManager.buildNestedGraphList(graph,
                graphsUnderThisGraph,
                false);

        // do all nested graphs
        for (Iterator i = graphsUnderThisGraph.iterator(); i.hasNext();) {
            TSDGraph nestedGraph = (TSDGraph) i.next();
            storeGraphOutput(nestedGraph);
        }
        TSDGraph graphCopy = (TSDGraph) graphManagerCopy.getCopyObject(graph);
        TSLayoutOutputTailor tailor =
                new TSLayoutOutputTailor(getOutputData());
        // Margins are read from the copied graph's tailor and stored against the original graph.
        tailor.setBottomGraphMargin(graph,
                graphCopy.getTailor().getBottomMargin());
        tailor.setTopGraphMargin(graph,
                graphCopy.getTailor().getTopMargin());
        tailor.setLeftGraphMargin(graph,
                graphCopy.getTailor().getLeftMargin());
        tailor.setRightGraphMargin(graph,
                graphCopy.getTailor().getRightMargin());
        // hierarchical layout style
        if (getLayoutHelper().getOptionAsInteger(getInputData(), graph,
                "layout:all:graph:layoutStyle")
                == 1) {
            TSHierarchicalLayoutOutputTailor hTailor =
                    new TSHierarchicalLayoutOutputTailor(getOutputData());
            if (!graph.nodes().isEmpty()) {
                for (Iterator i = graph.nodes().iterator(); i.hasNext();) {
                    TSDNode node = (TSDNode) i.next();
                    TSDNode copiedNode =
                            (TSDNode) graphManagerCopy.getCopyObject(node);
                    hTailor.setLevelNumber(node,
                            getLayoutOutput().getRank(copiedNode));
                }
            }
        }
        // circular layout style
        if (getLayoutHelper().getOptionAsInteger(getInputData(), graph,
                "layout:all:graph:layoutStyle")
                == 4) {
            TSCircularLayoutOutputTailor cTailor =
                    new TSCircularLayoutOutputTailor(getOutputData());
            if (!graph.nodes().isEmpty()) {
                for (Iterator i = graph.nodes().iterator(); i.hasNext();) {
                    TSDNode node = (TSDNode) i.next();
                    TSDNode copiedNode =
                            (TSDNode) graphManagerCopy.getCopyObject(node);
                    cTailor.setClusterNumber(node,
                            getLayoutOutput().getWeight(copiedNode));
                }
            }
        }
        if (!graph.nodes().isEmpty()) {
            for (Iterator i = graph.nodes().iterator(); i.hasNext();) {
                TSDNode node = (TSDNode) i.next();
                storeNodeOutput(node, tailor);
            }
        }
        if (!graph.edges().isEmpty()) {
            for (Iterator i = graph.edges().iterator(); i.hasNext();) {
                TSDEdge edge = (TSDEdge) i.next();
                storeEdgeOutput(edge);
            }
        }
    }

    /**
     * Stores the center and size of the node and the output of its
     * connectors and labels in the tailor.
     * @param node The node used to get information.
     * @param tailor The tailor used to store information.
     */
    private void storeNodeOutput(TSDNode node, TSLayoutOutputTailor tailor) {
        TSDNode nodeCopy = (TSDNode) graphManagerCopy.getCopyObject(node);

        // The size is stored as well as the center, because the copy's size can differ from the
        // original after line 348 or the layout run.
        tailor.setCenter(node, nodeCopy.getLocalCenter());
        tailor.setSize(node, nodeCopy.getLocalSize());

        if (!node.connectors().isEmpty()) {
            for (Iterator i = node.connectors().iterator(); i.hasNext();) {
                TSConnector connector = (TSConnector) i.next();
                storeConnectorOutput(connector, tailor);
            }
        }
        if (!node.labels().isEmpty()) {
            for (Iterator i = node.labels().iterator(); i.hasNext();) {
                TSLabel label = (TSLabel) i.next();
                storeLabelOutput(label, tailor);
            }
        }
    }

    /**
     * Sets the output data for an Edge.
     * @param edge the edge from which to get the output data.
     */
    private void storeEdgeOutput(TSDEdge edge) {
        // A new tailor is made per edge, but every tailor writes into the same output data.
        TSLayoutOutputTailor tailor =
                new TSLayoutOutputTailor(getOutputData());

        TSDEdge edgeCopy = (TSDEdge) graphManagerCopy.getCopyObject(edge);
        tailor.setSourceClippingPoint(edge,
                new TSConstPoint(edgeCopy.getLocalSourcePoint()));
        tailor.setCalculatedSourceClippingPoint(edge,
                edgeCopy.getSourceClipping().isCalculated());
        tailor.setTargetClippingPoint(edge,
                new TSConstPoint(edgeCopy.getLocalTargetPoint()));
        tailor.setCalculatedTargetClippingPoint(edge,
                edgeCopy.getTargetClipping().isCalculated());

        // An edge without path edges still gets an empty bend list stored, not no entry.
        List bendPoints = new TSArrayList(edgeCopy.numberOfPathEdges());
        if (edgeCopy.numberOfPathEdges() > 0) {
            for (Iterator i = edgeCopy.bendIterator(); i.hasNext();) {
                TSPNode bend = (TSPNode) i.next();
                bendPoints.add(bend.getLocalCenter());
            }
        }
        tailor.setBendPoints(edge, bendPoints);

        if (!edge.labels().isEmpty()) {
            for (Iterator i = edge.labels().iterator(); i.hasNext();) {
                TSLabel label = (TSLabel) i.next();
                storeLabelOutput(label, tailor);
            }
        }
    }

    /**
     * Stores the center of the connector. 
     * @param connector The connector.
     * @param tailor The tailor to store the information.
     */
    private void storeConnectorOutput(TSConnector connector,
            TSLayoutOutputTailor tailor) {
        TSConnector connectorCopy =
                (TSConnector) graphManagerCopy.getCopyObject(connector);
        tailor.setCenter(connector, connectorCopy.getLocalCenter());
        if (!connector.labels().isEmpty()) {
            for (Iterator i = connector.labels().iterator(); i.hasNext();) {
                TSLabel label = (TSLabel) i.next();
                storeLabelOutput(label, tailor);
            }
        }
    }

    /**
     * Stores the center of the copied label.
     * @param label The label.
     * @param tailor The tailor.
     */
    private void storeLabelOutput(TSLabel label,
            TSLayoutOutputTailor tailor) {
        TSLabel copiedLabel =
                (TSLabel) graphManagerCopy.getCopyObject(label);
        // The copied label is passed to this call before its center is read, so the stored center
        // is the one after that call.
        LayoutUtils.labelMoved(copiedLabel);
        TSConstPoint labelCenter =
                copiedLabel.getLocalCenter();
        tailor.setCenter(label, labelCenter);
    }

    /**
     * Returns the results of the layout run.
     * @return The results of the layout run.
     */
    public NodeMetricsMap getLayoutOutput() {
        return layoutOutput;
    }

    /**
     * Copies the TSSingleNodeConstraint.
     * @param tailConstraint The source single-node constraint.
     * @param headConstraint The receiving single-node constraint.
     */
    private void copySingleNodeConstraint(TSHasSingleNodeConstraint
            tailConstraint,
            TSHasSingleNodeConstraint headConstraint) {
        headConstraint.setNode((TSDNode) graphManagerCopy.getCopyObject(
                tailConstraint.getNode()));
    }

    /**
     * Copies the TSNodeListConstraint.
     * @param tailConstraint The source node-list constraint.
     * @param headConstraint The receiving node-list constraint.
     */
    private void copyNodeListConstraint(TSHasNodeListConstraint
            tailConstraint,
            TSHasNodeListConstraint headConstraint) {
        List nodeList = tailConstraint.getNodeList();
        nodeList = copyObjects(nodeList);
        for (Iterator i = nodeList.iterator(); i.hasNext();) {
            headConstraint.addNode((TSDNode) i.next());
        }
    }

    /**
     * Copies the TSTwoNodeListConstraint.
     * @param tailConstraint The source node-list constraint.
     * @param headConstraint The receiving node-list constraint.
     */
    private void copyTwoNodeListsConstraint(TSHasTwoNodeListsConstraint
            tailConstraint,
            TSHasTwoNodeListsConstraint headConstraint) {
        List nodeList = tailConstraint.getFirstNodeList();
        // The two lists are mapped separately and keep their own order.
        nodeList = copyObjects(nodeList);
        for (Iterator i = nodeList.iterator(); i.hasNext();) {
            headConstraint.addNodeToFirstList((TSDNode) i.next());
        }
        nodeList = tailConstraint.getSecondNodeList();
        nodeList = copyObjects(nodeList);
        for (Iterator i = nodeList.iterator(); i.hasNext();) {
            headConstraint.addNodeToSecondList((TSDNode) i.next());
        }
    }

    /**
     * Returns a list of the copies of the given objects.
     * @param sourceList The source object list.
     * @return The list of copies.
     */
    private List copyObjects(List sourceList) {
        // The result keeps the order and size of the source. For example, three nodes give three
        // copies in the same order.
        List targetList =
                new TSArrayList(sourceList.size());
        for (Iterator i = sourceList.iterator(); i.hasNext();) {
            Object o = i.next();
            targetList.add(graphManagerCopy.getCopyObject(o));
        }
        return targetList;
    }

    /**
     * Adds point fixed-region constraints for the constrained nodes of
     * graphs with symmetric layout style.
     * @param managerCopy The copy of the graph manager.
     * @param copiedInputData The copy of the input data.
     */
    private void addFixedRegionConstraints(TSDGraphManager managerCopy,
            TSServiceInputData copiedInputData) {
        TSLayoutInputTailor tailor = new TSLayoutInputTailor(copiedInputData);
        for (TSDGraph g : (List<TSDGraph>) managerCopy.graphs()) {
            // symmetric layout style
            if (tailor.getLayoutStyle(g) ==
                    3) {
                TSSymmetricLayoutInputTailor sTailor = new TSSymmetricLayoutInputTailor(copiedInputData, g);
                for (TSDNode node : (List<TSDNode>) g.nodes()) {
                    boolean constrainPoint = sTailor.getConstrained(node);
                    if (constrainPoint) {
                        tailor.addPointFixedRegionConstraint(node, node.getLocalCenterX(),
                                node.getLocalCenterY(), Integer.MAX_VALUE);
                    }
                }
            }
        }
    }

    /**
     * Gets the input graph manager.
     * @return The graph manager from the input data.
     */
    protected TSDGraphManager getGraphManager() {

        Object optionValue = layoutHelper.getOption(inputData, null,
                "all:all:none:graphManager");
        // A null value also fails this check, so a missing graph manager throws here.
        if (!(optionValue instanceof TSDGraphManager)) {
            throwWrongTypeException("all:all:none:graphManager");
        }
        return (TSDGraphManager) optionValue;
    }

    /**
     * Gets the constraint manager from the input option table.
     * @param tsMgr The graph manager used to get the constraint manager from the input table.
     * @return The constraint manager.
     * @see TSServiceInputData
     */
    protected TSConstraintManager getConstraintManager(TSDGraphManager tsMgr) {
        TSConstraintManager cManager = null;
        Object optionValue =
                inputData.getValue(tsMgr,
                "all:all:graphManager:constraintManager");
        // Unlike the graph manager, a missing constraint manager is allowed and gives null. Only a
        // value of the wrong type throws.
        if (optionValue != null &&
                !(optionValue instanceof TSConstraintManager)) {
            throwWrongTypeException("all:all:graphManager:constraintManager");
        }
        cManager = (TSConstraintManager) optionValue;
        return cManager;

    }

    /**
     * Gets the service input data.
     * @return The service input data.
     */
    protected TSServiceInputData getInputData() {
        return inputData;
    }

    /**
     * Gets the service output data.
     * @return The service output data.
     */
    protected TSServiceOutputData getOutputData() {
        return outputData;
    }

    /**
     * Gets the service name.
     * @return The service name.
     */
    protected TSServiceName getServiceName() {
        return serviceName;
    }

    /**
     * Gets the layout helper.
     * @return The layout helper.
     */
    protected TSServiceHelper getLayoutHelper() {
        return layoutHelper;
    }
    
    /**
     * Clears the constraint copy map and finalizes this service object.
     */
    protected void tsFinalize() 
        throws Throwable
    {
        // The map holds original and copied constraints, so clearing it drops those references.
        if (constraintCopies != null){
            constraintCopies.clear();
            constraintCopies = null;
        }

        super.finalize();
    }

    /**
     * Called when this service object is garbage collected.
     */
    @Override
    protected void finalize() throws Throwable{
        super.finalize();
    }

    /**
     * All run, copy and store steps synchronize on this object. A subclass can return a different
     * lock to widen or narrow that scope.
     */
    protected Object getSynLock()
    {
        return synLock;
    }

    /**
     * There is one lock per service instance. All runs on the same instance are serialized through
     * it.
     */
    private Object synLock = new Object();

    /**
     * The minimum node size (extent) for a node. Smaller nodes will
     * be made at least this size.
     */
    private static final double MIN_NODE_SIZE = 0.01d;
}
