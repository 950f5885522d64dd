/*
 * Shows one table row per selected guest, with its current online memory, its maximum online
 * memory, an editable total new online memory and a status, and builds one add-memory request per
 * row for the inherited dynamic-add flow. On construction a background thread queries every
 * guest's memory in a single workunit, stores the values in the task properties and hands the
 * cell, selection and status updates to the Swing event thread. Edits to the selection or
 * new-memory columns go through a verifier that rebuilds the per-guest error lists read by
 * getErrorMessage. Those edits, the query thread and system utilization events all recompute an
 * estimated virtual to real ratio per system, which is shown in the west lower panel.
 */
package com.DORTAFEN.WAVE.application.frames.VMUserMultipleTask;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestGuestLinuxAddMemoryDynamically;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestQueryGuestMemory;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitSRF;
import com.DORTAFEN.WAVE.Interface.PropertyValueChangeVerifier;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject;
import com.DORTAFEN.WAVE.VM.objects.descriptors.GuestCurrentMemoryDescripotor;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.managers.WAVEEventManager;
import com.DORTAFEN.WAVE.application.multipleTasks.AbstractMultipleTask;
import com.DORTAFEN.WAVE.application.multipleTasks.MultipleTaskIncreaseMemoryDynamically;
import com.DORTAFEN.WAVE.application.subclasses.Document.LimitedDocument;
import com.DORTAFEN.WAVE.application.subclasses.TableModels.MultipleTaskTableModel;
import com.DORTAFEN.WAVE.application.subclasses.Tables.MultipleTaskTable;
import com.DORTAFEN.WAVE.application.subclasses.factories.WAVETextFieldFactory;
import com.DORTAFEN.WAVE.application.subclasses.panels.SystemV2rTablePanel;
import com.DORTAFEN.WAVE.managers.WAVEParametersManager;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumnModel;

/**
 * Fixes the add type to memory and supplies the memory-specific columns, validation, memory query
 * and request building.
 */
@Copyright("Licensed Materials - Property of Northwind Systems 0000-AA0 (c) Copyright Northwind Systems Corp. 2016  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Systems Corp.")
public class CMSMultipleTaskAddMemoryDynamicallyFrame extends CMSMultipleTaskAddAbstractDynamicallyFrame {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Row statuses for a guest whose storage already equals its maximum online memory; which one
	 * is shown depends on whether the guest's directory holds a COMMAND DEFINE STORAGE statement.
	 */
	private final String NO_STANDBY_RESERVED_MEMORY = "Skipped - Additional memory not set";
	private final String NO_MAX_ONLINE_MEMORY = "Skipped - Maximum memory reached";
	/**
	 * Status strings and their tooltip texts come in pairs, because getToolTipText compares a
	 * row's status with equals before it returns the matching text; a status changed here no
	 * longer gets its tooltip.
	 */
	private final String THE_CURRENT_ONLINE_MEMORY_STATUS = "Skipped - Online Memory not available";
	private final String THE_CURRENT_ONLINE_MEMORY_ARE_NOT_SET = "The Current Online Memory is not available";
	private final String THE_MAX_ONLINE_MEMORY_STATUS = "Skipped - Maximum Online Memory not available";
	private final String THE_MAX_ONLINE_MEMORY_ARE_NOT_SET = "The Maximum Online Memory is not available";
	private final String THE_TOTAL_MEMORY_STATUS = "Skipped - Total New Online Memory is not set";
	private final String THE_TOTAL_MEMORY_ARE_NOT_SET = "The Total New Online Memory is not set";
	private final String THE_TOTAL_NEW_MEMORY_IS_SMALLER_THAN_CURRENT = "The Total New Online Memory value must be greater than the Current Online Memory value";
	private final String THE_TOTAL_NEW_MEMORY_IS_HIGHER_THAN_MEMORY_MAX = "The Total New Online Memory must be less than or equal to the Maximum Online Memory";
	
	
	/**
	 * Message prefixes for getErrorMessage, each followed there by the flattened list of guest
	 * names and a period.
	 */
	private final String CURRENT_MEMORY_NOT_SET = "The Current Memory is not available for ";
	private final String MAX_MEMORY_NOT_SET = "The Maximum Online Memory is not available for ";
	private final String MAX_MEMORY_TOO_BIG = "The Total New Online Memory value must be less than or equal to the Maximum Online Memory value for ";
	private final String MAX_MEMORY_TOO_SMALL = "The Total New Online Memory value must be greater than the Current Online Memory value for ";
	private final String MAX_MEMORY_NO_VALUE = "You must enter a value for the Total New Online Memory for ";

