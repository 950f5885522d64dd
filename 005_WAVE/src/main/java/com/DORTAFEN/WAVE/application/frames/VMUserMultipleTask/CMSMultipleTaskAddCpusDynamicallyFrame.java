/*
 * Builds the table window that raises the number of online CPUs for several z/VM guests in one
 * pass. A background thread sends one batched query for the current online CPU counts of all
 * guests. It stores each count on that guest's task and then fills the table on the Swing event
 * thread, leaving a row selected only when the guest can still grow below its directory maximum.
 * When a row is ticked or its Total New Online CPUs cell is edited, a verifier checks the values
 * and files failing guests into per-error lists that getErrorMessage turns into text. For each
 * task, buildWorkunitRequest creates a request that carries the new count and the
 * persistent-option flag.
 */
package com.DORTAFEN.WAVE.application.frames.VMUserMultipleTask;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestGuestLinuxAddCpusDynamically;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestQueryGuestCPU;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitSRF;
import com.DORTAFEN.WAVE.Interface.PropertyValueChangeVerifier;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject;
import com.DORTAFEN.WAVE.VM.objects.descriptors.GuestCurrentCpusDescriptor;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.multipleTasks.AbstractMultipleTask;
import com.DORTAFEN.WAVE.application.multipleTasks.MultipleTaskIncreaseCpusDynamically;
import com.DORTAFEN.WAVE.application.subclasses.Document.LimitedDocument;
import com.DORTAFEN.WAVE.application.subclasses.TableModels.MultipleTaskTableModel;
import com.DORTAFEN.WAVE.application.subclasses.Tables.MultipleTaskTable;
import com.DORTAFEN.WAVE.application.subclasses.factories.WAVETextFieldFactory;
import com.DORTAFEN.WAVE.managers.WAVEParametersManager;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumnModel;

@Copyright("Licensed Materials - Property of Example Corp. (c) Copyright Example Corp. All Rights Reserved.")
public class CMSMultipleTaskAddCpusDynamicallyFrame extends CMSMultipleTaskAddAbstractDynamicallyFrame {

	private static final long serialVersionUID = 1L;
	/**
	 * Status texts. They are written into the Status column and later compared with equals in
	 * unselectProblematicGuests and the tooltip code, so a change to any of these strings applies
	 * to both uses.
	 */
	private final String THE_DIRECTORY_MAXIMUM_CPUS_STATUS = "Skipped - Maximum CPUs value is not set";
	private final String THE_DIRECTORY_MAXIMUM_CPUS_REACHED_STATUS = "Skipped - Maximum CPUs reached";
	private final String THE_ONLINE_CPUS_ARE_NOT_SET = "Skipped - Current Online CPUs value is not available";
	private final String TOTAL_NEW_ONLINE_CPUS_NOT_SET = "The number of Total New Online CPUs is not available for ";
	private final String PASSED_MAXIMUM_NUMBER_OF_CPUS = "The Total New Online CPUs value must be less than or equal to the Directory Maximum CPUs \nvalue defined in z/VM user directory for ";
	private final String LESS_NEW_CPUS_THAN_ONLINE_NOW = "The Total New Online CPUs value must be greater than the Current Online CPUs value for ";
	private final String ONLINE_CPUS_NOT_SET = "The number of Current Online CPUs is not available for ";
	private static final String VALUE_FOR_THE_TOTAL_NEW_ONLINE_CPUS_NOT_SET = "You must enter a value for the Total New Online CPUs for ";
	private static final String DIRECTORY_MAXIMUM_CPUS_CANNOT_BE_RETRIEVED = "The value of Directory Maximum CPUs cannot be retrieved for ";
	/**
	 * Column indices follow the order of headers in addColumnsToVector: 0 selection box, 1 Name, 2
	 * System, 3 Current Online, 4 Directory Maximum, 5 Total New, 6 Status. Reordering headers
	 * means updating these numbers.
	 */
	private final int SELECTED_FOR_RUN_COLUMN_NUMBER = 0;
	@SuppressWarnings("unused")
	private final int GUEST_NAME_COLUMN = 1;
	@SuppressWarnings("unused")
	private final int SYSTEN_NAME_COLUMN = 2;
	private final int ONLINE_CPU_COLUMN_NUMBER = 3;
	private final int MAX_DIRECTORY_CPU_COLUMN_NUMBER = 4;
	private final int NEW_ONLINE_CPU_COLUMN_NUMBER = 5;
	private final int STATUS_COLUMN_NUMBER = 6;
	/**
	 * Each list holds the names of guests that failed one particular check. validateRow fills
	 * them, removeGuestFromErrorList clears one guest from all of them, and getErrorMessage reads
	 * them.
	 */
	private List<String> guestNamesWithNoNewCPUsRetrieved = new ArrayList<String>();
	private List<String> guestNamesWithNoMaxDirectoryCPUsDefined = new ArrayList<String>();
	private List<String> guestNamesWithNoTotalNewCPUsDefined = new ArrayList<String>();
	private List<String> guestsNamesWithNoOnlineCPUsRetrieved = new ArrayList<String>();
	private List<String> guestNamesWithNewLessThanOnlineCPUs = new ArrayList<String>();
	private List<String> guestNamesWithNewCPUsMoreThanMaxDefined = new ArrayList<String>();
	/**
	 * Holds the last successful CPU query result, keyed by each guest's getID value. It is
	 * replaced as a whole by getCPUDescriptorMap, not merged.
	 */
	private HashMap<String, GuestCurrentCpusDescriptor> guestNameToCPUDescriptorMap = new HashMap<String, GuestCurrentCpusDescriptor>();

