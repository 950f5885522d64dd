package com.ralrotro.service.layout.client;

import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.event.TSLayoutEvent;
import com.ralrotro.drawing.event.TSLayoutEventData;
import com.ralrotro.graph.TSGraphManager;
import com.ralrotro.graph.event.TSEventManager;
import com.ralrotro.licensing.TSILicenseManager;
import com.ralrotro.licensing.TSLicenseCheckResult;
import com.ralrotro.service.TSConstraint;
import com.ralrotro.service.TSServiceException;
import com.ralrotro.service.TSServiceInputData;
import com.ralrotro.service.TSServiceOutputData;
import com.ralrotro.service.client.TSServiceProxy;
import com.ralrotro.service.layout.TSGeneralLayoutInputTailor;
import com.ralrotro.service.layout.TSLayoutConstraint;
import com.ralrotro.service.layout.TSLayoutConstraintManager;
import com.ralrotro.service.layout.TSLayoutInputTailor;
import com.ralrotro.service.layout.TSLayoutServiceHelper;
import com.ralrotro.service.layout.TSLayoutServiceName;
import com.ralrotro.util.TSInternalFeatures;

import java.util.Iterator;

/**
 * A proxy class for the layout service that checks licensing before allowing the service to run.
 */
public class TSLayoutProxy extends TSServiceProxy {

    /**
     * This creates a new TSLayoutProxy that uses direct execution.
     */
    public TSLayoutProxy() {
        // The default proxy runs the layout service in "direct" mode with no remote executable
        // URL.
        this("direct", null);
    }


    /**
     * This will create a new LayoutProxy using the given execution mode and remote
     * executable URL.
     * 
     * @param  execution The execution mode of the layout service, such as direct.
     * @param  remoteExecutableURL The URL passed on to the service proxy.
     */
    public TSLayoutProxy(String execution, String remoteExecutableURL) throws TSServiceException {
        super(TSLayoutServiceName.TYPE, execution, remoteExecutableURL);
    }


