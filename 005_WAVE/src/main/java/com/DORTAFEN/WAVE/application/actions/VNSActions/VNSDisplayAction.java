package com.DORTAFEN.WAVE.application.actions.VNSActions;

import com.DORTAFEN.WAVE.application.frames.VNS.VirtualNetworkSegmentUpdateFrame;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.objects.VirtualNetworkSegment.WAVEVirtualNetworkSegment;
import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * <p>
 * This class is used as action to view VNS info
 */
@Copyright(value = "Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class VNSDisplayAction extends AbstractVNSAction {
    /**
     * Serialization version for this action; it stays 1 while the serialized form is unchanged.
     */
    private static final long serialVersionUID = 1L;
    WAVEVirtualNetworkSegment currSegment;

    /**
     * <p>
     * This constructor is used to create view VNS action
     *
     * @param tmpSegment - the VNS selected
     */
    public VNSDisplayAction(WAVEVirtualNetworkSegment tmpSegment) {
        // This constructor runs no freeze or "Unknown IP" check, so it never disables the display
        // action itself.
        super("Display Information", WAVEImageManager.getInstance()
                .getImageForName("VNS_display_action_icon"));
        currSegment = tmpSegment;
    }

    /**
     * @see com.DORTAFEN.WAVE.application.actions.VNSActions.AbstractVNSAction#runObjectStatusFilter()
     */
    @Override
    public void runObjectStatusFilter() {

    }

    /**
     * @see com.DORTAFEN.WAVE.application.actions.VNSActions.AbstractVNSAction#doAction()
     */
    @Override
    public void doAction() {
        // mode 0 opens the frame for display only
        VirtualNetworkSegmentUpdateFrame frame = new VirtualNetworkSegmentUpdateFrame(
                currSegment, 0);
        // The action keeps no reference to the frame. A new display frame opens on every call.
        frame.setVisible(true);
    }

	@Override
	public String getShortName() {
		return null;
	}

}