	@Override
	protected String getAddType() {
		return "CPUs";
	}

	@Override
	protected boolean getDefaultAddPermision() {
		// The default is read from the Add_Dynamic_Default_CPU_to_Directory boolean parameter.
		return WAVEParametersManager.getInstance().getParameterBoolean("Add_Dynamic_Default_CPU_to_Directory");
	}

	@Override
	protected JTextField getUpdateTextField() {
		return WAVETextFieldFactory.createTextField(4, 2, WAVEstr.NUMS_NO_SPACE);
	}

	/**
	 * The constructor starts the CPU query without waiting for it and calls
	 * unselectProblematicGuests right away, so that call sees the values the tasks hold at that
	 * moment.
	 */
	public CMSMultipleTaskAddCpusDynamicallyFrame(ImageIcon icon, String title, int width, int height, List<zVMuser> list) {
		super(icon, title, width, height, list);
		updateOnlineInformation(true);
		unselectProblematicGuests();
	}

	@Override
	protected void registerpropertyValueVerifier() {
		((MultipleTaskTableModel) getTable().getModel()).registerpropertyValueVerifier(new PropertyValueChangeVerifier() {

			@Override
			public boolean verifyValue(Object newValue, Object oldValue, int row, int column) {

				// Only the selection box and the Total New column are checked. Edits to any other
				// column are accepted unchecked.
				if (!(column == SELECTED_FOR_RUN_COLUMN_NUMBER || column == NEW_ONLINE_CPU_COLUMN_NUMBER)) {
					return true;
				}

				String guestName = (String) model.getValueAt(row, 1);
				// Clears the guest from every error list first, so a rejected earlier value does
				// not leave a stale message once the new value is checked.
				removeGuestFromErrorList(guestName);
				AbstractMultipleTask tmpTask = model.getTaskForRow(row);
				int onlineCPUsAsInt = getOnlineCPUsNumber(tmpTask);
				int directoryMaxNumberOfCPUs = getDirectoryMaximumCPUsNumber(tmpTask);

				if (column == SELECTED_FOR_RUN_COLUMN_NUMBER) {
					// Unticking a row is always accepted. Ticking it validates the row against the
					// Total New value already stored.
					if ((Boolean) newValue) {
						return validateRow(guestName, onlineCPUsAsInt, directoryMaxNumberOfCPUs, getNewOnlineCPUsNumber(tmpTask));
					}
				} else {
					// An edited Total New value is validated only when the row is selected. On an
					// unselected row it is accepted as typed and checked later, if the row is
					// ticked.
					Boolean isSelected = (Boolean) model.getValueAt(row, SELECTED_FOR_RUN_COLUMN_NUMBER);
					if (isSelected) {
						return validateRow(guestName, onlineCPUsAsInt, directoryMaxNumberOfCPUs, WAVEconv.str2int(newValue.toString()));
					}
				}
				return true;
			}

		});
	}