    /**
     * This method determines the type of operation that is to be executed and then checks
     * the corresponding license to perform this operation. If the operation is global layout
     * and the incremental layout option has been set, then the incremental layout license is
     * checked rather than the global layout license. Then the license of the layout style of
     * each graph is checked.
     *
     * @param  inputData The input data whose operation needs to checked for proper licensing.
     * @return The boolean value indicating whether proper licensing has been obtained.
     */
    private boolean checkLayoutLicense(TSServiceInputData inputData) throws TSServiceException {
        // A null input is rejected with error code 1 before any option is read from it.
        if(inputData == null) {
            throw new TSServiceException(1);
        }

        // The manager is read once here. The global-layout branch uses it as the scope for the
        // incremental option and the constraint manager, and walks its graphs.
        TSGraphManager manager =
            (TSGraphManager)inputData.getValue(null, "all:all:none:graphManager");
        TSLicenseCheckResult result = new TSLicenseCheckResult();

        // warning: this assumes the operation has already been tailored
        // and thus made public
        TSLayoutServiceHelper helper = new TSLayoutServiceHelper();
        int operation = helper.getOptionAsInteger(inputData, null, "all:all:none:operation");
        switch(operation) {

            // global layout
            case 1000:
                // When the incremental option is set, only the incremental license is required.
                // The global-layout license is not checked as well. getAvailableOperations applies
                // the same either-or rule when listing operation 1000.
                if(inputData.getValueAsBoolean(manager, "layout:all:graphManager:incrementalLayout")) {
                    TSILicenseManager.checkLicense(
                        TSInternalFeatures.INCREMENTAL_LAYOUT, result);
                    if(!result.isValid()) {
                        throw new TSServiceException(4,
                            result.getMessage());
                    }
    
                } else {
                    TSILicenseManager.checkLicense(
                        TSInternalFeatures.GLOBAL_LAYOUT, result);
                    if(!result.isValid()) {
                        throw new TSServiceException(4,
                            result.getMessage());
                    }            
                }
    
                // Each graph is checked against the license for its own layout style. A single
                // graph with an unlicensed style fails the whole run.
                Iterator iter = manager.graphs().iterator();
                while (iter.hasNext()) {
                    TSDGraph graph = (TSDGraph)iter.next();
                    TSGeneralLayoutInputTailor tailor = new TSGeneralLayoutInputTailor(
                            inputData, graph);
                    int style = tailor.getLayoutStyle();    
                    if (4 == style) {
                        TSILicenseManager.checkLicense(
                                TSInternalFeatures.CIRCULAR_LAYOUT, result);
                    } else if (1 == style) {
                        TSILicenseManager.checkLicense(
                                TSInternalFeatures.HIERARCHICAL_LAYOUT, result);
                    } else if (2 == style) {
                        TSILicenseManager.checkLicense(
                                TSInternalFeatures.ORTHOGONAL_LAYOUT, result);
                    } else if (3 == style) {
                        TSILicenseManager.checkLicense(
                                TSInternalFeatures.SYMMETRIC_LAYOUT, result);
                    } else {
                        // A style outside 1 to 4 checks no feature. The result object is replaced,
                        // so the result from the previous graph is not reused for this one.
                        result = new TSLicenseCheckResult();
                    }
                    if(!result.isValid()) {
                        throw new TSServiceException(
                                4, result.getMessage());
                    }                
                }
                // if it's not a constrained layout then don't test for it
                TSILicenseManager.checkLicense(TSInternalFeatures.CONSTRAINED_LAYOUT,
                    result);
                // A missing constrained-layout license is tolerated unless the constraint manager
                // holds at least one TSLayoutConstraint. Other TSConstraint kinds, a missing
                // constraint manager or an empty one let the run continue.
                if(!result.isValid()) {
                    Object obj = inputData.getValue(manager, "all:all:graphManager:constraintManager");
                    // instanceof is false for null, so a missing constraint manager skips the
                    // scan.
                    if((obj != null) && (obj instanceof TSLayoutConstraintManager)) {
                        TSLayoutConstraintManager cm = (TSLayoutConstraintManager)obj;
                        Iterator itr = cm.getConstraints().iterator();
                        while (itr.hasNext()) {
                            TSConstraint constraint = (TSConstraint)itr.next();
                            if(constraint instanceof TSLayoutConstraint) {
                                throw new TSServiceException(4,
                                    result.getMessage());
                            }
                        }
                    }
                }
                break;
                
            // label layout
            case 1002:
                TSILicenseManager.checkLicense(TSInternalFeatures.LABEL_LAYOUT, result);
                if(!result.isValid()) {
                    throw new TSServiceException(4,
                        result.getMessage());
                }
                break;
                
            // edge routing
            case 1001:
                TSILicenseManager.checkLicense(TSInternalFeatures.EDGE_ROUTING_LAYOUT,
                    result);
                if(!result.isValid()) {
                    throw new TSServiceException(4,
                        result.getMessage());
                }
                break;
            // Any other operation code runs with no license check.
            default:;
                /* do nothing */
        }
        // This is reached only when every required license is valid, so the result is always true.
        // A denied license always surfaces as TSServiceException code 4.
        return true;
    }


    /**
     * This is the overridden version of the run method from TSServiceProxy that first checks 
     * whether proper licensing has been obtained to perform the layout being requested. If
     * licensing has been obtained, then the method invokes the run method of the
     * superclass and fires layout events to the graph manager being laid out.
     *
     * @param inputData The input data required by the layout service,
     * @param outputData The output data produced by the layout service.
     */
    @Override
    public void run(TSServiceInputData inputData, TSServiceOutputData outputData)
        throws TSServiceException {
        // check license if no exception occurs then proceed
        if(checkLayoutLicense(inputData)) {
            // A null output is rejected with code 3, and only after the license check has passed.
            if(null == outputData) {
                throw new TSServiceException(3);
            }
            TSGraphManager manager = (TSGraphManager)inputData.getValue(null,
                "all:all:none:graphManager");
            // Without a graph manager the method returns quietly. The service is not run and no
            // events are fired.
            if(null == manager) {
                return;
            }
            TSEventManager eventManager = manager.getEventManager();
            // The start, success and failure events share this one data object. On failure the
            // error code is set on it before the failure event is fired.
            TSLayoutEventData eventData = new TSLayoutEventData(manager, inputData, outputData);
            if(eventManager != null) {
                // Event 1 is fired before the service runs. Event 2 is fired only if super.run
                // returns normally.
                eventManager.fireEvent(new TSLayoutEvent(1L, eventData));
            }

            try {
                super.run(inputData, outputData);
                if(eventManager != null) {
                    eventManager.fireEvent(new TSLayoutEvent(2L, eventData));
                }
            } catch(TSServiceException sex) {
                if(eventManager != null) {
                    eventData.setErrorCode(sex.getErrorCode());
                    // error code 5 marks a canceled layout
                    if(sex.getErrorCode() == 5) {
                        eventManager.fireEvent(new TSLayoutEvent(32L,
                            eventData));
                    } else {
                        eventManager.fireEvent(new TSLayoutEvent(16L, eventData));
                    }
                }
                // The exception is rethrown after listeners are notified, so the caller still sees
                // the failure.
                throw sex;
            }
        }
    }


