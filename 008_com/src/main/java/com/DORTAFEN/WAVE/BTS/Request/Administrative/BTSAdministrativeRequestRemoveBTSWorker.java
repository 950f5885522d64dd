/*
 * Defines an administrative request that carries no parameters of its own. It adds only a fixed
 * label and an empty object-ID registration, and leaves encoding and decoding to
 * BTSAdministrativeRequest.
 */
package com.DORTAFEN.WAVE.BTS.Request.Administrative;

import com.DORTAFEN.WAVE.BTS.Request.BTSAdministrativeRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

@Copyright ("Licensed Materials - Property of Sample Vendor Ltd. 5648-AE1 (c) Copyright Sample Vendor Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor Ltd.")
public class BTSAdministrativeRequestRemoveBTSWorker extends BTSAdministrativeRequest
{

    // Only the class name and the work unit are passed on. No parameters are stored.
    public BTSAdministrativeRequestRemoveBTSWorker (BTSWorkunit workunit){
        super (BTSAdministrativeRequestRemoveBTSWorker.class.getName(),workunit);
    }
    
    public BTSAdministrativeRequestRemoveBTSWorker
        (HashMap<String, Object> in_dataLine, BTSWorkunit in_thisWorkUnit, String interfaceName)
    {
        super (in_dataLine, in_thisWorkUnit,interfaceName);
       
    }

	@Override
	public String getSimpleName() {
		return "Remove BTS Worker";
	}

	// Registers nothing, since the request refers to no object.
	@Override
	public void setObjectIDtoTypeMap() {
	}

}