	/**
	 * Model column indices; they must follow the order of the headers added in addColumnsToVector.
	 */
	private final int SELECTED_FOR_RUN_COLUMN_NUMBER = 0;
	private final int GUEST_NAME_COLUMN = 1;
	private final int SYSTEM_NAME_COLUMN = 2;
	private final int MEMORY_CURRENT_ONLINE_COLUMN_NUMBER = 3;
	private final int MEMORY_MAX_ONLINE_COLUMN_NUMBER = 4;
	private final int MEMORY_TOTAL_NEW_ONLINE_COLUMN_NUMBER = 5;
	private final int STATUS_COLUMN_NUMBER = 6;

	
	/**
	 * Per-guest error lists, filled by validateRow, emptied per guest by removeGuestFromErrorList
	 * and read by getErrorMessage; the verifier clears a guest before revalidating it, so a guest
	 * sits in at most one list.
	 */
	private ArrayList<String> guestNamesWithNoCurrnetMemoryRetreived = new ArrayList<String>();
	private ArrayList<String> guestNamesWithNoMaxOnlineMemoryRetreived = new ArrayList<String>();
	private ArrayList<String> guestNamesWithNoTotalMemoryEntered = new ArrayList<String>();
	private ArrayList<String> guestNamesWithSmallerThanCurrentMemeory = new ArrayList<String>();
	private ArrayList<String> guestNamesWithHigerThanMaxMemeory = new ArrayList<String>();
	
	/**
	 * Keyed by guest ID rather than by name; each successful query replaces the whole map instead
	 * of merging into it.
	 */
	private Map<String, GuestCurrentMemoryDescripotor> guestNameToMemoryDescriptorMap = new HashMap<String, GuestCurrentMemoryDescripotor>();
	/**
	 * Per guest ID, whether the directory holds a COMMAND DEFINE STORAGE statement; filled on
	 * first lookup and never cleared here.
	 */
	private Map<String, Boolean> mapIsCommandDefineStorageExistPerGuest = new HashMap<String, Boolean>();

	
	/**
	 * Created lazily by getWestLowerPanel; updateExtraData calls it without a null check, so the
	 * panel must exist before any ratio update.
	 */
	private SystemV2rTablePanel V2Rtable;

	
	/**
	 * Last real and virtual utilization seen for each system; a system with no entry yet counts as
	 * changed, so the first event for each system always triggers a reload.
	 */
	private HashMap<zVMsystem, Integer> previousReal = new HashMap<zVMsystem, Integer>();
	private HashMap<zVMsystem, Integer> previousVirtual = new HashMap<zVMsystem, Integer>();
	/**
	 * Used both for the update text field and for the table cell editor, so both accept at most 7
	 * digits (9,999,999 MB).
	 */
	private final int memFieldSize = 7; 
	

	@Override
	protected String getAddType() {
		return "Memory";
	}

	@Override
	protected boolean getDefaultAddPermision() {
		return WAVEParametersManager.getInstance().getParameterBoolean("Add_Dynamic_Default_Memory_to_Directory");
	}

	@Override
	protected JTextField getUpdateTextField() {
		// we allow up to 7 digits of memory
		return WAVETextFieldFactory.createTextField(memFieldSize, memFieldSize, WAVEstr.NUMS_NO_SPACE);
	}

	/**
	 * The memory query runs asynchronously, so the ratios computed here may come from rows that
	 * are not yet filled; updateExtraData adds a row's change only when both its values are
	 * positive.
	 */
	public CMSMultipleTaskAddMemoryDynamicallyFrame(ImageIcon icon, String title, int width, int height,
			List<zVMuser> list) {
		super(icon, title, width, height, list);
		updateOnlineInformation(true);
		WAVEEventManager.getInstance().registerSystemUtilizationUpdatedComponent(this);
		
		updateAllExtraData();
	}
	
	@Override
	public void dispose() {
		// Unregistering before super.dispose stops the event manager from calling into a disposed
		// frame.
		WAVEEventManager.getInstance().unregisterSystemUtilizationUpdatedComponent(this);
		super.dispose();
	}
	
