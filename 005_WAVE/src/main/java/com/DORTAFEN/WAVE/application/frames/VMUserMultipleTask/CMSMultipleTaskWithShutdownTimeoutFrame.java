/*
 * An abstract Swing frame that runs one task per guest in a table and lets the user choose, for
 * the whole run, between a shutdown with per-guest timeouts and an immediate force. The top panel
 * pushes one timeout into every Linux guest's row. The radio buttons either write the FORCE marker
 * into those rows or restore each task's stored timeout. Before the run, shouldPerformAction
 * checks every row's timeout and asks the user to confirm a force, and performPreActions turns
 * FORCE cells into the task's force flag. The controls are disabled while the run lasts and
 * re-enabled afterwards, and system status events can close the frame.
 */
package com.DORTAFEN.WAVE.application.frames.VMUserMultipleTask;

import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.frames.WAVEMessageDialog;
import com.DORTAFEN.WAVE.application.frames.WAVEMultipleTaskFrame;
import com.DORTAFEN.WAVE.application.managers.WAVEEventManager;
import com.DORTAFEN.WAVE.application.multipleTasks.AbstractMultipleTask;
import com.DORTAFEN.WAVE.application.multipleTasks.AbstractMultipleTaskGuestWithShutdownTimeout;
import com.DORTAFEN.WAVE.application.subclasses.Document.LimitedDocument;
import com.DORTAFEN.WAVE.application.subclasses.TableModels.MultipleTaskTableModel;
import com.DORTAFEN.WAVE.application.subclasses.Tables.MultipleTaskTable;
import com.DORTAFEN.WAVE.application.subclasses.factories.WAVETextFieldFactory;
import com.DORTAFEN.WAVE.application.utils.WaveSwingUtilities;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableColumnModel;

@Copyright(value = "Licensed Materials - Property of Sample Vendor. (c) Copyright Sample Vendor. All Rights Reserved.")
public abstract class CMSMultipleTaskWithShutdownTimeoutFrame extends WAVEMultipleTaskFrame {
	/**
	 * Both messages state the accepted range, which verifyTimeout enforces as 1 to 32767
	 * inclusive.
	 */
	private static final String TITLE_TIMEOUT_VALUE_RANGE = "Timeout value out of range";
	public static final String MESSAGE_TIMEOUT_VALUE_RANGE = "Timeout value out of range. Please enter a value between [1..32767].";
	/**
	 * Marker written into the timeout column of Linux rows when force is chosen; verifyTimeout
	 * accepts it as valid, and performPreActions turns it into the task's force flag.
	 */
	public static final String TIMEOUT_FORCE_IMMED_VALUE = "FORCE";

	private static final long serialVersionUID = 1L;
	protected JPanel optionPanel;

	protected JTextField timeoutTextField;
	protected ButtonGroup group;
	protected JRadioButton timeoutShutdownOption;
	protected JRadioButton forceShutdownOption;
	/**
	 * Set to false only when shouldPerformAction aborts; nothing in this class sets it back to
	 * true.
	 */
	protected boolean wasActionPerformed = true;
	protected JButton updateTimeoutButton;
	/**
	 * True when at least one guest is Linux; it decides whether the timeout option is preselected
	 * and whether it is re-enabled after a run.
	 */
	protected boolean hasLinux = false;

	public CMSMultipleTaskWithShutdownTimeoutFrame(ImageIcon icon, String title, int width, int height, List<zVMuser> list) {
		super(icon, title, width, height, list, true, true);
		// Paired with the unregister call in dispose, so that objectChanged stops receiving system
		// events once the frame is gone.
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);

