package com.DORTAFEN.WAVE.application.frames.VMUserMultipleTask;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Interface.WAVEUpdatableObject;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.WAVEMultipleTaskFrame;
import com.DORTAFEN.WAVE.application.managers.WAVEEventManager;
import com.DORTAFEN.WAVE.application.multipleTasks.AbstractMultipleTask;
import com.DORTAFEN.WAVE.application.subclasses.TableCellRenderers.HeaderTooltipRenderer;
import com.DORTAFEN.WAVE.managers.WAVEPermissionsManager;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;
import com.ibm.wave.verification.VerificationResponse;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * This abstract class defines the "Add x Dynamically" Frame.
 *
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2016  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public abstract class CMSMultipleTaskAddAbstractDynamicallyFrame extends WAVEMultipleTaskFrame {

	protected static final long serialVersionUID = 1L;

	/**
	 * Strings needed for building the frame
	 */
	private static final String RETRIEVING1 = "Retrieving Current Online ";
	private static final String RETRIEVING2 = " Status...";
	private final String HEADER1 = "Add ";
	private final String HEADER2 = " Dynamically";
	private final String TABLEHEADER = "z/VM Guest ";
	private final String UPDATELABEL1 = "Update Selected Total New Online ";
	private final String UPDATELABEL2 = ":";
	private final String TABLE_DIRECTORY_HEADER_TOOLTIP = "This is the persistent value in the z/VM User Directory.";
	private final String PERSISTENT_OPTION_DISABLED_SECURITY_TOOLTIP_1 = "You do not have the update authority needed to save the Total New \nOnline ";
	private final String PERSISTENT_OPTION_DISABLED_SECURITY_TOOLTIP_2 = " to the guest's z/VM user directory entry";
	private final String PERSISTENT_OPTION_DISABLED_IDENTITY_TOOLTIP = "You can not update the guest's z/VM user directory entry for an Identity";
	protected final String STATUS_INSUFFICIENT_PERMISSION_1 = "You do not have the update authority needed to save the Total New \nOnline ";
	protected final String STATUS_INSUFFICIENT_PERMISSION_2 = " to the guest's z/VM user directory entry.";
	private final String RADIO_OPTION_PERSIST = "Persistent Across Guest Restart";
	private final String RADIO_OPTION_TEMPORARY = "Temporary Until Guest is Logged Off";

	/**
	 * GUI components
	 */
	private JTextField updateTextField;
	private JButton updateButton;

	//
	// Toggle between persistent and temporary add
	private ButtonGroup group;
	private JRadioButton persistentOption;
	private JRadioButton temporaryOption;

	/**
	 * Constructor
	 *
	 * @param icon Icon
	 * @param title Title
	 * @param width Width
	 * @param height Height
	 * @param listOfParticipants List of zVMUser objects
	 */
	public CMSMultipleTaskAddAbstractDynamicallyFrame(ImageIcon icon,
			String title, int width, int height,
			List<zVMuser> listOfParticipants) {
		super(icon, title, width, height, listOfParticipants, true, true);
		// dispose unregisters both of these registrations, so add or remove them in pairs.
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_VM_GUEST);
		// Constructor order: the GO listener, header tooltips and radio states are set up before
		// any row shows the retrieving status. persistentOption, temporaryOption and table must
		// already exist here, because these calls use them.
		registerButtonListeners();
		setTooltipForTitle();
		setRadioButtonsToCorrectStatesForPermissions();
		registerpropertyValueVerifier();
		setStatusToRetrievingState();
	}

	/**
	 * Registers a listener to track the state of the table so that if the GO
	 * button is disabled then so is the update button and text field.
	 */
	protected void registerButtonListeners()	{
		getGoButton().addChangeListener(new ChangeListener() {

			@Override
			public void stateChanged(ChangeEvent event) {
				// The GO button's enabled state is copied to the update button and text field.
				// updateButton and updateTextField must already be created before GO first changes
				// state.
				Boolean state = getGoButton().isEnabled();
				updateButton.setEnabled(state);
				updateTextField.setEditable(state);
				updateTextField.setFocusable(state);
			}
		});
	}

	protected abstract void registerpropertyValueVerifier();

	/**
	 * Called when an object has changed on the back-end so that we can sync
	 * with UI
	 *
	 * @param change Change object description
	 */
	@Override
	public void objectChanged(WAVEObjectChangeDescriptor change) {
		if (change.getObjectType().equals("zVMUser")) {
			zVMuser changedUser;
			for (WAVEUpdatableObject changedObject : change.getChangedObjects()) {
				// Every changed object of type "zVMUser" is assumed to be a zVMuser. Anything else
				// throws ClassCastException.
				changedUser = (zVMuser) changedObject;
				zVMuser tmpzVMUser = null;
				// The whole task list is scanned, so each task whose guest equals the changed user
				// gets its own reload call.
				for (AbstractMultipleTask tmpTask : taskList) {
					if (tmpTask.getTaskObject() instanceof zVMuser) {
						tmpzVMUser = (zVMuser) tmpTask.getTaskObject();
						if (tmpzVMUser.equals(changedUser)) {
							reloadInformationForUser(tmpzVMUser, tmpTask);
						}
					}
				}
			}
		}
		if (change.getObjectType().equals("zVMSystem")) {
			for (WAVEUpdatableObject changedObject: change.getChangedObjects()) {
				// Changes for any system other than the currently selected one are skipped. When
				// no system is selected, every changed system is handled.
				if ((WAVEvariables.getInstance().getCurrSelectedSystem() != null) && (!changedObject.equals(WAVEvariables.getInstance().getCurrSelectedSystem()))) continue;
				if (change.isPropertyUpdated("VM_System_Status")) {
					zVMsystem tmpSys = (zVMsystem) changedObject;
					// A system that is no longer "Active" closes the frame. The return stops the
					// loop, so later changed objects in the same descriptor are not processed.
					if (!tmpSys.getStatus().equals("Active")) {
						JOptionPane.showMessageDialog(this.getContentPane(), "The status of the selected z/VM System has changed. Press OK to close the frame.", "z/VM System status has changed.(" + getTitle() + ")", JOptionPane.INFORMATION_MESSAGE);
						dispose();
						return;
					}
					// updateExtraData is reached only for an active system whose status property
					// changed.
					updateExtraData(tmpSys);
				}
			}
		}
	}

	/**
	 * This method will get additional information that is specific to the
	 * object type for which this frame is for
	 *
	 * @param guest Guest that changed
	 * @param taskToChange Task to change
	 */
	protected void reloadInformationForUser(zVMuser guest,
			AbstractMultipleTask taskToChange) {
		boolean statusOfGoButton = true;
		List<String> guestNameToUpdate = new ArrayList<String>();
		List<AbstractMultipleTask> tasks = new ArrayList<AbstractMultipleTask>();
		tasks.add(taskToChange);
		// validateInput may swap the default true for the current GO state before the reload.
		statusOfGoButton = validateInput(guest, taskToChange, statusOfGoButton,
				guestNameToUpdate, tasks);
		reloadInformationForListOfTasks(statusOfGoButton, tasks, false);
	}

	/**
	 * This method will get additional information that is specific to the
	 * object type for which this frame is for
	 *
	 * @param system System to update
	 */
	protected void reloadInformationForSystem(zVMsystem system) {
		boolean statusOfGoButton = true;
		List<AbstractMultipleTask> tasks = new ArrayList<AbstractMultipleTask>();
		for (AbstractMultipleTask task : taskList) {
			// Tasks are matched to the system by their "System" property name. When no task
			// matches, no reload is started.
			if (system.getName().equals((String) task.getPropertyValue("System"))) {
				tasks.add(task);
			}
		}
		if (!tasks.isEmpty())
			reloadInformationForListOfTasks(statusOfGoButton, tasks, false);
	}

	/**
	 * This method will get additional information that is specific to the
	 * object type for which this frame is for
	 *
	 * @param statusOfGoButton Condition of button (default)
	 * @param waitTill Should this method wait before returning?
	 */
	protected void reloadInformationForAllTasks(boolean statusOfGoButton,
			boolean waitTill) {
		reloadInformationForListOfTasks(statusOfGoButton, taskList, waitTill);
	}

	/**
	 * This method will get additional information that is specific to the
	 * object type for which this frame is for
	 *
	 * @param statusOfGoButton Condition of button (default)
	 * @param listOfTasks List of tasks to update
	 * @param waitTill Should this method wait before returning?
	 */
	protected abstract void reloadInformationForListOfTasks(
			boolean statusOfGoButton, List<AbstractMultipleTask> listOfTasks,
			boolean waitTill);

	@Override
	protected void runAdditionalDataRetrievalAfterReset() {
		// After a reset or filter, rows are reloaded with GO disabled and without waiting.
		reloadInformationForAllTasks(false, false);
	}

	@Override
	protected void runAdditionalDataRetrievalAfterFilter() {
		reloadInformationForAllTasks(false, false);
	}

	/**
	 * This method will get all of the statuses for the guests
	 *
	 * @param guest Guest to process
	 * @param task Task to process
	 * @param statusOfGoButton Current status of button
	 * @param guestNameToUpdate Guest to update
	 * @param tasks List of tasks to update
	 * @return New status of button
	 */
	protected boolean validateInput(zVMuser guest, AbstractMultipleTask task,
			boolean statusOfGoButton, List<String> guestNameToUpdate,
			List<AbstractMultipleTask> tasks) {
		// The current GO state replaces the passed-in default only when the button exists. Null
		// lists or null items are left out.
		if (goButton != null)
			statusOfGoButton = getGoButton().isEnabled();
		if ((guestNameToUpdate != null) && (guest != null))
			guestNameToUpdate.add(guest.getName());
		if ((tasks != null) && (task != null))
			tasks.add(task);
		return statusOfGoButton;
	}

	/**
	 * This method will initialize all of the tasks to the "Retrieving x Status"
	 * state
	 */
	protected void setStatusToRetrievingState() {
		for (AbstractMultipleTask tempTask : taskList) {
			tempTask.setStatusString(getRetrieving());
		}
	}

	/**
	 * This method will disable the GO button when no guest is selected
	 */
	protected void checkIfGoAndUpdateShouldBeEnabled() {
		boolean atleastOneGuestIsSelected = false;
		for (AbstractMultipleTask tempTask : taskList) {
			Object selected = tempTask.getPropertyValue("");
			// The "" property holds the row's selection checkbox. A null value throws when it is
			// unboxed.
			boolean temp = (Boolean) selected;
			if (temp) {
				atleastOneGuestIsSelected = true;
				break;
			}
		}
		// This only ever disables GO, never enables it. An empty task list disables it too.
		if (!atleastOneGuestIsSelected)
			changeGoButtonState(false);
	}

	/**
	 * This method will set the tooltip message for the table column headers
	 */
	protected void setTooltipForTitle() {
		// Every column gets the same directory tooltip, not only the directory column.
		TableColumnModel columnModel = table.getTableHeader()
				.getColumnModel();
		Enumeration<TableColumn> columns = columnModel.getColumns();
		TableColumn column;
		while (columns.hasMoreElements()) {
			column = columns.nextElement();
			column.setHeaderRenderer(new HeaderTooltipRenderer(
					TABLE_DIRECTORY_HEADER_TOOLTIP));
		}
	}

	/**
	 * This method will set the radio buttons to the correct states, depending
	 * on the update permissions of the guests and whether any is an Identity
	 */
	protected void setRadioButtonsToCorrectStatesForPermissions() {
		boolean hasOneUpdatePermission = false;
		for (AbstractMultipleTask tmpTask : taskList) {
			// A task whose object is not a zVMuser is ignored. If no task holds a zVMuser, the
			// persistent option stays disabled with the security tooltip.
			if (!(tmpTask.getTaskObject() instanceof zVMuser))
				continue;
			zVMuser tmpzVMUser = null;
			tmpzVMUser = (zVMuser) tmpTask.getTaskObject();
			// The loop stops at the first guest with Update permission. Persistent is disabled for
			// lack of authority only if no guest has it.
			hasOneUpdatePermission = WAVEPermissionsManager.getInstance()
					.isActionPermitted(tmpzVMUser, "Update");
			if (hasOneUpdatePermission)
				break;
		}
		if (!hasOneUpdatePermission)
			disablePersistentOption(getPersistentSecurityTooltip());
		else {
			//
			// We have an update, but what about for Identities?
			//
			for (AbstractMultipleTask tmpTask : taskList) {
				if (tmpTask.getTaskObject() instanceof zVMuser) {
					zVMuser tmpzVMUser = (zVMuser) tmpTask.getTaskObject();
					if (tmpzVMUser != null) {
						if (tmpzVMUser.isIdentity()) {
							disablePersistentOption(getPersistentIdentityTooltip());
							break;
						}
					}
				}
			}

		}

		// When this runs off the event thread, disablePersistentOption only queues its change, so
		// this call may still see the old selection. Selecting temporaryOption later fires the
		// radio listener, which calls updateTaskWithPersistentOption again.
		updateTaskWithPersistentOption();
	}

	/**
	 * This method will disable the persistent option and select the temporary
	 * option
	 */
	protected void disablePersistentOption(final String tooltip) {
		Runnable r = new Runnable() {

			@Override
			public void run() {
				persistentOption.setEnabled(false);
				persistentOption.setToolTipText(tooltip);
				temporaryOption.setSelected(true);
			}
		};
		// On the event thread the change happens at once. From any other thread it is queued, so
		// callers cannot rely on it having happened when this returns.
		if (SwingUtilities.isEventDispatchThread())
			r.run();
		else
			SwingUtilities.invokeLater(r);
	}

	/**
	 * This method will set the persistent value for add
	 */
	protected abstract void updateTaskWithPersistentOption();

	/**
	 * This method will make sure that it is ok to run the action for this
	 * frame. If there is a problem, it will return the message to display, a
	 * String.
	 *
	 * @return String of error message to display.
	 */
	@Override
	protected String shouldPerformAction() {
		String error = super.shouldPerformAction();
		if (error != null)
			return error;
		//
		// Update Check of credentials
		//
		if (!checkIfCredentialsAreCorrect())
			return "Wrong Credentials";
		//
		// Check that the state of all required fields is correct
		//
		List<String> problemsList = new ArrayList<String>();
		checkAllValuesAreSet(problemsList);
		//
		// All values are proper
		//
		if (problemsList.isEmpty()) {
			return null;
		}
		//
		// Create the message to display
		//
		String returnMessage = "";
		// Each problem ends with a newline, e.g. ["A", "B"] gives "A\nB\n". A null return means
		// the action may proceed.
		for (String tmpError : problemsList) {
			returnMessage += tmpError + "\n";
		}
		return returnMessage;
	}

	/**
	 * This method will check that all fields are set properly for the Multiple
	 * Task Panel to perform the action successfully.
	 *
	 * @param problems
	 *            A list of type <code>String</code>
	 */
	protected abstract void checkAllValuesAreSet(List<String> problems);

	/**
	 * This method will check if the user's SSH credentials are correct
	 *
	 * @return True if they are
	 */
	protected boolean checkIfCredentialsAreCorrect() {
		getSSHLoginCredentials("Linux Guests", false);
		// The result is read from credentialsOk after the prompt, not from a return value.
		if (!credentialsOk) {
			return false;
		}
		return true;
	}

	/**
	 * This method will return the center component title string (the title
	 * above the table)
	 *
	 * @return Center component title string
	 */
	@Override
	protected String getCenterComponentTitle() {
		return getTableHeader();
	}

	@Override
	protected Component getTopComponent() {
		JPanel mainTopPanel = createTopMainPanel();
		return mainTopPanel;
	}

	/**
	 * This is the main panel for the top
	 *
	 * @return Panel
	 */
	protected JPanel createTopMainPanel() {
		JPanel mainTopPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
		JLabel label = new JLabel(getUpdateLabel());
		updateTextField = getUpdateTextField();
		updateButton = new JButton(new AbstractAction("Update") {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// An empty entry does nothing. Otherwise the value goes to selected rows only, and
				// any error found afterwards is shown in a dialog. The dialog's result is not used
				// here.
				if ((updateTextField != null)
						&& (updateTextField.getText() != null)
						&& (!updateTextField.getText().isEmpty())) {
					setAllSelectedWithUpdateValue(updateTextField.getText());
					updateTextField.setEditable(true);
					performUserConfirmation();
				}
			}
		});

		mainTopPanel.add(label);
		mainTopPanel.add(updateTextField);
		mainTopPanel.add(updateButton);
		return mainTopPanel;
	}

	/**
	 * This method will return the text field for entering in new online storage
	 * amount
	 *
	 * @return Text field
	 */
	protected abstract JTextField getUpdateTextField();

	/**
	 * This method will update all of the new value for new online storage
	 *
	 * @param newValue String of new value
	 */
	protected void setAllSelectedWithUpdateValue(String newValue) {
		for (AbstractMultipleTask tmpTask : taskList) {
			if (tmpTask.getPropertyValue("").equals(Boolean.TRUE))
				setTotalNewOnline(tmpTask, newValue);
		}
	}

	/**
	 * This method will set the value of the total new online storage cell on
	 * the table
	 *
	 * @param tmpTask Task that is changing
	 * @param newValue New value that it is set to
	 */
	protected abstract void setTotalNewOnline(AbstractMultipleTask tmpTask,
			String newValue);

	@Override
	protected boolean performUserConfirmation() {
		String error = getErrorMessage();
		// getErrorMessage must not return null. An empty string means no error.
		if (error.length() > 0) {
			WAVEapplication.showMsgDialog(error, GlobalProductName.productShortName
					+ " Error", JOptionPane.WARNING_MESSAGE);
			return false;
		} else
			return true;
	}

	/**
	 * This method will be called to return the error that should be displayed
	 * if there is one
	 *
	 * @return String of error or an empty string
	 */
	protected abstract String getErrorMessage();

	/**
	 * This method will create the lower panel of the frame
	 *
	 * @return Lower Panel
	 */
	@Override
	protected Component getBottomComponent() {
		JPanel westLowerPanel = getWestLowerPanel();
		JPanel centerLowerPanel = createPanelWithButtons();
		// When a subclass supplies no west panel, the radio panel is used alone.
		if (westLowerPanel == null)
			return centerLowerPanel;
		JPanel bottomPanel = new JPanel(new BorderLayout());
		bottomPanel.add(westLowerPanel, BorderLayout.WEST);
		bottomPanel.add(centerLowerPanel, BorderLayout.CENTER);
		return bottomPanel;
	}

	/**
	 * This method will allow sub classes to return the lower "west" panel
	 * (below the server selection table)
	 *
	 * @return Panel
	 */
	protected JPanel getWestLowerPanel() {
		// Subclasses override this to add a west panel. A null return leaves the bottom panel with
		// the radio buttons only.
		return null;
	}

	/**
	 * This method will create the panel that contains the persistent and
	 * temporary radio buttons
	 *
	 * @return Panel
	 */
	protected JPanel createPanelWithButtons() {
		JPanel panelToCreate = new JPanel(new GridBagLayout());
		panelToCreate.setBorder(new TitledBorder("Total New Online " + getAddType()
				+ " State"));
		GridBagConstraints c = new GridBagConstraints();

		ItemListener radioListener = new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				// Changing the selection fires DESELECTED on one button and SELECTED on the other.
				// Ignoring DESELECTED means each switch updates the tasks exactly once.
				if (e.getStateChange() != ItemEvent.SELECTED) {
					return;
				}
				updateTaskWithPersistentOption();
			}
		};

		group = new ButtonGroup();
		persistentOption = new JRadioButton(RADIO_OPTION_PERSIST);
		temporaryOption = new JRadioButton(RADIO_OPTION_TEMPORARY);
		// The listeners are attached before the default selection below, so the default choice
		// also reaches updateTaskWithPersistentOption.
		persistentOption.addItemListener(radioListener);
		temporaryOption.addItemListener(radioListener);
		group.add(persistentOption);
		group.add(temporaryOption);
		if (getDefaultAddPermision())
			persistentOption.setSelected(true);
		else
			temporaryOption.setSelected(true);

		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(0, 0, 0, 0);
		c.weightx = .33;
		c.gridx = 0;
		c.gridy = 0;
		panelToCreate.add(persistentOption, c);
		c.gridy = 1;
		panelToCreate.add(temporaryOption, c);
		return panelToCreate;
	}

	/**
	 * This method will return which of the two buttons in the lower panel is
	 * selected by default
	 *
	 * @return boolean
	 */
	protected abstract boolean getDefaultAddPermision();

	/**
	 * Return vector with columns in header.
	 *
	 * @return Vector containing all the strings with the columns in the header.
	 */
	@Override
	protected Vector<Object> getTableColumnHeaders() {
		Vector<Object> vec = new Vector<Object>();
		addColumnsToVector(vec);
		return vec;
	}

	/**
	 * This method will add columns in header to an already created list. This
	 * is done so sub classes can add to their versions of the super class.
	 *
	 * @param vec
	 *            Vector of Objects
	 */
	protected abstract void addColumnsToVector(Vector<Object> vec);

	/**
	 * This method will change the state of the button
	 *
	 * @param state
	 *            Enabled/Disabled
	 */
	protected void changeGoButtonState(final Boolean state) {
		Runnable r = new Runnable() {

			@Override
			public void run() {
				getGoButton().setEnabled(state);
			}
		};
		// Setting GO also updates the update controls through the change listener.
		if (SwingUtilities.isEventDispatchThread())
			r.run();
		else
			SwingUtilities.invokeLater(r);
	}

	/**
	 * This method will create a list of all of the user IDs in the task list
	 *
	 * @param taskListOfGuests
	 *            task list
	 * @return List of strings
	 */
	protected List<String> createListOfAllGuestsID(
			List<AbstractMultipleTask> taskListOfGuests) {
		List<String> guestList = new ArrayList<String>();
		zVMuser tmpzVMUser;
		for (AbstractMultipleTask tmpTask : taskListOfGuests) {
			if (tmpTask.getTaskObject() instanceof zVMuser) {
				tmpzVMUser = (zVMuser) tmpTask.getTaskObject();
				if (tmpzVMUser != null) {
					// The guest ID is collected here, not the guest name.
					guestList.add(tmpzVMUser.getID());
				}
			}
		}
		return guestList;
	}

	/**
	 * This method will return all of the zVM Systems being used under all of
	 * the tasks
	 *
	 * @return zVMSystems
	 */
	protected List<zVMsystem> getSystemsFromTask() {
		List<zVMsystem> sysList = new ArrayList<zVMsystem>();
		for (AbstractMultipleTask task : taskList) {
			zVMsystem sys;
			// Unlike the other loops, this cast is unguarded, so every task object must be a
			// zVMuser or null here. Duplicate systems are dropped by equals, and systems keep the
			// order in which they are first seen.
			zVMuser tmpzVMUser = (zVMuser) task.getTaskObject();
			if (tmpzVMUser != null) {
				sys = tmpzVMUser.getSystem();
				if ((sys != null) && (!sysList.contains(sys)))
					sysList.add(sys);
			}
		}
		return sysList;
	}

	/**
	 * This method will be called after the GO button is pressed and the
	 * "Should perform action" has passed. It is used to do any default post
	 * action.
	 */
	@Override
	protected void performDefaultPostAction() {
		// GO stays disabled until performPostALLActions enables it again.
		changeGoButtonState(false);
	}

	/**
	 * Disposes the dialog
	 */
	@Override
	public void dispose() {
		// Both registrations from the constructor are removed before the base dispose runs.
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_VM_GUEST);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
		super.dispose();
	}

	/**
	 * This method will be called before submitting the tasks. It installs
	 * additional "preALL" actions that must occur before ALL the selected tasks
	 * are created
	 *
	 * @return Boolean
	 */
	@Override
	protected boolean performPreALLActions() {
		if (!super.performPreALLActions())
			return false;
		//
		// Reset the done state of every task and collect the currently
		// selected tasks so their information can be reloaded.
		//
		List<AbstractMultipleTask> selectedTasks = new ArrayList<AbstractMultipleTask>();
		for (AbstractMultipleTask tmpTask: taskList) {
			// Every task's done flag is reset, not only the selected ones, so no row keeps the
			// state of an earlier run.
			tmpTask.setIsDone(false);
			if (tmpTask.isSelected())
				selectedTasks.add(tmpTask);
		}
		// The reload waits (waitTill true) so the selected tasks hold fresh data before
		// unselectProblematicGuests decides which guests to drop. Keep these two calls in this
		// order.
		reloadInformationForListOfTasks(false, selectedTasks, true);
		unselectProblematicGuests();
		return true;
	}

	/**
	 * Name of the BTS Workunit created
	 *
	 * @return String
	 */
	private String getWorkunitName() {
		return "Add " + getAddType() + " Dynamically to z/VM Guest";
	}

	/**
	 * Performs the actions for the entire frame. and adds it to the BTS.
	 */
	@Override
	protected void performPostALLActions() {
		super.performPostALLActions();
		// A reason from the base checks aborts submission and gives GO back to the user.
		if (reasonShouldPerforAction != null) {
			changeGoButtonState(true);
			return;
		}
		int tasksToRunCount = getFinalNumberOfTasksToRun();
		if (tasksToRunCount == 0) {
			JOptionPane.showMessageDialog(null,
					"No BTS Requests generated for action.",
					"BTS Workunit not Submitted", JOptionPane.WARNING_MESSAGE);
			changeGoButtonState(true);
			return;
		}
		setProgressText("Creating BTS Workunit...");
		startProgressBarContinuousScrolling();
		changeGoButtonState(false);
		BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance()
				.getNewClientID(), getWorkunitName());
		Iterator<AbstractMultipleTask> taskI = taskList.iterator();
		while (taskI.hasNext()) {
			AbstractMultipleTask tmpTask = taskI.next();
			// Unselected rows and rows whose status starts with "Skipped" get no request. A null
			// selection value throws here.
			if (tmpTask.getPropertyValue("").equals(Boolean.FALSE)
					|| tmpTask.getStatusString().startsWith("Skipped"))
				continue;
			// Progress goes to 30 before the request is built and to 100 once it is added.
			tmpTask.setProgressValue(30);
			tmpTask.setPropertyValue("Status", "Adding BTS Request...");
			workunit.addRequest(buildWorkunitRequest(tmpTask, workunit));
			tmpTask.setPropertyValue("Status", "Done - Request Added");
			tmpTask.setProgressValue(100);
		}
		setProgressText("Waiting for user input");
		stopProgressBarContinuousScrolling();
		// The workunit is submitted only if at least one request was added. GO is re-enabled on
		// every path out of this method.
		if (workunit.getAllRequests().size() > 0) {
			UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager
					.getInstance().submitWorkunit(workunit, null);
			WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
		}
		changeGoButtonState(true);
	}

	/**
	 * This method will create the request for the workunit
	 *
	 * @param tmpTask
	 *            Task to create the request for
	 * @param workunit
	 *            Workunit the request is for
	 * @return Request to add to the workunit
	 */
	protected abstract BTSQueueableRequest buildWorkunitRequest(
			AbstractMultipleTask tmpTask, BTSWorkunit workunit);

	/**
	 * This method will update the guests' status with the new information.
	 *
	 * @param gotData Did it get the data?
	 */
	protected abstract void updateOnlineInformation(boolean gotData);

	/**
	 * This method will un-select all of the guests that have problems on z/VM
	 */
	protected abstract void unselectProblematicGuests();

	/**
	 * Type of add depending on the frame. i.e. Storage or EMCP
	 *
	 * @return String of type
	 */
	protected abstract String getAddType();

	/**
	 * Title of the retrieving state.
	 *
	 * @return String to set task to in retrieving state
	 */
	protected String getRetrieving() {
		// e.g. an add type of "Storage" gives "Retrieving Current Online Storage Status...".
		return RETRIEVING1 + getAddType() + RETRIEVING2;
	}

	/**
	 * Label above text field.
	 *
	 * @return String of label above text field
	 */
	protected String getUpdateLabel() {
		return UPDATELABEL1 + getAddType() + UPDATELABEL2;
	}

	/**
	 * Header to display on panel.
	 *
	 * @return String of header string
	 */
	protected String getHeader() {
		return HEADER1 + getAddType() + HEADER2;
	}

	/**
	 * Table header to display on panel.
	 *
	 * @return String of table header string
	 */
	protected String getTableHeader() {
		return TABLEHEADER + getAddType();
	}

	/**
	 * This method will return whether or not the persistent option is selected
	 *
	 * @return Persistent
	 */
	protected boolean isPersistentSelected() {
		// The radio buttons must already have been built by createPanelWithButtons before this is
		// called.
		return persistentOption.isSelected();
	}

	/**
	 * Tool tip value - because not permitted to change.
	 *
	 * @return String of persistent tool tip
	 */
	protected String getPersistentSecurityTooltip() {
		// e.g. "Storage" gives "...save the Total New \nOnline Storage to the guest's z/VM user
		// directory entry".
		return PERSISTENT_OPTION_DISABLED_SECURITY_TOOLTIP_1 + getAddType() + PERSISTENT_OPTION_DISABLED_SECURITY_TOOLTIP_2;
	}

	/**
	 * Tool tip value - because target is an Identity.
	 *
	 * @return String of persistent tool tip
	 */
	protected String getPersistentIdentityTooltip() {
		return PERSISTENT_OPTION_DISABLED_IDENTITY_TOOLTIP;
	}

	/**
	 * Tool tip value - because not permitted to change.
	 *
	 * @return String of insufficient persmission tip
	 */
	protected String getInsufficientPermissionsTooltip() {
		return STATUS_INSUFFICIENT_PERMISSION_1 + getAddType() + STATUS_INSUFFICIENT_PERMISSION_2;
	}

	/**
	 * This method will return the name of the objects used in the table (a
	 * String)
	 *
	 * @param tmpTask Task to get object from
	 * @return Name of object
	 */
	protected String getObjectName(AbstractMultipleTask tmpTask) {
		// A missing name gives "". Any other value must be a String.
		Object currObject = tmpTask.getPropertyValue("Name");
		if (currObject == null)
		{
			return "";
		}
		return (String) currObject;
	}

	/**
	 * This method will return the value of a task property as a number, or -1
	 * if it is not a String or Integer
	 *
	 * @param tmpTask Task to get object from
	 * @param propertyName Name of the property
	 * @return Number of object
	 */
	protected int getObjectAsNumber(AbstractMultipleTask tmpTask,
			String propertyName) {
		// The result is -1 when the task is null or the property is missing or is neither a String
		// nor an Integer.
		int intValue = -1;
		if (tmpTask != null) {
			Object currentObject = tmpTask.getPropertyValue(propertyName);
			if (currentObject instanceof String) {
				intValue = WAVEconv.str2int((String) currentObject);
			} else if (currentObject instanceof Integer) {
				intValue = (Integer) currentObject;
			}
		}
		return intValue;
	}


	/**
	 * This method will flatten a List of String to a single String, using comma
	 * (,) as a deliminator.
	 *
	 * @param array the stuff to flatten
	 * @return single String with deliminator (,)
	 */
	protected String flattenArrayToString(List<String> array) {
		StringBuilder sb = new StringBuilder();
		// e.g. ["A", "B", "C"] gives "A,B,C". An empty list gives "", and a null element is
		// written as "null".
		for (String s : array) {
			sb.append(s);
			sb.append(",");
		}
		// Removes the trailing comma left by the last element.
		if (sb.length() > 0)
			sb.deleteCharAt(sb.length() - 1);
		return sb.toString();
	}

	/**
	 * This method will set the value at a certain location, as well as update
	 * the task property. A convenience method.
	 *
	 * @param row Row to put it in
	 * @param column Column to put it in
	 * @param newValue New value
	 */
	protected void setValue(int row, int column, Object newValue) {
		// The column's header name is used as the task property key. The table cell is set even
		// when the row has no task.
		String name = model.getColumnName(column);
		AbstractMultipleTask tmpTask = model
				.getTaskForRow(row);
		if (tmpTask != null)
			tmpTask.setPropertyValue(name, newValue);
		model.setValueAt(newValue, row, column);
	}

	/**
	 * This method will update the extra data, such as z/VM Status for any other
	 * components
	 *
	 * @param sys System to update
	 */
	protected void updateExtraData(zVMsystem sys) {

	}

	/**
	 * This method will enable/disable the GO button
	 *
	 * @param enable Enable?
	 */
	@Override
	protected void enableExtraFields(boolean enable) {
		// Extra fields follow GO, and through its listener the update button and text field follow
		// as well.
		changeGoButtonState(enable);
	}
}