	@Override
	public void updateSystemUtilization(WAVEObjectChangeDescriptor change) {
		
		// Only systems that own tasks in this frame are handled; events for other systems are
		// ignored.
		Object tmpObj = change.getChangedObject();
		if (tmpObj != null) {
			// we will add just one system so we don't need to loop here
			zVMsystem tmpSys = (zVMsystem) tmpObj;
			// check if system is included in my list
			if (getSystemsFromTask().contains(tmpSys)) {
				boolean realChanged = false;
				boolean virtualChanged = false;
				
				// A real or virtual value that differs from the last one seen marks the system as
				// changed.
				if (previousReal.get(tmpSys) == null || previousReal.get(tmpSys).intValue() != tmpSys.getResourceUtilizationMemoryReal().intValue()) {
					realChanged = true;
				}
				
				if (previousVirtual.get(tmpSys) == null || previousVirtual.get(tmpSys).intValue() != tmpSys.getResourceUtilizationMemoryVirtual().intValue()) {
					virtualChanged = true;
				}
						
				// we're interested just about memory or changes
				if (realChanged || virtualChanged) {
					// also reload the online memory values of the guests on this system
					reloadInformationForSystem(tmpSys);
					
					updateExtraData(tmpSys);
					
					// The values are stored only after the reload, so the next event is compared
					// with the values that caused the last reload.
					previousReal.put(tmpSys, tmpSys.getResourceUtilizationMemoryReal());
					previousVirtual.put(tmpSys, tmpSys.getResourceUtilizationMemoryVirtual());
				} // if the utilization changed
			}
		}
	}
	
	@Override
	protected void registerpropertyValueVerifier() {
		((MultipleTaskTableModel) getTable().getModel())
				.registerpropertyValueVerifier(new PropertyValueChangeVerifier() {
					@Override
					public boolean verifyValue(Object newValue, Object oldValue, int row, int column) {

						// Only the selection and new-memory columns are validated; edits to any
						// other column fall through to true.
						if (column == SELECTED_FOR_RUN_COLUMN_NUMBER || column == MEMORY_TOTAL_NEW_ONLINE_COLUMN_NUMBER) {
							String guestName = (String) model.getValueAt(row, GUEST_NAME_COLUMN);
							// Clearing the guest from every list first keeps the error lists in
							// step with the row's latest state.
							removeGuestFromErrorList(guestName);
							AbstractMultipleTask tmpTask = model.getTaskForRow(row);
							
							int onlineMemoryAsInt = getCurrentMemory(tmpTask);
							int maxOnlineMemoryAsInt = getMaxOnlineMemory(tmpTask);
							// Selecting a row validates the new total already in it; unselecting
							// falls through to true and leaves the guest out of every error list.
							if (column == SELECTED_FOR_RUN_COLUMN_NUMBER) {
								if ((boolean) newValue) {
									return validateRow(guestName, onlineMemoryAsInt, maxOnlineMemoryAsInt, getTotalMemoryNumber(tmpTask));
								}
							} else {
								// Reads the selection before this edit; an unselected row is not
								// validated.
								Boolean isSelected = (Boolean) model.getValueAt(row, 0);
								// if the user unselected the row we shouldn't validate it
								if (isSelected) {
									// For example, with current 2048 and max 4096, "3072" and
									// "4096" pass, "2048" goes to the too-small list and "5000"
									// goes to the too-big list.
									int newValueToSet = WAVEconv.str2int(newValue.toString());
									if (validateRow(guestName, onlineMemoryAsInt, maxOnlineMemoryAsInt, newValueToSet)) {
										// update extra data here because the new value was set
										updateExtraDataForTask(tmpTask);
										return true;
									} else {
										return false;
									}
								}
							}
						}

						return true;
					}
				});
	}
	
	
	/**
	 * Checks run in a fixed order and the first failing one picks the list, with -1 meaning
	 * unavailable or not entered; the new total must be above the current value and no more than
	 * the maximum.
	 */
	protected boolean validateRow(String guestName, int onlineMemory, int maxOnlineMemory, int totalNewOnlineMemory) {
		if (onlineMemory == -1) {
			guestNamesWithNoCurrnetMemoryRetreived.add(guestName);
			
		} else if (maxOnlineMemory == -1) {
			guestNamesWithNoMaxOnlineMemoryRetreived.add(guestName);
		} else if (totalNewOnlineMemory == -1) {
			guestNamesWithNoTotalMemoryEntered.add(guestName);
		} else if (totalNewOnlineMemory > maxOnlineMemory) {
			guestNamesWithHigerThanMaxMemeory.add(guestName);
		} else if (totalNewOnlineMemory <= onlineMemory) {
			guestNamesWithSmallerThanCurrentMemeory.add(guestName);
		} else {
			return true;
		}
		
		return false;
	}
	
	
	protected void removeGuestFromErrorList(String guestName) {
		// ArrayList.remove drops the first equal entry and does nothing when the name is absent.
		guestNamesWithNoCurrnetMemoryRetreived.remove(guestName);
		guestNamesWithNoMaxOnlineMemoryRetreived.remove(guestName);
		guestNamesWithNoTotalMemoryEntered.remove(guestName);
		guestNamesWithSmallerThanCurrentMemeory.remove(guestName);
		guestNamesWithHigerThanMaxMemeory.remove(guestName);
	}
	
