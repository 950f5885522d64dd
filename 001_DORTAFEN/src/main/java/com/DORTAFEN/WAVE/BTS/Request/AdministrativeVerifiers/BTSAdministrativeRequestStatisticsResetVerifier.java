/*
 * Permits a statistics reset only when the logged-in user is a site-level administrator, whatever
 * the request holds.
 */
package com.DORTAFEN.WAVE.BTS.Request.AdministrativeVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Administrative.BTSAdministrativeRequestStatisticsReset;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright (value="Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.")
public class BTSAdministrativeRequestStatisticsResetVerifier
extends BTSRequestVerifier {
    // The base class receives both arguments, and verifyRequest reads the user from the inherited
    // loggedInUser field.
    public BTSAdministrativeRequestStatisticsResetVerifier(BTSAdministrativeRequestStatisticsReset request, WaveUser loggedInUser) {
        super(request, loggedInUser);
    }

    @Override
    public boolean verifyRequest() {
        // A user without site-level admin rights gets false.
        return this.loggedInUser.isSiteLevelAdmin();
    }
}
