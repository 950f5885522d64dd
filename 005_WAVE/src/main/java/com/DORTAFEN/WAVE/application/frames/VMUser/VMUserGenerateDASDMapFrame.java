package com.DORTAFEN.WAVE.application.frames.VMUser;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestQueryVMProfileDetails;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitSRF;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Dirmaint.DIRMAINTLink;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.DASDVolume;
import com.DORTAFEN.WAVE.VM.objects.descriptors.DASDConnectionDescriptor;
import com.DORTAFEN.WAVE.VM.objects.zVMFCPConnection;
import com.DORTAFEN.WAVE.VM.objects.zVMprofile;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.frames.WAVE.WAVEDASDToUserMapFrame;
import com.DORTAFEN.WAVE.application.frames.WAVEDialogFrame;
import com.DORTAFEN.WAVE.application.utils.WaveSwingUtilities;
import com.DORTAFEN.WAVE.managers.VMProfileManager;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.WindowConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class VMUserGenerateDASDMapFrame extends WAVEDialogFrame {
	private static final long	serialVersionUID	= 1L;

	// Disk object types
	private static final int	TYPE_MDISK			= 0;
	private static final int	TYPE_DEVNO			= 1;
	private static final int	TYPE_DEDICATED		= 2;

	List<zVMuser>				userList;
	JCheckBox					includeIBMSMs		= new JCheckBox("Include IBM Service Machines");
	JButton						goButton;

	public VMUserGenerateDASDMapFrame(List<zVMuser> userList) {
		super(null, "Generate Disk Storage Map", 300, 200, true);
		this.setMinimumSize(new Dimension(300, 200));
		this.userList = userList;
		// Set window close action
		this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		// Set the text for the status bar in the dialog frame
		this.setProgressText("Waiting for user input");
		this.initialize();
	}

	private void initialize() {
		//main panel
		JPanel optionPanel = new JPanel(new GridLayout(2, 1));
		optionPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Options"));

		// Build the options panel
		optionPanel.add(this.includeIBMSMs);

		// Add the main panel
		this.getContentPane().add(optionPanel);

		// Build the Go button
		this.goButton = new JButton(new AbstractAction("Go"){
			private static final long	serialVersionUID	= 1L;

			@Override
			public void actionPerformed(final ActionEvent arg0) {
				// The directory queries and submitAndWait block, so they run on their own thread
				// rather than on the thread that delivered the button press.
				Thread getUserDetsTh = new Thread("Get user details"){
					@Override
					public void run() {
						// Disable the go button and the options
						setIncludeIBMSMsEnable(false);
						setGoButtonEnable(false);
						// Initialise the progress bar incrementation value
						int incPerUser = VMUserGenerateDASDMapFrame.this.userList.size() > 0 ? 80 / VMUserGenerateDASDMapFrame.this.userList.size() : 80;
						boolean userDetailsOK = true; // To indicate if user detail retrival was all OK
						HashMap<zVMuser, List<String>> userDetMap = new HashMap<zVMuser, List<String>>();
						HashMap<String, List<String>> userNameDetMap = new HashMap<String, List<String>>();
						HashMap<String, List<String>> profileDetMap = new HashMap<String, List<String>>();
						Iterator<zVMuser> userI = VMUserGenerateDASDMapFrame.this.userList.iterator();
						//Start a loop through the list of users and retrieve their directory entries
						while(userI.hasNext() && VMUserGenerateDASDMapFrame.this.isVisible()) {
							zVMuser tmpUser = userI.next();
							// Set the progress text
							VMUserGenerateDASDMapFrame.this.setProgressText("Retrieving user directory for " + tmpUser.getName() + "...");
							// Retrieve the user details
							List<String> userDets = null;
							HashMap<String, List<String>> direcotry = tmpUser.getUserDirectoryWithProfile();
							if(direcotry != null) {
								userDets = direcotry.get("directory");
							}
							// One user with no directory lines aborts the whole run and ends in
							// the error dialog.
							if(userDets == null || userDets.size() == 0) {
								// Could not get details for one of the users - stop this function and report failure
								userDetailsOK = false;
								break; // breaks the while loop
							}
							// Check if we can continue
							if(!userDetailsOK) {
								break; // breaks the while loop
							}
							// Look for include and suconfig statement form the profile based on the system affinity
							String subconfigToLocate = "";
							boolean shouldRemoveLine = false;
							String profileToAdd = "";
							// Go through every line of the directory entry, dropping the lines of subconfigs for other systems and collecting included profiles
							Iterator<String> detI = userDets.iterator();
							while(detI.hasNext() && userDetailsOK) {
								String tmpDirEntry = detI.next();
								tmpDirEntry = tmpDirEntry.toUpperCase().trim();
								tmpDirEntry = WAVEstr.clean(tmpDirEntry);
								String[] dirEntryParts = tmpDirEntry.split(" ");
								// While the flag is set, every line up to the next SUBCONFIG is
								// removed from the list itself.
								if(shouldRemoveLine && !tmpDirEntry.startsWith("SUBCONFIG")) {
									detI.remove();
									continue;
								}
								else if(tmpDirEntry.startsWith("BUILD")) {
									// Found new BUILD statement
									String configForsys = dirEntryParts[2];
									if(configForsys.equals("*")) {
										configForsys = tmpUser.getSystem().getName();
									}
									String configID = dirEntryParts[5];
									if(configForsys.equals(tmpUser.getSystem().getName())) {
										subconfigToLocate = configID;
									}
								}
								else if(tmpDirEntry.startsWith("SUBCONFIG")) {
									if(dirEntryParts[1].equals(subconfigToLocate)) {
										shouldRemoveLine = false;
									}
									else {
										shouldRemoveLine = true; // subconfig of another system - drop the following lines
									}
								}
								else if(tmpDirEntry.startsWith("I") && "INCLUDE".startsWith(tmpDirEntry.split(" ")[0])) {
									// Each INCLUDE adds half this user's share, e.g. 13 of 26. The
									// other half is added after the entry is stored.
									VMUserGenerateDASDMapFrame.this.incrementProgressBar(incPerUser / 2);
									// Retrieve this profile information
									String profileName = dirEntryParts[1];
									List<String> profileDets = new ArrayList<String>();
									// Profiles are cached by name so each is fetched once across
									// all users.
									if(profileDetMap.containsKey(profileName)) {
										profileDets = profileDetMap.get(profileName);
									}
									else {
										VMUserGenerateDASDMapFrame.this.setProgressText("Retrieving Profile " + profileName + "...");
										// The profile manager is tried first. The SRF query is
										// used only when it returns no profile.
										zVMprofile tmpProfile = VMProfileManager.getInstance().getProfile(tmpUser.getSystem().getName(), profileName);
										List<String> tmpProfileDets = null;
										if(tmpProfile != null) {
											tmpProfileDets = tmpProfile.getDirectoryEntry();
										}
										else {
											// Profile manager failed
											// Query the SRF for the profile
											BTSWorkunitSRF workunit = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getClient(), "Query z/VM Profile");
											BTSSRFRequestQueryVMProfileDetails reqProf = new BTSSRFRequestQueryVMProfileDetails(tmpUser.getSystem().getName(), profileName,
													workunit);
											workunit.addRequest(reqProf);
											UnifiedExternalReturnObject<Object> retProf = WAVEBTSConnectionManager.getInstance()
													.submitAndWait(workunit);
											if(!retProf.isEndedOK()) {
												// Error retrieving details for the profile - stop the process now
												userDetailsOK = false;
												// This leaves only the line loop. The check after it
												// carries the failure to the user loop.
												break; // breaks the detail loop
											}
											// The SRF request is expected to return the profile's
											// directory lines as a List of String.
											tmpProfileDets = (List<String>) retProf.getReturnData();
										}
										// Check that the profile details is OK - if not stop the loop and inform the user that an error occurred
										if(tmpProfileDets == null || tmpProfileDets.size() == 0) {
											// Error retrieving details for the profile - stop the process now
											userDetailsOK = false;
											break; // breaks the detail loop
										}
										profileDets.addAll(tmpProfileDets);
									}
									// add profile details to the list of profile details
									profileDetMap.put(profileName, profileDets);
									// Make a note of the last profile included
									profileToAdd = profileName;
								}
							}
							if(!userDetailsOK) {
								break; // breaks the while loop
							}
							// Add the profile details to the end of the user details if a profile was included
							if(profileToAdd.length() > 0) {
								userDets.addAll(profileDetMap.get(profileToAdd));
							}
							// Store the details for future use
							userDetMap.put(tmpUser, userDets);
							userNameDetMap.put(tmpUser.getSystem().getName() + "." + tmpUser.getName(), userDets);
							// If a profile was included, half of the progress for this user was already counted
							if(profileToAdd.length() > 0) {
								VMUserGenerateDASDMapFrame.this.incrementProgressBar(incPerUser / 2);
							}
							else {
								VMUserGenerateDASDMapFrame.this.incrementProgressBar(incPerUser);
							}
						}
						// Check that the user details were all downloaded OK
						if(userDetailsOK) {
							// Now we know that we have all the user details, build the map!
							VMUserGenerateDASDMapFrame.this.setProgressText("Building Map...");
							//Set up variables that will be used by all node creation
							List<DASDConnectionDescriptor> dasdConnDescList = new ArrayList<DASDConnectionDescriptor>();
							List<DIRMAINTLink> linkList = new ArrayList<DIRMAINTLink>();
							List<zVMFCPConnection> fcpConnList = new ArrayList<zVMFCPConnection>();
							// First of all we need to resolve the links and add the details from foreign machines
							// Continue to search the user details for links and retrieve more details for target users until we have no more 
							VMUserGenerateDASDMapFrame.this.setProgressText("Resolving Links and profiles...");
							// The number of passes is not known, so the bar scrolls instead of
							// counting.
							VMUserGenerateDASDMapFrame.this.startProgressBarContinuousScrolling();
							// LINK lines are removed once handled. New target users are added only
							// after the scan over userDetMap finishes, so the next pass scans them
							// without disturbing an open iterator. The loop ends on a pass that
							// finds no LINK line.
							boolean linksFound = true;
							while(linksFound && VMUserGenerateDASDMapFrame.this.isVisible()) {
								linksFound = false;
								Iterator<Entry<zVMuser, List<String>>> userDetI = userDetMap.entrySet().iterator();
								while(userDetI.hasNext()) {
									Entry<zVMuser, List<String>> entry = userDetI.next();
									zVMuser tmpUser = entry.getKey();
									// define the current affinity to the system that the user is on
									String currSYSAFFIN = tmpUser.getSystem().getName();
									List<String> userDets = entry.getValue();
									Iterator<String> detI = userDets.iterator();
									while(detI.hasNext()) {
										String tmpDirEntry = detI.next();
										tmpDirEntry = tmpDirEntry.trim();
										tmpDirEntry = WAVEstr.clean(tmpDirEntry);
										String[] dirEntryParts = tmpDirEntry.split(" ");
										// SYSAFFIN switches which system the following statements
										// apply to. Only statements under the user's own system
										// are used below.
										if(tmpDirEntry.startsWith("SYS") && "SYSAFFIN".startsWith(tmpDirEntry.split(" ")[0])) {
											if(dirEntryParts.length == 2) {
												String newSYSAFFIN = dirEntryParts[1].trim();
												// If we have a new SYSAFFIN - switch the current affinity
												if(!newSYSAFFIN.equals(currSYSAFFIN)) {
													currSYSAFFIN = newSYSAFFIN;
												}
											}
										}
										else if(tmpDirEntry.startsWith("L") && "LINK".startsWith(tmpDirEntry.split(" ")[0])) {
											if(currSYSAFFIN.equalsIgnoreCase(tmpUser.getSystem().getName())) {
												// Found a "Link" statement for the current SYSAFFIN target
												linksFound = true;
												String targetUserName = dirEntryParts[1];
												// A "*" target names the user itself. No link is
												// recorded, but the line is still removed.
												if(!targetUserName.equals("*")) {
													zVMuser targetUser = tmpUser.getSystem().getzVMuserByName(targetUserName);
													boolean shouldAddLink = true;
													if(targetUser != null) {
														if(targetUser.isSystemUser() && !VMUserGenerateDASDMapFrame.this.includeIBMSMs.isSelected()) {
															// Ignore this objects
															shouldAddLink = false;
														}
													}
													else {
														// Target user is not valid - don't bother adding it.
														shouldAddLink = false;
													}
													if(shouldAddLink) {
														// Make a new link statement that we can use later and add it to the list of links
														String targetVDEV = dirEntryParts[2];
														String sourceVDEV = dirEntryParts[3];
														// Target IDs are built as system.user, e.g.
														// "SYS1.LINUX01", and split on the first '.' below.
														DIRMAINTLink tmpLink = new DIRMAINTLink(tmpUser.getID(), tmpUser.getSystem().getName() + "." + targetUserName, targetVDEV, sourceVDEV);
														// Add this link to the list of links
														linkList.add(tmpLink);
													}
												}
												// We don't want to process the statement twice so remove it from the list
												detI.remove();
											}
										}
									}
								}
								// For every link, find the details of the target user
								Iterator<DIRMAINTLink> linkI = linkList.iterator();
								// linkList grows on every pass. Links whose target is already in
								// userNameDetMap are skipped.
								while(linkI.hasNext() && VMUserGenerateDASDMapFrame.this.isVisible()) {
									DIRMAINTLink tmpLink = linkI.next();
									if(!userNameDetMap.containsKey(tmpLink.getTargetUserID())) {
										// we need to get the user detail for this link
										String targetGuestSystemName = tmpLink.getTargetUserID().substring(0, tmpLink.getTargetUserID().indexOf('.'));
										zVMsystem targetSys = zVMsystemManager.getInstance().getSystemByName(targetGuestSystemName);
										zVMuser tmpTargetUser = targetSys.getzVMUserByID(tmpLink.getTargetUserID());
										VMUserGenerateDASDMapFrame.this.setProgressText("Resolving Links (Retrieving directory entry for " + tmpTargetUser.getName() + ")...");
										List<String> userDets = null;
										HashMap<String, List<String>> direcotry = tmpTargetUser.getUserDirectoryWithProfile();
										if(direcotry != null) {
											userDets = direcotry.get("directory");
										}
										if(userDets == null) {
											userDets = new ArrayList<String>();
										}
										// Add the details to the maps
										userDetMap.put(tmpTargetUser, userDets);
										userNameDetMap.put(tmpLink.getTargetUserID(), userDets);
									}
								}
							}
							VMUserGenerateDASDMapFrame.this.stopProgressBarContinuousScrolling();
							//Set the progress
							VMUserGenerateDASDMapFrame.this.setProgressText("Building map...");
							// Link resolution has no measured progress, so the bar jumps straight
							// to 80 when it ends.
							VMUserGenerateDASDMapFrame.this.setProgressBarValue(80);
							// Parse the directory entries to determine the DASD in all the entries
							boolean foundInternalSYSAFFIN = false;
							boolean foundIdentity = false;
							Iterator<Entry<zVMuser, List<String>>> userDetI = userDetMap.entrySet().iterator();
							while(userDetI.hasNext() && VMUserGenerateDASDMapFrame.this.isVisible()) {
								Entry<zVMuser, List<String>> entry = userDetI.next();
								zVMuser tmpUser = entry.getKey();
								if(tmpUser.hasInternalSYSAFFIN()) {
									foundInternalSYSAFFIN = true;
								}
								if(tmpUser.isIdentity()) {
									foundIdentity = true;
								}
								// define the current affinity to the system that the user is on
								String currSYSAFFIN = tmpUser.getSystem().getName();
								List<String> userDets = entry.getValue();
								Iterator<String> detI = userDets.iterator();
								while(detI.hasNext()) {
									String tmpDirEntry = detI.next();
									tmpDirEntry = tmpDirEntry.toUpperCase().trim();
									tmpDirEntry = WAVEstr.clean(tmpDirEntry);
									String[] dirEntryParts = tmpDirEntry.split(" ");
									// The DASD volume used by this statement, if any
									DASDVolume tmpVolume = null;
									String tmpVolserVDEV = "";
									// MDISKs on a named volume keep this default type.
									int type = TYPE_DEVNO;
									if(tmpDirEntry.startsWith("SYS") && "SYSAFFIN".startsWith(tmpDirEntry.split(" ")[0])) {
										if(dirEntryParts.length == 2) {
											String newSYSAFFIN = dirEntryParts[1].trim();
											// If we have a new SYSAFFIN - switch the current affinity
											if(!newSYSAFFIN.equals(currSYSAFFIN)) {
												currSYSAFFIN = newSYSAFFIN;
											}
										}
									}
									else if(tmpDirEntry.startsWith("M") && "MDISK".startsWith(tmpDirEntry.split(" ")[0])) {
										if(currSYSAFFIN.equalsIgnoreCase(tmpUser.getSystem().getName())) {
											tmpVolserVDEV = dirEntryParts[1];
											// "MDISK vdev type DEVNO rdev ..." names a real device
											// at token 4. Otherwise token 5 is the volume label,
											// as in "MDISK 0191 3390 100 50 VOL001 MR".
											if(dirEntryParts[3].equals("DEVNO")) {
												String tmpRDEV = dirEntryParts[4];
												// We need to search our known volumes to find the matching RDEV
												Iterator<DASDVolume> volI = tmpUser.getSystem().getDASDVolumeList().iterator();
												// The loop does not stop at a match, so the last
												// volume with the address wins.
												while(volI.hasNext()) {
													DASDVolume tmpDEVNOVolume = volI.next();
													if(tmpDEVNOVolume.getVolumeRealDeviceAddress().equals(tmpRDEV)) {
														tmpVolume = tmpDEVNOVolume;
														type = TYPE_DEDICATED;
													}
												}
											}
											else {
												String tmpVolserName = dirEntryParts[5];
												tmpVolume = tmpUser.getSystem().getDASDVolumeByName(tmpVolserName);
											}
										}
									}
									else if(tmpDirEntry.startsWith("D") && "DEDICATE".startsWith(tmpDirEntry.split(" ")[0])) {
										if(currSYSAFFIN.equalsIgnoreCase(tmpUser.getSystem().getName())) {
											tmpVolserVDEV = dirEntryParts[1];
											String tmpRDEV = dirEntryParts[2];
											// We need to search our known volumes to find the matching RDEV
											Iterator<DASDVolume> volI = tmpUser.getSystem().getDASDVolumeList().iterator();
											while(volI.hasNext()) {
												DASDVolume tmpDEDVol = volI.next();
												if(tmpDEDVol.getVolumeRealDeviceAddress().equals(tmpRDEV)) {
													tmpVolume = tmpDEDVol;
													type = 3;
												}
											}
										}
									}
									// If we found a volume, add the connection to the volume
									if(tmpVolume != null) {
										DASDConnectionDescriptor newDesc = new DASDConnectionDescriptor(tmpUser, tmpVolume, type);
										dasdConnDescList.add(newDesc);
										// Now go through the list of links and see which ones use this volume for resolution
										Iterator<DIRMAINTLink> linkI = linkList.iterator();
										while(linkI.hasNext()) {
											DIRMAINTLink tmpLink = linkI.next();
											if(tmpLink.getTargetUserID().equals(tmpUser.getSystem().getName() + "." + tmpUser.getName()) && tmpLink.getTargetVDEV().equals(tmpVolserVDEV)) {
												tmpLink.setTargetVolume(tmpVolume);
											}
										}
									}
								}
							}
							// We need to add all FCP connections to the user
							Iterator<zVMuser> userFCPConnI = VMUserGenerateDASDMapFrame.this.userList.iterator();
							while(userFCPConnI.hasNext()) {
								zVMuser currFCPUser = userFCPConnI.next();
								List<zVMFCPConnection> connList = currFCPUser.getFCPConnections();
								if(connList != null) {
									fcpConnList.addAll(connList);
								}
							}
							if(VMUserGenerateDASDMapFrame.this.isVisible()) {
								VMUserGenerateDASDMapFrame.this.setProgressBarValue(100);
								// The dialog is closed before the map opens. userList stays
								// reachable through the outer instance.
								VMUserGenerateDASDMapFrame.this.dispose();
								// Copies are needed because the flags above are reassigned and an
								// inner class may only capture final locals.
								final boolean foundInternalSYSAFFINFinal = foundInternalSYSAFFIN;
								final boolean foundIdentityFinal = foundIdentity;
								Runnable runnable = new Runnable(){
									@Override
									public void run() {
										WAVEDASDToUserMapFrame frame = new WAVEDASDToUserMapFrame(dasdConnDescList, linkList, fcpConnList, foundInternalSYSAFFINFinal,
												foundIdentityFinal);
										StringBuffer finalTitle = new StringBuffer("Disk Storage Map View for ");
										// The title lists at most 5 names, e.g. 7 users give
										// "A,B,C,D,E and 2 more".
										int topBoundry = VMUserGenerateDASDMapFrame.this.userList.size();
										if(VMUserGenerateDASDMapFrame.this.userList.size() > 5) {
											topBoundry = 5;
										}
										for(int i = 0; i < topBoundry; i++) {
											zVMuser tmpUser = VMUserGenerateDASDMapFrame.this.userList.get(i);
											finalTitle.append(tmpUser.getName());
											if(i + 1 < topBoundry) {
												finalTitle.append(",");
											}
										}
										if(VMUserGenerateDASDMapFrame.this.userList.size() > 5) {
											finalTitle.append(" and " + (VMUserGenerateDASDMapFrame.this.userList.size() - 5) + " more");
										}
										frame.setTitle(finalTitle.toString());
										frame.setVisible(true);
										// Trigger interactive layout
										frame.getDASDMapView().doInteractiveLayout();
										// Highlight the initial user's of interest
										frame.getDASDMapView().highlightObjects(VMUserGenerateDASDMapFrame.this.userList);
									}
								};
								// This thread is the worker, so building and showing the map frame
								// is handed to invokeNowOrLater.
								WaveSwingUtilities.invokeNowOrLater(runnable);
							}
						}
						else {
							// Something went wrong with the retrieval of the user information, inform the user
							VMUserGenerateDASDMapFrame.this.dispose();
							JOptionPane.showMessageDialog(VMUserGenerateDASDMapFrame.this, "Error retrieving Information form the z/VM System", "API Error", JOptionPane.ERROR_MESSAGE);
						}
					}
				};
				getUserDetsTh.start();
			}
		});
		this.addButton(this.goButton);
		this.addButton(new JButton(new AbstractAction("Cancel"){
			private static final long	serialVersionUID	= 1L;

			@Override
			public void actionPerformed(final ActionEvent arg0) {
				VMUserGenerateDASDMapFrame.this.dispose();
			}

		}));
		// Users who hide IBM machines start with the option unchecked.
		if(WAVEvariables.getInstance().getCurrWAVEUser().isHidingIBMMachine()) {
			this.includeIBMSMs.setSelected(false);
			this.setIncludeIBMSMsSelected(false);
		}
	}

	/**
	 * Called from the worker thread, so the change is passed to invokeNowOrLater rather than made
	 * directly.
	 */
	private void setIncludeIBMSMsEnable(final boolean enable) {
		Runnable runnable = new Runnable(){
			@Override
			public void run() {
				VMUserGenerateDASDMapFrame.this.includeIBMSMs.setEnabled(enable);
			}
		};
		WaveSwingUtilities.invokeNowOrLater(runnable);
	}

	private void setIncludeIBMSMsSelected(final boolean selected) {
		Runnable runnable = new Runnable(){
			@Override
			public void run() {
				VMUserGenerateDASDMapFrame.this.includeIBMSMs.setSelected(selected);
			}
		};
		WaveSwingUtilities.invokeNowOrLater(runnable);
	}

	/**
	 * Also called from the worker thread to block a second run while one is in progress.
	 */
	private void setGoButtonEnable(final boolean enable) {
		Runnable runnable = new Runnable(){
			@Override
			public void run() {
				VMUserGenerateDASDMapFrame.this.goButton.setEnabled(enable);
			}
		};
		WaveSwingUtilities.invokeNowOrLater(runnable);
	}
}