	@Override
	protected MultipleTaskTable createTable(MultipleTaskTableModel model) {
		return new MultipleTaskTable(model) {
			
			private static final long serialVersionUID = 1L;

			// Implement table cell tool tips.
			@Override
			public String getToolTipText(MouseEvent e) {
				java.awt.Point p = e.getPoint();
		        int row = rowAtPoint(p);
		        int col = columnAtPoint(p);
		        // Columns are matched by header text, so these strings must equal the ones in
		        // addColumnsToVector; this works even after the user moves columns.
		        String columnName = getColumnName(col);
		        
		        if ("Status".equals(columnName)) {
		        	MultipleTaskTableModel currModel = (MultipleTaskTableModel) getModel();
		        	// Converting the view row to a model row keeps the lookup right when the table
		        	// is sorted.
		        	AbstractMultipleTask task = currModel.getTaskForRow(convertRowIndexToModel(row));
		        	String status = task.getStatusString();
		        	if (status.equals("Skipped - insufficient permissions.")) {
		        		return getInsufficientPermissionsTooltip();
		        	}
		        } else if ("<html>Current Online<br> Memory (MB)<br></html>".equals(columnName)) { 
		        	MultipleTaskTableModel currModel = (MultipleTaskTableModel) getModel();
		        	AbstractMultipleTask task = currModel.getTaskForRow(convertRowIndexToModel(row));
		        	String status = task.getStatusString();
		        	if (status.equals(THE_CURRENT_ONLINE_MEMORY_STATUS)) {
		        		return THE_CURRENT_ONLINE_MEMORY_ARE_NOT_SET;
		        	}
                } else if ("<html>Maximum <br> Online <br> Memory (MB)<br> </html>".equals(columnName)) {
                	MultipleTaskTableModel currModel = (MultipleTaskTableModel) getModel();
		        	AbstractMultipleTask task = currModel.getTaskForRow(convertRowIndexToModel(row));
		        	String status = task.getStatusString();
		        	if (status.equals(THE_MAX_ONLINE_MEMORY_STATUS)) {
		        		return THE_MAX_ONLINE_MEMORY_ARE_NOT_SET;
		        	}
                } else if ("<html>Total <br> New Online<br> Memory (MB)</html>".equals(columnName)) {
                	MultipleTaskTableModel currModel = (MultipleTaskTableModel) getModel();
		        	AbstractMultipleTask task = currModel.getTaskForRow(convertRowIndexToModel(row));
		        	String status = task.getStatusString();
		        	if (status.equals(THE_TOTAL_MEMORY_STATUS)) {
		        		return THE_TOTAL_MEMORY_ARE_NOT_SET;
		        	}
                }

		        // Every other cell, or a status with no pairing, gets the default tooltip.
		        return super.getToolTipText(e);
			}
		};
	}
	
	/**
	 * The order of these headers defines the index constants, and the same strings serve as task
	 * property keys and column lookup keys.
	 */
	@Override
	protected void addColumnsToVector(Vector<Object> v) {
		// place holder for the selection column
		v.add("");
		v.add("Name");
		v.add("System");
		v.add("<html>Current Online<br> Memory (MB)<br></html>");
		v.add("<html>Maximum <br> Online <br> Memory (MB)<br> </html>");
		v.add("<html>Total <br> New Online<br> Memory (MB)</html>");
		v.add("Status");
	}

	@Override
	protected void customizeTable() {
		super.customizeTable();
		// Limits cell input to 7 digits with no spaces, the same rule as the update text field.
		LimitedDocument maxMemoryDoc = new LimitedDocument(memFieldSize, WAVEstr.NUMS_NO_SPACE);
		TableColumnModel columnModel = getTable().getColumnModel();
		// Looked up by header, so the editor stays on the right column even if the column order
		// changes.
		int newMemoryIndex = columnModel.getColumnIndex("<html>Total <br> New Online<br> Memory (MB)</html>");
		// The text field takes the limited document, no initial text and a column count of 0.
		columnModel.getColumn(newMemoryIndex).setCellEditor(new DefaultCellEditor(new JTextField(maxMemoryDoc, null, 0)));
		getTable().setFieldEditable(newMemoryIndex, true);
	}
	

	@Override
	protected void unselectProblematicGuests() {
	}

