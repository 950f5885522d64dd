/*
 * Decides whether the logged-in user may query a guest's status by directory ID and guest name.
 * The guest can live on several systems. The directory ID is converted to a number, and every
 * system sharing that directory is fetched from the system manager. Those systems are tried in
 * list order. A system is skipped when the user lacks scope for it or when the guest's properties
 * are missing there. The first system whose guest passes the project rule grants access.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLGuestGetStatusByDirAndName;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGuests;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

@Copyright("Licensed Materials - Property of Example Vendor " + "5648-AE1 " + "(c) Copyright Example Vendor Inc. 2014. " + " All Rights Reserved." + " US Government Users " + "Restricted Rights - Use, duplication or disclosure" + " restricted by GSA ADP Schedule Contract with Example Vendor Inc.")
public class BTSSRFRequestSQLGuestGetStatusByDirAndNameVerifier extends BTSRequestVerifier {

  public BTSSRFRequestSQLGuestGetStatusByDirAndNameVerifier(final BTSSRFRequestSQLGuestGetStatusByDirAndName refRequest, final WaveUser loggedInUser) {
    super(refRequest, loggedInUser);
  }

  public boolean verifyRequest() {

    String dirID = (String) this.refRequest.getParameterValue("directoryID");
    String userName = (String) this.refRequest.getParameterValue("guestName");

    // check the input parameter
    if (dirID == null || dirID.trim().length() == 0) return false;
    Integer directory = WAVEconv.str2int(dirID);
    // Negative directory numbers are refused before any system lookup.
    if (directory < 0) return false;
    if (userName == null || userName.trim().length() == 0) return false;

    // get the system manager
    zVMsystemManager sysMan = zVMsystemManager.getInstance();

    // get the list of all systems for the directory
    List<zVMsystem> sysLst = sysMan.getAllSystemsForDirectory(directory);
    // A directory with no systems cannot hold the guest, so access is refused at once.
    if (sysLst.isEmpty()) return false;

    // check for each one
    Iterator<zVMsystem> sysIt = sysLst.iterator();
    while (sysIt.hasNext()) {

      zVMsystem sys = sysIt.next();

      // if the user has permission on that system
      if (this.loggedInUser.hasScopeEntryForSystem(sys.getName())) {

        @SuppressWarnings("unchecked")
        HashMap<String, Object> userProps = ConnectionToSQLGuests.getInstance().getAllSpecificPropertiesForUser(sys.getName(), userName).getReturnData();
        // Continue rather than return, so a guest absent on one system can still be found on a
        // later one.
        if (userProps == null) continue;

        zVMuser user = new zVMuser(userProps, sys);

        // For example, systems A and B share the directory, and the user has no scope on A. On B
        // the guest's project is "P1" and the user has a Project entry for "P1", so the loop
        // returns true on B.
        if (user.getProject().equals("NULL")) {
          // Only site level admin can view/modify directories with no project id
          if (this.loggedInUser.isSiteLevelAdmin()) return true;
        } else {
          // For any other project, the user must have scope entry for the object
          if (this.loggedInUser.getBestFitScopeEntryForObject(sys.getName(), "Project", user.getProject()) != null) return true;
        }
      }
    }

    // Reached only after every system in the directory has failed to grant access.
    return false;
  }

}
