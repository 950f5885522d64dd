/*
 * Authorizes a user-shutdown request only when the logged-in user is a site-level administrator,
 * and never looks at the request's own contents.
 */
package com.DORTAFEN.WAVE.BTS.Request.AdministrativeVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Administrative.BTSAdministrativeRequestShutdownWaveUser;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright (value="Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.")
public class BTSAdministrativeRequestShutdownWaveUserVerifier
extends BTSRequestVerifier {
    // The request and user go to the base class, and verifyRequest reads the user back through the
    // inherited loggedInUser field.
    public BTSAdministrativeRequestShutdownWaveUserVerifier(BTSAdministrativeRequestShutdownWaveUser request, WaveUser loggedInUser) {
        super(request, loggedInUser);
    }

    @Override
    public boolean verifyRequest() {
        // Any user without site-level admin rights gets false.
        return this.loggedInUser.isSiteLevelAdmin();
    }
}