	/**
	 * Adds one bullet line per non-empty list in a fixed order, and returns an empty string when
	 * every list is empty.
	 */
	@Override
	protected String getErrorMessage() {
		String error = "";

		if (guestNamesWithNoCurrnetMemoryRetreived.size() > 0) {
			error += "* " + CURRENT_MEMORY_NOT_SET + flattenArrayToString(guestNamesWithNoCurrnetMemoryRetreived) + ".\n";
		}

		if (guestNamesWithNoMaxOnlineMemoryRetreived.size() > 0) {
			error += "* " + MAX_MEMORY_NOT_SET + flattenArrayToString(guestNamesWithNoMaxOnlineMemoryRetreived) + ".\n";
		}

		if (guestNamesWithNoTotalMemoryEntered.size() > 0) {
			error += "* " + MAX_MEMORY_NO_VALUE + flattenArrayToString(guestNamesWithNoTotalMemoryEntered) + ".\n";
		}

		if (guestNamesWithHigerThanMaxMemeory.size() > 0) {
			error += "* " + MAX_MEMORY_TOO_BIG + flattenArrayToString(guestNamesWithHigerThanMaxMemeory) + ".\n";
		}

		if (guestNamesWithSmallerThanCurrentMemeory.size() > 0) {
			error += "* " + MAX_MEMORY_TOO_SMALL + flattenArrayToString(guestNamesWithSmallerThanCurrentMemeory) + ".\n";
		}
		

		return error;
	}

	
	@Override
	protected void updateTaskWithPersistentOption() {
		// The casts hold because createTaskForAbstractzVMObject builds every task as this type.
		for (AbstractMultipleTask tmpTask : taskList) {
			MultipleTaskIncreaseMemoryDynamically task = (MultipleTaskIncreaseMemoryDynamically) tmpTask;
			task.changeShouldUpdateDirectory(isPersistentSelected());
		}
	}
	
	@Override
	protected AbstractMultipleTask createTaskForAbstractzVMObject(AbstractZVMObject obj) {
		MultipleTaskIncreaseMemoryDynamically task = new MultipleTaskIncreaseMemoryDynamically(getHeader(), obj, getTableModel(), isPersistentSelected());
		return task;
	}

	/**
	 * Only selected rows are checked, read through the property keyed by the empty selection
	 * header. Every missing value is reported; the range checks run only when all three values
	 * exist, adding an error when current exceeds the new total or the new total exceeds the
	 * maximum.
	 */
	@Override
	protected void checkAllValuesAreSet(List<String> errors) {
		for (AbstractMultipleTask tmpTask : taskList) {
			boolean shouldContinue = (boolean) tmpTask.getPropertyValue("");
			
			if (shouldContinue) {
				boolean validFields = true;
				int currentMemory = getCurrentMemory(tmpTask);
				if (currentMemory < 0) {
					errors.add(THE_CURRENT_ONLINE_MEMORY_ARE_NOT_SET + " for " + getObjectName(tmpTask));
					validFields = false;
				}
				
				int maxOnlineMemory = getMaxOnlineMemory(tmpTask);
				if (maxOnlineMemory < 0) {
					errors.add(MAX_MEMORY_NOT_SET + getObjectName(tmpTask));
					validFields = false;
				}
				
				int newTotalMemory = getTotalMemoryNumber(tmpTask);
				if (newTotalMemory < 0) {
					errors.add(THE_TOTAL_MEMORY_ARE_NOT_SET + " for " + getObjectName(tmpTask));
					validFields = false;
				}
				
				if (validFields) {
					if (currentMemory > newTotalMemory) {
						errors.add(MAX_MEMORY_TOO_SMALL + getObjectName(tmpTask));
					} else if (maxOnlineMemory < newTotalMemory) {
						errors.add(THE_TOTAL_NEW_MEMORY_IS_HIGHER_THAN_MEMORY_MAX + " for " + getObjectName(tmpTask));
					}
				}
			}
		}
	}
	
	
	/**
	 * These read the task property keyed by the column header; callers treat a negative result as
	 * unavailable.
	 */
	private int getCurrentMemory(AbstractMultipleTask tmpTask) {
		return getObjectAsNumber(tmpTask, "<html>Current Online<br> Memory (MB)<br></html>");
	}

	private int getMaxOnlineMemory(AbstractMultipleTask tmpTask) {
		return getObjectAsNumber(tmpTask, "<html>Maximum <br> Online <br> Memory (MB)<br> </html>");
	}

	private int getTotalMemoryNumber(AbstractMultipleTask tmpTask) {
		return getObjectAsNumber(tmpTask, "<html>Total <br> New Online<br> Memory (MB)</html>");
	}
	
	@Override
	protected void setTotalNewOnline(AbstractMultipleTask tmpTask, String newValue) {
		// A null task is ignored; otherwise the value is written into the new-memory cell of the
		// task's row.
		if (tmpTask == null) {
			return;
		}
		
		setValue(model.getRowForTask(tmpTask), MEMORY_TOTAL_NEW_ONLINE_COLUMN_NUMBER, newValue);
	}
	
