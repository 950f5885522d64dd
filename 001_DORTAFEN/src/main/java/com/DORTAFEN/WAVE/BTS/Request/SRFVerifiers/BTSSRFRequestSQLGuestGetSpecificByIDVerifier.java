/*
 * Decides whether the logged-in user may fetch one guest, named by a system name and a numeric
 * guest ID. Both parameters must be non-blank and the system must be known to the system manager.
 * The user also needs a scope entry for that system before the guest's properties are loaded from
 * the SQL guest store and wrapped in a zVMuser. The guest's project then decides the outcome, and
 * every failed check ends in false.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLGuestGetSpecificByID;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGuests;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;

import java.util.HashMap;

@Copyright("Licensed Materials - Property of Example Vendor " + "5648-AE1 " + "(c) Copyright Example Vendor Inc. 2014. " + " All Rights Reserved." + " US Government Users " + "Restricted Rights - Use, duplication or disclosure" + " restricted by GSA ADP Schedule Contract with Example Vendor Inc.")
public class BTSSRFRequestSQLGuestGetSpecificByIDVerifier extends BTSRequestVerifier {

  public BTSSRFRequestSQLGuestGetSpecificByIDVerifier(final BTSSRFRequestSQLGuestGetSpecificByID refRequest, final WaveUser loggedInUser) {
    super(refRequest, loggedInUser);
  }

  public boolean verifyRequest() {

    String sysName = (String) this.refRequest.getParameterValue("TVPname");
    String userID = (String) this.refRequest.getParameterValue("guestID");

    // check the input parameter
    if (sysName == null || sysName.trim().length() == 0) return false;
    if (userID == null || userID.trim().length() == 0) return false;
    // Conversion runs only after the blank check, so only a non-empty string reaches str2int, and
    // the converted value is the key the guest lookup uses.
    Integer guestID = WAVEconv.str2int(userID);

    // get the specified system
    zVMsystemManager sysMan = zVMsystemManager.getInstance();
    zVMsystem sys = sysMan.getSystemByName(sysName);
    if (sys == null) return false;

    // if the user has permission on that system
    if (this.loggedInUser.hasScopeEntryForSystem(sysName)) {
      // Missing properties mean the guest is not in the store for this system, so access is
      // refused.
      HashMap<String, Object> userProps = ConnectionToSQLGuests.getInstance().getAllSpecificPropertiesForGuest(sysName, guestID).getReturnData();
      if (userProps == null) return false;

      zVMuser user = new zVMuser(userProps, sys);

      // The project is compared with the literal text "NULL", not with a Java null. For example, a
      // project "P1" needs a Project scope entry for "P1" on this system.
      if (user.getProject().equals("NULL")) {
        // Only site level admin can view/modify directories with no project id
        if (this.loggedInUser.isSiteLevelAdmin()) return true;
      } else {
        // For any other project, the user must have scope entry for the object
        if (this.loggedInUser.getBestFitScopeEntryForObject(sys.getName(), "Project", user.getProject()) != null) return true;
      }
    }

    // Reached when the user lacks system scope or when neither project rule grants access.
    return false;
  }

}
