/*
 * Builds Swing Action objects for the operations that can be run on a selection of DASD volumes,
 * and decides for each one whether it starts enabled. Each getter wraps its work in an anonymous
 * AbstractAction; when fired, most of them pass the selection through getFilteredByIanList, which
 * lets the user keep or drop volumes that carry an IAN, and then open the matching multiple-task
 * frame with what remains. The enabled state is computed once, when the action is built, from the
 * freeze flag of ChangeDescriptorManager, the volumes' lock flags and status strings, and for some
 * actions the current user's site-level admin flag. Callers get the single shared instance through
 * getInstance, and nothing here updates an action after it has been returned.
 */
package com.DORTAFEN.WAVE.application.actions.VMDASDActions;

import com.DORTAFEN.WAVE.Interface.WAVEIANInterface;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.VM.objects.DASDGroup;
import com.DORTAFEN.WAVE.VM.objects.DASDVolume;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.VMDASD.DASDVolumeDisplayFrame;
import com.DORTAFEN.WAVE.application.frames.VMDASDMultipleTask.DASDVolumeMultipleTaskAddPageFrame;
import com.DORTAFEN.WAVE.application.frames.VMDASDMultipleTask.DASDVolumeMultipleTaskAddSpoolFrame;
import com.DORTAFEN.WAVE.application.frames.VMDASDMultipleTask.DASDVolumeMultipleTaskAssignRegionFrame;
import com.DORTAFEN.WAVE.application.frames.VMDASDMultipleTask.DASDVolumeMultipleTaskAssignVolumeFrame;
import com.DORTAFEN.WAVE.application.frames.VMDASDMultipleTask.DASDVolumeMultipleTaskAttachFrame;
import com.DORTAFEN.WAVE.application.frames.VMDASDMultipleTask.DASDVolumeMultipleTaskDefineRegionFrame;
import com.DORTAFEN.WAVE.application.frames.VMDASDMultipleTask.DASDVolumeMultipleTaskDetachFrame;
import com.DORTAFEN.WAVE.application.frames.VMDASDMultipleTask.DASDVolumeMultipleTaskLockFrame;
import com.DORTAFEN.WAVE.application.frames.VMDASDMultipleTask.DASDVolumeMultipleTaskMarkFrame;
import com.DORTAFEN.WAVE.application.frames.VMDASDMultipleTask.DASDVolumeMultipleTaskUNMarkFrame;
import com.DORTAFEN.WAVE.application.frames.VMDASDMultipleTask.DASDVolumeMultipleTaskUnassignFrame;
import com.DORTAFEN.WAVE.application.frames.VMDASDMultipleTask.DASDVolumeMultipleTaskUndefineRegionFrame;
import com.DORTAFEN.WAVE.application.frames.VMDASDMultipleTask.DASDVolumeMultipleTaskVaryOfflineFrame;
import com.DORTAFEN.WAVE.application.frames.VMDASDMultipleTask.DASDVolumeMultipleTaskVaryOnlineFrame;
import com.DORTAFEN.WAVE.application.frames.zVMabstract.IANReadFrame;
import com.DORTAFEN.WAVE.application.frames.zVMabstract.IANUpdateFrame;
import com.DORTAFEN.WAVE.application.frames.zVMabstract.IanDeleteFrame;
import com.DORTAFEN.WAVE.application.frames.zVMabstract.IanMultipleFrame;
import com.DORTAFEN.WAVE.application.frames.zVMabstractMultipleTask.ExecuteREXXMultipleTaskFrame;
import com.DORTAFEN.WAVE.application.frames.zVMabstractMultipleTask.UnlockMultipleTaskFrame;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.application.sync.ChangeDescriptorManager;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