	@Override
	protected void updateOnlineInformation(boolean shouldEnableGoAndUpdateButtons) {
		queryMemoryInformation(shouldEnableGoAndUpdateButtons, taskList, false);
	}
	
	@Override
	protected void reloadInformationForListOfTasks(boolean statusOfGoButton, List<AbstractMultipleTask> tasks, boolean waitTillEnd) {
		queryMemoryInformation(statusOfGoButton, tasks, waitTillEnd);
	}
	
	/**
	 * With waitToEnd the caller blocks until run returns, but the cell updates queued with
	 * invokeLater may still be pending then; an interrupt ends the wait early while the thread
	 * keeps running.
	 */
	private void queryMemoryInformation(boolean shouldEnableGoAndUpdateAfterFinishing, List<AbstractMultipleTask> taskListOfGuests, boolean waitToEnd) {
		Thread populate = new Thread(new QueryMemoryInformationThread(shouldEnableGoAndUpdateAfterFinishing, taskListOfGuests));
		populate.start();
		if (waitToEnd) {
			try {
				populate.join();
			} catch (InterruptedException e) {
				// ignored
			}
		}
	}
	
	@Override
	protected BTSQueueableRequest buildWorkunitRequest(AbstractMultipleTask tmpTask, BTSWorkunit workunit) {
		zVMuser tmpUser = (zVMuser) tmpTask.getTaskObject();
		// The new total goes to the request as the raw cell string, together with the persistent
		// flag and the inherited login credentials.
		String newMemoryAsString = (String) tmpTask.getPropertyValue("<html>Total <br> New Online<br> Memory (MB)</html>");
		BTSQueueableRequestGuestLinuxAddMemoryDynamically updateReq = new BTSQueueableRequestGuestLinuxAddMemoryDynamically(
				tmpUser.getSystem().getName(), tmpUser.getName(), newMemoryAsString,
				WAVEconv.boolean2str(isPersistentSelected()), loginUser, loginPass,
				loginKeyString, loginKeyPass,
				delegationPass, workunit);
		return updateReq;
	}

	private boolean getIsCommandDefineStorageExistPerGuest(zVMuser guest) {
		
		// Uses the cached answer when there is one; otherwise it parses the directory entry once
		// and caches the result.
		Boolean isExists = mapIsCommandDefineStorageExistPerGuest.get(guest.getID());

		if (isExists == null) {
			String directory = guest.getDirectoryEntry();
			isExists = findCommandDefineStorageExistInDirectory(directory);
			
			mapIsCommandDefineStorageExistPerGuest.put(guest.getID(), isExists);
		}
		
		return isExists.booleanValue();
	}
	

	/**
	 * Stops at the first matching line. Each line is cleaned and upper-cased, then split on
	 * spaces; it matches when token one starts with COMMAND, token two is a prefix of DEFINE at
	 * least DEF long, token three is a prefix of STORAGE at least ST long, and a fourth token
	 * exists. For example, "command def stor 4G" matches, but "COMMAND DEFINE STORAGE" has only
	 * three tokens and does not.
	 */
	private boolean findCommandDefineStorageExistInDirectory(String directory) {
		boolean isExists = false;
		for (String line : directory.split("\n")) {
			String tempLine = WAVEstr.clean(line);
			tempLine = tempLine.toUpperCase();

			// look for a "COMMAND DEFINE STORAGE" statement (abbreviations allowed)
			String[] lineArr = tempLine.split(" ");
			if (lineArr[0].startsWith("COMMAND") && lineArr.length > 3) {
				if (lineArr[1].startsWith("DEF") && "DEFINE".startsWith(lineArr[1])) {
					if (lineArr[2].startsWith("ST") && "STORAGE".startsWith(lineArr[2])) {
						isExists = true;
						break;
					}
				}
			}
		}
		return isExists;
	}
	
	
	/**
	 * Runs one memory query and table refresh for the tasks it was given, off the Swing event
	 * thread.
	 */
	private class QueryMemoryInformationThread implements Runnable {
		boolean shouldEnableGoAndUpdateAfterFinishing = true;
		List<AbstractMultipleTask> taskListOfGuests = new ArrayList<AbstractMultipleTask>();
		
		public QueryMemoryInformationThread(boolean shouldEnableButtonsAfter, List<AbstractMultipleTask> taskListOfGuests) {
			shouldEnableGoAndUpdateAfterFinishing = shouldEnableButtonsAfter;
			this.taskListOfGuests = taskListOfGuests;
		}
		@Override
		public void run() {
			// Go stays disabled while the query runs; the final checkIfGoAndUpdateShouldBeEnabled
			// call decides its end state after the optional re-enable.
			changeGoButtonState(false);
			if (shouldEnableGoAndUpdateAfterFinishing) {
				setProgressText(getRetrieving());
			}
			itereateOnAllTheTaskAndUpdateNewOnlineMemory();
			setProgressText("Waiting for user input");
			if (shouldEnableGoAndUpdateAfterFinishing) {
				changeGoButtonState(true);
			}
			checkIfGoAndUpdateShouldBeEnabled();
		}

