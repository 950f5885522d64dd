package com.DORTAFEN.WAVE.application.actions.VNSActions;

import com.DORTAFEN.WAVE.application.frames.VNS.VirtualNetworkSegmentUpdateFrame;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.application.sync.ChangeDescriptorManager;
import com.DORTAFEN.WAVE.objects.VirtualNetworkSegment.WAVEVirtualNetworkSegment;
import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * <p>
 * This class is used as action to display update VNS info
 */
@Copyright(value = "Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class VNSUpdateAction extends AbstractVNSAction {
    /**
     * Serialization version for this action; it stays 1 while the serialized form is unchanged.
     */
    private static final long serialVersionUID = 1L;
    WAVEVirtualNetworkSegment currSegment;

    /**
     * <p>
     * This constructor is used to create update VNS action
     *
     * @param tmpSegment - the VNS selected
     */
    public VNSUpdateAction(WAVEVirtualNetworkSegment tmpSegment) {
        super("Update Information", WAVEImageManager.getInstance()
                .getImageForName("VNS_update_action_icon"));
        currSegment = tmpSegment;
        // Unlike the disconnect action, this does not return early. Both checks can only disable
        // the action, so their order does not change the result.
        if (currSegment.getName().startsWith("Unknown IP")){
            setEnabled(false);
        }
        // if in freeze do not allow actions
        if (ChangeDescriptorManager.getInstance().isFreezeEnabled()) {
            setEnabled(false);
        }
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

        // mode 1 opens the frame for update
        VirtualNetworkSegmentUpdateFrame frame = new VirtualNetworkSegmentUpdateFrame(
                currSegment, 1);
        // The action keeps no reference to the frame. A new update frame opens on every call.
        frame.setVisible(true);
    }

	@Override
	public String getShortName() {
		return null;
	}

}