	/**
	 * Files the guest into at most one error list, using the first matching case, and returns true
	 * only when no case matches. Example: online 2, max 8, new 2 fails at newCpuCount <=
	 * onlineCPUs. Online 2, max 4, new 6 fails at newCpuCount > directoryMaxNumberOfCPUs. Online
	 * 2, max 8, new 5 passes. A value of -1 is treated as "not available", as the messages for
	 * those lists show.
	 */
	protected boolean validateRow(String guestName, int onlineCPUs, int directoryMaxNumberOfCPUs, int newCpuCount) {
		if (onlineCPUs == 0) {
			guestNamesWithNoNewCPUsRetrieved.add(guestName);
		} else if (directoryMaxNumberOfCPUs == -1) {
			guestNamesWithNoMaxDirectoryCPUsDefined.add(guestName);
		} else if (newCpuCount == -1) {
			guestNamesWithNoTotalNewCPUsDefined.add(guestName);
		} else if (newCpuCount <= onlineCPUs) {
			guestNamesWithNewLessThanOnlineCPUs.add(guestName);
		} else if (newCpuCount > directoryMaxNumberOfCPUs) {
			guestNamesWithNewCPUsMoreThanMaxDefined.add(guestName);
		} else if (onlineCPUs == -1) {
			guestsNamesWithNoOnlineCPUsRetrieved.add(guestName);
		} else {
			return true;
		}
		return false;
	}

	/**
	 * Removing a name that is not in a list has no effect, so this can be called for any guest.
	 */
	protected void removeGuestFromErrorList(String guestName) {
		guestNamesWithNoNewCPUsRetrieved.remove(guestName);
		guestNamesWithNewCPUsMoreThanMaxDefined.remove(guestName);
		guestNamesWithNewLessThanOnlineCPUs.remove(guestName);
		guestNamesWithNoMaxDirectoryCPUsDefined.remove(guestName);
		guestNamesWithNoTotalNewCPUsDefined.remove(guestName);
		guestsNamesWithNoOnlineCPUsRetrieved.remove(guestName);
	}

	@Override
	protected MultipleTaskTable createTable(MultipleTaskTableModel tableModel) {
		return new MultipleTaskTable(tableModel) {

			private static final long serialVersionUID = 1L;

			@Override
			public String getToolTipText(MouseEvent event) {
				int row = rowAtPoint(event.getPoint());
				int col = columnAtPoint(event.getPoint());
				String columnName = getColumnName(col);
				// Columns are matched by header text, so these strings must equal the ones added
				// in addColumnsToVector.
				if ("Status".equals(columnName)) {
					MultipleTaskTableModel currModel = (MultipleTaskTableModel) getModel();
					AbstractMultipleTask task = currModel.getTaskForRow(convertRowIndexToModel(row));
					String status = task.getStatusString();
					// For a row skipped for permissions, the tooltip comes from
					// getInsufficientPermissionsTooltip.
					if (status.equals("Skipped - insufficient permissions.")) {
						return CMSMultipleTaskAddCpusDynamicallyFrame.this.getInsufficientPermissionsTooltip();
					}

				} else if ("<html>Current<br> Online CPUs</html>".equals(columnName)) {
					MultipleTaskTableModel currModel = (MultipleTaskTableModel) getModel();
					AbstractMultipleTask task = currModel.getTaskForRow(convertRowIndexToModel(row));
					String status = task.getStatusString();
					// The Current Online and Directory Maximum cells repeat the row's skip reason
					// as their tooltip only when the status names that cell's problem. Otherwise
					// the table's normal tooltip is used.
					if (status.equals(THE_ONLINE_CPUS_ARE_NOT_SET)) {
						return THE_ONLINE_CPUS_ARE_NOT_SET;
					}

				} else if ("<html>Directory<br> Maximum <br>CPUs</html>".equals(columnName)) {
					MultipleTaskTableModel currModel = (MultipleTaskTableModel) getModel();
					AbstractMultipleTask task = currModel.getTaskForRow(convertRowIndexToModel(row));
					String status = task.getStatusString();
					if (status.equals(THE_DIRECTORY_MAXIMUM_CPUS_STATUS)) {
						return THE_DIRECTORY_MAXIMUM_CPUS_STATUS;
					}
					if (status.equals(THE_DIRECTORY_MAXIMUM_CPUS_REACHED_STATUS)) {
						return THE_DIRECTORY_MAXIMUM_CPUS_REACHED_STATUS;
					}
				}

				return super.getToolTipText(event);
			}

		};
	}

