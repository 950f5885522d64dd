/*
 * Handles mouse input on the attention-required table. A left double-click navigates to the
 * flagged object, and the popup trigger opens a context menu of severity and ignore actions for
 * the selected entries. Both paths convert view rows to model rows and use the model index as a
 * position in WAVEAttentionRequiredManager's entry list. Navigation reads the entry's system, type
 * and name properties and resolves the object against the currently selected system. It then
 * switches the main frame's tabs to the matching view and flags the object there; entries from
 * another system get limited handling or a warning.
 */
package com.DORTAFEN.WAVE.application.subclasses.MouseAdapters;

import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.VM.RealDevice.DevicePool;
import com.DORTAFEN.WAVE.VM.RealDevice.DevicePoolManager;
import com.DORTAFEN.WAVE.VM.RealDevice.RealDevice;
import com.DORTAFEN.WAVE.VM.RealDevice.RealDeviceManager;
import com.DORTAFEN.WAVE.VM.objects.DASDGroup;
import com.DORTAFEN.WAVE.VM.objects.DASDVolume;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.zVMVirtualNetwork;
import com.DORTAFEN.WAVE.VM.objects.zVMCPC;
import com.DORTAFEN.WAVE.VM.objects.zVMPrototype;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.MainApplicationFrame;
import com.DORTAFEN.WAVE.application.RalroTro.views.TSAbstractView;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.actions.AttentionRequiredActions.ResetIgnoredObjectsAction;
import com.DORTAFEN.WAVE.application.actions.AttentionRequiredActions.ResetUserSeveritiesAction;
import com.DORTAFEN.WAVE.application.actions.AttentionRequiredActions.ToggleIgnoreStatusAction;
import com.DORTAFEN.WAVE.application.actions.AttentionRequiredActions.UpdateUserSeveritiesAction;
import com.DORTAFEN.WAVE.application.frames.VMDASD.DASDViewPanel;
import com.DORTAFEN.WAVE.application.managers.WAVEAttentionRequiredManager;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.managers.WAVEVirtualNetworkSegmentManager;
import com.DORTAFEN.WAVE.objects.VirtualNetworkSegment.WAVEVirtualNetworkSegment;
import com.DORTAFEN.WAVE.objects.WAVEAttentionRequiredEntry;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