		//check for Linux instances
		for (zVMuser tmpUser : list) {
			if (tmpUser.isLinux()) {
				hasLinux = true;
				break;
			}
		}
	}

	@Override
	protected Component getTopComponent() {
		// The length of "32767" gives 5 characters, the widest value the range allows.
		int maxLength = String.valueOf(32767).length();
		timeoutTextField = WAVETextFieldFactory.createTextField(maxLength);
		setFieldMandatory(timeoutTextField);

		// Replacing the document clears any text, so the current value is loaded only after this
		// point; the document also limits input to 5 characters of the set WAVEstr.NUMS_NO_SPACE.
		LimitedDocument timeoutDoc = new LimitedDocument(maxLength, WAVEstr.NUMS_NO_SPACE);
		timeoutTextField.setDocument(timeoutDoc);
		timeoutTextField.setVisible(true);

		//Load current shutdown timeout value of the system
		Integer signalShutdowntime = ((zVMuser) objectList.get(0)).getSystem().getSignalShutdowntime();
		timeoutTextField.setText(signalShutdowntime.toString());
		//Highlights the timeout field value for easier editing ability
		timeoutTextField.setSelectionStart(0);
		timeoutTextField.setSelectionEnd(timeoutTextField.getText().length());

		updateTimeoutButton = new JButton(new AbstractAction("Update") {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// The int is boxed when passed on, so verifyTimeout takes its Integer branch; for
				// example "0" is rejected with the dialog, and "300" writes "300" into every Linux
				// row.
				int timeout = WAVEconv.str2int(timeoutTextField.getText());
				if (verifyTimeout(timeout)) {
					updateTimeout(timeout);
				} else {
					JOptionPane.showMessageDialog(CMSMultipleTaskWithShutdownTimeoutFrame.this, MESSAGE_TIMEOUT_VALUE_RANGE, TITLE_TIMEOUT_VALUE_RANGE, JOptionPane.INFORMATION_MESSAGE);
				}
			}
		});

		JPanel timeoutPanel;
		JPanel topPanel;
		topPanel = new JPanel(new BorderLayout(5, 5));
		topPanel.add(timeoutPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5)), BorderLayout.CENTER);
		timeoutPanel.add(new JLabel("Update All Timeout Values (seconds):"));
		timeoutPanel.add(timeoutTextField);
		timeoutPanel.add(updateTimeoutButton);

		// Enter pressed anywhere inside the top panel runs the button's doClick, so the key goes
		// through the same validation as a mouse click.
		topPanel.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "doUpdate");
		topPanel.getActionMap().put("doUpdate", new AbstractAction() {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				updateTimeoutButton.doClick();
			}
		});

		return topPanel;
	}

	@Override
	protected Component getBottomComponent() {
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(new TitledBorder("With the following Shutdown Options:"));
		panel.add(getOptionPanel(), BorderLayout.CENTER);
		return panel;
	}

	/**
	 * Built once and cached; the runnables and listeners below use the field and Update button
	 * from getTopComponent, so that component must exist before they run.
	 */
	protected JPanel getOptionPanel() {
		if (optionPanel == null) {
			optionPanel = new JPanel(new BorderLayout(5, 5));
			JPanel shutdownOptionPanel;
			JPanel shutdownOptionRBPanel;
			JPanel shutdownOptionFieldPanel;

			shutdownOptionPanel = new JPanel(new BorderLayout(5, 5));
			shutdownOptionPanel.add(shutdownOptionRBPanel = new JPanel(new GridLayout(2, 1, 5, 5)), BorderLayout.WEST);
			shutdownOptionPanel.add(shutdownOptionFieldPanel = new JPanel(new GridLayout(2, 1, 5, 5)), BorderLayout.CENTER);

			group = new ButtonGroup();
			timeoutShutdownOption = new JRadioButton("Shutdown with timeout values");
			forceShutdownOption = new JRadioButton("Force z/VM guest immediately");

			Iterator<Object> iUser = objectList.iterator();
			boolean foundInstalling = false;
			while (iUser.hasNext()) {
				zVMuser tmpUser = (zVMuser) iUser.next();
				// hasLinux may also be set here, from the same guest list the constructor scanned.
				if (tmpUser.isLinux() && !hasLinux) {
					hasLinux = true;
				}
				//check for currently installing guests
				if (tmpUser.isInteractiveInstallationInProgress()) {
					foundInstalling = true;
				}
			}
			// The timeout option is preselected only if a Linux guest exists and none is
			// installing; otherwise the timeout controls are disabled and force is selected,
			// leaving force as the only choice.
			if (hasLinux && !foundInstalling) {
				timeoutShutdownOption.setSelected(true);
			} else {
				Runnable runnable = new Runnable() {
					@Override
					public void run() {
						timeoutShutdownOption.setEnabled(false);
						updateTimeoutButton.setEnabled(false);
						timeoutTextField.setEnabled(false);
						forceShutdownOption.setSelected(true);

					}
				};
				WaveSwingUtilities.invokeNowOrLater(runnable);
			}

			// Item events fire on both selection and deselection, so the runnable acts only when
			// force is now selected; it puts FORCE into the timeout of every Linux task and leaves
			// other rows as they are.
			forceShutdownOption.addItemListener(new ItemListener() {
				@Override
				public void itemStateChanged(ItemEvent e) {

					Runnable runnable = new Runnable() {
						@Override
						public void run() {
							if (forceShutdownOption.isSelected()) {
								timeoutTextField.setEnabled(false);
								updateTimeoutButton.setEnabled(false);
								for (AbstractMultipleTask currTask : taskList) {
									if (((zVMuser) currTask.getTaskObject()).isLinux()) {
										currTask.setPropertyValue("Timeout (sec.)", TIMEOUT_FORCE_IMMED_VALUE);
									}
								}
							}
						}
					};
					WaveSwingUtilities.invokeNowOrLater(runnable);
				}
			});

			// On selection this re-enables editing and calls updateTimeout with null, so each
			// Linux row gets back its own stored value in place of FORCE; for example, a task last
			// set to 120 shows "120" again.
			timeoutShutdownOption.addItemListener(new ItemListener() {
				@Override
				public void itemStateChanged(ItemEvent e) {

					Runnable runnable = new Runnable() {
						@Override
						public void run() {
							if (timeoutShutdownOption.isSelected()) {
								timeoutTextField.setEnabled(true);
								//Highlights the timeout field value for easier editing ability
								timeoutTextField.setSelectionStart(0);
								timeoutTextField.setSelectionEnd(timeoutTextField.getText().length());
								updateTimeoutButton.setEnabled(true);
								updateTimeout();

							}

						}
					};
					WaveSwingUtilities.invokeNowOrLater(runnable);
				}
			});

			group.add(timeoutShutdownOption);
			group.add(forceShutdownOption);
			shutdownOptionRBPanel.add(timeoutShutdownOption);
			shutdownOptionRBPanel.add(forceShutdownOption);
			// An empty label fills the cell beside the radio buttons in the two-row grid.
			shutdownOptionFieldPanel.add(new JLabel());
			optionPanel.add(shutdownOptionPanel, BorderLayout.WEST);
			optionPanel.add(new JPanel(), BorderLayout.CENTER);

		}
		return optionPanel;
	}

	@Override
	protected Vector<Object> getTableColumnHeaders() {
		Vector<Object> colVec = new Vector<Object>();
		colVec.add("");
		colVec.add("Name");
		colVec.add("System");
		colVec.add("Timeout (sec.)");
		colVec.add("Status");
		return colVec;
	}

	@Override
	protected boolean performPreALLActions() {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				timeoutShutdownOption.setEnabled(false);
				timeoutTextField.setEnabled(false);
				updateTimeoutButton.setEnabled(false);
				forceShutdownOption.setEnabled(false);
				timeoutTextField.setEnabled(false);
			}
		};
		WaveSwingUtilities.invokeNowOrLater(runnable);
		return super.performPreALLActions();
	}

	@Override
	protected String shouldPerformAction() {
		// A non-null reason from the superclass means abort, and it is returned unchanged before
		// any timeout is checked.
		String reason = super.shouldPerformAction();
		if (reason != null) {
			return reason;
		}

		boolean badTimeoutFound = false;
		// Every task is checked, not only Linux ones, and the loop does not stop early; one bad
		// value is enough to abort the whole action.
		Iterator<AbstractMultipleTask> taskI = taskList.iterator();
		while (taskI.hasNext()) {
			AbstractMultipleTaskGuestWithShutdownTimeout currTask = (AbstractMultipleTaskGuestWithShutdownTimeout) taskI.next();
			if (!verifyTimeout(currTask.getPropertyValue("Timeout (sec.)"))) {
				badTimeoutFound = true;
			}
		}

		if (badTimeoutFound) {
			JOptionPane.showMessageDialog(this, MESSAGE_TIMEOUT_VALUE_RANGE, "Timeout Value", JOptionPane.ERROR_MESSAGE);
			wasActionPerformed = false;
			return "Action aborted - Timeout value invalid";
		}

		// Only the force mode asks for confirmation; any answer other than OK, closing the dialog
		// included, aborts.
		if (forceShutdownOption.isSelected()) {
			int res = WAVEMessageDialog.showConfirmDialog(null, "Forcing a z/VM Guest may lead to severe problems when restarting it. Proceed?", "Force confirmation", JOptionPane.OK_CANCEL_OPTION);
			if (res != JOptionPane.OK_OPTION) {
				wasActionPerformed = false;
				return "Action aborted";
			}
		}
		return null;
	}

	/**
	 * Returns true for an Integer from 1 to 32767, for the string FORCE, or for a string that
	 * str2int converts into that range; for example "45" passes, while "0", "32768" and null fail,
	 * as does any other type.
	 */
	private boolean verifyTimeout(Object currTimeoutValue) {
		boolean rc = false;
		if (currTimeoutValue instanceof Integer) {
			Integer value = (Integer) currTimeoutValue;
			if (value == null || value.intValue() == 0 || value <= 0 || value > 32767) {
				rc = false;
			} else {
				rc = true;
			}
		} else if (currTimeoutValue instanceof String) {
			String strValue = (String) currTimeoutValue;
			if (TIMEOUT_FORCE_IMMED_VALUE.equals(strValue)) {
				rc = true;
			} else {
				Integer value = WAVEconv.str2int(strValue);
				if (value == null || value.intValue() == 0 || value <= 0 || value > 32767) {
					rc = false;
				} else {
					rc = true;
				}
			}
		}
		return rc;
	}

	@Override
	public void dispose() {
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
		super.dispose();
	}

	@Override
	public void objectChanged(WAVEObjectChangeDescriptor change) {
		// Acts when no system is selected, or when the event is for the selected system and
		// reports a status change; in either case the system is looked up by the event's ID.
		if (WAVEvariables.getInstance().getCurrSelectedSystem() == null
				|| (change.getObjectID().equals(WAVEvariables.getInstance().getCurrSelectedSystem().getName()) && change
						.isPropertyUpdated("VM_System_Status"))) {
			zVMsystem tmpSys = zVMsystemManager.getInstance().getSystemByName(change.getObjectID());

			if (tmpSys == null) {
				return;
			} else if (!tmpSys.getStatus().equals("Active")) {
				JOptionPane.showMessageDialog(this.getContentPane(), "The status of the selected z/VM System has changed. " + "Press OK to close the frame.", "z/VM System status has changed." + "(" + this.getTitle() + ")",
						JOptionPane.INFORMATION_MESSAGE);
				dispose();
			}
		}
	}

	/**
	 * With a value, every Linux task gets that value, stored both as the string shown in the table
	 * and as its current timeout; with null, each Linux task is reset to its own current timeout.
	 * Non-Linux tasks are skipped in both cases.
	 */
	protected void updateTimeout(Integer timeoutValue) {
		Iterator<AbstractMultipleTask> taskI = taskList.iterator();
		Integer tmpTimeout = timeoutValue;
		while (taskI.hasNext()) {
			AbstractMultipleTaskGuestWithShutdownTimeout currTask = (AbstractMultipleTaskGuestWithShutdownTimeout) taskI.next();
			if (((zVMuser) currTask.getTaskObject()).isLinux()) {
				AbstractMultipleTaskGuestWithShutdownTimeout currDeactTask = currTask;
				if (timeoutValue == null) {
					tmpTimeout = currDeactTask.getCurrentTimeoutValue();
				}
				currTask.setPropertyValue("Timeout (sec.)", tmpTimeout.toString());
				currTask.setCurrentTimeoutValue(tmpTimeout);
			}
		}
	}

	private void updateTimeout() {
		updateTimeout(null);
	}

	@Override
	protected void customizeTable() {
		super.customizeTable();
		LimitedDocument timeoutDoc = new LimitedDocument(String.valueOf(32767).length(), WAVEstr.NUMS_NO_SPACE);
		TableColumnModel columnModel = getTable().getColumnModel();
		int timeoutColumnIndex = columnModel.getColumnIndex("Timeout (sec.)");
		columnModel.getColumn(timeoutColumnIndex).setCellEditor(new DefaultCellEditor(new JTextField(timeoutDoc, null, 0)));
		getTable().setFieldEditable(timeoutColumnIndex, true);
	}

	@Override
	protected MultipleTaskTable createTable(MultipleTaskTableModel tableModel) {
		return new MultipleTaskTable(tableModel) {
			private static final long serialVersionUID = 1L;

			@Override
			public boolean isCellEditable(int rowIndex, int columnIndex) {
				int modelRow = CMSMultipleTaskWithShutdownTimeoutFrame.this.getTable().convertRowIndexToModel(rowIndex);
				String columnName = CMSMultipleTaskWithShutdownTimeoutFrame.this.getTable().getColumnName(columnIndex);
				boolean shouldEnable = true;
				if ("Timeout (sec.)".equals(columnName)) {
					shouldEnable = false;
					MultipleTaskTableModel currModel = (MultipleTaskTableModel) CMSMultipleTaskWithShutdownTimeoutFrame.this.getTable().getModel();
					AbstractMultipleTask task = currModel.getTaskForRow(modelRow);
					if (task != null) {
						zVMuser currUser = (zVMuser) task.getTaskObject();
						shouldEnable = currUser.isLinux() && timeoutShutdownOption.isSelected();
					}
				}
				return super.isCellEditable(rowIndex, columnIndex) && shouldEnable;
			}

			@Override
			public String getToolTipText(MouseEvent event) {
				int row = this.rowAtPoint(event.getPoint());
				int col = this.columnAtPoint(event.getPoint());
				String columnName = this.getColumnName(col);
				if ("Timeout (sec.)".equals(columnName)) {
					MultipleTaskTableModel currModel = (MultipleTaskTableModel) this.getModel();
					AbstractMultipleTask task = currModel.getTaskForRow(this.convertRowIndexToModel(row));
					boolean shouldOverrideToolTip = false;
					if (task != null) {
						zVMuser currUser = (zVMuser) task.getTaskObject();
						shouldOverrideToolTip = (currUser.isLinux() == false) && (timeoutShutdownOption.isSelected());
					}
					if (shouldOverrideToolTip) {
						return new String("Non-Linux guests do not support timeout values");
					}
				}

				return super.getToolTipText(event);
			}

		};
	}

	@Override
	protected boolean performPreActions() {
		super.performPreActions();
		Iterator<AbstractMultipleTask> taskI = taskList.iterator();
		while (taskI.hasNext()) {
			AbstractMultipleTaskGuestWithShutdownTimeout task = (AbstractMultipleTaskGuestWithShutdownTimeout) taskI.next();
			MultipleTaskTableModel model = (MultipleTaskTableModel) table.getModel();
			int row = -1;
			if (model != null) {
				row = model.getRowForTask(task);
			}
			if (row >= 0) {
				Object value = model.getValueAt(row, table.getColumn("Timeout (sec.)").getModelIndex());
				if (value instanceof String) {
					String strValue = (String) value;
					if (TIMEOUT_FORCE_IMMED_VALUE.equals(strValue)) {
						task.setForceShutdownOption(true);
					}
				}
			}
		}

		return true;
	}

	@Override
	protected void performPostALLActions() {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				forceShutdownOption.setEnabled(true);
				if (hasLinux) {
					timeoutShutdownOption.setEnabled(true);
				}
				if (timeoutShutdownOption.isSelected()) {
					timeoutTextField.setEnabled(true);
					updateTimeoutButton.setEnabled(true);
				}
			}
		};
		WaveSwingUtilities.invokeNowOrLater(runnable);

		super.performPostALLActions();
	}

}