@Copyright("Licensed Materials - Property of IBM "
		+ "5648-AE1 "
		+ "(c) Copyright IBM Corp. 2014, 2016.  All Rights Reserved. "
		+ "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public final class DASDVolumeActions {
	
	/**
	 * Lazily created single instance handed out by getInstance; the class keeps no other state, so
	 * each action depends only on the arguments it was built from.
	 */
	private static DASDVolumeActions me = null;

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static DASDVolumeActions getInstance() {
		if (me == null) {
			me = new DASDVolumeActions();
		}
		return me;

	}

	/**
	 * Private, so instances come only from getInstance.
	 */
	private DASDVolumeActions() {
	}

	/**
	 * Builds the Unlock action; it starts enabled only when freeze is off and at least one volume
	 * is locked by its own flag while its DASD group is not locked.
	 */
	public Action getUnlockDASDVolumeAction(final List<DASDVolume> volList) {
		Action retAc = new AbstractAction("Unlock", new ImageIcon(getClass()
				.getClassLoader().getResource(
						"Images/DASD_unlock_volume_action_icon.png"))) {

			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent arg0) {
				// null comes back only when the user declined the IAN prompt and every selected
				// volume had an IAN, so the action ends without a message; an empty list means
				// nothing remained and is reported to the user.
				List<DASDVolume> filteredVolList=getFilteredByIanList(volList, (String) this.getValue(Action.SHORT_DESCRIPTION));
				if(filteredVolList==null){
					return;
				}else if(filteredVolList.size()==0){
					JOptionPane.showMessageDialog(null, "No Items Left for action.", "", JOptionPane.INFORMATION_MESSAGE);
					return;
				}
				
				try {
					// Unlike most actions here, a construction failure goes with its Throwable to
					// printThrowableMessage instead of a plain warning dialog, and the frame is
					// shown with setVisible rather than showFrame.
					UnlockMultipleTaskFrame frame = new UnlockMultipleTaskFrame(
							null, "Unlock DASD Volumes", 500, 350, filteredVolList);
					frame.setVisible(true);
				} catch (Throwable e) {
					WAVEapplication.getInstance().printThrowableMessage(
							"Error creating DASD Volume Unlock panel",
							"DASD Volume Unlock", e);
				}
			}

		};

		// Freeze overrides everything: with it on, the action is returned disabled without looking
		// at the volumes.
		if (ChangeDescriptorManager.getInstance().isFreezeEnabled()) {
			retAc.setEnabled(false);
			return retAc;
		}

		if (volList != null) {

			Iterator<DASDVolume> ivol = volList.iterator();

			while (ivol.hasNext()) {
				DASDVolume tmpVolume = ivol.next();
				// Volumes inside a locked DASD group do not count; the first volume that passes
				// enables the action and ends the scan, e.g. for [group-locked, locked, unlocked]
				// the second volume enables it.
				if (tmpVolume.isLocked() && !tmpVolume.isDASDGrouplocked()) {
					retAc.setEnabled(true);
					return retAc;
				}
			}

		}
		// Reached for a null list, an empty list, or a list where no volume qualifies.
		retAc.setEnabled(false);

		return retAc;
	}

	/**
	 * Builds the action that opens the REXX task frame; it does no IAN filtering and hands volList
	 * to the frame as given.
	 */
	public Action getExecuteREXXAction(final List<DASDVolume> volList) {

		Action retAc = new AbstractAction("Execute REXX", new ImageIcon(
				getClass().getClassLoader().getResource(
						"Images/restart_icon.jpg"))) {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent arg0) {
				// The frame is built inside a try whose catch ignores the Throwable; a null frame
				// afterwards is the only sign that construction failed, and it becomes a warning
				// dialog. The other task actions below follow the same pattern.
				ExecuteREXXMultipleTaskFrame frame = null;
				try {
					frame = new ExecuteREXXMultipleTaskFrame(null,
							"Execute REXX", 500, 350, volList);
				} catch (Throwable e) {

				}
				if (frame != null) {
					frame.showFrame();
				} else {
					WAVEapplication.showMsgDialog(
							"Error creating Execute REXX panel",
							"Execute REXX", JOptionPane.WARNING_MESSAGE);
				}
			}
		};

		// Counts volumes locked directly or through their group; the action stays enabled, as a
		// new AbstractAction is, unless every volume is counted. Example: 3 volumes with 2 locked
		// gives 2 != 3, so it stays enabled; an empty list gives 0 == 0 and is disabled.
		int lockedCount = 0;

		Iterator<DASDVolume> it = volList.iterator();
		while (it.hasNext()) {
			DASDVolume vol = it.next();
			if (vol.isLocked() || vol.isDASDGrouplocked()) {
				lockedCount++;
			}
		}

		if (lockedCount == volList.size()) {
			retAc.setEnabled(false);
		}

		// Freeze is checked after the lock count here, but either way the result is a disabled
		// action.
		if (ChangeDescriptorManager.getInstance().isFreezeEnabled()) {
			retAc.setEnabled(false);
		}

		return retAc;
	}

	/**
	 * Builds the Lock action; enabling needs freeze off, a volume that is neither locked nor in a
	 * locked group, and a current user with site-level admin rights.
	 */
	public Action getLockDASDVolumeAction(final List<DASDVolume> volList) {
		Action retAc = new AbstractAction("Lock", new ImageIcon(getClass()
				.getClassLoader().getResource(
						"Images/DASD_unlock_volume_action_icon.png"))) {

			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent arg0) {
				List<DASDVolume> filteredVolList=getFilteredByIanList(volList, (String) this.getValue(Action.SHORT_DESCRIPTION));
				if(filteredVolList==null){
					return;
				}else if(filteredVolList.size()==0){
					JOptionPane.showMessageDialog(null, "No Items Left for action.", "", JOptionPane.INFORMATION_MESSAGE);
					return;
				}
				
				
				DASDVolumeMultipleTaskLockFrame frame = null;
				try {
					frame = new DASDVolumeMultipleTaskLockFrame(null,
							"Lock DASD Volumes", 500, 350, filteredVolList);
				} catch (Throwable e) {

				}
				if (frame != null) {
					frame.showFrame();
				} else {
					WAVEapplication
							.showMsgDialog("Error creating DASD Volume Lock panel",
									"DASD Volume Lock", JOptionPane.WARNING_MESSAGE);
				}
			}

		};

		if (ChangeDescriptorManager.getInstance().isFreezeEnabled()) {
			retAc.setEnabled(false);
			return retAc;
		}

		if (volList != null) {

			Iterator<DASDVolume> ivol = volList.iterator();

			while (ivol.hasNext()) {
				DASDVolume tmpVolume = ivol.next();
				// The admin check does not depend on the volume, so for a non-admin user every
				// pass fails and the action ends disabled.
				if (!tmpVolume.isLocked() && !tmpVolume.isDASDGrouplocked()
						&& WAVEvariables.getInstance().getCurrWAVEUser()
								.isSiteLevelAdmin()) {
					retAc.setEnabled(true);
					return retAc;
				}
			}

		}
		retAc.setEnabled(false);

		return retAc;
	}

	/**
	 * Builds the action that varies volumes offline; userListFromDiskMapping is not examined here
	 * and is passed unchanged to the offline task frame together with the filtered volumes.
	 */
	public Action getVaryDASDVolumeOfflineAction(
			final List<DASDVolume> volList,
			final List<zVMuser> userListFromDiskMapping) {
		Action retAc = new AbstractAction(
				"Vary DASD Volume Offline",
				new ImageIcon(WAVEImageManager.getSmallImage(WAVEImageManager
						.getInstance()
						.getImageForName("Status_shutting_down").getImage()))) {

			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent arg0) {
				// With a null list the action does nothing when fired; it was also built disabled
				// in that case.
				if (volList != null) {
					
					List<DASDVolume> filteredVolList=getFilteredByIanList(volList, (String) this.getValue(Action.SHORT_DESCRIPTION));
					if(filteredVolList==null){
						return;
					}else if(filteredVolList.size()==0){
						JOptionPane.showMessageDialog(null, "No Items Left for action.", "", JOptionPane.INFORMATION_MESSAGE);
						return;
					}
					
					
					DASDVolumeMultipleTaskVaryOfflineFrame frame = null;
					try {
						frame = new DASDVolumeMultipleTaskVaryOfflineFrame(null,
								"Vary DASD Volumes Offline", 500, 350, filteredVolList,
								userListFromDiskMapping);
					} catch (Throwable e) {

					}
					if (frame != null) {
						frame.showFrame();
					} else {
						WAVEapplication.showMsgDialog(
								"Error creating DASD Volume Vary Offline panel",
								"DASD Volume Vary Offline", JOptionPane.WARNING_MESSAGE);
					}
				}

			}

		};

		if (ChangeDescriptorManager.getInstance().isFreezeEnabled()) {
			retAc.setEnabled(false);
			return retAc;
		}

		if (volList != null) {

			Iterator<DASDVolume> ivol = volList.iterator();

			while (ivol.hasNext()) {
				DASDVolume tmpVolume = ivol.next();
				// The non-short-circuit & calls every getter, but the result is still the plain
				// conjunction: a volume qualifies only when consistent, unlocked, online, outside
				// a locked group and with status exactly "Free"; writing "Free".equals keeps a
				// null status from throwing.
				if (!tmpVolume.isInconsistant() & !tmpVolume.isLocked()
						& tmpVolume.isVolumeOnline()
						& !tmpVolume.isDASDGrouplocked()
						& "Free".equals(tmpVolume.getVolumeStatus())) {
					retAc.setEnabled(true);
					return retAc;
				}
			}

		}
		retAc.setEnabled(false);

		return retAc;
	}

	/**
	 * Builds the action that varies volumes online, the counterpart of the offline action.
	 */
	public Action getVaryDASDVolumeOnlineAction(final List<DASDVolume> volList) {
		Action retAc = new AbstractAction(
				"Vary DASD Volume Online",
				new ImageIcon(WAVEImageManager.getSmallImage(WAVEImageManager
						.getInstance().getImageForName("Status_starting_up")
						.getImage()))) {

			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent arg0) {
				if (volList != null) {
					
					
					List<DASDVolume> filteredVolList=getFilteredByIanList(volList, (String) this.getValue(Action.SHORT_DESCRIPTION));
					if(filteredVolList==null){
						return;
					}else if(filteredVolList.size()==0){
						JOptionPane.showMessageDialog(null, "No Items Left for action.", "", JOptionPane.INFORMATION_MESSAGE);
						return;
					}
					
					
					DASDVolumeMultipleTaskVaryOnlineFrame frame = null;
					try {
						frame = new DASDVolumeMultipleTaskVaryOnlineFrame(null,
								"Vary DASD Volumes Online", 500, 350, filteredVolList);
					} catch (Throwable e) {

					}
					if (frame != null) {
						frame.showFrame();
					} else {
						WAVEapplication.showMsgDialog(
								"Error creating DASD Volume Vary online panel",
								"DASD Volume Vary online", JOptionPane.WARNING_MESSAGE);
					}
				}

			}

		};

		if (ChangeDescriptorManager.getInstance().isFreezeEnabled()) {
			retAc.setEnabled(false);
			return retAc;
		}

		if (volList != null) {

			Iterator<DASDVolume> ivol = volList.iterator();

			while (ivol.hasNext()) {
				DASDVolume tmpVolume = ivol.next();
				// Same checks as the offline action except that the volume must be offline and its
				// status is not checked.
				if (!tmpVolume.isInconsistant() & !tmpVolume.isLocked()
						& !tmpVolume.isVolumeOnline()
						& !tmpVolume.isDASDGrouplocked()) {
					retAc.setEnabled(true);
					return retAc;
				}
			}

		}
		retAc.setEnabled(false);

		return retAc;
	}

	/**
	 * Builds the action that removes volumes from their DASD group; a volume qualifies when its
	 * status is "Assigned", its group is not locked and it is available.
	 */
	public Action getUnassignVolumeFromGroupAction(final List<DASDVolume> volList) {
		Action retAc = new AbstractAction("Unassign Volumes from DASD Group",
				new ImageIcon(
						getClass()
								.getClassLoader()
								.getResource(
										"Images/DASD_volume_unassign_from_group_action_icon.png"))) {

			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent arg0) {
				if (volList != null) {

					List<DASDVolume> filteredVolList=getFilteredByIanList(volList, (String) this.getValue(Action.SHORT_DESCRIPTION));
					if(filteredVolList==null){
						return;
					}else if(filteredVolList.size()==0){
						JOptionPane.showMessageDialog(null, "No Items Left for action.", "", JOptionPane.INFORMATION_MESSAGE);
						return;
					}
					
					DASDVolumeMultipleTaskUnassignFrame frame = null;
					try {
						frame = new DASDVolumeMultipleTaskUnassignFrame(null,
								"Unassign DASD Volume From DASD Groups", 500, 350,
								filteredVolList);
					} catch (Throwable e) {

					}
					if (frame != null) {
						frame.showFrame();
					} else {
						WAVEapplication.showMsgDialog(
								"Error creating DASD Volume Unassign panel",
								"DASD Volume Unassign", JOptionPane.WARNING_MESSAGE);
					}

				}
			}

		};

		if (ChangeDescriptorManager.getInstance().isFreezeEnabled()) {
			retAc.setEnabled(false);
			return retAc;
		}

		if (volList != null) {
			Iterator<DASDVolume> ivol = volList.iterator();
			while (ivol.hasNext()) {
				DASDVolume tmpVolume = ivol.next();
				// getVolumeStatus is dereferenced directly, so each volume reaching this test must
				// carry a non-null status.
				if (tmpVolume.getVolumeStatus().equals("Assigned")
						&& !tmpVolume.isDASDGrouplocked()
						&& tmpVolume.isVolumeAvailable()) {
					retAc.setEnabled(true);
					return retAc;
				}
			}
		}
		retAc.setEnabled(false);

		return retAc;
	}

	/**
	 * Builds one assign-region action for the given DASD group, named after that group; the group
	 * is also passed to the task frame, and its name goes into the frame title.
	 */
	public Action getAssignRegionToGroupAction(final List<DASDVolume> volList,
			final DASDGroup tmpGroup) {
		Action retAc = new AbstractAction(tmpGroup.getName()) {

			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent arg0) {
				if (volList != null) {
					
					List<DASDVolume> filteredVolList=getFilteredByIanList(volList, (String) this.getValue(Action.SHORT_DESCRIPTION));
					if(filteredVolList==null){
						return;
					}else if(filteredVolList.size()==0){
						JOptionPane.showMessageDialog(null, "No Items Left for action.", "", JOptionPane.INFORMATION_MESSAGE);
						return;
					}
					
					
					DASDVolumeMultipleTaskAssignRegionFrame frame = null;
					try {
						frame = new DASDVolumeMultipleTaskAssignRegionFrame(null,
								"Assign DASD Volumes to DASD Group "
										+ tmpGroup.getName(), 500, 350, filteredVolList,
								tmpGroup);
					} catch (Throwable e) {

					}
					if (frame != null) {
						frame.showFrame();
					} else {
						WAVEapplication.showMsgDialog(
								"Error creating DASD Volume Assign panel",
								"DASD Volume Assign", JOptionPane.WARNING_MESSAGE);
					}
				}
			}

		};

		// This action starts disabled and is only switched on inside the loop, after which the
		// group lock can switch it back off; there is no early return, so every volume is visited.
		retAc.setEnabled(false);

		if (ChangeDescriptorManager.getInstance().isFreezeEnabled()) {
			return retAc;
		}

		if (volList != null) {
			Iterator<DASDVolume> ivol = volList.iterator();
			while (ivol.hasNext()) {
				DASDVolume tmpVolume = ivol.next();
				// A volume qualifies with status "Defined", availability and no error flag; any
				// single match is enough.
				if (tmpVolume.getVolumeStatus().equals("Defined")
						&& tmpVolume.isVolumeAvailable()
						&& !tmpVolume.isErrorFlagged()) {
					retAc.setEnabled(true);
				}
			}
		}
		// Checked last, so a locked target group disables the action even when volumes qualified.
		if (tmpGroup.isLocked()) {
			retAc.setEnabled(false);
		}

		return retAc;
	}

	/**
	 * Builds the assign-volume action for one DASD group, with the same shape as the assign-region
	 * action but a different task frame and volume test.
	 */
	public Action getAssignVolumeToGroupAction(final List<DASDVolume> volList,
			final DASDGroup tmpGroup) {
		Action retAc = new AbstractAction(tmpGroup.getName()) {

			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent arg0) {
				if (volList != null) {
					
					List<DASDVolume> filteredVolList=getFilteredByIanList(volList, (String) this.getValue(Action.SHORT_DESCRIPTION));
					if(filteredVolList==null){
						return;
					}else if(filteredVolList.size()==0){
						JOptionPane.showMessageDialog(null, "No Items Left for action.", "", JOptionPane.INFORMATION_MESSAGE);
						return;
					}
					
					
					DASDVolumeMultipleTaskAssignVolumeFrame frame = null;
					try {
						frame = new DASDVolumeMultipleTaskAssignVolumeFrame(null,
								"Assign DASD Volumes to DASD Group "
										+ tmpGroup.getName(), 500, 350, filteredVolList,
								tmpGroup);
					} catch (Throwable e) {

					}
					if (frame != null) {
						frame.showFrame();
					} else {
						WAVEapplication.showMsgDialog(
								"Error creating DASD Volume Assign panel",
								"DASD Volume Assign", JOptionPane.WARNING_MESSAGE);
					}
				}
			}

		};

		retAc.setEnabled(false);

		if (ChangeDescriptorManager.getInstance().isFreezeEnabled()) {
			return retAc;
		}

		if (volList != null) {
			Iterator<DASDVolume> ivol = volList.iterator();
			while (ivol.hasNext()) {
				DASDVolume tmpVolume = ivol.next();
				// Because | binds tighter than &&, this reads as (Enabled | Defined) && available,
				// so an "Enabled" volume that is unavailable does not qualify.
				if (tmpVolume.getVolumeStatus().equals("Enabled")
						| tmpVolume.getVolumeStatus().equals("Defined")
						&& tmpVolume.isVolumeAvailable()) {
					retAc.setEnabled(true);
				}
			}
		}
		if (tmpGroup.isLocked()) {
			retAc.setEnabled(false);
		}

		return retAc;
	}

	/**
	 * Builds the Undefine Region action; it is enabled by any available volume whose status is
	 * "Defined".
	 */
	public Action getUndefineRegionFromVolumeAction(final List<DASDVolume> volList) {
		Action retAc = new AbstractAction(
				"Undefine Region",
				new ImageIcon(
						getClass()
								.getClassLoader()
								.getResource(
										"Images/DASD_unassign_region_from_volume_action_icon.png"))) {

			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent arg0) {
				if (volList != null) {

					List<DASDVolume> filteredVolList=getFilteredByIanList(volList, (String) this.getValue(Action.SHORT_DESCRIPTION));
					if(filteredVolList==null){
						return;
					}else if(filteredVolList.size()==0){
						JOptionPane.showMessageDialog(null, "No Items Left for action.", "", JOptionPane.INFORMATION_MESSAGE);
						return;
					}
					// This loop runs over the full volList, not the filtered one, and opens an IAN
					// read frame for each volume that has an IAN before the task frame is built.
					for(DASDVolume vol:volList){
						if(vol.hasIAN()){
							IANReadFrame frm=new IANReadFrame(vol, WAVEObjectChangeDescriptor.OBJECT_TYPE_DASD_VOLUME);
							frm.showFrame();
							frm.setModal(true);
						}
					}
					
					
					DASDVolumeMultipleTaskUndefineRegionFrame frame = null;
					try {
						frame = new DASDVolumeMultipleTaskUndefineRegionFrame(null,
								"Undefine Regions from DASD Volumes", 500, 350,
								filteredVolList);
					} catch (Throwable e) {

					}
					if (frame != null) {
						frame.showFrame();
					} else {
						WAVEapplication.showMsgDialog(
								"Error creating Undefine Regions from DASD Volumes panel",
								"Undefine Regions from DASD Volumes",
								JOptionPane.WARNING_MESSAGE);
					}

				}
			}

		};

		if (ChangeDescriptorManager.getInstance().isFreezeEnabled()) {
			retAc.setEnabled(false);
			return retAc;
		}

		if (volList != null) {
			Iterator<DASDVolume> ivol = volList.iterator();
			while (ivol.hasNext()) {
				DASDVolume tmpVolume = ivol.next();
				if (tmpVolume.getVolumeStatus().equals("Defined")
						&& tmpVolume.isVolumeAvailable()) {
					retAc.setEnabled(true);
					return retAc;
				}
			}
		}
		retAc.setEnabled(false);

		return retAc;
	}

	/**
	 * Builds the Define Region action; it is enabled by any available volume whose status is
	 * "Enabled".
	 */
	public Action getDefineRegionToVolumeAction(final List<DASDVolume> volList) {
		Action retAc = new AbstractAction(
				"Define Region",
				new ImageIcon(
						getClass()
								.getClassLoader()
								.getResource(
										"Images/DASD_assign_region_to_volume_action_icon.png"))) {

			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent arg0) {
				if (volList != null) {
					
					List<DASDVolume> filteredVolList=getFilteredByIanList(volList, (String) this.getValue(Action.SHORT_DESCRIPTION));
					if(filteredVolList==null){
						return;
					}else if(filteredVolList.size()==0){
						JOptionPane.showMessageDialog(null, "No Items Left for action.", "", JOptionPane.INFORMATION_MESSAGE);
						return;
					}
					
					
					DASDVolumeMultipleTaskDefineRegionFrame frame = null;
					try {
						frame = new DASDVolumeMultipleTaskDefineRegionFrame(null,
								"Define Regions to DASD Volumes ", 500, 350,
								filteredVolList);
					} catch (Throwable e) {

					}
					if (frame != null) {
						frame.showFrame();
					} else {
						WAVEapplication
								.showMsgDialog(
										"Error creating Define Region to DASD Volume panel",
										"Define Regions to DASD Volumes",
										JOptionPane.WARNING_MESSAGE);
					}
				}
			}

		};

		if (ChangeDescriptorManager.getInstance().isFreezeEnabled()) {
			retAc.setEnabled(false);
			return retAc;
		}

		if (volList != null) {
			Iterator<DASDVolume> ivol = volList.iterator();
			while (ivol.hasNext()) {
				DASDVolume tmpVolume = ivol.next();
				if (tmpVolume.getVolumeStatus().equals("Enabled")
						&& tmpVolume.isVolumeAvailable()) {
					retAc.setEnabled(true);
					return retAc;
				}
			}
		}
		retAc.setEnabled(false);

		return retAc;
	}

	/**
	 * Builds the Mark as Page action; any available volume with status "Enabled", "Free" or
	 * "Spool" enables it, and the task frame receives the type string "Page".
	 */
	public Action getMarkDASDVolumePAGEAction(final List<DASDVolume> volList) {
		Action retAc = new AbstractAction("Mark as Page DASD", new ImageIcon(
				getClass().getClassLoader().getResource(
						"Images/DASD_volume_mark_page_action_icon.png"))) {

			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent arg0) {
				List<DASDVolume> filteredVolList=getFilteredByIanList(volList, (String) this.getValue(Action.SHORT_DESCRIPTION));
				if(filteredVolList==null){
					return;
				}else if(filteredVolList.size()==0){
					JOptionPane.showMessageDialog(null, "No Items Left for action.", "", JOptionPane.INFORMATION_MESSAGE);
					return;
				}
				
				DASDVolumeMultipleTaskMarkFrame frame = null;
				try {
					frame = new DASDVolumeMultipleTaskMarkFrame(null,
							"Mark DASD Volumes as PAGE", 500, 350, filteredVolList,
							"Page");
				} catch (Throwable e) {

				}
				if (frame != null) {
					frame.showFrame();
				} else {
					WAVEapplication.showMsgDialog(
							"Error creating Mark DASD Volumes as PAGE panel",
							"Mark DASD Volumes as PAGE", JOptionPane.WARNING_MESSAGE);
				}
			}

		};

		if (ChangeDescriptorManager.getInstance().isFreezeEnabled()) {
			retAc.setEnabled(false);
			return retAc;
		}

		if (volList != null) {
			Iterator<DASDVolume> ivol = volList.iterator();
			while (ivol.hasNext()) {
				DASDVolume tmpVolume = ivol.next();
				// Unavailable volumes are skipped whatever their status; the three status branches
				// do the same thing, and the first hit returns an enabled action.
				if (tmpVolume.isVolumeAvailable()) {
					if (tmpVolume.getVolumeStatus().equals("Enabled")) {
						retAc.setEnabled(true);
						return retAc;
					} else if (tmpVolume.getVolumeStatus().equals("Free")) {
						retAc.setEnabled(true);
						return retAc;
					} else if (tmpVolume.getVolumeStatus().equals("Spool")) {
						retAc.setEnabled(true);
						return retAc;
					}
				}
			}
		}
		retAc.setEnabled(false);

		return retAc;
	}

	/**
	 * Builds the Mark as Spool action; the accepted statuses are "Page", "Enabled" and "Free", and
	 * the frame gets the type string "Spool".
	 */
	public Action getMarkDASDVolumeSPOOLAction(final List<DASDVolume> volList) {
		Action retAc = new AbstractAction("Mark as Spool DASD", new ImageIcon(
				getClass().getClassLoader().getResource(
						"Images/DASD_volume_mark_spool_action_icon.png"))) {

			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent arg0) {
				List<DASDVolume> filteredVolList=getFilteredByIanList(volList, (String) this.getValue(Action.SHORT_DESCRIPTION));
				if(filteredVolList==null){
					return;
				}else if(filteredVolList.size()==0){
					JOptionPane.showMessageDialog(null, "No Items Left for action.", "", JOptionPane.INFORMATION_MESSAGE);
					return;
				}
				
				
				DASDVolumeMultipleTaskMarkFrame frame = null;
				try {
					frame = new DASDVolumeMultipleTaskMarkFrame(null,
							"Mark DASD Volumes as SPOOL", 500, 350, filteredVolList,
							"Spool");
				} catch (Throwable e) {

				}
				if (frame != null) {
					frame.showFrame();
				} else {
					WAVEapplication.showMsgDialog(
							"Error creating Mark DASD Volumes as SPOOL panel",
							"Mark DASD Volumes as SPOOL", JOptionPane.WARNING_MESSAGE);
				}
			}

		};

		if (ChangeDescriptorManager.getInstance().isFreezeEnabled()) {
			retAc.setEnabled(false);
			return retAc;
		}

		if (volList != null) {
			Iterator<DASDVolume> ivol = volList.iterator();
			while (ivol.hasNext()) {
				DASDVolume tmpVolume = ivol.next();
				if (tmpVolume.isVolumeAvailable()) {
					if (tmpVolume.getVolumeStatus().equals("Page")) {
						retAc.setEnabled(true);
						return retAc;
					} else if (tmpVolume.getVolumeStatus().equals("Enabled")) {
						retAc.setEnabled(true);
						return retAc;
					} else if (tmpVolume.getVolumeStatus().equals("Free")) {
						retAc.setEnabled(true);
						return retAc;
					}
				}
			}
		}
		retAc.setEnabled(false);

		return retAc;
	}

	/**
	 * Builds the Unmark from Page action; a volume counts when it is available with status "Page"
	 * or "PageSpool", and the unmark frame receives "Page".
	 */
	public Action getUNMarkDASDVolumePAGEAction(final List<DASDVolume> volList) {
		Action retAc = new AbstractAction(
				"Unmark DASD from Page",
				new ImageIcon(
						getClass()
								.getClassLoader()
								.getResource(
										"Images/DASD_volume_unmark_page_action_icon.png"))) {

			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent arg0) {
				List<DASDVolume> filteredVolList=getFilteredByIanList(volList, (String) this.getValue(Action.SHORT_DESCRIPTION));
				if(filteredVolList==null){
					return;
				}else if(filteredVolList.size()==0){
					JOptionPane.showMessageDialog(null, "No Items Left for action.", "", JOptionPane.INFORMATION_MESSAGE);
					return;
				}
				
				DASDVolumeMultipleTaskUNMarkFrame frame = null;
				try {
					frame = new DASDVolumeMultipleTaskUNMarkFrame(null,
							"Unmark DASD Volumes from PAGE", 500, 350,
							filteredVolList, "Page");
				} catch (Throwable e) {

				}
				if (frame != null) {
					frame.showFrame();
				} else {
					WAVEapplication.showMsgDialog(
							"Error creating Unmark DASD Volumes from PAGE panel",
							"Unmark DASD Volumes from PAGE",
							JOptionPane.WARNING_MESSAGE);
				}

			}

		};

		if (ChangeDescriptorManager.getInstance().isFreezeEnabled()) {
			retAc.setEnabled(false);
			return retAc;
		}

		if (volList != null) {
			Iterator<DASDVolume> ivol = volList.iterator();
			while (ivol.hasNext()) {
				DASDVolume tmpVolume = ivol.next();
				if (tmpVolume.isVolumeAvailable()) {
					if (tmpVolume.getVolumeStatus().equals("Page")) {
						retAc.setEnabled(true);
						return retAc;
					} else if (tmpVolume.getVolumeStatus()
							.equals("PageSpool")) {
						retAc.setEnabled(true);
						return retAc;
					}
				}
			}
		}
		retAc.setEnabled(false);

		return retAc;
	}

	/**
	 * Builds the Unmark from Spool action; it accepts "Spool" or "PageSpool" and passes "Spool" to
	 * the unmark frame.
	 */
	public Action getUNMarkDASDVolumeSPOOLAction(final List<DASDVolume> volList) {
		Action retAc = new AbstractAction("Unmark DASD from Spool", new ImageIcon(
				getClass().getClassLoader().getResource(
						"Images/DASD_volume_unmark_spool_action_icon.png"))) {

			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent arg0) {
				List<DASDVolume> filteredVolList=getFilteredByIanList(volList, (String) this.getValue(Action.SHORT_DESCRIPTION));
				if(filteredVolList==null){
					return;
				}else if(filteredVolList.size()==0){
					JOptionPane.showMessageDialog(null, "No Items Left for action.", "", JOptionPane.INFORMATION_MESSAGE);
					return;
				}
				// As in the Undefine Region action, each volume of the original list that has an
				// IAN gets its own read frame before the unmark frame opens.
				for(DASDVolume vol:volList){
					if(vol.hasIAN()){
						IANReadFrame frm=new IANReadFrame(vol, WAVEObjectChangeDescriptor.OBJECT_TYPE_DASD_VOLUME);
						frm.showFrame();
						frm.setModal(true);
					}
				}
				
				DASDVolumeMultipleTaskUNMarkFrame frame = null;
				try {
					frame = new DASDVolumeMultipleTaskUNMarkFrame(null,
							"Unmark DASD Volumes from SPOOL", 500, 350,
							filteredVolList, "Spool");
				} catch (Throwable e) {

				}
				if (frame != null) {
					frame.showFrame();
				} else {
					WAVEapplication.showMsgDialog(
							"Error creating Unmark DASD Volumes from SPOOL panel",
							"Unmark DASD Volumes from SPOOL",
							JOptionPane.WARNING_MESSAGE);
				}

			}

		};

		if (ChangeDescriptorManager.getInstance().isFreezeEnabled()) {
			retAc.setEnabled(false);
			return retAc;
		}

		if (volList != null) {
			Iterator<DASDVolume> ivol = volList.iterator();
			while (ivol.hasNext()) {
				DASDVolume tmpVolume = ivol.next();
				if (tmpVolume.isVolumeAvailable()) {
					if (tmpVolume.getVolumeStatus().equals("Spool")) {
						retAc.setEnabled(true);
						return retAc;
					} else if (tmpVolume.getVolumeStatus()
							.equals("PageSpool")) {
						retAc.setEnabled(true);
						return retAc;
					}
				}
			}
		}
		retAc.setEnabled(false);

		return retAc;
	}

	/**
	 * Builds the action that adds page volumes to the system; it is enabled by any available
	 * volume with status "Page" or "PageSpool".
	 */
	public Action getAddDASDVolumePAGE(final List<DASDVolume> volList) {

		Action retAc = new AbstractAction(
				"Add To z/VM System As Page DASD",
				new ImageIcon(
						getClass().getClassLoader().getResource(
								"Images/zVMSystem_add_page_action_icon.png"))) {

			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent arg0) {

				// Unlike the other list actions, a null or empty list is caught at fire time,
				// before any IAN prompt, with a message telling the user to mark a volume as Page
				// first.
				if (volList == null || volList.size() == 0) {
					JOptionPane.showMessageDialog(null,
							"No Page DASD available for action"+".\n"+"To solve the issue mark a DASD as a Page disk to the system.",
							"", JOptionPane.INFORMATION_MESSAGE);
					return;
				}
				
				List<DASDVolume> filteredVolList=getFilteredByIanList(volList, (String) this.getValue(Action.SHORT_DESCRIPTION));
				if(filteredVolList==null){
					return;
				}else if(filteredVolList.size()==0){
					JOptionPane.showMessageDialog(null, "No Items Left for action.", "", JOptionPane.INFORMATION_MESSAGE);
					return;
				}

				
				
				DASDVolumeMultipleTaskAddPageFrame frame = null;
				try {
					frame = new DASDVolumeMultipleTaskAddPageFrame(null,
							"Add Page DASD Volumes to z/VM System", 500, 350,
							filteredVolList);
				} catch (Throwable e) {

				}
				if (frame != null) {
					frame.showFrame();
				} else {
					WAVEapplication
							.showMsgDialog(
									"Error creating Add Page DASD Volumes to z/VM System panel",
									"Add Page DASD Volumes to z/VM System",
									JOptionPane.WARNING_MESSAGE);
				}

			}

		};

		if (ChangeDescriptorManager.getInstance().isFreezeEnabled()) {
			retAc.setEnabled(false);
			return retAc;
		}

		if (volList != null) {
			Iterator<DASDVolume> ivol = volList.iterator();
			while (ivol.hasNext()) {
				DASDVolume tmpVolume = ivol.next();
				if (tmpVolume.isVolumeAvailable()) {
					if (tmpVolume.getVolumeStatus().equals("Page")) {
						retAc.setEnabled(true);
						return retAc;
					} else if (tmpVolume.getVolumeStatus()
							.equals("PageSpool")) {
						retAc.setEnabled(true);
						return retAc;
					}
				}
			}
		}
		retAc.setEnabled(false);

		return retAc;
	}

	/**
	 * Builds the action that adds spool volumes to the system; it is enabled by any available
	 * volume with status "PageSpool" or "Spool".
	 */
	public Action getAddDASDVolumeSPOOL(final List<DASDVolume> volList) {

		Action retAc = new AbstractAction(
				"Add To z/VM System As Spool DASD",
				new ImageIcon(
						getClass().getClassLoader().getResource(
								"Images/zVMSystem_add_spool_action_icon.png"))) {

			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent arg0) {

				// Same early guard as the page variant, with a message pointing to marking a
				// volume as Spool.
				if (volList == null || volList.size() == 0) {
					JOptionPane.showMessageDialog(null,
							"No Spool DASD available for action"+".\n"+"To solve the issue mark a DASD as a Spool disk to the system.",
							"", JOptionPane.INFORMATION_MESSAGE);
					return;
				}

				List<DASDVolume> filteredVolList=getFilteredByIanList(volList, (String) this.getValue(Action.SHORT_DESCRIPTION));
				if(filteredVolList==null){
					return;
				}else if(filteredVolList.size()==0){
					JOptionPane.showMessageDialog(null, "No Items Left for action.", "", JOptionPane.INFORMATION_MESSAGE);
					return;
				}
				
				
				DASDVolumeMultipleTaskAddSpoolFrame frame = null;
				try {
					frame = new DASDVolumeMultipleTaskAddSpoolFrame(null,
							"Add Spool DASD Volumes to z/VM System", 500, 350,
							filteredVolList);
				} catch (Throwable e) {

				}
				if (frame != null) {
					frame.showFrame();
				} else {
					WAVEapplication
							.showMsgDialog(
									"Error creating Add Spool DASD Volumes to z/VM System panel",
									"Add Spool DASD Volumes to z/VM System",
									JOptionPane.WARNING_MESSAGE);
				}

			}

		};

		if (ChangeDescriptorManager.getInstance().isFreezeEnabled()) {
			retAc.setEnabled(false);
			return retAc;
		}

		if (volList != null) {
			Iterator<DASDVolume> ivol = volList.iterator();
			while (ivol.hasNext()) {
				DASDVolume tmpVolume = ivol.next();
				if (tmpVolume.isVolumeAvailable()) {
					if (tmpVolume.getVolumeStatus().equals("PageSpool")) {
						retAc.setEnabled(true);
						return retAc;
					} else if (tmpVolume.getVolumeStatus().equals("Spool")) {
						retAc.setEnabled(true);
						return retAc;
					}
				}
			}
		}
		retAc.setEnabled(false);

		return retAc;
	}

	/**
	 * Builds the Display Information action for one volume; it ignores the freeze flag and is
	 * disabled only for a user who is not a site-level admin.
	 */
	public Action getVolumeDisplay(final DASDVolume volume) {
		String strActionIcon = "Images/DASD_volume_small.png";
		// EDEV volumes take their icon from the UserImages folder instead of the default Images
		// one.
		if (volume.isEDEV()) {
			strActionIcon = "UserImages/EDEV_volume_small.png";
		}
		String strActionName = "Display Information";
		ImageIcon actionIcon = new ImageIcon(getClass().getClassLoader()
				.getResource(strActionIcon));
		Action retAc = new AbstractAction(strActionName, actionIcon) {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// Opens the display frame directly, with no IAN prompt and no guard around
				// construction.
				DASDVolumeDisplayFrame frame = new DASDVolumeDisplayFrame(
						volume);
				frame.showFrame();
			}

		};

		if (!WAVEvariables.getInstance().getCurrWAVEUser().isSiteLevelAdmin()) {
			retAc.setEnabled(false);
		}

		return retAc;
	}

	/**
	 * Builds the Attach To System action; any available volume with status "Free" enables it.
	 */
	public Action getAttachDASDVolumeToSystem(final List<DASDVolume> volList) {
		Action retAc = new AbstractAction("Attach To System", WAVEImageManager
				.getInstance().getImageForName("Attach_to_system_icon")) {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent arg0) {
				
				List<DASDVolume> filteredVolList=getFilteredByIanList(volList, (String) this.getValue(Action.SHORT_DESCRIPTION));
				if(filteredVolList==null){
					return;
				}else if(filteredVolList.size()==0){
					JOptionPane.showMessageDialog(null, "No Items Left for action.", "", JOptionPane.INFORMATION_MESSAGE);
					return;
				}

				// As in the Undefine Region action, each volume of the unfiltered list that has an
				// IAN gets a read frame before the attach frame is built.
				for(DASDVolume vol:volList){
					if(vol.hasIAN()){
						IANReadFrame frm=new IANReadFrame(vol, WAVEObjectChangeDescriptor.OBJECT_TYPE_DASD_VOLUME);
						frm.showFrame();
						frm.setModal(true);
					}
				}
				
				DASDVolumeMultipleTaskAttachFrame frame = null;
				try {
					frame = new DASDVolumeMultipleTaskAttachFrame(null,
							"Attach DASD Volumes to z/VM System", 500, 350,
							filteredVolList);
				} catch (Throwable e) {

				}
				if (frame != null) {
					frame.showFrame();
				} else {
					WAVEapplication
							.showMsgDialog(
									"Error creating Attach DASD Volumes to z/VM System panel",
									"Attach DASD Volumes to z/VM System",
									JOptionPane.WARNING_MESSAGE);
				}
			}

		};

		if (ChangeDescriptorManager.getInstance().isFreezeEnabled()) {
			retAc.setEnabled(false);
			return retAc;
		}

		if (volList != null) {
			Iterator<DASDVolume> ivol = volList.iterator();
			while (ivol.hasNext()) {
				DASDVolume tmpVolume = ivol.next();
				if (tmpVolume.getVolumeStatus().equals("Free")
						&& tmpVolume.isVolumeAvailable()) {
					retAc.setEnabled(true);
					return retAc;
				}
			}
		}
		retAc.setEnabled(false);

		return retAc;
	}

	/**
	 * Builds the Detach From System action; any available volume with status "Enabled" enables it.
	 */
	public Action getDetachDASDVolumeFromSystem(final List<DASDVolume> volList) {
		Action retAc = new AbstractAction(
				"Detach From System",
				WAVEImageManager.getInstance().getImageForName(
						"Detach_from_system_icon")) {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent arg0) {
				
				List<DASDVolume> filteredVolList=getFilteredByIanList(volList, (String) this.getValue(Action.SHORT_DESCRIPTION));
				if(filteredVolList==null){
					return;
				}else if(filteredVolList.size()==0){
					JOptionPane.showMessageDialog(null, "No Items Left for action.", "", JOptionPane.INFORMATION_MESSAGE);
					return;
				}
				
				
				DASDVolumeMultipleTaskDetachFrame frame = null;
				try {
					frame = new DASDVolumeMultipleTaskDetachFrame(null,
							"Detach DASD Volumes from z/VM System", 500, 350,
							filteredVolList);
				} catch (Throwable e) {

				}
				if (frame != null) {
					frame.showFrame();
				} else {
					WAVEapplication
							.showMsgDialog(
									"Error creating Detach DASD Volumes from z/VM System panel",
									"Detach DASD Volumes from z/VM System",
									JOptionPane.WARNING_MESSAGE);
				}
			}

		};

		if (ChangeDescriptorManager.getInstance().isFreezeEnabled()) {
			retAc.setEnabled(false);
			return retAc;
		}

		if (volList != null) {
			Iterator<DASDVolume> ivol = volList.iterator();
			while (ivol.hasNext()) {
				DASDVolume tmpVolume = ivol.next();
				if (tmpVolume.getVolumeStatus().equals("Enabled")
						&& tmpVolume.isVolumeAvailable()) {
					retAc.setEnabled(true);
					return retAc;
				}
			}
		}
		retAc.setEnabled(false);

		return retAc;
	}
	
	/**
	 * Builds the action that shows the IAN of a single volume; it is disabled when the volume has
	 * no IAN or freeze is on.
	 */
	public Action getIanReadDASDgroupAction(final DASDVolume tmpVol) {

		Action retAc = new AbstractAction("Read Ian", WAVEImageManager
				.getInstance().getImageForName("Ian_view_icon")) {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent arg0) {
				IANReadFrame frame = null;
				try {
					frame = new IANReadFrame(tmpVol, WAVEObjectChangeDescriptor.OBJECT_TYPE_DASD_VOLUME);

				} catch (Throwable e) {

				}
				if (frame != null) {
					frame.showFrame();
				} else {
					WAVEapplication
							.showMsgDialog(
									"Error creating DASD Volume IAN read panel",
									"DASD group Volume read",
									JOptionPane.WARNING_MESSAGE);
				}
			}

		};
		
		// Both checks can only disable the action, so their order does not matter.
		if(!tmpVol.hasIAN()){
			retAc.setEnabled(false);
		}

		if (ChangeDescriptorManager.getInstance().isFreezeEnabled()) {
			retAc.setEnabled(false);
		}

		return retAc;
	}
	
	/**
	 * Builds the IAN update action for one volume; it is disabled for a locked volume, a volume in
	 * a locked group, or when freeze is on, but a missing IAN does not disable it.
	 */
	public Action getIanUpdateDASDgroupAction(final DASDVolume tmpVol) {

		Action retAc = new AbstractAction("Update IAN", WAVEImageManager
				.getInstance().getImageForName("Ian_update_icon")) {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent arg0) {
				IANUpdateFrame frame = null;
				try {
					frame = new IANUpdateFrame(tmpVol, true);

				} catch (Throwable e) {

				}
				if (frame != null) {
					frame.showFrame();
				} else {
					WAVEapplication
							.showMsgDialog(
									"Error creating DASD Volume IAN update panel",
									"DASD Volume IAN update",
									JOptionPane.WARNING_MESSAGE);
				}
			}

		};
		// The lock checks and the freeze check are independent and only ever call
		// setEnabled(false).
		if (tmpVol.isLocked() || tmpVol.isDASDGrouplocked()) {
			retAc.setEnabled(false);
		}
		if (ChangeDescriptorManager.getInstance().isFreezeEnabled()) {
			retAc.setEnabled(false);
		}

		return retAc;
	}
	
	/**
	 * Builds the IAN delete action; it needs an existing IAN, no volume or group lock, and freeze
	 * off.
	 */
	public Action getIanDeleteDASDgroupAction(final DASDVolume tmpVol) {

		Action retAc = new AbstractAction("Delete IAN", WAVEImageManager
				.getInstance().getImageForName("Ian_delete_icon")) {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent arg0) {
				IanDeleteFrame frame = null;
				try {
					frame = new IanDeleteFrame(tmpVol, true);

				} catch (Throwable e) {

				}
				if (frame != null) {
					frame.showFrame();
				} else {
					WAVEapplication
							.showMsgDialog(
									"Error creating DASD Volume IAN delete panel",
									"DASD Volume IAN delete",
									JOptionPane.WARNING_MESSAGE);
				}
			}

		};
		
		// Any one of the three conditions disables it, e.g. an unlocked volume with no IAN ends up
		// disabled.
		if (tmpVol.isLocked() || tmpVol.isDASDGrouplocked() || !tmpVol.hasIAN()) {
			retAc.setEnabled(false);
		}

		if (ChangeDescriptorManager.getInstance().isFreezeEnabled()) {
			retAc.setEnabled(false);
		}

		return retAc;
	}
	
	
	/**
	 * Splits the suggested volumes into those with an IAN and those without, and when any IAN
	 * exists asks the user through IanMultipleFrame which of them may still take part in
	 * actionName. The result lists volumes without an IAN first, then the ones the frame returns.
	 * Example: [A with IAN, B, C] gives [B, C] if shouldRunAction is false, and [B, C, A] if it is
	 * true and A is kept.
	 */
	private List<DASDVolume> getFilteredByIanList(List<DASDVolume> suggestedVolList,String actionName){
		ArrayList<WAVEIANInterface> ianItems = new ArrayList<WAVEIANInterface>();
		ArrayList<DASDVolume> volList = new ArrayList<DASDVolume>();
		for (DASDVolume vol : suggestedVolList) {
			if (vol.hasIAN()) {
				ianItems.add(vol);
			} else {
				volList.add(vol);
			}
		}
		if (ianItems.size() > 0) {
			// shouldRunAction is read right after the frame is shown and made modal, so the result
			// depends on the frame having recorded the user's choice by then.
			IanMultipleFrame frm = new IanMultipleFrame(ianItems, actionName, WAVEObjectChangeDescriptor.OBJECT_TYPE_DASD_VOLUME);
			frm.setVisible(true);
			frm.setModal(true);
			// Declining keeps the volumes without an IAN runnable; only when there are none does
			// null tell the caller to stop without a message.
			if (!frm.shouldRunAction) {
				if (volList.size() == 0) {
					return null;
				} else {
					return volList;
				}
			}
			// Each returned item is cast back to DASDVolume, so getInterfaces must yield only
			// DASDVolume objects; the items passed in were all DASDVolume.
			for (WAVEIANInterface item : frm.getInterfaces()) {
				volList.add((DASDVolume) item);
			}
		}
		// With no IAN volumes at all, the frame is never shown and the result is a new list
		// holding the input volumes in the same order.
		return volList;
	}

}
