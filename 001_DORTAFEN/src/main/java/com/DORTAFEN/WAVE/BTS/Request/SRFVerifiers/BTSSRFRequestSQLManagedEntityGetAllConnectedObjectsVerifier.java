/*
 * Allows a request for all objects connected to a managed entity only when the logged-in user's
 * name equals the work unit's initiator. No parameters are checked.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLManagedEntityGetAllConnectedObjects;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Example Vendor " + "5648-AE1 " + "(c) Copyright Example Vendor Inc. 2014. " + " All Rights Reserved." + " US Government Users " + "Restricted Rights - Use, duplication or disclosure" + " restricted by GSA ADP Schedule Contract with Example Vendor Inc.")
public class BTSSRFRequestSQLManagedEntityGetAllConnectedObjectsVerifier extends BTSRequestVerifier {

  public BTSSRFRequestSQLManagedEntityGetAllConnectedObjectsVerifier(final BTSSRFRequestSQLManagedEntityGetAllConnectedObjects refRequest, final WaveUser loggedInUser) {
    super(refRequest, loggedInUser);
  }

  public boolean verifyRequest() {
    // Access depends only on who started the work unit. The entity named by the request is never
    // examined.
    return (this.loggedInUser.getName().equals(this.refRequest.getBTSWorkunit().getInitiator()));
  }
}
