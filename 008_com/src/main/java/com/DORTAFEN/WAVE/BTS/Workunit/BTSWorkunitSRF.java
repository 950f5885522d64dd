package com.DORTAFEN.WAVE.BTS.Workunit;

import com.DORTAFEN.WAVE.BTS.Client.BTSClient;
import com.DORTAFEN.WAVE.BTS.Request.BTSRequest;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

/**
 * A workunit that only accepts SRF requests
 *
 */
@Copyright(value="Licensed Materials - Property of Sample Vendor 5648-AE1 (c) Copyright Sample Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.")
public class BTSWorkunitSRF extends BTSWorkunit {

	/**
	 * Each constructor sets the SRF type only after the superclass constructor has finished.
	 */
	public BTSWorkunitSRF(BTSClient initiatingClient, String workunitName) {
		super(initiatingClient, workunitName);

		setWorkunitTypeSRF();
	}

	public BTSWorkunitSRF(String initiatingClient, String workunitName) {
		super(initiatingClient, workunitName);
		
		setWorkunitTypeSRF();
	}
	
	public BTSWorkunitSRF(WAVExml initializerXML, String clientName) {
		super(initializerXML, clientName);
		
		setWorkunitTypeSRF();
	}
	
	/**
	 * Add a request to the workunit at the given step.
	 * @param request - the request to be added to the workunit
	 * @param stepNum - the step to add the request to
	 * @throws IllegalArgumentException when a non SRF request is passed
	 */
	@Override
	public void addRequest(BTSRequest request, Integer stepNum) {
		// The type must equal "Srf" exactly, case included. A rejected request never reaches the
		// superclass, so the workunit is left unchanged. A null type throws NullPointerException.
		if (!request.getType().equals("Srf")) {
			throw new IllegalArgumentException("Only SRF requests can be added to an SRF workunit");
		}
		
		super.addRequest(request, stepNum);
	}
}
