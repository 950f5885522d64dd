/*
 * Allows the list form of the connected-objects request only when the logged-in user's name equals
 * the initiator recorded on the request's work unit.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.BTSRequest;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLManagedEntityGetAllConnectedObjectsForList;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Example Vendor " + "5648-AE1 " + "(c) Copyright Example Vendor Inc. 2015. " + " All Rights Reserved." + " US Government Users " + "Restricted Rights - Use, duplication or disclosure" + " restricted by GSA ADP Schedule Contract with Example Vendor Inc.")
public class BTSSRFRequestSQLManagedEntityGetAllConnectedObjectsForListVerifier extends BTSRequestVerifier {

  public BTSSRFRequestSQLManagedEntityGetAllConnectedObjectsForListVerifier(final BTSSRFRequestSQLManagedEntityGetAllConnectedObjectsForList refRequest, final WaveUser loggedInUser) {
    // The cast through Object compiles whatever the request type's declared relation to
    // BTSRequest. The type is checked at run time, and a ClassCastException is thrown if the
    // object is not a BTSRequest.
    super((BTSRequest) (Object) refRequest, loggedInUser);
  }

  public boolean verifyRequest() {
    return loggedInUser.getName().equals(refRequest.getBTSWorkunit().getInitiator());
  }
}
