/*
 * Builds the Swing actions for the main menu. They open the autodetect wizard, schedule z/VM
 * updates of users, prototypes, network, storage (DASD) or all four at once, and open the overview
 * window. Each factory call returns a new AbstractAction; nothing is cached. On click, an update
 * action creates a BTSWorkunit with a new client ID from WAVEBTSConnectionManager, adds the
 * request or requests for the target system, submits the workunit, and hands the submit result to
 * WAVEapplication for display. Every action is built disabled when ChangeDescriptorManager reports
 * freeze enabled, and that state is read only once, at creation.
 */
package com.DORTAFEN.WAVE.application.actions.WAVEActions;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestUpdateDASD;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestUpdateNetwork;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestUpdatePrototypes;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestUpdateUsers;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.RalroTro.utils.WAVETSOverviewFrame;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.hardware.autodetect.LaunchAutodetectFrame;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.application.sync.ChangeDescriptorManager;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.ibm.wave.verification.VerificationResponse;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public final class MainMenuActions {

	// ---------------------------------------- Methods ----------------------------------------

	/**
	 * Singleton infrastructure - begin
	 */
	private static MainMenuActions me = null;

	/**
	 * Lazily creates the single instance on the first call and returns that same object on every
	 * later call.
	 */
	public static MainMenuActions getInstance() {
		if (me == null) {
			me = new MainMenuActions();
		}
		return me;
	}

	/**
	 * Private, so the only instance is the one handed out by getInstance.
	 */
	private MainMenuActions() {

	}

	/**
	 * Singleton infrastructure - end
	 */
	/**
	 * Action for running the autodetect wizard
	 **/
	public Action runAutoDetect() {
		Action retAc = new AbstractAction("Run Autodetect Wizard",
				new ImageIcon(getClass().getClassLoader().getResource("Images/autodetect_wizard_action_icon.png"))) {

			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent arg0) {
				// The wizard gets the system selected at click time, not the one selected when the
				// action was built.
				LaunchAutodetectFrame frame = new LaunchAutodetectFrame(
						WAVEvariables.getInstance().getCurrSelectedSystem());
				frame.showFrame();
			}
		};
		// Freeze is checked once, here. Nothing in this class changes the enabled state
		// afterwards, so a freeze turned on or off later is not reflected in an action already
		// built.
		if (ChangeDescriptorManager.getInstance().isFreezeEnabled()) {
			retAc.setEnabled(false);
		}
		return retAc;
	}

	/**
	 * Action for scheduling a full z/VM users update.
	 * 
	 */
	public Action scheduleZVMUserUpdate() {
		// The icon is a small copy of the image WAVEImageManager holds under the name Type_CMS.
		Action retAc = new AbstractAction("Schedule z/VM User Update",
				new ImageIcon(WAVEImageManager.getSmallImage(
						WAVEImageManager.getInstance().getImageForName("Type_CMS").getImage()))) {

			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent arg0) {

				// The selection is read at click time. With no system selected the click does
				// nothing and shows no message.
				if (WAVEvariables.getInstance().getCurrSelectedSystem() != null) {
					// Every click asks for a new client ID, so two clicks submit two separate
					// workunits.
					BTSWorkunit workunit = new BTSWorkunit(
							WAVEBTSConnectionManager.getInstance().getNewClientID(), "Update z/VM Guest Aspect");
					// The directory ID becomes a String by concatenation with an empty string. The
					// request takes that ID, the system name and the owning workunit.
					BTSQueueableRequestUpdateUsers userUpdateReq = new BTSQueueableRequestUpdateUsers(
							"" + WAVEvariables.getInstance().getCurrSelectedSystem().getDirectoryID(),
							WAVEvariables.getInstance().getCurrSelectedSystem().getName(), workunit);

					// The request already holds a reference to the workunit from its constructor,
					// but it must still be added here, or the workunit is submitted without it.
					workunit.addRequest(userUpdateReq);

					// submit the workunit
					UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager
							.getInstance().submitWorkunit(workunit, "Done Updating z/VM Users");
					// show the BTS submit response
					WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);

				}
			}
		};
		if (ChangeDescriptorManager.getInstance().isFreezeEnabled()) {
			retAc.setEnabled(false);
		}
		return retAc;
	}

	/**
	 * Action for scheduling a full z/VM prototypes update.
	 * 
	 */
	public Action schedulePrototypeUpdate() {
		Action retAc = new AbstractAction("Schedule z/VM Prototype Update",
				new ImageIcon(getClass().getClassLoader().getResource("Images/prototype_view_action_icon.png"))) {

			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent arg0) {

				// Same flow as the user update, with a prototypes request and its own description
				// and completion text.
				if (WAVEvariables.getInstance().getCurrSelectedSystem() != null) {
					BTSWorkunit workunit = new BTSWorkunit(
							WAVEBTSConnectionManager.getInstance().getNewClientID(), "Update z/VM Prototype Aspect");
					BTSQueueableRequestUpdatePrototypes userUpdateReq = new BTSQueueableRequestUpdatePrototypes(
							"" + WAVEvariables.getInstance().getCurrSelectedSystem().getDirectoryID(),
							WAVEvariables.getInstance().getCurrSelectedSystem().getName(), workunit);

					workunit.addRequest(userUpdateReq);

					// submit the workunit
					UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager
							.getInstance().submitWorkunit(workunit, "Done Updating z/VM Prototypes");
					// show the BTS submit response
					WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);

				}
			}
		};
		if (ChangeDescriptorManager.getInstance().isFreezeEnabled()) {
			retAc.setEnabled(false);
		}
		return retAc;
	}

	/**
	 * Action for scheduling a full z/VM network update.
	 * 
	 */
	public Action scheduleGLANUpdate() {
		// Unlike most actions here, the icon comes straight from WAVEImageManager, not from a
		// classpath resource.
		Action retAc = new AbstractAction("Schedule z/VM Network Update",
				WAVEImageManager.getInstance().getImageForName("Display_network_action")) {

			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent arg0) {

				// Same no-selection rule as the other single-aspect updates: with nothing
				// selected, nothing is submitted.
				if (WAVEvariables.getInstance().getCurrSelectedSystem() != null) {
					BTSWorkunit workunit = new BTSWorkunit(
							WAVEBTSConnectionManager.getInstance().getNewClientID(), "Update z/VM Network Aspect");
					BTSQueueableRequestUpdateNetwork userUpdateReq = new BTSQueueableRequestUpdateNetwork(
							"" + WAVEvariables.getInstance().getCurrSelectedSystem().getDirectoryID(),
							WAVEvariables.getInstance().getCurrSelectedSystem().getName(), workunit);

					workunit.addRequest(userUpdateReq);

					// submit the workunit
					UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager
							.getInstance().submitWorkunit(workunit, "Done Updating Network");
					// show the BTS submit response
					WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);

				}
			}
		};
		if (ChangeDescriptorManager.getInstance().isFreezeEnabled()) {
			retAc.setEnabled(false);
		}
		return retAc;
	}

	/**
	 * Action for scheduling a full DASD update.
	 * 
	 */
	public Action scheduleDASDUpdate() {
		Action retAc = new AbstractAction("Schedule Storage Update",
				new ImageIcon(getClass().getClassLoader().getResource("Images/DASD_volume_small.png"))) {

			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent arg0) {

				if (WAVEvariables.getInstance().getCurrSelectedSystem() != null) {
					BTSWorkunit workunit = new BTSWorkunit(
							WAVEBTSConnectionManager.getInstance().getNewClientID(), "Update z/VM Storage Aspect");
					// The storage request takes the whole selected system object instead of its
					// directory ID and name.
					BTSQueueableRequestUpdateDASD userUpdateReq = new BTSQueueableRequestUpdateDASD(
							WAVEvariables.getInstance().getCurrSelectedSystem(), workunit);

					workunit.addRequest(userUpdateReq);

					// submit the workunit
					UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager
							.getInstance().submitWorkunit(workunit, "Done Updating DASD");
					// show the BTS submit response
					WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);

				}
			}
		};
		if (ChangeDescriptorManager.getInstance().isFreezeEnabled()) {
			retAc.setEnabled(false);
		}
		return retAc;
	}

	/**
	 * Action for scheduling a full z/VM system update - that is users + prototypes + network + DAsd pools.
	 * 
	 */
	public Action scheduleAllUpdate(final zVMsystem tmpSys) {
		// The target is bound to tmpSys when the action is built, so a later change of selection
		// does not change which system this action updates.
		Action retAc = new AbstractAction("Schedule Update For All Aspects",
				new ImageIcon(getClass().getClassLoader().getResource("Images/refresh_icon.jpg"))) {

			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent arg0) {

				// A null tmpSys makes the click a no-op.
				if (tmpSys != null) {
					BTSWorkunit workunit = new BTSWorkunit(
							WAVEBTSConnectionManager.getInstance().getNewClientID(), "Update All z/VM Aspects");
					BTSQueueableRequestUpdateUsers userUpdateReq = new BTSQueueableRequestUpdateUsers(
							"" + tmpSys.getDirectoryID(),
							tmpSys.getName(), workunit);
					BTSQueueableRequestUpdatePrototypes protoUpdateReq = new BTSQueueableRequestUpdatePrototypes(
							"" + tmpSys.getDirectoryID(),
							tmpSys.getName(), workunit);
					BTSQueueableRequestUpdateNetwork networkUpdateReq = new BTSQueueableRequestUpdateNetwork(
							"" + tmpSys.getDirectoryID(),
							tmpSys.getName(), workunit);
					BTSQueueableRequestUpdateDASD dasdUpdateReq = new BTSQueueableRequestUpdateDASD(
							tmpSys, workunit);

					// All four requests go into one workunit, each added with an explicit second
					// argument from 1 to 4, in the order users, prototypes, network, storage. The
					// workunit is then submitted with null where the single-aspect actions pass a
					// completion text.
					workunit.addRequest(userUpdateReq, 1);
					workunit.addRequest(protoUpdateReq, 2);
					workunit.addRequest(networkUpdateReq, 3);
					workunit.addRequest(dasdUpdateReq, 4);

					// submit the workunit
					UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager
							.getInstance().submitWorkunit(workunit, null);
					// show the BTS submit response
					WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);

				}
			}
		};
		if (ChangeDescriptorManager.getInstance().isFreezeEnabled()) {
			retAc.setEnabled(false);
		}
		return retAc;
	}

	/**
	 * Unlike the overload above, this one follows the selection: the system is looked up only when
	 * the action is clicked.
	 */
	public Action scheduleAllUpdate() {
		Action retAc = new AbstractAction("Schedule Update For All Aspects",
				new ImageIcon(getClass().getClassLoader().getResource("Images/refresh_icon.jpg"))) {

			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent arg0) {

				// Builds a fresh system-bound action at click time and runs it at once. A null
				// selection reaches the inner null check, so nothing is submitted.
				Action act = scheduleAllUpdate(WAVEvariables.getInstance().getCurrSelectedSystem());
				// Calling actionPerformed directly bypasses the inner action's enabled flag, so
				// only the outer freeze check gates the click. The null event is harmless because
				// the inner handler never reads its argument.
				act.actionPerformed(null);
			}
		};
		if (ChangeDescriptorManager.getInstance().isFreezeEnabled()) {
			retAc.setEnabled(false);
		}
		return retAc;
	}

	/**
	 * Action for showing the Overview frame.
	 * 
	 */
	public Action getOpenOverviewAction() {
		Action retAc = new AbstractAction("Overview",
				new ImageIcon(getClass().getClassLoader().getResource("Images/overview_action_icon.png"))) {

			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent arg0) {

				// show overview window
				WAVETSOverviewFrame.getInstance().setViewToCurrentGraph();
				// The view is switched to the current graph before the frame is made visible, so
				// the window opens on that graph.
				WAVETSOverviewFrame.getInstance().setVisible(true);
			}
		};
		if (ChangeDescriptorManager.getInstance().isFreezeEnabled()) {
			retAc.setEnabled(false);
		}
		return retAc;
	}

}
