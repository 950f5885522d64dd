package com.ralrotro.service.layout;

import com.ralrotro.drawing.TSConnectorLabel;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSEdgeLabel;
import com.ralrotro.drawing.TSLabel;
import com.ralrotro.drawing.TSNodeLabel;
import com.ralrotro.service.TSServiceException;
import com.ralrotro.service.TSServiceInputData;

/**
 * This is an OperationInputTailor for the labeling operation.
 */

public class TSLabelingInputTailor
    extends TSGeneralOperationInputTailor {

    /**
     * Standard constructor.
     * <p>
     *
     * @param inputData       the input data object associated with this
     *                        input tailor.
     * @param graphManager    the graph manager whose graph needs to be labeled.
     */
    public TSLabelingInputTailor(TSServiceInputData inputData,
                                 TSDGraphManager graphManager) {
        super(inputData, graphManager);
    }

    /**
     * Creates a labeling input tailor.
     * <p>
     *
     * @param inputData    the input data associated with this input tailor
     *                     object.
     */
    public TSLabelingInputTailor(TSServiceInputData inputData) {
        super(inputData);
    }

    /**
     * Sets the current operation to the labeling operation.
     */
    @Override
    public void setAsCurrentOperation() {
        // This only selects labeling as the current operation. The label options below are stored
        // whether or not it is current.
        setLayoutServiceOperation(1002);
    }

    /**
     * Specifies whether a label is fixed.
     * <p>
     * This method tells whether a label can be moved to a new position during
     * labeling.
     * <p>
     *
     * @param label the label whose position is specified.
     * @param isFixed specifies that a label can be moved to a new position
     *        during labeling.
     */
    public void setFixed(TSLabel label, boolean isFixed) {
        // Any label that is neither a node nor an edge label goes under the connector-label key,
        // including any other TSLabel subclass. This check order must match getFixed.
        String option;
        if (label instanceof TSNodeLabel) {
            option = "labeling:all:nodeLabel:fixed";
        }
        else if (label instanceof TSEdgeLabel) {
            option = "labeling:all:edgeLabel:fixed";
        }
        else {
            option = "labeling:all:connectorLabel:fixed";
        }
        getInputData().setOption(label, option, isFixed);
    }

    /**
     * Returns the flag, which specifies whether a label can be moved to
     * a new position during labeling.
     * <p>
     * See {@link #setFixed setFixed} for details.
     * <p>
     *
     * @param label the label whose position is specified.
     * @return the flag, which specifies whether a label can be moved to
     *         a new position during labeling.
     */
    public boolean getFixed(TSLabel label) {
        // Same mapping as setFixed, so each label reads back the key it was written under.
        String option;
        if (label instanceof TSNodeLabel) {
            option = "labeling:all:nodeLabel:fixed";
        }
        else if (label instanceof TSEdgeLabel) {
            option = "labeling:all:edgeLabel:fixed";
        }
        else {
            option = "labeling:all:connectorLabel:fixed";
        }
        return getOptionAsBoolean(label, option);
    }

    /**
     * Sets the input orientation of the connector label.
     * <p>
     *
     * @param label the label whose position is specified.
     * @param orientation the input orientation of a label.
     */
    public void setOrientation(TSConnectorLabel label, int orientation) {
        // Validation runs before storing. An out-of-range value throws and leaves the stored
        // orientation as it was.
        validateConnectorLabelOrientation(orientation);
        setValidEnumeration(label,
                            "labeling:all:connectorLabel:orientation", orientation);
    }

    /**
     * Returns the "orientation" of a label.
     * <p>
     * See {@link #setOrientation setOrientation} for details.
     * <p>
     *
     * @param label the specified label.
     * @return the "orientation" associated with a label.
     */
    public int getOrientation(TSConnectorLabel label) {
        return getValidEnumeration(label,
                            "labeling:all:connectorLabel:orientation");
    }

    /**
     * Sets the region of a connector label.
     * <p>
     *
     * @param label the label whose position is specified.
     * @param region the region of the label.
     */
    public void setRegion(TSConnectorLabel label, int region) {
        // Same check-then-store order: regions outside 0 to 5 throw before anything is written.
        validateConnectorLabelRegion(region);
        setValidEnumeration(label,
                            "labeling:all:connectorLabel:region", region);
    }

    /**
     * Returns the region of a connector label.
     * <p>
     * See {@link #setRegion(TSConnectorLabel, int) setRegion} for details.
     * <p>
     *
     * @param label the specified label.
     * @return the region associated with a connector label.
     */
    public int getRegion(TSConnectorLabel label) {
        return getValidEnumeration(label,
                                   "labeling:all:connectorLabel:region");
    }

    /**
     * Sets the association of an edge label.
     * <p>
     *
     * @param label the label whose position is specified.
     * @param association the association of the label.
     */
    public void setAssociation(TSEdgeLabel label, int association) {
        // Associations outside 0 to 3 throw before anything is written.
        validateEdgeLabelAssociation(association);
        setValidEnumeration(label,
                            "labeling:all:edgeLabel:association", association);
    }

    /**
     * Returns the association of an edge label.
     * <p>
     * See {@link #setAssociation setAssociation} for details.
     * <p>
     *
     * @param label the specified label.
     * @return the association of the label.
     */
    public int getAssociation(TSEdgeLabel label) {
        return getValidEnumeration(label ,
                                   "labeling:all:edgeLabel:association");
    }

    /**
     * Sets the region of an edge label.
     * <p>
     *
     * @param label the label whose position is specified.
     * @param region the region of the label.
     */
    public void setRegion(TSEdgeLabel label, int region) {
        validateEdgeLabelRegion(region);
        setValidEnumeration(label,
                            "labeling:all:edgeLabel:region", region);
    }

    /**
     * Returns the region of an edge label.
     * <p>
     * See {@link #setRegion(TSEdgeLabel, int) setRegion} for details.
     * <p>
     *
     * @param label the specified label.
     * @return the region of the label.
     */
    public int getRegion(TSEdgeLabel label) {
        return getValidEnumeration(label,
                                   "labeling:all:edgeLabel:region");
    }

    /**
     * Sets the input orientation of a node label.
     * <p>
     *
     * @param label the specified node label.
     * @param orientation the input orientation of a label.
     */
    public void setOrientation(TSNodeLabel label, int orientation) {
        // Node labels accept only orientation 0 or 1, a narrower range than the 0 to 2 allowed for
        // connector labels.
        validateNodeLabelOrientation(orientation);
        setValidEnumeration(label,
                            "labeling:all:nodeLabel:orientation", orientation);
    }

    /**
     * Returns the "orientation" of a label.
     * <p>
     * See {@link #setOrientation setOrientation} for details.
     * <p>
     *
     * @param label the specified label.
     * @return the "orientation" associated with a label.
     */
    public int getOrientation(TSNodeLabel label) {
        return getValidEnumeration(label,
                                   "labeling:all:nodeLabel:orientation");
    }

    /**
     * Sets the region of a node label.
     * <p>
     *
     * @param label the label whose position is specified.
     * @param region the region of the label.
     */
    public void setRegion(TSNodeLabel label, int region) {
        // Node-label regions use the same 0 to 5 range as connector and edge labels.
        validateNodeLabelRegion(region);
        setValidEnumeration(label,
                            "labeling:all:nodeLabel:region", region);
    }

    /**
     * Returns the region of a node label.
     * <p>
     * See {@link #setRegion(TSNodeLabel, int) setRegion} for details.
     * <p>
     *
     * @param label the node label whose position is specified.
     * @return the region of the label.
     */
    public int getRegion(TSNodeLabel label) {
        return getValidEnumeration(label,
                                   "labeling:all:nodeLabel:region");
    }

    /**
     * Sets the location of a node label.
     * <p>
     *
     * @param label the label whose position is specified.
     * @param location the location of the label.
     */
    public void setLocation(TSNodeLabel label, int location) {
        // Locations outside 0 to 5 throw before anything is written.
        validateNodeLabelLocation(location);
        setValidEnumeration(label,
                            "labeling:all:nodeLabel:location", location);
    }

    /**
     * Returns the location of a node label.
     * <p>
     * See {@link #setLocation setLocation} for details.
     * <p>
     *
     * @param label the specified label.
     * @return the location of the label.
     */
    public int getLocation(TSNodeLabel label) {
        return getValidEnumeration(label,
                                   "labeling:all:nodeLabel:location");
    }

    /**
     * Tests the connector label orientation.
     * <p>
     *
     * @param orientation the orientation of a label.
     */
    private void validateConnectorLabelOrientation(int orientation) {
        // Exactly 0, 1 and 2 pass; negatives and values above 2 throw. TSServiceException is
        // thrown without a throws clause, so it is unchecked and callers are not forced to catch
        // it.
        if (orientation != 0 && 
	    orientation != 1 &&
	    orientation != 2) {
            // Code 28 is shared with the node-label orientation check. Only the message tells
            // which label kind failed.
            throw new TSServiceException(28,
                                         "Invalid connector label orientation specified!");
        }
    }

    /**
     * Tests the connector label region.
     * <p>
     *
     * @param region a region of the connector.
     */
    private void validateConnectorLabelRegion(int region) {
        // Exactly 0 through 5 pass. The edge-label and node-label region checks use the same
        // range.
        if (region != 0 &&
            region != 1 &&
            region != 2 &&
            region != 3 &&
            region != 4 &&
            region != 5) {
            // Code 34 is shared by all three region checks.
            throw new TSServiceException(34,
                                         "Invalid connector label region specified!");
        }
    }

    /**
     * Tests the edge label's association.
     * <p>
     *
     * @param assoc the association of the label.
     */
    private void validateEdgeLabelAssociation(int assoc) {
        // Only 0 through 3 are valid associations. Code 35 appears only here.
        if (assoc != 0 &&
            assoc != 1 &&
            assoc != 2 &&
            assoc != 3) {
            throw new TSServiceException(35,
                                         "Invalid edge label association specified!");
        }
    }

    /**
     * Tests the edge label's region.
     * <p>
     *
     * @param   region the specified region's flag.
     */
    private void validateEdgeLabelRegion(int region) {
        if (region != 0 &&
            region != 1 &&
            region != 2 &&
            region != 3 &&
            region != 4 &&
            region != 5) {
            throw new TSServiceException(34,
                                         "Invalid edge label region specified!");
        }
    }
 
    /**
     * Tests the location of a node label.
     * <p>
     *
     * @param   location the specified location's flag.
     */
    private void validateNodeLabelLocation(int location) {
        // Exactly 0 through 5 pass. Code 36 appears only for node-label locations.
        if (location != 0
            && location != 1
            && location != 2
            && location != 3
            && location != 4
            && location != 5) {
            throw new TSServiceException(36,
                                         "Invalid node label location specified!");
        }
    }

    /**
     * Tests the orientation of a label.
     * <p>
     *
     * @param   orientation the orientation's flag.
     */
    private void validateNodeLabelOrientation(int orientation) {
        // Only 0 and 1 pass; every other value throws.
        if (orientation != 0 &&
            orientation != 1) {
            throw new TSServiceException(28,
                                         "Invalid node label orientation specified!");
        }
    }

    /**
     * Tests the region of a node label.
     * <p>
     *
     * @param   region the flag of the region.
     */
    private void validateNodeLabelRegion(int region) {
        if (region != 0 &&
            region != 1 &&
            region != 2 &&
            region != 3 &&
            region != 4 &&
            region != 5) {
            throw new TSServiceException(34,
                                         "Invalid node label region specified!");
        }
    }

}