@Copyright("Licensed Materials - Property of Example Corp. (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class WAVEAttentionRequiredMouseAdapter extends MouseAdapter {

	/**
	 * Table given at construction; only the double-click path uses it, while the popup handlers
	 * take the table from the event source.
	 */
	JTable table;

	public WAVEAttentionRequiredMouseAdapter(JTable table) {
		this.table = table;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		super.mouseClicked(e);
		// 2 Clicks
		// Left mouse button
		if ((e.getClickCount() >= 2) && (e.getButton() == MouseEvent.BUTTON1)) {

			int viewRow = table.rowAtPoint(e.getPoint());
			// A click below the last row gives -1, so the handler does nothing.
			if (viewRow < 0) {
				return;
			}
			// The row is converted first because the table may be sorted or filtered; the model
			// index is then used directly as a position in the manager's entry list.
			int row = table.convertRowIndexToModel(viewRow);

			WAVEAttentionRequiredEntry tmpEntry = WAVEAttentionRequiredManager
					.getInstance().getEntryList().get(row);
			
			
			// The full navigation path runs only when a system is selected and the entry's system
			// property equals that system's name. Otherwise the else branch handles the few types
			// that can be shown across systems.
			if ((WAVEvariables.getInstance().getCurrSelectedSystem()!=null) && (tmpEntry.getPropertyValue("WAVE_Attention_Required_Object_System"))
					.equals(WAVEvariables.getInstance().getCurrSelectedSystem().getName())) {
				
				String objectName = tmpEntry
						.getPropertyValue("WAVE_Attention_Required_Object_Name");
				String objectType = tmpEntry
						.getPropertyValue("WAVE_Attention_Required_Object_Type");

				if (!objectType.equals("zVMLAN")) {
					if (objectType.equals("zVMVSwitch")) {

					}
				}

				Object tmpObj = null;

				if (objectType.equals("zVMRealDevice")) {
					// Real devices are looked up by an ID made of the system name, a dot and the
					// object name; for example, system SYS1 and name 0A00 give SYS1.0A00.
					tmpObj = RealDeviceManager.getInstance().getRealDeviceByID((WAVEvariables.getInstance().getCurrSelectedSystem().getName()+ "." +objectName));
				} else {
					// Any other type is resolved by type and name on the selected system; a null
					// result ends the handler with no message.
					tmpObj = WAVEvariables.getInstance().getCurrSelectedSystem().getzVMObjectByTypeAndName(objectType, objectName);
				}

				if (tmpObj != null) {
					// tmpView holds the view that will receive the flag; any branch that leaves it
					// null (CPC, system, or an unmatched type) ends with no highlight.
					TSAbstractView tmpView = null;

					if ((tmpObj instanceof zVMCPC) || (tmpObj instanceof zVMsystem)) {
						// Do nothing for CPC or System
					} else if (tmpObj instanceof zVMuser) {
						// The branches use fixed tab indices in the current-system tab pane: 0
						// with the CMS user view, 1 with the network view, 2 with the prototype
						// view and 3 with the DASD panel.
						int tabToSwitchTo = 0;
						tmpView = MainApplicationFrame.getInstance()
								.getCMSUserView();

						zVMuser tmpUser = (zVMuser) tmpObj;
						// Only guests with at least one connection get a choice. YES_OPTION is the
						// first option, Network Viewer; any other answer, including closing the
						// dialog, keeps tab 0 and the CMS user view.
						if (tmpUser.getAllUserConnections().size() > 0) {

							String[] options = { "Network Viewer",
									"z/VM Guest Group Viewer" };

							int res = JOptionPane
									.showOptionDialog(
											null,
											"The selected z/VM Guest appears in the Network Viewer.  Please choose a view to switch to.",
											"Select Viewer",
											JOptionPane.YES_NO_OPTION,
											JOptionPane.INFORMATION_MESSAGE, null,
											options, "Network Viewer");

							if (res == JOptionPane.YES_OPTION) { // Network
								tabToSwitchTo = 1;
								tmpView = MainApplicationFrame.getInstance()
										.getNetworkView();
							}
						}

						MainApplicationFrame.getInstance()
								.getCurrSysTabPane()
								.setSelectedIndex(tabToSwitchTo);
					} else if (tmpObj instanceof zVMPrototype) {
						MainApplicationFrame.getInstance().getCurrSysTabPane()
								.setSelectedIndex(2);
						tmpView = MainApplicationFrame.getInstance()
								.getPrototypeView();
					} else if (tmpObj instanceof zVMVirtualNetwork) {
						MainApplicationFrame.getInstance().getCurrSysTabPane()
								.setSelectedIndex(1);
						tmpView = MainApplicationFrame.getInstance()
								.getNetworkView();
					} else if (tmpObj instanceof DASDGroup) {
						// The DASD tab must be selected before getSelectedComponent so that the
						// cast to DASDViewPanel receives that panel; its inner tab 1 holds the
						// group view.
						MainApplicationFrame.getInstance().getCurrSysTabPane()
								.setSelectedIndex(3);
						DASDViewPanel tmpPanel = (DASDViewPanel) MainApplicationFrame
								.getInstance().getCurrSysTabPane()
								.getSelectedComponent();
						tmpPanel.getTabbedPane().setSelectedIndex(1);
						tmpView = tmpPanel.getDASDGroupView();
					} else if (tmpObj instanceof DASDVolume) {
						MainApplicationFrame.getInstance().getCurrSysTabPane()
								.setSelectedIndex(3);
						DASDViewPanel tmpPanel = (DASDViewPanel) MainApplicationFrame
								.getInstance().getCurrSysTabPane()
								.getSelectedComponent();
						// Inner tab 2 of the DASD panel holds the volume view.
						tmpPanel.getTabbedPane().setSelectedIndex(2);
						tmpView = tmpPanel.getDASDVolumeView();
					} else if (tmpObj instanceof RealDevice) {
						RealDevice tmpRealDev = (RealDevice) tmpObj;
						// DASD real devices are shown through their mapped volume in the DASD
						// panel, and other real devices through their device pool in the network
						// view.
						if (tmpRealDev.getUniqueIDInfo().getDeviceType().equals("DASD")) {
							// Only site level administrators can go to the DASD Viewer
							if (WAVEvariables.getInstance().getCurrWAVEUser().isSiteLevelAdmin()) {
								MainApplicationFrame.getInstance().getCurrSysTabPane().setSelectedIndex(3);
								DASDViewPanel tmpPanel = (DASDViewPanel) MainApplicationFrame.getInstance().getCurrSysTabPane().getSelectedComponent();
								tmpPanel.getTabbedPane().setSelectedIndex(2);
								tmpView = tmpPanel.getDASDVolumeView();
								
								// Find the DASD Volume mapped to the real device's address
								List<DASDVolume> volList = tmpRealDev.getSystem().getDASDVolumeList();
								Iterator<DASDVolume> volI = volList.iterator();
								while(volI.hasNext()) {
									DASDVolume tmpVol = volI.next();
									// The first volume whose real device address equals the
									// device's address replaces tmpObj. If none matches, the
									// RealDevice itself is flagged in the volume view.
									if ((tmpVol.getVolumeRealDeviceAddress().equals(tmpRealDev.getAddress())))
									{
										tmpObj = tmpVol;
										JOptionPane.showMessageDialog(null, GlobalProductName.productShortName + " will highlight the DASD Volume mapped to this Real Device", "Alternate Attention Required Object", JOptionPane.INFORMATION_MESSAGE);
										break;
									}
								}
							}
							else
							{
								// Users who are not site level admins get neither navigation nor a
								// message for DASD real devices.
								return;
							}
						}
						else
						{
							// If it is not a DASD device, then highlight the Device Pool in the Network View - Current System Tab
							MainApplicationFrame.getInstance().getCurrSysTabPane().setSelectedIndex(1);
							tmpView = MainApplicationFrame.getInstance().getNetworkView();
							
							// Get Device Pool and highlight it							
							DevicePool tmpDevPool = DevicePoolManager.getInstance().getDevicePoolByID(tmpRealDev.getUniqueIDInfo().getDevicePoolID());
							// If no pool has the device's pool ID, the RealDevice itself is
							// flagged in the network view without a message.
							if (tmpDevPool!=null)
							{
								tmpObj = tmpDevPool;
								JOptionPane.showMessageDialog(null, GlobalProductName.productShortName + " will highlight the Device Pool to which this Real Device belongs.", "Alternate Attention Required Object", JOptionPane.INFORMATION_MESSAGE);
							}
						}
					} 

					if (tmpView != null) {
						
						
						// In enterprise mode, any target other than the enterprise view prompts
						// the user to switch the hardware area to tab 0. Answering no only reports
						// that the item was highlighted in the current system viewer.
						if ( !tmpView.equals(MainApplicationFrame.getInstance()
								.getEnterpriseView()) && MainApplicationFrame.getInstance().isEnterpriseMode())
						{
							int res = JOptionPane.showConfirmDialog(null, "Switch to the Current System Viewer?", "Enterprise Viewer Mode", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
							
							if (res == JOptionPane.YES_OPTION) {
								MainApplicationFrame.getInstance().setTabInHardwareArea(0);
							}
							else
							{
								JOptionPane.showMessageDialog(null, "Item was highlighted in the Current System Viewer", "Item Highlighted", JOptionPane.INFORMATION_MESSAGE);
							}
							
															
						}
						// Flagging and the switch to the graph card happen whatever the answer to
						// the enterprise-mode prompt.
						tmpView.markObjectAsFlagged(tmpObj);
						tmpView.setActiveCard("GRAPH_VIEW");
						
					}
				}
				
			}
			else
			{
				// objectFound suppresses the closing warning; every outcome below that flags an
				// object or shows its own message sets it.
				boolean objectFound = false;

				String objectType = tmpEntry
						.getPropertyValue("WAVE_Attention_Required_Object_Type");
				String objectName = tmpEntry
						.getPropertyValue("WAVE_Attention_Required_Object_Name");
				
				// Highlight Virtual Network Segment			
				if (objectType.equals("VNS")) {
					// A segment is flagged only if at least one of its connected networks,
					// identified by the VN_Type and VN_ID keys, exists on the selected system.
					if (WAVEvariables.getInstance().getCurrSelectedSystem()!=null)
					{
						Iterator<WAVEVirtualNetworkSegment> segI = WAVEVirtualNetworkSegmentManager.getInstance().getAllVirtualNetworkSegments().iterator();
						while(segI.hasNext()  && !objectFound)
						{
							WAVEVirtualNetworkSegment tmpSeg = segI.next();
							if (tmpSeg.getName().equals(objectName))
							{
								Iterator<HashMap<String, String>> vnI = tmpSeg.getConnectedVNList().iterator();
								while(vnI.hasNext())
								{
									HashMap<String,String> tmpVNMap = vnI.next();
									String vnType = tmpVNMap.get("VN_Type");
									String vnID = tmpVNMap.get("VN_ID");
									
									zVMVirtualNetwork tmpVNObject = WAVEvariables.getInstance().getCurrSelectedSystem().getVirtualNetworkByID(vnType, vnID);
									
									if (tmpVNObject!=null)
									{
										objectFound=true;									
										MainApplicationFrame.getInstance().getNetworkView().markObjectAsFlagged(tmpSeg);
										// This break leaves only the inner loop; the outer loop
										// then stops because objectFound is true.
										break;
									}
									
								}
							}
						}

					}					
				}
				
				if (objectType.equals("zVMDevicePool")) {
					if (WAVEvariables.getInstance().getCurrSelectedSystem()!=null)
					{
						// For device pools, the object name is used as the pool ID.
						DevicePool tmpPool = DevicePoolManager.getInstance().getDevicePoolByID(objectName);
						if (tmpPool!=null)
						{
							zVMsystem currSelectedSys = WAVEvariables.getInstance().getCurrSelectedSystem();
							// A pool associated with the selected system is flagged in the network
							// view only for the OSA or HIPER types. Other types, and pools not
							// associated with the system, get a warning instead.
							if (tmpPool.getAssociatedSystemList().contains(currSelectedSys)){
								
								if ((tmpPool.getType().equals("OSA")) || (tmpPool.getType().equals("HIPER")) )
								{
									objectFound=true;
									MainApplicationFrame.getInstance().getNetworkView().markObjectAsFlagged(tmpPool);
								}
								else
								{
									objectFound=true;
									WAVEapplication.showMsgDialog("Device Pools of type DASD and FCP are not supported for the Hightlight feature.", "Device Pool not Highlighted", JOptionPane.WARNING_MESSAGE);
								}	
							}
							else
							{
								objectFound=true;
								WAVEapplication.showMsgDialog("The selected Device Pool is not associated with the current selected z/VM System." , "Device Pool no Highlighted", JOptionPane.WARNING_MESSAGE);
							}
						}
						
					}
				}
			
				
				// Reached for unresolved segments, unknown pools, a null selected system and every
				// other type from a different system. The message names the entry's system so the
				// user can select it.
				if (!objectFound) {
					WAVEapplication.showMsgDialog(
							"The selected z/VM Object is not visible since it is a part of a different z/VM System than the one currently selected."
									+ "\nIn order to view this attention requiring z/VM Object, select the z/VM System to which it belongs ("										
									+ tmpEntry
											.getPropertyValue("WAVE_Attention_Required_Object_System")
									+ ") "
									+ "from the Hardware Viewer."

					, "z/VM System not selected", JOptionPane.WARNING_MESSAGE);

				}
			}
		}
	}


	@Override
	public void mousePressed(MouseEvent e) {
		// The popup trigger is checked on both press and release because Swing platforms differ in
		// which event carries it.
		if (e.isPopupTrigger()) {


			JTable table = ((JTable) e.getSource());
			if (table.getSelectedRowCount() <= 1) {// if at most one row is
				// selected, select the
				// row under the mouse
				int row = table.rowAtPoint(e.getPoint());
				// Clearing first means that a press below the last row (row -1) leaves nothing
				// selected, so showPopup returns without a menu.
				table.clearSelection();
				if (row >= 0) {
					table.addRowSelectionInterval(row, row);
				}

			}
			this.showPopup(e);
		}
		super.mousePressed(e);
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		if (e.isPopupTrigger()) {
			
			// Same selection handling as mousePressed, since the trigger may arrive on release
			// instead.
			JTable table = ((JTable) e.getSource());
			if (table.getSelectedRowCount() <= 1) {// if at most one row is
				// selected, select the
				// row under the mouse
				int row = table.rowAtPoint(e.getPoint());
				table.clearSelection();
				if (row >= 0) {
					table.addRowSelectionInterval(row, row);
				}

			}
			
			this.showPopup(e);
		}
		super.mouseReleased(e);
	}

	/**
	 * Builds the context menu for the selected entries and shows it only when they share the same
	 * ignore state, judged by the sign of their user severity.
	 */
	private void showPopup(MouseEvent e) {
		JPopupMenu menu = new JPopupMenu();

		JTable table = (JTable) e.getComponent();

		// Get a list of selected items
		int[] rows = table.getSelectedRows();

		if (rows.length == 0)
			return;

		// Entries are collected in selection order, and every action in the menu receives this
		// same list.
		ArrayList<WAVEAttentionRequiredEntry> entriesList = new ArrayList<WAVEAttentionRequiredEntry>();

		// Check if entries are all ignored or all not ignored;
		// if not, do not show the pop up menu
		boolean isAllSameType = true;

		// Get the first row to use as the reference type
		WAVEAttentionRequiredEntry entry = WAVEAttentionRequiredManager
				.getInstance()
				.getEntryList()
				.get(table.convertRowIndexToModel(rows[0]));
		entriesList.add(entry);
		// The first entry sets the reference state: a severity of 0 or more counts as not ignored,
		// so 3 gives checkOver true and -1 gives false.
		boolean checkOver = WAVEconv.str2int(entry
				.getPropertyValue("WAVE_Attention_Required_User_Severity")) >= 0;

		// If there is more than 1 row, go through all of them, and check if they are all the same than the row[0]
		if (rows.length > 1) {
			for (int i = 1; i < rows.length; i++) {
				entry = WAVEAttentionRequiredManager
						.getInstance()
						.getEntryList()
						.get(table.convertRowIndexToModel(rows[i]));
				entriesList.add(entry);
				// With a non-negative reference, any negative later entry breaks uniformity. With
				// a negative reference, only a later entry above zero does, and the loop stops at
				// the first mismatch.
				if (checkOver) {
					if (WAVEconv
							.str2int(
									entry
											.getPropertyValue("WAVE_Attention_Required_User_Severity")) < 0) {
						isAllSameType = false;
						break;
					}
				} else {
					if (WAVEconv
							.str2int(
									entry
											.getPropertyValue("WAVE_Attention_Required_User_Severity")) > 0) {
						isAllSameType = false;
						break;
					}
				}
			}
		}

		UpdateUserSeveritiesAction updateAct = new UpdateUserSeveritiesAction(
				entriesList);
		// The update action is added for every selection, but a mixed selection ends without the
		// menu being shown.
		menu.add(updateAct);

		// If all of them >= 0 then show option to set to ignore
		// If all of them < 0 then show option to set not ignored
		if (isAllSameType) {

			// The toggle's label and icon follow the reference entry's state, which the loop has
			// checked against the other entries.
			if (checkOver) {
				ToggleIgnoreStatusAction ignoreAct = new ToggleIgnoreStatusAction(
						entriesList, "Set objects ignored");
				ignoreAct.putValue(
						Action.SMALL_ICON,
						WAVEImageManager.getInstance().getImageForName(
								"att_req_ignore"));
				menu.add(ignoreAct);
				menu.addSeparator();

			} else {
				ToggleIgnoreStatusAction unignoreAct = new ToggleIgnoreStatusAction(
						entriesList, "Set objects not ignored");
				unignoreAct
						.putValue(
								Action.SMALL_ICON,
								WAVEImageManager
										.getInstance()
										.getImageForName(
												"att_req_unignore"));
				menu.add(unignoreAct);
				menu.addSeparator();
			}
			
			ResetUserSeveritiesAction res=new ResetUserSeveritiesAction(entriesList);
			
			
			menu.add(res);
			
			ResetIgnoredObjectsAction act = new ResetIgnoredObjectsAction(entriesList);
			menu.add(act);
			// The menu appears at the event's coordinates, relative to the clicked component.
			menu.show(e.getComponent(), e.getX(), e.getY());
		}
	}

}