	@Override
	protected void addColumnsToVector(Vector<Object> vec) {
		// The empty first header is the selection column, and tasks store their selection under
		// the "" property key, as setPropertyValue("", ...) and getPropertyValue("") show.
		vec.add("");
		vec.add("Name");
		vec.add("System");
		vec.add("<html>Current<br> Online CPUs</html>");
		vec.add("<html>Directory<br> Maximum <br>CPUs</html>");
		vec.add("<html>Total New<br> Online CPUs</html>");
		vec.add("Status");
	}

	@Override
	protected void customizeTable() {
		super.customizeTable();
		// Numeric input for the Total New column goes through this LimitedDocument, built with 6
		// and the WAVEstr.NUMS_NO_SPACE character set.
		LimitedDocument maxCPUDoc = new LimitedDocument(6, WAVEstr.NUMS_NO_SPACE);

		TableColumnModel columnModel = getTable().getColumnModel();
		// The column is looked up by header text rather than by NEW_ONLINE_CPU_COLUMN_NUMBER, so
		// it follows that header wherever it sits.
		int newOnlineCpuIndex = columnModel.getColumnIndex("<html>Total New<br> Online CPUs</html>");
		(columnModel.getColumn(newOnlineCpuIndex)).setCellEditor(new DefaultCellEditor(new JTextField(maxCPUDoc, null, 0)));
		getTable().setFieldEditable(newOnlineCpuIndex, true);
	}

	@Override
	protected String getErrorMessage() {
		// Builds one "* ..." line ending in ".\n" for each non-empty error list, joining the guest
		// names with flattenArrayToString. It returns an empty string when every list is empty.
		String error = "";
		if (guestNamesWithNoMaxDirectoryCPUsDefined.size() > 0) {
			error += "* The number of Directory Maximum CPUs cannot be retrieved for " + flattenArrayToString(guestNamesWithNoMaxDirectoryCPUsDefined) + ".\n";
		}
		if (guestNamesWithNoNewCPUsRetrieved.size() > 0) {
			error += "* " + TOTAL_NEW_ONLINE_CPUS_NOT_SET + flattenArrayToString(guestNamesWithNoNewCPUsRetrieved) + ".\n";
		}

		if (guestNamesWithNoTotalNewCPUsDefined.size() > 0) {
			error += "* " + VALUE_FOR_THE_TOTAL_NEW_ONLINE_CPUS_NOT_SET + flattenArrayToString(guestNamesWithNoTotalNewCPUsDefined) + ".\n";
		}
		if (guestNamesWithNewCPUsMoreThanMaxDefined.size() > 0) {
			error += "* " + PASSED_MAXIMUM_NUMBER_OF_CPUS + flattenArrayToString(guestNamesWithNewCPUsMoreThanMaxDefined) + ".\n";
		}
		if (guestNamesWithNewLessThanOnlineCPUs.size() > 0) {
			error += "* " + LESS_NEW_CPUS_THAN_ONLINE_NOW + flattenArrayToString(guestNamesWithNewLessThanOnlineCPUs) + ".\n";
		}
		if (guestsNamesWithNoOnlineCPUsRetrieved.size() > 0) {
			error += "* " + ONLINE_CPUS_NOT_SET + flattenArrayToString(guestsNamesWithNoOnlineCPUsRetrieved) + ".\n";
		}
		return error;
	}