    /**
     * This method preloads the classes associated with this LayoutProxy. By running a layout
     * smoketest on a small graph with each layout style, it forces the loading and linking of
     * the classes associated with the proxy.
     *
     */
    public void preloadLayoutClasses() {
        // preloadNeeded is static, so the first proxy to finish preloading stops every other proxy
        // from repeating it.
        if(preloadNeeded) {
            TSDGraphManager manager = new TSDGraphManager();
            TSDGraph graph = manager.getAnchorGraph();
            // The smoke graph is one node with a self-loop edge, which gives every style both a
            // node and an edge to process.
            TSDNode tNode = (TSDNode)graph.addNode();
            manager.addEdge(tNode, tNode);
            TSServiceInputData inputData = new TSServiceInputData();
            TSLayoutInputTailor tailor = new TSLayoutInputTailor(inputData);
            tailor.setGraphManager(manager);
            tailor.setAsCurrentOperation();
            TSServiceOutputData outputData = new TSServiceOutputData();

            // hierarchical, circular, symmetric, orthogonal
            int[] layoutStyles = {1, 4, 
                                  3, 2};
            int style;
            for (int i=0; i<layoutStyles.length; i++) {
                style = layoutStyles[i];
                // The same input and output objects are reused for each style, and only the style
                // option on the anchor graph changes.
                inputData.setOption(graph, "layout:all:graph:layoutStyle", style);
                try {
                    // run applies the license check, so an unlicensed style throws here and the
                    // loop moves on to the next style.
                    run(inputData, outputData);
                } catch (TSServiceException sEx) {
                    // if license is insufficient, just try next algo
                    continue;
                }
            }
            
            // The flag is cleared even if every style failed, so preloading is never retried.
            preloadNeeded = false;
        }
    }


    /**
     * Returns the list of licensed layout styles.
     *
     * @return String indicating a list of the available layout styles (as a comma delimited string)
     */
    public String getAvailableStyles() {
        // Each licensed style is followed by a comma, and the result is empty when none is
        // licensed. For example, if circular and orthogonal are licensed, the result is "4,2,".
        StringBuffer buffer = new StringBuffer(128);
        if(TSILicenseManager.checkLicense(TSInternalFeatures.CIRCULAR_LAYOUT)) {
            buffer.append(4);
            buffer.append(',');
        }
        if(TSILicenseManager.checkLicense(TSInternalFeatures.HIERARCHICAL_LAYOUT)) {
            buffer.append(1);
            buffer.append(',');
        }
        if(TSILicenseManager.checkLicense(TSInternalFeatures.ORTHOGONAL_LAYOUT)) {
            buffer.append(2);
            buffer.append(',');
        }
        if(TSILicenseManager.checkLicense(TSInternalFeatures.SYMMETRIC_LAYOUT)) {
            buffer.append(3);
            buffer.append(',');
        }
        return buffer.toString();
    }


    /**
     * This returns a comma delimited string of the layout operations supported by this proxy.
     *
     * @return String indicating a list of the available layout operations (as a comma delimited
     * string).
     */
    public String getAvailableOperations() {
        StringBuffer buffer = new StringBuffer(128);
        // Operation 1000 is listed if either the global or the incremental license is valid. This
        // matches the either-or check in checkLayoutLicense. With label layout also licensed, the
        // result is "1000,1002,".
        if(TSILicenseManager.checkLicense(TSInternalFeatures.GLOBAL_LAYOUT) ||
           TSILicenseManager.checkLicense(TSInternalFeatures.INCREMENTAL_LAYOUT)) {
            buffer.append(1000);
            buffer.append(',');
        }
        if(TSILicenseManager.checkLicense(TSInternalFeatures.EDGE_ROUTING_LAYOUT)) {
            buffer.append(1001);
            buffer.append(',');
        }
        if(TSILicenseManager.checkLicense(TSInternalFeatures.LABEL_LAYOUT)) {
            buffer.append(1002);
            buffer.append(',');
        }
        return buffer.toString();
    }

    /**
     * Static variable to determine whether the classes associated with the smoke test, and by
     * extension, the classes associated with this proxy need to be preloaded.
     */
    static boolean preloadNeeded = true;
}
