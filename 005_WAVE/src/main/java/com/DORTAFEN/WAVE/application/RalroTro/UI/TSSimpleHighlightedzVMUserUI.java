/*
 * Draws a single guest node. initializeImages derives the guest type, active status and lock
 * reason. While the guest is cloning, relocating or installing, it also sums a progress count from
 * the guest's active BTS workunits. buildImage adds the inconsistency, connectability,
 * InitForWAVE, AGC and dormant checks, any of which an ignored-error rule can mute, and passes
 * everything to the shared image manager. buildImage reads the fields that initializeImages fills,
 * so that method has to run first.
 */
package com.DORTAFEN.WAVE.application.RalroTro.UI;

import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitRestrictor;
import com.DORTAFEN.WAVE.VM.Managers.CPCManager;
import com.DORTAFEN.WAVE.VM.objects.zVMCPC;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.BTS.BTSWorkunitManager;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.constant.zVMUserActionId;
import com.DORTAFEN.WAVE.managers.AttentionRequiredDefinitionManager;
import com.DORTAFEN.WAVE.managers.WAVEParametersManager;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.Iterator;
import java.util.List;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class TSSimpleHighlightedzVMUserUI extends TSSimpleHighlightDraggableNodeUI {
	private static final long serialVersionUID = 1L;

	String guestType = "";
	String activeStatus;
	/**
	 * -1 means unlocked. Otherwise this holds the guest's own reason, or 3 or 4 taken from its
	 * system or CPC.
	 */
	int lockedReason = -1;

	private boolean isCloning;
	private boolean isRelocating;
	private boolean isInstalling;
	int unitTotalCount = 0;
	int unitDoneCount = 0;

	transient zVMuser userObject;

	public TSSimpleHighlightedzVMUserUI(zVMuser inUser) {
		userObject = inUser;
		updateUI();
	}

	@Override
	protected void initializeImages() {
		isCloning = false;
		isRelocating = false;
		isInstalling = false;

		// isActive returns a status string such as Active, Cloning or a relocation state, not a
		// boolean.
		activeStatus = userObject.isActive();
		
		// The order of the tests matters: a system or internal user keeps that type even if it is
		// also Linux, Solaris guests share the linux type, and a guest matching no test gets
		// unknown.
		if (userObject.isSystemUser()) {
			guestType = "system";
		} else if (userObject.isWAVEInternalUser()) {
			guestType = "internal";
		} else if (userObject.isLinux()) {
			guestType = "linux";
		} else if (userObject.isCMS()) {
			guestType ="cms";
		} else if (userObject.isSolaris()) {
			guestType = "linux";
		} else if (userObject.isTPF()) {
			guestType = "ztpf";
		}  else if (userObject.iszOS()) {
			guestType = "zos";
		}  else if (userObject.iszVM()) {
			guestType = "zvm";
		} else if (userObject.isVSE()) {
			guestType ="zvse";
		} else if (userObject.isOther()) {
			guestType = "other";
		} else {
			guestType = "unknown";
		}

		// Check to see if this user has any pending BTSWorkunit's
		if ("Cloning".equals(activeStatus)){
			isCloning = true;
		}else if ("Relocation Source".equals(activeStatus)) {
			isRelocating = true;
		}else if ("Relocation Target".equals(activeStatus)) {
			isRelocating = true;
		}
		
		// Installation is read from its own flag, so it can be true together with cloning or
		// relocation.
		isInstalling = userObject.isInteractiveInstallationInProgress();
		
		if (userObject.isLocked()) {
			lockedReason = userObject.getLockedReason();
			// A reason of 0 is refined further. A locked CPC gives 4 and takes precedence over a
			// locked system, which gives 3; if neither is locked the reason stays 0.
			if( lockedReason == 0 )
			{
				// Not sure which lock reason was set in the guest, so let's see if maybe the problem lies in the system
				// or System CPC that this guest belongs to.
	
				zVMCPC tmpCPC = CPCManager.getInstance().getCPCByID(userObject.getSystem().getCPCID());
				if (tmpCPC != null && tmpCPC.isLocked()) {
					lockedReason = 4;
				} else if (userObject.getSystem().isLocked()) {
					lockedReason = 3;
				}
			}
		} else {
			lockedReason = -1;
		}

		// Outside these operations the two counters are not reset and keep whatever values they
		// last held.
		if (isCloning || isRelocating || isInstalling) {
			unitTotalCount = 0;
			unitDoneCount = 0;

			List<BTSWorkunitRestrictor> restList = BTSWorkunitManager
					.getInstance().getAllBTSWorkunitsForObject(
							userObject.getID(), (short) 8);
			if (restList.size() > 0) {
				int activeBTSWUFound = 0;
				// Only calculate the worked and total amount for active
				// BTSWorkunit's. We are not showing completed, stopped, or
				// failed.
				Iterator<BTSWorkunitRestrictor> restI = restList.iterator();
				while (restI.hasNext()) {
					BTSWorkunitRestrictor tmpRest = restI.next();
					// Each active workunit adds 100 to the total and its progress to the done
					// count, so two active units at 30 and 70 give 100 of 200. A progress string
					// that is not an integer makes parseInt throw NumberFormatException.
					if (tmpRest.getWorkunitStatus()
							.equals("Active")) {
						activeBTSWUFound++;
						unitTotalCount += 100;
						unitDoneCount += Integer.parseInt(tmpRest
								.getWorkunitProgress());
					}
				}
				// We have found no active BTSWorkunit's so we should show it as
				// finished.
				if (activeBTSWUFound == 0) {
					// A count of 1 of 1 draws a finished indicator rather than a partial one.
					unitTotalCount = 1;
					unitDoneCount = 1;
				}
			} else {
				unitTotalCount = 1;
				unitDoneCount = 1;
			}

			// If the cloning operation has completed, then there is no use
			// drawing a progress bar.
			if (userObject.isCloningDone()) {
				unitTotalCount = 1;
				unitDoneCount = 1;
			}

			// If the unit count is still 0, then we need to set it to 1.
			// If left at 0, then the drawing of the operation indicator will
			// just error and the UI is invalid.

			if (unitTotalCount == 0) {
				unitTotalCount = 1;
				unitDoneCount = 0;
			}
		}
		
	}

	public double getMinimumHeight() {
		return 50 + 10;
	}

	public double getMinimumWidth() {
		return 50 + 10;
	}

	@Override
	public void buildImage() {
		userObject.isActive();

		int guestInconsistancy = userObject.getInconsistant();
		
		// An ignored rule for code 0 replaces the guest's inconsistency with USER_INCONSIST_NO,
		// and an ignored rule for code 2 forces the guest to count as connectable.
		if (AttentionRequiredDefinitionManager.getInstance()
				.isErrorIgnored("zVMUser", 0)) {
			guestInconsistancy = zVMuser.USER_INCONSIST_NO;
		}
		
		boolean isConnectableGuest = userObject.isConnectable();
		if (AttentionRequiredDefinitionManager.getInstance()
				.isErrorIgnored("zVMUser", 2)) {
			isConnectableGuest = true;
		}

		
		// 32766 marks a guest without InitForWAVE problems to show
		int initedValueForImage = 32766;
		// Check to verify if the worked status for InitForWAVE is good
		if (userObject.isSupportedLinuxAction(zVMUserActionId.USER_INITFORWAVE_ACTION)) {
			// Guests without the InitForWAVE action skip this block and keep the no-problem
			// marker.
			int initForWaveStatus = userObject.getInitedForWAVE();
			
			// shouldIgnore stays true only if every check passes or is ignored. Bit 1 set is a
			// problem, and when bit 1 is clear a clear 0x4000 bit is a problem instead. Each bit
			// from 2 to 0x2000 is a problem when it is clear.
			boolean shouldIgnore = true;
			
			if ((initForWaveStatus & 1) == 1) {
				if (!AttentionRequiredDefinitionManager.getInstance()
						.isErrorIgnored("zVMUser", 3)) {
					shouldIgnore = false;
				}
			} else {
				if ((initForWaveStatus & 0x4000) == 0
						&& !AttentionRequiredDefinitionManager.getInstance()
								.isErrorIgnored("zVMUser", 17)) {
					shouldIgnore = false;
				}
			}
			
			if( (initForWaveStatus & 2) == 0 &&
			!AttentionRequiredDefinitionManager
					.getInstance().isErrorIgnored("zVMUser", 4)){
				shouldIgnore = false;
			}
			
			if( ((initForWaveStatus & 4) == 0) &&
			!AttentionRequiredDefinitionManager.getInstance()
					.isErrorIgnored("zVMUser", 5)){
				shouldIgnore = false;
			}
			
			if( ((initForWaveStatus & 8) == 0) &&
			!AttentionRequiredDefinitionManager.getInstance()
					.isErrorIgnored("zVMUser", 6)){
				shouldIgnore = false;
			}
			
			if( ((initForWaveStatus & 0x10) == 0) &&
			!AttentionRequiredDefinitionManager.getInstance()
					.isErrorIgnored("zVMUser", 7)){
				shouldIgnore = false;
			}
			
			if( ((initForWaveStatus & 0x20) == 0) &&
			!AttentionRequiredDefinitionManager.getInstance()
					.isErrorIgnored("zVMUser", 8)){
				shouldIgnore = false;
			}
			
			if( ((initForWaveStatus & 0x40) == 0) &&
			!AttentionRequiredDefinitionManager.getInstance()
					.isErrorIgnored("zVMUser", 9)){
				shouldIgnore = false;
			}
				
			if( ((initForWaveStatus & 0x80) == 0) &&
			!AttentionRequiredDefinitionManager.getInstance()
					.isErrorIgnored("zVMUser", 11)){
				shouldIgnore = false;
			}
			
			if( ((initForWaveStatus & 0x100) == 0) &&
			!AttentionRequiredDefinitionManager.getInstance()
					.isErrorIgnored("zVMUser", 11)){
				shouldIgnore = false;
			}
			
			if( (initForWaveStatus & 0x200) == 0 &&
			!AttentionRequiredDefinitionManager
					.getInstance().isErrorIgnored("zVMUser", 12)){
				shouldIgnore = false;
			}
			
			if( (initForWaveStatus & 0x400) == 0 &&
			!AttentionRequiredDefinitionManager
					.getInstance().isErrorIgnored("zVMUser", 13)){
				shouldIgnore = false;
			}
			
			if( (initForWaveStatus & 0x800) == 0 &&
			!AttentionRequiredDefinitionManager
					.getInstance().isErrorIgnored("zVMUser", 14)){
				shouldIgnore = false;
			}
			
			if( (initForWaveStatus & 0x1000) == 0 &&
			!AttentionRequiredDefinitionManager
					.getInstance().isErrorIgnored("zVMUser", 15)){
				shouldIgnore = false;
			}
			
			if( (initForWaveStatus & 0x2000) == 0 &&
			!AttentionRequiredDefinitionManager
					.getInstance().isErrorIgnored("zVMUser", 16)){
				shouldIgnore = false;
			}
			
			if(!shouldIgnore){
				initedValueForImage = initForWaveStatus;
			}
		}
		
		boolean isAGCWarn = false;
		
		// Check to see if the AGC value shows that a change of configuration
		// has happened for this guest.
		if (WAVEParametersManager.getInstance().getParameterBoolean(
				"PARM_USE_AGC")) {
			// The AGC warning needs the PARM_USE_AGC parameter on, a non-zero AGC status and no
			// ignored rule for code 18.
			if (userObject.getAGCStatus() != 0) {
				if(!AttentionRequiredDefinitionManager.getInstance().isErrorIgnored("zVMUser", 18)){
					isAGCWarn = true;
				}
			}
		}
		
		boolean isPingDormantGuestEnabled = !WAVEParametersManager
				.getInstance().getParameterBoolean(
						"DORMANT_CONNECTIVITY_TEST_DISABLE");
		// When the dormant connectivity test is disabled, an active guest that reports dormant is
		// shown as dormant. This overwrites the activeStatus field until initializeImages runs
		// again.
		if(!isPingDormantGuestEnabled && ("Active".equals(userObject.isActive()) && ("dormant".equals(userObject.isDormant())) )){
			activeStatus = "dormant";
		}
		
		
		// The InitForWAVE argument is true when no unignored problem was found, so the image
		// manager receives a flag rather than the raw status bits.
		setFinalImage(WAVEImageManager.getInstance().getImageForGuest(
				guestType, activeStatus,  
				userObject.isAccessible(),
				userObject.isEligable(), guestInconsistancy, lockedReason,
				userObject.hasIAN(), isConnectableGuest, 
				(initedValueForImage == 32766), isAGCWarn,
				isCloning, isRelocating, isInstalling, unitDoneCount,
				unitTotalCount, this));
	}
}