	@Override
	protected void reloadInformationForListOfTasks(boolean statusOfGoButton, List<AbstractMultipleTask> tasks, boolean waitTillEnd) {
		// The waitTillEnd flag is passed through, so a reload can block the caller until the query
		// thread finishes.
		queryCPUInformation(statusOfGoButton, tasks, waitTillEnd);
	}

	@Override
	protected void unselectProblematicGuests() {
		AbstractMultipleTask tempTask;
		// Unselects guests with no directory maximum, or with online CPUs already equal to it, and
		// gives them a skip status. Example: online 4 and max 4 leads to "Skipped - Maximum CPUs
		// reached".
		for (int i = 0; i < taskList.size(); i++) {
			tempTask = taskList.get(i);
			if (tempTask.getTaskObject() instanceof zVMuser) {

				int maximumCPUS = getDirectoryMaximumCPUsNumber(tempTask);
				if (maximumCPUS == -1) {
					tempTask.setStatusString(THE_DIRECTORY_MAXIMUM_CPUS_STATUS);
					tempTask.setPropertyValue("", Boolean.FALSE);
					// A guest with no maximum skips the equality test, since comparing with -1
					// would mean nothing.
					continue;
				}
				if (getOnlineCPUsNumber(tempTask) == maximumCPUS) {
					tempTask.setStatusString(THE_DIRECTORY_MAXIMUM_CPUS_REACHED_STATUS);
					tempTask.setPropertyValue("", Boolean.FALSE);
				}

			}
		}
	}

	@Override
	protected void updateTaskWithPersistentOption() {
		// The cast relies on every task being a MultipleTaskIncreaseCpusDynamically, which
		// createTaskForAbstractzVMObject builds. It pushes the current persistent choice to every
		// task, selected or not.
		for (AbstractMultipleTask tmpTask : taskList) {
			MultipleTaskIncreaseCpusDynamically task = (MultipleTaskIncreaseCpusDynamically) tmpTask;
			task.changeShouldUpdateDirectory(isPersistentSelected());
		}
	}

	@Override
	protected AbstractMultipleTask createTaskForAbstractzVMObject(AbstractZVMObject obj) {
		MultipleTaskIncreaseCpusDynamically task = new MultipleTaskIncreaseCpusDynamically(getHeader(), obj, getTableModel(),
				isPersistentSelected());

		zVMuser tmpzVMUser = null;
		if (obj instanceof zVMuser) {
			tmpzVMUser = (zVMuser) obj;
		}

		// Guests whose directory maximum is below 1 start unselected, so they are not run by
		// default.
		if (tmpzVMUser.getMaxCpus() < 1) {
			task.setPropertyValue("", Boolean.FALSE);
		}
		return task;
	}

	@Override
	protected void checkAllValuesAreSet(List<String> errors) {
		// Only selected tasks, whose "" property is true, are checked. Each one may add several
		// messages to errors.
		for (AbstractMultipleTask tmpTask : taskList) {
			if ((Boolean) tmpTask.getPropertyValue("")) {
				int newCpus = getNewOnlineCPUsNumber(tmpTask);
				int maxCpus = getDirectoryMaximumCPUsNumber(tmpTask);
				int onlineCpus = getOnlineCPUsNumber(tmpTask);
				checkExactReasonForError(errors, tmpTask, newCpus, maxCpus, onlineCpus);
			}
		}
	}