		private void itereateOnAllTheTaskAndUpdateNewOnlineMemory() {
			zVMuser tmpzVMUser = null;
			AbstractMultipleTask updTask;

			List<AbstractMultipleTask> multipleObjectList = taskListOfGuests;
			// The guest IDs of all tasks are collected into one query before any row is updated.
			startProgressBarContinuousScrolling();

			// query all the guest for storage and max memory
			getMemoryDescriptorMap(createListOfAllGuestsID(taskListOfGuests));

			for (int i = 0; i < multipleObjectList.size(); i++) {

				updTask = multipleObjectList.get(i);
				if (updTask.getTaskObject() instanceof zVMuser) {
					// set the current memory label in the table

					tmpzVMUser = (zVMuser) updTask.getTaskObject();
					if (tmpzVMUser != null) {
						// Task properties are set on this worker thread, while the cell changes
						// are queued to the event thread.
						updateTaskForMemoryDescriptor(updTask, guestNameToMemoryDescriptorMap.get(tmpzVMUser.getID()));
						callSwingUpdateForMemoryDescriptor(tmpzVMUser, model.getRowForTask(updTask), guestNameToMemoryDescriptorMap.get(tmpzVMUser.getID()));
						updateExtraDataForTask(updTask);
					}
					// A row still showing the retrieving text is changed to Ready.
					if (updTask.getStatusString().equals(getRetrieving())) {
						updTask.setStatusString("Ready");
					}
				}
			}
			stopProgressBarContinuousScrolling();
			
			// unselect all the problematic VMs
			unselectProblematicGuests();
		}

		private void updateTaskForMemoryDescriptor(AbstractMultipleTask tmpTask, GuestCurrentMemoryDescripotor memoryDesc) {
			// With no descriptor for the guest, the task keeps its previous property values.
			if (tmpTask != null && memoryDesc != null) {
				tmpTask.setPropertyValue("<html>Current Online<br> Memory (MB)<br></html>", memoryDesc.getStorage());
				tmpTask.setPropertyValue("<html>Maximum <br> Online <br> Memory (MB)<br> </html>", memoryDesc.getMaxOnlineMemory());
			}
		}

		private void callSwingUpdateForMemoryDescriptor(final zVMuser tmpzVMUser, final int row, final GuestCurrentMemoryDescripotor memoryDesc) {
			// The init call copies the descriptor and row into fields of the anonymous Runnable
			// before it is queued.
			SwingUtilities.invokeLater(new Runnable() {

				private GuestCurrentMemoryDescripotor memoryDesc;
				private int row;

				public Runnable init(GuestCurrentMemoryDescripotor memory, int row) {
					this.memoryDesc = memory;
					this.row = row;
					return this;
				}

				@Override
				public void run() {

					// A current value of 0 or more selects the row as Ready; otherwise the row
					// shows N/A, is unselected and gets the online-memory-missing status.
					if (memoryDesc != null && memoryDesc.getStorage() >= 0) {
						setValue(row, MEMORY_CURRENT_ONLINE_COLUMN_NUMBER, memoryDesc.getStorage());
						model.setValueAt(true, row, SELECTED_FOR_RUN_COLUMN_NUMBER);
						model.setValueAt("Ready", row, STATUS_COLUMN_NUMBER);
						
					} else {
						setValue(row, MEMORY_CURRENT_ONLINE_COLUMN_NUMBER, "N/A");
						model.setValueAt(false, row, SELECTED_FOR_RUN_COLUMN_NUMBER);
						model.setValueAt(THE_CURRENT_ONLINE_MEMORY_STATUS, row, STATUS_COLUMN_NUMBER);
						
					}

					// This block runs after the first one and replaces its selection and status.
					// Storage 2048 with max 2048 unselects the row with one of the two skipped
					// statuses, storage 2048 with max 4096 selects it as Ready, and a missing
					// maximum with a known storage unselects it.
					if (memoryDesc != null && memoryDesc.getMaxOnlineMemory() >= 0) {
						setValue(row, MEMORY_MAX_ONLINE_COLUMN_NUMBER, memoryDesc.getMaxOnlineMemory());
						// if the storage eq the max memory we can disable the run field.                                
						if (memoryDesc.getMaxOnlineMemory() == memoryDesc.getStorage()) {
							model.setValueAt(false, row, SELECTED_FOR_RUN_COLUMN_NUMBER);
							
							// The first lookup for a guest may parse its directory entry here, on
							// the event thread.
							if (!getIsCommandDefineStorageExistPerGuest(tmpzVMUser)) {
								model.setValueAt(NO_STANDBY_RESERVED_MEMORY, row, STATUS_COLUMN_NUMBER);	
							} else {
								model.setValueAt(NO_MAX_ONLINE_MEMORY, row, STATUS_COLUMN_NUMBER);
								
							}
							
						} else {
							model.setValueAt(true, row, SELECTED_FOR_RUN_COLUMN_NUMBER);
							model.setValueAt("Ready", row, STATUS_COLUMN_NUMBER);
						}
					} else {
						setValue(row, MEMORY_MAX_ONLINE_COLUMN_NUMBER, "N/A");
						if (memoryDesc != null && memoryDesc.getStorage() >= 0) {
							model.setValueAt(false, row, SELECTED_FOR_RUN_COLUMN_NUMBER);
							model.setValueAt(THE_MAX_ONLINE_MEMORY_STATUS, row, STATUS_COLUMN_NUMBER);	
						}
					}
				}
				
			}.init(memoryDesc, row));
		}