	private void checkExactReasonForError(List<String> problemGuestList, AbstractMultipleTask tmpTask, int newCpus, int maxCpus, int onlineCpus) {
		// Unlike validateRow, this can report more than one reason per guest. Example: new 10, max
		// 8, online -1 adds both the over-maximum message and the online-not-set message. Example:
		// new -1, online 2, max 8 passes the outer test because -1 <= 2. Inside, only the last
		// branch matches, which adds the "must enter a value" message.
		if (newCpus > maxCpus || newCpus <= onlineCpus || maxCpus == -1 || onlineCpus == -1) {
			zVMuser tmpzVMUser = null;

			if (tmpTask.getTaskObject() instanceof zVMuser) {
				tmpzVMUser = (zVMuser) tmpTask.getTaskObject();
			}

			if (tmpzVMUser != null) {
				if (newCpus > maxCpus) {
					problemGuestList.add(PASSED_MAXIMUM_NUMBER_OF_CPUS + tmpzVMUser.getName());
				}
				// The newCpus != -1 guard keeps an empty Total New value from also being reported
				// as "not greater than online". Equality still counts as too few.
				if (newCpus == onlineCpus || newCpus <= onlineCpus && newCpus != -1) {
					problemGuestList.add(LESS_NEW_CPUS_THAN_ONLINE_NOW + tmpzVMUser.getName());
				}
				// Only one of the missing-value messages is added, in the order online, maximum,
				// new.
				if (onlineCpus == -1) {
					problemGuestList.add(ONLINE_CPUS_NOT_SET + tmpzVMUser.getName());
				} else if (maxCpus == -1) {
					problemGuestList.add(DIRECTORY_MAXIMUM_CPUS_CANNOT_BE_RETRIEVED + tmpzVMUser.getName());
				} else if (newCpus == -1) {
					problemGuestList.add(VALUE_FOR_THE_TOTAL_NEW_ONLINE_CPUS_NOT_SET + tmpzVMUser.getName());
				}
			}
		}
	}

	private void queryCPUInformation(boolean shouldEnableGoAndUpdateAfterFinishing, List<AbstractMultipleTask> taskListOfGuests, boolean waitToEnd) {
		// Each call starts a new thread. When waitToEnd is true, the caller blocks in join until
		// that thread finishes.
		Thread populate = new Thread(new QueryCPUInformationThread(shouldEnableGoAndUpdateAfterFinishing, taskListOfGuests));
		populate.start();
		if (waitToEnd) {
			try {
				populate.join();
			} catch (InterruptedException e) {
			}
		}
	}

	private int getOnlineCPUsNumber(AbstractMultipleTask tmpTask) {
		// All three getters read the task's property by its column header text through
		// getObjectAsNumber.
		return getObjectAsNumber(tmpTask, "<html>Current<br> Online CPUs</html>");
	}

	private int getDirectoryMaximumCPUsNumber(AbstractMultipleTask tmpTask) {
		return getObjectAsNumber(tmpTask, "<html>Directory<br> Maximum <br>CPUs</html>");
	}

	private int getNewOnlineCPUsNumber(AbstractMultipleTask tmpTask) {
		return getObjectAsNumber(tmpTask, "<html>Total New<br> Online CPUs</html>");
	}

	@Override
	protected void setTotalNewOnline(AbstractMultipleTask tmpTask, String newValue) {
		// A null task is ignored. Otherwise the value is written into the Total New cell of the
		// task's current row.
		if (tmpTask == null) {
			return;
		}
		setValue(model.getRowForTask(tmpTask), NEW_ONLINE_CPU_COLUMN_NUMBER, newValue);
	}

	@Override
	protected void updateOnlineInformation(boolean shouldEnableGoAndUpdateButtons) {
		// Does not wait for the query thread, so it returns while the CPU data is still being
		// fetched.
		queryCPUInformation(shouldEnableGoAndUpdateButtons, taskList, false);
	}

	@SuppressWarnings("unused")
	private void updateMaxCPUInfoForGuest(AbstractMultipleTask task) {
		zVMuser tmpUser = (zVMuser) task.getTaskObject();
		// The maximum is copied only when it is positive, so the cell keeps its value for guests
		// without a directory maximum.
		if (tmpUser != null && tmpUser.getMaxCpus() > 0) {
			task.setPropertyValue("<html>Directory<br> Maximum <br>CPUs</html>", tmpUser.getMaxCpus());
		}
	}

	@Override
	protected BTSQueueableRequest buildWorkunitRequest(AbstractMultipleTask tmpTask, BTSWorkunit workunit) {
		zVMuser tmpUser = (zVMuser) tmpTask.getTaskObject();
		// The Total New value is read as a String and passed on as typed, together with the
		// persistent flag converted by WAVEconv.boolean2str.
		String newCpusAsString = (String) tmpTask.getPropertyValue("<html>Total New<br> Online CPUs</html>");
		BTSQueueableRequestGuestLinuxAddCpusDynamically updateReq = new BTSQueueableRequestGuestLinuxAddCpusDynamically(tmpUser.getSystem().getName(),
				tmpUser.getName(), newCpusAsString, WAVEconv.boolean2str(isPersistentSelected()), loginUser, loginPass, loginKeyString, loginKeyPass,
				delegationPass, workunit);
		return updateReq;
	}
	
	private class QueryCPUInformationThread implements Runnable {
		/**
		 * Tells run whether to show the retrieving text and to turn the Go button back on once the
		 * query ends.
		 */
		boolean shouldEnableGoAndUpdateAfterFinishing = true;
		List<AbstractMultipleTask> taskListOfGuests = new ArrayList<AbstractMultipleTask>();

		public QueryCPUInformationThread(boolean shouldEnableButtonsAfter, List<AbstractMultipleTask> taskListOfGuests) {
			this.shouldEnableGoAndUpdateAfterFinishing = shouldEnableButtonsAfter;
			this.taskListOfGuests = taskListOfGuests;

		}

		@Override
		public void run() {
			// Go stays disabled while data is fetched. checkIfGoAndUpdateShouldBeEnabled runs
			// last, after the button state is set.
			changeGoButtonState(false);
			if (shouldEnableGoAndUpdateAfterFinishing) {
				setProgressText(getRetrieving());
			}

			itereateOnAllTheTaskAndUpdateNewOnlineCPUs();
			setProgressText("Waiting for user input");
			if (shouldEnableGoAndUpdateAfterFinishing) {
				changeGoButtonState(true);
			}
			checkIfGoAndUpdateShouldBeEnabled();
		}

		private void itereateOnAllTheTaskAndUpdateNewOnlineCPUs() {
			zVMuser tmpzVMUser = null;

			startProgressBarContinuousScrolling();
			// One batched query covers every guest. The loop then reads the shared map filled by
			// that call.
			getCPUDescriptorMap(createListOfAllGuestsID(taskListOfGuests));
			for (AbstractMultipleTask updTask : taskListOfGuests) {
				if (updTask.getTaskObject() instanceof zVMuser) {
					tmpzVMUser = (zVMuser) updTask.getTaskObject();
					if (tmpzVMUser != null) {
						// The task's property is set on this worker thread, while the table cells
						// are updated later on the Swing event thread through invokeLater.
						updateTaskForCPUDescriptor(updTask, guestNameToCPUDescriptorMap.get(tmpzVMUser.getID()));
						callSwingUpdateForCPUDescriptor(updTask, model.getRowForTask(updTask), guestNameToCPUDescriptorMap.get(tmpzVMUser.getID()));
					}
					// Only tasks still showing the retrieving text become "Ready", so a skip
					// status set earlier is kept.
					if (updTask.getStatusString().equals(getRetrieving())) {
						updTask.setStatusString("Ready");
					}

				}
			}

			stopProgressBarContinuousScrolling();
		}