		/**
		 * All guests are queried in one workunit, and submitAndWait blocks this worker thread. On
		 * failure the previous map is kept; on success a shallow clone of the returned HashMap
		 * replaces it.
		 */
		private void getMemoryDescriptorMap(List<String> guestIdList) {
			if (!guestIdList.isEmpty()) {

				BTSWorkunitSRF workunitSRF = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(),
						"Query Guest Online Memory");
				BTSSRFRequestQueryGuestMemory reqDetails = new BTSSRFRequestQueryGuestMemory(guestIdList, workunitSRF);
				workunitSRF.addRequest(reqDetails);
				UnifiedExternalReturnObject<Object> retObj = WAVEBTSConnectionManager.getInstance().submitAndWait(workunitSRF);
				if (retObj.isEndedOK()) {
					@SuppressWarnings("unchecked")
					HashMap<String, GuestCurrentMemoryDescripotor> temp = new HashMap<String, GuestCurrentMemoryDescripotor>();
					temp = (HashMap<String, GuestCurrentMemoryDescripotor>) retObj.getReturnData();
					guestNameToMemoryDescriptorMap = (HashMap<String, GuestCurrentMemoryDescripotor>) temp.clone();
				}
			}
		}
	}
	
	@Override
	protected JPanel getWestLowerPanel() {
		// Built once; later calls return the same panel.
		if (V2Rtable == null) {
			V2Rtable = new SystemV2rTablePanel("Estimated System Virtual to Real Ratio");
		}
		
		return V2Rtable;
	}

	protected void updateAllExtraData() {
		List<zVMsystem> sysList = getSystemsFromTask();
		for (zVMsystem sys : sysList) {
			updateExtraData(sys);
		}
	}
	
	protected void updateExtraDataForTask(AbstractMultipleTask tmpTask) {
		Object tmpObj = tmpTask.getTaskObject();
		// Tasks whose object is not a guest are skipped.
		if (tmpObj instanceof zVMuser) {
			zVMsystem tmpSys = ((zVMuser) tmpObj).getSystem();
			updateExtraData(tmpSys);
		}
	}
	
	/**
	 * Adds the change (new minus current) of each row on this system to the virtual value, whether
	 * or not the row is selected, then takes the percentage of real. For example, real 8000,
	 * virtual 12000 and one row going from 2048 to 4096 give 14048 * 100 / 8000 = 175. A real
	 * value of 0 or less, or a negative virtual value, sends -1.
	 */
	@Override
	protected void updateExtraData(zVMsystem sys) {
		// update the system virtual to real memory factor
		long ratio = -1;
		// Holding the values as long keeps virtual * 100 from overflowing int.
		long real = sys.getResourceUtilizationMemoryReal().intValue();
		long virtual = sys.getResourceUtilizationMemoryVirtual().intValue();
		if (real > 0 && virtual > -1) {
			for (AbstractMultipleTask tmpTask : taskList) {
				if (sys.getName().equals(tmpTask.getPropertyValue("System"))) {
					int currentMemory = getCurrentMemory(tmpTask);
					int newTotalMemory = getTotalMemoryNumber(tmpTask);
					
					if (newTotalMemory > 0 && currentMemory > 0) {
						virtual += (newTotalMemory - currentMemory);
					}
				}
			}
				
			ratio = virtual * 100 / real;
			
		}
		V2Rtable.setSystemV2rRatio(sys.getName(), ratio);
	}
}