		private void updateTaskForCPUDescriptor(AbstractMultipleTask tmpTask, GuestCurrentCpusDescriptor cpuDesc) {
			if (tmpTask == null) {
				return;
			}
			// Without a descriptor the task keeps its previous online value.
			if (cpuDesc == null) {
				return;
			}
			tmpTask.setPropertyValue("<html>Current<br> Online CPUs</html>", cpuDesc.getActiveCpusCount());
		}

		private void callSwingUpdateForCPUDescriptor(AbstractMultipleTask tempTask, int row, GuestCurrentCpusDescriptor cpuDesc) {
			SwingUtilities.invokeLater(new Runnable() {

				GuestCurrentCpusDescriptor cpuDesc;
				int row;

				// init hands the descriptor and row to the anonymous Runnable, since it runs later
				// on the event thread.
				public Runnable init(GuestCurrentCpusDescriptor cpu, int row) {
					cpuDesc = cpu;
					this.row = row;
					return this;
				}

				@Override
				public void run() {

					// Checks run in order and the first match ends the update. Example: 2 active
					// with max 8 selects the row as "Ready". 4 active with max 4 unselects it as
					// "maximum reached". 0 active shows "N/A" and unselects it.
					if (cpuDesc == null || cpuDesc.getActiveCpusCount() < 1) {
						setValue(row, ONLINE_CPU_COLUMN_NUMBER, "N/A");
						model.setValueAt(Boolean.FALSE, row, SELECTED_FOR_RUN_COLUMN_NUMBER);
						model.setValueAt(THE_ONLINE_CPUS_ARE_NOT_SET, row, STATUS_COLUMN_NUMBER);
						return;
					}
					if (cpuDesc == null || getDirectoryMaximumCPUsNumber(tempTask) < 1) {
						model.setValueAt(Boolean.FALSE, row, SELECTED_FOR_RUN_COLUMN_NUMBER);
						model.setValueAt(THE_DIRECTORY_MAXIMUM_CPUS_STATUS, row, STATUS_COLUMN_NUMBER);
						return;
					}

					setValue(row, ONLINE_CPU_COLUMN_NUMBER, cpuDesc.getActiveCpusCount());
					if (cpuDesc.getActiveCpusCount() == getDirectoryMaximumCPUsNumber(tempTask)) {
						model.setValueAt(Boolean.FALSE, row, SELECTED_FOR_RUN_COLUMN_NUMBER);
						model.setValueAt(THE_DIRECTORY_MAXIMUM_CPUS_REACHED_STATUS, row, STATUS_COLUMN_NUMBER);
						return;
					}

					model.setValueAt(Boolean.TRUE, row, SELECTED_FOR_RUN_COLUMN_NUMBER);
					model.setValueAt("Ready", row, STATUS_COLUMN_NUMBER);

				}
			}.init(cpuDesc, row));
		}

		private void getCPUDescriptorMap(List<String> guestIdList) {
			// An empty ID list sends no request and leaves the map unchanged. A failed request
			// also leaves the previous map in place.
			if (!guestIdList.isEmpty()) {
				BTSWorkunitSRF workunitSRF = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Query Guest online CPU\t Definition");
				BTSSRFRequestQueryGuestCPU reqDetails = new BTSSRFRequestQueryGuestCPU(guestIdList, workunitSRF);
				workunitSRF.addRequest(reqDetails);

				UnifiedExternalReturnObject<Object> retObj = WAVEBTSConnectionManager.getInstance().submitAndWait(workunitSRF);
				if (retObj.isEndedOK()) {
					HashMap<String, GuestCurrentCpusDescriptor> temp = new HashMap<String, GuestCurrentCpusDescriptor>();
					temp = (HashMap<String, GuestCurrentCpusDescriptor>) retObj.getReturnData();
					// The returned map is replaced with a shallow HashMap clone. Guests missing
					// from this reply therefore lose their old entries.
					guestNameToCPUDescriptorMap = (HashMap<String, GuestCurrentCpusDescriptor>) temp.clone();
				}
			}

		}

	}

}
